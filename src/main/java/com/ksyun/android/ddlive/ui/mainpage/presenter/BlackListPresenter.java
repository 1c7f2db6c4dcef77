/*
 * Shows a black list read from a local cache and removes people from it. fetchData reads the cache
 * and shows either the list or the empty view. removeFromList asks the server to drop the
 * relation, and only after a successful response deletes the cached row and tells the view which
 * position went.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.UserBlackListInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.dao.OrmPersistManager;
import com.ksyun.android.ddlive.dao.api.BlackListCacheApi;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.RelationApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.BlackListContract;

import java.util.List;

import org.json.JSONObject;

public class BlackListPresenter implements BlackListContract.Presenter {
    private final BlackListContract.View mvpView;
    private final RelationApi relationApi = new RelationApi();

    public BlackListPresenter(BlackListContract.View view){
        mvpView = view;
    }

    @Override
    public void fetchData() {
        // A null or empty cache result shows the empty view. Otherwise the whole list is passed
        // with false as the loading-more flag.
        List<UserBlackListInfo> list = BlackListCacheApi.getUserBlackList();
        if (list != null && list.size() > 0) {
            mvpView.onLoadedData(list, false);
        } else {
            mvpView.emptyView();
        }
    }

    @Override
    public void loadMore() {

    }

    /**
     * 把用户从黑名单中删除
     */
    @Override
    public void removeFromList(final int position, final UserBlackListInfo item) {
        // A null item returns at once with no request and no view callback.
        if (item != null) {
            // The Long id is narrowed to int for the API; the request also carries the business id
            // and the current user's anchor room id.
            Long openId = item.getOpenId();
            relationApi.operaRelationBlackList("black_list_tag", UserInfoManager.getBusinessId(),
                    openId.intValue(), UserInfoManager.getUserInfo().getAnchorRoomId(), 2, new JsonResponseCallback() {

                        @Override
                        public void onFailure(ApiError ksvcHttpError) {
                            // Transport failure hides the progress dialog and shows the failure
                            // text; the cache and list stay unchanged.
                            mvpView.hideProgreDialog();
                            mvpView.showInfo(KsyunLiveClient.sApplicationContext.getString(R.string.remove_black_failed));
                        }

                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            BaseResponse resp = BaseParser.parseJsonObject(jsonObject, null);
                            // The local row is deleted and the view updated only after server
                            // success. A non-success response changes nothing and shows the
                            // failure message.
                            if (resp.isSuccess()) {
                                OrmPersistManager.getInstance(KsyunLiveClient.sApplicationContext).delete(item);
                                mvpView.blackPeopleRemoved(position, item);
                            } else {
                                mvpView.hideProgreDialog();
                                mvpView.showInfo(KsyunLiveClient.sApplicationContext.getString(R.string.remove_black_failed));
                            }
                        }
                    });
        }

    }
}
