/*
 * Gathers the app's fixed keys, tags, route URIs and integer codes in one class, along with three
 * methods that build Chinese prompt text for buying VIP. The only shared mutable state is three
 * volatile static fields near the end; every other field is a compile-time constant. Java copies
 * the value of a static final String or int literal into each class that reads it, so a changed
 * value reaches callers only once they are recompiled. Integer codes are grouped by use and reused
 * across groups, so a value like 1 or 2 has meaning only together with the constant it came from.
 */
package com.ksyun.android.ddlive.utils;

/**
 * constants of app for live
 */
public class Constants {
    /**
     * preference tag
     */
    public static final String TAG_PREFEX = "KsyLog";
    /**
     * preference home page module tag
     */
    public static final String TAG_HOME_PAGE = "HomePage";
    /**
     * Several tag values repeat under different names: TAG_HEADER_VIEW and TAG_HEADERVIEW_ITEM are
     * both "HeaderView", so code that matches on the string can't tell which constant produced it.
     */
    public static final String TAG_HEADER_VIEW = "HeaderView";
    public static final String TAG_BACKGROUND_VIEW = "BackgroundImage";
    public static final String TAG_NAVI_VIEW = "NaviView";
    public static final String TAG_Tab_Bar = "Tabbar";
    public static final String TAG_TITLE_ITEM = "TitleView";
    public static final String TAG_LIVE_VIEW = "LiveView";
    public static final String TAG_NEWEST_ITEM = "NewestItem";
    public static final String TAG_MESSAGE_PAGE = "MessagePage";
    public static final String TAG_NOTICE_VIEW = "NoticeView";
    public static final String TAG_STREAM_CHAT = "ChatItem";
    public static final String TAG_STREAM_CAPTURE = "ScreenShotItem";
    public static final String TAG_STREAM_MORE = "BeautyMoreItem";
    public static final String TAG_STREAM_SHARE = "ShareItem";
    /**
     * TAG_PLAYER_CHAT, TAG_PLAYER_SHARE and TAG_PLAYER_CAPTURE hold the same strings as
     * TAG_STREAM_CHAT, TAG_STREAM_SHARE and TAG_STREAM_CAPTURE, so a string comparison treats the
     * player and streamer items as equal.
     */
    public static final String TAG_PLAYER_CHAT = "ChatItem";
    public static final String TAG_PLAYER_SHARE = "ShareItem";
    public static final String TAG_PLAYER_GIFT = "GiftItem";
    public static final String TAG_PLAYER_CAPTURE = "ScreenShotItem";
    public static final String TAG_SEARCH_BUTTON = "SearchButton";
    public static final String TAG_RANK_BUTTON = "RankButton";
    public static final String TAG_RECOMMEND_ITEM = "RecommendItem";
    public static final String TAG_RANK_PAGE = "RankPage";
    public static final String TAG_PUBLISH_PAGE = "PublishPage";
    public static final String TAG_REPLAY_VIEW = "ReplayView";
    public static final String TAG_PROFILE_PAGE = "ProfilePage";
    public static final String TAG_LIVEANDCHARMLIST = "liveAndCharmlist";
    public static final String TAG_COMMIN_PAGE = "CommonPage";
    public static final String TAG_OTERLOGIN_TXT = "OterLoginText";
    public static final String TAG_REGISTER_TXT = "RegisterText";
    public static final String TAG_ITEM_USER = "userInfoItem";
    public static final String TAG_ITEM_VIEW = "ItemView";
    public static final String TAG_HEADERVIEW_ITEM = "HeaderView";
    public static final String TAG_REGISTER_INFO_NAVIVIEW = "RegisterInfoNaviView";
    public static final String TABS = "tab";
    public static final String TAG_FOLLOW_ITEM = "FollowItem";
    public static final String TAG_PLAYER_TOP_NAME = "liveName";
    public static final String TAG_PLAYER_TOP_WATCHNUM = "watchNum";
    public static final String TAG_PLAYER_TOP_TICKET = "ticketNum";
    public static final String TAG_PLAYER_TOP_LIVE_OVER = "LiveOverButton";
    public static final String TAG_PLAYER_TOP_CHARM = "CharmButton";
    public static final String TAG_PLAYER_TOP_FOLLOW = "FollowButton";
    public static final String TAG_MAN_IMAGE = "ManImage";
    public static final String TAG_WOMAN_IMAGE = "WomanImage";
    public static final String TAG_BLACK = "black";
    public static final String TAG_RADIOBUTTON_ITEM = "radioButtonItem";
    public static final String TAG_RADIOGROUP_ITEM = "radioGroupItem";
    public static final String TAG_SET_LAYOUT = "SetNaviView";
    public static final String TAG_SET_ITEM = "SetItem";
    public static final String TAG_SET_EXIT_TEXT = "ExitTextItem";
    public static final String TAG_FOLLOW = "follow";
    public static final String TAG_LETTER = "letter";
    public static final String URI = "uri";
    public static final String TAG_IGNORREBUTTON_ITEM = "IgnoreButton";
    public static final String TAG_ANCHOR_POP_NAME = "NameView";
    public static final String TAG_ANCHOR_POP_ID = "IDView";
    public static final String TAG_ANCHOR_POP_SIGN = "SignView";
    public static final String TAG_ANCHOR_POP_TITLE = "InfoTitleView";
    public static final String TAG_ANCHOR_POP_VALUE = "InfoValueView";

