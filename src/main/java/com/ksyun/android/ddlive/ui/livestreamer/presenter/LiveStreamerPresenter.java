/*
 * Runs the anchor side of a live broadcast. It builds and configures a KSYStreamer for camera
 * capture and pushing, then asks RoomApi for a push URL once the room exists, and starts pushing
 * when there is a URL and the view has finished its countdown. Streamer errors feed two paths that
 * run side by side. A 30 s timer ends the live if no stream opens, while a fresh URL is fetched
 * and a single-thread executor retries startStream every 3 s while the activity is resumed. Status
 * changes are posted on EventBus. onCreateRoomSuccess must come before the URL and streaming
 * methods, because they read roomInfo, and initPresenter must come before anything that touches
 * mStreamer.
 */
package com.ksyun.android.ddlive.ui.livestreamer.presenter;

import bolts.Continuation;
import bolts.Task;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.TextUtils;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.business.RoomInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.EndLiveResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryPullStreamAddrResponse;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.dao.ImgFilterCacheApi;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.im.KsyunIMManager;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.RoomApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.livestreamer.contract.LiveStreamerContract;
import com.ksyun.android.ddlive.ui.livestreamer.view.LiveStreamerActivity;
import com.ksyun.android.ddlive.utils.ErrorTypeUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.telvirel.improvider.callback.IResultCallback;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Holds one KSYStreamer per instance. It is created in initPresenter and most methods use it
 * without a null check. The view is cast to Activity in killStreamer and liveOver, so it must be
 * an Activity.
 */
public class LiveStreamerPresenter implements LiveStreamerContract.LiveStreamerPresenter {
	public static final String AT = "&";
	/**
	 * Time of the last accepted camera switch; switchCamera drops requests that arrive within 1000
	 * ms of it.
	 */
	private long lastClickTime;
	public static final String STREAMER_TAG = "streamer";
	private static final int PERMISSION_REQUEST_CAMERA_AUDIOREC = 1;
	private static final String TAG = "LiveStreamerPresenter";
	public static final String TIMESTAMP_WITH_CONNECTOR = "&timestamp=";
	//录制和推流引擎
	private KSYStreamer mStreamer;
	private Context mContext;
	//美颜效果控制
	private ImgFilterBase mFilter;
	//RoomApi，调用房间请求
	private RoomApi roomApi;
	//activity，用于与view交互
	private LiveStreamerContract.StreamerView view;
	private RoomInfo roomInfo;
	//是否开启闪光灯
	private boolean isFlashOpened = false;
	/**
	 * startStreaming returns without pushing until the view sets this through setCountDownFinish.
	 */
	private boolean countDownFinish = false;

	//是否已经执行killStreamer操作
	private boolean mIsKilling;
	//是否恢复直播
	private volatile boolean mAcitivityResumed = false;

	//开始直播时接口返回的ID号
	private int mLiveId;

	//拥塞控制用到的队列
	private Queue<Long> cwnd = new LinkedList<>();

