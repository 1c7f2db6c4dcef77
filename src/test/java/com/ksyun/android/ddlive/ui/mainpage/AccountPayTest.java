/*
 * Drives the app from its main page the way a user would, covering diamond recharge, VIP purchase
 * and a web page's JavaScript bridge. Each test begins with start, which signs in a user or reuses
 * a cookie, launches LiveMainActivity and selects the tab tagged "1". Later pages are reached by
 * clicks or through Router2, and the started Intent is picked up with next or the shadow activity.
 * Server effects are checked by counting request paths in serverLog and by reading AccountBalance
 * through HomePageApi. tearDown resets the static WeChat-installed and Alipay-result switches so
 * that a test which flips them cannot leak into the next one.
 */
package com.ksyun.android.ddlive.ui.mainpage;

import static com.ksyun.android.ddlive.AppStartTest.startApp;
import static com.ksyun.android.ddlive.testutil.Helpers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.pay.FinancialManager;
import com.ksyun.android.ddlive.protocol.apiImp.HomePageApi;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.testutil.Helpers;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyAccountActivity;
import com.ksyun.android.ddlive.ui.widget.KsyunFragmentTabHost;
import com.ksyun.android.ddlive.ui.widget.VipGoodsListPopup;
import com.ksyun.android.ddlive.utils.Constants;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 账户与支付、会员、带js桥的网页：从首页起像用户一样操作，对后端替代服务和支付替代品。
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPayTest {

    /**
     * Upper bound handed to every Helpers.waitFor and Helpers.call made through the two wrappers
     * at the bottom of this class.
     */
    private static final long TIMEOUT = 25000;
    /**
     * Both fields are assigned only in start(String); before a test calls start they are null.
     */
    private Application mApp;
    private LiveMainActivity mMain;

    @After
    public void tearDown() {
        // These switches are static, so they must be cleared after each test or the next test
        // would see WeChat as installed.
        WXAPIFactory.setClientInstalledForTest(false);
        PayTask.setResultStatusForTest(null);
        unregisterIm();
    }

    @Test
    public void rechargeUnpaidKeepsBalanceAndPaidAnswerCreditsIt() throws Exception {
        // me is the user id that start returns; balance(me) reads the server's figure for this
        // user.
        int me = start();
        // start already selected tab "1"; this is that tab's fragment, which holds the account and
        // profit entries.
        View tab = mMain.getSupportFragmentManager().findFragmentByTag("1").getView();
        assertTrue(tab.findViewById(R.id.ll_my_account).performClick());
        Activity account = open(waitFor("打开我的账户", () -> shadowOf(mMain).getNextStartedActivity()));
        assertTrue(account instanceof MyAccountActivity);
        RecyclerView prices = (RecyclerView) account.findViewById(R.id.mRecycleView);
        // The loop polls until the adapter reports four price rows; the clickRow calls below use
        // rows 0 to 2.
        waitFor("价格列表", () -> prices.getAdapter().getItemCount() == 4 ? true : null);
        // A freshly signed-up user shows a balance of "0".
        waitFor("余额", () -> "0".equals(text(account, R.id.tv_account_balance)) ? true : null);

        // 微信（默认）：没有微信客户端，提示且不下单
        int wx = count(serverLog(), "/financial/createtransaction");
        clickRow(prices, 0, R.id.btn_DiamondPrice);
        // The toast is compared with the string resource rather than with literal text.
        waitFor("未安装微信", () -> account.getString(R.string.wechat_client_inavailable).equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertEquals(wx, count(serverLog(), "/financial/createtransaction"));

        // 支付宝：服务端创建交易，支付替代品答未支付（取消），余额不变
        assertTrue(account.findViewById(R.id.btn_alipay_pay).performClick());
        // Baseline for the Alipay order path; the wait below expects exactly one more entry.
        int ali = count(serverLog(), "/financial/createalipaytransaction");
        clickRow(prices, 1, R.id.btn_DiamondPrice);
        waitFor("支付宝下单", () -> count(serverLog(), "/financial/createalipaytransaction") == ali + 1 ? true : null);
        waitFor("充值失败", () -> "充值失败".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        // balance asks the server rather than reading the screen, so a credit that was applied
        // only locally would not pass.
        assertEquals(0, balance(me));

        // 小米支付（SDK）：服务端创建交易，没有支付SDK来付，未支付，余额不变
        assertTrue(account.findViewById(R.id.btn_xiaomi_pay).performClick());
        int sdk = count(serverLog(), "/financial/createsdktransaction");
        // Without this reset, the "充值失败" toast left by the Alipay step would satisfy the wait
        // below before the SDK path had answered.
        ShadowToast.reset();
        clickRow(prices, 2, R.id.btn_DiamondPrice);
        waitFor("SDK下单", () -> count(serverLog(), "/financial/createsdktransaction") == sdk + 1 ? true : null);
        waitFor("SDK充值失败", () -> "充值失败".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertEquals(0, balance(me));

        // 微信客户端在（测试设定）：下单，付款前余额不变；测试替支付方通知已付，微信回结果后余额到账并显示
        WXAPIFactory.setClientInstalledForTest(true);
        assertTrue(account.findViewById(R.id.btn_weChat_pay).performClick());
        clickRow(prices, 0, R.id.btn_DiamondPrice);
        // The regex matches createtransaction log lines answered with 200 and captures the
        // TransactionId digits. lastMatch keeps the final match, which is the order just placed,
        // and waitFor retries while it is still null.
        String trade = waitFor("微信下单", () -> lastMatch(serverLog(), "/financial/createtransaction \\{[^\\n]*-> 200 \\{\"TransactionId\":(\\d+)"));
        assertEquals(0, balance(me));
        // 微信结果只在应用发出支付请求、进入等待状态后才被受理
        waitFor("等待微信支付", () -> field(FinancialManager.class, "state").getInt(FinancialManager.getInstance()) == 10 ? true : null);
        // The server is told the trade is paid before the WeChat response arrives, so the refresh
        // that follows the response finds the credit already there.
        paid(trade);
        BaseResp resp = new BaseResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        FinancialManager.getInstance().onWxPayResp(resp);
        // Row 0 credits 60 diamonds; the figure is checked on screen here and on the server on the
        // next line.
        waitFor("余额到账", () -> "60".equals(text(account, R.id.tv_account_balance)) ? true : null);
        assertEquals(60, balance(me));

        // 消费：给主播送礼后，消费记录列出主播和所花钻石，头部为总消费
        call(cb -> com.ksyun.android.ddlive.gift.GiftApi.sendGift("test", 2, 2, 10001, cb));
        Router2.getInstance(mApp).getRouter().openMyConsume(true, true);
        Activity consume = open(next());
        RecyclerView list = (RecyclerView) consume.findViewById(R.id.mRecycleView);
        // Two rows: the total-spending header and the single gift entry.
        waitFor("消费记录", () -> list.getAdapter().getItemCount() == 2 ? true : null);
        // 行在布局后才绑定文字
        waitFor("消费记录列出主播和钻石", () -> {
            String rows = com.ksyun.android.ddlive.AppStartTest.rows(list).toString();
            return rows.contains("小雨") && rows.contains("20") ? rows : null;
        });
        // 60 diamonds credited minus the 20 shown for the gift leaves 40.
        assertEquals(40, balance(me));
    }

    @Test
    public void buyingVipWithoutDiamondsLeavesVipOff() throws Exception {
        int me = start();
        Router2.getInstance(mApp).getRouter().openBuyVip(true, true, "会员特权");
        Activity vip = open(next());
        WebView web = (WebView) vip.findViewById(R.id.webView);
        // The loaded URL is passed as the assertion message, so a failure shows which page
        // actually opened.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("http://dev.m.primary.example/main/buyVip"));

        // 页面的价格高于余额：提示充值，去充值页
        jsSend(web, "{\"MsgType\":501,\"MsgParams\":\"{\\\"VipGoodsId\\\":1,\\\"VipGoodsName\\\":\\\"月度会员\\\",\\\"Diamonds\\\":300}\"}");
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_vip_right_btn).performClick());
        assertEquals("ksyapp://route/personCenter/thirdPay", next().getData().toString());

        // 页面报的价格不可信：服务端按会员价扣钻，余额不足，会员仍未开通，结果回给页面
        int buys = count(serverLog(), "/vip/buyvip");
        // The same plan is quoted at 0 diamonds, so the app considers it affordable and calls
        // buyvip; the server has to apply its own price.
        jsSend(web, "{\"MsgType\":501,\"MsgParams\":\"{\\\"VipGoodsId\\\":1,\\\"VipGoodsName\\\":\\\"月度会员\\\",\\\"Diamonds\\\":0}\"}");
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_vip_right_btn).performClick());
        waitFor("购买请求", () -> count(serverLog(), "/vip/buyvip") == buys + 1 ? true : null);
        // The page's reply arrives through evaluated JavaScript, so the loop polls until it
        // carries an ErrNo field.
        waitFor("回给页面", () -> {
            String js = shadowOf(web).getLastEvaluatedJavascript();
            return js != null && js.contains("ErrNo") ? js : null;
        });
        // The backslash-escaped quote matches how ErrNo appears inside the JavaScript string; any
        // value other than 0 counts as failure.
        assertFalse(shadowOf(web).getLastEvaluatedJavascript().contains("ErrNo\\\":0"));
        // VIP state is read back from the server through two separate APIs; an end time of 0 and
        // an empty rights list both mean VIP stayed off.
        JSONObject info = json(call(cb -> UserApi.queryMyVipInfo("test", cb)));
        assertEquals(0, info.getLong("VipEndTime"));
        JSONObject rights = json(call(cb -> UserApi.doGetUserVipRights("test", cb)));
        assertEquals(0, rights.getJSONArray("QueryVipRightsList").length());
        // The balance stays at 0 because the refused purchase deducted nothing.
        assertEquals(0, balance(me));
    }

    @Test
    public void vipRenewalGoesToRechargeBelowThePlanPriceAndListsThePlansFromIt() throws Exception {
        // 种子数据：会员小李（月度会员 300 钻）两天后到期，只有 100 钻：续费的确定去充值页
        com.ksyun.android.ddlive.AppStartTest.devEnvironment();
        // A seeded account is used because its expiry date and its balance of 100 are fixed server
        // data.
        login("13900000001");
        // The cookie is kept so that both calls to start reopen the app as the same user.
        String cookie = UserInfoManager.getCookie();
        start(cookie);
        // Waits for the renewal dialog whose message is the expiry text for two days ahead and
        // clicks its confirm button.
        confirm(Constants.getVipExpireTime(2));
        assertEquals("ksyapp://route/personCenter/thirdPay", next().getData().toString());

        // 付了 20 元：余额 300，正是套餐价；次日续费的确定列出套餐
        paid(post("/financial/createtransaction", cookie, "{\"FeeAmount\":20}").get("TransactionId").getAsString());
        // The stored vip_date is emptied before the second start, so the same expiry dialog is
        // shown again.
        PreferencesUtil.putString("vip_date", "");
        int me = start(cookie);
        confirm(Constants.getVipExpireTime(2));
        // The popup is polled until it is a VipGoodsListPopup, and its list is returned for the
        // row click.
        RecyclerView goods = waitFor("会员套餐", () -> shadowOf(mApp).getLatestPopupWindow() instanceof VipGoodsListPopup
                ? (RecyclerView) shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.mRecycleView) : null);
        // 年度会员 3000 钻，高于余额：提示充值
        clickRow(goods, 1, R.id.goods_container_ll);
        confirm(mMain.getString(R.string.no_noey_please_charge));
        assertEquals("ksyapp://route/personCenter/thirdPay", next().getData().toString());
        // Following the recharge prompt spends nothing, so the balance is still 300.
        assertEquals(300, balance(me));
    }

    @Test
    public void webPageBridgeSetsTitleAndStartsRecharge() throws Exception {
        start();
        Router2.getInstance(mApp).getRouter().openMedal(true, true);
        Activity page = open(next());
        // The WebView is the container's first child rather than a view looked up by id.
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(R.id.webview_container)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://dev.m.primary.example/personCenter/medal?"));
        // The medal page URL must carry the user's key as a query parameter.
        assertTrue(url, url.contains("UserKey="));

        // 标题
        jsSend(web, "{\"MsgType\":301,\"MsgParams\":\"{\\\"Title\\\":\\\"我的勋章\\\"}\"}");
        waitFor("标题", () -> "我的勋章".equals(text(page, R.id.tv_title)) ? true : null);

        // 充值：没有微信客户端时提示，结果回给页面；有时在服务端创建交易
        String recharge = "{\"MsgType\":201,\"MsgParams\":\"{\\\"DiamondAmount\\\":300,\\\"DiamondPrice\\\":30,\\\"GoodsName\\\":\\\"2\\\"}\"}";
        jsSend(web, recharge);
        waitFor("回给页面", () -> {
            String js = shadowOf(web).getLastEvaluatedJavascript();
            // With no WeChat client, the reply to the page holds ErrNo with -1.
            return js != null && js.contains("ErrNo") && js.contains("-1") ? true : null;
        });
        WXAPIFactory.setClientInstalledForTest(true);
        int trades = count(serverLog(), "/financial/createtransaction");
        // An empty MsgParams must be ignored: the last evaluated script stays the same and no
        // order is created.
        String replied = shadowOf(web).getLastEvaluatedJavascript();
        jsSend(web, "{\"MsgType\":201,\"MsgParams\":\"\"}");
        assertEquals(replied, shadowOf(web).getLastEvaluatedJavascript());
        assertEquals(trades, count(serverLog(), "/financial/createtransaction"));
        jsSend(web, recharge);
        waitFor("创建交易", () -> count(serverLog(), "/financial/createtransaction") == trades + 1 ? true : null);
        // Checks that the FeeAmount sent to the server is the page's DiamondPrice of 30.
        assertTrue(lastMatch(serverLog(), "/financial/createtransaction (\\{[^\\n]*FeeAmount\":30[^\\n]*\\})") != null);
        // 我的收益：原生页显示服务端的魅力值；H5 收益页的"账单记录"打开账单页
        View tab = mMain.getSupportFragmentManager().findFragmentByTag("1").getView();
        assertTrue(tab.findViewById(R.id.ll_my_profit).performClick());
        Activity profit = open(waitFor("打开我的收益", () -> shadowOf(mMain).getNextStartedActivity()));
        // A new user's charm value comes back from the server as "0".
        waitFor("魅力值", () -> "0".equals(text(profit, R.id.tv_charmValue)) ? true : null);
        Router2.getInstance(mApp).getRouter().openMyIncome(true, true);
        Activity income = open(next());
        String incomeUrl = shadowOf((WebView) income.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(incomeUrl, incomeUrl.startsWith("http://dev.m.primary.example/personCenter/myIncome?"));
        // The right-hand title button on the income page opens the bill record activity.
        assertTrue(income.findViewById(R.id.tv_right_title).performClick());
        Activity bill = open(waitFor("账单记录", () -> shadowOf(income).getNextStartedActivity()));
        assertTrue(bill instanceof com.ksyun.android.ddlive.ui.mainpage.view.myinfo.BillRecordActivity);
    }

    // ---- helpers ----

    private int start() throws Exception {
        // Prepares the dev environment and signs up a new user whose UserKey then serves as the
        // login cookie.
        com.ksyun.android.ddlive.AppStartTest.devEnvironment();
        return start(signUp().getUserKey());
    }

    private int start(String cookie) throws Exception {
        // The cookie has to be set before startApp, so the app starts already logged in.
        UserInfoManager.setCookie(cookie);
        mMain = startApp();
        mApp = RuntimeEnvironment.getApplication();
        ((KsyunFragmentTabHost) mMain.findViewById(android.R.id.tabhost)).setCurrentTabByTag("1");
        // idle runs pending work so that the tab switch has finished before anything is read.
        idle();
        // Intents started during launch are discarded, so next only sees pages opened afterwards.
        shadowOf(mApp).clearNextStartedActivities();
        return UserInfoManager.getUserInfo().getUserId();
    }

    private Intent next() throws Exception {
        // The intent is taken from the application's queue and passed through resolve before it is
        // returned.
        return resolve(waitFor("打开页面", () -> shadowOf(mApp).getNextStartedActivity()));
    }

    /** 等到说着 message 的对话框，点确定 */
    private static void confirm(String message) throws Exception {
        assertTrue(waitFor(message, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a showing dialog whose tvMessage text equals message exactly is accepted; the
            // matched dialog's right button is then clicked.
            return d != null && d.isShowing() && message.equals(((TextView) d.findViewById(R.id.tvMessage)).getText().toString()) ? d : null;
        }).findViewById(R.id.btnRight).performClick());
    }

    /** 点列表第 i 行里的 id 控件 */
    @SuppressWarnings("unchecked")
    private static void clickRow(RecyclerView list, int i, int id) {
        // The method builds and binds its own view holder for row i instead of looking for a
        // laid-out child, so a row that was never laid out can still be clicked through the
        // listeners the adapter binds.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        assertTrue(holder.itemView.findViewById(id).performClick());
    }

    private static int balance(int openId) throws Exception {
        // Reads AccountBalance from the homepage info that the server returns for openId.
        return json(call(cb -> new HomePageApi().doQueryHomepageInfoReq("test", openId, cb))).getInt("AccountBalance");
    }

    /** 支付方通知服务端交易已付（测试自己的调用） */
    private static void paid(String trade) throws Exception {
        // The payment notice is posted without a cookie, and the server must answer ResultInfo
        // SUCCESS.
        assertEquals("SUCCESS", post("/financial/paynotify", null, "{\"TransactionId\":" + trade + ",\"ResultInfo\":\"SUCCESS\"}").get("ResultInfo").getAsString());
    }

    private static String lastMatch(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        String last = null;
        // Every match is walked and only the last group 1 is kept, so the newest log line wins;
        // the result is null when nothing matches, and the regex must contain a capture group.
        while (m.find()) {
            last = m.group(1);
        }
        return last;
    }

    private static <T> T waitFor(String what, Callable<T> condition) throws Exception {
        return Helpers.waitFor(TIMEOUT, what, condition);
    }

    private static JSONObject call(Consumer<JsonResponseCallback> request) throws Exception {
        return Helpers.call(TIMEOUT, request);
    }
}
