/*
 * String constants used as request tags, one per app feature such as login, streaming, gifts,
 * profile pages, payments, blacklist and sharing. Every value here is a distinct lowercase string,
 * and most end in "_tag". The class holds no logic or state, and all constants are public static
 * final, so callers read them directly.
 */
package com.ksyun.android.ddlive.protocol;

/**
 * Values must stay distinct: two features sharing one string could not be told apart by tag.
 */
public class KsyunRequestTag {
    /**登录tag*/
    public static final String LOGIN_TAG = "login_tag";
    /** 注册tag*/
    public static final String REGISTER_TAG = "register_tag";
    /**获取和补全个人信息tag*/
    public static final String REGISTER_INFO_TAG = "register_info_tag";
    /**游客登请求求和获取游客信息请求tag*/
    public static final String SPLASH_TAG = "splash_tag";
    /**直播相关tag*/
    public static final String STREAMER_TAG = "streamer_tag";
    /**我 首页的タグ*/
    public static final String MAIN_PAGE_TAG = "main_page_tag";
    /**入口接口的tag*/
    public static final String ENTRANCE_TAG = "entrance_tag";
    /**
     * Tag for gift requests. It has no comment of its own and follows the same "_tag" naming as
     * its neighbours.
     */
    public static final String GIFT_TAG = "gift_tag";
    /**个人资料信息修改 相关的TAG*/
    public static final String USER_INFO_TAG = "user_info_tag";
    /**意见反馈tag*/
    public static final String FEEDBACK_TAG = "feedback_tag";
    /**开播滚动通知的tag*/
    public static final String MESSAGE_ALERT_TAG = "message_alert_tag";
    /**默认*/
    public static final String DEFAULT_TAG = "default_tag";
    /**写评论Tag*/
    public static final String PLAYER_LIVE_TAG = "player_live_tag";
    /**关注、取消关注 共同的tag*/
    public static final String RECOMMEND_ANCHOR_TAG = "reconmend_anchor_tag";
    /**
     * Tag for start page requests. It is not listed in any grouping comment, so its value is its
     * only description.
     */
    public static final String START_PAGE_TAG = "start_page_tag";
    /**个人资料 我的关注 我的粉丝*/
    public static final String MY_RELATION_LIST_TAG = "my_relation_list_tag";
    //个人资料 我的余额
    public static final String MY_ACCOUNT_TAG = "my_account_tag";
    //搜索
    public static final String SEARCH_TAG = "search_tag";
    //等级
    public static final String MY_GRADE = "my_grade_tag";
    /**个人资料 我的消费*/
    public static final String MY_CONSUME_TAG = "my_consume_tag";
    //个人资料 广告页面
    public static final String AD_HTML_PAGE_TAG = "ad_html_page_tag";
    //个人资料 我的财富
    public static final String FINANCIAL_TAG = "finical_tag";
    //个人资料 我的私信
    public static final String PRIVATE_LETTER_TAG = "private_letter_tag";
    //回放enter
    public static final String REPLAY_TAG = "replay_tag";
    //修改密码
    public static final String GET_BACK_PASSWORD_TAG = "get_back_password_tag";

    /**
     * Tag for release-related requests, kept separate from the relation and profit tags that
     * follow.
     */
    public static final String MY_RELEASE_TAG = "my_release_tag";
    //我的收益
    public static final String MY_PROFIT_TAG = "my_profit_tag";
    //我的关注 我的粉丝
    public static final String MY_RELATION_NEW_TAG = "my_relation_new_tag";
    //房管功能
    public static final String MY_MANAGER_TAG = "my_manager_tag";
    //房间云票
    public static final String CLOUD_TICKET_TAG = "cloud_ticket_tag";
    //黑名单
    public static final String BLACK_LIST_TAG = "black_list_tag";
    //主播实名认证
    public static final String ANCHOR_AUTHORITY_REAL_NAME_TAG = "anchor_authority_real_name";
    //申请主播个人信息认证
    public static final String ANCHOR_AUTHORITY = "anchor_authority";
    //分录页的直播结束
    public static final String LIVE_OVER_TAG = "live_over_tag";

    //分享送红钻
    public static final String SHARE_GET_DRILL = "share_get_drill_tag";
}
