/*
 * A long-running started service that sends periodic user-state heartbeats and handles download
 * and unzip requests posted over EventBus. onCreate builds a three-thread pool, submits the
 * heartbeat loop and registers for events; onDestroy unregisters, stops the loop and releases both
 * download managers. Main-thread handlers update the shared volatile fields userState, roomInfo,
 * pushStreamStatus and liveEventType. The loop reads these to pick its sleep interval and fill
 * each request, and some stream-status events trigger an immediate report. Zip gift downloads pass
 * through the UnzipEvent handler before GiftLoadingEvent is posted.
 */
package com.ksyun.android.ddlive.service;

import bolts.Continuation;
import bolts.Task;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.ksyun.android.ddlive.AppConfig;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.business.RoomInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.request.ReportUserStateReq;
import com.ksyun.android.ddlive.bean.protocol.request.ReportUserStateReqBuilder;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.ReportUserStateRsp;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.im.KsyunIMManager;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UniversalApi;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.utils.FileUtil;
import com.ksyun.android.ddlive.utils.NetworkUtil;
import com.ksyun.android.ddlive.utils.PlayerLogClient;
import com.ksyun.android.ddlive.utils.Utils;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 后台长时任务Service
 * 心跳上报、下载、解压等服务
 */
public class WorkerService extends Service {

    /**
     * Created in onCreate with three core and three maximum threads and an unbounded queue. The
     * heartbeat loop holds one of these threads until running is cleared.
     */
    private ThreadPoolExecutor executor = null;

    /**
     * Cleared by stop() so the heartbeat loop exits at its next check; volatile because the loop
     * reads it from a pool thread.
     */
    private volatile boolean running = true;

    /**
     * Starts at 1 and is written by logout (-1) and room enter/leave events. The loop reads it: 2
     * and 1 select room-based intervals, and any other value gives 30 seconds.
     */
    private volatile int userState = 1;//最后一次的对房间的状态

    //用户有关房间的有关信息（当下分点播和直播）
    private volatile RoomInfo roomInfo = null;

    private UserApi userApi = new UserApi();

    private UniversalApi universalApi = new UniversalApi();

    /**
     * Static, so its value is shared by every instance in the process. EventStartService toggles
     * it, and both the loop and reportHeartBeat check it, so while it is false nothing is
     * reported.
     */
    private static AtomicBoolean heartBeatRunning = new AtomicBoolean(false);

    /**
     * Handles downloads from DownloadCreateEvent; its isDownloading check lets the handler skip a
     * URL that is already in progress.
     */
    private DownloadManager downloadManager = new DownloadManager(3);

    //礼物下载专用
    private DownloadManager giftDownloadManager = new DownloadManager(3);

    /**
     * Last stored push-stream status. Only statuses 0, 3, 4 and the default branch store it, so
     * events with status 1 or 2 leave the previous value for the loop.
     */
    private volatile int pushStreamStatus = 0;//推流状态

    /**
     * Overwritten by every EventPushStreamStatus and sent in immediate reports; the periodic loop
     * sends 0 instead.
     */
    private volatile int liveEventType = 0;//直播事件类型，默认0表示没有事件上报

    /**
     * shutdown does not interrupt the running loop task, so the loop ends only when it next reads
     * running, which can be after its current sleep finishes.
     */
    public void stop() {
        running = false;
        executor.shutdown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; returning null means clients cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The pool must exist before startHeartBeatThread submits to it on the next line.
        executor = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());

        startHeartBeatThread();

