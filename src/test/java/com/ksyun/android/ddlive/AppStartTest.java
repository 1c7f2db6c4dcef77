/*
 * Robolectric tests that boot the app from its splash screen, follow each screen it starts until
 * the main page, and print the texts and list rows shown on each screen. startApp prepares the
 * environment and calls launch, which keeps building the next started activity through openNext.
 * waitFor and idle advance the main looper in 20 ms steps. The touch test sends down and up events
 * at view centres. Through reachable and hit, it asserts that each clickable control with an id
 * has a size, lies inside the window, and is the topmost clickable view under that point.
 */
package com.ksyun.android.ddlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.testutil.Helpers;
import com.ksyun.android.ddlive.ui.enterance.view.SplashActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.RecommendFragment;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.TabMainFragment;
import com.ksyun.android.ddlive.ui.widget.KsyunFragmentTabHost;
import com.ksyun.android.ddlive.ui.widget.PagerSlidingTabStrip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 启动：后端替代服务 + Robolectric 从清单的启动页 SplashActivity 运行App，打印所到的界面和界面上显示的内容。
 * README 的启动命令：mvn -B test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void freshInstallReachesMainPageWithRecommendedLives() throws Exception {
        LiveMainActivity main = startApp();
        // 首次启动没有cookie：以服务端新建的游客身份进入
        assertTrue(UserInfoManager.getUserInfo().getUserId() > 0);
        assertFalse(UserInfoManager.getCookie().isEmpty());

        final RecyclerView list = recommendList(main);
        // 服务端种子数据里正在直播的两位主播
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // rows binds every adapter position, so the check does not depend on which rows
                // fit on screen.
                String rows = rows(list).toString();
                return rows.contains("小雨的直播") && rows.contains("阿杰的直播");
            }
        });
        System.out.println("[start] main page loaded:");
        print(main);
    }

    /**
     * 360×740 dp 的手机上从启动起用手指点：顶部标签、搜索、排行、一场直播、底部"我的"和它的设置、开播。
     * 每到一屏，代码用到的按钮都须有大小、在屏幕内、手指点得到（没被别的盖住）。
     */
    @Test
    @Config(qualifiers = "w360dp-h740dp", shadows = {RealTabHost.class, RealTabSpec.class})
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhoneUserReachesEachScreenByTouch() throws Exception {
        LiveMainActivity main = startApp();
        final RecyclerView list = recommendList(main);
        // The list must first show its content before controls are checked, since rows added later
        // would change the layout.
        waitFor(() -> rows(list).toString().contains("小雨的直播"));
        checkControls(main);

        // The main tab's fragment is looked up by its tag "0"; its pager and tab strip are then
        // taken from that fragment's view.
        TabMainFragment tabMain = (TabMainFragment) main.getSupportFragmentManager().findFragmentByTag("0");
        ViewPager pager = (ViewPager) tabMain.getView().findViewById(R.id.fg_tab_main_vp);
        PagerSlidingTabStrip strip = (PagerSlidingTabStrip) tabMain.getView().findViewById(R.id.fg_tab_main_hs);
        // Each touch on a strip label must move the pager to the same index.
        touch(strip.getTextView(2));
        assertEquals(2, pager.getCurrentItem());
        touch(strip.getTextView(1));
        assertEquals(1, pager.getCurrentItem());

        // openNext builds each opened screen from the started intent, while main stays the source
        // of later touches; the player is opened from the row that recommendedRow scrolled into
        // view.
        touch(main.findViewById(R.id.fg_tab_main_search_iv));
        checkControls(opened(main, "SearchActivity"));
        touch(main.findViewById(R.id.fg_tab_main_ranklist_iv));
        checkControls(opened(main, "RankListActivity"));
        touch(recommendedRow(list, "小雨的直播"));
        checkControls(opened(main, "LivePlayerNewActivity"));

        touch(main.findViewById(R.id.live_main_start_live_sdv));
        checkControls(opened(main, "AnchorServiceActivity"));

        KsyunFragmentTabHost tabHost = (KsyunFragmentTabHost) main.findViewById(android.R.id.tabhost);
        // Touching the third child of the tab widget must select the tab tagged "1", whose page
        // holds the settings entry touched next.
        touch(tabHost.getTabWidget().getChildTabViewAt(2));
        assertEquals("1", tabHost.getCurrentTabTag());
        checkControls(main);
        touch(main.findViewById(R.id.ll_set_up));
        Activity setUp = opened(main, "MySetUpActivity");
        checkControls(setUp);
        touch(setUp.findViewById(R.id.exit_login_btn));
        // The exit confirmation is a dialog, so its own decor view is the root for both the checks
        // and the touch.
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        checkControls(confirm);
        touch(Helpers.withText(confirm, "确定"));
        checkControls(opened(setUp, "LoginNewActivity"));
    }

    /** Robolectric 的 TabHost 把标签直接加在 TabHost 上（盖住整页）；手机上标签在 TabWidget 里，这里让真的 TabHost 做 */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /**
     * With no shadow methods declared, TabSpec calls go to its real implementation, matching
     * RealTabHost.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** 点了之后打开的界面（类名以 name 结尾） */
    private static Activity opened(Activity from, String name) throws Exception {
        // openNext returns null while nothing has been started, so this keeps polling until a
        // screen opens.
        Activity next = Helpers.waitFor("打开 " + name, () -> openNext(from));
        // Compared by suffix because callers pass only the simple class name.
        assertTrue(next.getClass().getName(), next.getClass().getName().endsWith(name));
        print(next);
        return next;
    }

    /** 手指点 v 的中心（先查它有大小、在屏幕内、点得到） */
    private static void touch(View v) {
        assertNotNull("没有这个按钮", v);
        View root = v.getRootView();
        // 手指在界面停稳后才点：先让界面一帧帧走 1 秒。Robolectric 自己不画，而滚动要到 draw 时才前进、
        // 才算完；标签栏还在滚时，这一按只截停滚动，点不到标签
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            idle();
            root.draw(frame);
        }
        int[] at = reachable(v);
        // Both events share the down time t, and the up event is stamped 50 ms later, a short tap
        // rather than a long press.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        // Lets click handlers and any activity start run before the caller looks for the next
        // screen.
        idle();
    }

    /** 有大小、整个在窗口内，且窗口里这一点上接手指的正是 v（或它里面的）；返回它中心的坐标 */
    private static int[] reachable(View v) {
        // Label for assertion messages: the resource entry name when the view has an id, otherwise
        // its toString and its texts.
        String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v + " " + texts(v);
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        assertTrue(name + " 是 0 px", v.getWidth() > 0 && v.getHeight() > 0);
        assertTrue(name + " 在屏幕外 " + at[0] + "," + at[1], at[0] >= 0 && at[1] >= 0
                && at[0] + v.getWidth() <= root.getWidth() && at[1] + v.getHeight() <= root.getHeight());
        // Moves from the top-left that getLocationInWindow gives to the centre; for example, a
        // 100×40 view at (20, 300) is touched at (70, 320).
        at[0] += v.getWidth() / 2;
        at[1] += v.getHeight() / 2;
        View hit = hit(root, at[0], at[1]);
        // Walks up from the hit view; reaching v means v or one of its descendants takes the
        // touch. If hit is null, or the walk runs out of View parents first, the view counts as
        // covered and the assertion fails.
        for (View p = hit; p != v; p = (View) p.getParent()) {
            assertTrue(name + " 被盖住，手指点到 " + hit, p != null && p.getParent() instanceof View);
        }
        return at;
    }

    /** 手指落在 (x, y) 时接它的视图：从最上层的子视图往下找可点的 */
    private static View hit(View v, int x, int y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // A view that is not visible, or that does not contain the point, takes no touch, and
        // neither do its children.
        if (v.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) {
            return null;
        }
        if (v instanceof ViewGroup) {
            List<View> children = new ArrayList<>();
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Inserting at the front reverses draw order, so the last-drawn child comes first;
                // the stable sort then puts higher Z first and keeps that order for ties.
                children.add(0, ((ViewGroup) v).getChildAt(i));
            }
            children.sort((a, b) -> Float.compare(b.getZ(), a.getZ()));
            for (View child : children) {
                View found = hit(child, x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        // When no child takes the point, the view takes it only if it is clickable or
        // long-clickable; otherwise null sends the parent on to its next child.
        return v.isClickable() || v.isLongClickable() ? v : null;
    }

    /** 界面上代码挂了点击的按钮（列表、翻页、滚动里的除外）都点得到 */
    private static void checkControls(Activity screen) {
        checkControls(screen.getWindow().getDecorView());
    }

    private static void checkControls(View root) {
        idle();
        checkTree(root);
    }

    private static void checkTree(View v) {
        // Scrolling containers and their contents are skipped, because their items can lie partly
        // off screen, which reachable would reject.
        if (v.getVisibility() != View.VISIBLE || v instanceof RecyclerView || v instanceof AbsListView
                || v instanceof ViewPager || v instanceof ScrollView || v instanceof HorizontalScrollView) {
            return;
        }
        // Only views with an id and a click listener count as controls, and each must pass
        // reachable or the test fails.
        if (v.getId() > 0 && v.hasOnClickListeners()) {
            reachable(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                checkTree(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /**
     * 启动后端替代服务，设开发环境（AppConfigActivity 保存的 ENV_TYPE=2，按启动时的读法生效），
     * 从 SplashActivity 一路打开所启动的界面，直到首页 LiveMainActivity。
     */
    public static LiveMainActivity startApp() throws Exception {
        devEnvironment();
        return (LiveMainActivity) launch(LiveMainActivity.class);
    }

    /** 后端替代服务 + 开发环境；启动页要的权限已给 */
    public static void devEnvironment() {
        Application app = Helpers.devServer();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** 从 SplashActivity 起依次打开所启动的界面，直到 until 类的界面 */
    public static Activity launch(Class<? extends Activity> until) throws Exception {
        // setup() carries the splash screen through create, start and resume; later screens come
        // only from intents that it or its successors start.
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(screen);
        // A 30 s wall-clock cap; each openNext that finds nothing sleeps 20 ms, so the loop polls
        // rather than spins.
        long deadline = System.currentTimeMillis() + 30000;
        while (!until.isInstance(screen)) {
            assertTrue(until.getSimpleName() + " not reached, last screen " + screen.getClass().getName(),
                    System.currentTimeMillis() < deadline);
            Activity next = openNext(screen);
            if (next != null) {
                screen = next;
                print(screen);
            }
        }
        return screen;
    }

    /**
     * 打开 from（或应用）最近启动的、属于本App的界面；没有时等一会儿返回 null
     */
    @SuppressWarnings("unchecked")
    public static Activity openNext(Activity from) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        idle();
        // Intents started from the activity are checked first, then those started from the
        // application context.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        if (intent == null) {
            Thread.sleep(20);
            return null;
        }
        // An implicit intent is resolved through the package manager to a concrete class before
        // the package check.
        if (intent.getComponent() == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            assertNotNull("no screen for " + intent, ri);
            intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        // Intents aimed at other packages are consumed and logged but not opened; the null lets
        // launch keep waiting for the app's own next screen.
        if (!app.getPackageName().equals(intent.getComponent().getPackageName())) {
            System.out.println("[start] (system screen not opened: " + intent.getComponent().getClassName() + ")");
            return null;
        }
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Passing the intent keeps its extras available to the new activity.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** 启动的节奏：每步让主线程走 20 毫秒 */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // A false from the condition becomes null, the value that keeps polling going here, with
        // 20 ms between polls.
        Helpers.waitFor(Helpers.TIMEOUT, 20, "条件", () -> condition.call() ? true : null);
        idle();
    }

    /** 执行主线程已到期的任务，并让界面按真实时间走一帧（布局、动画） */
    public static void idle() {
        // idleFor advances the paused main looper's clock by 20 ms and runs the tasks due by then,
        // so repeated calls move UI time forward step by step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    public static RecyclerView recommendList(FragmentActivity main) throws Exception {
        // A one-element array lets the anonymous Callable store the fragment it found.
        final RecommendFragment[] found = new RecommendFragment[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = find(main.getSupportFragmentManager().getFragments(), RecommendFragment.class);
                // Waits until the fragment exists and its view has been created, since
                // findViewById needs that view.
                return found[0] != null && found[0].getView() != null;
            }
        });
        return (RecyclerView) found[0].getView().findViewById(R.id.mRecycleView);
    }

    /** 推荐列表里显示 title 的那一行：像用户一样先把它滚进屏幕 */
    public static View recommendedRow(RecyclerView list, String title) throws Exception {
        return Helpers.waitFor("推荐里" + title, () -> {
            List<List<String>> rows = rows(list);
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).contains(title)) {
                    // Scrolling to a matching adapter position brings its row on screen; a later
                    // match overrides an earlier one.
                    list.scrollToPosition(i);
                }
            }
            idle();
            // Only attached children are searched, so the returned row is a real on-screen view
            // that touch can hit; null means try again.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(title)) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(List<Fragment> fragments, Class<T> c) {
        // Depth-first: a fragment of type c is returned before its children are searched, and only
        // added fragments have their child managers searched.
        for (Fragment f : fragments) {
            if (c.isInstance(f)) {
                return (T) f;
            }
            if (f != null && f.isAdded()) {
                T inner = find(f.getChildFragmentManager().getFragments(), c);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** 打印界面名和它显示的文字、列表条数 */
    public static void print(Activity screen) {
        idle();
        System.out.println("[start] screen " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        System.out.println("[start]   shows: " + texts(root));
        printLists(root);
    }

    private static void printLists(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // A RecyclerView with an adapter is printed from that adapter instead of from its attached
        // children.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            System.out.println("[start]   list " + v.getResources().getResourceEntryName(v.getId()) + ": "
                    + ((RecyclerView) v).getAdapter().getItemCount() + " rows " + rows((RecyclerView) v));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printLists(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** 列表每一行显示的文字（按适配器逐行建立并绑定，不受屏幕高度限制） */
    @SuppressWarnings("unchecked")
    public static List<List<String>> rows(RecyclerView list) {
        List<List<String>> out = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Each position gets a fresh holder that is created and bound outside the view's
            // recycling, so off-screen rows are included; for example, 12 items give 12 lists even
            // when only 5 are visible.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(texts(holder.itemView));
        }
        return out;
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with text contributes that text and is not descended into; an empty one adds
        // nothing, and invisible subtrees are skipped.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
