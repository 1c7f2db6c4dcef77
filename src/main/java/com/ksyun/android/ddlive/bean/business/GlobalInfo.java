package com.ksyun.android.ddlive.bean.business;

import android.text.TextUtils;

import com.ksyun.android.ddlive.ui.widget.report.model.STQueryReportTypeInfoRsp;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

import java.util.List;

public class GlobalInfo {

    public static int heart_beat_inroom_interval = 30;
    public static int heart_beat_outroom_interval = 30;
    public static List<STQueryReportTypeInfoRsp.STReportTypeInfo> reportList;

    //送礼界面 免费礼物的次数
    public static int freeGiftNum = 0;
    public static String user_protocol = "";
    public static String about_url = "";
    private static String share_getdrill_url = "";
    private static String SHARE_DEFAULT = "http://m.live.example/sharepage";
    private static String SHARE_DEFAULT_TEST = "http://test.m.live.example/sharepage";
    private static String share_url = "";
    private static String real_name_auth_url = "";
    private static String relationImageUrl = "";
    private static String recommendImageUrl = "";
    private static String newImageUrl = "";
    private static String idCardSamplePhotoUrlCorrect = "";
    private static String idCardSamplePhotoUrlIncorrect = "";
    private static String enum_global_ranking_list_info = "";
    private static String enum_global_bannner_list_info = "";
    private static String enum_global_charm_url_prefix = "";
    private static String myAccountUrl = "";
    private static int thumbup_interval = 0;

    public static String getReal_name_auth_url() {
        return real_name_auth_url;
    }

    public static void setReal_name_auth_url(String real_name_auth_url) {
        GlobalInfo.real_name_auth_url = real_name_auth_url;
    }

    public static String getRelationImageUrl() {
        return relationImageUrl;
    }

    public static void setRelationImageUrl(String relationImageUrl) {
        GlobalInfo.relationImageUrl = relationImageUrl;
    }

    public static String getRecommendImageUrl() {
        return recommendImageUrl;
    }

    public static void setRecommendImageUrl(String recommendImageUrl) {
        GlobalInfo.recommendImageUrl = recommendImageUrl;
    }

    public static String getNewImageUrl() {
        return newImageUrl;
    }

    public static void setNewImageUrl(String newImageUrl) {
        GlobalInfo.newImageUrl = newImageUrl;
    }

    public static String getIdCardSamplePhotoUrlCorrect() {
        return idCardSamplePhotoUrlCorrect;
    }

    public static void setIdCardSamplePhotoUrlCorrect(String idCardSamplePhotoUrlCorrect) {
        GlobalInfo.idCardSamplePhotoUrlCorrect = idCardSamplePhotoUrlCorrect;
    }

    public static String getIdCardSamplePhotoUrlIncorrect() {
        return idCardSamplePhotoUrlIncorrect;
    }

    public static void setIdCardSamplePhotoUrlIncorrect(String idCardSamplePhotoUrlIncorrect) {
        GlobalInfo.idCardSamplePhotoUrlIncorrect = idCardSamplePhotoUrlIncorrect;
    }

    public static String getEnum_global_ranking_list_info() {
        return enum_global_ranking_list_info;
    }

    public static void setEnum_global_ranking_list_info(String enum_global_ranking_list_info) {
        GlobalInfo.enum_global_ranking_list_info = enum_global_ranking_list_info;
    }

    public static String getEnum_global_bannner_list_info() {
        return enum_global_bannner_list_info;
    }

    public static void setEnum_global_bannner_list_info(String enum_global_bannner_list_info) {
        GlobalInfo.enum_global_bannner_list_info = enum_global_bannner_list_info;
    }

    public static String getEnum_global_charm_url_prefix() {
        return enum_global_charm_url_prefix;
    }

    private static boolean ENUM_USE_PLATFORM_FUWUHAO = false;

    public static boolean isEnumUsePlatformFuwuhao() {
        return ENUM_USE_PLATFORM_FUWUHAO;
    }

    public static void setEnum_global_charm_url_prefix(String enum_global_charm_url_prefix) {
        GlobalInfo.enum_global_charm_url_prefix = enum_global_charm_url_prefix;
    }

    public static void setEnumUsePlatformFuwuhao(boolean enumUsePlatformFuwuhao) {
        ENUM_USE_PLATFORM_FUWUHAO = enumUsePlatformFuwuhao;
    }