    /**
     * activity scheme
     */
    public static final String APP_SCHEME = "ksyapp";
    /**
     * Every PAGE_URI_ and PAGE_ value below is APP_SCHEME, then "://", then ROUTE, then a path;
     * for example, PAGE_URI_MAIN is "ksyapp" + "://" + "route" + "/main". The literals are spelled
     * out in full rather than built from these two constants, so changing the scheme or host means
     * editing each line.
     */
    public static final String ROUTE = "route";
    public static final String PAGE_URI_MAIN = "ksyapp://route/main";
    public static final String PAGE_URI_FOOT_PLAYER = "ksyapp://route/liveplayer/bottom";
    public static final String PAGE_URI_PLAYER_TOP = "ksyapp://route/liveplayer/top";
    public static final String PAGE_URI_LIVE_LIST = "ksyapp://route/livelist";
    public static final String PAGE_URI_LIVE_CHARM = "ksyapp://route/charmranklist";
    public static final String PAGE_URI_RANK_LIST = "ksyapp://route/rank";
    public static final String PAGE_URI_FOOT_STREAM = "ksyapp://route/streamer/bottom";
    public static final String PAGE_URI_MY_MESSAGE = "ksyapp://route/message";
    public static final String PAGE_URI_USER_INFO = "ksyapp://route/otheruserinfo";
    public static final String PAGE_URI_MY_SETTUP = "ksyapp://route/settup";
    public static final String PAGE_URI_PROFILE = "ksyapp://route/profile";
    public static final String PAGE_URI_COMMON_PAGE = "ksyapp://route/common/page";
    public static final String PAGE_LOGIN = "ksyapp://route/login";
    public static final String PAGE_ANCHOR_APPLY = "ksyapp://route/anchor_apply";
    public static final String PAGE_REGISTER_INFO = "ksyapp://route/register/info";
    public static final String PAGE_REAL_NAME_MEAUTH = "ksyapp://route/anchorrealnameauth";
    public static final String PAGE_ANCHOR_POP = "ksyapp://route/live/popupwindow";

    /**
     * database name
     */
    public static final String DB_NAME = "info.db";

    /**
     * shared name and key
     */
    public static final String HOMEPAGE_INFO = "HomePageInfo";
    /**
     * RESET is 0, the same value as USER_NOT_REGISTER, ENUM_PUSH_STREAM_DEFAULT and several other
     * codes; the int constants in this class are grouped by use and are not unique across the
     * file.
     */
    public static final int RESET = 0;
    public static final String UID = "UID";
    public static final String NICK_NAME = "NICK_NAME";
    public static final String LEVEL = "LEVEL";
    public static final String SEX = "SEX";
    /**
     * USER_IDENTITY is -1, outside the 0 to 4 range of the USER_ codes that follow, so it never
     * equals any of them.
     */
    public static final int USER_IDENTITY = -1;
    public static final String TAB_RELATION = "TAB_RELATION";
    /**
     * USER_NOT_REGISTER through USER_RECOMMEND run from 0 to 4 without gaps. ENUM_IS_ANCHOR and
     * ENUM_NOT_ANCHOR further down use 1 and 2 on a separate scale where 1 means anchor, while
     * USER_ANCHOR is 2 here, so the two sets must not be mixed.
     */
    public static final int USER_NOT_REGISTER = 0;
    public static final int USER_NORMAL = 1;
    public static final int USER_ANCHOR = 2;
    public static final int USER_AGENT = 3;
    public static final int USER_RECOMMEND = 4;
    public static final String IMAGE_URL = "IMAGE_URL";
    public static final String IS_OFFICIAL = "IS_OFFICIAL";

