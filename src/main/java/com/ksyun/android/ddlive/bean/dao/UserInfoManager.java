/*
 * Holds the current user for the whole process as static state. The UserInfo record is cached in
 * memory and mirrored to the ORM store, while the cookie, business id, remind snapshot and device
 * info live in preferences. After login or register, setUserInfo stores the returned openId and
 * calls getOpenUidByToken, which resolves openId and business id from the current cookie, saves
 * them and calls refreshUserData. refreshUserData fetches the user's attributes, saves the merged
 * record and posts OnRefreshMoney on the EventBus. getUserInfo, setUserInfoAndSave, saveUserInfo
 * and clearUserInfo are synchronized on the class. getUserInfo loads the record lazily, so other
 * code reaches the record through it.
 */
package com.ksyun.android.ddlive.bean.dao;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ksyun.android.ddlive.AppConfig;
import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.device.DeviceInfo;
import com.ksyun.android.ddlive.bean.protocol.response.QueryClientOpenId;
import com.ksyun.android.ddlive.bean.protocol.response.QueryUserAttrResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STHonorBaseInfo;
import com.ksyun.android.ddlive.bean.protocol.response.UserLoginResponse;
import com.ksyun.android.ddlive.bean.protocol.response.UserRegisterResponce;
import com.ksyun.android.ddlive.dao.OrmPersistManager;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.utils.MedalUtils;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当前登录用户：用户信息存数据库，cookie、业务id等存SharedPreferences，其余为进程内状态
 */
public class UserInfoManager {
    private static final String TAG = "UserInfoManager";
    /**
     * KEY_COOKIE and KEY_REMIND_SNAPSHOT are emptied by clearUserInfo; KEY_BUSINESS_ID is written
     * only by setBusinessId and keeps its value through clearUserInfo.
     */
    private static final String KEY_COOKIE = "user_cookie";
    private static final String KEY_BUSINESS_ID = "user_business_id";
    private static final String KEY_REMIND_SNAPSHOT = "remind_msg_snapshot";
    private static final String KEY_DEVICE_INFO = "device_info";

    /**
     * Null until the first getUserInfo call; clearUserInfo replaces it with an empty UserInfo
     * rather than null.
     */
    private static UserInfo sUserInfo;
    /**
     * Seeded from getIsVip()==1 only when getUserInfo first loads the record, so replacing the
     * record through setUserInfoAndSave does not update it; setIsVip changes both the flag and the
     * record, setUserIsVip only the flag.
     */
    private static boolean sUserIsVip;
    private static boolean sHaveChestEffect;
    private static boolean sKeyboardShow;
    private static int sCurrentRoomId;
    private static String sDamuComment;
    /**
     * Null until set and again after clearUserInfo, so getHonorBaseList and getOtherHonorBaseList
     * can return null.
     */
    private static List<STHonorBaseInfo> sHonorBaseList;
    private static List<STHonorBaseInfo> sOtherHonorBaseList;

    // 礼物：全部礼物(id->礼物)、服务端顺序列表、按价格排序的展示列表，状态1表示已加载
    private static Map<Long, GiftItem> sAllGiftMap = new HashMap<>();
    private static List<GiftItem> sGiftItemList = new ArrayList<>();
    private static List<GiftItem> sGiftItemSortList = new ArrayList<>();
    private static int sGiftStatus;
    // 送礼状态：0 空闲，1 成功，2 失败
    private static int mSendGiftStatus;

    /**
     * The first call reads every stored UserInfo and keeps the first, or a new empty UserInfo when
     * nothing is stored; later calls return the cached object without touching the store.
     */
    public static synchronized UserInfo getUserInfo() {
        if (sUserInfo == null) {
            List<UserInfo> stored = OrmPersistManager.getInstance(KsyunLiveClient.sApplicationContext).readObjects(UserInfo.class);
            sUserInfo = stored.isEmpty() ? new UserInfo() : stored.get(0);
            sUserIsVip = sUserInfo.getIsVip() == 1;
        }
        return sUserInfo;
    }

    /** 登录/注册成功：记下返回的openId，再按新cookie取业务id并刷新用户资料 */
    public static void setUserInfo(UserLoginResponse response) {
        // isOfficial is copied onto the record before setOpenId saves it, so the flag is persisted
        // together with the id when OpenId is non-zero.
        getUserInfo().setIsOfficial(response.isOfficial());
        setOpenId(response.OpenId);
    }

    /**
     * Unlike the login overload, no official flag is copied here; only the openId path runs.
     */
    public static void setUserInfo(UserRegisterResponce response) {
        setOpenId(response.OpenId);
    }

