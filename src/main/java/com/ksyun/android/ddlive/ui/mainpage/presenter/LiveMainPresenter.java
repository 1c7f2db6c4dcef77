/*
 * Main-page presenter that turns view actions into server requests and hands the parsed results
 * back to LiveMainContract.View, or stores them in local caches and shared user state. Each
 * request goes through an API object with a request tag, and its JsonResponseCallback parses the
 * JSON with BaseParser, checks isSuccess(), and then updates the view, UserInfoManager,
 * preferences or the ORM tables. The presenter registers itself on the default EventBus when
 * constructed, and queryUserInfo posts the event that this presenter consumes to trigger the GPS
 * permission check. Black-list paging, the sync-message counter and the reusable rule list are
 * instance fields, so they carry over between calls on the same presenter.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.ChatRoomRuleMsg;
import com.ksyun.android.ddlive.bean.business.RemindMsg;
import com.ksyun.android.ddlive.bean.business.StartPageInfo;
import com.ksyun.android.ddlive.bean.business.UserBlackListInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.EAnchorAuditType;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.bean.protocol.response.MessageLinkResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRelationBlackListRsp;
import com.ksyun.android.ddlive.bean.protocol.response.QueryStartPageListResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryUserAttrResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STBuyVipRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryMyVipInfoRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryMyVipRightsRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryVipGoodsListRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryVipRightsInfo;
import com.ksyun.android.ddlive.bean.protocol.response.STUserBlackListInfo;
import com.ksyun.android.ddlive.bean.protocol.response.SyncMessageList;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.dao.OrmPersistManager;
import com.ksyun.android.ddlive.dao.api.BlackListCacheApi;
import com.ksyun.android.ddlive.dao.api.ChatRoomRuleMsgCacheApi;
import com.ksyun.android.ddlive.dao.api.RemindMsgCacheApi;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.HomePageApi;
import com.ksyun.android.ddlive.protocol.apiImp.RelationApi;
import com.ksyun.android.ddlive.protocol.apiImp.RoomApi;
import com.ksyun.android.ddlive.protocol.apiImp.UniversalApi;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.push.KSYPushManager;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.LiveMainContract;
import com.ksyun.android.ddlive.utils.FileUtil;
import com.ksyun.android.ddlive.utils.MediaUtil;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.ksyun.android.ddlive.utils.Utils;
import com.telvirel.improvider.callback.IResultTypeCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Holds the view for its whole life and is subscribed to the default EventBus from construction
 * until the first EventCheckGpsPermisson event arrives.
 */
public class LiveMainPresenter implements LiveMainContract.Presenter {

    private static final String TAG = "LiveMainPresenter";

    private static final int GET_RONG_IM_TOKEN_RETRY_COUNT_MAX = 3;

    /**
     * 查询全量属性时，传入的属性名为 -1，表示查询所有属性
     */
    public static final int TYPE_QUERY_UNIVERSAL_CONFIG_ALL_ATTR = -1;

    private LiveMainContract.View mView;
    private Context mContext;

    private final UniversalApi mUniversalApi;
    /**
     * Separate instance from mUniversalApi, created here; queryStartPageInfo sends its request
     * through this one, not through the constructor-supplied API.
     */
    private UniversalApi universalApi = new UniversalApi();
    private ArrayList<SyncMessageList> mList;
    /**
     * Running sequence number for chat-room rule messages; it is only incremented, never reset, so
     * numbers keep rising across repeated initSyncMessage calls on the same presenter.
     */
    private long no = 0;
    /**
     * time, content, messageType and href are scratch values for the rule currently being
     * converted in initSyncMessage, overwritten on each rule.
     */
    private int time;
    private String content;
    private int messageType;
    private String href;
    /**
     * Reused buffer of converted rule messages; initSyncMessage clears it before refilling so the
     * cache save only sees the current response's rules.
     */
    private List<ChatRoomRuleMsg> item = new ArrayList<ChatRoomRuleMsg>();
    private UserApi mIUserApi;
    private HomePageApi mIHomePageApi;
    /**
     * Collects RemindMsg objects built by saveToDataBase; entries are only appended here.
     */
    private ArrayList<RemindMsg> remindMsgs = new ArrayList<>();

