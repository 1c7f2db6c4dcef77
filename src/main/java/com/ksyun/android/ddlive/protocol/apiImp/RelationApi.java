/*
 * Follow relations, contribution rankings, blacklist and comment bans, each sent through
 * exeRequestWithCookie with the caller's tag and callback. Create, delete and check of a relation
 * build the same STRelationReq from type and openId, differing only in the action constant. A new
 * relation type therefore needs no new request class.
 */
package com.ksyun.android.ddlive.protocol.apiImp;

import com.ksyun.android.ddlive.bean.protocol.request.STForbidCommentReq;
import com.ksyun.android.ddlive.bean.protocol.request.STOperRelationBlackListReq;
import com.ksyun.android.ddlive.bean.protocol.request.STQueryContributionListReq;
import com.ksyun.android.ddlive.bean.protocol.request.STQueryRelationBlackListReq;
import com.ksyun.android.ddlive.bean.protocol.request.STQueryRelationListReq;
import com.ksyun.android.ddlive.bean.protocol.request.STQueryUserBlackListRelationReq;
import com.ksyun.android.ddlive.bean.protocol.request.STRelationReq;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;

/**
 * 关注关系、贡献榜、黑名单和禁言
 */
public class RelationApi extends BaseModelApi {

    public static void CreateRelation(String tag, int relationType, int openId, JsonResponseCallback callback) {
        exeRequestWithCookie(CreateRelation, tag, new STRelationReq(relationType, openId), callback);
    }

    public static void DeleteRelation(String tag, int relationType, int openId, JsonResponseCallback callback) {
        exeRequestWithCookie(DeleteRelation, tag, new STRelationReq(relationType, openId), callback);
    }

    public static void isRelated(String tag, int relationType, int openId, JsonResponseCallback callback) {
        exeRequestWithCookie(IsRelated, tag, new STRelationReq(relationType, openId), callback);
    }

    /**
     * Pages by a start index plus a count of items.
     */
    public static void QueryRelationList(String tag, int relationType, int openId, int startIndex, int count,
                                         JsonResponseCallback callback) {
        exeRequestWithCookie(QueryRelationList, tag, new STQueryRelationListReq(relationType, openId, startIndex, count),
                callback);
    }

    /**
     * Uses the same startIndex and count paging as QueryRelationList, with contributionType
     * selecting the ranking.
     */
    public static void DoquerycontributionList(String tag, int openId, int startIndex, int count,
                                               int contributionType, JsonResponseCallback callback) {
        exeRequestWithCookie(QuerycontributionList, tag,
                new STQueryContributionListReq(openId, startIndex, count, contributionType), callback);
    }

    public static void doForbidAction(String tag, int roomId, int openId, String nickName, boolean isCancel,
                                      JsonResponseCallback callback) {
        // One call covers both directions: isCancel goes into the request alongside the room, the
        // user and the nickname.
        exeRequestWithCookie(ForbidComment, tag, new STForbidCommentReq(roomId, openId, nickName, isCancel), callback);
    }

    /**
     * @param operType 1 拉黑 2 移出黑名单
     */
    public static void operaRelationBlackList(String tag, int businessId, int openId, int roomId, int operType,
                                              JsonResponseCallback callback) {
        exeRequestWithCookie(OperaRelationBlackList, tag,
                new STOperRelationBlackListReq(businessId, openId, roomId, operType), callback);
    }

    /**
     * Unlike the other list queries, this one takes a start and an end index rather than a count.
     */
    public static void queryRelationBlackList(String tag, int startIndex, int endIndex, JsonResponseCallback callback) {
        exeRequestWithCookie(QueryRelationBlackList, tag, new STQueryRelationBlackListReq(startIndex, endIndex), callback);
    }

    public static void queryUserBlackListRelation(String tag, int businessId, int openId, JsonResponseCallback callback) {
        // businessId and openId together select the entry to check, matching the businessId used
        // by operaRelationBlackList.
        exeRequestWithCookie(QueryUserBlackListRelation, tag, new STQueryUserBlackListRelationReq(businessId, openId),
                callback);
    }
}
