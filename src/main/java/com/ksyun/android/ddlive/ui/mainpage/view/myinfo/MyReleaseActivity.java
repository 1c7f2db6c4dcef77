/*
 * Shows a list of MyReleaseInfo replays in a vertical RecyclerView. The list is loaded through
 * MyReleasePresenter in onCreate, and results come back through the MyReleaseContract.View
 * callbacks implemented here. mList is shared with ReleaseListAdapter, so every callback edits
 * that list in place and then notifies the adapter. Tapping a row opens playback with the current
 * user's profile plus the row's stream fields. Removing a row asks for confirmation, shows a
 * progress dialog and has the presenter delete it; removeReplay then drops the row and switches to
 * the empty view once none remain.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.bean.business.MyReleaseInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.ui.mainpage.contract.MyReleaseContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.MyReleasePresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter.ReleaseListAdapter;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyReleaseActivity extends BaseNetActivity implements MyReleaseContract.View{

    /**
     * Created once in initRecyclerView and afterwards only changed in place with clear, addAll and
     * remove; the positions reported by the adapter callbacks index into it.
     */
    private List<MyReleaseInfo> mList;
    private ReleaseListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private MyReleasePresenter mPresenter;
    private RelativeLayout mRl_no_data;
    private TextView tv_prompt;
    private Button btn_go_live;
    /**
     * Read from the UI module config at the end of onCreate; showEmpty sets one empty-state image
     * for 0, another for 1, and leaves the image unchanged for any other value.
     */
    private int moduleType;
    private ImageView emptyImage;

    private void initMvp() {
        // Must run before onCreate calls getReplayList on the presenter.
        mPresenter = new MyReleasePresenter(this, this);
    }
    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        mList = new ArrayList<>();

        mAdapter = new ReleaseListAdapter(this, mList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Tells RecyclerView that its own size does not depend on adapter contents, so item
        // changes do not force a relayout of the RecyclerView itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);

        // Only the dialog's confirm action starts the delete; cancelling leaves the list and the
        // server untouched.
        mAdapter.setOnRemoveReleaseListener(new ReleaseListAdapter.OnRemoveReleaseListener() {
            @Override
            public void onRemove(final int position) {
                DialogUtil instants = DialogUtil.getInstants(MyReleaseActivity.this);
                instants.CreateDialog(MyReleaseActivity.this.getResources().getString(R.string.activity_my_manager_dialog_title),
                        MyReleaseActivity.this.getResources().getString(R.string.my_release_activity_dialog_message),
                        MyReleaseActivity.this.getResources().getString(R.string.cancel),
                        MyReleaseActivity.this.getResources().getString(R.string.confirm), new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {
                        MyReleaseActivity.this.showProgressDialog(MyReleaseActivity.this.getResources()
                                .getString(R.string.activity_my_release_remove_loading));
                        // The progress dialog stays up until removeReplay or hideProgreDialog
                        // closes it. For example, confirming on row 2 sends removeReplay(2, liveId
                        // of mList[2]).
                        mPresenter.removeReplay(position, mList.get(position).getLiveId());
                    }
                },false);
            }
        });

        mAdapter.setOnJumpReplayLisener(new ReleaseListAdapter.OnJumpReplayListener() {

            @Override
            public void onJumpReplay(int position) {
                MyReleaseInfo releaseInfo = mList.get(position);
                // Anchor room id, level, sex, avatar and name come from the current user, while
                // viewer count, m3u8 URL, open id and live id come from the tapped item; the last
                // argument is an empty string.
                Router2.getInstance(MyReleaseActivity.this).getRouter().openPlayBack(UserInfoManager.getUserInfo().getAnchorRoomId(),
                        UserInfoManager.getUserInfo().getLevel(),
                        UserInfoManager.getUserInfo().getUserSex(),
                        UserInfoManager.getUserInfo().getAvatarUrl(),
                        releaseInfo.getViewerNum(),
                        UserInfoManager.getUserInfo().getUserName(),
                        releaseInfo.getM3u8Url(),
                        releaseInfo.getOpenId(),
                        releaseInfo.getLiveId(),"");
            }
        });
    }

    /**
     * 初始化toolbar
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView titleText = (TextView)findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.my_release_activity_title));
        ImageButton backButton = (ImageButton)findViewById(R.id.ib_back_btn);
        Utils.modifyToolbarWithImageStyle(toolbar, titleText, backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyReleaseActivity.this.finish();
            }
        });
    }

    /**
     * 初始化View
     */
    private void setUpViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        btn_go_live = (Button) findViewById(R.id.btn_go_live);

        // The go-live button in the empty view does not navigate itself; it posts
        // EventQueryAuditState on the default EventBus and leaves the next step to its
        // subscribers.
        btn_go_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new KsyunEventBus.EventQueryAuditState());
            }
        });

        emptyImage = (ImageView)findViewById(R.id.iv_no_data_bg);
    }

    /**
     * 隐藏进度条
     */
    @Override
    public void hideProgreDialog() {
        // Lets the presenter close the progress dialog through the view interface by delegating to
        // the base class.
        super.hideProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_my_release);
        initMvp();
        initToolbar();
        setUpViews();
        initRecyclerView();

        // Starts loading; results arrive through setDataToRecyclerView or showEmpty.
        mPresenter.getReplayList();
        moduleType = KsyunUIModule.getInstance().getUIModuleConfig().getModuleType();
    }

    /**
     * Left empty, so connectivity changes do not alter this screen.
     */
    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    public void removeReplay(int position) {
        // Rows after the removed one shift down by one; for example, removing index 1 from three
        // items leaves two, and the old index 2 becomes 1. notifyDataSetChanged rebinds every row
        // so the adapter positions match again.
        mList.remove(position);
        mAdapter.notifyDataSetChanged();
        if (mList.size() == 0){
            showEmpty();
        }
        // Closes the dialog opened in the remove confirmation, then reports success.
        hideProgressDialog();
        showInfo(MyReleaseActivity.this.getResources().getString(R.string.my_release_activity_delete_success));
    }

    @Override
    public void setDataToRecyclerView(List<MyReleaseInfo> replayInfos) {
        // Switches from the empty layout back to the list and prompt. An empty replayInfos here
        // gives an empty RecyclerView, not the empty layout.
        mRl_no_data.setVisibility(View.GONE);
        tv_prompt.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mList.clear();
        mList.addAll(replayInfos);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
        // Hides the list and prompt, then shows the no-data layout.
        mRecyclerView.setVisibility(View.GONE);
        tv_prompt.setVisibility(View.GONE);
        mRl_no_data.setVisibility(View.VISIBLE);
        if (moduleType == 0){
            emptyImage.setBackgroundResource(R.mipmap.ksyun_empty_view_icon);
        } else if (moduleType == 1){
            emptyImage.setBackgroundResource(R.mipmap.m_1_icon_no_data);
        }
    }

    @Override
    public void showInfo(String msg) {
        // Shown for 1500 ms using the application context.
        KsyunTopSnackBar.make(getApplicationContext(),msg,1500).show();
    }
}