    public static String getMyAccountUrl() {
        return myAccountUrl;
    }

    public static void setMyAccountUrl(String myAccountUrl) {
        GlobalInfo.myAccountUrl = myAccountUrl;
    }

    private static String recommendUrl = "http://m.live.example/invite/index";
    private static String myIncomeUrl = "http://m.live.example/my/income";
    private static String liveProtocolUrl = "http://m.live.example/law/agreement";
    private static String feedbackUrl = "http://m.live.example/my/feedback";
    private static String myGradeUrl = "http://m.live.example/my/grade";
    private static String cloudTicketUrl = "http://m.live.example/my/charms";
    private static String myConsumeUrl = "http://m.live.example/my/gives";
    private static String myAttentionuUrl = "http://m.live.example/my/follow";
    private static String myRelationUrl = "http://m.live.example/my/tofollow";

    public static String getRecommendUrl() {
        return recommendUrl;
    }

    public static void setRecommendUrl(String recommendUrl) {
        GlobalInfo.recommendUrl = recommendUrl;
    }

    public static String getMyIncomeUrl() {
        return myIncomeUrl;
    }

    public static void setMyIncomeUrl(String myIncomeUrl) {
        GlobalInfo.myIncomeUrl = myIncomeUrl;
    }

    public static String getLiveProtocolUrl() {
        return liveProtocolUrl;
    }

    public static void setLiveProtocolUrl(String liveProtocolUrl) {
        GlobalInfo.liveProtocolUrl = liveProtocolUrl;
    }

    public static String getFeedbackUrl() {
        return feedbackUrl;
    }

    public static void setFeedbackUrl(String feedbackUrl) {
        GlobalInfo.feedbackUrl = feedbackUrl;
    }

    public static String getMyGradeUrl() {
        return myGradeUrl;
    }

    public static void setMyGradeUrl(String myGradeUrl) {
        GlobalInfo.myGradeUrl = myGradeUrl;
    }

    public static String getCloudTicketUrl() {
        return cloudTicketUrl;
    }

    public static void setCloudTicketUrl(String cloudTicketUrl) {
        GlobalInfo.cloudTicketUrl = cloudTicketUrl;
    }

    public static String getMyConsumeUrl() {
        return myConsumeUrl;
    }

    public static void setMyConsumeUrl(String myConsumeUrl) {
        GlobalInfo.myConsumeUrl = myConsumeUrl;
    }

    public static String getMyAttentionuUrl() {
        return myAttentionuUrl;
    }

    public static void setMyAttentionuUrl(String myAttentionuUrl) {
        GlobalInfo.myAttentionuUrl = myAttentionuUrl;
    }

    public static String getMyRelationUrl() {
        return myRelationUrl;
    }

    public static void setMyRelationUrl(String myRelationUrl) {
        GlobalInfo.myRelationUrl = myRelationUrl;
    }

    public static int getEnum_global_12318_switch() {
        return enum_global_12318_switch;
    }

    public static void setEnum_global_12318_switch(int enum_global_12318_switch) {
        GlobalInfo.enum_global_12318_switch = enum_global_12318_switch;
    }

    public static int getEnum_global_task_switch() {
        return enum_global_task_switch;
    }

    public static void setEnum_global_task_switch(int enum_global_task_switch) {
        GlobalInfo.enum_global_task_switch = enum_global_task_switch;
    }

    public static int getEnum_global_chest_switch() {
        return enum_global_chest_switch;
    }

    public static void setEnum_global_chest_switch(int enum_global_chest_switch) {
        GlobalInfo.enum_global_chest_switch = enum_global_chest_switch;
    }

    public static int getEnum_global_honor_switch() {
        return enum_global_honor_switch;
    }

    public static void setEnum_global_honor_switch(int enum_global_honor_switch) {
        GlobalInfo.enum_global_honor_switch = enum_global_honor_switch;
    }

    private static int enum_global_12318_switch = 0;
    private static int enum_global_task_switch = 0;
    private static int enum_global_chest_switch = 0;
    private static int enum_global_honor_switch = 0;
    private static String myBaseBoxUrl = "http://m.live.example/game/box";
    private static String myBaseAnchorUrl = "http://m.live.example/task/anchortask";
    private static String myBaseUserUrl = "http://m.live.example/task/usertask";

