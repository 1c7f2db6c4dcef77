/*
 * Defines the message catalogue for in-room messaging: string names for message kinds, int type
 * codes, and string keys for fields carried inside message payloads. Instances themselves hold
 * only a type code and a time, both protected so subclasses can use them directly and also exposed
 * through plain accessors. Several names and codes sit side by side, but the class itself does no
 * lookup between them; it only declares the values.
 */
package com.ksyun.android.ddlive.bean.message;

public class STMessage {

    /**
     * These two names have no int code declared beside them.
     */
    public static final String ChangeEventMsg = "ChangeEventMsg";
    public static final String ChangeFreeGiftNumMsg = "ChangeFreeGiftNumMsg";

    public static final String AGENT_REMIND_MSG = "AgentRemindMsg";

    /**
     * The message type codes in this class are all distinct from one another, though they are not
     * declared in numeric order; the small numbers 1 to 3 are reused by the position and slip
     * groups further down with unrelated meanings.
     */
    public static final int AGENT_REMIND = 31;

    /**
     * 主播提醒消息
     */
    public static final String ANCHOR_REMIND_MSG = "AnchorRemindMsg";

    public static final int ANCHOR_REMIND = 30;

    public static final String ANCHOR_LIVE_URL_RELOAD_MSG = "AnchorLiveUrlReloadMsg";

    public static final int ANCHOR_LIVE_URL_RELOAD = 32;

    /**
     * 全部房间广播
     */
    public static final String AllRoomBroadcastMsg = "AllRoomBroadcastMsg";

    public static final int ALL_CHATROOM_BROADCAST = 33;

  /**
   * The constant is named MedalHonorMsg but holds the string HonorMsg.
   */
  public static final String MedalHonorMsg = "HonorMsg";

  public static final int GET_HONOR = 39;

  public static final String UserLevelupMsg = "UserLevelupMsg";
  /**
   * USER_LEVEL_UP is 18 and CHAT_TYPE_ROOM_USER_LEVEL_UP just below is 19; they are separate
   * codes.
   */
  public static final int USER_LEVEL_UP = 18;

    public static final int CHAT_TYPE_ROOM_USER_LEVEL_UP = 19;

  public static final String ROOM_USER_LEVELUP_MSG = "RoomUserLevelupMsg";


    /**
     * 任务进度信息
     */
    public static final String TaskCompleteRateMsg = "TaskCompleteRateMsg";
    public static final int USER_TASK_COMPLETE_RATE = 35;


    /**
     * 主播等级值
     */
    public static final String ANCHOR_MAN_LEVEL_MSG = "AnchorManLevelMsg";
    public static final int ANCHORMAN_LEVEL = 4;

    public static final String POS_TYPE = "PosType";

    /**
     * Horizontal codes run left to right and vertical codes bottom to top, each from 1 to 3.
     */
    public static final int X_LEFT = 1;
    public static final int X_MIDDILE = 2;
    public static final int X_RIGHT = 3;

    public static final int Y_BOTTOM = 1;
    public static final int Y_MIDDLE = 2;
    public static final int Y_TOP = 3;

    public static final String EFFECT_TYPE = "EffectType";

    public static final String EFFECT_PARAM = "EffectParam";

    /**
     * Holds the same string as BUSINESSID further down, so either constant names the same payload
     * key.
     */
    public static final String BUSINESS_ID = "BusinessId";

    public static final String ROOMID = "RoomId";

    public static final String MSG_TYPE = "MsgType";

    /**
     * 等级
     */
    public static final String LEVEL = "Level";

    public static final String RELATION_MSG_EX = "RelationMsgEx";
    public static final int RELATION_EX = 29;

    /**
     * 观众列表
     */
    public static final String AUDIENCE_LIST_MSG = "AudienceListMsg";
    public static final int AUDIENCE_LIST = 5;
    public static final String AUDIENCE_LIST_ROOM_LIST = "RoomUserList";

    /**
     * 观众数目 *
     */
    public static final String AUDIENCE_NUM_MSG = "AudienceNumMsg";
    public static final int AUDIENCE_NUM = 6;

    /**
     * 送币 *
     */
    public static final String GAIN_NUM_MSG = "GainNumMsg";
    public static final int GAIN_NUM = 7;

    /**
     * 系统 *
     */
    public static final String SYSTEM_MSG = "SystemMsg";
    public static final int SYSTEM = 8;

    /**
     * 主播关注（点击关注）或取关 *
     */
    public static final String RELATION_MSG = "RelationMsg";
    public static final int RELATION = 9;

