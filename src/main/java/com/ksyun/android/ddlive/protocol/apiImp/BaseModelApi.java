/*
 * Builds the server URLs and JSON requests that API subclasses such as BannerApi use. A subclass
 * passes an endpoint path constant to one of the exe* helpers. The helper picks a base host
 * through getServerHost and appends the path. It then fills a fresh header map with
 * Accept-Encoding, an optional UserKey and the Statistics value, and returns the JsonRequest built
 * by HttpRequestFactory. Hosts come from two switches: the vendor id chooses the QiuTian or
 * TianShi set, and the AppConfig mode chooses the variant within that set. The static CHANNEL
 * value comes from the app's manifest meta-data, read either eagerly by init or lazily on the
 * first getCHANNEL call.
 */
package com.ksyun.android.ddlive.protocol.apiImp;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.android.volley.toolbox.JsonRequest;
import com.ksyun.android.ddlive.AppConfig;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.util.HttpRequestFactory;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.utils.GsonUtil;
import com.ksyun.android.ddlive.utils.StatisticUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class BaseModelApi {

    /**
     * Base API hosts returned by getQiuTianHost, one per mode; each prefix already ends with the
     * version segment, so an endpoint path such as QUERYBANNERLIST is concatenated directly after
     * it.
     */
    public static final String SERVER_PREFIX_RELEASE = "https://live.primary.example/v2.0";
    public static final String SERVER_PREFIX_TEST = "http://test.live.primary.example/v2.0";
    public static final String SERVER_PREFIX_DEV = "http://dev.live.primary.example/v2.0";
    public static final String SERVER_PREFIX_SANDBOX = "http://sandbox.live.primary.example/v2.0";
    public static final String SERVER_PREFIX_PRE = "http://pre.live.primary.example/v2.0";
    /**
     * Web page hosts picked by getQiuTianH5Host; only release, test and dev have one, so every
     * other mode falls back to the test host.
     */
    public static final String H5_RELEASE_HOST = "https://m.primary.example";
    public static final String H5_TEST_HOST = "http://test.m.primary.example";
    public static final String H5_DEV_HOST = "http://dev.m.primary.example";

    /**
     * Base API hosts returned by getTianShiHost when the vendor id is 1019, one per mode.
     */
    public static final String TIANSHI_SERVER_PREFIX_RELEASE = "https://live.secondary.example/v2.0";
    public static final String TIANSHI_SERVER_PREFIX_TEST = "http://test.live.secondary.example/v2.0";
    public static final String TIANSHI_SERVER_PREFIX_DEV = "http://dev.live.secondary.example/v2.0";
    public static final String TIANSHI_SERVER_PREFIX_SANDBOX = "http://sandbox.live.secondary.example/v2.0";
    public static final String TIANSHI_SERVER_PREFIX_PRE = "https://live.secondary.example/v2.0";
    /**
     * TianShi web hosts; only mode 0 maps to the release host, and every other mode gets the test
     * host.
     */
    public static final String TIANSHI_H5_RELEASE_HOST = "https://www.secondary.example";
    public static final String TIANSHI_H5_TEST_HOST = "http://test.www.secondary.example";


    private static final String TAG = "BaseModelApi";
    /**
     * Service path segments; each endpoint constant below is built by prefixing one of them,
     * giving paths like /room/beginlive that are appended to the chosen host.
     */
    protected static final String COMMON = "/common";
    protected static final String HOME_PAGE = "/homepage";
    protected static final String ROOM = "/room";
    protected static final String MESSAGE = "/message";
    protected static final String ACCOUNT = "/account";
    protected static final String Gift = "/gift";
    protected static final String FEEDBACK = "/feedback";
    protected static final String TOPIC = "/topic";
    protected static final String SEARCH = "/search";
    protected static final String REPLAY = "/vod";
    protected static final String RECOMMEND = "/recommend";
    protected static final String UNIVERSAL = "/universal";
    protected static final String RELATION="/relation";
    protected static final String UserState="/userstate";
    protected static final String zmxy="/zmxy";
    protected static final String VIP="/vip";
    protected static final String RedPacket="/redpacket";
    protected static final String TASK = "/task";
    protected static final String RECOMMENDERANDAGENT = "/recommenderandagent";
    protected static final String Financial = "/financial";
    //recommend
    protected static final String QueryRecommendList = RECOMMEND + "/queryrecommendlist";

    protected static final String Queryanchorrecommendlist = RECOMMEND + "/queryanchorrecommendlist";
    //homepage
    protected static final String QueryHomepage = HOME_PAGE + "/queryhomepageinfo";
    //room
    protected static final String QueryLivingRoom = ROOM + "/querylivingroom";
    protected static final String QueryRoomInfo = ROOM + "/queryroominfo";
    protected static final String EnterOrQuitRoom = ROOM + "/userenterorquitroom";
    protected static final String QueryPushStreamAddr = ROOM + "/querypushstreamaddr";
    protected static final String QueryPullStreamAddr = ROOM + "/querypullstreamaddr";
    protected static final String BeginLive = ROOM + "/beginlive";
    protected static final String EndLive = ROOM + "/endlive";
    protected static final String ForbidComment = ROOM + "/forbidcomment";
    protected static final String SendComment = ROOM + "/sendcomment";
    protected static final String ShareDone = ROOM + "/sharedone";
    protected static final String QueryRoomUserList = ROOM + "/queryroomuserlist";
    protected static final String SendClickLike = ROOM + "/clicklike";
    protected static final String QueryRoomUserIsManager = ROOM + "/queryroomuserismanager";
    protected static final String QueryForbidComment = ROOM + "/queryforbidcomment";
    protected static final String OperRoomManager = ROOM + "/operroommanager";
    protected static final String QueryRoomManagerList = ROOM + "/queryroommanagerlist";
    //message
    protected static final String GetImToken = MESSAGE + "/getimtoken";
    protected static final String GetImTokens = MESSAGE + "/getimtokens";
    protected static final String GetRtcTokens = MESSAGE + "/getrtctokens";
    protected static final String SendMail = MESSAGE + "/sendmail";
    protected static final String SyncMessage = MESSAGE + "/syncmessage";
    protected static final String BindPush = MESSAGE + "/bindpush";
    //account
    protected static final String UserRegister = ACCOUNT + "/userregister";
    protected static final String UserLogin = ACCOUNT + "/userlogin";
    protected static final String UserLogout = ACCOUNT + "/userlogout";
    protected static final String GetVerifyCode = ACCOUNT + "/getvcode";
    protected static final String DoAnchorApplyAction = ACCOUNT + "/anchorsubmitaudit";
    protected static final String QueryAuditState = ACCOUNT + "/anchorqueryauditstat";
    protected static final String GetbackPsw = ACCOUNT + "/findpassword";
    protected static final String GetMyCoverPic = ACCOUNT + "/getmycoverpic";
    protected static final String SetUserCoverPic = ACCOUNT + "/setusercoverpic";
    protected static final String QueryUserInfo = ACCOUNT + "/queryuserattr";
    protected static final String SetUserAttr = ACCOUNT + "/setuserattr";
    protected static final String SendReCaptcha = ACCOUNT + "/sendrecaptcha";
    protected static final String QueryRelationBlackList = ACCOUNT + "/queryrelationblacklist";
    protected static final String OperaRelationBlackList = ACCOUNT + "/operrelationblacklist";
    protected static final String QueryCookieStat = ACCOUNT + "/querycookiestat";
    protected static final String ThirdPartLogin = ACCOUNT + "/thirdpartylogin";
    protected static final String Queryanchorstatue= ACCOUNT + "/queryanchorlivestate";
    /**
     * Built on the zmxy segment rather than ACCOUNT, although it sits in the account group; the
     * next path resolves under /financial.
     */
    protected static final String Getzmxyinfo= zmxy + "/getzmxyinfo";
    protected static final String Getzfbzhimainfo = Financial + "/getzfbzhimainfo";
    protected static final String QueryUserBlackListRelation = ACCOUNT + "/queryuserblacklistrelation";
    /**
     * Written as a literal, but it resolves to the same string as ACCOUNT plus
     * /visitorcreatetoken.
     */
    protected static final String VISITOR_CREATE_TOKEN = "/account/visitorcreatetoken";
    /**
     * Public, unlike most endpoint paths, so these three can be read by classes outside this
     * hierarchy.
     */
    public static final String Queryshopurllist = ACCOUNT + "/queryshopurllist";
    public static final String Setusershopurl = ACCOUNT + "/setusershopurl";
    public static final String QueryAvatarAudit = ACCOUNT + "/queryiconreviewstat";
    protected static final String QueryOpenIdByToken = ACCOUNT + "/getmystructids";

    //gift
    protected static final String QueryGiftList = Gift + "/querygiftlist";
    protected static final String SendGift = Gift + "/sendgift";
    protected static final String QueryFreeGiftNum = Gift + "/queryfreegiftnum";
    protected static final String ConsumeList = Gift + "/queryconsumelist";
    protected static final String QuerycontributionList = Gift + "/querycontributionlist";
    //feedback
    protected static final String CreateFeedback = FEEDBACK + "/createfeedback";
    protected static final String CreateReport = FEEDBACK + "/createreport";
    protected static final String QueryReportListInfo = FEEDBACK + "/queryreporttypeinfo";
    /**
     * Ends with the BusinessId query key, so a caller has to append the id value before the path
     * is used.
     */
    public static final String ServiceAgrement = FEEDBACK + "/GetUserProtocol?BusinessId=";
    //relation
    protected static final String CreateRelation = RELATION + "/createrelation";
    protected static final String Relationmultianchor = RELATION + "/createmultirelation";
    protected static final String DeleteRelation= RELATION + "/deleterelation";
    protected static final String QueryRelationList = RELATION + "/queryrelationuserlist";
    protected static final String IsRelated= RELATION + "/isrelated";
    //report userstate
    protected static final String ReportUserState= UserState + "/reportuserstate";
    //topic
    protected static final String QueryTopicList = TOPIC + "/querytopiclist";
    /**
     * Resolves under /task even though it is grouped with the topic paths.
     */
    protected static final String QueryTaskList = TASK + "/querytasklist";

    protected static final String AddTopic= TOPIC + "/addtopic";
    //replay
    protected static final String QueryAnchorReplay = REPLAY + "/getvodlist";
    protected static final String QueryReplayList = REPLAY + "/getmyvodlist";
    //search
    protected static final String SearchUserList = SEARCH + "/searchuserlist";
    //financial
    protected static final String GetRechargeInfo = Financial + "/getrechargeinfo";
    protected static final String Createtransaction = Financial + "/createtransaction";
    protected static final String CreateAliPayTransaction = Financial + "/createalipaytransaction";
    protected static final String CheckAliPayTransaction = Financial + "/checkalipayresult";
    protected static final String Checktransactionstatus = Financial + "/checktransactionstatus";
    protected static final String CreateSDKTransaction = Financial + "/createsdktransaction";

    //rank & vip
    protected static final String QueryMyGrade = HOME_PAGE + "/queryrankinfo";
    protected static final String QUERY_VIP_INFO = VIP + "/querymyvipinfo";
    protected static final String BUY_VIP = VIP + "/buyvip";
    protected static final String QUERY_VIP_GOODS_LIST = VIP + "/queryvipgoodslist";
    protected static final String QUERY_MYVIP_RIGHTS = VIP + "/querymyviprights";
    /**
     * Medal paths use their own /honor segment, which has no entry in the segment list above.
     */
    protected static final String QUERY_MEDAL_PREFIX= "/honor";
    protected static final String QUERY_SET_MEDAL= QUERY_MEDAL_PREFIX+ "/sethonorpendant";
    protected static final String DeleteReplay = REPLAY + "/delmyvod";

    protected static final String queryglobalconfiglist = UNIVERSAL + "/queryglobalconfiglist";
    /**
     * The path BannerApi posts to for its banner query.
     */
    protected static final String QUERYBANNERLIST = UNIVERSAL + "/querybannerlist";
    protected static final String UploadInfo = UNIVERSAL + "/queryuploadinfo";
    protected static final String AuthInfo = UNIVERSAL + "/getauthinfo";
    protected static final String Querystartpagelist = UNIVERSAL+ "/querystartpagelist";
    protected static final String GetReplayerData=REPLAY+"/beginvod";
    protected static final String LiveStream = "video/livestream";
    protected static final String GrabRedPacket= RedPacket + "/grabpacket";

    public static final String QueryAgentIdAndNickName = RECOMMENDERANDAGENT + "/queryuseragent";
    public static final String QueryShareGetDrill = RECOMMENDERANDAGENT + "/getinvitecodeinfo";


    protected static final String CHECKNEWVERSION = UNIVERSAL + "/checknewversion";
    /**
     * Every exe* helper declares its own cookie parameter, which shadows this field inside those
     * methods.
     */
    protected final static String cookie = "";

    /**
     * Cached distribution channel; null until init or getCHANNEL fills it from manifest meta-data.
     */
    public static String CHANNEL = null;
    /**
     * Returned by getChannel when there is no UMENG_CHANNEL entry or the package lookup fails;
     * this class never assigns it, so the fallback is whatever other code has stored here.
     */
    public static String DEFAULT_CHANNEL ;
    public static final String HEADER_CHANNEL = "Channel";
    public static final String HEADER_STATISTICS = "Statistics";

    /**
     * Resolves CHANNEL eagerly; a second call reads the manifest again and overwrites the earlier
     * value.
     */
    public static void init(){
        CHANNEL = getChannel();
    }

    /**
     * Maps a vendor id to an API host: 1019 selects the TianShi set, and 1008 or any other id
     * selects the QiuTian set. Example: vendor 1019 in mode 1 returns TIANSHI_SERVER_PREFIX_TEST,
     * and exeRequestWithCookie then appends /universal/querybannerlist to it.
     */
    public static String getServerHost(int vendorId){
        switch (vendorId){
            case 1008:
                return getQiuTianHost();
            case 1019:
                return getTianShiHost();
            default:
                return getQiuTianHost();

        }
    }


    // mode: 0 release, 1 test, 2 dev, 3 pre, 4 sandbox
    private static String getQiuTianHost() {
        // The mode is read from AppConfig on every call, so a mode change applies to the next
        // request built; modes outside 0 to 4 get the dev host, not release.
        switch (AppConfig.getInstance().getMode()){
            case 0:
                return SERVER_PREFIX_RELEASE;
            case 1:
                return SERVER_PREFIX_TEST;
            case 2:
                return SERVER_PREFIX_DEV;
            case 3:
                return SERVER_PREFIX_PRE;
            case 4:
                return SERVER_PREFIX_SANDBOX;
            default:
                return SERVER_PREFIX_DEV;
        }
    }

    /**
     * Same mode table as getQiuTianHost but with the TianShi prefixes; modes outside 0 to 4 fall
     * back to the TianShi dev host.
     */
    private static String getTianShiHost() {
        switch (AppConfig.getInstance().getMode()){
            case 0:
                return TIANSHI_SERVER_PREFIX_RELEASE;
            case 1:
                return TIANSHI_SERVER_PREFIX_TEST;
            case 2:
                return TIANSHI_SERVER_PREFIX_DEV;
            case 3:
                return TIANSHI_SERVER_PREFIX_PRE;
            case 4:
                return TIANSHI_SERVER_PREFIX_SANDBOX;
            default:
                return TIANSHI_SERVER_PREFIX_DEV;
        }
    }

    /**
     * Same vendor dispatch as getServerHost, but for web page hosts: 1019 gives the TianShi set,
     * and anything else gives the QiuTian set.
     */
    public static String getH5Host(int vendorId){
        switch (vendorId){
            case 1008:
                return getQiuTianH5Host();
            case 1019:
                return getTianShiH5Host();
            default:
                return getQiuTianH5Host();

        }
    }

    /**
     * Modes 3 and 4 have no web host of their own, so they resolve to the test host, the same as
     * unknown modes.
     */
    private static String getQiuTianH5Host() {
        switch (AppConfig.getInstance().getMode()){
            case 0:
                return H5_RELEASE_HOST;
            case 1:
                return H5_TEST_HOST;
            case 2:
                return H5_DEV_HOST;
            default:
                return H5_TEST_HOST;
        }
    }

    /**
     * Only mode 0 gets its own host; mode 1, the other modes and unknown values all reach the test
     * host, so the case 1 branch and the default give the same result.
     */
    private static String getTianShiH5Host() {
        switch (AppConfig.getInstance().getMode()){
            case 0:
                return TIANSHI_H5_RELEASE_HOST;
            case 1:
                return TIANSHI_H5_TEST_HOST;
            default:
                return TIANSHI_H5_TEST_HOST;
        }
    }

    /**
     * GET variant: arguments travel in params and no body is built. The host is chosen by passing
     * GlobalConfig.getTimeout() to getServerHost, so that value decides between the vendor host
     * sets, the same as in every exe* helper.
     */
    protected static JsonRequest<JSONObject> exeGetRequest(String apipath, String cookie, HashMap<String, String> params, JsonResponseCallback callback) {
        final String url = getServerHost(GlobalConfig.getTimeout()) + apipath;
        // A new map for each call, so headers set for one request are not shared with another.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Accept-Encoding", "gzip,deflate");
        addHeader(headers);
        return HttpRequestFactory.newGetRequest(url, cookie, params, headers, callback);
    }
    /**
     * POST with a fixed empty JSON object as its body and no UserKey header.
     */
    protected static JsonRequest<JSONObject> exeRequest(String apipath, String cookie, JsonResponseCallback callback) {
        final String url = getServerHost(GlobalConfig.getTimeout()) + apipath;
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Accept-Encoding", "gzip,deflate");
        addHeader(headers);
        return HttpRequestFactory.newPostRequest(url, cookie, "{}", headers, callback);
    }
    /**
     * Differs from the three-argument exeRequest only in the body: postObj is turned into JSON by
     * GsonUtil.bean2Json.
     */
    protected static JsonRequest<JSONObject> exeRequest(String apipath, String cookie, Object postObj, JsonResponseCallback callback) {

        final String url = getServerHost(GlobalConfig.getTimeout()) + apipath;
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Accept-Encoding", "gzip,deflate");
        addHeader(headers);
        return HttpRequestFactory.newPostRequest(url, cookie, GsonUtil.bean2Json(postObj), headers, callback);
    }


    /**
     * Like the three-argument exeRequest, but it adds the UserKey header alongside the cookie
     * argument given to the factory; the body is still the empty JSON object.
     */
    protected static JsonRequest<JSONObject> exeRequestWithCookie(String apipath, String cookie, JsonResponseCallback callback) {

        final String url = getServerHost(GlobalConfig.getTimeout()) + apipath;
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Accept-Encoding", "gzip,deflate");
        // The value is the signed-in user's cookie (UserInfoManager), empty before login.
        headers.put("UserKey", UserInfoManager.getCookie());
        addHeader(headers);
        return HttpRequestFactory.newPostRequest(url, cookie, "{}", headers, callback);
    }

    /**
     * Object-body form with UserKey. An argument whose static type is String binds to the String
     * overload below instead, because Java picks the more specific parameter type, so such a
     * string is sent as-is rather than serialized again as a JSON string value.
     */
    protected static JsonRequest<JSONObject> exeRequestWithCookie(String apipath, String cookie, Object postObj, JsonResponseCallback callback) {
        final String url = getServerHost(GlobalConfig.getTimeout()) + apipath;
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Accept-Encoding", "gzip,deflate");
        headers.put("UserKey", UserInfoManager.getCookie());
        addHeader(headers);

        return HttpRequestFactory.newPostRequest(url, cookie, GsonUtil.bean2Json(postObj), headers, callback);
    }


    /**
     * Sends postData unchanged as the body, for callers that pass JSON text they built themselves.
     */
    protected static JsonRequest<JSONObject> exeRequestWithCookie(String apipath, String cookie, String postData, JsonResponseCallback callback) {
        final String url = getServerHost(GlobalConfig.getTimeout()) + apipath;
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Accept-Encoding", "gzip,deflate");
        headers.put("UserKey", UserInfoManager.getCookie());
        addHeader(headers);


        return HttpRequestFactory.newPostRequest(url, cookie, postData, headers, callback);
    }

    /**
     * 为header添加统计时的trace
     */
    private static void addHeader(HashMap<String, String> headers) {
        // Every exe* builder calls this after its fixed headers, so each request carries the
        // Statistics value taken at the moment the request is built.
        headers.put(HEADER_STATISTICS, StatisticUtil.getHeader());
    }

    public static final int CLIENT_SYSTEM_ANDROID = 2;
    /**
     * Lazy accessor that reads the manifest only while CHANNEL is null. If the lookup yields null,
     * meaning no meta-data entry and a null DEFAULT_CHANNEL, the read is repeated on every call.
     */
    public static String getCHANNEL() {
        if (CHANNEL == null){
            CHANNEL=getChannel();
        }
        return CHANNEL;
    }

    /**
     * Reads the UMENG_CHANNEL string from the application's manifest meta-data, which
     * PackageManager fills only because GET_META_DATA is requested; a non-null value is returned
     * directly, and otherwise DEFAULT_CHANNEL is returned.
     */
    private static String getChannel(){
        String channel = "";
        try {
            PackageManager pm = AppConfig.getInstance().getContext().getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(AppConfig.getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            channel = bundle.getString("UMENG_CHANNEL");
            if(null != channel){
                KsyLog.d("channel", "bundle.getString(\"UMENG_CHANNEL\")" + bundle.getString("UMENG_CHANNEL"));
                return channel;
            }

        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup only prints its stack trace; control then falls through to
            // the DEFAULT_CHANNEL return.
            e.printStackTrace();
        }

        return DEFAULT_CHANNEL;
    }

}
