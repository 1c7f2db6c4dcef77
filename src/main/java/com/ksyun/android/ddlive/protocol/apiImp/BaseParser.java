/*
 * Turns server replies into app objects. Either parseJsonObject overload wraps a raw reply in a
 * BaseResponse by reading its RspHeader and RspJson keys, then hands it to checkResponse, which
 * raises an event for one error code. The parse methods below take such a response and copy typed
 * values into GlobalInfo, RoomInfo, UserInfo or OtherInfo by matching numeric type codes in switch
 * statements. Codes with no case in a switch are ignored, so a new server code has no effect until
 * a case is added for it.
 */
package com.ksyun.android.ddlive.protocol.apiImp;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.business.OtherInfo;
import com.ksyun.android.ddlive.bean.business.RoomInfo;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.BeginLiveResponse;
import com.ksyun.android.ddlive.bean.protocol.response.GlobalConfigInfo;
import com.ksyun.android.ddlive.bean.protocol.response.QueryGlobalConfigListRsponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryUserAttrResponse;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.utils.GsonUtil;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so callers use the parser without creating an instance.
 */
public class BaseParser extends LogicBaseParser {
    /**
     * Top-level key holding the reply header, which is decoded into BaseResponse.RspHeader.
     */
    private final static String RspHeader = "RspHeader";
    /**
     * Top-level key holding the payload, which is decoded into the type the caller asks for.
     */
    private final static String RspJson = "RspJson";


    /**
     * Does nothing for a null or successful response. For a failed one it posts a
     * KsyunEventBus.EventResponse carrying the error number on the default EventBus, but only when
     * that number is 1010, so subscribers see that code from any reply that goes through
     * parseJsonObject. Other error numbers pass silently, and callers must inspect the response
     * themselves.
     */
    public static void checkResponse(BaseResponse response) {
        if (null != response && !response.isSuccess()) {
            switch (response.getErrNo()) {
                case 1010:
                    EventBus.getDefault().post(new KsyunEventBus.EventResponse(response.getErrNo()));
                    break;
                default:
            }
        }
    }

