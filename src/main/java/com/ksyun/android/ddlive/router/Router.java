package com.ksyun.android.ddlive.router;

import com.ksyun.android.ddlive.router.annotation.Route;
import com.ksyun.android.ddlive.router.annotation.RouteParam;

/**
 * Methods take only primitives and Strings, so structured data such as a list or anchor info must
 * be encoded into a single String before the call.
 */
public interface Router {
    /**
     * The KEY_CAN_RESUME key here is reused by openStreamerHome, so both routes pass that flag
     * under the same name.
     */
    @Route(value = "ksyapp://route/main")
    void openMain(@RouteParam(value = "IS_MAIN_CLEAR") boolean isMainClear, @RouteParam(value = "KEY_CAN_RESUME") boolean canResume);

    @Route(value = "ksyapp://route/login")
    void openLogin(@RouteParam(value = "IS_LOGIN_OUT") boolean isLoginOut);

    @Route(value = "ksyapp://route/register")
    void openRegister(@RouteParam(value = "phoneNumber") String phoneNumber);

    @Route(value = "ksyapp://route/getBackPsw")
    void openGetBackPsw(@RouteParam(value = "PHONENUM") String phoneNum);

    /**
     * The key is ifShowProgressBar while the parameter is ifShowProgressbar. Only the key string
     * names the slot, so renaming the Java parameter leaves the route unchanged, and editing the
     * key changes it.
     */
    @Route(value = "ksyapp://route/register/protocol")
    void openRegisterProtocol(@RouteParam(value = "ifShowToolbar") boolean ifShowToolbar, @RouteParam(value = "ifShowProgressBar") boolean ifShowProgressbar);

    /**
     * ifUseExternalTitle is declared as a String, not a boolean, here and in
     * openCommonNoInteractHtml, so callers pass its value as text.
     */
    @Route(value = "ksyapp://route/main/buyVip")
    void openBuyVip(@RouteParam(value = "ifShowToolbar") boolean ifShowToolbar, @RouteParam(value = "ifShowProgressBar") boolean ifShowProgressbar, @RouteParam(value = "ifUseExternalTitle") String ifUseExternalTitle);

    /**
     * url comes first, followed by the same two display flags used by the protocol and buyVip
     * routes.
     */
    @Route(value = "ksyapp://route/main/adHtml")
    void openAdHtml(@RouteParam(value = "url") String url, @RouteParam(value = "ifShowToolbar") boolean ifShowToolbar, @RouteParam(value = "ifShowProgressBar") boolean ifShowProgressbar);

    @Route(value = "ksyapp://route/main/commonNoInteractHtml")
    void openCommonNoInteractHtml(@RouteParam(value = "url") String url, @RouteParam(value = "ifShowToolbar") boolean ifShowToolbar, @RouteParam(value = "ifShowProgressBar") boolean ifShowProgressbar,@RouteParam(value = "ifUseExternalTitle") String ifUseExternalTitle);

    /**
     * The list travels as one String under the key list, so the caller encodes it beforehand.
     */
    @Route(value = "ksyapp://route/main/recommendFollowAnchor")
    void openRecommendFollowAnchor(@RouteParam(value = "list") String list);

    @Route(value = "ksyapp://route/main/rankList")
    void openRankList(@RouteParam(value = "rankList") String rankList);

    /**
     * Routes with no parameters, such as this one, openMyRelease and openAbout, carry only the
     * path.
     */
    @Route(value = "ksyapp://route/main/search")
    void openSearch();

    /**
     * All three registration fields are Strings, including the gender value under KEY_USER_GENDER.
     */
    @Route(value = "ksyapp://route/registerInfo")
    void openRegisterInfo(@RouteParam(value = "KEY_USER_NAME") String userName, @RouteParam(value = "KEY_USER_ICON") String userIcon, @RouteParam(value = "KEY_USER_GENDER") String userGender);

    @Route(value = "ksyapp://route/streamer/home")
    void openStreamerHome(@RouteParam(value = "KEY_CAN_RESUME") boolean canResume);

    @Route(value = "ksyapp://route/streamer/sesameCredit")
    void openSesameCredit(@RouteParam(value = "TrueName") String trueName, @RouteParam(value = "Phone") String phone, @RouteParam(value = "IDCard") String idcard, @RouteParam(value = "isbZhimaCertify") boolean isbZhimaCertify);