    public static String getMyBaseBoxUrl() {
        return myBaseBoxUrl;
    }

    public static void setMyBaseBoxUrl(String myBaseBoxUrl) {
        GlobalInfo.myBaseBoxUrl = myBaseBoxUrl;
    }

    public static String getMyBaseAnchorUrl() {
        return myBaseAnchorUrl;
    }

    public static void setMyBaseAnchorUrl(String myBaseAnchorUrl) {
        GlobalInfo.myBaseAnchorUrl = myBaseAnchorUrl;
    }

    public static String getMyBaseUserUrl() {
        return myBaseUserUrl;
    }

    public static void setMyBaseUserUrl(String myBaseUserUrl) {
        GlobalInfo.myBaseUserUrl = myBaseUserUrl;
    }


    private static boolean isNeedToQueryTask = true;

    public static boolean isNeedToQueryTask() {
        return isNeedToQueryTask;
    }

    public static void setIsNeedToQueryTask(boolean isNeedToQueryTask) {
        GlobalInfo.isNeedToQueryTask = isNeedToQueryTask;
    }

    private static int totalTask = 0;
    private static int complateTask = 0;

    public static int getTotalTask() {
        return totalTask;
    }

    public static void setTotalTask(int totalTask) {
        GlobalInfo.totalTask = totalTask;
    }

    public static int getComplateTask() {
        return complateTask;
    }

    public static void setComplateTask(int complateTask) {
        GlobalInfo.complateTask = complateTask;
    }


    public static int userState = 0;

    public static int clickLikeType = -100;

    public static int getClickLikeType() {
        if (clickLikeType > 0) {
            return 1;
        } else if (clickLikeType == 0) {
            return 0;
        } else if (clickLikeType == -1) {
            return -1;
        } else if (clickLikeType == -2) {
            return -2;
        } else
            return 0;

    }

    public static void setClickLikeType(int clickLikeType) {
        GlobalInfo.clickLikeType = clickLikeType;
    }

    private static final int CLICK_LIKE_DURATION = 2000;

    public static int getClickLikeDuration() {
        int duration = CLICK_LIKE_DURATION;
        if (clickLikeType > 0) {
            duration = clickLikeType;
        } else if (clickLikeType == 0) {

        } else if (clickLikeType == -1) {

        } else if (clickLikeType == -2) {

        }
        return duration;
    }

    /**
     * 推流视频标清参数
     * 1、标清 2、高清 3、超清
     */
    private static int ENUM_GLOBAL_ANDROID_VIDEO_STANDARD = 1;

    /**
     * 音频码率
     * 44、64、96、128、160、320
     */
    public static int ENUM_GLOBAL_ANDROID_AUDIO_BITRATE = 48;

    /**
     * 音频采样
     * 8000、11025、16000、22050、44100
     */
    public static int ENUM_GLOBAL_ANDROID_AUDIO_SAMPLERATE = 44100;

    /**
     * 推流视频推流标准
     * 1、竖屏拉伸、竖屏填充、竖屏裁剪 2、横屏拉伸、横屏填充、横屏裁剪
     */
    public static int ENUM_GLOBAL_ANDROID_VIDEO_RESOLUTION = 0;

    /**
     * 推流视频帧率
     * fps
     */
    public static int ENUM_GLOBAL_ANDROID_VIDEO_FRAMERATE = 15;

    /**
     * 推流视频编码方式
     * 1、软编 2、硬编
     */
    private static int ENUM_GLOBAL_ANDROID_VIDEO_DECODING = 2;

    /**
     * 推流视频GOP间隔
     * ms
     */
    public static int ENUM_GLOBAL_ANDROID_VIDEO_GOP = 2000;

    /**
     * 摄像头是否横屏
     */
    private static boolean ENUM_GLOBAL_ANDROID_CAMERA_LANDSCAPE = false;

    /**
     * 前置摄像头是否支持镜像
     */
    private static boolean ENUM_GLOBAL_ANDROID_CAMERA_FRONTMIRROR = true;

    /**
     * 摄像头是否手动对焦 true为手动
     */
    private static boolean ENUM_GLOBAL_ANDROID_CAMERA_MANUALFOCUS = false;

    /**
     * 默认美颜程度
     */
    private static int ENUM_GLOBAL_ANDROID_CAMERA_FILTERBEAUTY = 18;