    /**
     * push result
     */
    public static final int ENUM_PUSH_STREAM_RUNNING = 4;
    /**
     * Push stream states run from -1 (ENUM_PUSH_STREAM_DISMISS) up to 4
     * (ENUM_PUSH_STREAM_RUNNING), with each value used once; they are declared from high to low.
     */
    public static final int ENUM_PUSH_STREAM_CONNECTING = 3;
    public static final int ENUM_PUSH_STREAM_END = 2;
    public static final int ENUM_PUSH_STREAM_SUCCESS = 1;
    public static final int ENUM_PUSH_STREAM_DEFAULT = 0;
    public static final int ENUM_PUSH_STREAM_DISMISS = -1;

    /**
     * upload type
     */
    public static final int ENUM_UPLOAD_SEX = 1;
    /**
     * The upload types use each value from 1 to 8 once, but not in declaration order:
     * ENUM_UPLOAD_AGE is 8 and sits before ENUM_UPLOAD_AVARTAR at 5, so the next free value is 9.
     */
    public static final int ENUM_UPLOAD_CITY = 2;
    public static final int ENUM_UPLOAD_BIRTH = 3;
    public static final int ENUM_UPLOAD_STAR = 4;
    public static final int ENUM_UPLOAD_AGE = 8;
    public static final int ENUM_UPLOAD_AVARTAR = 5;
    public static final int ENUM_UPLOAD_NAME = 6;
    public static final int ENUM_UPLOAD_DISCRIPTION = 7;

    /**
     * live event
     */
    public static final int ENUM_LIVE_EVENT_DEFAULT = 0;
    /**
     * Live event codes run from 0 to 3, with 0 as the default.
     */
    public static final int ENUM_LIVE_EVENT_SHOW = 1;
    public static final int ENUM_LIVE_EVENT_NO_SHOW = 2;
    public static final int ENUM_LIVE_EVENT_KILL_PROCESS = 3;

    /**
     * ENUM_GIFT_FREE_PRICE is 0 while ENUM_GIFT_FREE is 2; despite their similar names, they are
     * distinct codes.
     */
    public static final int ENUM_GIFT_FREE_PRICE = 0;
    public static final int ENUM_GIFT_PAY = 1;
    public static final int ENUM_GIFT_FREE = 2;
    public static final int ENUM_GIFT_REDPACKET = 3;

    public static final int DEFAULT_COMMENT_STAY_NUM = 1;
    public static final int DEFAULT_COMMENT_STAY_NUM_TWO = 2;

    /**
     * Network codes use -1 as the default and 1 to 6 for distinct kinds, declared from 6 down to
     * 1.
     */
    public static final int ENUM_NETWORK_NO_SERVICE = 6;
    public static final int ENUM_NETWORK_OTHER = 5;
    public static final int ENUM_NETWORK_CHINA_TELECOM = 4;
    public static final int ENUM_NETWORK_CHINA_UNICOM = 3;
    public static final int ENUM_NETWORK_CHINA_MOBILE = 2;
    public static final int ENUM_NETWORK_WIFI = 1;
    public static final int ENUM_NETWORK_DEFAULT = -1;

    /**
     * EDIT_IS_NULL and EDIT_NOT_NULL use 1 and 2, so neither matches the int default of 0.
     */
    public static final int EDIT_IS_NULL = 1;
    public static final int EDIT_NOT_NULL = 2;

    public static final String KEY_PHONE_NUMBER = "phoneNumber";
    public static final String KEY_PERSON_CENTER = "personCenter";

    public static final int ENUM_IS_ANCHOR = 1;
    public static final int ENUM_NOT_ANCHOR = 2;
    public static final String Key_NEED_RESET_IM_CHANNEL = "IsNeedResetIm";

    public static final String KSYUN_ROUTER = "ksyunrouter";

