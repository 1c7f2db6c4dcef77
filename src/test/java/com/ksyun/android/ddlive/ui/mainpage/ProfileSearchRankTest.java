/*
 * Drives the profile, search and ranking screens under Robolectric against a development backend.
 * Each test asks the app's router to open a screen, takes the intent it produced with nextScreen,
 * starts the activity, then clicks views and polls with waitFor until the screen or the server
 * reflects the action. Results are checked from both sides: on-screen text, and direct queries
 * through call to the relation and feedback APIs or searches of the server log for request bodies.
 * Each test begins with a newly signed-up account, and IM is unregistered after it.
 */
package com.ksyun.android.ddlive.ui.mainpage;

import static com.ksyun.android.ddlive.testutil.Helpers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.FeedbackApi;
import com.ksyun.android.ddlive.protocol.apiImp.RelationApi;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.UserInfoActivity;
import com.ksyun.android.ddlive.ui.widget.report.ReportPopup;
import com.ksyun.android.ddlive.ui.widget.report.model.STQueryReportTypeInfoRsp;
import com.ksyun.android.ddlive.utils.checkCookieUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * 排行榜、搜索和用户主页：按程序的路由打开页面，像用户一样操作，对后端替代服务。
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSearchRankTest {

    /** 种子主播“糖糖” */
    private static final int ANCHOR = 10003;
    /**
     * Application returned by devServer in setUp; the tests use it to reach the app's router.
     */
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = devServer();
        // Each test signs up a new account, so the search test can assume the anchor starts
        // unfollowed.
        signUp();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, including failed ones.
        unregisterIm();
    }

    @Test
    public void profileShowsAttributesFollowsUnfollowsWritesBlocksAndReports() throws Exception {
        // The route is opened through the app's own router, so the test also checks the URI the
        // app emits; nextScreen must find a screen for that route.
        Router2.getInstance(mApp).getRouter().openUserInfo(ANCHOR, "糖糖");
        final UserInfoActivity profile = open(nextScreen("ksyapp://route/livePlay/userInfo"), UserInfoActivity.class);
        // Profile data arrives asynchronously, so the name is polled before the other fields are
        // read; the lambda yields null to keep waiting.
        waitFor("主页资料", () -> "糖糖".equals(text(profile, R.id.item_user_info_name_tv)) ? true : null);
        assertEquals("欢迎来到糖糖的直播间", text(profile, R.id.item_user_info_brief_tv));
        assertEquals(String.valueOf(ANCHOR), text(profile, R.id.item_user_info_id_tv));
        // The fan count is read rather than fixed, and the follow steps are checked against it:
        // for example, 7 must become 8 after following and 7 again after unfollowing.
        final int fans = Integer.parseInt(text(profile, R.id.item_user_info_fans_num_tv));

        // The same ll_follow view toggles: the first click follows and the second unfollows, and
        // each is confirmed on the server with isFollowing.
        click(profile, R.id.ll_follow);
        waitFor("粉丝数+1", () -> String.valueOf(fans + 1).equals(text(profile, R.id.item_user_info_fans_num_tv)) ? true : null);
        assertTrue(isFollowing(ANCHOR));
        assertEquals(profile.getString(R.string.live_player_topfragment_have_follow), text(profile, R.id.tv_follow));

        click(profile, R.id.ll_follow);
        waitFor("粉丝数复原", () -> String.valueOf(fans).equals(text(profile, R.id.item_user_info_fans_num_tv)) ? true : null);
        assertTrue(!isFollowing(ANCHOR));

        // Opening a letter only navigates; the anchor id must be passed in the KEY_ANCHOR_OPEN_ID
        // query parameter.
        click(profile, R.id.private_letter_layout);
        assertEquals(String.valueOf(ANCHOR), nextScreen("ksyapp://route/personCenter/myMessage/privateLetter")
                .getData().getQueryParameter("KEY_ANCHOR_OPEN_ID"));

        click(profile, R.id.ll_pulBlack);
        waitFor("已拉黑", () -> "已拉黑".equals(text(profile, R.id.tv_pulBlack)) ? true : null);
        // RspJson holds a JSON string, so it is parsed a second time to read BlackListStat.
        JSONObject black = call(cb -> RelationApi.queryUserBlackListRelation("test", UserInfoManager.getBusinessId(), ANCHOR, cb));
        assertEquals(2, new JSONObject(black.getString("RspJson")).getInt("BlackListStat"));

        // 举报理由由首页启动时取到全局；举报弹窗以主页为回调
        JSONObject types = call(cb -> FeedbackApi.queryReportListInfo("test", cb));
        GlobalInfo.setReportList(BaseParser.parseJsonObject(types, STQueryReportTypeInfoRsp.class).getRspObject().ReportTypeInfoList);
        // The profile is passed both as context and as the popup's callback; the anchor id and
        // nickname given here appear in the report body checked below.
        ReportPopup report = new ReportPopup(profile, profile, ANCHOR, "糖糖");
        report.showAtLocation(profile.getWindow().getDecorView(), 0, 0, 0);
        RecyclerView reasons = (RecyclerView) report.getContentView().findViewById(R.id.mRecycleView);
        // layout forces the list to bind its rows, otherwise findViewHolderForAdapterPosition
        // could return null.
        layout(reasons);
        ((CheckBox) reasons.findViewHolderForAdapterPosition(1).itemView).setChecked(true);
        assertTrue(report.getContentView().findViewById(R.id.tv_confirm).performClick());
        // Must match the logged request text exactly, including key order and the absence of
        // spaces; ReportOpenId is the signed-up user's id.
        final String reported = "\"AnchorId\":" + ANCHOR + ",\"AnchorNickName\":\"糖糖\",\"ReportOpenId\":" + UserInfoManager.getUserInfo().getUserId();
        waitFor("举报到达服务端", () -> serverLog().contains(reported) ? true : null);
        // Polling ends only once the popup is no longer showing.
        waitFor("弹窗关闭", () -> report.isShowing() ? null : true);
    }

    @Test
    public void profileLinkWithoutAnchorIdOpensWithoutCrashing() throws Exception {
        // A deep link with a name but no KEY_ANCHOR_OPEN_ID; the name is URI-encoded because it is
        // non-ASCII, and setClass targets the activity directly, bypassing the router.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ksyapp://route/livePlay/userInfo?KEY_ANCHOR_NAME="
                + Uri.encode("糖糖"))).setClass(mApp, UserInfoActivity.class);
        UserInfoActivity profile = open(link, UserInfoActivity.class);
        // Passes as long as the activity did not finish itself on the missing id.
        assertTrue(!profile.isFinishing());
    }

    @Test
    public void searchListsTheUserFollowsAndOpensFromResultsEmptyKeywordSendsNothing() throws Exception {
        // 首页搜索按钮所做的
        Router2.getInstance(mApp).getRouter().openSearch();
        final Activity search = open(nextScreen("ksyapp://route/main/search"));
        final RecyclerView recommend = (RecyclerView) search.findViewById(R.id.search_recommend_list);
        // Recommended anchors load before any query; five or more items with the list visible
        // counts as ready.
        waitFor("推荐主播", () -> recommend.getAdapter().getItemCount() >= 5 && recommend.getVisibility() == View.VISIBLE ? true : null);

        // 空关键字：不发请求，推荐列表照旧
        int before = count(serverLog(), "search/searchuserlist");
        final EditText keyword = (EditText) search.findViewById(R.id.et_search);
        keyword.setText("  ");
        keyword.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Advances the main looper 300 ms of virtual time so any posted or delayed search would
        // already have run before recounting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(before, count(serverLog(), "search/searchuserlist"));
        assertEquals(View.VISIBLE, recommend.getVisibility());

        keyword.setText("糖糖");
        keyword.onEditorAction(EditorInfo.IME_ACTION_DONE);
        final RecyclerView results = (RecyclerView) search.findViewById(R.id.search_result_list);
        // Searching the anchor's nickname must give exactly one visible result.
        waitFor("搜索结果", () -> results.getVisibility() == View.VISIBLE && results.getAdapter().getItemCount() == 1 ? true : null);
        layout(results);
        View item = results.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("糖糖", ((TextView) item.findViewById(R.id.ksyun_search_result_item_title_tv)).getText().toString());
        assertTrue(!isFollowing(ANCHOR));
        // The favourite control on the result row follows without leaving the page; the server is
        // then polled for the relation.
        assertTrue(item.findViewById(R.id.ksyun_search_result_item_favourite).performClick());
        waitFor("关注存到服务端", () -> isFollowing(ANCHOR) ? true : null);

        // 点结果行打开这位用户的主页
        layout(results);
        assertTrue(results.findViewHolderForAdapterPosition(0).itemView.performClick());
        assertEquals(String.valueOf(ANCHOR), nextScreen("ksyapp://route/livePlay/userInfo").getData().getQueryParameter("KEY_ANCHOR_OPEN_ID"));
    }

    @Test
    public void rankListShowsTheServersRankingPages() throws Exception {
        // 首页联网时取全局配置，其中有排行榜各页；首页排行榜按钮把它交给排行榜页
        checkCookieUtil.queryGlobalConfig();
        // queryGlobalConfig fills GlobalInfo asynchronously; the ranking config is polled until
        // non-empty and passed unchanged to openRankList.
        final String tabs = waitFor("排行榜配置", () -> GlobalInfo.getEnum_global_ranking_list_info().isEmpty() ? null
                : GlobalInfo.getEnum_global_ranking_list_info());
        Router2.getInstance(mApp).getRouter().openRankList(tabs);
        Activity rank = open(nextScreen("ksyapp://route/main/rankList"));
        RadioGroup group = (RadioGroup) rank.findViewById(R.id.activity_rank_list_radiogroup);
        // The server config defines two tabs, in this order.
        assertEquals(2, group.getChildCount());
        assertEquals("富豪", ((RadioButton) group.getChildAt(0)).getText().toString());
        assertEquals("主播", ((RadioButton) group.getChildAt(1)).getText().toString());

        ((RadioButton) group.getChildAt(1)).performClick();
        final ViewPager pager = (ViewPager) rank.findViewById(R.id.activity_rank_list_viewpager);
        assertEquals(1, pager.getCurrentItem());
        // Single-element array so the lambda can keep the URL it found for use after waitFor.
        final String[] url = new String[1];
        waitFor("主播榜页面", () -> {
            android.support.v4.app.Fragment page = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(1);
            // A null view means the page is not built yet, so polling continues.
            url[0] = page.getView() == null ? null : loadedUrl(page.getView());
            return url[0];
        });
        assertTrue(url[0], url[0].startsWith("http://dev.m.primary.example/my/rank/charm"));
        // 页面是服务端按魅力值排的主播
        String page = new String(new java.net.URL(url[0]).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.indexOf("大鹏") >= 0 && page.indexOf("大鹏") < page.indexOf("小鹿") && page.indexOf("小鹿") < page.indexOf("糖糖"));
    }

    // ---- helpers ----

    /** 页面里加载过地址的 WebView 所加载的地址 */
    private static String loadedUrl(View v) {
        // Depth-first over the view tree: a WebView answers with its last loaded URL, and a
        // WebView that has loaded nothing gives null, so the search moves on to siblings.
        if (v instanceof WebView) {
            return shadowOf((WebView) v).getLastLoadedUrl();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String url = loadedUrl(((ViewGroup) v).getChildAt(i));
                if (url != null) {
                    return url;
                }
            }
        }
        // Reached for leaf views and for groups with no WebView that has loaded a URL.
        return null;
    }


    private static boolean isFollowing(int openId) throws Exception {
        JSONObject rsp = call(cb -> RelationApi.isRelated("test", 1, openId, cb));
        // RspJson is a nested JSON string; a missing Result key throws JSONException rather than
        // returning false.
        return new JSONObject(rsp.getString("RspJson")).getBoolean("Result");
    }
}