    //Presenter持有Modle
    private final RelationApi mRelationApi;
    private final RoomApi mRoomApi;
    /**
     * Volatile so a value written through setGetRongImTokenCanceled on one thread is seen by any
     * other thread reading it.
     */
    private volatile boolean isGetRongImTokenCanceled;
    /**
     * Accumulates black-list entries across the pages fetched by initBlackList until the last page
     * is reached and the whole list is saved.
     */
    private List<UserBlackListInfo> blackLists = new ArrayList<>();
    public static final int DEFAULT_FETCH_BLACKLIST_SIZE = 50;
    private int mGetRongImTokenRetryNum = 0;

    /**
     * Page window for initBlackList: starts at 0 to 50 and moves forward 50 at a time while the
     * server total exceeds the window end.
     */
    private int mStartIndex = 0;
    private int mEndIndex = DEFAULT_FETCH_BLACKLIST_SIZE;
    private boolean isBlackListNeedMore = false;
    /**
     * True when the next black-list page is the first of a new fetch round, which is when the
     * cached and in-memory lists get wiped.
     */
    private boolean isFirstLoad = true;
    /**
     * 24 * 3600 = 86400, so VIP time differences in queryVipStatus are compared as seconds.
     */
    private long DAY = 24L * 3600L;
    /**
     * Registering here means onEvent can receive events posted by this presenter's own callbacks,
     * such as the one in queryUserInfo.
     */
    public LiveMainPresenter(UserApi iUserApi, UniversalApi universalApi,
                             LiveMainContract.View view, HomePageApi iHomePageApi, Context applicationContext) {
        mIUserApi = iUserApi;
        mUniversalApi = universalApi;
        mView = view;
        mIHomePageApi = iHomePageApi;
        mContext = applicationContext;
        mRelationApi = new RelationApi();
        mRoomApi = new RoomApi();
        EventBus.getDefault().register(this);
    }

