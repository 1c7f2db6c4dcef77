/*
 * Wraps a KSYRtcStreamer to run a video call inside an Activity: camera preview, a draggable
 * picture-in-picture sub-screen, watermarks, and call signalling through the streamer's RTC
 * client. init must run first, because it creates the streamer and, through setUpStreamer, applies
 * the CallConfiguration, orientation handling, listeners and the touch helper. registerCallEvent
 * then sends the token, registers with the RTC service and routes RTC events and errors to the
 * CallEvent and ErrorEvent callbacks, keeping the mIsRegisted and mIsConnected flags current. The
 * lifecycle calls pause and resume the preview, and release tears everything down only once,
 * guarded by mIsReleased.
 */
package com.telvirel.rtclib.main.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.widget.Toast;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.STRtcTokenInfo;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.ui.widget.CameraHintView;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.ksyun.media.rtc.kit.KSYRtcStreamer;
import com.ksyun.media.rtc.kit.RTCClient;
import com.ksyun.media.streamer.capture.camera.CameraTouchHelper;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.telvirel.rtclib.main.bean.CallConfiguration;
import com.telvirel.rtclib.main.listener.CallEvent;
import com.telvirel.rtclib.main.listener.ErrorEvent;
import com.telvirel.rtclib.main.listener.IRtcManager;

public class KsyunRtcManager implements IRtcManager {

