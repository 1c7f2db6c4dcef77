/*
 * Picks one of two IM vendor channels through ImManager, connects the current user to it, and
 * wraps room, message and token calls to that manager. The token list comes from the server. Each
 * vendor's token is stored, and when the vendor weights differ from those kept in preferences, a
 * channel is chosen at random in proportion to the weights. Connection failures refetch tokens and
 * reconnect, up to a capped number of times. Connection status events and a received-message
 * counter are kept in singleton fields for heartbeat reports. The order is
 * beforeHeartbeatSendReport, then generateImStatusList, then afterHeartbeatSendReport, and init
 * must run first.
 */
package com.ksyun.android.ddlive.im;

import bolts.Continuation;
import bolts.Task;

import android.content.Context;

import com.google.gson.Gson;
import com.ksyun.android.ddlive.bean.business.ConversationMsgUnread;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.request.STClientIMStatus;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STGetImTokensRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STIMTokenInfo;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.dao.api.ConversationMsgUnreadCacheApi;
import com.ksyun.android.ddlive.dao.api.PrivateLetterApi;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.im.core.KsyunIMEvent;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.ksyun.android.ddlive.utils.ProcessUtil;
import com.ksyun.android.ddlive.utils.StatisticUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.telvirel.improvider.ImManager;
import com.telvirel.improvider.bean.ImConnectEvent;
import com.telvirel.improvider.bean.ImConversation;
import com.telvirel.improvider.callback.IResultCallback;
import com.telvirel.improvider.callback.IResultConnectCallback;
import com.telvirel.improvider.callback.IResultTypeCallback;
import com.telvirel.improvider.util.ImConstants;
import com.telvirel.improvider.util.ImUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Process-wide singleton. Its fields carry connection state across asynchronous callbacks, so
 * every callback reads and writes the same instance.
 */
public class KsyunIMManager {
    public static final int RONG_IM_WEIGHT_ITEM = 0;//融云Im服务
    public static final int TIM_WEIGHT_ITEM = 1;//腾讯Im服务
    /**
     * Caps the refetch-and-reconnect attempts made from the connect callbacks. A successful
     * connect and randomConnectIM set mSwitchChannelCount back to 0.
     */
    private static final int SWITCH_IM_CHANNEL_MAX_COUNT = 3;//切换IM通道最大次数
    private static final String TAG = "ImManager";
    /**
     * Compared with ">", so counter values 0 through 3 still allow a retry: four refetches in all
     * before retryGetTokenAction stops.
     */
    private static final int GET_RONG_IM_TOKEN_RETRY_COUNT_MAX = 3;
    private static KsyunIMManager sInstance = null;
    private static Gson gson;
    private Context mContext;
    private int mCurrentRoomId;
    private List<STClientIMStatus> mImStatusList;
    /**
     * Received messages not yet taken off by a report. It is volatile and changed only in methods
     * synchronized on this instance.
     */
    private volatile int mMsgCount;
    private long mOldTime;
    private int mSwitchChannelCount = 0;
    private volatile boolean mEnableSendImStatus = false;
    private final Object object = new Object();
    /**
     * Recomputed from the stored weights on each successful fetch that returns tokens, and passed
     * to connect.
     */
    private boolean isAppFirstInstall;//是否是应用第一次安装
    private int mGetRongImTokenRetryNum = 0;
    private volatile boolean isGetRongImTokenCanceled;
    private boolean isNeedResetChannel;//是否需要重置channel
    /**
     * -1 while a connect is pending, 0 for token incorrect, 1 for success, 2 for failure.
     * rongImConnectUmengReport also sets it to 3 when the channel is unknown.
     */
    private int connectType = -1;//连接状态值
    /**
     * 1 or 2 only after the weights forced a new random choice, otherwise -1. The join-failure
     * report prefers it over ImManager's channel.
     */
    private int mCurrentImTyp = -1;//当前Im类型
    /**
     * Snapshot of mMsgCount taken by beforeHeartbeatSendReport, so that messages arriving during
     * the report survive resetMsgCount.
     */
    private volatile int mReportedMsgCount;

    private KsyunIMManager(Context context) {
        mContext = context;
    }