    /**
     * The audit type travels as an int under EAnchorAuditType, with the fail reason as text beside
     * it.
     */
    @Route(value = "ksyapp://route/streamer/anchorAuthority")
    void openAnchorAuthority(@RouteParam(value = "EAnchorAuditType") int EAnchorAuditType, @RouteParam(value = "EAnchorAuditFailReason") String EAnchorAuditFailReason);

    /**
     * Repeats the TrueName, Phone, IDCard and isbZhimaCertify keys of openSesameCredit with the
     * same types, adding isShowToolbar, title and url. Both routes therefore hand on identical
     * identity fields.
     */
    @Route(value = "ksyapp://route/liveProtocol")
    void openLiveProtocol(@RouteParam(value = "isShowToolbar") boolean isShowToolbar, @RouteParam(value = "title") String title, @RouteParam(value = "url") String url, @RouteParam(value = "TrueName") String truename, @RouteParam(value = "Phone") String phone, @RouteParam(value = "IDCard") String idcard, @RouteParam(value = "isbZhimaCertify") boolean isbZhimaCertify);

    /**
     * KEY_ROOM_ID, KEY_ANCHOR_LEVEL, KEY_ANCHOR_SEX and KEY_ANCHOR_OPEN_ID are ints here, while
     * openLiveOver and openPrivateLetter send the same keys as Strings. The value type under these
     * keys therefore depends on which route supplied it. KEY_CONTENT_INDEX is an int that comes
     * with KEY_RELATED_LIST, a String holding the related list.
     */
    @Route(value = "ksyapp://route/livePlay/home")
    void openLivePlay(@RouteParam(value = "KEY_ROOM_ID") int roomId, @RouteParam(value = "KEY_ANCHOR_LEVEL") int anchorLevel,
                      @RouteParam(value = "KEY_ANCHOR_SEX") int anchorSex, @RouteParam(value = "KEY_THUMBNAIL") String thumbnail,
                      @RouteParam(value = "KEY_ANCHOR_URL") String anchorUrl, @RouteParam(value = "KEY_ROOM_USER_NUM") int roomUserNum,
                      @RouteParam(value = "KEY_ANCHOR_NAME") String anchorName, @RouteParam(value = "KEY_PUSH_STREAM_URL") String push_stream_url,
                      @RouteParam(value = "KEY_ANCHOR_OPEN_ID") int anchorOpenId, @RouteParam(value = "KEY_ANCHOR_INFO") String anchorInfo, @RouteParam(value = "KEY_CONTENT_INDEX") int index, @RouteParam(value = "KEY_RELATED_LIST") String relatedLiveList);

    /**
     * Shares KEY_ANCHOR_OPEN_ID and KEY_ANCHOR_NAME with the live play routes, with the open id as
     * an int.
     */
    @Route(value = "ksyapp://route/livePlay/userInfo")
    void openUserInfo(@RouteParam(value = "KEY_ANCHOR_OPEN_ID") int anchorOpenId, @RouteParam(value = "KEY_ANCHOR_NAME") String anchorName);

    /**
     * Uses the same keys as openLivePlay, except that it drops KEY_THUMBNAIL, KEY_CONTENT_INDEX
     * and KEY_RELATED_LIST and adds an int KEY_LIVE_ID.
     */
    @Route(value = "ksyapp://route/playBack")
    void openPlayBack(@RouteParam(value = "KEY_ROOM_ID") int roomId, @RouteParam(value = "KEY_ANCHOR_LEVEL") int anchorLevel,
                      @RouteParam(value = "KEY_ANCHOR_SEX") int anchorSex, @RouteParam(value = "KEY_ANCHOR_URL") String anchorUrl,
                      @RouteParam(value = "KEY_ROOM_USER_NUM") int roomUserNum, @RouteParam(value = "KEY_ANCHOR_NAME") String anchorName,
                      @RouteParam(value = "KEY_PUSH_STREAM_URL") String push_stream_url, @RouteParam(value = "KEY_ANCHOR_OPEN_ID") int anchorOpenId, @RouteParam(value = "KEY_LIVE_ID") int live_id, @RouteParam(value = "KEY_ANCHOR_INFO") String anchorInfo);