    public static final int KSY_MODULE_0 = 0;
    public static final int KSY_MODULE_1 = 1;

    public static final String IS_ACCEPT = "IS_ACCEPT";
    /**
     * The USERSTATE codes are 1 for out, 2 for in and -1 for neither, so a value of 0 matches none
     * of them.
     */
    public static final int USERSTATE_OUT_ROOM = 1;
    public static final int USERSTATE_IN_ROOM = 2;
    public static final int USERSTATE_NOT_IN_OR_OUT_ROOM = -1;
    public static final String EXTENDTYPE = "Type";
    public static final String MESSAGE_TYPE = "MessageType";

    public static final String KSY_USER_IDENTITY = "identity";
    /**
     * Route types run from 0 to 2, with 0 as the default.
     */
    public static final int ROUTE_TYPE_DEFAULT = 0;
    public static final int ROUTE_TYPE_NAVIGATION = 1;
    public static final int ROUTE_TYPE_ACTION = 2;

    /**
     * value of webViewAct
     */
    public static final String KSY_PASS_URL = "url";
    public static final String KSY_PASS_SHOW_TOOLBAR = "ifShowToolbar";
    public static final String KSY_PASS_SHOW_PROGRESSBAR = "ifShowProgressBar";
    public static final String KSY_PASS_EXTERNAL_TITLE = "ifUseExternalTitle";

    /**
     * The three HTTP URL keys differ only by the "_test" and "_dev" suffixes on the same base
     * name.
     */
    public static final String KSYUN_HTTP_URL = "ksyun_http_url";
    public static final String KSYUN_HTTP_URL_TEST = "ksyun_http_url_test";
    public static final String KSYUN_HTTP_URL_DEV = "ksyun_http_url_dev";
    public static final String KSYUN_ACTION_URL = "ksyun_action_url";

    public static final String KSYUN_URL_ANDROID = "ksyun_url_android";
    public static final String KSYUN_ACTION = "ksyun_action";
    public static final String KSYUN_PROVIDER = "ksyun_provider";


    /**
     * KEY_IS_OFFICIAL ("KEY_IS_OFFICIAL") and the earlier IS_OFFICIAL ("IS_OFFICIAL") are
     * different strings, so a value stored under one is not found under the other.
     */
    public static final String KEY_ANCHOR_LEVEL = "KEY_ANCHOR_LEVEL";
    public static final String KEY_IS_OFFICIAL = "KEY_IS_OFFICIAL";


    public static final int INTENT_PROBLEM = 9;

    public static final String NEED_MEDIA = "NEED_MEDIA";

    public static final String KEY_IS_RETRUN_VALUE = "KEY_IS_RETRUN_VALUE";

    /**
     * timChat param
     */
    public static final int JUMP_LIVE_MAIN_ACTIVITY = 1;
    public static final int JUMP_LOGIN_ACTIVITY = 2;
    public static final String JUMP_TYPE = "JUMP_TYPE";
    public static final int PRIVATE_LETTER_TYPE = 6;//1对1聊天
    public static final int REPLAY_TYPE = 2;/*回播界面*/
    public static final int SYSTEM_MESSAGE_TYPE = 1;//系统消息
    /**
     * KEY_CHAT_TYPE, KEY_CHAT_DIRECTION and the two orientation keys hold "KSY_"-prefixed values
     * that differ from their constant names, so a search for the literal needs the value, not the
     * name.
     */
    public static final String KEY_CHAT_TYPE = "KSY_CHAT_TYPE";
    public static final String KEY_CHAT_DIRECTION = "KSY_CHAT_DIRECTION";
    public static final String KEY_ORITENTION_SELF = "KSY_CHAT_SELF";
    public static final String KEY_ORITENTION_OTHER = "KSY_CHAT_OTHER";
    public static final String KEY_USER_NAME = "KEY_USER_NAME";
    public static final String KEY_USER_ICON = "KEY_USER_ICON";
    public static final String KEY_SEND_NAME = "KEY_SEND_NAME";
    public static final String KEY_USER_GENDER = "KEY_USER_GENDER";
    /**
     * KEY_AVATARURL holds "KEY_AVATAR_URL", which has an underscore that the constant name lacks.
     */
    public static final String KEY_AVATARURL = "KEY_AVATAR_URL";
    public static final String KEY_VEDIO_CHAT = "VEDIO";//视频
    public static final String KEY_VOICE_CHAT = "VOICE";//语音
    //显示小红包
    public static final int showRedPacket = 2;