    /**
     * Main connect path: fetch tokens, choose or keep the channel, init the current IM, then
     * connect. A failed request or an unsuccessful response goes to retryGetTokenAction. A success
     * whose response object is null just logs, with no connect and no retry.
     */
    private void getAllImTokenAndConnect() {
        KsyLog.d(TAG, "KsyunIMManager 获取IM Token并选择IM渠道连接");

        UserApi.doGetAllImToken("main_page_tag", new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError apiError) {
                KsyLog.e(TAG, "获取IM Token列表失败，错误码 = " + apiError.getCode() + "，错误信息 = "
                        + apiError.getMessage());
                retryGetTokenAction();
            }

            @Override
            public void onSuccess(JSONObject response) {
                KsyLog.d(TAG, "获取IM Token已返回");

                BaseResponse baseResponse = BaseParser.parseJsonObject(response, STGetImTokensRsp.class);

                if (baseResponse.getErrNo() == 1020) {
                    KsyLog.e(TAG,"获取IM Token失败");
                }

                if (baseResponse.isSuccess()) {
                    if (baseResponse.getRspObject() != null) {
                        List<STIMTokenInfo> stimTokenInfoList = ((STGetImTokensRsp) baseResponse.getRspObject()).getIMTokenList();
                        if (null != stimTokenInfoList && stimTokenInfoList.size() > 0) {
                            // A vendor missing from the list keeps weight 0, so it can never be
                            // picked by getCurrentRandomChannelType.
                            int rongTokenAndWeight = 0;
                            int timTokenAndWeight = 0;
                            for (STIMTokenInfo stimTokenInfo : stimTokenInfoList) {
                                switch (stimTokenInfo.Vender) {
                                    case 1://融云Im
                                        KsyLog.d(TAG, "获取到融云Token，权重 = " + stimTokenInfo.Weight);
                                        setRongImToken(stimTokenInfo.Token);
                                        // In debug builds the weights become 10 and 0, so the
                                        // random pick always returns vendor 1. The stored weights
                                        // also differ from release values, which forces a reset
                                        // when switching builds.
                                        if (GlobalConfig.isDebug()) {//debug模式强制使用融云
                                            rongTokenAndWeight = 10;
                                        } else {
                                            rongTokenAndWeight = stimTokenInfo.Weight;
                                        }
                                        break;
                                    case 2://腾讯Im
                                        KsyLog.d(TAG, "获取到腾讯云Token，权重 = " + stimTokenInfo.Weight);
                                        setTimToken(stimTokenInfo.Token);
                                        if (GlobalConfig.isDebug()) {//debug模式强制使用融云
                                            timTokenAndWeight = 0;
                                        } else {
                                            timTokenAndWeight = stimTokenInfo.Weight;
                                        }
                                        break;
                                }
                            }
                            //判断当前新权重与之前存储的权重值是否一致，一致时Channel不变化，不一致时重新选定Channel
                            //判断当前应用是否是第一次安装，第一次安装也重新分配Channel
                            isAppFirstInstall = judgeAppIsFirstInstall();
                            isNeedResetChannel = judgeIsNeedResetChannel(rongTokenAndWeight, timTokenAndWeight);

                            // The sum check keeps random.nextInt from receiving 0, which throws
                            // IllegalArgumentException. With both weights 0, the previously set
                            // channel stays in use.
                            if (isNeedResetChannel && rongTokenAndWeight + timTokenAndWeight > 0) {//需要重置channel
                                setCurrentImChannelWithWeight(rongTokenAndWeight, timTokenAndWeight);
                            } else {
                                KsyLog.d(TAG, "当前权重无变化，使用之前IM通道继续连接");
                            }

                            //保存旧的权重值(全新应用安装时，也要初始化旧权重值)
                            saveOldWeight(rongTokenAndWeight, timTokenAndWeight);
                        } else {
                            KsyLog.e(TAG,"获取的IM Token List无数据");
                        }

                        // Runs even when the token list was empty. In that case isAppFirstInstall
                        // keeps its value from an earlier fetch, or false if none.
                        initCurrentIm();//初始化当前Im

                        connect(isAppFirstInstall);
                    } else {
                        KsyLog.e(TAG, "返回数据为空");
                    }
                } else {
                    // An unsuccessful response is retried the same way as a network failure.
                    retryGetTokenAction();
                }

            }
        });
    }

    /**
     * 获取所有第三方IM的Token使用回调
     * @param callback
     */
    private void getAllImTokenWithCallback(final IResultCallback callback){
        // Stores the tokens only. There is no weight check, no channel change and no connect.
        // Every failure reaches the callback with code -1 and a message naming the case.
        UserApi.doGetAllImToken("main_page_tag", new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError ksvcHttpError) {
                KsyLog.e(TAG, "getAllImTokenAndConnect onFailure ksvcHttpError.getCode" + ksvcHttpError.getCode());
                KsyLog.e(TAG, "getAllImTokenAndConnect onFailure ksvcHttpError.getMessage" + ksvcHttpError.getMessage());

                if (callback != null) {
                    callback.onFailure(-1, "getIMTokenList failure");
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse baseResponse = BaseParser.parseJsonObject(response, STGetImTokensRsp.class);

                if (baseResponse.getErrNo() == 1020) {
                }

                if (baseResponse.isSuccess()) {
                    if (baseResponse.getRspObject() != null) {
                        List<STIMTokenInfo> stimTokenInfoList = ((STGetImTokensRsp) baseResponse.getRspObject()).getIMTokenList();
                        if (null != stimTokenInfoList && stimTokenInfoList.size() > 0) {
                            // If the list holds two entries for one vendor, the later token
                            // overwrites the earlier one. Unknown vendor codes are skipped.
                            for (STIMTokenInfo stimTokenInfo : stimTokenInfoList) {
                                switch (stimTokenInfo.Vender) {
                                    case 1://融云Im
                                        setRongImToken(stimTokenInfo.Token);
                                        break;
                                    case 2://腾讯Im
                                        setTimToken(stimTokenInfo.Token);
                                        break;
                                }
                            }

                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(-1, "getIMTokenList result is empty");
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(-1, "getIMTokenList result is null");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(-1, "getIMTokenList not success");
                    }
                }
            }
        });
    }

    /**
     * 判断当前应用第一次安装
     *
     * @return
     */
    private boolean judgeAppIsFirstInstall() {
        //通过存储的旧权重值判断是不是全新安装的应用
        int rongTokenWeight = PreferencesUtil.getInt(KsyunLiveClient.sApplicationContext, "KEY_WEIGHT_RONG_IM", 0);
        int timTokenWeight = PreferencesUtil.getInt(KsyunLiveClient.sApplicationContext, "KEY_WEIGHT_TIM", 0);

        // Both stored weights at the default 0 count as a first install. This is also true if the
        // server's weights were 0 and were saved as such.
        return (rongTokenWeight == 0 && timTokenWeight == 0);
    }

    /**
     * 判断是否需要重置当前Channel
     *
     * @return true:(新权重值与旧权重值不一致)，false：(新权重值与旧权重值一致)
     */
    private boolean judgeIsNeedResetChannel(int newRongTokenWeight, int newTimTokenWeight) {
        //判断权重是否发生过变化
        int oldRongTokenWeight = PreferencesUtil.getInt(KsyunLiveClient.sApplicationContext, "KEY_WEIGHT_RONG_IM", 0);
        int oldTimTokenWeight = PreferencesUtil.getInt(KsyunLiveClient.sApplicationContext, "KEY_WEIGHT_TIM", 0);

        // A change in either weight is enough, for example stored 5/5 against new 5/6.
        if (oldRongTokenWeight != newRongTokenWeight || oldTimTokenWeight != newTimTokenWeight) {
            return true;
        }
        return false;
    }

    /**
     * 根据当前最新的IM权重列表值生成对应的随机IM渠道
     *
     * @return
     */
    private int getCurrentRandomChannelType(int rongTokenWeight, int timTokenWeight) {
        // Builds a lookup of length rong+tim holding rong ones followed by tim twos. For weights 3
        // and 7 it is [1,1,1,2,2,2,2,2,2,2], so vendor 1 wins with probability 3/10. Callers must
        // ensure the sum is positive.
        int[] imTypeArray = new int[rongTokenWeight + timTokenWeight];
        for (int i = 0; i < rongTokenWeight + timTokenWeight; i++) {
            if (i < rongTokenWeight) {
                imTypeArray[i] = 1;
            } else {
                imTypeArray[i] = 2;
            }
        }
        Random random = new Random();
        // nextInt gives 0 through sum-1, which is always a valid index into imTypeArray.
        int randomNum = random.nextInt(rongTokenWeight + timTokenWeight);
        KsyLog.d(TAG, "根据当前IM权重计算的随机值 " + randomNum);
        return imTypeArray[randomNum];
    }

    /**
     * Double-checked creation. Only the context from the first call is kept, and later callers'
     * contexts are ignored.
     */
    public static KsyunIMManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (KsyunIMManager.class) {
                if (sInstance == null) {
                    sInstance = new KsyunIMManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化当前IM
     */
    private void initCurrentIm() {
        KsyLog.d(TAG, "初始化当前IM渠道");
        ImManager.getInstance().initCurrentIm();
    }

    private void insertImStatusItem(STClientIMStatus stClientIMStatus) {
        // Locks on the list created by init, so init must run first. Items are only added once a
        // connect has succeeded and set mEnableSendImStatus.
        synchronized (mImStatusList) {
            if (mEnableSendImStatus) {
                if (null != mImStatusList) {
                    mImStatusList.add(stClientIMStatus);
                }
            }
        }
    }

    /**
     * 重试获取IM Token列表，超过最大重试次数后不再重试
     */
    private void retryGetTokenAction() {
        // Each retry starts a full getAllImTokenAndConnect, which may itself fail and call back
        // here. This forms a chain bounded by mGetRongImTokenRetryNum.
        if (!isGetRongImTokenCanceled) {
            if (mGetRongImTokenRetryNum > GET_RONG_IM_TOKEN_RETRY_COUNT_MAX) {
                KsyLog.d(TAG, "重试获取IM Token List次数达上限");
            } else {
                KsyLog.d(TAG, "重试获取IM Token List");
                mGetRongImTokenRetryNum++;
                getAllImTokenAndConnect();
            }
        }
    }

    /**
     * Subtracts only what was reported. For example: snapshot 10, then 3 more messages arrive, and
     * mMsgCount becomes 13 - 10 = 3.
     */
    private synchronized void resetMsgCount() {
        mMsgCount -= mReportedMsgCount;
        mReportedMsgCount = 0;
    }

    /**
     * 心跳上报之后，清空上报的数据
     */
    public void afterHeartbeatSendReport() {
        // The list is cleared and the reported messages are taken off the counter under the same
        // lock, so the next report counts only messages not yet reported.
        synchronized (mImStatusList) {
            if (null != mImStatusList) {
                mImStatusList.clear();
            }
            resetMsgCount();
        }
    }

    /**
     * Records the current channel and the message count as one status item. The snapshot in
     * mReportedMsgCount is what afterHeartbeatSendReport later subtracts, so the two calls must be
     * paired.
     */
    public void beforeHeartbeatSendReport() {
        STClientIMStatus stClientIMStatus = new STClientIMStatus();
        stClientIMStatus.Vender = KsyunIMManager.getInstance(KsyunLiveClient.sApplicationContext).getCurrentImChannel();
        mReportedMsgCount = mMsgCount;
        stClientIMStatus.RecvMsgCount = mReportedMsgCount;
        KsyunIMManager.getInstance(KsyunLiveClient.sApplicationContext).insertImStatusItem(stClientIMStatus);
    }

    /**
     * 清除当前进入过的房间信息
     */
    public void clearRoom() {
        setRoom(0);
    }

    /**
     * 连接Im服务器，仅在应用主进程中执行
     *
     * @param isAppFirstInstall true：当前用户是否是第一次应用安装，false：当前用户是之前就安装过的
     */
    public void connect(boolean isAppFirstInstall) {
        // Only the process whose name equals the package name connects. Calls from other processes
        // do nothing.
        if (KsyunLiveClient.sApplicationContext.getApplicationInfo().packageName.equals(
                ProcessUtil.getCurProcessName(KsyunLiveClient.sApplicationContext))) {
            // Cleared so a report taken before any callback arrives shows the pending state (-1).
            connectType = -1;
            String userId = String.valueOf(UserInfoManager.getUserInfo().getUserId());
            KsyLog.d(TAG, "当前连接用户Id = " + userId);
            ImManager.getInstance().connect(userId, new IResultConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    KsyLog.e(TAG, "IM 连接失败，原因Token失效，即将重试");
                    // This refetches all tokens and reconnects, which can pick a new channel if
                    // the weights changed, at most SWITCH_IM_CHANNEL_MAX_COUNT times until a
                    // success. connectType is set after the fetch is started.
                    if (mSwitchChannelCount < SWITCH_IM_CHANNEL_MAX_COUNT) {
                        mSwitchChannelCount++;
                        getAllImTokenAndConnect();
                    }
                    connectType = 0;
                }

                /**
                 * 连接服务器成功
                 */
                @Override
                public void onSuccess() {
                    KsyLog.d(TAG, "IM 连接成功");
                    // Success opens status collection, resets the switch budget and initialises
                    // KsyunIMEvent before subscribers hear of the connection.
                    connectType = 1;
                    mEnableSendImStatus = true;

                    mSwitchChannelCount = 0;

                    KsyunIMEvent.init();

                    // On a first install, all conversations are marked read after a 1 second delay
                    // on the UI thread. The parameter is captured from this connect call, not read
                    // from the field.
                    if (isAppFirstInstall) {//是应用第一次安装
                        //关闭所有会话的未读消息状态
                        Task.delay(1000).continueWith(new Continuation<Void, Void>() {
                            @Override
                            public Void then(Task<Void> task) throws Exception {
                                ImManager.getInstance().clearAllConversationUnreadStatus();
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                    }

                    // Posted on every successful connect, including reconnects after a channel
                    // switch.
                    EventBus.getDefault().post(new KsyunEventBus.EventRongIMConnect());
                }


                /**
                 * 连接服务器失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onFailure(int errorCode, String errMsg) {
                    KsyLog.e(TAG, "IM 连接失败，即将重试" + errorCode + " " + errMsg);
                    // Unlike onTokenIncorrect, the failure state is set before the refetch starts.
                    // Once the budget is spent, the connection simply stays down.
                    connectType = 2;
                    if (mSwitchChannelCount < SWITCH_IM_CHANNEL_MAX_COUNT) {
                        mSwitchChannelCount++;
                        getAllImTokenAndConnect();
                    }
                }
            });
        }
    }

    /**
     * 断开与IM服务器的连接
     */
    public void disconnect() {
        ImManager.getInstance().disconnected();
    }

    /**
     * Returns the field itself, a synchronized list that afterHeartbeatSendReport clears, not a
     * copy.
     */
    public List<STClientIMStatus> generateImStatusList() {
        return mImStatusList;
    }

    /**
     * 获取当前通道下另一个通道
     * 注意：当前Im Channel必须设置正确
     *
     * @return 0=无可用Channel，1=融云，2=腾讯云
     */
    public int getAnotherImChannelType() {
        // Any other current channel, including an unset one, gives 0.
        int channelType = 0;//另一个可用IM通道类型，默认无另一个可用通道
        int currentChannelType = ImManager.getInstance().getCurrentChannel();//获取当前IM通道
        switch (currentChannelType) {
            case ImConstants.IM_CHANNEL_TYPE_RONGIM:
                channelType = ImConstants.IM_CHANNEL_TYPE_TIM;
                break;
            case ImConstants.IM_CHANNEL_TYPE_TIM:
                channelType = ImConstants.IM_CHANNEL_TYPE_RONGIM;
                break;
        }
        return channelType;
    }

    /**
     * 获取当前使用的IM信道
     *
     * @return 当前所使用的Im SDK标识：1=融云，2=腾讯云
     */
    public int getCurrentImChannel() {
        return ImManager.getInstance().getCurrentChannel();
    }

    public int getCurrentRoomId() {
        return mCurrentRoomId;
    }

    /**
     * Synchronized on this instance like resetMsgCount, so an increment cannot interleave with the
     * subtraction.
     */
    public synchronized void increaseMsgCount() {
        mMsgCount++;
    }

    public void increaseSystemUnreadMsgCount() {
        ImManager.getInstance().increaseSystemUnreadMsgCount();
    }

    public void init() {
        // Runs in the main process and in the io.rong.push process. A client initialised again in the
        // same process keeps its one registration.
        if (KsyunLiveClient.sApplicationContext.getApplicationInfo().packageName.equals(ProcessUtil.getCurProcessName(KsyunLiveClient.sApplicationContext))
                || "io.rong.push".equals(ProcessUtil.getCurProcessName(KsyunLiveClient.sApplicationContext))) {
            String RONG_IM_APP_KEY = "YOUR_RONG_IM_APP_KEY_1";//融云Appkey
            int TIM_APP_KEY = 0;//腾讯云Appkey
            //环境类型为0或3时使用另一组AppKey
            int envType = PreferencesUtil.getInt("ENV_TYPE", 0);
            if (envType == 0 || envType == 3) {
                RONG_IM_APP_KEY = "YOUR_RONG_IM_APP_KEY_2";//融云Appkey
                TIM_APP_KEY = 0;//腾讯云Appkey
            }

            //注册EventBus，接收IM连接状态事件
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // Each init call in a process installs a fresh list, so items recorded before it are
            // dropped.
            mImStatusList = Collections.synchronizedList(new ArrayList<STClientIMStatus>());
            // The keys must be set before ImManager.init, which follows.
            ImManager.getInstance().setRongImAk(RONG_IM_APP_KEY);
            ImManager.getInstance().setTimAk(TIM_APP_KEY);
            KsyLog.d(TAG, "KsyunIMManager 初始化");
            ImManager.getInstance().init(KsyunLiveClient.sApplicationContext);
        }
    }

    /**
     * 加入已存在的聊天室（前提是该聊天房间已存在）
     *
     * @param chatRoomId      聊天室 Id
     * @param messageCount 未使用
     * @param callback     加入聊天室回调
     */
    public void joinExistChatRoom(final int chatRoomId, int messageCount, final IResultCallback callback) {
        ImManager.getInstance().joinRoom(chatRoomId, new IResultCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
                // The room id is stored after the caller's onSuccess runs, so inside that
                // callback getCurrentRoomId still returns the previous room.
                setRoom(chatRoomId);
            }

            @Override
            public void onFailure(int errorCode, String errString) {
                KsyLog.e(TAG, "joinExistChatRoom  onFailure（）errCode = " + errorCode + "《《》》errMsg = " + errString);
                // Join failures are reported together with the latest connect state. This is the
                // only caller of rongImConnectUmengReport shown here.
                rongImConnectUmengReport();
                if (callback != null) {
                    callback.onFailure(errorCode,errString);
                }
            }

        });
    }

    public void logout() {
        ImManager.getInstance().disconnected();
    }

    /**
     * 融云IM链接上报
     */
    private void rongImConnectUmengReport() {
        String imType;//im类型
        String connectResult;//链接结果

        // mCurrentImTyp is set only when weights force a new channel choice. When it is still -1,
        // the channel set in ImManager is used; if that is neither RONGIM nor TIM, the report labels
        // the type RONGIM and replaces connectType with 3.
        switch(mCurrentImTyp != -1 ? mCurrentImTyp : getCurrentImChannel()){
            case ImConstants.IM_CHANNEL_TYPE_RONGIM:
                imType = "RONGIM";
                break;
            case ImConstants.IM_CHANNEL_TYPE_TIM:
                imType = "TIM";
                break;
            default:
                imType = "RONGIM";
                connectType = 3;
                break;
        }

        // A connectType of -1, meaning no connect callback has arrived yet, falls to the default
        // label.
        switch(connectType){
            case 1://链接成功
                connectResult = "IM链接成功";
                break;
            case 2://链接失败
                connectResult = "IM链接失败";
                break;
            case 0://token错误失败
                connectResult = "IM链接token错误";
                break;
            case 3://获取token失败
                connectResult = "获取IM token失败";
                break;
            default:
                connectResult = "Rong IM IPC 链接失败 ";
                break;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("type", imType);
        map.put("failure_reason", connectResult);
        map.put("phone_info",StatisticUtil.getHeader());
        // Sent through UmengUtils with the context kept from the first getInstance call.
        UmengUtils.reportCustomEvent(mContext, "rongim_join_room_event_result", map);
    }

    /**
     * 保存旧的权重
     *
     * @param newRongTokenWeight
     * @param newTimTokenWeight
     */
    private void saveOldWeight(int newRongTokenWeight, int newTimTokenWeight) {
        // Written without a context, unlike the reads in judgeAppIsFirstInstall and
        // judgeIsNeedResetChannel, but under the same keys.
        PreferencesUtil.putInt("KEY_WEIGHT_RONG_IM", newRongTokenWeight);
        PreferencesUtil.putInt("KEY_WEIGHT_TIM", newTimTokenWeight);
    }

    /**
     * 根据返回的token列表设置IM渠道
     *
     * @param rongTokenAndWeight 融云Im及权重值
     * @param timTokenAndWeight  腾讯Tim及权重值
     */
    private void setCurrentImChannelWithWeight(int rongTokenAndWeight, int timTokenAndWeight) {
        // Cleared first so that mCurrentImTyp never keeps a stale pick if the random choice
        // throws.
        mCurrentImTyp = -1;
        int channelType = getCurrentRandomChannelType(rongTokenAndWeight, timTokenAndWeight);
        mCurrentImTyp = channelType;
        KsyLog.d(TAG,"获取channel type" + channelType);
        // The lookup only holds 1 and 2, so one of the two cases always runs.
        switch (channelType) {
            case 1:
                setCurrentIMChannel(1);
                KsyLog.d(TAG, "根据权重随机选择当前IM渠道为融云");
                break;
            case 2:
                setCurrentIMChannel(2);
                KsyLog.d(TAG, "根据权重随机选择当前IM渠道为腾讯云");
                break;
        }
    }

    public void setCurrentIMChannel(int chatType) {
        ImManager.getInstance().setCurrentChannel(chatType);
    }

    /**
     * 退出聊天室。
     *
     * @param chatRoomId 聊天室 Id
     * @param callback   退出聊天室回调
     */
    public void quitChatRoom(final int chatRoomId, final IResultCallback callback) {
        // The callback receives the leave result unchanged. On failure, the stored room id stays
        // as it was.
        ImManager.getInstance().leaveRoom(chatRoomId, new IResultCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
                // As with joining, the room is cleared only after the caller's onSuccess.
                clearRoom();
            }

            @Override
            public void onFailure(int errorCode, String errString) {
                if (callback != null) {
                    callback.onFailure(errorCode, errString);
                }
            }

        });
    }

    /**
     * 重新获取IM Token并根据权重随机连接IM渠道
     */
    public void randomConnectIM() {
        // Gives a manual reconnect the full switch budget. The token retry counter is left as it
        // is.
        mSwitchChannelCount = 0;
        getAllImTokenAndConnect();//根据权重值随机重连当前IM
    }

    public void reconnectChannel() {
        // Only a Tencent channel is dropped and reconnected with the same user id. Results are
        // only logged, with no retry, and other channels are left as they are.
        int currentChannel = ImManager.getInstance().getCurrentChannel();
        // Any channel other than TIM falls to the default case and nothing happens.
        switch (currentChannel) {
            case ImConstants.IM_CHANNEL_TYPE_TIM:
                ImManager.getInstance().disconnected();
                ImManager.getInstance().connect(String.valueOf(UserInfoManager.getUserInfo().getUserId()), new IResultConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        KsyLog.e(TAG, "*** reconnect token incorrect,get ");
                    }

                    /**
                     * 连接服务器成功
                     */
                    @Override
                    public void onSuccess() {
                        KsyLog.e(TAG, "*** reconnect success,get ");
                    }

                    /**
                     * 连接服务器失败
                     * @param errorCode 错误码
                     */
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        KsyLog.e(TAG, "*** reconnect failure,get ");
                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * 发送不同类型的消息
     *
     * @param sDKMessageType 消息类型
     */
    public void sendMessage(int sDKMessageType, String messageObject, String rongMessage, IResultCallback callback) {
        // Passes straight to ImManager, which sends on whichever channel is current.
        ImManager.getInstance().sendMessage(sDKMessageType, messageObject, rongMessage, callback);
    }

    public void sendMessageWithSdk(int targetUid, Integer type, String jsonStr, IResultCallback callback) {
        ImManager.getInstance().sendMessageWithSdk(targetUid, type, jsonStr, callback);
    }

    public void setRongImToken(String token) {
        ImManager.getInstance().setRongImToken(token);
    }

    public void setTimToken(String token) {
        ImManager.getInstance().setTimToken(token);
    }

    private void setRoom(int roomId) {
        mCurrentRoomId = roomId;
    }

    /**
     * Delivered on the main thread by EventBus, since init registered this instance. The status
     * code is stored with the current channel, and is dropped by insertImStatusItem until a
     * connect has succeeded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImConnectEvent event) {
        STClientIMStatus stClientIMStatus = new STClientIMStatus();
        stClientIMStatus.StatusCode = event.statusCode;
        stClientIMStatus.Vender = KsyunIMManager.getInstance(KsyunLiveClient.sApplicationContext).getCurrentImChannel();
        KsyunIMManager.getInstance(KsyunLiveClient.sApplicationContext).insertImStatusItem(stClientIMStatus);
    }

    /**
     * 保存当前会话未读消息状态
     * @param callback 获取会话列表失败时的回调
     */
    private void saveConversationUnreadMsgStatus(final IResultCallback callback){
        // Fetches the filtered conversation list, then asks for each conversation's max unread
        // number asynchronously. Each answer is saved as a cache item. Per-conversation failures
        // are ignored, and the callback only hears about a failed list fetch, never about success.
        PrivateLetterApi.getFiltedConversationList(new IResultTypeCallback<List<ImConversation>>() {
            @Override
            public void onFailure(int errorCode, String errString) {
                if (callback != null) {
                    callback.onFailure(errorCode, errString);
                }
            }

            @Override
            public void onSuccess(final List<ImConversation> result) {
                if (null != result && result.size() > 0) {
                    for (int i = 0; i < result.size(); i++) {
                        final ImConversation imConversation = result.get(i);
                        ImUtil.getMaxUnreadNoFromImConversation(imConversation, new IResultTypeCallback<Long>() {
                            @Override
                            public void onSuccess(Long resultLong) {
                                // The cache item is keyed by the conversation's target user id and
                                // type, parsed from the strings ImUtil returns. A non-numeric
                                // string would throw NumberFormatException here.
                                ConversationMsgUnread conversationMsgUnread = new ConversationMsgUnread(Long.valueOf(ImUtil.getTargetUserIdFromImConversation(imConversation)),
                                        resultLong, Integer.valueOf(ImUtil.getImConversationTypeFromImConversation(imConversation)));
                                ConversationMsgUnreadCacheApi.saveItem(conversationMsgUnread);
                            }

                            @Override
                            public void onFailure(int errorCode, String errString) {
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 同步当前会话的未读消息状态
     */
    private void syncConversationUnreadStatus() {
        // Calls syncMsgUnreadStatus once per cached item. Each call fetches the whole conversation
        // list again.
        List<ConversationMsgUnread> conList = ConversationMsgUnreadCacheApi.getItems();
        if (null != conList && conList.size() > 0) {
            for (int i = 0; i < conList.size(); i++) {
                ConversationMsgUnread conversationMsgUnread = conList.get(i);
                syncMsgUnreadStatus(conversationMsgUnread);
            }
        }
    }

    /**
     * 同步未读消息状态
     *
     * @param conversationMsgUnread 未读消息会话
     */
    private void syncMsgUnreadStatus(ConversationMsgUnread conversationMsgUnread) {
        getCurrentImChannel();
        PrivateLetterApi.getFiltedConversationList(new IResultTypeCallback<List<ImConversation>>() {
            @Override
            public void onFailure(int errorCode, String errString) {
            }

            @Override
            public void onSuccess(List<ImConversation> result) {
                if (null != result && result.size() > 0) {
                    for (int i = 0; i < result.size(); i++) {
                        ImConversation resultConversation = result.get(i);
                        // Dispatches on conversation type: 1 and 2 go to the per-vendor sync
                        // methods, and any other type is skipped.
                        switch (resultConversation.getType()) {
                            case 1:
                                syncRongImMsgUnreadStatus(resultConversation);
                                break;
                            case 2:
                                syncTIMMsgUnreadStatus(resultConversation);
                                break;
                        }
                    }
                }
            }

        });
    }

    private void syncRongImMsgUnreadStatus(final ImConversation imConversation) {
    }

    private void syncTIMMsgUnreadStatus(final ImConversation imConversation) {
    }

}