    /**
     * Every value here is a String except KEY_IS_RELATED and KEY_END_WITHOUT_DATA, so the caller
     * must convert numeric fields such as room id, level and the people count to text. For
     * example, a room id of 1024 is passed as "1024".
     */
    @Route(value = "ksyapp://route/liveOver")
    void openLiveOver(@RouteParam(value = "KEY_END_TYPE") String endType, @RouteParam(value = "KEY_LIVE_DESC") String liveDesc,
                      @RouteParam(value = "KEY_LIVE_TIME") String liveTime, @RouteParam(value = "KEY_ROOM_ID") String roomId,
                      @RouteParam(value = "KEY_ANCHOR_OPEN_ID") String anchorId, @RouteParam(value = "KEY_ANCHOR_NAME") String anchorName, @RouteParam(value = "KEY_ANCHOR_URL") String anchorUrl,
                      @RouteParam(value = "KEY_ALL_PEOPLE_NUM") String allPeopleNum, @RouteParam(value = "KEY_DURTION_TIME") String durtionTime, @RouteParam(value = "KEY_ANCHOR_LEVEL") String anchorLevel,
                      @RouteParam(value = "KEY_ANCHOR_SEX") String anchorSex, @RouteParam(value = "KEY_ANCHOR_INFO") String anchorInfo, @RouteParam(value = "KEY_IS_RELATED") boolean isRelated,
                      @RouteParam(value = "KEY_END_WITHOUT_DATA") boolean endWithOutData, @RouteParam(value = "KEY_CHARM_VALUE") String charmValue);

    @Route(value = "ksyapp://route/personCenter/myMessage")
    void openMyMessage(@RouteParam(value = "tag") String tag);

    /**
     * Reuses the anchor keys for the letter's target: the target open id goes under
     * KEY_ANCHOR_OPEN_ID, its icon under KEY_ANCHOR_URL, its room under KEY_ROOM_ID and so on. All
     * are Strings apart from the KEY_IS_OFFICIAL boolean.
     */
    @Route(value = "ksyapp://route/personCenter/myMessage/privateLetter")
    void openPrivateLetter(@RouteParam(value = "KEY_ANCHOR_OPEN_ID") String target_open_id, @RouteParam(value = "KEY_ANCHOR_URL") String target_icon, @RouteParam(value = "KEY_ANCHOR_NAME") String target_name, @RouteParam(value = "KEY_ROOM_ID") String target_room, @RouteParam(value = "KEY_ANCHOR_SEX") String target_sex, @RouteParam(value = "KEY_ANCHOR_LEVEL") String target_level, @RouteParam(value = "KEY_IS_OFFICIAL") boolean target_isOfficial, @RouteParam(value = "KEY_ANCHOR_HONOR") String target_honor);

    @Route(value = "ksyapp://route/personCenter/myMessage/systemMessage")
    void openSystemMessage(@RouteParam(value = "MessageType") int MessageType);

    /**
     * Uses its own upper-case keys rather than the KEY_ ones. Level, sex and the BUSINISID value
     * are ints, and the honor url goes under mHonorUrl.
     */
    @Route(value = "ksyapp://route/personCenter/myMessage/avChat")
    void openAvChat(@RouteParam(value = "KSY_CHAT_TYPE") String ksy_chat_type, @RouteParam(value = "KSY_CHAT_DIRECTION") String ksy_chat_direction, @RouteParam(value = "UID") String uid,
                    @RouteParam(value = "NICK_NAME") String nick_name, @RouteParam(value = "IMAGE_URL") String image_path, @RouteParam(value = "IS_OFFICIAL") boolean isOfficial,
                    @RouteParam(value = "LEVEL") int level, @RouteParam(value = "SEX") int sex, @RouteParam(value = "BUSINISID") int businessId, @RouteParam(value = "IS_ACCEPT") boolean isAccept,
                    @RouteParam(value = "NEED_MEDIA") boolean needMedia, @RouteParam(value = "mHonorUrl") String honorUrl);

    @Route(value = "ksyapp://route/personCenter/myRelease")
    void openMyRelease();

    /**
     * The key is OpenId while the parameter is mOpenId. The same pairing appears in
     * openMyAttention.
     */
    @Route(value = "ksyapp://route/personCenter/myFans")
    void openMyFans(@RouteParam(value = "ifShowToolbar") boolean ifShowToolbar, @RouteParam(value = "ifShowProgressBar") boolean ifShowProgressbar,
                    @RouteParam(value = "OpenId") int mOpenId);

