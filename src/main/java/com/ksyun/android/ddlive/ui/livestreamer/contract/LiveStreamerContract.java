/*
 * Defines the contracts for the broadcaster's streaming screen. StreamerView takes callbacks for
 * the countdown, stream start and stop, push failure prompts and end-of-live data.
 * LiveStreamerPresenter exposes lifecycle hooks, camera, flash and beauty filter controls, and the
 * steps for starting, stopping and leaving a live session. Views reuses the player screen's view
 * contract and adds nothing to it.
 */
package com.ksyun.android.ddlive.ui.livestreamer.contract;

import android.opengl.GLSurfaceView;

import com.ksyun.android.ddlive.bean.business.RoomInfo;
import com.ksyun.android.ddlive.bean.protocol.response.EndLiveResponse;
import com.ksyun.android.ddlive.ui.liveplayer.contract.LivePlayerContract;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;

/**
 * 推流器的Contract
 */

public interface LiveStreamerContract {
    /**
     * Callbacks the streamer presenter sends to the screen, covering countdown, stream state,
     * end-of-live results and user messages.
     */
    interface StreamerView {
        //开启倒计时
        void startCountDown();
        //获取是否开启倒计时
        boolean getCountDownStatus();
        //倒计时结束后的回调
        void onOnStreamOpenSuccess();
        //显示弹窗
        void showEndLiveDialog();
        //结束直播的数据
        void liveOverData(EndLiveResponse response, int recvNum, boolean isLandscape);
        //退出直播间的倒计时
        void endLiveWithDelay();
        //创建房间
        void onCreateRoomSuccess(RoomInfo info);
        //显示推流失败提醒
        void showPushFailPrompt();
        //隐藏推流失败提醒
        void hidePushFailPrompt();
        void onStreamStop();
        void showInfo(String info);
        void showToast(String text);

    }
    /**
     * Adds no members, so the streamer screen can be handled wherever a player view is expected.
     */
    interface Views extends LivePlayerContract.Views{
    }
    /**
     * Mirrors the host lifecycle through onCreate, onResume, onPause and onDestroy alongside the
     * streaming controls.
     */
    interface LiveStreamerPresenter{
        void onCreate();
        void onResume();
        void onPause();
        void onDestroy();
        boolean isStartStreaming();
        /**
         * 初始化推流器
         */
        void initPresenter(GLSurfaceView glSurfaceView);

        /**
         * Receives both the created room info and its numeric room id.
         */
        void onCreateRoomSuccess(RoomInfo info, int roomId);

        void switchCamera();

        void switchBeautyFilter(boolean isEnabled);

        void toggleFlash();
        //是否前置摄像头
        boolean isFontCamera();
        //获取滤镜数据
        ImgTexFilterMgt getImgTexFilterMgt();
        //延迟退出
        void endLivePostDelay();
        //设置倒计时是否结束
        void setCountDownFinish(boolean isFinish);
        //点击结束直播，停止直播
        void onEndLive();
        void reloadAnchorLiveUrl();
        //开始推流
        void startStreaming();
        //结束推流
        void stopStreaming();
        //完全退出直播间
        void liveOver();
    }
}