    /**
     * Request code sent with the camera, audio and storage permission request in
     * startCameraPreviewWithPermCheck.
     */
    private static final int PERMISSION_REQUEST_CAMERA_AUDIOREC = 1;
    /**
     * Must be an Activity: the rotation lookup, setRequestedOrientation and the permission request
     * all cast it, and any other Context throws ClassCastException.
     */
    private Context mApplicationContext;
    private CallEvent mCallEvent;
    private ErrorEvent mErrorEvent;
    /**
     * True when the display is turned 90 or 270 degrees; showWaterMark uses it to pick between its
     * two layouts.
     */
    private boolean mIsLandscape;
    private GLSurfaceView mCameraPreviewView;
    private CameraHintView mCameraHintView;
    private KSYRtcStreamer mStreamer;
    private CallConfiguration callConfiguration;
    private String mLogoPath = "file:///sdcard/test.png";
    /**
     * Set and cleared by the RTC started and stopped events; it gates sub-screen taps and drags,
     * and tells release whether a call must be stopped.
     */
    private boolean mIsConnected;
    /**
     * Set by the registered event; release calls unRegisterRTC only while this is true.
     */
    private boolean mIsRegisted;
    private OrientationEventListener mOrientationEventListener;
    private int mLastRotation;
    /**
     * Kept as the inverse of the streamer's mute state so that switchVoice knows which way to
     * toggle.
     */
    private boolean mIsVoiceOn = true;
    /**
     * Makes release run only once and turns onPause and onResume into no-ops after release; init
     * clears it when it creates a new streamer.
     */
    private boolean mIsReleased;
    /**
     * View coordinates of ACTION_DOWN, the fixed origin for the drag threshold; they are not
     * updated during ACTION_MOVE.
     */
    private float mLastX, mLastY;
    /**
     * Raw screen coordinates of the latest event, which updateSubPosition uses to place the
     * sub-screen under the finger.
     */
    private float mLastRawX, mLastRawY;
    /**
     * Finger offset from the sub-screen's top-left corner at ACTION_DOWN; zero means the gesture
     * did not start inside the sub-screen.
     */
    private float mSubTouchStartX, mSubTouchStartY;
    private float mSubMaxX = 0, mSubMaxY = 0;
    private boolean mIsSubMoved = false;
    /**
     * Pixels the finger must travel from the down point on either axis before a drag starts, so a
     * small jitter still counts as a tap.
     */
    private int SUB_TOUCH_MOVE_MARGIN = 30;
    private CameraTouchHelper mCameraTouchHelper;
    /**
     * Forwarded by the CameraTouchHelper for every touch on the preview view: a drag that starts
     * inside the sub-screen moves it, and a tap on it swaps the main and sub screens.
     */
    private CameraTouchHelper.OnTouchListener mRTCSubScreenTouchListener = new CameraTouchHelper.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int x, y, l, t, r, b, width, height;
            boolean shouldMove;
            mLastRawX = event.getRawX();
            mLastRawY = event.getRawY();
            width = v.getWidth();
            height = v.getHeight();
            // The rect holds fractions of the view size: with a 1080x1920 view and left 0.58,
            // right 0.93, top 0.05, bottom 0.35, the sub-screen spans x 626..1004 and y 96..672,
            // so w is 378 and h is 576.
            RectF rtcSubScreenRect = mStreamer.getRTCSubScreenRect();
            l = (int) (width * rtcSubScreenRect.left);
            r = (int) (width * rtcSubScreenRect.right);
            t = (int) (height * rtcSubScreenRect.top);
            b = (int) (height * rtcSubScreenRect.bottom);
            int w = r - l;
            int h = b - t;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // isSubScreenArea returns false while no call is connected, so the start
                    // offsets stay zero and no drag can begin.
                    shouldMove = isSubScreenArea(event.getX(), event.getY(), l, r, t, b);
                    if (shouldMove) {
                        mSubTouchStartX = event.getX() - l;
                        mSubTouchStartY = event.getY() - t;
                        mLastX = event.getX();
                        mLastY = event.getY();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    x = (int) Math.abs(event.getX() - mLastX);
                    y = (int) Math.abs(event.getY() - mLastY);
                    // Non-zero offsets prove the gesture began inside the sub-screen; e.g. a move
                    // 40 px right of the down point passes the 30 px margin and repositions it.
                    if (mSubTouchStartX > 0 && mSubTouchStartY > 0
                            && (x > SUB_TOUCH_MOVE_MARGIN || y > SUB_TOUCH_MOVE_MARGIN)) {
                        mIsSubMoved = true;
                        updateSubPosition(width, height, w, h);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Only a touch that never became a drag and ends inside the sub-screen swaps
                    // the main and sub screens.
                    if (!mIsSubMoved) {
                        if (isSubScreenArea(event.getX(), event.getY(), l, r, t, b))
                            mStreamer.switchRTCMainScreen();
                    }
                    // Resetting the offsets to zero keeps a later gesture that starts outside the
                    // sub-screen from dragging it.
                    mIsSubMoved = false;
                    mSubTouchStartX = 0;
                    mSubTouchStartY = 0;
                    mLastX = 0;
                    mLastY = 0;
                    break;
                default:
                    break;
            }
            // Returning true consumes every event, so the later MOVE and UP events of the gesture
            // keep arriving here.
            return true;
        }
    };

    private KSYStreamer.OnInfoListener mOnInfoListener = new KSYStreamer.OnInfoListener() {
        @Override
        public void onInfo(int what, int msg1, int msg2) {
            switch (what) {
                // Per its log text this is camera init done; anti-banding is set here because
                // camera parameters are only available once the camera is open.
                case 1000:
                    KsyLog.d("RTC_CHAT", "KSY_STREAMER_CAMERA_INIT_DONE");

                    setCameraAntiBanding50Hz();
                    break;
                default:
                    KsyLog.d("RTC_CHAT", "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2);
                    break;
            }
        }
    };
    private KSYStreamer.OnErrorListener mOnErrorListener = new KSYStreamer.OnErrorListener() {
        @Override
        public void onError(int what, int msg1, int msg2) {

            switch (what) {
                case -2001:
                    KsyLog.d("RTC_CHAT", "KSY_STREAMER_CAMERA_ERROR_UNKNOWN");
                    break;
                case -2002:
                    KsyLog.d("RTC_CHAT", "KSY_STREAMER_CAMERA_ERROR_START_FAILED");
                    break;
                case -2006:
                    KsyLog.d("RTC_CHAT", "KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
                    break;
                case -2007:
                    KsyLog.d("RTC_CHAT", "KSY_STREAMER_CAMERA_ERROR_EVICTED");
                    break;
                case -2003:
                    KsyLog.d("RTC_CHAT", "KSY_STREAMER_AUDIO_RECORDER_ERROR_START_FAILED");
                    break;
                case -2005:
                    KsyLog.d("RTC_CHAT", "KSY_STREAMER_AUDIO_RECORDER_ERROR_UNKNOWN");
                    break;
                default:
                    KsyLog.d("RTC_CHAT", "what=" + what + " msg1=" + msg1 + " msg2=" + msg2);

                    break;
            }


            // A separate switch keeps recovery apart from logging; only the server-died error also
            // stops the preview.
            switch (what) {
                case -2006:
                    //媒体服务器挂掉，停止相机预览。
                    mStreamer.stopCameraPreview();
                    break;
                default:
                    break;
            }
        }
    };
    private StatsLogReport.OnLogEventListener mOnLogEventListener = new StatsLogReport.OnLogEventListener() {
        @Override
        public void onLogEvent(StringBuilder singleLog) {
            KsyLog.i("RTC_CHAT", "***onLogEvent : " + singleLog.toString());
        }

    };

    public KsyunRtcManager(Context context, CallEvent callEvent, ErrorEvent errorEvent) {
        mApplicationContext = context;
        mCallEvent = callEvent;
        mErrorEvent = errorEvent;
    }

    /**
     * Maps the Surface rotation constant to degrees; any other value leaves 0.
     */
    private int getDisplayRotation() {
        Activity anchorActivity = ((Activity) mApplicationContext);
        int rotation = anchorActivity.getWindowManager().getDefaultDisplay()
                .getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        return degrees;
    }

    private void hideWaterMark() {
        mStreamer.hideWaterMarkLogo();
        mStreamer.hideWaterMarkTime();
    }

    //初始化一些关联操作
    private void initStreamToken(STRtcTokenInfo stRtcTokenInfo) {
        KsyLog.d("RTC_CHAT", "stRtcTokenInfo = " + stRtcTokenInfo);

        // Initial sub-screen at left 0.58 and top 0.05 with width 0.35 and height 0.3 of the view;
        // updateSubPosition later keeps this width and height and only moves the corner.
        mStreamer.setRTCSubScreenRect(0.58f, 0.05f, 0.35f, 0.3f, 2);

        //设置鉴权信息
        mStreamer.getRtcClient().setRTCAuthInfo("https://rtc.vcloud.ks-live.com:6001", stRtcTokenInfo.getToken(), String.valueOf(UserInfoManager.getUserInfo().getUserId()));
        //设置APP唯一标识
        mStreamer.getRtcClient().setRTCUniqueName(PreferencesUtil.getString("VendorUniqName", "sampleapp"));
        //设置主窗口显示的类型
        mStreamer.setRTCMainScreen(1);

        //设置视频输出分辨率的缩放比例
        mStreamer.getRtcClient().setRTCResolutionScale(0.5f);
        //设置video fps
        mStreamer.getRtcClient().setRTCFps(15);

        // 256 * 1024 = 262,144.
        mStreamer.getRtcClient().setRTCVideoBitrate(256 * 1024);

        //注册
        mStreamer.getRtcClient().registerRTC();

    }

    private boolean isSubScreenArea(float x, float y, int l, int r, int t, int b) {
        // The bounds are strict, so a touch exactly on an edge is outside; outside a connected
        // call nothing counts as inside.
        return mIsConnected ? (x > l && x < r && y > t && y < b) : false;
    }

    private void setCameraAntiBanding50Hz() {
        Camera.Parameters parameters = mStreamer.getCameraCapture().getCameraParameters();
        // Parameters can be null when the camera is not open; the change is then skipped rather
        // than applied later.
        if (parameters != null) {
            parameters.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);
            mStreamer.getCameraCapture().setCameraParameters(parameters);
        }
    }


    private void setUpStreamer(final CallConfiguration configuration) {

        callConfiguration = configuration;
        mCameraPreviewView = configuration.getCameraPreviewView();
        mCameraHintView = configuration.getCameraHintView();
        // A frame rate of zero or below leaves the streamer's own preview fps unchanged.
        if (configuration.getFrameRate() > 0) {
            //设置帧率
            mStreamer.setPreviewFps(configuration.getFrameRate());
        }
        mStreamer.setPreviewResolution(configuration.getVideoResolution());
        int screenOrientation = configuration.getOrientation();
        // Full-sensor mode follows the device's rotation: it reads the current rotation now and
        // then follows changes through an OrientationEventListener.
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
            ((Activity) mApplicationContext)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            int rotation = getDisplayRotation();
            // e.g. 270 % 180 = 90, which is non-zero, so the display counts as landscape; 0 and
            // 180 count as portrait.
            mIsLandscape = (rotation % 180 == 0) ? false : true;
            mStreamer.setRotateDegrees(rotation);
            mLastRotation = rotation;
            mOrientationEventListener = new OrientationEventListener(
                    mApplicationContext, SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientation) {
                    int r = getDisplayRotation();
                    // Sensor callbacks arrive continually, so the work runs only when the display
                    // rotation actually differs from the last one applied.
                    if (r != mLastRotation) {
                        KsyLog.d("RTC_CHAT",
                                "Rotation changed " + mLastRotation + "->" + r);
                        mIsLandscape = (r % 180 == 0) ? false : true;
                        mStreamer.setRotateDegrees(r);
                        // The watermark is hidden and then shown again so that it is redrawn with
                        // the layout for the new mIsLandscape.
                        hideWaterMark();
                        showWaterMark();
                        mLastRotation = r;
                    }
                }
            };
            mOrientationEventListener.enable();
        } else if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mIsLandscape = true;
            ((Activity) mApplicationContext)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Fixed landscape always rotates the stream by 90 degrees; the portrait branch below
            // uses 0.
            mStreamer.setRotateDegrees(90);
        } else {
            mIsLandscape = false;
            ((Activity) mApplicationContext)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mStreamer.setRotateDegrees(0);
        }
        //设置预览显示的View
        mStreamer.setDisplayPreview(mCameraPreviewView);
        //设置镜像
        mStreamer.setFrontCameraMirror(configuration.isFrontMirror());
        //设置静音
        mStreamer.setMuteAudio(configuration.isMute());
        // Starts the voice flag in step with the configured mute so the first switchVoice toggles
        // the right way.
        mIsVoiceOn = !configuration.isMute();
        //设置是否允许音频预览
        mStreamer.setEnableAudioPreview(configuration.isAudioPreview());
        //配置部分状态监听
        mStreamer.setOnInfoListener(mOnInfoListener);
        mStreamer.setOnErrorListener(mOnErrorListener);
        //配置日志回调
        mStreamer.setOnLogEventListener(mOnLogEventListener);
        //滤镜出错时提示并关闭滤镜
        mStreamer.getImgTexFilterMgt().setOnErrorListener(new ImgFilterBase.OnErrorListener() {
            @Override
            public void onError(ImgTexFilterBase filter, int errno) {
                Toast.makeText(mApplicationContext, "当前机型不支持该滤镜", Toast.LENGTH_SHORT).show();
                // Filter index 0 is passed when a filter fails on this device.
                mStreamer.getImgTexFilterMgt()
                        .setFilter(mStreamer.getGLRender(), 0);
            }
        });
        //设置对焦和测光
        mCameraTouchHelper = new CameraTouchHelper();
        mCameraTouchHelper.setCameraCapture(mStreamer.getCameraCapture());
        mCameraPreviewView.setOnTouchListener(mCameraTouchHelper);
        mCameraTouchHelper.setCameraHintView(mCameraHintView);
        mCameraTouchHelper.addTouchListener(mRTCSubScreenTouchListener);
    }


    private void showWaterMark() {
        // Portrait and landscape use different logo and time positions and sizes, chosen by
        // mIsLandscape.
        if (!mIsLandscape) {
            mStreamer.showWaterMarkLogo(mLogoPath, 0.08f, 0.04f, 0.20f, 0.0f,
                    0.8f);
            mStreamer.showWaterMarkTime(0.03f, 0.01f, 0.35f, 0xFFFFFFFF, 1.0f);
        } else {
            mStreamer.showWaterMarkLogo(mLogoPath, 0.05f, 0.09f, 0.0f, 0.2f,
                    0.8f);
            mStreamer.showWaterMarkTime(0.01f, 0.03f, 0.22f, 0xFFFFFFFF, 1.0f);
        }
    }

    //开始相机预览
    private void startCameraPreviewWithPermCheck() {
        int cameraPerm = ActivityCompat.checkSelfPermission(mApplicationContext,
                Manifest.permission.CAMERA);
        int audioPerm = ActivityCompat.checkSelfPermission(mApplicationContext,
                Manifest.permission.RECORD_AUDIO);
        // Preview starts only when both camera and audio permission are granted; otherwise this
        // call does not start it.
        if (cameraPerm != PackageManager.PERMISSION_GRANTED
                || audioPerm != PackageManager.PERMISSION_GRANTED) {
            // From Android M on, permissions are requested at runtime, storage included; on older
            // versions a missing permission can only be logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final String[] PERMISSIONS_STORAGE = {
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                };
                ActivityCompat.requestPermissions((Activity) mApplicationContext, PERMISSIONS_STORAGE,
                        PERMISSION_REQUEST_CAMERA_AUDIOREC);
            } else {
                KsyLog.e("RTC_CHAT", "No CAMERA or AudioRecord permission, please check");
            }
        } else {
            mStreamer.startCameraPreview();
        }
    }

    private void updateSubPosition(int displayWidth, int displayHeight,
                                   int subScrnWidth, int subScrnHeight) {
        // The largest left and top in pixels that keep the whole sub-screen on the display.
        mSubMaxX = displayWidth - subScrnWidth;
        mSubMaxY = displayHeight - subScrnHeight;
        float left = 0, top = 0, w = 0, h = 0;
        // e.g. a raw x of 700 with a start offset of 50 gives left 650; with maxX 1080 - 378 = 702
        // no clamp applies, and 650 / 1080 ≈ 0.60 becomes the new left fraction.
        left = mLastRawX - mSubTouchStartX;
        top = mLastRawY - mSubTouchStartY;
        // The corner is clamped to 0..max on each axis, so the sub-screen cannot be dragged off
        // the display.
        left = left < 0 ? 0 : left;
        top = top < 0 ? 0 : top;
        left = left > mSubMaxX ? mSubMaxX : left;
        top = top > mSubMaxY ? mSubMaxY : top;
        RectF rtcSubScreenRect = mStreamer.getRTCSubScreenRect();
        w = rtcSubScreenRect.width();
        h = rtcSubScreenRect.height();
        // Width and height are passed back unchanged as fractions; only the position moves.
        mStreamer.setRTCSubScreenRect(left / displayWidth, top / displayHeight, w, h, 2);
    }

    @Override
    public void answerCall() {
        mStreamer.getRtcClient().answerCall();
    }

    @Override
    public void init(CallConfiguration configuration) {
        //初始化ksyRTCStreamer
        KsyLog.d("RTC_CHAT", "KsyunRtcManager init configuration = " + configuration);
        // A new streamer is created on each init and mIsReleased is cleared, so the manager can be
        // set up again after release.
        mStreamer = new KSYRtcStreamer(mApplicationContext);
        mIsReleased = false;
        setUpStreamer(configuration);
    }

    @Override
    public void onDestroy() {
        release();
    }

    @Override
    public void onPause() {
        // After release the streamer must not be touched, so both lifecycle calls return early.
        if (mIsReleased) return;
        mStreamer.onPause();
        mStreamer.stopCameraPreview();
    }

    @Override
    public void onResume() {
        if (mIsReleased) return;
        // The preview is started, subject to permission, before the streamer itself resumes, the
        // reverse of the order in onPause.
        startCameraPreviewWithPermCheck();
        mStreamer.onResume();
    }

    @Override
    public void registerCallEvent(final CallEvent callEvent, final ErrorEvent errorEvent, STRtcTokenInfo stRtcTokenInfo) {
        // Applies the settings and starts registration before the event and error listeners below
        // are set.
        initStreamToken(stRtcTokenInfo);
        //register进去
        mStreamer.getRtcClient().setRTCEventListener(new RTCClient.RTCEventChangedListener() {
            @Override
            public void onEventChanged(int change, Object obj) {
                // Per the log texts, 1 registered, 2 unregistered, 3 call started, 4 call stopped
                // and 5 incoming call; other values are ignored.
                switch (change) {
                    case 1:
                        KsyLog.d("RTC_CHAT", "KsyunRtcManager registerCallEvent registerCallEvent = RTC_EVENT_REGISTED");
                        callEvent.onRegisterSuccess();
                        mIsRegisted = true;
                        break;
                    case 2:
                        KsyLog.d("RTC_CHAT", "KsyunRtcManager registerCallEvent registerCallEvent = RTC_EVENT_UNREGISTED");
                        // An unregistered event calls unRegisterRTC again on the client before the
                        // flag is cleared.
                        unregisterCallEvent();
                        mIsRegisted = false;
                        break;
                    case 3:
                        KsyLog.d("RTC_CHAT", "KsyunRtcManager registerCallEvent registerCallEvent = RTC_EVENT_STARTED");
                        callEvent.onCallConnected();
                        // mIsConnected enables sub-screen dragging and tapping, and tells release
                        // to stop the call.
                        mIsConnected = true;
                        break;
                    case 4:
                        KsyLog.d("RTC_CHAT", "KsyunRtcManager registerCallEvent registerCallEvent = RTC_EVENT_STOPPED");
                        callEvent.onCallDisconnected();
                        mIsConnected = false;
                        break;
                    case 5:
                        KsyLog.d("RTC_CHAT", "KsyunRtcManager registerCallEvent registerCallEvent = RTC_EVENT_CALL_COMMING");
                        callEvent.onReceivedCall();
                        break;
                }
            }
        });

        //设置错误回调
        mStreamer.getRtcClient().setRTCErrorListener(new RTCClient.RTCErrorListener() {
            @Override
            public void onError(int ret, int errType) {
                // Each listed code is logged and forwarded with a short Chinese message; only -3
                // also logs errType, and 408 is forwarded without a log. Any other code is neither
                // logged nor forwarded.
                switch (ret) {
                    case -1:
                        KsyLog.e("RTC_CHAT", "KsyunRtcManager onError = RTC_ERROR_AUTH_FAILED");
                        errorEvent.onError(ret, "AUTH  失败");
                        break;
                    case -2:
                        KsyLog.e("RTC_CHAT", "KsyunRtcManager onError = RTC_ERROR_REGISTED_FAILED");
                        errorEvent.onError(ret, "注册失败");
                        break;
                    case -3:
                        KsyLog.e("RTC_CHAT", "KsyunRtcManager onError = RTC_ERROR_STARTED_FAILED arg1 = " + errType);
                        errorEvent.onError(ret, "开始失败");
                        break;
                    case -5:
                    case -4:
                        KsyLog.e("RTC_CHAT", "KsyunRtcManager onError = RTC_ERROR_SERVER_ERROR/RTC_ERROR_CONNECT_FAIL");
                        errorEvent.onError(ret, "连接失败");
                        break;
                    case 408:
                        errorEvent.onError(ret, "连接超时,网络状况不佳");
                        break;
                }

            }
        });
    }

    @Override
    public void rejectCall() {
        mStreamer.getRtcClient().rejectCall();
    }

    @Override
    public void release() {
        // The flag is set first, so a second call and any later onPause or onResume return at
        // once.
        if (mIsReleased) return;
        mIsReleased = true;
        if (mOrientationEventListener != null) mOrientationEventListener.disable();
        // Touch listeners are removed so that touches on the preview no longer reach a streamer
        // that is being released.
        mCameraTouchHelper.removeAllTouchListener();
        // The call is stopped before unregistering, and only for states the RTC events reported.
        if (mIsConnected) mStreamer.getRtcClient().stopCall();
        if (mIsRegisted) mStreamer.getRtcClient().unRegisterRTC();
        mIsConnected = false;
        mIsRegisted = false;

        // The log listener is detached before the streamer is released.
        mStreamer.setOnLogEventListener(null);
        mStreamer.release();
    }

    @Override
    public void setRtcMainScreen(int screen) {
        if (mStreamer != null) mStreamer.setRTCMainScreen(screen);
    }

    @Override
    public void startCall(String id) {
        // Sends a call request to the given id through the RTC client.
        mStreamer.getRtcClient().startCall(id);
    }

    @Override
    public void stopCall() {
        // Ending a call releases the whole streamer, so init must run again before another call.
        release();
    }

    @Override
    public void switchCamera() {
        mStreamer.switchCamera();
    }

    @Override
    public void switchVoice() {
        // Tracks mute locally; setUpStreamer sets the flag from the configured mute.
        if (mIsVoiceOn) {
            // Mutes when the voice is on and unmutes otherwise, keeping mIsVoiceOn in step.
            mStreamer.setMuteAudio(true);
            mIsVoiceOn = false;
        } else {
            mStreamer.setMuteAudio(false);
            mIsVoiceOn = true;
        }
    }

    @Override
    public void unregisterCallEvent() {
        // Also called from the unregistered event.
        mStreamer.getRtcClient().unRegisterRTC();
    }
}