    /**
     * Takes the same OpenId key and int type as openMyFans.
     */
    @Route(value = "ksyapp://route/personCenter/myAttention")
    void openMyAttention(@RouteParam(value = "ifShowToolbar") boolean ifShowToolbar, @RouteParam(value = "ifShowProgressBar") boolean ifShowProgressbar,
                         @RouteParam(value = "OpenId") int mOpenId);

    @Route(value = "ksyapp://route/personCenter/myGrade")
    void openMyGrade(@RouteParam(value = "ifShowToolbar") boolean ifShowTooblbar, @RouteParam(value = "ifShowProgressBar") boolean ifShowProgressbar);

    @Route(value = "ksyapp://route/personCenter/myInfoModify")
    void openMyInfoModify();

    /**
     * The open id goes under Anchor_openId here, not OpenId as in openMyFans, alongside an int
     * ContributionType.
     */
    @Route(value = "ksyapp://route/personCenter/cloudTicket")
    void openCloudTicket(@RouteParam(value = "ifShowToolbar") boolean ifShowToolbar, @RouteParam(value = "ifShowProgressBar") boolean ifShowProgressbar,
                         @RouteParam(value = "Anchor_openId") int mOpenId, @RouteParam(value = "ContributionType") int contributionType);

    /**
     * currentRole is sent under the key Type and anchor_type under anchortype, both as ints.
     */
    @Route(value = "ksyapp://route/personCenter/mySetup/charmday")
    void openCharmDay(@RouteParam(value = "ifShowToolbar") boolean ifShowToolbar, @RouteParam(value = "ifShowProgressBar") boolean ifShowProgressbar,
                      @RouteParam(value = "anchortype") int anchor_type, @RouteParam(value = "Type") int currentRole);

    @Route(value = "ksyapp://route/personCenter/mySetup/messageSetup")
    void openMessageSetup();

    @Route(value = "ksyapp://route/personCenter/mySetup/blackList")
    void openBlackList();

    @Route(value = "ksyapp://route/personCenter/mySetup/myManager")
    void openMyManager();

    @Route(value = "ksyapp://route/personCenter/mySetup/feedback")
    void openFeedback(@RouteParam(value = "ifShowToolbar") boolean ifShowTooblbar, @RouteParam(value = "ifShowProgressBar") boolean ifShowProgressbar);

    @Route(value = "ksyapp://route/personCenter/mySetup/about")
    void openAbout();

    /**
     * The settings root takes only identity. Its child routes messageSetup, blackList, myManager
     * and about take no keys, while charmday and feedback take their own flags.
     */
    @Route(value = "ksyapp://route/personCenter/mySetup")
    void openMySetup(@RouteParam(value = "identity") int identity);

    /**
     * The path segment is spelled authtication, so anything matching this route by path must use
     * that exact text.
     */
    @Route(value = "ksyapp://route/personCenter/authtication")
    void openAuthentication(@RouteParam(value = "ifShowToolbar") boolean ifShowToolbar, @RouteParam(value = "ifShowProgressBar") boolean ifShowProgressbar);

    @Route(value = "ksyapp://route/personCenter/thirdPay")
    void openThirdPay();

    @Route(value = "ksyapp://route/personCenter/myConsume")
    void openMyConsume(@RouteParam(value = "ifShowToolbar") boolean ifShowToolbar, @RouteParam(value = "ifShowProgressBar") boolean ifShowProgressbar);

    @Route(value = "ksyapp://route/personCenter/myIncome")
    void openMyIncome(@RouteParam(value = "ifShowToolbar") boolean ifShowToolbar, @RouteParam(value = "ifShowProgressBar") boolean ifShowProgressbar);

    /**
     * Takes just the two display flags. The keys stay ifShowToolbar and ifShowProgressBar even
     * though the first parameter is named ifShowTooblbar, so callers see the same slots as on the
     * other personCenter routes.
     */
    @Route(value = "ksyapp://route/personCenter/medal")
    void openMedal(@RouteParam(value = "ifShowToolbar") boolean ifShowTooblbar, @RouteParam(value = "ifShowProgressBar") boolean ifShowProgressbar);
}
