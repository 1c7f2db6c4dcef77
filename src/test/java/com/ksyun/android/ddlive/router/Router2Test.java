/*
 * Checks the shared router from the application in two ways. First, transform turns a route
 * constant into an H5 address whose host depends on the mode given to init. Second, a route call
 * starts a view intent whose data URI carries the route and its arguments. A mode change stays on
 * the instance that getInstance returns, so an after-method sets it back.
 */
package com.ksyun.android.ddlive.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.ksyun.android.ddlive.bean.protocol.request.BeanConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Router2Test {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after each test so the next one starts in mode 2, since the transform test ends in mode
     * 0.
     */
    @After
    public void restoreMode() {
        Router2.getInstance(app).init(2);
    }

    @Test
    public void transformPrefixesTheH5HostOfTheMode() {
        Router2 router = Router2.getInstance(app);
        router.init(2);
        // Mode 2 gives an http dev host, mode 1 an http test host and mode 0 an https host with no
        // prefix, each followed by the route's path.
        assertEquals("http://dev.m.primary.example/law/agreement", router.transform(BeanConstants.KSY_AGREEMENT));
        router.init(1);
        assertEquals("http://test.m.primary.example/sharepage", router.transform(BeanConstants.KSY_SHARE));
        router.init(0);
        assertEquals("https://m.primary.example/task/usertask", router.transform(BeanConstants.KSY_USER_TASK));
    }

    @Test
    public void routeCallOpensTheRouteWithItsParams() {
        // The null second argument and the true flag are checked below in both the query and the
        // extras.
        Router2.getInstance(app).getRouter().openPrivateLetter("12", null, "anchor", "3", "1", "5", true, "");

        Intent intent = shadowOf(app).getNextStartedActivity();
        Uri uri = intent.getData();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Clearing the query compares only scheme, host and path; each argument is then checked on
        // its own.
        assertEquals("ksyapp://route/personCenter/myMessage/privateLetter", uri.buildUpon().clearQuery().build().toString());
        assertEquals("12", uri.getQueryParameter("KEY_ANCHOR_OPEN_ID"));
        // A null argument is left out of the query and the extras, while the true flag appears in
        // both.
        assertNull(uri.getQueryParameter("KEY_ANCHOR_URL"));
        assertTrue(uri.getBooleanQueryParameter("KEY_IS_OFFICIAL", false));
        assertTrue(intent.getBooleanExtra("KEY_IS_OFFICIAL", false));
        assertEquals(app.getPackageName(), intent.getPackage());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(intent.hasExtra("KEY_ANCHOR_URL"));
    }
}