    /**
     * 日志统计是否开启
     */
    public static boolean ENUM_GLOBAL_ANDROID_LOG_STATISTICS = false;

    /**
     * 播放最大缓冲
     * ms
     */
    private static int ENUM_GLOBAL_ANDROID_PLAYER_BUFFERTIMEMAX = 5000;

    /**
     * 码率策略
     * 0、固定 1、自适应
     */
    public static int ENUM_GLOBAL_ANDROID_VIDEO_ENCODING = 1;

    /**
     * 原始码率:固定码率
     * kb
     */
    public static int ENUM_GLOBAL_ANDROID_VIDEO_BITRATE_ORI = 500;

    /**
     * 最小码率:自适应码率
     * kb
     */
    public static int ENUM_GLOBAL_ANDROID_VIDEO_BITRATE_MIN = 300;

    /**
     * 最大码率:自适应码率
     * kb
     */
    public static int ENUM_GLOBAL_ANDROID_VIDEO_BITRATE_MAX = 700;

    /**
     * 播放无数据超时时间：
     * s
     */
    private static int ENUM_GLOBAL_ENDLIVE_TIME = 30;

    /**
     * 设置直播流砖石弹幕费用：
     * 钻石
     */
    public static int ENUM_GLOBAL_DIAMONDS_BARRAGE = 1;

    /**
     * 下拉刷新时间：
     * 秒
     */
    public static int ENUM_GLOBAL_RECOMMEND_REFRESH_TIME = 50;

    /**
     * 发送推荐内容超时时间：
     * 秒
     */
    public static int ENUM_GLOBAL_HEARTBEAT_LIVE = 10;

    public static String getShare_url() {
        if (!TextUtils.isEmpty(share_url)) {
            return share_url;

        }
        return PreferencesUtil.getString("config_share_url", SHARE_DEFAULT);
    }

    public static void setShare_url(String share_url) {
        GlobalInfo.share_url = share_url;
    }

    public static String getAbout_url() {
        return about_url;
    }

    public static void setAbout_url(String about_url) {
        GlobalInfo.about_url = about_url;
    }

    public static String getShare_getdrill_url() {
        return share_getdrill_url;
    }

    public static void setShare_getdrill_url(String share_getdrill_url) {
        GlobalInfo.share_getdrill_url = share_getdrill_url;
    }

    public static String getUser_protocol() {
        return user_protocol;
    }

    public static void setUser_protocol(String user_protocol) {
        GlobalInfo.user_protocol = user_protocol;
    }

    public static int getHeart_beat_inroom_interval() {
        return heart_beat_inroom_interval;
    }

    public static void setHeart_beat_inroom_interval(int heart_beat_inroom_interval) {
        GlobalInfo.heart_beat_inroom_interval = heart_beat_inroom_interval;
    }

    public static int getHeart_beat_outroom_interval() {
        return heart_beat_outroom_interval;
    }

    public static void setHeart_beat_outroom_interval(int heart_beat_outroom_interval) {
        GlobalInfo.heart_beat_outroom_interval = heart_beat_outroom_interval;
    }

    public static List<STQueryReportTypeInfoRsp.STReportTypeInfo> getReportList() {
        return reportList;
    }

    public static void setReportList(List<STQueryReportTypeInfoRsp.STReportTypeInfo> reportList) {
        GlobalInfo.reportList = reportList;
    }

    public static int getThumbup_interval() {
        return thumbup_interval;
    }

    public static void setThumbup_interval(int thumbup_interval) {
        GlobalInfo.thumbup_interval = thumbup_interval;
    }

    /**
     * 默认视频推流标准
     */

    public static int getEnumGlobalAndroidVideoStandard() {
        return ENUM_GLOBAL_ANDROID_VIDEO_STANDARD;
    }

    public static void setEnumGlobalAndroidVideoStandard(int enumGlobalAndroidVideoStandard) {
        ENUM_GLOBAL_ANDROID_VIDEO_STANDARD = enumGlobalAndroidVideoStandard;
    }

    /**
     * 默认音频码率
     */
    public static int getEnumGlobalAndroidAudioBitrate() {
        return ENUM_GLOBAL_ANDROID_AUDIO_BITRATE;
    }

    public static void setEnumGlobalAndroidAudioBitrate(int enumGlobalAndroidAudioBitrate) {
        ENUM_GLOBAL_ANDROID_AUDIO_BITRATE = enumGlobalAndroidAudioBitrate;
    }

