/*
 * Shared steps for the Robolectric tests, built around one polling wait: waitFor advances the main
 * looper a step at a time until a callable returns non-null. Server data is prepared in two ways:
 * through the app's own API classes, whose callbacks result and call capture, or straight over
 * HTTP through postRaw and post. The user helpers register, save and log in accounts as the app's
 * screens do, reading SMS codes from the server log. The screen helpers resolve started routes to
 * activities, then type, click and search views, and the input helpers end in idle. devServer runs
 * first in a test so the dev mode and process-wide state are reset.
 */
package com.ksyun.android.ddlive.testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.karumi.dexter.Dexter;
import com.ksyun.android.ddlive.AppConfig;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.UserLoginResponse;
import com.ksyun.android.ddlive.bean.protocol.response.UserRegisterResponce;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.im.KsyunIMManager;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.telvirel.improvider.ImManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.regex.Pattern;

/**
 * 各测试共用的步骤：等待、经应用自己的接口请求、注册和登录用户、像用户一样操作页面。
 */
public final class Helpers {
    /** 等待的时限（毫秒） */
    public static final long TIMEOUT = 20000;
    /**
     * Base address for raw requests, with the path appended, e.g. API + "/account/sendrecaptcha".
     */
    private static final String API = "http://dev.live.primary.example/v2.0";

    private Helpers() {
    }

