/*
 * Runs a search screen with a query box, a list of matching users and a list of recommended
 * anchors, and takes its data from SearchPresenter through the SearchContract.View callbacks.
 * onCreate builds the widgets, binds each RecyclerView to a list field owned by the activity, and
 * then creates the presenter, which at once requests recommendations. When the keyboard's Done
 * action fires, the presenter reads the query through getSearchStr and reports back through
 * loadListData, emptyData or noNetEmptyData. Those three methods switch visibility between the
 * result list, the recommend list and the no-content layout. Follow taps go to the presenter's
 * createRelation or deleteRelation, and success comes back through addFollowSuccess or
 * cancelFollowSuccess.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STAnchorRecommendInfo;
import com.ksyun.android.ddlive.bean.protocol.response.STSearchUserInfo;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.ui.mainpage.contract.SearchContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.SearchPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.SearchAdapter;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter.SearchRecommendFollowAnchorAdapter;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.GsonUtil;
import com.ksyun.android.ddlive.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseNetActivity implements SearchContract.View, SearchAdapter.ListClickListener,SearchRecommendFollowAnchorAdapter.SearchRecommendClickListener {
    public static final String FORMSEARCH = "ONE";
    public static final int ERROR_TYPE_SEARCH_FAILURE = 1;
    /**
     * Message-type codes for the presenter's relation calls, which come back through showMessage;
     * only 1, 2, 5 and 6 have a case there, so codes 3 and 4 show no snackbar.
     */
    public static final int MSG_DELETE_RELATION = 1;
    public static final int MSG_DELETE_RELATION_FAILURE = 2;
    public static final int MSG_NO_NETWORK=3;
    public static final int MSG_DELETE_RELATION_FAILUR=4;
    public static final int MSG_CREATE_RELATION=5;
    public static final int MSG_CREATE_RELATION_FAILURE=6;
    private Context mContext;
    private RecyclerView mRecycleView;
    private RecyclerView mRecommendRecycleView;
    private RelativeLayout no_content_layout;
    private TextView searchNoResultText,searchMaybeEnjoyText,noDataText;
    private ImageView iv_search_clear;
    private EditText et_search;
    private TextView btn_search_cancel;
    private SearchAdapter mAdapter;
    private SearchRecommendFollowAnchorAdapter searchRecommendAdapter;
    private SearchPresenter mPresenter;
    /**
     * This instance is handed to SearchAdapter in initRecyclerView, and loadListData refills it in
     * place with clear and addAll before notifying the adapter.
     */
    private List<STSearchUserInfo> mSearchResultList;
    /**
     * This instance is handed to the recommend adapter; emptyData reads its size to decide which
     * empty-state view to show.
     */
    private List<STAnchorRecommendInfo> mRecommendList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ModuleLayoutSwitcher.getSearchType());
        mContext = this;
        // The order matters: initWidget creates the two lists the adapters receive, and
        // initPresenter runs last because its recommend request reports to searchRecommendAdapter.
        initWidget();
        initRecyclerView();
        initRecommendRecycleView();
        initPresenter();
        hideKeyboard();


    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    private void initWidget() {
        mSearchResultList = new ArrayList<>();
        mRecommendList=new ArrayList<>();
        et_search = (EditText) findViewById(R.id.et_search);
        iv_search_clear = (ImageView) findViewById(R.id.iv_search_clearPhoneNum);
        et_search.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action starts a search; returning false lets the framework still
                // apply its default handling for the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mPresenter.doSearchAction();
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new SearchTextChangedListener());
        btn_search_cancel = (TextView) findViewById(R.id.live_search_cancel_btn);
        // The cancel button may be absent from the inflated layout; when findViewById returns
        // null, no listener is set.
        if (btn_search_cancel != null) {
            btn_search_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchActivity.this.finish();
                }
            });
        }

        iv_search_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires SearchTextChangedListener, which then hides this clear
                // button.
                et_search.setText("");
            }
        });

        no_content_layout = (RelativeLayout) findViewById(R.id.search_no_content_hint);
        searchNoResultText = (TextView) findViewById(R.id.live_search_no_result_tv);
        searchMaybeEnjoyText=(TextView)findViewById(R.id.search_maybe_enjoy_tv);
        noDataText = (TextView) findViewById(R.id.live_search_no_net_tv);

    }
    private void initRecommendRecycleView(){
        mRecommendRecycleView = (RecyclerView) findViewById(R.id.search_recommend_list);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecommendRecycleView.setLayoutManager(linearLayoutManager);
        searchRecommendAdapter = new SearchRecommendFollowAnchorAdapter(this, mRecommendList);
        searchRecommendAdapter.setmRecommendClickListener(this);
        mRecommendRecycleView.setAdapter(searchRecommendAdapter);
    }
    private void initRecyclerView() {

        mRecycleView = (RecyclerView) findViewById(R.id.search_result_list);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(linearLayoutManager);

        mAdapter = new SearchAdapter(this, mSearchResultList);
        mAdapter.setListClickListener(this);
        mRecycleView.setAdapter(mAdapter);

    }

    private void initPresenter() {
        mPresenter = new SearchPresenter(this, mContext);
        mPresenter.doSearchRecommendAction();
    }

    @Override
    public void hideKeyboard() {
        Utils.hiddenKeyBoard(this);
    }

    @Override
    public void showToast(String str) {
        KsyunTopSnackBar.make(getApplicationContext(), str, 3500).show();
    }

    @Override
    public String getSearchStr() {
        // The result is the trimmed text, or "" if the field is missing; for example "  abc "
        // gives "abc" and "   " gives "".
        String searchStr = "";
        if (et_search != null) {
            searchStr = et_search.getText().toString().trim();
            searchStr = TextUtils.isEmpty(searchStr) ? "" : searchStr;
        }

        return searchStr;
    }

    @Override
    public void loadListData(List<STSearchUserInfo> data) {
     // The two header texts are always hidden here. no_content_layout is hidden only when there
     // are results; otherwise it keeps whatever visibility emptyData or noNetEmptyData gave it.
     searchNoResultText.setVisibility(View.GONE);
     searchMaybeEnjoyText.setVisibility(View.GONE);
        mSearchResultList.clear();
        mSearchResultList.addAll(data);
        mAdapter.notifyDataSetChanged();
        // With zero results the list is cleared and the headers hidden, but neither RecyclerView
        // changes visibility.
        if(data.size()>0){
            no_content_layout.setVisibility(View.GONE);
            mRecommendRecycleView.setVisibility(View.GONE);
            mRecycleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshFansData() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void emptyData() {
        // With 5 or more recommendations, the recommend list and both header texts are shown. With
        // 4 or fewer, for example 4, the no-content layout is shown with the no-result text.
        mRecycleView.setVisibility(View.GONE);
        KsyLog.d("emptyData mRecommendList.size() = " + mRecommendList.size());
        if (mRecommendList.size() >= 5) {
            mRecommendRecycleView.setVisibility(View.VISIBLE);
            searchNoResultText.setVisibility(View.VISIBLE);
            searchMaybeEnjoyText.setVisibility(View.VISIBLE);
        } else {
            no_content_layout.setVisibility(View.VISIBLE);
            noDataText.setText(getResources().getString(R.string.activity_search_no_reuslt));
        }

    }

    @Override
    public void noNetEmptyData() {
        // This reuses the no-result layout and only swaps its text; the visibility of both lists
        // is left as it was.
        no_content_layout.setVisibility(View.VISIBLE);
        noDataText.setText(getResources().getString(R.string.app_not_have_network));
    }

    @Override
    public void isUserRelated(boolean isRelated) {
    }

    @Override
    public void onSearchUserClicked(int position,int openId,String isLiving) {
        Router2.getInstance(this).getRouter().openUserInfo(openId, isLiving);
    }



    @Override
    public void showError(int errorType) {
        String msg = null;
        switch (errorType) {
            case ERROR_TYPE_SEARCH_FAILURE:
                msg = getResources().getString(R.string.ksyun_search_error_no_user_exist);
                break;
            default:
                break;
        }

        KsyunTopSnackBar.make(getApplicationContext(),msg,3500).show();
    }

    @Override
    public void isHavaEnoughAnchor(List<STAnchorRecommendInfo> recommendList) {
        // The "maybe enjoy" header is shown even for an empty list, but the switch from results to
        // recommendations happens only when at least one anchor arrived.
        searchMaybeEnjoyText.setVisibility(View.VISIBLE);
        mRecommendList.clear();
        mRecommendList.addAll(recommendList);
        searchRecommendAdapter.notifyDataSetChanged();
        if(recommendList.size()>0){
            mRecycleView.setVisibility(View.GONE);
            mRecommendRecycleView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Copies a search user's fields onto a RecommendInfo, renaming level to anchor level, headUrl
     * to anchor url and nickName to anchor name.
     */
    private String getRecommendInfo(STSearchUserInfo stAnchorRecommendInfo) {
        QueryRecommendListResponse.RecommendInfo recommendInfo = new QueryRecommendListResponse.RecommendInfo();
        recommendInfo.setRoomId(stAnchorRecommendInfo.getRoomId());
        recommendInfo.setAnchorLevel(stAnchorRecommendInfo.getLevel());
        recommendInfo.setAnchorSex(stAnchorRecommendInfo.getSex());
        recommendInfo.setThumbnail(stAnchorRecommendInfo.getThumbnail());
        recommendInfo.setAnchorUrl(stAnchorRecommendInfo.getHeadUrl());
        recommendInfo.setRoomUserNumber(stAnchorRecommendInfo.getRoomUserNumber());
        recommendInfo.setAnchorName(stAnchorRecommendInfo.getNickName());
        recommendInfo.setPullStreamUrl(stAnchorRecommendInfo.getPullStreamUrl());
        // The list is built with one element and serialized to a JSON array.
        recommendInfo.setAnchorOpenId(stAnchorRecommendInfo.getOpenId());
        recommendInfo.setAnchorInfo(stAnchorRecommendInfo.getAnchorInfo());
        List<QueryRecommendListResponse.RecommendInfo> recommendInfoList = new ArrayList<>();
        recommendInfoList.add(recommendInfo);
        return GsonUtil.bean2Json(recommendInfoList);
    }

    @Override
    public void onRecommendUserClicked(int position, int openId, String isLiving) {
        Router2.getInstance(this).getRouter().openUserInfo(openId, isLiving);
    }

    @Override
    public void onFollowBtnClicked(boolean isFollow, int position, STSearchUserInfo stAnchorRecommendInfo) {
        // isFollow true means the user is followed now, so the tap removes the relation; false
        // creates it.
        if(isFollow) {
            mPresenter.deleteRelation(stAnchorRecommendInfo.getOpenId(), position,MSG_DELETE_RELATION);
        } else {
            mPresenter.createRelation(stAnchorRecommendInfo.getOpenId(), position,MSG_DELETE_RELATION);
        }
    }

    @Override
    public void onLivingBtnClicked(STSearchUserInfo stAnchorRecommendInfo) {
        // Opens live play with the room id, head URL, nickname, pull-stream URL and openId of the
        // search item; the other arguments are fixed constants.
        Router2.getInstance(this).getRouter().openLivePlay(stAnchorRecommendInfo.getRoomId(), -1, -1, "", stAnchorRecommendInfo.getHeadUrl(), 0, stAnchorRecommendInfo.getNickName(), stAnchorRecommendInfo.getPullStreamUrl(), stAnchorRecommendInfo.getOpenId(), "", 0, "");
    }

    @Override
    public void onRecommendFollowBtnClicked(boolean isFollow, int position, int openId) {
        // This is the same toggle as onFollowBtnClicked but for the recommend list; position
        // indexes mRecommendList, which the success callbacks check.
        if(isFollow) {
            mPresenter.deleteRelation(openId, position,2);
        } else {
        mPresenter.createRelation(openId, position,2);
        }
    }

    @Override
    public void onRecommendLivingBtnClicked(STAnchorRecommendInfo stAnchorRecommendInfo) {
        // The recommend item supplies its image through getUrl and its stream through
        // getHdlPlayUrl, where a search item uses getHeadUrl and getPullStreamUrl.
        Router2.getInstance(this).getRouter().openLivePlay(stAnchorRecommendInfo.getRoomId(), -1, -1, "", stAnchorRecommendInfo.getUrl(), 0, stAnchorRecommendInfo.getNickName(), stAnchorRecommendInfo.getHdlPlayUrl(), stAnchorRecommendInfo.getOpenId(), "", 0, "");
    }

    /**
     * 关注事件成功
     *
     * @param position
     */
    @Override
    public void addFollowSuccess(int position) {
        // The check ignores positions past the current list, for example position 7 when only 5
        // items are loaded. After a follow succeeds the flag is 1, and cancelFollowSuccess writes
        // 2.
        if (position < mRecommendList.size()) {
            mRecommendList.get(position).setIsConcern(1);
            searchRecommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 取消关注成功
     *
     * @param position
     */
    @Override
    public void cancelFollowSuccess(int position) {
        if (position < mRecommendList.size()) {
            mRecommendList.get(position).setIsConcern(2);
            searchRecommendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoading() {

        showProgressDialog(getResources().getString(R.string.ksyun_live_topic_list_loading));
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    @Override
    public void showMessage(int type) {
        // Types with no case keep message as "", and the isEmpty check below then skips the
        // snackbar.
        String message = "";
        switch (type) {
            case MSG_DELETE_RELATION:
                message = getResources().getString(R.string.activity_search_msg_delete_relation_success);
                break;
            case MSG_DELETE_RELATION_FAILURE:
                message = getResources().getString(R.string.activity_search_msg_delete_relation_failure);
                break;
            case MSG_CREATE_RELATION:
                message = getResources().getString(R.string.activity_search_msg_create_relation_success);
                break;
            case MSG_CREATE_RELATION_FAILURE:
                message = getResources().getString(R.string.activity_search_msg_create_relation_failure);
                break;

        }
        if (!TextUtils.isEmpty(message)) {
            KsyunTopSnackBar.make(getApplicationContext(), message, 3500).show();
        }


    }

    private void showSearchCleanBtn() {
        iv_search_clear.setVisibility(View.VISIBLE);
    }

    private void hideSearchCleanBtn() {
        iv_search_clear.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the clear button while the box has any text and hides it when the box is empty.
     * INVISIBLE keeps the button's layout space.
     */
    private class SearchTextChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                showSearchCleanBtn();
            } else {
                hideSearchCleanBtn();
            }
        }
    }
}