    /**
     * 默认音频采样率
     */
    public static int getEnumGlobalAndroidAudioSamplerate() {
        return ENUM_GLOBAL_ANDROID_AUDIO_SAMPLERATE;
    }

    public static void setEnumGlobalAndroidAudioSamplerate(int enumGlobalAndroidAudioSamplerate) {
        ENUM_GLOBAL_ANDROID_AUDIO_SAMPLERATE = enumGlobalAndroidAudioSamplerate;
    }

    /**
     * 默认视频分辨率
     */
    public static int getEnumGlobalAndroidVideoResolution() {
        return ENUM_GLOBAL_ANDROID_VIDEO_RESOLUTION;
    }

    public static void setEnumGlobalAndroidVideoResolution(int enumGlobalAndroidVideoResolution) {
        ENUM_GLOBAL_ANDROID_VIDEO_RESOLUTION = enumGlobalAndroidVideoResolution;
    }

    /**
     * 默认视频帧率
     */
    public static int getEnumGlobalAndroidVideoFramerate() {
        return ENUM_GLOBAL_ANDROID_VIDEO_FRAMERATE;
    }

    public static void setEnumGlobalAndroidVideoFramerate(int enumGlobalAndroidVideoFramerate) {
        ENUM_GLOBAL_ANDROID_VIDEO_FRAMERATE = enumGlobalAndroidVideoFramerate;
    }

    /**
     * 默认推流视频编码方式
     */
    public static int getEnumGlobalAndroidVideoDecoding() {
        return ENUM_GLOBAL_ANDROID_VIDEO_DECODING;
    }

    public static void setEnumGlobalAndroidVideoDecoding(int enumGlobalAndroidVideoDecoding) {
        ENUM_GLOBAL_ANDROID_VIDEO_DECODING = enumGlobalAndroidVideoDecoding;
    }

    /**
     * 默认推流视频GOP间隔
     */
    public static int getEnumGlobalAndroidVideoGop() {
        return ENUM_GLOBAL_ANDROID_VIDEO_GOP;
    }

    public static void setEnumGlobalAndroidVideoGop(int enumGlobalAndroidVideoGop) {
        ENUM_GLOBAL_ANDROID_VIDEO_GOP = enumGlobalAndroidVideoGop;
    }

    /**
     * 摄像头是否横屏
     */
    public static boolean isEnumGlobalAndroidCameraLandscape() {
        return ENUM_GLOBAL_ANDROID_CAMERA_LANDSCAPE;
    }

    public static void setEnumGlobalAndroidCameraLandscape(boolean enumGlobalAndroidCameraLandscape) {
        ENUM_GLOBAL_ANDROID_CAMERA_LANDSCAPE = enumGlobalAndroidCameraLandscape;
    }

    /**
     * 前置摄像头是否支持镜像
     */
    public static boolean isEnumGlobalAndroidCameraFrontmirror() {
        return ENUM_GLOBAL_ANDROID_CAMERA_FRONTMIRROR;
    }

    public static void setEnumGlobalAndroidCameraFrontmirror(boolean enumGlobalAndroidCameraFrontmirror) {
        ENUM_GLOBAL_ANDROID_CAMERA_FRONTMIRROR = enumGlobalAndroidCameraFrontmirror;
    }

    /**
     * 摄像头是否支持手动对焦
     */
    public static boolean isEnumGlobalAndroidCameraManualfocus() {
        return ENUM_GLOBAL_ANDROID_CAMERA_MANUALFOCUS;
    }

    public static void setEnumGlobalAndroidCameraManualfocus(boolean enumGlobalAndroidCameraManualfocus) {
        ENUM_GLOBAL_ANDROID_CAMERA_MANUALFOCUS = enumGlobalAndroidCameraManualfocus;
    }

    /**
     * 默认美颜程度
     */
    public static int getEnumGlobalAndroidCameraFilterbeauty() {
        return ENUM_GLOBAL_ANDROID_CAMERA_FILTERBEAUTY;
    }

    public static void setEnumGlobalAndroidCameraFilterbeauty(int enumGlobalAndroidCameraFilterbeauty) {
        ENUM_GLOBAL_ANDROID_CAMERA_FILTERBEAUTY = enumGlobalAndroidCameraFilterbeauty;
    }

