/*
 * Starts the app through the shared startApp helper and then drives the main page as a user would.
 * It first posts two medal events on the default EventBus and reads the medal name back from the
 * window-level layer. It then switches the bottom tab host between tags "0" and "1" and clicks the
 * top tab strip to move the ViewPager. Finally it taps a recommended live and checks the route URI
 * and query parameters of the Intent that was started. idle() follows each action before its
 * result is asserted.
 */
package com.ksyun.android.ddlive.ui.mainpage;

import static com.ksyun.android.ddlive.AppStartTest.idle;
import static com.ksyun.android.ddlive.AppStartTest.recommendList;
import static com.ksyun.android.ddlive.AppStartTest.recommendedRow;
import static com.ksyun.android.ddlive.AppStartTest.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.message.STHonorMsg;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.TabMainFragment;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.TabMyInfoFragment;
import com.ksyun.android.ddlive.ui.widget.KsyunFragmentTabHost;
import com.ksyun.android.ddlive.ui.widget.PagerSlidingTabStrip;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;


/**
 * 首页：底部标签和顶部标签切换；点一个直播打开直播页，Intent 带着那个房间
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    @Test
    public void tabsSwitchAndTappingALiveOpensItsRoom() throws Exception {
        final LiveMainActivity main = startApp();
        // 得到勋章（IM 39 发的事件）时首页弹出勋章层，勋章提醒（MedalUtils.showRemaindMedalMsg 发的事件）显示在这一层里
        EventBus.getDefault().post(new KsyunEventBus.EventGetMedalMsg(medal(1, "新人")));
        assertEquals("新人", medalShown(main));
        // medalShown returns the first window view that holds the medal text view, so this checks
        // the text shown after the second event.
        EventBus.getDefault().post(new KsyunEventBus.EventRestMedalMsg(medal(2, "守护"), true));
        assertEquals("守护", medalShown(main));

        final KsyunFragmentTabHost tabHost = (KsyunFragmentTabHost) main.findViewById(android.R.id.tabhost);
        // The home tab is expected to be selected at launch.
        assertEquals("0", tabHost.getCurrentTabTag());

        // 底部"我的"标签（tag "1"）；点标签即由 TabWidget 选中该标签
        tabHost.setCurrentTabByTag("1");
        idle();
        assertEquals("1", tabHost.getCurrentTabTag());
        // Each bottom tab's fragment is registered under the tab's tag, so "1" finds the My
        // fragment.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("1") instanceof TabMyInfoFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("1").isVisible());

        // 回到首页，顶部标签：关注、推荐、最新
        tabHost.setCurrentTabByTag("0");
        idle();
        TabMainFragment tabMain = (TabMainFragment) main.getSupportFragmentManager().findFragmentByTag("0");
        assertTrue(tabMain.isVisible());
        ViewPager pager = (ViewPager) tabMain.getView().findViewById(R.id.fg_tab_main_vp);
        PagerSlidingTabStrip strip = (PagerSlidingTabStrip) tabMain.getView().findViewById(R.id.fg_tab_main_hs);
        // The pager starts on index 1, the middle tab, not index 0.
        assertEquals(1, pager.getCurrentItem());
        strip.getTextView(2).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        strip.getTextView(0).performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());
        // This click returns the pager to item 1 before the recommended list is looked up. No
        // assertion follows it.
        strip.getTextView(1).performClick();
        idle();

        // 点推荐列表里"小雨"的直播
        final RecyclerView list = recommendList(main);
        View row = recommendedRow(list, "小雨的直播");
        // Clearing the queue means the next call returns the Intent from this click, not one
        // queued during startup.
        shadowOf(main.getApplication()).clearNextStartedActivities();
        assertTrue(row.performClick());
        idle();
        Intent intent = shadowOf(main.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        Uri uri = intent.getData();
        // The query is stripped so that the route can be compared whatever parameters follow it.
        assertEquals("ksyapp://route/livePlay/home", uri.buildUpon().clearQuery().build().toString());
        // 后端替代服务种子数据：小雨的房间 1001
        assertEquals("1001", uri.getQueryParameter("KEY_ROOM_ID"));
        assertEquals("小雨", uri.getQueryParameter("KEY_ANCHOR_NAME"));
        // The intent must resolve to an activity the package manager knows.
        assertNotNull(main.getPackageManager().resolveActivity(intent, 0));
    }

    /**
     * The name is pasted into the JSON unescaped, so it must not contain quotes or backslashes.
     */
    private static STHonorMsg medal(int id, String name) {
        return new Gson().fromJson("{\"HonorId\":" + id + ",\"HonorName\":\"" + name
                + "\",\"HonorUrl\":\"http://dev.live.primary.example/honor/" + id + ".png\"}", STHonorMsg.class);
    }

    /** 勋章层（加在窗口上）显示的勋章名 */
    private static String medalShown(Activity main) {
        // Only views held by the shadow window manager are searched.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v.findViewById(R.id.live_main_medal_tv) != null) {
                return ((TextView) v.findViewById(R.id.live_main_medal_tv)).getText().toString();
            }
        }
        // Returns null when no layer is shown, so a failing assertEquals reports null.
        return null;
    }
}