    /**
     * A zero openId is neither written to the record nor saved, but the token lookup still runs,
     * so getOpenUidByToken can still fill the id in from the cookie.
     */
    private static void setOpenId(int openId) {
        if (openId != 0) {
            getUserInfo().setUserId(openId);
            AppConfig.getInstance().setBuildTime(openId);
            saveUserInfo();
        }
        getOpenUidByToken(null);
    }

    /**
     * Replaces the cached record wholesale, then persists it; the VIP flag is not re-derived from
     * the new record.
     */
    public static synchronized void setUserInfoAndSave(UserInfo userInfo) {
        sUserInfo = userInfo;
        saveUserInfo();
    }

    /**
     * Deletes every stored UserInfo before saving, so the first row that getUserInfo reads after a
     * restart is this user rather than an older one. Goes through getUserInfo, so calling it
     * before any load first reads the store.
     */
    public static synchronized void saveUserInfo() {
        OrmPersistManager manager = OrmPersistManager.getInstance(KsyunLiveClient.sApplicationContext);
        manager.deleteAllObject(UserInfo.class);
        manager.saveObject(getUserInfo());
    }

    /**
     * Wipes the stored record and the cookie, blanks the remind snapshot and passes 0 to
     * setBuildTime. The business id, current room, keyboard flag and gift caches are left
     * untouched.
     */
    public static synchronized void clearUserInfo() {
        OrmPersistManager.getInstance(KsyunLiveClient.sApplicationContext).deleteAllObject(UserInfo.class);
        sUserInfo = new UserInfo();
        sUserIsVip = false;
        sHaveChestEffect = false;
        sHonorBaseList = null;
        sOtherHonorBaseList = null;
        setCookie("");
        PreferencesUtil.putString(KEY_REMIND_SNAPSHOT, "");
        AppConfig.getInstance().setBuildTime(0);
    }

