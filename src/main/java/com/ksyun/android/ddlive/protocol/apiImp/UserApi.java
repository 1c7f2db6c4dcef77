/*
 * Static wrappers turn account, profile, membership, anchor verification, IM/RTC token and upload
 * calls into request bodies. Each body is passed to the inherited request helpers along with an
 * endpoint constant from BaseModelApi, the caller's tag and a callback; no method keeps state
 * between calls. Several methods share one endpoint and differ only in body: SetUserAttr serves
 * four profile builders plus push settings, and DoAnchorApplyAction serves three apply methods.
 * doSyncGetKs3TokenAction is the one blocking method: it waits on a latch for the asynchronous
 * callback and turns the parsed response into a KS3 AuthResult.
 */
package com.ksyun.android.ddlive.protocol.apiImp;

import com.ksyun.android.ddlive.bean.authority.AnchorAuthorityUploadInfo;
import com.ksyun.android.ddlive.bean.protocol.request.Ks3UploadPrepareInfoReq;
import com.ksyun.android.ddlive.bean.protocol.request.ReportUserStateReq;
import com.ksyun.android.ddlive.bean.protocol.request.STAnchorSubmitAuditReq;
import com.ksyun.android.ddlive.bean.protocol.request.STBuyVipReq;
import com.ksyun.android.ddlive.bean.protocol.request.STCreateMultiRelationReq;
import com.ksyun.android.ddlive.bean.protocol.request.STFindPasswordReq;
import com.ksyun.android.ddlive.bean.protocol.request.STGetAuthInfoReq;
import com.ksyun.android.ddlive.bean.protocol.request.STGetRtcTokensReq;
import com.ksyun.android.ddlive.bean.protocol.request.STGetVcodeReq;
import com.ksyun.android.ddlive.bean.protocol.request.STGetZfbZhimaInfoReq;
import com.ksyun.android.ddlive.bean.protocol.request.STQueryConsumeListReq;
import com.ksyun.android.ddlive.bean.protocol.request.STQueryCookieStatReq;
import com.ksyun.android.ddlive.bean.protocol.request.STQueryMyVipRightsReq;
import com.ksyun.android.ddlive.bean.protocol.request.STQueryUserAttrReq;
import com.ksyun.android.ddlive.bean.protocol.request.STQueryVipGoodsListReq;
import com.ksyun.android.ddlive.bean.protocol.request.STSendReCaptchaByVcodeReq;
import com.ksyun.android.ddlive.bean.protocol.request.STSetPushConfigReq;
import com.ksyun.android.ddlive.bean.protocol.request.STSetUserAttrReq;
import com.ksyun.android.ddlive.bean.protocol.request.STSetUserCoverPicReq;
import com.ksyun.android.ddlive.bean.protocol.request.STSetUserShopUrlReq;
import com.ksyun.android.ddlive.bean.protocol.request.STUserLoginReq;
import com.ksyun.android.ddlive.bean.protocol.request.STUserRegisterReq;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STGetAuthInfoRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STSetHonorPendantReq;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.ks3.services.AuthResult;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 账号、用户资料、会员、上传等请求。每个请求以第一个参数作为tag，结果交给回调。
 */
public class UserApi extends BaseModelApi {
    /**
     * Log tag, used only when the request in doSyncGetKs3TokenAction fails.
     */
    private static final String TAG = "UserApi";

    //账号
    /**
     * 游客登录：服务端生成一个游客账号并返回它的UserKey
     */
    public static void doVisitorCreateToken(String tag, JsonResponseCallback callback) {
        // The only request in this class sent through exeRequest rather than exeRequestWithCookie,
        // and it carries no body.
        exeRequest(VISITOR_CREATE_TOKEN, tag, callback);
    }

    public static void doLogin(String tag, String phone, String password, JsonResponseCallback callback) {
        exeRequestWithCookie(UserLogin, tag, new STUserLoginReq(phone, password), callback);
    }

    public static void doLogout(String tag, JsonResponseCallback callback) {
        exeRequestWithCookie(UserLogout, tag, callback);
    }