    /**
     * 获取全局配置
     */
    public static GlobalInfo parseGlobalInfo(org.json.JSONObject object) {
        // Stays null unless the reply succeeded, so a null result tells the caller the config was
        // not applied.
        GlobalInfo globalInfo = null;
        BaseResponse<QueryGlobalConfigListRsponse> response = parseJsonObject(object, QueryGlobalConfigListRsponse.class);
        if (response != null && response.isSuccess()) {
            // No setter in the loop below is called on this instance: every value is written
            // through static GlobalInfo setters and takes effect app-wide as the loop runs. This
            // object mainly makes the return value non-null on success.
            globalInfo = new GlobalInfo();
            List<GlobalConfigInfo> globalConfigInfoList = response.getRspObject().getGlobalConfigList();
            // Entries are applied in list order, so if a type appears twice the later value wins;
            // types with no case are skipped.
            for (GlobalConfigInfo configInfo : globalConfigInfoList) {
                switch (configInfo.getConfigType()) {
                    case 122: // 房间内心跳间隔
                        // Interval values are stored exactly as sent, with no unit conversion
                        // here.
                        GlobalInfo.setHeart_beat_inroom_interval(configInfo.getValueInt());
                        break;
                    case 121: // 房间外心跳间隔
                        GlobalInfo.setHeart_beat_outroom_interval(configInfo.getValueInt());
                        break;
                    case 120:// 点赞间隔
                        GlobalInfo.setThumbup_interval(configInfo.getValueInt());
                        break;
                    case 199:
                        GlobalInfo.setClickLikeType(configInfo.getValueInt());
                        break;
                    case 123://关于我们
                        GlobalInfo.setAbout_url(configInfo.getValueString());
                        break;

                    case 211://实名认证
                        GlobalInfo.setReal_name_auth_url(configInfo.getValueString());
                        break;

                    case 124:
                        KsyLog.d("BaseParser", "setUser_protocol configInfo.getValueString() = " + configInfo.getValueString());
                        GlobalInfo.setUser_protocol(configInfo.getValueString());
                        break;
                    case 129:
                        GlobalInfo.setEnumGlobalHeartbeatLive(configInfo.getValueInt());
                        break;
                    case 125:
                        GlobalInfo.setEnumGlobalRecommendRefreshTime(configInfo.getValueInt());
                        break;
                    case 130:
                        GlobalInfo.setEnumGlobalAndroidVideoStandard(configInfo.getValueInt());
                        break;
                    case 133:
                        // Stored as one less than the value sent; for example, a value of 3 is
                        // saved as 2.
                        GlobalInfo.setEnumGlobalAndroidVideoResolution(configInfo.getValueInt()-1);
                        break;
                    case 134:
                        GlobalInfo.setEnumGlobalAndroidVideoFramerate(configInfo.getValueInt());
                        break;
                    case 144:
                        GlobalInfo.setEnumGlobalAndroidVideoBitrateOri(configInfo.getValueInt());
                        break;
                    case 145:
                        GlobalInfo.setEnumGlobalAndroidVideoBitrateMin(configInfo.getValueInt());
                        break;
                    case 146:
                        GlobalInfo.setEnumGlobalAndroidVideoBitrateMax(configInfo.getValueInt());
                        break;
                    case 143:
                        GlobalInfo.setEnumGlobalAndroidVideoEncoding(configInfo.getValueInt());
                        break;
                    case 135:
                        GlobalInfo.setEnumGlobalAndroidVideoDecoding(configInfo.getValueInt());
                        break;
                    case 136:
                        GlobalInfo.setEnumGlobalAndroidVideoGop(configInfo.getValueInt());
                        break;
                    case 131:
                        GlobalInfo.setEnumGlobalAndroidAudioBitrate(configInfo.getValueInt());
                        break;
                    case 132:
                        GlobalInfo.setEnumGlobalAndroidAudioSamplerate(configInfo.getValueInt());
                        break;
                    case 137:
                        // Only a value of exactly 1 turns the flag on; 0, 2 or any other number
                        // turns it off. The other boolean cases below follow the same rule.
                        GlobalInfo.setEnumGlobalAndroidCameraLandscape(configInfo.getValueInt() == 1);
                        break;
                    case 138:
                        GlobalInfo.setEnumGlobalAndroidCameraFrontmirror(configInfo.getValueInt() == 1);
                        break;
                    case 139:
                        GlobalInfo.setEnumGlobalAndroidCameraManualfocus(configInfo.getValueInt() == 1);
                        break;
                    case 140:
                        GlobalInfo.setEnumGlobalAndroidCameraFilterbeauty(configInfo.getValueInt());
                        break;
                    case 141:
                        GlobalInfo.setEnumGlobalAndroidLogStatistics(configInfo.getValueInt() == 1);
                        break;
                    case 142:
                        GlobalInfo.setEnumGlobalAndroidPlayerBuffertimemax(configInfo.getValueInt());
                        break;
                    case 128:
                        GlobalInfo.setShare_getdrill_url(configInfo.getValueString());
                        break;
                    case 200:
                        String configShareUrl = configInfo.getValueString();
                        KsyLog.d("BaseParser", "configInfo share 地址 = " + configShareUrl);
                        GlobalInfo.setShare_url(configShareUrl);
                        // The share URL is also persisted under config_share_url, but only when it
                        // is non-empty. An empty value therefore clears the in-memory setting
                        // while the last stored one is kept.
                        if (!TextUtils.isEmpty(configShareUrl)) {
                            PreferencesUtil.putString("config_share_url", configShareUrl);
                        }
                        break;
                    case 183:
                        GlobalInfo.setRelationImageUrl(configInfo.getValueString());
                        break;
                    case 184:
                        GlobalInfo.setRecommendImageUrl(configInfo.getValueString());
                        break;
                    case 185:
                        GlobalInfo.setNewImageUrl(configInfo.getValueString());
                        break;
                    case 186://推荐
                        GlobalInfo.setRecommendUrl(configInfo.getValueString());
                        break;
                    case 187://我的收益
                        GlobalInfo.setMyIncomeUrl(configInfo.getValueString());
                        break;
                    case 204:
                        GlobalInfo.setMyAccountUrl(configInfo.getValueString());
                        break;
                    case 214: //我的等级
                        GlobalInfo.setMyGradeUrl(configInfo.getValueString());
                        break;
                    case 223: //我的消费
                        GlobalInfo.setMyConsumeUrl(configInfo.getValueString());
                        break;
                    case 225: //我的关注
                        GlobalInfo.setMyRelationUrl(configInfo.getValueString());
                        break;
                    case 224: //我的粉丝
                        GlobalInfo.setMyAttentionuUrl(configInfo.getValueString());
                        break;

                    case 212: //帮助与反馈
                        GlobalInfo.setFeedbackUrl(configInfo.getValueString());
                        break;

                    case 188: //直播协议
                        KsyLog.d("BaseParser", "protocolUrl = " + configInfo.getValueString());
                        GlobalInfo.setLiveProtocolUrl(configInfo.getValueString());
                        break;

                    case 190: //身份证示例照片URL(正确)
                        GlobalInfo.setIdCardSamplePhotoUrlCorrect(configInfo.getValueString());
                        break;
                    case 191: //身份证示例照片URL(不正确)
                        GlobalInfo.setIdCardSamplePhotoUrlIncorrect(configInfo.getValueString());
                        break;

                    case 222: //我的云票
                        GlobalInfo.setCloudTicketUrl(configInfo.getValueString());
                        break;

                    case 205:
                        GlobalInfo.setEnumUsePlatformFuwuhao(configInfo.getValueInt() == 1);
                        break;
                    case 210:
                        GlobalInfo.setEnum_global_bannner_list_info(configInfo.getValueString());
                        KsyLog.d("--->" + configInfo.getValueString());
                        break;
                    case 201:
                        KsyLog.d("BaseParser", "configInfo.getValueString() = " + configInfo.getValueString());
                        GlobalInfo.setEnum_global_ranking_list_info(configInfo.getValueString());
                        break;
                    case 203:
                        KsyLog.d("BaseParser", "configInfo.getValueString() = " + configInfo.getValueString());
                        GlobalInfo.setEnum_global_charm_url_prefix(configInfo.getValueString());
                        break;
                    case 231: //主播任务跳转Url
                        KsyLog.d("lixp","ENUM_GLOBAL_BASE_ANCHOR_TASK configInfo.getValueString() = " + configInfo.getValueString());
                        GlobalInfo.setMyBaseAnchorUrl(configInfo.getValueString());
                        break;

                    case 232:  //观众任务
                        KsyLog.d("lixp","ENUM_GLOBAL_BASE_USER_TASK configInfo.getValueString() = " + configInfo.getValueString());
                        GlobalInfo.setMyBaseUserUrl(configInfo.getValueString());
                        break;

                    case 230: //开宝箱
                        KsyLog.d("lixp","ENUM_GLOBAL_BASE_BOX configInfo.getValueString() = " + configInfo.getValueString());
                        GlobalInfo.setMyBaseBoxUrl(configInfo.getValueString());
                        break;

                    case 229:
                        KsyLog.d("BaseParser","ENUM_GLOBAL_SWITCH_GAMING configInfo.getValueInt() = " + configInfo.getValueInt());
                        GlobalInfo.setEnum_global_chest_switch(configInfo.getValueInt());
                        break;
                    case 227:
                        KsyLog.d("BaseParser","12318 configInfo.getValueInt() = " + configInfo.getValueInt());
                        GlobalInfo.setEnum_global_12318_switch(configInfo.getValueInt());
                        break;
                    case 228:
                        KsyLog.d("BaseParser","ENUM_GLOBAL_TASK_OPEN_CONTROL configInfo.getValueInt() = " + configInfo.getValueInt());
                        GlobalInfo.setEnum_global_task_switch(configInfo.getValueInt());
                        break;
                    case 240:
                        KsyLog.d("BaseParser","HONOR_OPEN_CONTROL configInfo.getValueInt() = " + configInfo.getValueInt());
                        GlobalInfo.setEnum_global_honor_switch(configInfo.getValueInt());
                        break;
                }
            }
        }


        // Null means the reply failed or the parsed response was null; otherwise every recognized
        // entry has already been applied.
        return globalInfo;
    }