    /** 后端替代服务 + 开发环境（AppConfigActivity 保存的 ENV_TYPE=2，按启动时的读法生效） */
    public static Application devServer() {
        // The server must answer before the app set up below sends its first request.
        BackendServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // 同一 JVM 里前一个测试留下的进程级状态：Dexter 只认第一个 Application，要重新交给它；
        // 前一个测试结束时 Robolectric 清空主线程队列，EventBus 正待送主线程的事件随之丢了，它却以为消息还在队列里，
        // 之后不再往主线程送。放下这些过期事件，让它重新起动
        try {
            // Clearing the static instance lets the initialize call below accept this test's
            // application.
            field(Dexter.class, "instance").set(null, null);
            Object poster = field(EventBus.class, "mainThreadPoster").get(EventBus.getDefault());
            // Holds the poster's monitor while its queue fields are reset, the same object
            // EventBus locks when enqueuing.
            synchronized (poster) {
                Object queue = field(poster.getClass(), "queue").get(poster);
                field(queue.getClass(), "head").set(queue, null);
                field(queue.getClass(), "tail").set(queue, null);
                // With handlerActive false, the next posted event starts delivery to the main
                // thread again instead of counting on a message that is gone.
                field(poster.getClass(), "handlerActive").set(poster, false);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Dexter.initialize(app);
        // Writes the dev value and reads it back through the same preference call, so the mode
        // takes effect as it would after a restart.
        PreferencesUtil.putInt("ENV_TYPE", 2);
        AppConfig.getInstance().initWithMode(app, PreferencesUtil.getInt("ENV_TYPE", 0));
        // Initialised after AppConfig so the router uses the same mode, 2 here.
        Router2.getInstance(app).init(AppConfig.getInstance().getMode());
        return app;
    }

    /** type 里声明的一个（非公开）字段，可读写 */
    public static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields declared by that exact class, not inherited ones;
        // setAccessible lifts the access check for reads and writes.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    // ---- 等待 ----

    public static <T> T waitFor(String what, Callable<T> condition) throws Exception {
        // Uses the 20-second TIMEOUT with 100 ms steps.
        return waitFor(TIMEOUT, what, condition);
    }

    public static <T> T waitFor(long timeout, String what, Callable<T> condition) throws Exception {
        return waitFor(timeout, 100, what, condition);
    }

    /** 让主线程按真实时间走（每步 step 毫秒；Volley在自己的线程上请求），直到得到非空结果 */
    public static <T> T waitFor(long timeout, long step, String what, Callable<T> condition) throws Exception {
        // The deadline is wall-clock time. Each round advances the main looper by step ms, runs
        // its due tasks, asks the condition, then sleeps 20 ms of real time so request threads can
        // progress. With timeout 20000 the loop runs until 20 s of real time have passed, however
        // far simulated time has moved.
        long deadline = System.currentTimeMillis() + timeout;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            T value = condition.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        // fail throws AssertionError naming what was awaited, so a timeout never hands null back
        // to the caller.
        fail("等待超时: " + what);
        return null;
    }

    public static void idle() {
        // One 100 ms step of main-looper time, letting posted tasks and short delays run after an
        // input.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** 网页经 js 桥发来一条消息 */
    public static void jsSend(WebView web, String data) throws Exception {
        // Looks up the object registered under WebViewJavascriptBridge and invokes its non-public
        // send(data, callbackId) with callback id cb1.
        Object bridge = shadowOf(web).getJavascriptInterface("WebViewJavascriptBridge");
        Method send = bridge.getClass().getDeclaredMethod("send", String.class, String.class);
        send.setAccessible(true);
        send.invoke(bridge, data, "cb1");
        idle();
    }

    // ---- 经应用自己的接口直接向服务端准备数据或核对 ----

    /** 请求的应答：服务端的 JSON 或 ApiError */
    public static Object result(long timeout, Consumer<JsonResponseCallback> request) throws Exception {
        // A one-element array lets the anonymous callback store its answer, and waitFor polls it.
        // The first of onSuccess or onFailure ends the wait, while a null success response keeps
        // it waiting until the timeout.
        final Object[] result = new Object[1];
        request.accept(new JsonResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                result[0] = response;
            }

            @Override
            public void onFailure(ApiError error) {
                result[0] = error;
            }
        });
        return waitFor(timeout, "应答", () -> result[0]);
    }

    public static Object result(Consumer<JsonResponseCallback> request) throws Exception {
        return result(TIMEOUT, request);
    }

    public static JSONObject call(long timeout, Consumer<JsonResponseCallback> request) throws Exception {
        Object r = result(timeout, request);
        // An ApiError fails the test with its text in the message.
        assertTrue("请求失败: " + r, r instanceof JSONObject);
        return (JSONObject) r;
    }

    public static JSONObject call(Consumer<JsonResponseCallback> request) throws Exception {
        return call(TIMEOUT, request);
    }

    public static JSONObject json(JSONObject rsp) throws Exception {
        // The server puts the payload under RspJson as a JSON string, so it is parsed a second
        // time.
        return new JSONObject(rsp.getString("RspJson"));
    }

    /** 不经应用，直接向后端替代服务发请求（如另一台设备上的用户、审核后台）；答整个应答 */
    public static JsonObject postRaw(String path, String userKey, String body) throws Exception {
        // Goes to the server over HTTP without the app, so only the headers set here are sent;
        // UserKey is added only when it is given.
        HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (userKey != null) {
            c.setRequestProperty("UserKey", userKey);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws IOException here for error status codes, so only successful
        // HTTP replies get parsed.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** 同上，须成功；答其中的 RspJson */
    public static JsonObject post(String path, String userKey, String body) throws Exception {
        JsonObject r = postRaw(path, userKey, body);
        // ErrNo 200 in RspHeader counts as success, and the whole reply is the failure message
        // otherwise; a reply without RspJson yields an empty object.
        assertEquals(r.toString(), 200, r.getAsJsonObject("RspHeader").get("ErrNo").getAsInt());
        return r.has("RspJson") ? JsonParser.parseString(r.get("RspJson").getAsString()).getAsJsonObject() : new JsonObject();
    }

    public static String serverLog() throws Exception {
        // Rereads the whole log on every call, so polling with it sees lines the server has
        // written since the last call.
        return new String(Files.readAllBytes(BackendServer.logFile().toPath()), StandardCharsets.UTF_8);
    }

    public static int count(String text, String part) {
        // Split with limit -1 keeps trailing empty pieces, so a match at the end still counts.
        // count("a,b,", ",") splits into a, b and an empty string, 3 pieces, and returns 2.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    // ---- 用户 ----

    public static String newPhone() {
        // Eight random digits, zero-padded after 137, always give 11 digits; e.g. 42 becomes
        // 13700000042.
        return "137" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** 注册一个手机号账号（验证码取自服务端日志） */
    public static UserRegisterResponce register(String phone, String password) throws Exception {
        // The code request goes through the app's API, while the code itself is read from the
        // server log, where the server writes it instead of sending an SMS.
        call(cb -> UserApi.sendVerifyCodeAction("test", phone, UserInfoManager.getBusinessId(), 1, "", "", cb));
        String code = waitFor("短信验证码", () -> BackendServer.verificationCode(phone));
        BaseResponse<UserRegisterResponce> rsp = BaseParser.parseJsonObject(
                call(cb -> UserApi.doRegisterAction("test", phone, Integer.parseInt(code), password, "test", cb)),
                UserRegisterResponce.class);
        // Fails with the server's message when registration was rejected.
        assertTrue(rsp.failMsg(), rsp.isSuccess());
        return rsp.getRspObject();
    }

    public static UserRegisterResponce register() throws Exception {
        return register(newPhone(), "secret12");
    }

    /** 注册一个新用户，与注册页成功后相同地保存（cookie 和用户） */
    public static UserRegisterResponce signUp() throws Exception {
        UserRegisterResponce user = register();
        UserInfoManager.setCookie(user.getUserKey());
        UserInfoManager.setUserInfo(user);
        return user;
    }

    /** 应用每个测试重新创建，而 IM 管理器与 EventBus 在 JVM 里只有一个：下一次创建前先注销 */
    public static void unregisterIm() {
        KsyunIMManager im = KsyunIMManager.getInstance(RuntimeEnvironment.getApplication());
        if (EventBus.getDefault().isRegistered(im)) {
            EventBus.getDefault().unregister(im);
        }
    }

    /** 与注册页成功后相同地保存账号（取到资料）；答用户名 */
    public static String saveUser(UserRegisterResponce user) throws Exception {
        UserInfoManager.setCookie(user.getUserKey());
        // Blanking the name first means the wait below ends only when a name arrives for this
        // user, not on a name left from earlier.
        UserInfoManager.getUserInfo().setUserName("");
        UserInfoManager.setUserInfo(user);
        return waitFor("用户资料", () -> {
            String n = UserInfoManager.getUserInfo().getUserName();
            return n == null || n.isEmpty() ? null : n;
        });
    }

    /** 保存账号，再连IM（首页启动时的做法）；答用户名 */
    public static String signIn(UserRegisterResponce user) throws Exception {
        String name = saveUser(user);
        KsyunIMManager.getInstance(RuntimeEnvironment.getApplication()).randomConnectIM();
        // Connected means the IM manager reports a channel above 0.
        waitFor("IM已连接", () -> ImManager.getInstance().getCurrentChannel() > 0 ? true : null);
        return name;
    }

    /** 登录（与登录页成功后相同：存cookie和用户），返回openId */
    public static int login(String phone, String password) throws Exception {
        BaseResponse<UserLoginResponse> rsp = BaseParser.parseJsonObject(
                call(cb -> UserApi.doLogin("test", phone, password, cb)), UserLoginResponse.class);
        assertTrue(rsp.failMsg(), rsp.isSuccess());
        UserInfoManager.setCookie(rsp.getRspObject().getUserKey());
        UserInfoManager.setUserInfo(rsp.getRspObject());
        return rsp.getRspObject().OpenId;
    }

    /** 种子用户（密码 123456）登录 */
    public static int login(String phone) throws Exception {
        return login(phone, "123456");
    }

    // ---- 页面 ----

    /** 下一个被打开的页面的Intent，须是给定的路由 */
    public static Intent nextScreen(String route) throws Exception {
        // Takes the next started activity that Robolectric recorded, waiting until one appears.
        Intent intent = waitFor("打开 " + route, () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull(intent.getData());
        String uri = intent.getData().toString();
        assertTrue("打开的是 " + uri, uri.startsWith(route + "?") || uri.equals(route));
        return resolve(intent);
    }

    /** 没有指明页面的Intent（路由）交给接收它的页面 */
    public static Intent resolve(Intent intent) {
        // Route intents have no component, so the package manager picks the activity whose filter
        // takes the URI. Its class is then set so that open can check it and build it.
        if (intent.getComponent() == null) {
            ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            assertNotNull("没有页面接收 " + intent.getData(), ri);
            intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        return intent;
    }

    public static <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup takes the activity through creation up to a resumed, visible state.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        idle();
    }

    public static void click(Activity a, int id) {
        // performClick returns true only when a click listener handled the click, so a view
        // without one fails here.
        assertTrue(a.findViewById(id).performClick());
        idle();
    }

    public static void clickText(View root, String label) {
        TextView button = withText(root, label);
        assertNotNull("没有按钮 " + label, button);
        assertTrue(button.performClick());
        idle();
    }

    /** root 里（深度优先）第一个显示着 label 的 TextView；没有时 null */
    public static TextView withText(View root, String label) {
        // Only the view's own visibility is checked, not its parents'.
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE && label.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** 量一次、排一次版，让列表生成行 */
    public static void layout(View v) {
        // A fixed size of 1080 by 10000, tall enough for a list to bind many rows at once.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 10000);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Visible TextViews only, in depth-first order with parents before children.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