    public static void doRegisterAction(String tag, String phone, int verifyCode, String password, String deviceId,
                                        JsonResponseCallback callback) {
        // verifyCode is an int, so callers must convert the SMS code text before calling; deviceId
        // is sent along with the phone and password.
        exeRequestWithCookie(UserRegister, tag, new STUserRegisterReq(phone, verifyCode, password, deviceId), callback);
    }

    public static void doGetbackPswAction(String tag, String phone, int verifyCode, String password,
                                          JsonResponseCallback callback) {
        exeRequestWithCookie(GetbackPsw, tag, new STFindPasswordReq(phone, verifyCode, password), callback);
    }

    /**
     * 发送短信验证码，vcode和vcodeKey为图片验证码（不需要时为空串）
     */
    public static void sendVerifyCodeAction(String tag, String phone, int businessId, int type, String vcode,
                                            String vcodeKey, JsonResponseCallback callback) {
        exeRequestWithCookie(SendReCaptcha, tag, new STSendReCaptchaByVcodeReq(phone, businessId, type, vcode, vcodeKey),
                callback);
    }

    /**
     * 获取图片验证码，应答里的VcodeKey随短信验证码请求一起提交
     */
    public static void getPictureVerifyCode(String tag, int type, JsonResponseCallback callback) {
        exeRequestWithCookie(GetVerifyCode, tag, new STGetVcodeReq(type), callback);
    }

    public static void doCheckedCookieAction(String tag, String cookie, JsonResponseCallback callback) {
        // The cookie to check is sent in the request body exactly as given.
        exeRequestWithCookie(QueryCookieStat, tag, new STQueryCookieStatReq(cookie), callback);
    }

    public static void doGetOpenIdByToken(String tag, JsonResponseCallback callback) {
        exeRequestWithCookie(QueryOpenIdByToken, tag, callback);
    }

    //用户资料
    public static void doQueryUserInfo(String tag, List<Integer> openIds, List<Integer> attrTypes,
                                       JsonResponseCallback callback) {
        // Both lists go into the request as given; neither null nor an empty list is checked here.
        exeRequestWithCookie(QueryUserInfo, tag, new STQueryUserAttrReq(openIds, attrTypes), callback);
    }

    public static void doUploadUserAvatarAction(String tag, String avatarUrl, JsonResponseCallback callback) {
        // Across this class the attribute keys are paired consistently: 1 with a name, 2 with an
        // avatar URL and 3 with sex. A changed builder must keep the same pairing.
        exeRequestWithCookie(SetUserAttr, tag, new STSetUserAttrReq().add(2, avatarUrl), callback);
    }

    public static void doUploadUserInfoAction(String tag, String name, int sex, int age, String description,
                                              String birthDate, String star, String city, int uploadType,
                                              JsonResponseCallback callback) {
        // Seven attributes are chained in one builder, and every value is added whether or not it
        // is null, unlike doUploadUserInfoRegister; uploadType is set on the same request.
        STSetUserAttrReq req = new STSetUserAttrReq().add(1, name).add(3, sex).add(24, age).add(11, description)
                .add(27, birthDate).add(23, star).add(22, city).setUploadType(uploadType);
        exeRequestWithCookie(SetUserAttr, tag, req, callback);
    }

    /**
     * 注册时补全昵称和性别；头像为空时不设置
     */
    public static void doUploadUserInfoRegister(String tag, String nickName, int sex, String avatarUrl,
                                                JsonResponseCallback callback) {
        STSetUserAttrReq req = new STSetUserAttrReq().add(1, nickName).add(3, sex);
        // Only null is skipped; an empty string is still added under key 2.
        if (avatarUrl != null) {
            req.add(2, avatarUrl);
        }
        exeRequestWithCookie(SetUserAttr, tag, req, callback);
    }

    /**
     * 接入方把自己的用户资料同步过来
     */
    public static void doUploadClientInfoAction(String tag, String name, String avatarUrl, int sex,
                                                JsonResponseCallback callback) {
        // All three attributes are always added, so a null avatarUrl is passed to add as well.
        exeRequestWithCookie(SetUserAttr, tag, new STSetUserAttrReq().add(1, name).add(2, avatarUrl).add(3, sex),
                callback);
    }

