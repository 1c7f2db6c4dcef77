/*
 * Shows the current user's room managers, lets the user remove one after confirming in a dialog,
 * and switches to an empty panel or a no-network panel when needed. onCreate wires the screen in a
 * fixed order: the toolbar (which also reads moduleType), then the header and empty-state views,
 * then the RecyclerView and its adapter over managerInfoList, and finally the presenter. The
 * presenter then drives the screen through the contract callbacks setRecyclerView, removeItem,
 * emptyView, showNoNetworkView and showDeleteResult. The list handed to the adapter is cleared,
 * refilled and shrunk in place, never reassigned, and each change is followed by
 * notifyDataSetChanged.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.bean.business.RoomManagerInfo;
import com.ksyun.android.ddlive.ui.mainpage.contract.MyManagerContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.MyManagerPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter.ManagerListAdapter;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的管理
 */
public class MyManagerActivity extends BaseNetActivity implements MyManagerContract.View {

    /**
     * Created in initPresenter; the removal dialog's callback also calls removeManager on it.
     */
    private MyManagerPresenter mPresenter;

    /**
     * Image in the no-manager panel; emptyView picks its drawable from moduleType.
     */
    private ImageView emptyImage;
    private ImageView emptyNoNetImage;

    // 总的管理员
    private TextView tv_managerNum;
    /**
     * Header row that holds the manager count; showNoNetworkView hides it with INVISIBLE, so it
     * keeps its space in the layout.
     */
    private LinearLayout mLl_headline;

    private LinearLayout mLl_no_manager;
    private LinearLayout mLl_no_net;
    private RecyclerView mRecyclerView;
    /**
     * Created once in initRecyclerView and given to the adapter; afterwards it is only cleared,
     * refilled or shrunk.
     */
    private List<RoomManagerInfo> managerInfoList;
    private ManagerListAdapter mAdapter;

    /**
     * UI style read in initToolbar. Values 0 and 1 each pick an empty-state image; any other value
     * leaves the layout's own background on both images.
     */
    private int moduleType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every init helper below looks up its views by id.
        setContentView(R.layout.ksyun_activity_my_manager);
        initToolbar();
        setUpViews();
        initRecyclerView();
        // The presenter is created last, so every view field that the contract callbacks use
        // already exists when it starts work.
        initPresenter();
    }

    private void initPresenter() {
        mPresenter = new MyManagerPresenter(this,this);
        mPresenter.ifNetWorkAvailable();
    }

    private void initRecyclerView(){
        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        // Tells RecyclerView that adapter changes do not change its own size.
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManager);

        // set animator
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        managerInfoList = new ArrayList<>();
        mAdapter = new ManagerListAdapter(this,managerInfoList);
        mRecyclerView.setAdapter(mAdapter);
        // Removal is never immediate: the tapped row's position and item are captured as finals
        // and handed to the presenter only from the dialog's DialogClick callback.
        mAdapter.setOnRemoveListener(new ManagerListAdapter.OnRemoveListener() {
            @Override
            public void onRemove(final int position, final RoomManagerInfo info) {
                DialogUtil.getInstants(MyManagerActivity.this).CreateDialog(MyManagerActivity.this.getResources().getString(R.string.activity_my_manager_dialog_title), MyManagerActivity.this.getString(R.string.activity_my_manager_dialog_content), MyManagerActivity.this.getString(R.string.cancel), MyManagerActivity.this.getString(R.string.activity_my_manager_action_remove), new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {
                        // Nothing is removed locally here; the list shrinks only when removeItem
                        // is called.
                        mPresenter.removeManager(position, info);
                    }
                },false);

            }
        });
    }

    private void initToolbar(){
        Toolbar toolbar =(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageButton mBackButton = (ImageButton)findViewById(R.id.ib_back_btn);
        TextView title = (TextView)findViewById(R.id.tv_title);
        title.setText(MyManagerActivity.this.getResources().getString(R.string.activity_my_manager_title));
        Utils.modifyToolbarWithImageStyle(toolbar,title,mBackButton);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read during onCreate, so moduleType is set before emptyView or showNoNetworkView can use
        // it.
        moduleType = KsyunUIModule.getInstance().getUIModuleConfig().getModuleType();
    }

    private void setUpViews() {
        mLl_headline = (LinearLayout)findViewById(R.id.head_layout);
        tv_managerNum = (TextView)findViewById(R.id.tv_manager_num);
        mLl_no_manager = (LinearLayout)findViewById(R.id.ll_no_manager);
        mLl_no_net = (LinearLayout) findViewById(R.id.ll_no_net_in_manager);
        emptyImage = (ImageView)findViewById(R.id.iv_no_data_bg);
        emptyNoNetImage = (ImageView)findViewById(R.id.empty_no_net);
    }


    @Override
    public void emptyView() {
        mRecyclerView.setVisibility(View.GONE);
        // The count uses the same format string as setRecyclerView and removeItem, filled with 0.
        tv_managerNum.setText(String.format(getResources().getString(R.string.activity_my_manager_num_format), 0));
        mLl_no_manager.setVisibility(View.VISIBLE);
        // Only module types 0 and 1 have an image; other types keep whatever the layout set.
        if(moduleType == 0){
            emptyImage.setBackgroundResource(R.mipmap.ksyun_empty_view_icon);
        }else if(moduleType == 1){
            emptyImage.setBackgroundResource(R.mipmap.m_1_icon_no_data);
        }
    }

    @Override
    public void removeItem(int position) {
        // position must be a valid index into managerInfoList, or List.remove(int) throws
        // IndexOutOfBoundsException.
        managerInfoList.remove(position);
        mAdapter.notifyDataSetChanged();
        // The count comes from the list after removal; for example, 3 managers become 2, and the
        // header shows 2.
        tv_managerNum.setText(String.format(getResources().getString(R.string.activity_my_manager_num_format), managerInfoList.size()));
        // Removing the last manager (size 1 to 0) switches to the empty panel, which writes the
        // count as 0 again.
        if(managerInfoList.size() == 0){
            emptyView();
        }
    }

    @Override
    public void setRecyclerView(List<RoomManagerInfo> roomManagerInfo) {
            // Clearing and refilling in place keeps the list object the adapter was built with;
            // the count then uses the incoming size, which equals the list size after addAll.
            managerInfoList.clear();
            managerInfoList.addAll(roomManagerInfo);
            mAdapter.notifyDataSetChanged();
            tv_managerNum.setText(String.format(getResources().getString(R.string.activity_my_manager_num_format), roomManagerInfo.size()));
    }

    @Override
    public void showDeleteResult(boolean isSuccess) {
        // Only user feedback; the list itself changes only through removeItem.
        if(isSuccess){
            showSnackBar(MyManagerActivity.this.getResources().getString(R.string.remove_manager_success),false);
        }else {
            showSnackBar(MyManagerActivity.this.getResources().getString(R.string.remove_manager_failed),false);
        }
    }

    @Override
    public void showNoNetworkView() {
            // The list is GONE and the header INVISIBLE, so only the no-network panel shows
            // content.
            mRecyclerView.setVisibility(View.GONE);
            mLl_headline.setVisibility(View.INVISIBLE);
            mLl_no_net.setVisibility(View.VISIBLE);
        if(moduleType == 0){
            emptyNoNetImage.setBackgroundResource(R.mipmap.ksyun_empty_view_icon);
        }else if(moduleType == 1){
            emptyNoNetImage.setBackgroundResource(R.mipmap.m_1_icon_no_data);
        }
    }

    /**
     * Both BaseNetActivity connectivity hooks are empty, so connection changes after start do not
     * change this screen.
     */
    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }
}