        // Registration comes after the pool and loop are set up, so handlers never see a null
        // executor.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops new events from reaching handlers whose download managers are
        // released below.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        stop();
        downloadManager.release();
        giftDownloadManager.release();
    }


    /**
     * BACKGROUND mode keeps this handler off the main thread while it builds and queues the
     * request.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(final KsyunEventBus.DownloadCreateEvent downloadCreateEvent) {
        LogUtil.d("WorkerService", "\u4e0b\u8f7d\u5730\u5740:" + downloadCreateEvent.getDownloadUrl());
        // A URL that downloadManager is already downloading is only logged, so repeated events for
        // one URL do not queue a second request.
        if (downloadManager.isDownloading(downloadCreateEvent.getDownloadUrl())) {
            LogUtil.d("WorkerService", "WorkerService->onEvent:\u4efb\u52a1\u4e0b\u8f7d\u4e2d");
        } else {
            if (!TextUtils.isEmpty(downloadCreateEvent.getDownloadUrl())) {
                final DownloadRequest request;
                //将事件中的网络类型转换为下载库使用的取值
                int networkType = 0;
                // Event value 1 maps to 2 and 2 maps to 1, and any other value leaves 0; for
                // example, an event with network type 2 reaches the library as 1.
                if (1 == downloadCreateEvent.getNetworkTypes()) {
                    networkType = 2;
                } else if (2 == downloadCreateEvent.getNetworkTypes()) {
                    networkType = 1;
                }
                // The event's id is narrowed to int by the cast. The callbacks only log, so
                // nothing is posted back when a general download finishes or fails.
                request = new DownloadRequest()
                        .setDownloadId((int) downloadCreateEvent.getDownloadId())
                        .setUrl(downloadCreateEvent.getDownloadUrl())
                        .setDestFilePath(downloadCreateEvent.getSavePath())
                        .setAllowedNetworkTypes(getApplicationContext(), networkType)
                        .setDownloadCallback(new DownloadCallback() {
                            @Override
                            public void onFailure(int downloadId, int statusCode, String errMsg) {
                                LogUtil.d("WorkerService", "\u4e0b\u8f7d\u5931\u8d25\uff1a" + errMsg);
                            }

                            @Override
                            public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
                            }

                            @Override
                            public void onRetry(int downloadId) {
                            }

                            @Override
                            public void onStart(int downloadId, long totalBytes) {

                            }

                            @Override
                            public void onSuccess(int downloadId, String filePath) {
                                LogUtil.d("WorkerService", "\u4e0b\u8f7d\u6210\u529f\uff1a" + downloadId);
                            }
                        });
                downloadManager.add(request);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(final KsyunEventBus.DownloadGiftEvent downloadGiftEvent) {
        LogUtil.d("GIFT", "WorkerService->onEvent:\u793c\u7269\u4e0b\u8f7d\u5730\u5740:" + downloadGiftEvent.getDownloadUrl());
        // Empty URLs are dropped without posting any event; unlike the general handler, no
        // in-progress check is made before adding.
        if (!TextUtils.isEmpty(downloadGiftEvent.getDownloadUrl())) {
            DownloadRequest request = new DownloadRequest()
                    .setDownloadId((int) downloadGiftEvent.getDownloadId())
                    .setUrl(downloadGiftEvent.getDownloadUrl())
                    .setDestFilePath(downloadGiftEvent.getGiftSavePath())
                    .setRetryTime(2)
                    .setDownloadCallback(new DownloadCallback() {
                        @Override
                        public void onFailure(int downloadId, int statusCode, String errMsg) {
                            LogUtil.d("GIFT", "WorkerService->onFailure:" + downloadGiftEvent.getDownloadUrl() + " ," + errMsg);
                            // Failure posts the same GiftLoadingEvent as a finished non-zip
                            // download, so listeners get the id in either case.
                            EventBus.getDefault().post(new KsyunEventBus.GiftLoadingEvent(101, 1, downloadId));
                        }

                        @Override
                        public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
                        }

                        @Override
                        public void onRetry(int downloadId) {
                            LogUtil.d("GIFT", "WorkerService->onPlayRetry:" + downloadId);
                        }

                        @Override
                        public void onStart(int downloadId, long totalBytes) {
                        }

                        @Override
                        public void onSuccess(int downloadId, String filePath) {
                            LogUtil.d("GIFT", "WorkerService->onSuccess:" + filePath);
                            // Zip files are not reported here; they are handed to the UnzipEvent
                            // handler, which posts GiftLoadingEvent after extraction ends.
                            if (FileUtil.isZipFile(filePath)) {
                                LogUtil.d("GIFT", "WorkerService->onSuccess: " + downloadGiftEvent.getDownloadUrl() + ", Zip\u5305\u4e0b\u8f7d\u5b8c\u6210\uff0c\u51c6\u5907\u89e3\u538b" + downloadId);
                                EventBus.getDefault().post(new KsyunEventBus.UnzipEvent(filePath, FileUtil.getUnZipFilePath(filePath), downloadId));
                            }else {
                                EventBus.getDefault().post(new KsyunEventBus.GiftLoadingEvent(101, 1, downloadId));
                            }
                        }
                    });
            // Only type 2 gifts whose URL lacks ".png" get HIGH priority. For example, type 2 with
            // a .zip URL is HIGH, while type 2 with a .png URL, or any other type, is LOW.
            if (downloadGiftEvent.getGiftType() == 2 && !downloadGiftEvent.getDownloadUrl().contains(".png")) {
                request.setPriority(DownloadRequest.Priority.HIGH);
            } else {
                request.setPriority(DownloadRequest.Priority.LOW);
            }
            // Gifts use their own manager, so downloadManager.isDownloading never sees
            // these downloads.
            giftDownloadManager.add(request);
        }
    }

    /**
     * 退出登录，更新用户状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KsyunEventBus.EventLogout eventLogout) {
        // A value of -1 falls into the loop's final branch, so any later periodic reports use the
        // 30-second interval.
        userState = -1;
    }

    /**
     * MAIN mode runs this handler, including the network-type lookups and request building, on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KsyunEventBus.EventPushStreamStatus eventPushStreamStatus) {
        // Stored before the switch so that every report built below carries the new event type.
        liveEventType = eventPushStreamStatus.liveEventType;
        switch (eventPushStreamStatus.status) {
            case -1://初始状态
                break;
            case 0: //失败状态，不做上报
                pushStreamStatus = eventPushStreamStatus.status;
                break;
            case 1: //直播状态立即上报状态
                // Status 1 is reported at once with the event's own status, but pushStreamStatus
                // is not updated, so the loop keeps sending the previously stored value.
                ReportUserStateReq reportUserStateReq = new ReportUserStateReqBuilder()
                        .setUserState(userState)
                        .setRoomId(roomInfo == null ? 0 : roomInfo.getRoomId())
                        .setPushStreamStat(eventPushStreamStatus.status)
                        .setPushStreamUrl(eventPushStreamStatus.pushUrl)
                        .setLiveEventType(liveEventType)
                        .setNetworkType(NetworkUtil.GetNetworkType(getApplicationContext()).getType())
                        .setNetworkStandard(NetworkUtil.GetNetworkType(getApplicationContext()).getStandard())
                        .setClientTimestamp(System.currentTimeMillis())
                        .createReportUserStateReq();
                reportHeartBeat(reportUserStateReq);
                break;
            case 2://直播停止状态
                // Status 2 likewise sends an immediate report without storing the status.
                ReportUserStateReq reportUserStateReqStop = new ReportUserStateReqBuilder()
                        .setUserState(userState)
                        .setRoomId(roomInfo == null ? 0 : roomInfo.getRoomId())
                        .setPushStreamStat(eventPushStreamStatus.status)
                        .setPushStreamUrl(eventPushStreamStatus.pushUrl)
                        .setLiveEventType(liveEventType)
                        .setNetworkType(NetworkUtil.GetNetworkType(getApplicationContext()).getType())
                        .setNetworkStandard(NetworkUtil.GetNetworkType(getApplicationContext()).getStandard())
                        .setClientTimestamp(System.currentTimeMillis())
                        .createReportUserStateReq();
                reportHeartBeat(reportUserStateReqStop);

                break;
            case 3: //推流空闲中，中断时
            case 4: //结束时
                pushStreamStatus = eventPushStreamStatus.status;
                break;

            default://直播事件
                // Any status not listed is stored first and then sent, so this report and later
                // loop reports carry the same value.
                pushStreamStatus = eventPushStreamStatus.status;
                ReportUserStateReq reportUserStateReqDefault = new ReportUserStateReqBuilder()
                        .setUserState(userState)
                        .setRoomId(roomInfo == null ? 0 : roomInfo.getRoomId())
                        .setPushStreamStat(pushStreamStatus)
                        .setPushStreamUrl(eventPushStreamStatus.pushUrl)
                        .setLiveEventType(liveEventType)
                        .setNetworkType(NetworkUtil.GetNetworkType(getApplicationContext()).getType())
                        .setNetworkStandard(NetworkUtil.GetNetworkType(getApplicationContext()).getStandard())
                        .setClientTimestamp(System.currentTimeMillis())
                        .createReportUserStateReq();
                reportHeartBeat(reportUserStateReqDefault);
                break;
        }

        // This switch runs after the status switch, so event types 1 and 2 add a second report.
        // For example, status 1 with liveEventType 2 sends two requests, while status 3 with type
        // 2 sends one.
        switch (eventPushStreamStatus.liveEventType) {//需要立即上报的直播事件
            case 1://推流断开链接次数
            case 2://网络不好
                //立即上报事件一次
                //上报自己的正在直播的状态
                ReportUserStateReq reportLiveEvent = new ReportUserStateReqBuilder()
                        .setUserState(userState)
                        .setRoomId(roomInfo == null ? 0 : roomInfo.getRoomId())
                        .setPushStreamStat(pushStreamStatus)
                        .setPushStreamUrl(eventPushStreamStatus.pushUrl)
                        .setLiveEventType(liveEventType)
                        .setNetworkType(NetworkUtil.GetNetworkType(getApplicationContext()).getType())
                        .setNetworkStandard(NetworkUtil.GetNetworkType(getApplicationContext()).getStandard())
                        .setClientTimestamp(System.currentTimeMillis())
                        .createReportUserStateReq();
                reportHeartBeat(reportLiveEvent);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KsyunEventBus.EventRoomEnterLeftMessage eventRoomEnterLeftMessage) {
        // Sets the room state used by the loop and by immediate reports; a null roomInfo makes
        // reports send room id 0.
        userState = eventRoomEnterLeftMessage.userState;
        roomInfo = eventRoomEnterLeftMessage.roomInfo;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KsyunEventBus.EventStartService eventStartService) {
        if (eventStartService.ifStart) {
            LogUtil.d("WorkerService", "startHeartBeat");
            // compareAndSet changes the flag only when it differs, so repeated start or stop
            // events have no further effect.
            heartBeatRunning.compareAndSet(false, true);
        } else {
            LogUtil.d("WorkerService", "stopHeartBeat");
            heartBeatRunning.compareAndSet(true, false);
        }
    }

    /**
     * 上报心跳状态到服务器
     *
     * @param reportUserStateReq -- 心跳包
     */
    private void reportHeartBeat(final ReportUserStateReq reportUserStateReq) {
        // Every report, periodic or immediate, is dropped while the heartbeat flag is false.
        if (heartBeatRunning.get()) {
            KsyLog.d("WorkerService", "reportHeartBeat:" + AppConfig.getInstance().getBuildTime());
            // A build time that is zero or negative triggers getOpenUidByToken with a null
            // argument before sending; the report is sent in either case.
            if (AppConfig.getInstance().getBuildTime() <= 0) {
                UserInfoManager.getOpenUidByToken(null);
            }
            UserApi.reportUserStatus("default_tag", reportUserStateReq, new JsonResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    BaseResponse<ReportUserStateRsp> baseResponse = BaseParser.parseJsonObject(response, ReportUserStateRsp.class);
                    KsyLog.d("WorkerService", response.toString());

                    // Only a successful response whose RoomLiveType is 2 is broadcast as
                    // EventReportHeartBeatResponse; other responses are only logged.
                    if (baseResponse.isSuccess()
                            && baseResponse.getRspObject() != null
                            && baseResponse.getRspObject().RoomLiveType == 2) {

                        KsyLog.d("WorkerService", "WorkService - reportHeartBeat - onSuccess - ENUM_ROOM_NO_LIVE");
                        EventBus.getDefault().post(new KsyunEventBus.EventReportHeartBeatResponse(baseResponse.getRspObject()));
                    }
                    KsyLog.d("WorkerService", "report user state success");
                }

                @Override
                public void onFailure(ApiError error) {
                    KsyLog.d("WorkerService", "report user state failed");
                }
            });
        }
    }

    /**
     * Submitted once from onCreate; this class submits no other tasks to the pool.
     */
    private void startHeartBeatThread() {
        executor.execute(new Runnable() {
            @Override
            public void run() {

                // The loop ends only when running is cleared; while heartBeatRunning is false each
                // pass skips the whole body.
                while (true && running) {

                    if (heartBeatRunning.get()) {
                        try {
                            long sleepTime;
                            // In a room (state 2) the in-room interval is the default, replaced by
                            // the live interval for stream statuses 1, 3 and 4 and by the
                            // out-of-room interval for status 2. Values are seconds multiplied by
                            // 1000 for sleep; for example, state 2 with status 0 uses
                            // heart_beat_inroom_interval.
                            if (userState == 2) {

                                sleepTime = GlobalInfo.heart_beat_inroom_interval * 1000;
                                switch (pushStreamStatus) {

                                    case 1://直播状态的正在上报
                                    case 3://空闲状态上报
                                    case 4:
                                        sleepTime = GlobalInfo.ENUM_GLOBAL_HEARTBEAT_LIVE * 1000;
                                        break;
                                    case 2:
                                        sleepTime = GlobalInfo.heart_beat_outroom_interval * 1000;
                                        break;
                                }

                            } else if (userState == 1) {
                                sleepTime = GlobalInfo.heart_beat_outroom_interval * 1000;
                            } else {
                                // Covers logout (-1) and any other state.
                                sleepTime = 30000;
                            }

                            LogUtil.d("LogUtil", "sleep time = " + sleepTime);
                            // Without a cookie nothing is sent but the loop still sleeps. The flag
                            // is checked again because an event can clear it after the outer
                            // check.
                            if (!Utils.isEmpty(UserInfoManager.getCookie()) && heartBeatRunning.get()) {
                                LogUtil.d("WorkerService", "report user state :" + userState);


                                // Unlike the immediate reports, this one takes the stream URL from
                                // roomInfo and fixes the event type at 0.
                                ReportUserStateReq reportUserStateReq = new ReportUserStateReqBuilder()
                                        .setUserState(userState)
                                        .setRoomId(roomInfo == null ? 0 : roomInfo.getRoomId())
                                        .setPushStreamStat(pushStreamStatus)
                                        .setLiveEventType(0)//默认0发送
                                        .setPushStreamUrl(roomInfo == null ? null : roomInfo.getUrl())
                                        .setNetworkType(NetworkUtil.GetNetworkType(getApplicationContext()).getType())
                                        .setNetworkStandard(NetworkUtil.GetNetworkType(getApplicationContext()).getStandard())
                                        .setClientTimestamp(System.currentTimeMillis())
                                        .createReportUserStateReq();

                                //检测心跳包是否需要汇报数据
                                PlayerLogClient.getInstance().beforeHeartbeatSendReport();
                                KsyunIMManager.getInstance(KsyunLiveClient.sApplicationContext).beforeHeartbeatSendReport();

                                // Player records and IM status lists are attached after the
                                // before-hooks. The after-hooks run once reportHeartBeat returns,
                                // including when the flag made it send nothing.
                                reportUserStateReq.setPlayEventList(PlayerLogClient.getInstance().generateRecordList());
                                reportUserStateReq.setClientIMStatusList(KsyunIMManager.getInstance(KsyunLiveClient.sApplicationContext).generateImStatusList());

                                reportHeartBeat(reportUserStateReq);
                                //检测心跳包是否需要汇报数据
                                PlayerLogClient.getInstance().afterHeartbeatSendReport();
                                KsyunIMManager.getInstance(KsyunLiveClient.sApplicationContext).afterHeartbeatSendReport();
                            }

                            // An interrupt is only printed; the loop then goes on to its next pass
                            // without finishing the sleep.
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(final KsyunEventBus.UnzipEvent unzipEvent) {
        try {
            KsyLog.e("GIFT", "WorkerService->onSuccess: Zip\u5305\u5f00\u59cb\u89e3\u538b");
            // Deleting any earlier extraction folder runs as a Bolts background task, and
            // continueWith then unzips. The continuation runs even if the first task threw,
            // because it never checks the task's result.
            Task.callInBackground(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    if (FileUtil.exists(unzipEvent.unzipFolderUrl)) {
                        KsyLog.i("GIFT", "WorkerService->onSuccess: \u4e4b\u524d\u5b58\u5728\u89e3\u538b\u6587\u4ef6\u5939\uff0c\u5f00\u59cb\u5220\u9664");
                        FileUtil.delete(unzipEvent.unzipFolderUrl);
                        KsyLog.i("GIFT", "WorkerService->onSuccess: \u4e4b\u524d\u5b58\u5728\u89e3\u538b\u6587\u4ef6\u5939\uff0c\u5220\u9664\u6210\u529f");
                    }
                    return true;
                }
            }).continueWith(new Continuation<Boolean, Void>() {
                @Override
                public Void then(Task<Boolean> task) throws Exception {
                    try {
                        FileUtil.unzipFile(new File(unzipEvent.zipFilePath), new File(unzipEvent.unzipFolderUrl), unzipEvent.downloadId);
                        KsyLog.e("GIFT", "WorkerService->onSuccess: Zip\u5305\u89e3\u538b\u5b8c\u6210");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Same event as a finished non-zip gift download, posted only after
                    // extraction has finished or failed.
                    EventBus.getDefault().post(new KsyunEventBus.GiftLoadingEvent(101, 1, unzipEvent.downloadId));
                    return null;
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while scheduling the tasks reach this catch; errors inside
            // the tasks stay in the task chain.
            e.printStackTrace();
        }
    }
}