    public static void doUploadUserPushNotifyConfigAction(String tag, boolean isOpen, int pushType,
                                                          JsonResponseCallback callback) {
        // Push settings share the SetUserAttr endpoint but use their own STSetPushConfigReq body,
        // with pushType placed before isOpen.
        exeRequestWithCookie(SetUserAttr, tag, new STSetPushConfigReq(pushType, isOpen), callback);
    }

    public static void doGetMyCoverPicReq(String tag, JsonResponseCallback callback) {
        exeRequestWithCookie(GetMyCoverPic, tag, callback);
    }

    public static void doSetUserCoverPicReq(String tag, String url, int picType, JsonResponseCallback callback) {
        exeRequestWithCookie(SetUserCoverPic, tag, new STSetUserCoverPicReq(url, picType), callback);
    }

    public static void doQueryAvatarAuditAction(String tag, JsonResponseCallback callback) {
        exeRequestWithCookie(QueryAvatarAudit, tag, callback);
    }

    public static void doQueryMyGrade(String tag, JsonResponseCallback callback) {
        exeRequestWithCookie(QueryMyGrade, tag, callback);
    }

    public static void doSetMedalList(String tag, int honorId, JsonResponseCallback callback) {
        exeRequestWithCookie(QUERY_SET_MEDAL, tag, new STSetHonorPendantReq(honorId), callback);
    }

    public static void QueryConsumeList(String tag, int startIndex, int count, JsonResponseCallback callback) {
        // startIndex and count page the consume list.
        exeRequestWithCookie(ConsumeList, tag, new STQueryConsumeListReq(startIndex, count), callback);
    }

    //店铺、邀请码、经纪人
    public static void doQueryshopurllist(String tag, JsonResponseCallback callback) {
        exeRequestWithCookie(Queryshopurllist, tag, callback);
    }

    public static void doSetbusinessshoplist(String tag, String shopUrl, JsonResponseCallback callback) {
        exeRequestWithCookie(Setusershopurl, tag, new STSetUserShopUrlReq(shopUrl), callback);
    }

    public static void doQueryShareGetDrill(String tag, JsonResponseCallback callback) {
        exeRequestWithCookie(QueryShareGetDrill, tag, callback);
    }

    public static void doQueryAgentId(String tag, JsonResponseCallback callback) {
        exeRequestWithCookie(QueryAgentIdAndNickName, tag, callback);
    }

    //主播认证
    public static void doAnchorApplyAction(String tag, AnchorAuthorityUploadInfo uploadInfo,
                                           JsonResponseCallback callback) {
        // This overload and doAnchorApplyAction2 send the same AnchorAuthorityUploadInfo body to
        // the same endpoint, so they behave identically.
        exeRequestWithCookie(DoAnchorApplyAction, tag, uploadInfo, callback);
    }

    public static void doAnchorApplyAction(String tag, String name, String qq, String phone, int agentId,
                                           String idCard, String picUrl, JsonResponseCallback callback) {
        // The seven-argument form builds STAnchorSubmitAuditReq from separate fields but still
        // targets DoAnchorApplyAction.
        exeRequestWithCookie(DoAnchorApplyAction, tag, new STAnchorSubmitAuditReq(name, qq, phone, agentId, idCard, picUrl),
                callback);
    }

    /**
     * 实名认证版本的主播申请
     */
    public static void doAnchorApplyAction2(String tag, AnchorAuthorityUploadInfo uploadInfo,
                                            JsonResponseCallback callback) {
        exeRequestWithCookie(DoAnchorApplyAction, tag, uploadInfo, callback);
    }

    public static void doQueryauditstate(String tag, JsonResponseCallback callback) {
        exeRequestWithCookie(QueryAuditState, tag, callback);
    }

    public static void getzfbzhimainfo(String tag, String trueName, String idCard, JsonResponseCallback callback) {
        // The real name and the id card are sent together in one request.
        exeRequestWithCookie(Getzfbzhimainfo, tag, new STGetZfbZhimaInfoReq(trueName, idCard), callback);
    }

    //推荐主播
    public static void doGetAnchorRecommendList(String tag, JsonResponseCallback callback) {
        exeRequestWithCookie(Queryanchorrecommendlist, tag, callback);
    }