    @Override
    public void getUnReadMessag() {
        // The cache API reports the unread count asynchronously; on failure the view is given 0,
        // so the badge never stays stale after an error.
        RemindMsgCacheApi.getAllUnreadMsgNumFromRongY(new IResultTypeCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                mView.getUnReadMessage(integer);
            }

            @Override
            public void onFailure(int i, String s) {
                mView.getUnReadMessage(0);
            }
        });
    }

    /**
     * 通知服务端结束当前主播房间的直播
     */
    @Override
    public void giveUpLiveStream() {
        // Nothing is sent unless the current user has a non-zero anchor room id; the outcome is
        // only logged, and the view is not told.
        if (mRoomApi != null ) {
            if (UserInfoManager.getUserInfo().getAnchorRoomId() != 0) {
                mRoomApi.endLive("default_tag", UserInfoManager.getUserInfo().getAnchorRoomId(), new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError ksvcHttpError) {
                        Log.d("rwalden", "LiveMainPresenter giveUpLiveStream failure");

                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.d("rwalden", "LiveMainPresenter giveUpLiveStream success");

                    }
                });
            }
        }
    }

    @Override
    public void tabChanged(String tag) {

    }

    @Override
    public void clickLiveBtn() {
        // Runtime permissions exist only from API 23; below that the permissions are granted at
        // install, so the view jumps straight to stream preparation.
        if (Build.VERSION.SDK_INT >= 23) {
            Dexter.checkPermissions(new MultiplePermissionsListener() {


                // When Dexter asks for a rationale, the view shows the denial and the request goes
                // on to the system permission dialog, so Dexter's request ends and can be made again.
                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    mView.showPermissionDenied();
                    token.continuePermissionRequest();
                }

                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    //直接进入
                    if (report.areAllPermissionsGranted()) {
                        mView.jumpToLiveStreamPrepare();
                    } else {
                        mView.showPermissionDenied();
                    }
                }
            }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        } else {
            mView.jumpToLiveStreamPrepare();
        }
    }

    public void setGetRongImTokenCanceled(boolean rongImTokenCanceled) {
        this.isGetRongImTokenCanceled = rongImTokenCanceled;
    }

    @Override
    public void onResume() {
        Utils.sendUserRoomState(1, null);
    }

    @Override
    public void getSystemMessage() {

    }

    @Override
    public void initPushConnection(Context context) {
        // The push manager always receives the application context, whatever context the caller
        // passes in.
        KSYPushManager.getInstance().init(context.getApplicationContext());
        registerMessageReceiver();
    }

    private void registerMessageReceiver() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KsyunEventBus.EventCheckGpsPermisson event) {
        // Unregistering first means this handler runs at most once per presenter; later events of
        // this type, and any other subscriptions, are no longer delivered to it.
        EventBus.getDefault().unregister(this);
        mView.checkGpsPermission();
    }

    @Override
    public void jumpToLiveStreamWithResume() {
        mView.jumpToLiveStreamWithResume();
    }

    @Override
    public void queryReportListInfo() {
    }

    @Override
    public void queryStartPageInfo() {
        // On network failure only a log line is written and the stored start pages stay as they
        // were.
        universalApi.queryStartPageInfoRequest("main_page_tag", new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                LogUtil.e(TAG, "queryStartPageInfo::onFailure()");
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<QueryStartPageListResponse> resp = BaseParser.parseJsonObject(response, QueryStartPageListResponse.class);
                // A missing start-page list is treated as empty, so the table below is still wiped
                // and ends up empty.
                if(resp.isSuccess() && resp.getRspObject() != null) {
                    List<StartPageInfo> startPageList = resp.getRspObject().getStartPageList();
                    if(startPageList == null) {
                        startPageList = new ArrayList<StartPageInfo>();
                    }
                    // All old rows are deleted before saving, so the table always mirrors the
                    // latest successful response rather than merging with older entries.
                    OrmPersistManager.getInstance(KsyunLiveClient.sApplicationContext)
                            .deleteAllObject(StartPageInfo.class);
                    // 如果有开屏动画信息的情况，将起始页数据保存至表中，并下载对应文件
                    if(startPageList.size() > 0) {
                        for(StartPageInfo startPage : startPageList) {
                            // File name is the page id plus the image URL's extension, e.g. id 12
                            // with extension png gives <start image dir>/12.png, so each page maps
                            // to one stable local file.
                            String localImagePath = MediaUtil.getStartImageDir() + File.separator
                                    + startPage.getId() + "." + FileUtil.getExtension(startPage.getImageUrl());
                            startPage.setLocalImagePath(localImagePath);
                            // The download is requested over EventBus for whatever subscriber
                            // handles DownloadCreateEvent; the local path is set on the object
                            // first so the saved row points at the file being downloaded.
                            EventBus.getDefault().post(new KsyunEventBus.DownloadCreateEvent(
                                    localImagePath,startPage.getImageUrl(), startPage.getId()));
                        }
                        // Saved after the loop so every stored row already carries its local image
                        // path.
                        OrmPersistManager.getInstance(KsyunLiveClient.sApplicationContext)
                                .saveObjects(startPageList);
                    }
                }
            }
        });
    }

    private void saveDataToDB() {
        ChatRoomRuleMsgCacheApi.saveChatRoomRuleMsgList(item, false);
    }

    @Override
    public void initBlackList() {
        // Fetches one page using the current window; a successful page that is not the last one
        // triggers the next request from inside the callback, so pages arrive strictly in order.
        mRelationApi.queryRelationBlackList("main_page_tag", mStartIndex, mEndIndex, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError ksvcHttpError) {
                Log.e("LogUtil", "Fetch black list failure");
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<QueryRelationBlackListRsp> resp = BaseParser.parseJsonObject(response, QueryRelationBlackListRsp.class);
                if (resp.isSuccess()) {
                    List<STUserBlackListInfo> userBlackInfoList = resp.getRspObject().UserBlackListInfoList;
                    // An empty or missing page ends the call without touching the cache, the
                    // buffer or the window.
                    if (userBlackInfoList == null || userBlackInfoList.size() <= 0) {
                        return;
                    } else {
                        // Only the first page of a round wipes the cached black list and the
                        // buffer; later pages append, so the final save holds all pages together.
                        if (isFirstLoad) {
                            BlackListCacheApi.deleteAllUserBlackList();
                            blackLists.clear();
                            isFirstLoad = false;
                        }
                        for (STUserBlackListInfo info : userBlackInfoList) {
                            UserBlackListInfo blackinfo = info.convertToUserBlackInfo();
                            blackLists.add(blackinfo);
                        }

                        // Worked example with Total 120: window 0-50 gives more, window 50-100
                        // gives more, window 100-150 ends the round because 120 is not above 150,
                        // and the indices go back to 0-50 for the next call.
                        if (resp.getRspObject().Total > mEndIndex) {
                            mStartIndex = mEndIndex;
                            mEndIndex += DEFAULT_FETCH_BLACKLIST_SIZE;
                            isBlackListNeedMore = true;
                        } else {
                            isBlackListNeedMore = false;
                            isFirstLoad = true;
                            mStartIndex = 0;
                            mEndIndex = DEFAULT_FETCH_BLACKLIST_SIZE;
                        }

                        // Saving only after the last page means the cache is written once with the
                        // complete list rather than after every page.
                        if (isBlackListNeedMore) {
                            initBlackList();
                        } else {
                            BlackListCacheApi.saveUserBlackList(blackLists);
                        }

                    }
                } else {
                    Log.e("LogUtil", "Fetch black list failure");
                }
            }
        });
    }

    @Override
    public void queryUserInfo() {

        // Requests every attribute of the current user by passing the all-attributes marker as the
        // single attribute type.
        int userId = UserInfoManager.getUserInfo().getUserId();

        List<Integer> user = new ArrayList<>();
        List<Integer> attrType = new ArrayList<>();

        user.add(userId);
        attrType.add(TYPE_QUERY_UNIVERSAL_CONFIG_ALL_ATTR);
        UserApi.doQueryUserInfo("main_page_tag",
                user,
                attrType,
                new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError ksvcHttpError) {

                        LogUtil.d(TAG, "UserInfoManager->onFailure:查询用户信息失败");
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        BaseResponse<QueryUserAttrResponse> queryUserInfoResponse =
                                BaseParser.parseJsonObject(response, QueryUserAttrResponse.class);
                        if (queryUserInfoResponse.isSuccess()) {
                            UserInfoManager.setUserInfoAndSave(
                                    BaseParser.parseRoomInfo(queryUserInfoResponse,
                                            UserInfoManager.getUserInfo()));
                            // Posted after the user info is saved; this presenter's onEvent picks
                            // it up on the main thread and asks the view to check GPS permission.
                            EventBus.getDefault().post(new KsyunEventBus.EventCheckGpsPermisson());
                            EventBus.getDefault().post(new KsyunEventBus.OnRefreshMoney());

                            // Runs after the refreshed user info is stored, so the VIP flag it
                            // reads reflects this response.
                            queryVipStatus();

                        } else {

                            LogUtil.d(TAG, "LiveMainPresenter->onSuccess:查询用户信息失败");

                        }

                    }
                });

        // Sent right away, in parallel with the user-info request, not after it completes.
        querUserRights();

    }

    @Override
    public void querUserRights() {
        // Rights are stored as two UserInfoManager flags; a failed request or unsuccessful
        // response leaves the current flags unchanged.
        UserApi.doGetUserVipRights("entrance_tag",
                new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError ksvcHttpError) {

                        KsyLog.d("CHEST_RIGHTS", "onFailure  ksvcHttpError = " + ksvcHttpError.message);
                    }

                    @Override
                    public void onSuccess(JSONObject response) {

                        BaseResponse<STQueryMyVipRightsRsp> rightsRspBaseResponse = BaseParser.parseJsonObject(response, STQueryMyVipRightsRsp.class);
                        if (rightsRspBaseResponse.isSuccess()) {

                            STQueryMyVipRightsRsp myVipRightsRsp = rightsRspBaseResponse.getRspObject();

                            KsyLog.d("CHEST_RIGHTS", "LivemainPresenter rightsRspBaseResponse = " + myVipRightsRsp);

                            if (myVipRightsRsp != null) {
                                List<STQueryVipRightsInfo> queryVipRightsList = myVipRightsRsp.getQueryVipRightsList();
                                if (queryVipRightsList != null && queryVipRightsList.size() > 0) {

                                    for (STQueryVipRightsInfo queryVipRightsInfo : queryVipRightsList) {

                                        if (queryVipRightsInfo.getAttrType() == 5) {

                                            UserInfoManager.setHaveChestEffect(true);

                                        } else {
                                            UserInfoManager.setHaveChestEffect(false);
                                        }

                                        if (queryVipRightsInfo.getAttrType() == 4) {
                                            UserInfoManager.setUserIsVip(true);

                                        } else {
                                            UserInfoManager.setUserIsVip(false);
                                        }

                                    }
                                } else {
                                    // An empty or missing rights list, or a missing response
                                    // object, clears both flags.
                                    UserInfoManager.setHaveChestEffect(false);
                                    UserInfoManager.setUserIsVip(false);
                                }

                            } else {
                                UserInfoManager.setHaveChestEffect(false);
                                UserInfoManager.setUserIsVip(false);
                            }

                        } else {
                            KsyLog.d("CHEST_RIGHTS", "rightsRspBaseResponse.isFailed");
                        }
                    }

                });
    }

    @Override
    public void querVipGoodsList() {


        // Network failure is only logged; a server-side failure shows the server's message in a
        // toast.
        UserApi.queryVipGoodsList("main_page_tag",
                new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError ksvcHttpError) {

                        KsyLog.d("LiveMainPresenter", "querVipGoodsList()  rsp.failMsg()= " +
                                ksvcHttpError.getMessage());
                    }

                    @Override
                    public void onSuccess(JSONObject response) {


                        BaseResponse<STQueryVipGoodsListRsp> rsp =
                                BaseParser.parseJsonObject(response,
                                        STQueryVipGoodsListRsp.class);
                        if (rsp.isSuccess()) {

                            STQueryVipGoodsListRsp queryVipGoodsListRsp = rsp.getRspObject();
                            if (queryVipGoodsListRsp != null) {

                                List vipGoodsInfoList = queryVipGoodsListRsp.getVipGoodsList();

                                // The pop-up is shown only when there is at least one goods entry;
                                // an empty list produces no feedback.
                                if (vipGoodsInfoList != null && vipGoodsInfoList.size() > 0) {

                                    KsyLog.d("LiveMainPresenter",
                                            "querVipGoodsList()  vipGoodsInfo = " + vipGoodsInfoList.toString());

                                    mView.showVipListPop(vipGoodsInfoList);
                                }
                            }

                        } else {

                            KsyLog.d("LiveMainPresenter",
                                    "querVipGoodsList()  rsp.failMsg()= " +
                                            rsp.failMsg());
                            mView.showErrorToast(rsp.failMsg());

                        }
                    }
                });

    }

    @Override
    public void queryAuditState() {
        // The loading indicator is hidden on every path, both in onFailure and in onSuccess,
        // before any toast or navigation.
        mView.showLoading();
        UserApi.doQueryauditstate("main_page_tag", new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError ksvcHttpError) {
                // 错误码 -1 表示没有网络
                if (ksvcHttpError.getErrorCode() == -1) {
                    mView.hideLoading();
                    mView.showErrorToast(mContext.getResources().getString(R.string.app_not_have_network));
                } else {
                    mView.hideLoading();
                    mView.showErrorToast(mContext.getResources().getString(R.string.anchor_audit_query_failed));
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                mView.hideLoading();
                BaseResponse<EAnchorAuditType> resp = BaseParser.parseJsonObject(response, EAnchorAuditType.class);
                if (resp.isSuccess()) {
                    // Type 3 continues into the permission check and live start, type 7 shows the
                    // banned message, type 1 opens the anchor protocol, and any other type goes to
                    // the authority page with the server's reason.
                    int type = resp.getRspObject().getType();
                    if (type == 3) {
                        clickLiveBtn();
                    } else if (type == 7) {
                        mView.showErrorToast(mContext.getResources().getString(R.string.anchor_has_baned));
                    } else if (type == 1) {
                        mView.jumpToAnchorProtocol();
                    } else {
                        mView.jumpToAnchorAuthority(type, resp.getRspObject().getReason());
                    }
                } else {
                    mView.hideLoading();
                    String errMsg = resp.getRspHeader().getErrMsg();
                    // Prefers the server's error text and falls back to the generic audit-failure
                    // string when it is empty or null.
                    if (!TextUtils.isEmpty(errMsg)) {
                        mView.showErrorToast(errMsg);
                    } else {
                        mView.showErrorToast(mContext.getResources().getString(R.string.anchor_audit_query_failed));
                    }
                }
            }
        });
    }

    @Override
    public void setMedalHonor(int medalType) {

        // Checked before sending so that an offline device gets an immediate toast; request
        // failures after that are only logged.
        if (!Utils.isNetworkAvailable(mContext)) {
            mView.showErrorToast(mContext.getString(R.string.app_not_have_network));
        } else{

            UserApi.doSetMedalList("main_page_tag", medalType,
                    new JsonResponseCallback() {
                        @Override
                        public void onFailure(ApiError ksvcHttpError) {

                            KsyLog.e(TAG, "onFailure  ksvcHttpError.getMessage " + ksvcHttpError.getMessage());

                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            // Parsed with no response class because only the success flag is
                            // inspected.
                            BaseResponse<Object> resp = BaseParser.parseJsonObject(response, null);
                            KsyLog.d(TAG, "response = " + response);
                            if (!resp.isSuccess()) {
                                KsyLog.e(TAG, "onSuccess  error ");

                            }
                        }
                    });

        }

    }

    @Override
    public void queryHomePageInfoData(int screenState) {
        // screenState is forwarded unchanged; the view is updated only when the response succeeded
        // and carries a body.
        mIHomePageApi.doQueryHomepageInfoReq("main_page_tag", screenState,
                new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError ksvcHttpError) {
                        KsyLog.e(TAG, "onFailure  ");


                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        BaseResponse<HomePageInfoResponse> resp = BaseParser.parseJsonObject(response, HomePageInfoResponse.class);
                        KsyLog.d("pquill", TAG + " queryHomePageInfoData response = " + response);
                        if (resp.isSuccess()) {
                            if(resp.getRspObject() != null) {
                                mView.showInfo(resp.getRspObject());
                            }
                        } else {

                            KsyLog.e("pquill", TAG + " queryHomePageInfoData error ");

                        }
                    }
                });
    }

    @Override
    public void initSyncMessage() {
        // The last stored snapshot is sent with the request, or an empty string if none is stored.
        String snapshotmessage = PreferencesUtil.getString("snapshotmessage");
        mIHomePageApi.doQuerySyncMessageReq("main_page_tag", 4, TextUtils.isEmpty(snapshotmessage) ? "" : snapshotmessage, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError ksvcHttpError) {
                KsyLog.e(TAG, "doQuerySyncMessageReq error =" + ksvcHttpError);
            }

            @Override
            public void onSuccess(JSONObject response) {
                KsyLog.i(TAG, "doQuerySyncMessageReq response = " + response);
                BaseResponse<MessageLinkResponse> resp = BaseParser.parseJsonObject(response, MessageLinkResponse.class);
                if (resp.isSuccess()) {
                    // Only the first message of the list is converted; its time and type are
                    // copied onto every rule built from it.
                    mList = resp.getRspObject().getMessageList();
                    if (Utils.isEmpty(mList)) {//存在字段时处理
                        return;
                    }
                    time = mList.get(0).getTime();
                    messageType = mList.get(0).getMessageType();

                    // Clearing here keeps rules from an earlier sync out of this round's save.
                    if (item.size()>0){
                        KsyLog.d(TAG, "item.clear() ...");
                        item.clear();
                    }
                    if (!Utils.isEmpty(mList.get(0).getRuleList())) {
                        // Each rule becomes one ChatRoomRuleMsg with the next sequence number;
                        // href and content are set only when non-null, and the cache save runs
                        // after every added rule.
                        for (int j = 0; j < mList.get(0).getRuleList().size(); j++) {
                            content = mList.get(0).getRuleList().get(j).getContent().toString();
                            if (mList.get(0).getRuleList().get(j).getHref() != null){
                                href = mList.get(0).getRuleList().get(j).getHref().toString();
                            }else{
                                href = null;
                                KsyLog.e(TAG, "href == null ");
                            }
                            ChatRoomRuleMsg chatRoomRuleMsg = new ChatRoomRuleMsg();
                            no++;
                            chatRoomRuleMsg.setTime(time);
                            chatRoomRuleMsg.setNo(no);
                            chatRoomRuleMsg.setType(messageType);
                            if (href != null){
                                chatRoomRuleMsg.setHref(href);
                            }
                            if (content != null){
                                chatRoomRuleMsg.setContent(content);
                            }
                            item.add(chatRoomRuleMsg);
                            saveDataToDB();
                        }

                        // The new snapshot is stored only when it differs from the one sent and
                        // only when the first message had rules, so a response with no rules keeps
                        // the old snapshot.
                        if (!resp.getRspObject().getSnapshot().equals(snapshotmessage)) {
                            PreferencesUtil.putString("snapshotmessage", resp.getRspObject().getSnapshot());
                        }

                    }
                } else {
                    KsyLog.e(TAG, "resp.isSuccess() = " + resp.isSuccess());

                }
            }
        });
    }

    /**
     * 构建提醒消息并加入待保存列表
     */
    public void saveToDataBase(Long no,
                               Integer time,
                               String alert,
                               String remindJson,
                               String content,
                               String url,
                               Boolean isNew,
                               Boolean hasread,
                               Integer type) {
        // alert and url are left unset when null; the other fields are copied as given, including
        // nulls.
        RemindMsg remindMsg = new RemindMsg();
        remindMsg.setNo(no);
        remindMsg.setTime(time);
        if (alert != null) {
            remindMsg.setAlert(alert);
        }
        remindMsg.setRemind_json(remindJson);
        remindMsg.setContent(content);
        if (url != null) {
            remindMsg.setUrl(url);
        }
        remindMsg.setIs_new(isNew);
        remindMsg.setHas_read(hasread);
        remindMsg.setRemind_type(type);
        remindMsgs.add(remindMsg);
    }

    @Override
    public void buyVip(long  goodsId) {

        // Offline devices get a toast without any request; a transport failure always shows the
        // generic purchase-failure toast.
        if (!Utils.isNetworkAvailable(mContext)) {
            mView.showErrorToast(mContext.getString(R.string.app_not_have_network));
        } else{

            UserApi.buyVipAction("finical_tag", goodsId,
                    new JsonResponseCallback() {
                @Override
                public void onFailure(ApiError ksvcHttpError) {

                    mView.showErrorToast("会员购买失败");


                }

                @Override
                public void onSuccess(JSONObject resJosnObject) {

                    BaseResponse<STBuyVipRsp> baseResponse = BaseParser.parseJsonObject(resJosnObject, STBuyVipRsp.class);

                    if (baseResponse.isSuccess()) {
                        STBuyVipRsp buyVipRsp = baseResponse.getRspObject();
                        mView.showErrorToast("会员购买成功");

                    } else {
                        // Error number 3001 gets its own alert from the view; any other error
                        // shows the failure text with the server's message appended.
                        if (baseResponse.getErrNo() == 3001) {


                            mView.showNoChargeAlert();
                        } else {
                            mView.showErrorToast("会员购买失败，" + baseResponse.failMsg());

                        }
                    }


                }
            });

        }

    }

    @Override
    public void queryVipStatus() {
        // The request is skipped entirely when the stored user info says the user is not a VIP.
        if (UserInfoManager.getUserInfo().getIsVip() == 0) {
            LogUtil.d("VIP", "LiveMainPresenter->queryVipStatus:当前用户不是vip");
        } else {
            UserApi.queryMyVipInfo("main_page_tag", new JsonResponseCallback() {
                @Override
                public void onFailure(ApiError ksvcHttpError) {
                }

                @Override
                public void onSuccess(JSONObject resJosnObject) {
                    BaseResponse<STQueryMyVipInfoRsp> response = BaseParser.parseJsonObject(resJosnObject, STQueryMyVipInfoRsp.class);
                    if (response.isSuccess()) {
                        STQueryMyVipInfoRsp vipInfo = response.getRspObject();
                        // A server time at or past the end time counts as expired and only logs,
                        // so the reminder dialog never opens for an expired VIP.
                        if (vipInfo.ServerTime >= vipInfo.VipEndTime) {
                            LogUtil.d("VIP", "LiveMainPresenter->onSuccess: VIP 过期");
                        } else {
                            /*
                            剩余时间不足一天
                            一天 < 剩余时间 <= 两天
                            两天 < 剩余时间 <= 三天
                             */
                            long temp = vipInfo.VipEndTime - vipInfo.ServerTime;
                            // Remaining time picks the dialog level, e.g. 100000 is above 86400
                            // and at most 172800, so level 2; more than 259200 shows nothing.
                            if (0 < temp && temp <= DAY) {
                                mView.showVipInfoDialog(1, vipInfo);
                            } else if (DAY < temp && temp <= DAY * 2) {
                                mView.showVipInfoDialog(2, vipInfo);
                            } else if (DAY * 2 < temp && temp <= DAY * 3) {
                                mView.showVipInfoDialog(3, vipInfo);
                            } else {
                                LogUtil.d("VIP", "LiveMainPresenter->onSuccess: vip剩余时间大于3天");
                            }
                        }
                    }
                }
            });
        }
    }
}
