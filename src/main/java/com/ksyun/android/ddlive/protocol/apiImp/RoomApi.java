/*
 * Implements IRoomApi by turning each room action into a request body and handing it to
 * exeRequestWithCookie, together with an endpoint constant inherited from BaseModelApi and the
 * caller's tag. The response goes to the supplied callback. The methods read no fields, so one
 * instance can serve every room. The report and blacklist requests are the only ones that also
 * read the current user from UserInfoManager at call time.
 */
package com.ksyun.android.ddlive.protocol.apiImp;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STClickLikeMsg;
import com.ksyun.android.ddlive.bean.protocol.request.STBeginLiveReq;
import com.ksyun.android.ddlive.bean.protocol.request.STCreateReportReq;
import com.ksyun.android.ddlive.bean.protocol.request.STOperRelationBlackListReq;
import com.ksyun.android.ddlive.bean.protocol.request.STQueryFreeGiftNumReq;
import com.ksyun.android.ddlive.bean.protocol.request.STQueryHomepageInfoReq;
import com.ksyun.android.ddlive.bean.protocol.request.STQueryPushStreamAddrReq;
import com.ksyun.android.ddlive.bean.protocol.request.STQueryTaskListReq;
import com.ksyun.android.ddlive.bean.protocol.request.STRoomIdReq;
import com.ksyun.android.ddlive.bean.protocol.request.STSendCommentReq;
import com.ksyun.android.ddlive.bean.protocol.request.STShareDoneReq;
import com.ksyun.android.ddlive.bean.protocol.request.STUserEnterOrQuitRoomReq;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.protocol.apiInterface.IRoomApi;

/**
 * 房间请求：开播、进出房间、拉流推流地址、评论点赞、举报拉黑、分享、任务和免费礼物。
 */
public class RoomApi extends BaseModelApi implements IRoomApi {

    @Override
    public void beginLive(String tag, String title, Boolean isPublic, long topicId, String topicName,
                          String description, JsonResponseCallback callback) {
        // isPublic is a boxed Boolean and is passed on unchanged, so a null value is not replaced
        // with a default here.
        exeRequestWithCookie(BeginLive, tag, new STBeginLiveReq(title, isPublic, topicId, topicName, description), callback);
    }

    /**
     * endLive, doJoinReplayerRoom, getRoomInfo, getPlayStreamUrl and doGetFreeGiftNum all send the
     * same STRoomIdReq body and differ only in the endpoint constant.
     */
    @Override
    public void endLive(String tag, int roomId, JsonResponseCallback callback) {
        exeRequestWithCookie(EndLive, tag, new STRoomIdReq(roomId), callback);
    }

    @Override
    public void doJoinOrLeaveRoomAction(String tag, boolean isJoin, int roomId, JsonResponseCallback callback) {
        // The join flag is encoded as a number: true sends 1 and false sends 2, so no other value
        // can reach the server from this method.
        exeRequestWithCookie(EnterOrQuitRoom, tag, new STUserEnterOrQuitRoomReq(roomId, isJoin ? 1 : 2), callback);
    }

    @Override
    public void doJoinReplayerRoom(String tag, int roomId, JsonResponseCallback callback) {
        exeRequestWithCookie(GetReplayerData, tag, new STRoomIdReq(roomId), callback);
    }

    @Override
    public void getRoomInfo(String tag, int roomId, JsonResponseCallback callback) {
        exeRequestWithCookie(QueryRoomInfo, tag, new STRoomIdReq(roomId), callback);
    }

    @Override
    public void getPlayStreamUrl(String tag, int roomId, JsonResponseCallback callback) {
        exeRequestWithCookie(QueryPullStreamAddr, tag, new STRoomIdReq(roomId), callback);
    }

    @Override
    public void getPushStreamUrl(String tag, int roomId, int liveId, JsonResponseCallback callback) {
        // Unlike the pull address request, the push address request carries liveId alongside
        // roomId.
        exeRequestWithCookie(QueryPushStreamAddr, tag, new STQueryPushStreamAddrReq(roomId, liveId), callback);
    }

    @Override
    public void doReportAction(String tag, int reportType, JsonResponseCallback callback) {
        // reportType is sent as its decimal text, so 3 becomes "3". The next three slots are fixed
        // at null, 0 and null. The last two come from UserInfoManager.getUserInfo() at call time,
        // and this throws NullPointerException if that returns null.
        exeRequestWithCookie(CreateReport, tag, new STCreateReportReq(String.valueOf(reportType), null, 0, null,
                UserInfoManager.getUserInfo().getUserId(), UserInfoManager.getUserInfo().getUserName()), callback);
    }

    @Override
    public void doAddBlackListAction(String tag, int openId, JsonResponseCallback callback) {
        // Built from the current business id and the target openId, followed by the fixed values 0
        // and 1, which are the same on every call.
        exeRequestWithCookie(OperaRelationBlackList, tag,
                new STOperRelationBlackListReq(UserInfoManager.getBusinessId(), openId, 0, 1), callback);
    }

    @Override
    public void doSendComment(String tag, String text, int roomId, int presentType, JsonResponseCallback callback) {
        exeRequestWithCookie(SendComment, tag, new STSendCommentReq(text, roomId, presentType), callback);
    }

    @Override
    public void doSendClickLike(String tag, STClickLikeMsg msg, JsonResponseCallback callback) {
        // The like message is passed as the request body as given, with no wrapper.
        exeRequestWithCookie(SendClickLike, tag, msg, callback);
    }

    /**
     * 房间里查看某个成员的资料，应答与用户主页相同
     */
    @Override
    public void doGetRoommemberInfo(String tag, int openId, JsonResponseCallback callback) {
        exeRequestWithCookie(QueryHomepage, tag, new STQueryHomepageInfoReq(openId), callback);
    }

    @Override
    public void doShareDone(String tag, STShareDoneReq req, JsonResponseCallback callback) {
        // As with likes, the caller builds the whole request body.
        exeRequestWithCookie(ShareDone, tag, req, callback);
    }

    /**
     * @param userType 1 主播 2 普通用户
     */
    @Override
    public void doGetTaskList(String tag, int userType, JsonResponseCallback callback) {
        exeRequestWithCookie(QueryTaskList, tag, new STQueryTaskListReq(userType), callback);
    }

    @Override
    public void doGetFreeGiftNum(String tag, int roomId, JsonResponseCallback callback) {
        exeRequestWithCookie(QueryFreeGiftNum, tag, new STRoomIdReq(roomId), callback);
    }
}