    public static void repeatedRelationmultianchor(String tag, List<Integer> openIds, JsonResponseCallback callback) {
        // All given openIds go out in one request; duplicates are not removed here.
        exeRequestWithCookie(Relationmultianchor, tag, new STCreateMultiRelationReq(openIds), callback);
    }

    //IM、RTC
    public static void doGetAllImToken(String tag, JsonResponseCallback callback) {
        exeRequestWithCookie(GetImTokens, tag, callback);
    }

    public static void doGetRtcTokens(String tag, int vender, JsonResponseCallback callback) {
        // vender is sent unchanged as the only field of the request.
        exeRequestWithCookie(GetRtcTokens, tag, new STGetRtcTokensReq(vender), callback);
    }

    //会员
    public static void queryMyVipInfo(String tag, JsonResponseCallback callback) {
        exeRequestWithCookie(QUERY_VIP_INFO, tag, callback);
    }

    public static void queryVipGoodsList(String tag, JsonResponseCallback callback) {
        // A new empty request object is sent here, where other body-less queries in this class use
        // the overload without a body.
        exeRequestWithCookie(QUERY_VIP_GOODS_LIST, tag, new STQueryVipGoodsListReq(), callback);
    }

    public static void doGetUserVipRights(String tag, JsonResponseCallback callback) {
        exeRequestWithCookie(QUERY_MYVIP_RIGHTS, tag, new STQueryMyVipRightsReq(), callback);
    }

    public static void buyVipAction(String tag, long goodsId, JsonResponseCallback callback) {
        // goodsId is a long, carried as-is in STBuyVipReq.
        exeRequestWithCookie(BUY_VIP, tag, new STBuyVipReq(goodsId), callback);
    }

    //状态上报
    public static void reportUserStatus(String tag, ReportUserStateReq req, JsonResponseCallback callback) {
        exeRequestWithCookie(ReportUserState, tag, req, callback);
    }

    //KS3上传
    public static void doKs3UploadPrepareInfoQuery(String tag, Ks3UploadPrepareInfoReq req,
                                                   JsonResponseCallback callback) {
        exeRequestWithCookie(UploadInfo, tag, req, callback);
    }

    /**
     * 同步取KS3上传签名：KS3在自己的上传线程里回调，这里等服务端应答后返回；失败返回null。
     * 应答投递在主线程，所以不能在主线程调用。
     */
    public static AuthResult doSyncGetKs3TokenAction(String tag, String httpMethod, String contentMd5,
                                                     String contentType, String date, String headers,
                                                     String resource) {
        // A one-element array lets the anonymous callback store the response while the local stays
        // effectively final; it remains null on failure or timeout.
        final JSONObject[] result = new JSONObject[1];
        // With a count of 1, whichever callback runs releases the waiting thread, and
        // CountDownLatch makes the callback's write to result visible once await returns through
        // countDown.
        final CountDownLatch latch = new CountDownLatch(1);
        exeRequestWithCookie(AuthInfo, tag,
                new STGetAuthInfoReq(httpMethod, contentMd5, contentType, date, headers, resource),
                new JsonResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        result[0] = response;
                        latch.countDown();
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // Failure only logs and releases the latch, leaving result[0] null so the
                        // method returns null.
                        KsyLog.e(TAG, "doSyncGetKs3TokenAction failure: " + error.getErrorInfo());
                        latch.countDown();
                    }
                });
        try {
            // Waits at most 60 seconds. On timeout await returns false, result[0] is still null
            // and null is returned; a response arriving later is never read.
            latch.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller, then falls through to the null check
            // below.
            Thread.currentThread().interrupt();
        }
        if (result[0] == null) {
            return null;
        }
        // The raw JSON is parsed into a BaseResponse typed with STGetAuthInfoRsp.
        BaseResponse<STGetAuthInfoRsp> response = BaseParser.parseJsonObject(result[0], STGetAuthInfoRsp.class);
        // A server-side failure and a success response without a body both give null.
        if (!response.isSuccess() || response.getRspObject() == null) {
            return null;
        }
        // The caller's date is echoed back unchanged beside the server's token, so the AuthResult
        // carries the same date that was sent in the token request.
        return new AuthResult(response.getRspObject().getToken(), date);
    }
}