    /**
     * Gson variant. The header and the payload are each set only when their key is present, so a
     * missing key leaves that part null. The payload must be a JSON string that itself holds
     * encoded JSON, because it is read with getAsString before being decoded into type. A new
     * response is always returned, after checkResponse has seen it.
     */
    public static <T> BaseResponse<T> parseJsonObject(JsonObject object, Class<T> type) {
        BaseResponse response = new BaseResponse();
        if (object.has(RspHeader)) {
            response.setRspHeader(GsonUtil.json2Bean(object.getAsJsonObject(RspHeader), BaseResponse.RspHeader.class));
        }
        if (object.has(RspJson)) {
            response.setRspObject(GsonUtil.json2Bean(object.get(RspJson).getAsString(), type));
        }

        // Runs before returning, so the error event fires even if the caller never looks at the
        // result.
        checkResponse(response);
        return response;
    }


    /**
     * org.json variant of the same steps. The payload is converted with toString, so it may be
     * either a nested object or a string holding JSON, and a null type skips the payload entirely.
     * A JSONException while reading is printed and swallowed, so the caller still gets a non-null
     * response, possibly without a header, and checkResponse then handles it according to
     * isSuccess.
     */
    public static <T> BaseResponse<T> parseJsonObject(JSONObject object, Class<T> type) {
        BaseResponse response = new BaseResponse();
        try {
            if (object.has(RspHeader)) {
                response.setRspHeader(GsonUtil.json2Bean(object.getString(RspHeader), BaseResponse.RspHeader.class));
            }
            if (object.has(RspJson) && null != type) {
                response.setRspObject(GsonUtil.json2Bean(object.get(RspJson).toString(), type));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        checkResponse(response);
        return response;
    }


    /**
     * Expects a response whose payload is a BeginLiveResponse, as the cast requires; any other
     * payload type throws ClassCastException. Only the room id and one count are copied, and the
     * cloud-ticket count is taken from getConcernedNum.
     */
    public static RoomInfo parseRoomInfo(BaseResponse response) {
        BeginLiveResponse beginLiveResponse = (BeginLiveResponse) response.getRspObject();
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.setRoomId(beginLiveResponse.getRoomId());
        roomInfo.setCloudTicketNum(beginLiveResponse.getConcernedNum());
        return roomInfo;
    }

    /**
     * Fills the given UserInfo, or a new one when null, from the first entry of the attribute list
     * only; later entries are ignored. Attributes absent from the reply leave the passed object's
     * existing values untouched. A null response, null payload or empty list returns the object
     * unchanged.
     */
    public static UserInfo parseRoomInfo(BaseResponse<QueryUserAttrResponse> response, UserInfo userInfo) {
        if (userInfo == null) {
            userInfo = new UserInfo();
        }

        if (null != response && null != response.getRspObject()) {
            List<QueryUserAttrResponse.AttrListBean> listBeenList = response.getRspObject().getUserAttrList();
            if (null != listBeenList && listBeenList.size() != 0) {
                QueryUserAttrResponse.AttrListBean attrListbean = listBeenList.get(0);

                List<QueryUserAttrResponse.AttrListBean.UserAttrListBean> attrList = attrListbean.getUserAttrList();
                if (null != attrList && attrList.size() != 0) {
                    // Attributes are applied in list order, and the order matters for VIP state:
                    // type 1 resets VIP to off both on userInfo and in UserInfoManager, while type
                    // 34 sets it from its value. For example, type 34 with value 1 followed by
                    // type 1 ends with VIP off, whereas type 1 followed by type 34 with value 1
                    // ends with VIP on.
                    for (QueryUserAttrResponse.AttrListBean.UserAttrListBean userAttrBean : attrList) {
                        switch (userAttrBean.getAttrType()) {
                            case 1:
                                userInfo.setUserName(userAttrBean.getValueString());
                                userInfo.setIsVip(0);
                                UserInfoManager.setUserIsVip(false);
                                break;
                            case 2:
                                userInfo.setAvatarUrl(userAttrBean.getValueString());
                                break;
                            case 3:
                                userInfo.setUserSex(userAttrBean.getValueInt());
                                break;
                            case 4:
                                userInfo.setIsAnchor(userAttrBean.getValueInt() == 1);
                                break;
                            case 5:
                                userInfo.setAnchorRoomId(userAttrBean.getValueInt());
                                break;
                            case 12:
                                userInfo.setLevel(userAttrBean.getValueInt());
                                break;
                            case 13:
                                userInfo.setUserMoney(userAttrBean.getValueInt());
                                break;
                            case 18:
                                userInfo.setUserInvest(userAttrBean.getValueInt());
                                break;
                            case 15:
                                userInfo.setUserDiamond(userAttrBean.getValueInt());
                                break;
                            case 16:
                                userInfo.setUserCharm(userAttrBean.getValueInt());
                                break;
                            case 9:
                                userInfo.setHistoryPlayNum(userAttrBean.getValueInt());
                                break;
                            case 7:
                                userInfo.setConcernNum(userAttrBean.getValueInt());
                                break;
                            case 8:
                                userInfo.setConcernedNum(userAttrBean.getValueInt());
                                break;
                            case 22:
                                userInfo.setUserCity(userAttrBean.getValueString());
                                break;
                            case 23:
                                userInfo.setUserStar(userAttrBean.getValueString());
                                break;
                            case 24:
                                userInfo.setUserAge(userAttrBean.getValueInt());
                                break;
                            case 11:
                                userInfo.setUserAbstract(userAttrBean.getValueString());
                                break;
                            case 10:
                                userInfo.setUserPos(userAttrBean.getValueInt());
                                break;
                            case 27:
                                userInfo.setUserBathdate(userAttrBean.getValueString());
                                break;
                            case 17:
                                userInfo.setUserExperience(userAttrBean.getValueInt());
                                break;
                            case 14:
                                userInfo.setUserThumbnail(userAttrBean.getValueString());
                                break;
                            case 34:
                                LogUtil.d("VIP", "BaseParser->parseUserInfo:会员状态:" + userAttrBean.getValueInt());
                                userInfo.setIsVip(userAttrBean.getValueInt());
                                // The global flag is on only when the value is exactly 1, while
                                // userInfo keeps the raw number.
                                UserInfoManager.setUserIsVip(userAttrBean.getValueInt() == 1);

                                LogUtil.d("VIP", "BaseParser->parseUserInfo:>>>" + UserInfoManager.getUserIsVip());
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }

        return userInfo;
    }

    /**
     * Lighter version of the method above. It keeps the same first-entry rule and null handling
     * but copies only name, avatar and sex, and it never touches VIP state in UserInfoManager.
     */
    public static UserInfo parseUserInfo(BaseResponse<QueryUserAttrResponse> response, UserInfo userInfo) {
        if (userInfo == null) {
            userInfo = new UserInfo();
        }

        if (null != response && null != response.getRspObject()) {
            List<QueryUserAttrResponse.AttrListBean> listBeenList = response.getRspObject().getUserAttrList();
            if (null != listBeenList && listBeenList.size() != 0) {
                QueryUserAttrResponse.AttrListBean attrListbean = listBeenList.get(0);

                List<QueryUserAttrResponse.AttrListBean.UserAttrListBean> attrList = attrListbean.getUserAttrList();
                if (null != attrList && attrList.size() != 0) {
                    for (QueryUserAttrResponse.AttrListBean.UserAttrListBean userAttrBean : attrList) {
                        switch (userAttrBean.getAttrType()) {
                            case 1:
                                userInfo.setUserName(userAttrBean.getValueString());
                                break;
                            case 2:
                                userInfo.setAvatarUrl(userAttrBean.getValueString());
                                break;
                            case 3:
                                userInfo.setUserSex(userAttrBean.getValueInt());
                                break;

                            default:
                                break;
                        }
                    }
                }
            }
        }

        return userInfo;
    }

    /**
     * Builds one OtherInfo per entry that has attributes, so unlike the single-user parsers it
     * reads every entry. It always returns a list, which is empty when the response, payload or
     * entry list is null or empty, and output order follows reply order.
     */
    public static List<OtherInfo> parseUserInfoList(BaseResponse<QueryUserAttrResponse> response) {
        List<OtherInfo> otherInfoList = new ArrayList<>();

        if (null != response && null != response.getRspObject()) {
            List<QueryUserAttrResponse.AttrListBean> listBeenList = response.getRspObject().getUserAttrList();
            if (null != listBeenList && listBeenList.size() != 0) {
                for (int i = 0; i < listBeenList.size(); i++)  {
                    QueryUserAttrResponse.AttrListBean attrListbean = listBeenList.get(i);
                    List<QueryUserAttrResponse.AttrListBean.UserAttrListBean> attrList = attrListbean.getUserAttrList();
                    if (null != attrList && attrList.size() != 0) {
                        OtherInfo otherInfo = new OtherInfo();
                        // The open id is taken from the entry itself rather than from any of its
                        // attributes.
                        otherInfo.setTopenId(attrListbean.getOpenId());
                        for (QueryUserAttrResponse.AttrListBean.UserAttrListBean userAttrBean : attrList) {
                            parseUserInfoFromUserAttrBean(userAttrBean, otherInfo);
                        }
                        otherInfoList.add(otherInfo);
                    } else {
                        // An entry with a null or empty attribute list is skipped, and the
                        // entries after it are still parsed.
                        continue;
                    }
                }
            }
        }

        return otherInfoList;
    }

    /**
     * Copies one attribute into otherInfo, using the same codes as the user parsers for sex, name,
     * avatar and level. Other codes are ignored, and a repeated code overwrites the earlier value.
     */
    private static void parseUserInfoFromUserAttrBean(QueryUserAttrResponse.AttrListBean.UserAttrListBean userAttrBean, OtherInfo otherInfo) {
        switch (userAttrBean.getAttrType()) {
            case 3:
                otherInfo.setToSex(userAttrBean.getValueInt());
                break;
            case 1:
                otherInfo.setToName(userAttrBean.getValueString());
                break;
            case 2:
                otherInfo.setToAvatarUrl(userAttrBean.getValueString());
                break;
            case 12:
                otherInfo.setToLevel(userAttrBean.getValueInt());
                break;
            default:
                break;
        }
    }
}