    public static final String CHAT_TYPE_WITHOUT_YEAR = "MM-dd";//不带年份的消息信息的时间的格式
    public static final String CHAT_TYPE_WITH_YEAR = "yyyy-MM-dd HH:mm";//带年份的消息信息的时间的格式
    public static final String CHAT_TYPE_WITHOUT_YEAR_AND_MONTH = "HH:mm";//正常的消息信息的时间的格式
    /**
     * These are date-format patterns: MM is the two-digit month, dd the day, yyyy the four-digit
     * year, HH the hour on a 24-hour clock and mm the minutes. TYPE_DEFAULT uses slashes where
     * CHAT_TYPE_WITH_YEAR uses hyphens, so the two produce different text for the same moment.
     */
    public static final String TYPE_DEFAULT = "yyyy/MM/dd HH:mm";

    public static final String KEY_IS_RELATED = "KEY_IS_RELATED";
    public static final String KEY_RELATED_LIST = "KEY_RELATED_LIST";
    public static final int IGNORE_NOT_READ = 1;
    public static final String KEY_CAN_RESUME = "KEY_CAN_RESUME";

    public static final String KEY_MESSAGE_TAG = "tag";

    public static final String KEY_CHARM_VALUE = "KEY_CHARM_VALUE";
    public static final String KEY_END_TYPE = "KEY_END_TYPE";
    public static final String KEY_DURTION_TIME = "KEY_DURTION_TIME";
    public static final String KEY_ALL_PEOPLE_NUM = "KEY_ALL_PEOPLE_NUM";
    public static final String KEY_ROOM_USER_NUM = "KEY_ROOM_USER_NUM";
    public static final String KEY_LIVE_TIME = "KEY_LIVE_TIME";
    public static final String KEY_PUSH_STREAM_URL = "KEY_PUSH_STREAM_URL";
    public static final String KEY_LIVE_ID = "KEY_LIVE_ID";
    public static final String BUSINISID = "BUSINISID";
    /**
     * NO_RESPONSE 3, OTHER_CANCEL 4, OTHER_REFUSE 5 and ACCEPT 2 share a range with
     * SOME_CALLING_YOU 1 and the codes 6 to 8 further down; together they fill 1 to 8 with no
     * repeats.
     */
    public static final int NO_RESPONSE = 3;
    public static final String KEY_LIVE_DESC = "KEY_LIVE_DESC";
    public static final int OTHER_CANCEL = 4;//对方取消
    public static final int OTHER_REFUSE = 5;//对方拒接
    public static final int ACCEPT = 2;
    /**
     * These are image widths for two lists: 320 for the newest list and 480 for the recommend
     * list, stored as bare ints with no unit in the code.
     */
    public static final int IMAGE_WIDTH_NEWEST_LIST = 320;
    public static final int IMAGE_WIDTH_RECOMMEND_LIST = 480;
    public static final String SHARE_DEFAULT_IMAGE =
            "https://static.example/keyframe/default_avatar_100.png";
    public static final String KEY_CONTENT_INDEX = "KEY_CONTENT_INDEX";
    public static final String ANCHORTYPE = "anchortype";
    public static final int ANCHOR_TARGET_ON = 1;
    public static final int ANCHOR_TARGET_OFF = 2;
    public static final String E_ANCHOR_AUDIT_TYPE = "EAnchorAuditType";
    public static final String E_ANCHOR_AUDIT_REASON = "EAnchorAuditFailReason";
    public static final String ACTION = "action";
    public static final int KSYUN_CLOUD = 1;
    /**
     * DEFAULT_RTC and defaultUniqName hold the same literal, while VendorUniqName holds its own
     * name as its value.
     */
    public static final String DEFAULT_RTC = "tiantian";
    public static final String VendorUniqName = "VendorUniqName";
    public static final String defaultUniqName = "tiantian";
    public static final String RTC_TOKEN = "RTC_TOKEN";
    public static final String RTC_WEIGHT = "RTC_WEIGHT";
    public static final String KEY_WEIGHT_TIM = "KEY_WEIGHT_TIM";
    public static final String KEY_WEIGHT_RONG_IM = "KEY_WEIGHT_RONG_IM";
    public static final String ANCHOR_OPEN_ID = "AnchorOpenId";
    public static final String OPEN_ID = "OpenId";