	/**
	 * A negative value means no outage is in progress. onConnectionBreak arms the give-up timer
	 * only while it is negative, and onPushSuccess puts it back to -1.
	 */
	private long lastConnectBreakTime = -1;
	/**
	 * Volatile because the Timer thread reads it while streamer callbacks write it.
	 */
	private volatile boolean pushSuccess = false;
	/**
	 * A single Timer thread for the 30 s give-up check. After onDestroy cancels it, any further
	 * schedule call throws IllegalStateException.
	 */
	private Timer connectTimer = new Timer();
	/**
	 * True while a reconnect loop is running. Both URL callbacks check it, so while a loop runs,
	 * later errors only refresh the URL and the loop uses that URL on its next attempt.
	 */
	private AtomicBoolean isReconnecting = new AtomicBoolean(false);
	/**
	 * Runs the 3 s retry delays and the reconnect loop one after another. shutdownNow in onDestroy
	 * interrupts a sleeping task, which ends the loop through InterruptedException.
	 */
	ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * The first switch only logs, except for the codes logged as video encoder unknown, connect
     * failed, publish failed, connect breaked and AV async. Those also call onConnectionBreak to
     * start the give-up timer. The second switch decides on a retry: the camera and audio recorder
     * codes stop there, and every other code, unknown ones included, goes on to fetch a URL and
     * retry.
     */
    private KSYStreamer.OnErrorListener mOnErrorListener = new KSYStreamer.OnErrorListener() {
		@Override
		public void onError(int what, int msg1, int msg2) {
			switch (what) {
				case -1003:
					KsyLog.e(STREAMER_TAG,"KSY_STREAMER_VIDEO_ENCODER_ERROR_UNKNOWN");
					onConnectionBreak();
					break;
				case -1004:
					KsyLog.i(STREAMER_TAG,"KSY_STREAMER_VIDEO_ENCODER_ERROR_UNSUPPORTED");
					break;
				case -1006:
					KsyLog.e(STREAMER_TAG,"KSY_STREAMER_ERROR_CONNECT_FAILED");
					onConnectionBreak();
					break;
				case -1009:
					KsyLog.i(STREAMER_TAG,"KSY_STREAMER_ERROR_DNS_PARSE_FAILED");
					break;
				case -1010:
					KsyLog.e(STREAMER_TAG,"KSY_STREAMER_ERROR_PUBLISH_FAILED");
					onConnectionBreak();
					break;
//				连接中断
				case -1007:
					KsyLog.e(STREAMER_TAG,"KSY_STREAMER_ERROR_CONNECT_BREAKED");
					onConnectionBreak();
					break;
//				视音频不同步
				case -2004:
					onConnectionBreak();
					KsyLog.i(STREAMER_TAG,"KSY_STREAMER_ERROR_AV_ASYNC "+msg1+"ms");
					break;
				case -1011:
					KsyLog.i(STREAMER_TAG,"KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN");
					break;
				case -1008:
					KsyLog.i(STREAMER_TAG,"KSY_STREAMER_AUDIO_ENCODER_ERROR_UNSUPPORTED");
					break;
				case -2003:
					KsyLog.i(STREAMER_TAG,"KSY_STREAMER_AUDIO_RECORDER_ERROR_START_FAILED");
					break;
				case -2005:
					KsyLog.i(STREAMER_TAG,"KSY_STREAMER_AUDIO_RECORDER_ERROR_UNKNOWN");
					break;
				case -2002:
					KsyLog.i(STREAMER_TAG,"KSY_STREAMER_CAMERA_ERROR_START_FAILED");
					break;
				case -2001:
					KsyLog.i(STREAMER_TAG,"KSY_STREAMER_CAMERA_ERROR_UNKNOWN");
					break;
				case -2006:
					KsyLog.i(STREAMER_TAG,"KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
					break;
				default:
					KsyLog.i(STREAMER_TAG,"what=" + what + " msg1=" + msg1 + " msg2=" + msg2);
					break;
			}
			switch (what) {
				case -2006:
					KsyLog.e(STREAMER_TAG,"KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
					break;
				//摄像头或麦克风导致的问题
				case -2002:
					break;
				case -2001:
					break;
				case -2003:
					break;
				case -2005:
					break;
				default:
					// fetch a fresh push url and keep retrying the stream until it starts
					KsyLog.i(STREAMER_TAG,"LiveStreamerPresenter mOnErrorListener,need retry");
					EventBus.getDefault().post(new KsyunEventBus.EventPushStreamStatus(what,roomInfo==null?null:roomInfo.url,0));

                                        // Asks for a new push URL for the same room and live id.
                                        // The response decides whether a retry loop starts.
                                        roomApi.getPushStreamUrl("live_over_tag", roomInfo.roomId, mLiveId,new JsonResponseCallback() {
						@Override
						public void onFailure(ApiError error) {
							KsyLog.e(STREAMER_TAG,"LiveStreamerPresenter mOnErrorListener,getPushStreamUrl failure");
							// A failed URL fetch re-enters this listener as connect-failed 3 s
							// later, which fetches again. This repeats for as long as no retry loop
							// is running, until onDestroy shuts the executor down.
							if (!isReconnecting.get() && !executorService.isShutdown()) {
								KsyLog.e(STREAMER_TAG,"getPushStreamUrl onFailure inner");
								executorService.submit(new Runnable() {
									@Override
									public void run() {
										try {
											Thread.sleep(3000);
											mOnErrorListener.onError(-1006, 0, 0);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								});
							}
						}

						@Override
						public void onSuccess(JSONObject response) {
							KsyLog.i(STREAMER_TAG,"LiveStreamerPresenter mOnErrorListener,getPushStreamUrl");
							BaseResponse getPushStreamUrlResponse = BaseParser.parseJsonObject(response, QueryPullStreamAddrResponse.class);
							// The new URL is stored and handed to the streamer before any retry,
							// so the next startStream pushes to it.
							if (getPushStreamUrlResponse.isSuccess()) {
								KsyLog.i(STREAMER_TAG,"getPushStreamUrl success");
								KsyLog.i(STREAMER_TAG,"LiveStreamerPresenter mOnErrorListener,getPushStreamUrl success , url = " + ((QueryPullStreamAddrResponse) getPushStreamUrlResponse.getRspObject()).getUrl());
								StringBuffer streamUrl = new StringBuffer()
										.append(((QueryPullStreamAddrResponse) getPushStreamUrlResponse.getRspObject()).getUrl())
										.append(TIMESTAMP_WITH_CONNECTOR)
										.append(System.currentTimeMillis());
								roomInfo.url = ((QueryPullStreamAddrResponse) getPushStreamUrlResponse.getRspObject()).getUrl();

								mStreamer.setUrl(roomInfo.url);
								// Once onDestroy has shut the executor down, submit would throw
								// RejectedExecutionException, so no retry is queued then.
								if (!executorService.isShutdown()) {
									if (!isReconnecting.get()) {
										KsyLog.i(STREAMER_TAG,"begin reconnect");
										KsyLog.i(STREAMER_TAG,"UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, BeanConstants.UMENG_CUSTOM_EVENT_LIVE_STREAMER_START_LIVE_EVENT_RESULT, BeanConstants.UMENG_CUSTOM_EVENT_KEY_TYPE, BeanConstants.UMENG_CUSTOM_EVENT_VALUE_FAILURE)");
										// Reports the failed start to analytics, with a message
										// built from the error code that triggered this path.
										UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_streamer_start_live_event_result", "type",
												"failure", "failure_reason",
												ErrorTypeUtil.makeStreamerErrorMsg(KsyunLiveClient.sApplicationContext, what));
										executorService.submit(new Runnable() {
											@Override
											public void run() {
												try {
													isReconnecting.compareAndSet(false, true);
													boolean reconnect = true;
													// Each pass sleeps 3 s and only tries while the
													// activity is resumed. A paused activity just keeps
													// the loop sleeping. The loop ends only on a
													// successful startStream or an interrupt; for
													// example, a success on the third pass comes after
													// about 9 s.
													while (reconnect) {
														KsyLog.e(STREAMER_TAG,"reconnecting");
														Thread.sleep(3000);
														if (mAcitivityResumed) {
															KsyLog.i(STREAMER_TAG,"LiveStreamerPresenter mOnErrorListener,try to reconnect");
															EventBus.getDefault().post(new KsyunEventBus.EventPushStreamStatus(3, roomInfo==null?null:roomInfo.url,0));
															boolean success = mStreamer.startStream();
															if (success) {
																KsyLog.e("calculateEF","startStream success");
																KsyLog.i(STREAMER_TAG,"LiveStreamerPresenter mOnErrorListener,do reconnect success");
																// Marks the push as live so that startStreaming's
																// guard will not start a second push.
																recording = true;
																reconnect = false;
															}
														}
													}
													isReconnecting.compareAndSet(true, false);
													KsyLog.e(STREAMER_TAG,"end reconnecting");
												} catch (InterruptedException e) {
													e.printStackTrace();
												}

											}
										});
									}
								}
							} else {
								KsyLog.e(STREAMER_TAG,"LiveStreamerPresenter mOnErrorListener,getPushStreamUrl received, failure");
							}
						}
					});
					break;
			}
		}
	};
	/**
	 * Code 0 is the stream-open success. 3001 feeds the slow-send counter. 3002 and 3003 report
	 * bitrate changes, with msg1 divided by 1000 for the log, so 800000 logs as 800.
	 */
	private KSYStreamer.OnInfoListener mOnInfoListener = new KSYStreamer.OnInfoListener() {
		@Override
		public void onInfo(int what, int msg1, int msg2) {
			switch (what) {
				case 0:
					KsyLog.i(STREAMER_TAG,"KSY_STREAMER_OPEN_STREAM_SUCCESS");
					UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_streamer_start_live_event_result", "type",
							"success");
					EventBus.getDefault().post(new KsyunEventBus.EventPushStreamStatus(1, roomInfo==null?null:roomInfo.url,0));
					// onPushSuccess runs after the view is told, and it clears the outage state,
					// so the pending give-up check finds pushSuccess true and does nothing.
					view.onOnStreamOpenSuccess();
					onPushSuccess();
					EventBus.getDefault().post(new KsyunEventBus.EventPushStreamStatus(4, roomInfo!=null?roomInfo.url:null,0));
					break;
				case 1000:
					KsyLog.i(STREAMER_TAG,"KSY_STREAMER_CAMERA_INIT_DONE");
					break;

				//<editor-fold desc="拥塞控制">
				case 3001:
					onSendDelayMessage();
					break;
				//</editor-fold>

				//<editor-fold desc="码率变化">
				case 3002:
					KsyLog.i(STREAMER_TAG,"BW raise to " + msg1 / 1000 + "kbps");
					break;
				case 3003:
					KsyLog.i(STREAMER_TAG,"BW drop to " + msg1 / 1000 + "kpbs");
					break;
				default:
					KsyLog.i(STREAMER_TAG,"OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2);
				//</editor-fold>
			}
		}
	};

	/**
	 * Only writes each stats line from the streamer to the log.
	 */
	private StatsLogReport.OnLogEventListener mOnLogEventListener = new StatsLogReport.OnLogEventListener() {
		@Override
		public void onLogEvent(StringBuilder singleLogContent) {
			KsyLog.i(STREAMER_TAG,"stream log = " + singleLogContent.toString());
		}
	};

	/**
	 * True from the moment a push is started by startStreaming or by a successful retry, and false
	 * after stopStreaming. startStreaming uses it to avoid a double start, and reloadAnchorLiveUrl
	 * uses it to decide whether to stop first.
	 */
	private volatile boolean recording = false;

	/**
	 * Only stores collaborators; the streamer itself is created later in initPresenter.
	 */
	public LiveStreamerPresenter(RoomApi roomApi, LiveStreamerContract.StreamerView view, Context mContext) {
		this.roomApi = roomApi;
		this.view = view;
		this.mContext =mContext;
	}


	/**
	 * Does nothing when roomInfo is null, and failures are only logged. On success it stores the
	 * URL and calls startStreaming. If the countdown is still running, that call returns early and
	 * the stored URL waits for a later startStreaming call.
	 */
	private void getStreamUrlAndStart() {
		KsyLog.i(STREAMER_TAG,"LiveStreamerPresenter ,getStreamUrlAndStart success");
		if (roomInfo != null) {
			roomApi.getPushStreamUrl("live_over_tag",roomInfo.roomId,mLiveId,new JsonResponseCallback() {
				@Override
				public void onFailure(ApiError error) {
					KsyLog.i(STREAMER_TAG,"LiveStreamerPresenter ,getStreamUrlAndStart success");
				}

				@Override
				public void onSuccess(JSONObject response) {
					BaseResponse getPushStreamUrlResponse = BaseParser.parseJsonObject(response, QueryPullStreamAddrResponse.class);
					if (getPushStreamUrlResponse.isSuccess()) {
						KsyLog.i(STREAMER_TAG,"LiveStreamerPresenter ,getStreamUrlAndStart success , url = " + ((QueryPullStreamAddrResponse) getPushStreamUrlResponse.getRspObject()).getUrl());
						roomInfo.url = ((QueryPullStreamAddrResponse) getPushStreamUrlResponse.getRspObject()).getUrl();
						startStreaming();
					} else {
						KsyLog.i(STREAMER_TAG,"LiveStreamerPresenter ,getStreamUrlAndStart success");
					}
				}
			});
		}
	}

	/**
	 * Returns true only for one exact manufacturer and model pair, for which initPresenter forces
	 * encode method 2.
	 */
	private boolean judgeWhiteList() {
		if (Build.MANUFACTURER.equals("samsung") && Build.MODEL.equals("GT-I9500")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Ends the live after an outage that nothing recovered from. With a network, liveOver asks the
	 * server for the summary. Without one, streaming is stopped here and the view gets a local
	 * summary with zero viewers and zero charm, with the error flag set.
	 */
	private void killStreamer() {
		//send live over data
		lastConnectBreakTime = System.currentTimeMillis();
		if (!mIsKilling) {
			KsyLog.i(STREAMER_TAG,"LiveStreamerPresenter ,killStreamer");
			mIsKilling = true;
			((Activity) view).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					view.showInfo(KsyunLiveClient.sApplicationContext.getString(R.string.poor_network_kill_hint));
				}
			});
			boolean available = Utils.isNetworkAvailable(KsyunLiveClient.sApplicationContext);
			if (available) {
				KsyLog.i(STREAMER_TAG, "LiveStreamerPresenter ,killStreamer with live over data");
				liveOver();
			} else {
				KsyLog.i(STREAMER_TAG, "LiveStreamerPresenter ,killStreamer without live over data");
				stopStreaming();
				EndLiveResponse endLiveResponse = new EndLiveResponse();
				endLiveResponse.setCharmValue(0);
				endLiveResponse.setLiveDesc(UserInfoManager.getUserInfo().getUserAbstract());
				endLiveResponse.setLiveTime((int) System.currentTimeMillis());
				endLiveResponse.setViewerNum(0);
				view.liveOverData(endLiveResponse, roomInfo.getRoomId(), true);
			}
		}
	}

	/**
	 * The first break of an outage records the time, shows the prompt and schedules one check 30 s
	 * later. Later breaks only refresh the stamp when more than 5 s have passed, and that does not
	 * move the check. For example: a break at 0 s arms the check for 30 s, a break at 10 s updates
	 * the stamp, and a success at 20 s sets pushSuccess, so the check at 30 s does nothing.
	 */
	private void onConnectionBreak() {
		pushSuccess = false;
		KsyLog.i(STREAMER_TAG,"LiveStreamerPresenter ,onConnectionBreak,lastConnectBreakTime lastConnectBreakTime");
		if (lastConnectBreakTime < 0) {
			lastConnectBreakTime = System.currentTimeMillis();
			view.showPushFailPrompt();
			// purge only removes tasks that were already cancelled. A check scheduled earlier
			// still fires and reads pushSuccess as it is at that moment.
			connectTimer.purge();
			connectTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					KsyLog.i(STREAMER_TAG,"LiveStreamerPresenter ,onConnectionBreak,connectTimer end,time = " + lastConnectBreakTime + ", pushSuccess = " + pushSuccess);
					if (!pushSuccess) {
						KsyLog.i(STREAMER_TAG,"KSY_STREAMER_ERROR_DNS_PARSE_FAILED");
						view.hidePushFailPrompt();
						killStreamer();
					} else {
						connectTimer.purge();
					}
				}
			}, 30000);
		} else {
			if (System.currentTimeMillis() - lastConnectBreakTime > 5000) {
				lastConnectBreakTime = System.currentTimeMillis();
			}

		}
	}

	/**
	 * Setting pushSuccess makes any pending give-up check do nothing. The success message shows
	 * only if an outage was in progress (a stamp above 0). The reset to -1 lets the next break arm
	 * a new timer.
	 */
	private void onPushSuccess() {
		KsyLog.i(STREAMER_TAG,"LiveStreamerPresenter ,onPushSuccess,last connection break time = " + lastConnectBreakTime);
		connectTimer.purge();
		pushSuccess = true;
		if (lastConnectBreakTime > 0) {
			view.hidePushFailPrompt();
			view.showInfo(KsyunLiveClient.sApplicationContext.getString(R.string.push_success));
		}
		lastConnectBreakTime = -1;
	}

	// shows a poor-network hint when five slow-send events fall within one minute
	private void onSendDelayMessage() {
		long currentTime = System.currentTimeMillis();
		// The first four events are only stored. From the fifth on, the new time is compared with
		// the oldest. For events at 0, 10, 20, 30 and 50 s, the gap is 50 s, so the hint shows and
		// the queue is cleared. For events at 0, 30, 40, 50 and 70 s, the gap is 70 s, so 0 is
		// dropped; an event at 80 s then gives 50 s and shows the hint.
		if (cwnd.size() < 4) {
			cwnd.add(currentTime);
		} else {
			cwnd.add(currentTime);
			Long head = cwnd.peek();
			if (currentTime - head < 60000) {
				KsyLog.i(STREAMER_TAG, "LiveStreamerPresenter ,onSendDelayMessage");
				view.showInfo(KsyunLiveClient.sApplicationContext.getString(R.string.poor_network));
				cwnd.clear();
			} else {
				cwnd.poll();
			}
		}
	}

	/**
	 * Takes the first filter in the manager and applies each cached beauty ratio only where the
	 * cache holds one. Nothing happens when the list is null or empty.
	 */
	private void setImgTexFilter(){
		final ImgTexFilterMgt imgTexFilterMgt = mStreamer.getImgTexFilterMgt();
		List<ImgFilterBase> imgFilterBaseList = imgTexFilterMgt.getFilter();
		if (imgFilterBaseList != null) {
			if (!imgFilterBaseList.isEmpty()) {
				mFilter = imgFilterBaseList.get(0);
				if (mFilter != null) {
					if(ImgFilterCacheApi.hasGrindRatio()){
						mFilter.setGrindRatio(ImgFilterCacheApi.getGrindRatio());
					}
					if(ImgFilterCacheApi.hasWhitenRatio()){
						mFilter.setWhitenRatio(ImgFilterCacheApi.getWhitenRatio());
					}
					if(ImgFilterCacheApi.hasRuddyRatio()){
						mFilter.setRuddyRatio(ImgFilterCacheApi.getRuddyRatio());
					}
				}
			}
		}
	}

	@Override
	public void endLivePostDelay() {
		if (view != null) {
			view.endLiveWithDelay();
		}
	}

	@Override
	public ImgTexFilterMgt getImgTexFilterMgt() {
		// Returns null before initPresenter has created the streamer.
		if (mStreamer != null) {
			return mStreamer.getImgTexFilterMgt();
		}
		return null;
	}

	@Override
	public void initPresenter(GLSurfaceView view) {

		mStreamer = new KSYStreamer(KsyunLiveClient.sApplicationContext);
		mStreamer.setPreviewFps(GlobalInfo.ENUM_GLOBAL_ANDROID_VIDEO_FRAMERATE);
		mStreamer.setTargetFps(GlobalInfo.ENUM_GLOBAL_ANDROID_VIDEO_FRAMERATE);
		mStreamer.setVideoBitrate(GlobalInfo.ENUM_GLOBAL_ANDROID_VIDEO_BITRATE_ORI * 1000, GlobalInfo.ENUM_GLOBAL_ANDROID_VIDEO_BITRATE_MAX * 1000, GlobalInfo.ENUM_GLOBAL_ANDROID_VIDEO_BITRATE_MIN * 1000);
		mStreamer.setAudioBitrate(GlobalInfo.ENUM_GLOBAL_ANDROID_AUDIO_BITRATE * 1000);
		mStreamer.setPreviewResolution(GlobalInfo.ENUM_GLOBAL_ANDROID_VIDEO_RESOLUTION);
		mStreamer.setTargetResolution(GlobalInfo.ENUM_GLOBAL_ANDROID_VIDEO_RESOLUTION);
		if (judgeWhiteList()) {
			mStreamer.setEncodeMethod(2);
		} else {
			mStreamer.setEncodeMethod(GlobalInfo.ENUM_GLOBAL_ANDROID_VIDEO_ENCODING == 1 ? 3 : 2);
		}
		KsyLog.i(STREAMER_TAG,"model = " + Build.MODEL + ", manufacture  = " + Build.MANUFACTURER);
		mStreamer.setRotateDegrees(0);
		mStreamer.setAudioSampleRate(GlobalInfo.ENUM_GLOBAL_ANDROID_AUDIO_SAMPLERATE);
		// Integer division, so 3000 gives 3 and 1500 gives 1.
		mStreamer.setIFrameInterval(GlobalInfo.ENUM_GLOBAL_ANDROID_VIDEO_GOP / 1000);
		mStreamer.setEnableStreamStatModule(GlobalInfo.ENUM_GLOBAL_ANDROID_LOG_STATISTICS);
		mStreamer.enableDebugLog(true);
		mStreamer.setFrontCameraMirror(false);
		mStreamer.setDisplayPreview(view);
		mStreamer.setOnInfoListener(mOnInfoListener);
		mStreamer.setOnErrorListener(mOnErrorListener);
		mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 20);
		// Beauty is switched off only when a cached status exists and is false. With no cached
		// value it stays on.
		if(ImgFilterCacheApi.hasImgFilterStatus()&&!ImgFilterCacheApi.getImgFilterStatus()){
			switchBeautyFilter(false);
		}
		setImgTexFilter();

	}

	@Override
	public boolean isFontCamera() {
		return mStreamer.isFrontCamera();
	}

	@Override
	public boolean isStartStreaming() {
		KsyLog.i(STREAMER_TAG,"LiveStreamerPresenter isStartStreaming, getUploadedKBytes() = " + mStreamer.getUploadedKBytes());
		// Reports streaming as started as soon as any kilobyte has been uploaded, whatever the
		// recording flag says.
		return mStreamer.getUploadedKBytes() > 0;
	}

	@Override
	public void liveOver() {
		if (roomApi != null && roomInfo != null) {
			KsyLog.i(STREAMER_TAG,"LiveStreamerPresenter ,liveOver");
			roomApi.endLive("live_over_tag",roomInfo.getRoomId(), new JsonResponseCallback() {
				@Override
				public void onFailure(ApiError error) {
					KsyLog.i(STREAMER_TAG,"LiveStreamerPresenter ,liveOver failure");
					EndLiveResponse endLiveResponse = new EndLiveResponse();
					endLiveResponse.setViewerNum(0);
					endLiveResponse.setCharmValue(0);
					endLiveResponse.setLiveTime((int) System.currentTimeMillis());
					view.liveOverData(endLiveResponse, roomInfo.getRoomId(), true);
				}

				@Override
				public void onSuccess(JSONObject response) {
					BaseResponse baseResponse = BaseParser.parseJsonObject(response, EndLiveResponse.class);
					if (baseResponse.isSuccess()) {
						KsyLog.i(STREAMER_TAG,"LiveStreamerPresenter ,liveOver success");

						KsyunIMManager.getInstance(KsyunLiveClient.sApplicationContext).quitChatRoom(roomInfo.getRoomId(), new IResultCallback() {
							@Override
							public void onSuccess() {
								KsyLog.i(STREAMER_TAG,"LiveStreamerPresenter , RongIMClient quitChatRoom success");
							}

							@Override
							public void onFailure(int errorCode, String message) {

							}
						});

						view.liveOverData((EndLiveResponse) baseResponse.getRspObject(), roomInfo.getRoomId(), false);
					} else {
						KsyLog.i(STREAMER_TAG,"LiveStreamerPresenter ,liveOver received, failure");
						EndLiveResponse endLiveResponse = new EndLiveResponse();
						endLiveResponse.setViewerNum(0);
						endLiveResponse.setCharmValue(0);
						endLiveResponse.setLiveTime((int) System.currentTimeMillis());
						view.liveOverData(endLiveResponse, roomInfo.getRoomId(), true);
					}
				}
			});
		} else {
			((Activity) view).finish();
		}
	}

	@Override
	public void onCreate() {
		KsyLog.i(STREAMER_TAG,"LiveStreamerPresenter ,onCreate");
		// The countdown and the URL fetch run side by side. Pushing begins only once both the URL
		// and countdownFinish are in place.
		view.startCountDown();
		getStreamUrlAndStart();

	}

	@Override
	public void onCreateRoomSuccess(RoomInfo roomInfo,int liveId) {
		// Must come before onCreate, because the URL fetch reads this room and live id.
		this.roomInfo = roomInfo;
		mLiveId = liveId;
		view.onCreateRoomSuccess(this.roomInfo);
		onCreate();
	}

	@Override
	public void onDestroy() {
		KsyLog.i(TAG + " ,onDestroy");
		//更新直播间状态
		EventBus.getDefault().post(new KsyunEventBus.EventPushStreamStatus(0,null,0));
		// The interrupt ends any sleeping retry loop before the streamer is released. After
		// release the streamer must not be used.
		executorService.shutdownNow();
		try {
			connectTimer.cancel();
		}catch (Exception e){
			e.printStackTrace();
		}
		mStreamer.release();
	}

	@Override
	public void onEndLive() {
		view.showEndLiveDialog();

	}

	@Override
	public void onPause() {
		KsyLog.i(TAG + " ,onPause");
		// Clearing this makes a running reconnect loop idle instead of calling startStream.
		mAcitivityResumed = false;
		EventBus.getDefault().post(new KsyunEventBus.EventPushStreamStatus(-1,roomInfo==null?null:roomInfo.url,2));
		Utils.sendUserRoomState(-1, roomInfo);
		// Pausing the streamer and stopping the camera preview run on a background thread. The
		// UI-thread continuation does nothing with the result.
		Task.callInBackground(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				mStreamer.onPause();
				mStreamer.stopCameraPreview();
				return true;
			}
		}).continueWith(new Continuation<Boolean, String>() {
			@Override
			public String then(Task<Boolean> task) throws Exception {
				return "";
			}
		}, Task.UI_THREAD_EXECUTOR);

	}

	@Override
	public void onResume() {
		KsyLog.i(STREAMER_TAG,"LiveStreamerPresenter ,onResume");
		startCameraPreviewWithPermCheck();
		mStreamer.onResume();
		// Setting this lets a running reconnect loop try startStream again.
		mAcitivityResumed = true;
		// Sends the room state only when a room with a non-zero id exists.
		if (roomInfo != null && roomInfo.getRoomId() != 0) {
			Utils.sendUserRoomState(2, roomInfo);
		}
		EventBus.getDefault().post(new KsyunEventBus.EventPushStreamStatus(-1,roomInfo==null?null:roomInfo.url,1));

	}

	@Override
	public void reloadAnchorLiveUrl() {

		roomApi.getPushStreamUrl("live_over_tag",roomInfo.roomId,mLiveId,new JsonResponseCallback(){
			@Override
			public void onFailure(ApiError error) {
				KsyLog.e(STREAMER_TAG+" LiveStreamerPresenter ,getStreamUrlAndStart failed");
			}

			@Override
			public void onSuccess(JSONObject response) {
				BaseResponse getPushStreamUrlResponse = BaseParser.parseJsonObject(response, QueryPullStreamAddrResponse.class);
				if (getPushStreamUrlResponse.isSuccess()) {
					KsyLog.i(STREAMER_TAG+"LiveStreamerPresenter ,getStreamUrlAndStart success , url = " + ((QueryPullStreamAddrResponse) getPushStreamUrlResponse.getRspObject()).getUrl());
					if(getPushStreamUrlResponse.getRspObject()!=null){
						String url = ((QueryPullStreamAddrResponse) getPushStreamUrlResponse.getRspObject()).getUrl();
						if (!TextUtils.isEmpty(url)) {
							Uri oldUri = Uri.parse(roomInfo.url);
							Uri newUri = Uri.parse(url);
							KsyLog.i(STREAMER_TAG+"reloadAnchorLiveUrl oldUri ="+oldUri.toString()+",>>> newUri = "+newUri.toString());
							// Only the host is compared, so a new path or new query parameters on
							// the same host do not trigger a restart.
							if (!(newUri.getHost().equals(oldUri.getHost()))) {
								roomInfo.url = url;
								if(mAcitivityResumed){
									KsyLog.d("recording = "+recording);
									if(recording){
										stopStreaming();
									}
									startStreaming();
								}
							}
						}
					}
				} else {
					KsyLog.e(STREAMER_TAG+" LiveStreamerPresenter ,getStreamUrlAndStart failed");
				}
			}
		});
	}

	@Override
	public void setCountDownFinish(boolean countDownFinish) {

		this.countDownFinish = countDownFinish;
	}

	@Override
	public synchronized void startStreaming() {
		KsyLog.i(STREAMER_TAG + "LiveStreamerPresenter ,startStreaming");
		KsyLog.i("streamerrecording = "+recording+"<<>>!countDownFinish = "+!countDownFinish);
		if (recording || !countDownFinish) {
			return;
		}
		if(!Utils.isEmpty(roomInfo.url)){
			recording = true;
			LiveStreamerActivity.isStreaming = true;
			mStreamer.setUrl(roomInfo.url);
			EventBus.getDefault().post(new KsyunEventBus.EventPushStreamStatus(3,roomInfo.url,0));
			UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_streamer_start_live_event", "type", "live_stream");
			mStreamer.startStream();

			KsyLog.i(STREAMER_TAG + "LiveStreamerPresenter ,startStreaming success, url = " + roomInfo.getUrl());
		}else{
			KsyLog.i(STREAMER_TAG + "LiveStreamerPresenter ,startStreaming error, url is empty");
		}
	}

	@Override
	public void stopStreaming() {
		KsyLog.i(STREAMER_TAG + "LiveStreamerPresenter ,stopStreaming");
		EventBus.getDefault().post(new KsyunEventBus.EventPushStreamStatus(2,roomInfo==null?null:roomInfo.url,0));
		LiveStreamerActivity.isStreaming = false;
		mStreamer.stopStream();
		// Cleared after stopStream so that a later startStreaming passes the guard again.
		recording = false;
	}

	@Override
	public void switchBeautyFilter(boolean enable) {

		// Enabling puts back filter id 20, the one initPresenter installs, and re-applies the
		// cached ratios to it. Disabling installs id 0.
		if (enable) {
			mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 20);
			setImgTexFilter();
		} else {
			mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 0);
		}

	}

	@Override
	public void switchCamera() {
		long time = System.currentTimeMillis();
		// For example, a switch accepted at 1000 ms blocks one at 1800 ms; lastClickTime stays at
		// 1000, so a request at 2100 ms is accepted.
		if (time - lastClickTime < 1000) {
			KsyLog.i(STREAMER_TAG, "LiveStreamerPresenter ,switchCamera too frequency");
		} else {
			lastClickTime = time;
			mStreamer.switchCamera();
			KsyLog.i(STREAMER_TAG, "LiveStreamerPresenter ,switchCamera");
		}
	}

	@Override
	public void toggleFlash() {
		// The local flag follows what was requested and flips whether or not the torch call took
		// effect.
		if (isFlashOpened) {
			KsyLog.i(STREAMER_TAG, "LiveStreamerPresenter ,toggleFlash open");
			mStreamer.toggleTorch(false);
			isFlashOpened = false;
		} else {
			KsyLog.i(STREAMER_TAG, "LiveStreamerPresenter ,toggleFlash close");
			mStreamer.toggleTorch(true);

			isFlashOpened = true;
		}
	}

	private void startCameraPreviewWithPermCheck() {
		// Starts the camera preview on a background thread. onResume does not wait for it before
		// calling mStreamer.onResume.
		Task.callInBackground(
				new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						mStreamer.startCameraPreview();
						return null;
					}
				});
	}

}