    /**
     * 日志统计是否开启
     */
    public static boolean isEnumGlobalAndroidLogStatistics() {
        return ENUM_GLOBAL_ANDROID_LOG_STATISTICS;
    }

    public static void setEnumGlobalAndroidLogStatistics(boolean enumGlobalAndroidLogStatistics) {
        ENUM_GLOBAL_ANDROID_LOG_STATISTICS = enumGlobalAndroidLogStatistics;
    }

    /**
     * 播放最大缓冲时间
     */
    public static int getEnumGlobalAndroidPlayerBuffertimemax() {
        return ENUM_GLOBAL_ANDROID_PLAYER_BUFFERTIMEMAX;
    }

    public static void setEnumGlobalAndroidPlayerBuffertimemax(int enumGlobalAndroidPlayerBuffertimemax) {
        ENUM_GLOBAL_ANDROID_PLAYER_BUFFERTIMEMAX = enumGlobalAndroidPlayerBuffertimemax;
    }

    /**
     * 码率编码
     */
    public static int getEnumGlobalAndroidVideoEncoding() {
        return ENUM_GLOBAL_ANDROID_VIDEO_ENCODING;
    }

    public static void setEnumGlobalAndroidVideoEncoding(int enumGlobalAndroidVideoEncoding) {
        ENUM_GLOBAL_ANDROID_VIDEO_ENCODING = enumGlobalAndroidVideoEncoding;
    }

    /**
     * 原始码率
     */

    public static int getEnumGlobalAndroidVideoBitrateOri() {
        return ENUM_GLOBAL_ANDROID_VIDEO_BITRATE_ORI;
    }

    public static void setEnumGlobalAndroidVideoBitrateOri(int enumGlobalAndroidVideoBitrateOri) {
        ENUM_GLOBAL_ANDROID_VIDEO_BITRATE_ORI = enumGlobalAndroidVideoBitrateOri;
    }

    /**
     * 最小码率
     */
    public static int getEnumGlobalAndroidVideoBitrateMin() {
        return ENUM_GLOBAL_ANDROID_VIDEO_BITRATE_MIN;
    }

    public static void setEnumGlobalAndroidVideoBitrateMin(int enumGlobalAndroidVideoBitrateMin) {
        ENUM_GLOBAL_ANDROID_VIDEO_BITRATE_MIN = enumGlobalAndroidVideoBitrateMin;
    }

    /**
     * 最大码率
     */
    public static int getEnumGlobalAndroidVideoBitrateMax() {
        return ENUM_GLOBAL_ANDROID_VIDEO_BITRATE_MAX;
    }

    public static void setEnumGlobalAndroidVideoBitrateMax(int enumGlobalAndroidVideoBitrateMax) {
        ENUM_GLOBAL_ANDROID_VIDEO_BITRATE_MAX = enumGlobalAndroidVideoBitrateMax;
    }

    /**
     * 播放无数据超时时间：
     */
    public static int getEnumGlobalEndliveTime() {
        return ENUM_GLOBAL_ENDLIVE_TIME;
    }

    public static void setEnumGlobalEndliveTime(int enumGlobalEndliveTime) {
        ENUM_GLOBAL_ENDLIVE_TIME = enumGlobalEndliveTime;
    }

    /**
     * 设置直播流砖石弹幕费用：
     */
    public static int getEnumGlobalDiamondsBarrage() {
        return ENUM_GLOBAL_DIAMONDS_BARRAGE;
    }

    public static void setEnumGlobalDiamondsBarrage(int enumGlobalDiamondsBarrage) {
        ENUM_GLOBAL_DIAMONDS_BARRAGE = enumGlobalDiamondsBarrage;
    }

    /**
     * 下拉刷新时间：
     */
    public static void setEnumGlobalRecommendRefreshTime(int enumGlobalRecommendRefreshTime) {
        ENUM_GLOBAL_RECOMMEND_REFRESH_TIME = enumGlobalRecommendRefreshTime;
    }

    /**
     * 发送推荐内容超时时间：
     */
    public static int getEnumGlobalHeartbeatLive() {
        return ENUM_GLOBAL_HEARTBEAT_LIVE;
    }

    public static void setEnumGlobalHeartbeatLive(int enumGlobalHeartbeatLive) {
        ENUM_GLOBAL_HEARTBEAT_LIVE = enumGlobalHeartbeatLive;
    }
}
