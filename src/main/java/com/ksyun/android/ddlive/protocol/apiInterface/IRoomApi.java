/*
 * Declares the room requests of the live app: starting and ending a broadcast, joining or leaving
 * a live room or a replay, reading room info and stream addresses, reporting or blacklisting a
 * user, sending comments and likes, reading member info, reporting a finished share, and reading
 * the task list and free gift count. Every method returns nothing and hands its outcome to the
 * JsonResponseCallback passed last. Every call also carries the caller's openId first.
 */
package com.ksyun.android.ddlive.protocol.apiInterface;

import com.ksyun.android.ddlive.bean.message.STClickLikeMsg;
import com.ksyun.android.ddlive.bean.protocol.request.STShareDoneReq;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;

public interface IRoomApi {

    /**
     * hasTitle is a boxed Boolean, so an implementation can receive null here as well as true or
     * false.
     */
    public void beginLive(String openId, String title, Boolean hasTitle,long s_time,String roomName, String wm_pos,
                          JsonResponseCallback callback) ;



    public void endLive(String openId, int roomId,
                        JsonResponseCallback callback);

    //加入观看,退出房间均用这个
    public void doJoinOrLeaveRoomAction(String openId, boolean isJoin, int roomId,
                                        JsonResponseCallback callback) ;

    //加入回看
    public void doJoinReplayerRoom(String openId, int roomId,
            JsonResponseCallback callback) ;


    public void getRoomInfo(String openId, int roomId,
                            JsonResponseCallback callback) ;//获取房间Info

    public void getPlayStreamUrl(String openId, int roomId,
                                 JsonResponseCallback callback) ;

    /**
     * Unlike getPlayStreamUrl, the push address request also takes wmid alongside the room id.
     */
    public void getPushStreamUrl(String openId, int roomId,int wmid,
                                 JsonResponseCallback callback) ;


    //上报
    public void doReportAction(String openId, int bePushedOpenId,
                               JsonResponseCallback callback) ;

    public void doAddBlackListAction(String openId, int bePushedOpenId,
                                     JsonResponseCallback callback) ;
    public void doSendComment(String openId, String text,int cid,int nid,
                              JsonResponseCallback callback) ;

    /**
     * The like goes out as an STClickLikeMsg object, not as a plain string, even though the
     * parameter is named text.
     */
    public void doSendClickLike(String openId, STClickLikeMsg text,
                                JsonResponseCallback callback) ;

    public void doGetRoommemberInfo(String openId, int bePushedOpenId,
                                    JsonResponseCallback callback);

    /**
     * The share report is sent as a prebuilt STShareDoneReq instead of separate fields.
     */
    public void doShareDone(String openId, STShareDoneReq strShareDoneReq,
            JsonResponseCallback callback);

    public void doGetTaskList(String openId, int roomId,JsonResponseCallback callback) ;


    public void doGetFreeGiftNum(String openId, int roomId,JsonResponseCallback callback) ;

}