    /**
     * 跑马灯 *
     */
    public static final String ROOM_BROAD_CAST_MSG = "RoomBroadCastMsg";
    public static final int ROOM_BROADCAST = 10;

    /**
     * 进出房间 *
     */
    public static final String ROOM_IN_OUT_MSG = "RoomInOutMsg";
    public static final int ROOM_IN_OUT = 11;

    /**
     * 直播结束 *
     */
    public static final String END_LIVE_MSG = "EndLiveMsg";
    public static final int END_LIVE = 12;

    /**
     * 点赞
     */
    public static final String CLICK_LIKE_MSG = "ClickLikeMsg";
    public static final int CLICK_LIKE = 2;

    /**
     * 礼物
     */
    public static final String GIFT_MSG = "GiftMsg";
    public static final int GIFT = 3;

    /**
     * 用户评论
     */
    public static final String COMMENT_MSG = "CommentMsg";
    public static final int COMMENT = 1;

    /**
     * Same names and values as the slip constants in STCommentMsg.
     */
    public static final int VERTICAL_SLIP = 1;
    public static final int HORIZENTAL_SLIP = 2;
    public static final int CONTINIOUS = 3;

    public static final String RedPacketGrabedMsg = "RedPacketGrabedMsg";
    public static final int RED_PACKET_GRABED_MSG = 34;

    /**
     * 数量字段
     */
    public static final String NUM = "Num";

    /**
     * 时间字段
     */
    public static final String TIME = "Time";

    public static final String OMIT_LOWER_VERSION_NO = "OmitLowerVersionNo";

    public static final String PEOPLE_NUM = "PeopleNum";

    /**
     * 编号字段
     */
    public static final String NO = "No";

    public static final String CHARMVALUE = "CharmValue";

    public static final String NAME = "Name";
    /**
     * Same value as BUSINESS_ID above.
     */
    public static final String BUSINESSID = "BusinessId";

    public static final String OPEN_ID = "OpenId";

    /**
     * 总数
     */
    public static final String TOTAL = "Total";

    /**
     * 直播状态消息
     */
    public static final String LIVE_STATE_MSG = "LiveStateMsg";
    public static final int LIVE_STATE = 23;

    public static final int OUT_ROOM = 24;

    public static final String OUT_ROOM_MSG = "OutRoomMsg";

    public static final int FORBID = 26;

    public static final String FORBID_MSG = "ForbidMsg";

    /**
     * MAILMSG is 200, far from the other codes, and has no string name declared here.
     */
    public static final int MAILMSG = 200;

    public static final int WARNING = 27;

    public static final String WARN_MSG = "WarnMsg";

    public static final int SHARE_ROOM = 28;

    public static final String SHARE_ROOM_MSG = "ShareRoomMsg";


    /**
     * USER_COMMENT_FORBIDEN holds the string name and USER_COMMENT_FORBIDDEN the code 20; the two
     * constant names differ by one letter.
     */
    public static final String USER_COMMENT_FORBIDEN = "UserCommentForbiddenMsg";
    public static final int USER_COMMENT_FORBIDDEN = 20;

    public static final String ROOM_MANAGER_MSG = "RoomManagerMsg";

    public static final int ROOM_MANAGER = 22;

    public static final int USER_CHANGE_FREEGIFTNUM = 36;

    public static final int USER_ATTR_EVENT = 37;


    public static final String RECHARGE_MSG = "RechargeMsg";

    public static final int RECHARGE = 25;

    /**
     * These payload keys match, letter for letter, the names of the PK and task fields in
     * STAudienceNumMsg.
     */
    public static final String PK_CONTROL = "PkControl";

    public static final String PK_CHARMGAP = "PkCharmGap";

    public static final String PK_RANK = "PkRank";

    public static final String TASK_COMPLETE_NUM = "TaskCompleteNum";

    public static final String TASK_TATAL_NUM = "TaskTotalNum";

    public static final String TASK_AWARD_IS_ALL_DRAW = "TaskAwardIsAllDraw";

    /**
     * Defaults to 0, which matches none of the type codes declared above.
     */
    protected int msgType;

    /**
     * Stored as an int, so any time value callers put here must fit in 32 bits.
     */
    protected int msgTime;

    public int getMsgTime() {
        return msgTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgTime(int pMsgTime) {
        msgTime = pMsgTime;
    }

    public void setMsgType(int pMsgType) {
        msgType = pMsgType;
    }
}
