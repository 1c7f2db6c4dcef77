/*
 * Checks that Robolectric builds the manifest's application class and that its onCreate, already
 * run when the test starts, sets up the client. The test compares the application instance held by
 * KsyunLiveClient and the values read back through the GlobalConfig getters.
 */
package com.ksyun.android.ddlive.qiutian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QiuTianApplicationTest {

    @Test
    public void onCreateConfiguresTheClient() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof QiuTianApplication);
        // assertSame requires the very same instance, not an equal one.
        assertSame(app, KsyunLiveClient.sApplicationContext);
        assertEquals(1008, GlobalConfig.getTimeout());
        assertEquals("KSYUIModule_0.json", GlobalConfig.getBaseUrl());
        assertEquals("qiutian", GlobalConfig.getUserAgent());
        assertTrue(GlobalConfig.isSecure());
        assertFalse(GlobalConfig.isDebug());
    }
}
