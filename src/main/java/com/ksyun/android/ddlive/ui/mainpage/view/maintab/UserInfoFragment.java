/*
 * Shows a paged list of relation users for one tab and anchor, loaded through
 * UserInfoFragmentPresenter. onCreate reads the "tab" and "AnchorOpenId" arguments.
 * onActivityCreated then builds the list, adapter and presenter and requests the first page; a
 * scroll listener asks for more while isLoadingMore is true. The presenter pushes results back
 * through setRecyclerViewData and setIsLoadingMore, and each delivered page's size goes to an
 * optional UserInfoUpdateListener. Follow-button taps from the adapter become create or delete
 * relation calls.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.fragment.BaseNetFragment;
import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.protocol.apiImp.RelationApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.UserInfoFragmentContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.UserInfoFragmentPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.UserInfoAdapter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.UserInfoNewAdapter;
import com.ksyun.android.ddlive.ui.widget.KsySwipeRefreshLayout;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class UserInfoFragment extends BaseNetFragment implements UserInfoFragmentContract.View, UserInfoAdapter.ListClickListener {
    private UserInfoFragmentPresenter mUserInfoFragmentPresenter;
    private static final String TAG = UserInfoFragment.class.getSimpleName();
    private Context mContext;
    private KsySwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRecycleView;
    private List<RelationLisResponse.AnchorRelationUserInfo> mList;
    private UserInfoNewAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Is -1 when the fragment was created without arguments.
     */
    private int tab;
    /**
     * Starts true so the first downward scroll to the end can request a page before the presenter
     * has reported anything.
     */
    private boolean isLoadingMore = true;
    private int anchorOpenId;//外部调用传过来的参数
    private UserInfoUpdateListener mUpdateListener;
    private LinearLayout empty_view;

    /**
     * Receives the tab index and the size of each page delivered to setRecyclerViewData.
     */
    public interface UserInfoUpdateListener {
        void onUserRelationNumberChange(int tab, int number);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        tab = bundle != null ? bundle.getInt("tab") : -1;
        // Defaults to 0 when there are no arguments.
        anchorOpenId = bundle != null ? bundle.getInt("AnchorOpenId") : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ksyun_fragment_user_info, container, false);
        mRecycleView = (RecyclerView) view.findViewById(R.id.mRecycleView);
        mSwipeRefresh = (KsySwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        empty_view = (LinearLayout) view.findViewById(R.id.empty_view);

        // Swipe-to-refresh is disabled. The layout only serves as a loading spinner through
        // showLoading and hideLoading.
        mSwipeRefresh.setEnabled(false);
        return view;
    }


    public void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        mRecycleView.setHasFixedSize(true);
        // The adapter keeps the same mList reference, so setRecyclerViewData edits this list in
        // place and then notifies.
        mAdapter = new UserInfoNewAdapter(mList, mContext);
        mRecycleView.setAdapter(mAdapter);

        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The + 1 turns a 0-based index into a count. For example, with 10 items and index
                // 9 visible, 10 >= 10 triggers loading, but only when scrolling down (dy > 0).
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition() + 1;
                if (lastVisibleItemPosition >= layoutManager.getItemCount() && dy > 0 && isLoadingMore) {
                    //当前列表最后一项可见并且还在请求数据时才加载。需要设置isLoadingMore
                    mUserInfoFragmentPresenter.getListData(true);
                }
            }
        });
        mAdapter.setOnAvatarClickListener(new UserInfoNewAdapter.AvatarClickListener() {
            @Override
            public void onClick(int openId) {
                Router2.getInstance(getActivity()).getRouter().openUserInfo(openId, "");
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        // mList must exist before initRecyclerView, which hands it to the adapter.
        mList = new ArrayList<>();
        initRecyclerView();
        RelationApi pagerAPI = new RelationApi();
        mUserInfoFragmentPresenter = new UserInfoFragmentPresenter(pagerAPI, this, mContext);
        // setData must come before getListData so the first request uses this tab and anchor.
        mUserInfoFragmentPresenter.setData(tab, anchorOpenId);
        mUserInfoFragmentPresenter.getListData(false);
    }

    @Override
    public void setRecyclerViewData(List<RelationLisResponse.AnchorRelationUserInfo> list, boolean isLoadingMore) {
        // A false flag means a fresh first page, which replaces the list. A true flag appends.
        if (!isLoadingMore) {
            mList.clear();
        }
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
        if(mUpdateListener != null) {
            LogUtil.d(TAG, tab + "< >" + list.size());
            // Reports only this page's size, not the list total. For example, 20 rows plus a
            // 10-row page reports 10.
            mUpdateListener.onUserRelationNumberChange(tab, list.size());
        }


    }

    @Override
    public void setIsLoadingMore(boolean isLoadingMore) {
        this.isLoadingMore = isLoadingMore;
    }

    @Override
    public void emptyView() {
        empty_view.setVisibility(View.VISIBLE);
        mRecycleView.setVisibility(View.GONE);
    }

    @Override
    public void showRecyclerView() {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    public void showLoading() {
        mSwipeRefresh.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void showToast(String msg) {
        // Shows the message for 3500 ms through the application context, so it does not depend on
        // this fragment's activity.
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, msg, 3500).show();
    }

    @Override
    public void onFollowBtnClicked(int position, boolean isCancel, RelationLisResponse.AnchorRelationUserInfo item) {
        // isCancel true means the user is unfollowing, so the relation is deleted. Otherwise one
        // is created for the item's open id.
        if (isCancel) {//调取取消关注接口
            mUserInfoFragmentPresenter.deleteRelation(item.getOpenId());
        } else {//调取关注接口
            mUserInfoFragmentPresenter.createRelation(item.getOpenId());
        }
    }


    /**
     * 刷新魅力值、关注、粉丝数据
     *
     * @param userInfoType 变长参数， 0-魅力值 1-关注 2-粉丝
     */
    public void refreshFansData(int... userInfoType) {
        // Does nothing before onActivityCreated has created the presenter. Unknown codes are
        // skipped, and a repeated code triggers its request again.
        if (mUserInfoFragmentPresenter != null) {
            for (int i = 0; i < userInfoType.length; i++) {
                switch (userInfoType[i]) {
                    case 0:
                        mUserInfoFragmentPresenter.getCharmValueData();
                        break;
                    case 1:
                        mUserInfoFragmentPresenter.getFollowData();
                        break;
                    case 2:
                        mUserInfoFragmentPresenter.getFansData();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }


    /**
     * Can be set at any time. Pages delivered before it is set are not reported.
     */
    public void setUserInfoUpdateListener(UserInfoUpdateListener userInfoUpdateListener) {

        this.mUpdateListener = userInfoUpdateListener;
    }
}