    //LiveRoomAnchorInfo
    public static final String KEY_ANCHOR_INFO = "KEY_ANCHOR_INFO";
    /**
     * KEY_OPEN_ID ("KEY_OPEN_ID") and the earlier OPEN_ID ("OpenId") are different strings, as are
     * KEY_ANCHOR_OPEN_ID and ANCHOR_OPEN_ID.
     */
    public static final String KEY_OPEN_ID = "KEY_OPEN_ID";
    public static final String KEY_ANCHOR_OPEN_ID = "KEY_ANCHOR_OPEN_ID";
    public static final String KEY_ANCHOR_URL = "KEY_ANCHOR_URL";
    public static final String KEY_ANCHOR_SEX = "KEY_ANCHOR_SEX";
    public static final String KEY_ANCHOR_NAME = "KEY_ANCHOR_NAME";
    public static final String KEY_ANCHOR_HONOR = "KEY_ANCHOR_HONOR";
    /**
     * Most keys in this group repeat their names as values; MHONORURL is the exception, holding
     * "mHonorUrl".
     */
    public static final String MHONORURL = "mHonorUrl";

    public static final String ANCHOR_ROOMID = "anchor_roomid";
    public static final String ACTIVITY_USER_BUNDLE_FLAG = "activity_bundle";

    /**
     * TYPE holds "RELATION_TYPE", so matching must use that value, not the word "TYPE".
     */
    public static final String TYPE = "RELATION_TYPE";

    public static final int MESSAGE_COUNT = 20;

    /**
     * PLAYER_TYPE 1, STREAMER_TYPE 3 and PLAYER_STREAM 4 leave 2 unused in this group;
     * WATCH_PLAYER further down is also 3, the same value as STREAMER_TYPE.
     */
    public static final int PLAYER_TYPE = 1;
    public static final int PLAYER_STREAM = 4;
    public static final int STREAMER_TYPE = 3;
    public static final int VIDEO_COUNT_SINGLE = 11;
    public static final int BANMA_BUSINESS = 1030;
    public static final int SEARCH_RESULT = 1;
    public static final int SEARCH_RECOMMEND_RESULT = 2;
    public static final String KEY_ROOM_ID = "KEY_ROOM_ID";
    public static final String KEY_ROOM_INFO = "KEY_ROOM_INFO";
    public static final String KEY_OVER_LIVE = "KEY_OVER_LIVE";
    /**
     * DIAMOND_NUMBER_LIMIT is nine nines (999999999), which fits in an int whose maximum is
     * 2147483647; MESSAGE_NUMBER_LIMIT is three nines (999).
     */
    public static final int DIAMOND_NUMBER_LIMIT = 999999999;
    public static final int MESSAGE_NUMBER_LIMIT = 999;
    public static final String KEY_TOPIC_RESULT_TYPE = "KEY_TOPIC_RESULT_TYPE";

    /**
     * 选择话题页面
     */
    public static final int REQUEST_CODE_ADD_TOPIC = 101;
    public static final int CHOOSE_TOPIC_CANCEL = 1;                // 取消指定话题
    public static final int CHOOSE_TOPIC_ADD = 2;                   // 增加指定话题
    public static final int CHOOSE_TOPIC_CHOOSE = 3;                // 确认指定话题
    public static final String KEY_ADD_TOPIC_RESULT = "KEY_ADD_TOPIC_RESULT";
    /**
     * DEFAULT_TOPIC_ID and TOPIC_ID_CANCEL are both the long value 0, so a topic id of 0 matches
     * both.
     */
    public static final long DEFAULT_TOPIC_ID = 0;                  // 默认的话题值
    public static final String KEY_TOPIC_ID = "KEY_TOPIC_ID";
    public static final long TOPIC_ID_CANCEL = 0;
    public static final String STREAMER_TAG = "streamer";
    /**
     * The PK constants are 1, 2, 3 and then 20, not a continuous run.
     */
    public static final int KSYUN_PK_FIRST = 1;
    public static final int KSYUN_PK_SECOND = 2;
    public static final int KSYUN_PK_THIRD = 3;
    public static final int KSYUN_PK_TWENTY = 20;
    public static final String KEY_THUMBNAIL = "KEY_THUMBNAIL";
    /**
     * ERROR_GETOKEN_FAILED and SUCCESS are both 0 and FAILED is 1, so a result of 0 equals both
     * the success code and this error code.
     */
    public static final int ERROR_GETOKEN_FAILED = 0;
    public static final int FAILED = 1;
    public static final int SUCCESS = 0;
    /**
     * The two send-failure reasons are 1 and 2; the value 1 also matches REFRESH_NOT_ENOUGH_MONEY
     * below.
     */
    public static final int SEND_FAILED_REASON_NO_MONEY = 1;
    public static final int SEND_FAILED_REASON_NETWORK = 2;
    public static final String PROVIDER = "provider";
    /**
     * 分享标识
     */
    public static final String KSYAPP_ACTION_SHARE = "ksyapp://action/share";
    public static final int REFRESH_NOT_ENOUGH_MONEY = 1;

