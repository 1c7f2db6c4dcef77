/*
 * Drives the background services by hand. App start records InitService, which is run here and
 * must in turn record WorkerService, which stays running during the checks. With the main screen
 * open, a start page must be stored in the local database. Its image must then be written into the
 * start image directory, byte for byte equal to the server copy, and a user state report must
 * reach the server log. A fresh splash screen then shows that image, and the finally block stops
 * the worker even when a check fails.
 */
package com.ksyun.android.ddlive.service;

import static com.ksyun.android.ddlive.testutil.Helpers.serverLog;
import static com.ksyun.android.ddlive.testutil.Helpers.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ksyun.android.ddlive.AppStartTest;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.StartPageInfo;
import com.ksyun.android.ddlive.dao.OrmPersistManager;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.ui.enterance.view.SplashActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.utils.MediaUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/**
 * 后台任务：应用启动时请求的 InitService 和它启动的 WorkerService 运行；首页保存服务端列出的启动页，
 * 图片由 WorkerService 下载到本地，下次启动显示；首页打开心跳后，用户状态上报到服务端
 */
@RunWith(RobolectricTestRunner.class)
public class WorkerServiceTest {

    @Test
    public void startPageIsDownloadedAndShownOnNextStartAndStateIsReported() throws Exception {
        AppStartTest.devEnvironment();
        final Application app = RuntimeEnvironment.getApplication();

        // 客户端初始化时请求启动的 InitService，以及它启动的 WorkerService
        Intent init = shadowOf(app).getNextStartedService();
        // Robolectric records started services instead of running them, so the first recorded
        // start is read here and run by hand.
        assertEquals(InitService.class.getName(), init.getComponent().getClassName());
        run(InitService.class, init);
        // WorkerService is recorded only once InitService has done its work, which can take
        // main-thread time, hence the wait.
        Intent work = waitFor("WorkerService", () -> shadowOf(app).getNextStartedService());
        assertEquals(WorkerService.class.getName(), work.getComponent().getClassName());
        // Kept as a controller so the finally block can destroy it.
        ServiceController<WorkerService> worker = run(WorkerService.class, work);
        try {
            // 第一次启动没有启动页；首页保存服务端列出的启动页并交给 WorkerService 下载
            AppStartTest.launch(LiveMainActivity.class);
            // Polls the database until at least one start page is stored and keeps the first.
            StartPageInfo page = waitFor("保存启动页", () -> {
                List<StartPageInfo> stored = OrmPersistManager.getInstance(app).readObjects(StartPageInfo.class);
                return stored.isEmpty() ? null : stored.get(0);
            });
            final File local = new File(page.getLocalImagePath());
            assertEquals(MediaUtil.getStartImageDir(), local.getParent());
            // A non-empty file only shows that writing has begun.
            waitFor("下载启动页图片", () -> local.length() > 0 ? true : null);
            try (InputStream in = new URL(page.getImageUrl()).openStream()) {
                // Gives the download time to finish before the two byte arrays are compared; the
                // server copy is fetched fresh from the image URL.
                Thread.sleep(200);
                assertArrayEquals(in.readAllBytes(), Files.readAllBytes(local.toPath()));
            }

            // 首页延迟打开的心跳：用户状态上报到服务端
            waitFor("上报用户状态", () -> serverLog().contains("/userstate/reportuserstate") ? true : null);

            // 下次启动：启动页显示下载的图片
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            final ImageView ad = (ImageView) splash.findViewById(R.id.ad_image);
            assertEquals(View.VISIBLE, ad.getVisibility());
            assertEquals(View.VISIBLE, splash.findViewById(R.id.tv_skip_adv).getVisibility());
            // The image view is visible at once, but its drawable appears only after the image has
            // loaded.
            waitFor("启动页图片", () -> ad.getDrawable());
        } finally {
            // Runs whether or not the checks passed, posting EventStartService(false) before the
            // worker is destroyed.
            EventBus.getDefault().post(new KsyunEventBus.EventStartService(false));
            worker.destroy();
        }
    }

    private static <T extends Service> ServiceController<T> run(Class<T> service, Intent intent) {
        // create calls onCreate, and startCommand(0, 1) delivers onStartCommand with no flags and
        // start id 1, as a single system start would.
        return Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }
}
