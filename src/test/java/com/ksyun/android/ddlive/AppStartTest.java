package com.ksyun.android.ddlive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.testutil.Helpers;
import com.ksyun.android.ddlive.ui.enterance.view.SplashActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.RecommendFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
                String rows = rows(list).toString();
                return rows.contains("小雨的直播") && rows.contains("阿杰的直播");
            }
        });
        System.out.println("[start] main page loaded:");
        print(main);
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
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(screen);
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
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        if (intent == null) {
            Thread.sleep(20);
            return null;
        }
        if (intent.getComponent() == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            assertNotNull("no screen for " + intent, ri);
            intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        if (!app.getPackageName().equals(intent.getComponent().getPackageName())) {
            System.out.println("[start] (system screen not opened: " + intent.getComponent().getClassName() + ")");
            return null;
        }
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** 启动的节奏：每步让主线程走 20 毫秒 */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        Helpers.waitFor(Helpers.TIMEOUT, 20, "条件", () -> condition.call() ? true : null);
        idle();
    }

    /** 执行主线程已到期的任务，并让界面按真实时间走一帧（布局、动画） */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    public static RecyclerView recommendList(FragmentActivity main) throws Exception {
        final RecommendFragment[] found = new RecommendFragment[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = find(main.getSupportFragmentManager().getFragments(), RecommendFragment.class);
                return found[0] != null && found[0].getView() != null;
            }
        });
        return (RecyclerView) found[0].getView().findViewById(R.id.mRecycleView);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(List<Fragment> fragments, Class<T> c) {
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
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