    /** 从服务端重新查询当前用户的全部属性并保存 */
    public static void refreshUserData() {
        List<Integer> users = new ArrayList<>();
        users.add(getUserInfo().getUserId());
        List<Integer> attrTypes = new ArrayList<>();
        attrTypes.add(-1);
        UserApi.doQueryUserInfo("default_tag", users, attrTypes, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                KsyLog.e(TAG, "refreshUserData failed");
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<QueryUserAttrResponse> rsp = BaseParser.parseJsonObject(response, QueryUserAttrResponse.class);
                // On success parseRoomInfo merges the attributes into the current record, which is
                // then saved, and OnRefreshMoney is posted for subscribers. A non-success response
                // is dropped without notice, and a failure is only logged.
                if (rsp.isSuccess()) {
                    setUserInfoAndSave(BaseParser.parseRoomInfo(rsp, getUserInfo()));
                    EventBus.getDefault().post(new KsyunEventBus.OnRefreshMoney());
                }
            }
        });
    }

    /** 用当前cookie查询openId与业务id，成功后刷新用户资料；callback可为null */
    public static void getOpenUidByToken(final JsonResponseCallback callback) {
        new UserApi().doGetOpenIdByToken("default_tag", new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<QueryClientOpenId> rsp = BaseParser.parseJsonObject(response, QueryClientOpenId.class);
                // The record, business id and AppConfig change only when the response succeeds and
                // has a body. refreshUserData runs after saveUserInfo, so the attribute query uses
                // the new id.
                if (rsp.isSuccess() && rsp.getRspObject() != null) {
                    getUserInfo().setUserId(rsp.getRspObject().OpenId);
                    setBusinessId(rsp.getRspObject().BusinessId);
                    AppConfig.getInstance().setBuildTime(rsp.getRspObject().OpenId);
                    saveUserInfo();
                    refreshUserData();
                }
                // The caller's onSuccess runs for any parsed response, including a non-success
                // code, so callers have to check the result themselves.
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        });
    }

    public static String getCookie() {
        return PreferencesUtil.getString(KEY_COOKIE, "");
    }

    /**
     * A null cookie is stored as an empty string, the same value getCookie returns when nothing is
     * stored.
     */
    public static void setCookie(String cookie) {
        PreferencesUtil.putString(KEY_COOKIE, cookie == null ? "" : cookie);
    }

    /**
     * Returns 0 when no business id has been stored.
     */
    public static int getBusinessId() {
        return PreferencesUtil.getInt(KEY_BUSINESS_ID, 0);
    }

    public static void setBusinessId(int businessId) {
        PreferencesUtil.putInt(KEY_BUSINESS_ID, businessId);
    }

    public static String getRemindMsgSnapshot() {
        return PreferencesUtil.getString(KEY_REMIND_SNAPSHOT, "");
    }

    public static void setRemindMsgSnapshot(String snapshot) {
        PreferencesUtil.putString(KEY_REMIND_SNAPSHOT, snapshot);
    }

    /**
     * True once saveDeviceInfo has stored a non-empty string; the stored JSON is not parsed here.
     */
    public static boolean hasDeviceInfo() {
        return !TextUtils.isEmpty(PreferencesUtil.getString(KEY_DEVICE_INFO, ""));
    }

    public static void saveDeviceInfo(DeviceInfo deviceInfo) {
        PreferencesUtil.putString(KEY_DEVICE_INFO, new Gson().toJson(deviceInfo));
    }

    /** 主播权限变更 */
    public static void setHasRight(boolean hasRight) {
        // Unlike setIsVip, this persists the record at once.
        getUserInfo().setIsAnchor(hasRight);
        saveUserInfo();
    }

    /** 用户所在地，即资料中的城市 */
    public static String getUserPosition() {
        return getUserInfo().getUserCity();
    }

    /**
     * Changes only the in-memory flag; the record's isVip and the store stay as they are.
     */
    public static void setUserIsVip(boolean isVip) {
        sUserIsVip = isVip;
    }

    /**
     * getUserIsVip and isVip read the same flag.
     */
    public static boolean getUserIsVip() {
        return sUserIsVip;
    }

    public static boolean isVip() {
        return sUserIsVip;
    }

    /**
     * Updates the flag and the cached record but does not save; saveUserInfo has to run for the
     * change to survive a restart.
     */
    public static void setIsVip(boolean isVip) {
        sUserIsVip = isVip;
        getUserInfo().setIsVip(isVip ? 1 : 0);
    }

    public static boolean isHaveChestEffect() {
        return sHaveChestEffect;
    }

    public static void setHaveChestEffect(boolean haveChestEffect) {
        sHaveChestEffect = haveChestEffect;
    }

    public static boolean isKeyboardShow() {
        return sKeyboardShow;
    }

    public static void setIsKeyboardShow(boolean show) {
        sKeyboardShow = show;
    }

    public static int getCurrentRoomId() {
        return sCurrentRoomId;
    }

    public static void setCurrentRoomId(int roomId) {
        sCurrentRoomId = roomId;
    }

    public static void setDamuComment(String comment) {
        sDamuComment = comment;
    }

    public static List<STHonorBaseInfo> getHonorBaseList() {
        return sHonorBaseList;
    }

    public static void setHonorBaseList(List<STHonorBaseInfo> list) {
        sHonorBaseList = list;
    }

    public static List<STHonorBaseInfo> getOtherHonorBaseList() {
        return sOtherHonorBaseList;
    }

    public static void setOtherHonorBaseList(List<STHonorBaseInfo> list) {
        sOtherHonorBaseList = list;
    }

    /**
     * Passes the current honor list, which may be null, to MedalUtils to pick the URL.
     */
    public static String getHonorUrl() {
        return MedalUtils.getHonorUrl(sHonorBaseList);
    }

    /**
     * The map and lists returned here are the shared objects, not copies; they start empty and
     * setGiftList swaps them as a whole.
     */
    public static Map<Long, GiftItem> getAllGiftMap() {
        return sAllGiftMap;
    }

    public static List<GiftItem> getGiftItemList() {
        return sGiftItemList;
    }

    public static List<GiftItem> getGiftItemSortList() {
        return sGiftItemSortList;
    }

    /**
     * Returns the same list as getGiftItemSortList.
     */
    public static List<GiftItem> getShowGiftList() {
        return sGiftItemSortList;
    }

    /** 由GiftManager在礼物列表到达后设置 */
    public static synchronized void setGiftList(List<GiftItem> list, List<GiftItem> sortList) {
        Map<Long, GiftItem> map = new HashMap<>();
        for (GiftItem item : list) {
            map.put((long) item.getGiftId(), item);
        }
        sAllGiftMap = map;
        sGiftItemList = list;
        sGiftItemSortList = sortList;
    }

    public static int getGiftStatus() {
        return sGiftStatus;
    }

    public static void setGiftStatus(int status) {
        sGiftStatus = status;
    }

    public static int getmSendGiftStatus() {
        return mSendGiftStatus;
    }

    public static void setmSendGiftStatus(int status) {
        mSendGiftStatus = status;
    }
}