    public static final int WATCH_PLAYER = 3;
    public static final int NICKNAME_DIALOG = 1;
    public static final int BRIEF_DIALOG = 2;
    public static final String KEY_END_WITHOUT_DATA = "KEY_END_WITHOUT_DATA";
    public static final String PICK_IMAGE_TYPE = "image/jpg";

    /**
     * list layout type
     */
    public static final int LAYOUT_LINEAR_VERTICAL = 1;
    /**
     * The layout types are 1 for a vertical linear list, 2 for a grid and 3 for LAYOUT_STARG.
     */
    public static final int LAYOUT_GRID = 2;
    public static final int LAYOUT_STARG = 3;

    /**
     * animation end type
     */
    public static final int ANIMATION_END_TYPE_REMOVE = 1;
    /**
     * The two animation end types are 1 and 2, so 0 matches neither.
     */
    public static final int ANIMATION_END_TYPE_SUCCESS = 2;

    /**
     * log write level
     */
    public static final int WRITE_ALL_LOG = 1;
    /**
     * The log levels are not ordered by how much they write: 1 writes all, 2 writes none and 3
     * writes warnings and errors, so they must be compared with equality, not with less-than or
     * greater-than.
     */
    public static final int NOT_WRITE_LOG = 2;
    public static final int WRITE_WARN_AND_ERROR_LOG = 3;

    public static final int SOME_CALLING_YOU = 1;
    public static final int CALLING_TIME = 6;
    public static final int PLAYING_CALL_FAILED = 7;
    public static final int CHATING_CALL_FAILED = 8;
    /**
     * GAME_TASK_SWITCH_OFF is 0 and GAME_TASK_SWITCH_ON is 1, so an int field left at its default
     * reads as off.
     */
    public static final int GAME_TASK_SWITCH_OFF = 0;
    public static final int GAME_TASK_SWITCH_ON = 1;
    public static final int CHATTING = 1;
    public static final int CONNECT_FAILED = 9110;

    /**
     * These three fields are the only mutable state in the class: public statics that any code may
     * read or write. Volatile makes each single read or write visible to every thread. They start
     * at 0, false and 0.
     */
    public static volatile int livingOpenId = 0;
    public static volatile boolean isFollow = false;
    public static volatile int followTimes = 0;

    /**
     * VIP购买
     */
    public static String getVipExpireTime(int userLeftday) {
        // Builds the renewal prompt by placing userLeftday between two fixed Chinese phrases
        // meaning "expires in N days, renew?"; for 3 the text shows "3" in the middle. Zero or
        // negative values are inserted as they are, with no check.
        return "您的会员将于" + userLeftday + "天后过期,是否续费?";
    }

    public static String getVipName(String productName) {
        // Returns the product-name label followed by "VIP " and the name; string concatenation
        // writes a null productName as the text "null".
        return "商品名称：" + "VIP " + productName;
    }

    public static String getVipPriceAndBalance(long myProductPrice, long myAmount) {
        // Formats the amount to pay and the current balance, both in diamonds; for a price of 30
        // and a balance of 100 it returns "需支付：30钻（余额100钻）". The two numbers are not compared, so
        // a balance below the price is shown unchanged.
        return "需支付：" + myProductPrice + "钻（余额" + myAmount + "钻）";
    }


}
