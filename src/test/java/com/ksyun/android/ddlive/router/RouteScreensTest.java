package com.ksyun.android.ddlive.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.ksyun.android.ddlive.AppStartTest;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.router.annotation.Route;
import com.ksyun.android.ddlive.ui.liveplayer.view.CloudTicketActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.UserInfoActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyAccountActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MySetUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 路由：Router（及用户主页的 UserActionHelper）的每个方法经 Router2 打开的 ksyapp://route/... 由清单解析到它的界面
 */
@RunWith(RobolectricTestRunner.class)
public class RouteScreensTest {

    /**
     * Package prefix added to the short class names in the table below.
     */
    private static final String P = "com.ksyun.android.ddlive.";

    @Test
    public void everyRouteResolvesToItsScreen() throws Exception {
        // The table maps a route path to its screen class, relative to P.
        Map<String, String> screens = new HashMap<>();
        screens.put("/main", "ui.mainpage.view.LiveMainActivity");
        screens.put("/login", "ui.enterance.view.LoginNewActivity");
        screens.put("/register", "ui.enterance.view.KsyunRegisterActivity");
        screens.put("/getBackPsw", "ui.enterance.view.KsyunGetbackPswActivity");
        screens.put("/registerInfo", "ui.enterance.view.KsyunRegisterInfoActivity");
        screens.put("/main/adHtml", "ui.webview.view.ADHtmlActivity");
        screens.put("/main/buyVip", "ui.webview.view.BuyVipAWebViewActivity");
        screens.put("/main/commonNoInteractHtml", "base.activity.CommonNoInteractHtmlActivity");
        screens.put("/main/recommendFollowAnchor", "ui.enterance.view.RecomandFollowAnchorActivity");
        screens.put("/main/rankList", "ui.mainpage.view.maintab.RankListActivity");
        screens.put("/main/search", "ui.mainpage.view.maintab.SearchActivity");
        screens.put("/streamer/home", "ui.livestreamer.view.LiveStreamerActivity");
        screens.put("/streamer/anchorAuthority", "ui.mainpage.view.maintab.AnchorAuthorityExamineNewActivity");
        screens.put("/streamer/sesameCredit", "ui.mainpage.view.maintab.AnchorAuthorityRealNameExamineActivity");
        screens.put("/liveProtocol", "ui.mainpage.view.maintab.AnchorServiceActivity");
        screens.put("/livePlay/home", "ui.liveplayer.view.LivePlayerNewActivity");
        screens.put("/livePlay/userInfo", "ui.mainpage.view.maintab.UserInfoActivity");
        screens.put("/playBack", "ui.liveplayer.view.LivePlayerVideoActivity");
        screens.put("/liveOver", "ui.livestreamer.view.LiveOverActivity");
        screens.put("/personCenter/myMessage", "ui.mainpage.view.myinfo.MyMessageActivity");
        screens.put("/personCenter/myMessage/privateLetter", "ui.mainpage.view.myinfo.PrivateLetterChatActivity");
        screens.put("/personCenter/myMessage/systemMessage", "ui.mainpage.view.maintab.SystemOrLiveMessageActivity");
        screens.put("/personCenter/myMessage/avChat", "ui.onechat.view.VideoAndViceChatActivity");
        screens.put("/personCenter/myRelease", "ui.mainpage.view.myinfo.MyReleaseActivity");
        screens.put("/personCenter/myGrade", "ui.mainpage.view.myinfo.MyGradeActivity");
        screens.put("/personCenter/myInfoModify", "ui.mainpage.view.myinfo.MyInfoActivity");
        screens.put("/personCenter/cloudTicket", "ui.liveplayer.view.CloudTicketActivity");
        screens.put("/personCenter/mySetup", "ui.mainpage.view.myinfo.MySetUpActivity");
        screens.put("/personCenter/mySetup/messageSetup", "ui.mainpage.view.myinfo.MessageSettActivity");
        screens.put("/personCenter/mySetup/blackList", "ui.mainpage.view.myinfo.BlackListActivity");
        screens.put("/personCenter/mySetup/myManager", "ui.mainpage.view.myinfo.MyManagerActivity");
        screens.put("/personCenter/mySetup/feedback", "ui.mainpage.view.myinfo.FeedBackActivity");
        screens.put("/personCenter/mySetup/about", "ui.mainpage.view.myinfo.AboutActivity");
        screens.put("/personCenter/mySetup/charmday", "jsbridge.webview.view.CharmDayWebViewActivity");
        screens.put("/personCenter/thirdPay", "ui.mainpage.view.myinfo.MyAccountActivity");
        screens.put("/personCenter/myConsume", "ui.mainpage.view.myinfo.MyConsumeActivity");
        screens.put("/personCenter/myIncome", "ui.mainpage.view.myinfo.MyProfitNewActivity");
        screens.put("/personCenter/relation", "ui.mainpage.view.myinfo.MyRelationNewActivity");
        // These five paths all resolve to the same web-view screen.
        for (String h5 : new String[]{"/register/protocol", "/personCenter/myFans", "/personCenter/myAttention",
                "/personCenter/authtication", "/personCenter/medal"}) {
            screens.put(h5, "jsbridge.webview.view.CommonWebViewActivity");
        }

        Application app = RuntimeEnvironment.getApplication();
        Router router = Router2.getInstance(app).getRouter();
        UserActionHelper.Navigator navigator = UserActionHelper.getInstance(app).getNavigator();
        // Any declared method without @Route would fail at the annotation lookup below. Any method
        // left out of the table would fail the final set comparison.
        List<Method> routes = new ArrayList<>(Arrays.asList(Router.class.getDeclaredMethods()));
        routes.addAll(Arrays.asList(UserActionHelper.Navigator.class.getDeclaredMethods()));
        Set<String> opened = new HashSet<>();
        for (Method route : routes) {
            Class<?>[] types = route.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Only boolean, int and String parameters are handled: a boolean gets true, an int
                // gets 7, and anything else gets "7". A parameter of another type makes invoke
                // throw.
                args[i] = types[i] == boolean.class ? (Object) true : types[i] == int.class ? (Object) 7 : "7";
            }
            // Router methods are called on the router and Navigator methods on the navigator,
            // since their declaring class decides the receiver.
            route.invoke(route.getDeclaringClass() == Router.class ? router : navigator, args);

            // Takes and removes the oldest Intent that has been started and not yet read, so each
            // call must start one.
            Intent intent = shadowOf(app).getNextStartedActivity();
            String path = route.getAnnotation(Route.class).value().substring("ksyapp://route".length());
            assertEquals(path, intent.getData().getPath());
            // Resolution uses the manifest's intent filters and gives null when no activity
            // matches the Intent.
            ResolveInfo screen = app.getPackageManager().resolveActivity(intent, 0);
            assertNotNull("no screen for " + path, screen);
            // For "/main" the expected name is
            // com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity. The path is the message,
            // so a failure names the route.
            assertEquals(path, P + screens.get(path), screen.activityInfo.name);
            opened.add(path);
        }
        // Comparing in both directions catches both a table entry with no method and a method path
        // missing from the table.
        assertEquals(screens.keySet(), opened);
    }

    @Test
    public void profileSettingsRechargeAndCharmRoutesOpenTheirScreens() throws Exception {
        // 路由从已启动的App里打开：启动页建好游客会话，否则服务端回1010，BaseNetActivity 的界面都被关闭
        AppStartTest.startApp();
        Application app = RuntimeEnvironment.getApplication();
        Router router = Router2.getInstance(app).getRouter();
        // Each open() call comes right after its route call, so getNextStartedActivity returns
        // that call's Intent.
        router.openUserInfo(10003, "糖糖");
        Activity profile = open(app);
        router.openMySetup(1);
        Activity settings = open(app);
        router.openThirdPay();
        Activity recharge = open(app);
        router.openCloudTicket(true, true, 10003, 2);
        Activity charms = open(app);

        assertEquals(UserInfoActivity.class, profile.getClass());
        // 主页按路由带的用户打开：种子主播“糖糖”
        TextView name = (TextView) profile.findViewById(R.id.item_user_info_name_tv);
        // Polls for up to 10 s of real time. Each pass idles the main looper by 100 ms and sleeps
        // 20 ms so background loading can finish, and the loop stops as soon as the name shows.
        for (long end = System.currentTimeMillis() + 10000; !"糖糖".contentEquals(name.getText()) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("糖糖", name.getText().toString());
        assertEquals(MySetUpActivity.class, settings.getClass());
        assertEquals(MyAccountActivity.class, recharge.getClass());
        assertEquals(CloudTicketActivity.class, charms.getClass());
        for (Activity screen : new Activity[]{profile, settings, recharge, charms}) {
            // A finishing screen would mean it closed itself, so each screen's simple name is used
            // as the failure message.
            assertFalse(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }

    /** 打开路由启动的界面：清单解析出的页面，带着路由的 Intent */
    private static Activity open(Application app) throws Exception {
        // Resolves the Intent, builds the activity through setup with that Intent, and idles the
        // looper for one second so work posted during start-up runs.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
        // Makes the Intent explicit, so the activity's own Intent carries the resolved component
        // as well as the route data.
        intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        // The class is loaded by the name from the manifest. asSubclass throws if that class is
        // not an Activity.
        Activity screen = Robolectric.buildActivity(Class.forName(ri.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }
}
