/*
 * Shows a full-screen popup listing VIP goods packages in a vertical RecyclerView with dividers.
 * Tapping a row asks the presenter to buy that package's goods id and then closes the popup. The
 * constructor inflates the content, sets the window's size, focus, outside-touch setting,
 * animation and background, and wires the cancel button. It then calls initRecyclerView, which
 * builds the adapter and registers the popup as the adapter's click listener. A static accessor
 * shares a single instance across callers.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.response.VipGoodsInfo;
import com.ksyun.android.ddlive.ui.mainpage.presenter.LiveMainPresenter;
import com.ksyun.android.ddlive.ui.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

/**
 *  贵宾卡套餐popup
 */

public class VipGoodsListPopup  extends PopupWindow implements VipGoodsListAdapter.ListClickListener {

    private final View mPopView;
    private Context mContext;
    private TextView listTitle;
    private RecyclerView mRecyclerView;
    private LiveMainPresenter mPresenter;
    private List<VipGoodsInfo> vipInfoList;
    private static VipGoodsListPopup singletonCharPopWind;
    private LinearLayoutManager layoutManager;
    private VipGoodsListAdapter vipGoodsListAdapter;

    /**
     * There is one instance, held in a static field. It is rebuilt from the arguments when the
     * context or presenter changes; otherwise later calls return the popup with its original list.
     */
    public static VipGoodsListPopup getSingletonGoodsPopWind(List<VipGoodsInfo> vipInfoList, LiveMainPresenter presenter, Context context){
        // The checks use reference comparison, so a different presenter or context object forces a
        // rebuild even if it is equal. The list argument is ignored whenever the existing instance
        // is reused.
        if (singletonCharPopWind == null || singletonCharPopWind.mContext != context
                || singletonCharPopWind.mPresenter != presenter){
            singletonCharPopWind = new VipGoodsListPopup(vipInfoList, presenter, context);
        }
        return singletonCharPopWind;
    }

    public VipGoodsListPopup(List<VipGoodsInfo> list,LiveMainPresenter presenter, Context context) {
        super();
        this.vipInfoList = list;
        this.mPresenter = presenter;
        mContext = context;
        // The content is inflated without a parent. Its size comes from the MATCH_PARENT width and
        // height set on the window below.
        mPopView = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ksyun_popup_vip_goodslist, null);
        setContentView(mPopView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Making the window focusable and touchable outside lets a touch outside the content
        // dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        setBackgroundDrawable(new ColorDrawable(-1473039565));
        mRecyclerView= (RecyclerView) mPopView.findViewById(R.id.mRecycleView);
        TextView gardenButton = (TextView) mPopView.findViewById(R.id.cancel_button);
        gardenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipGoodsListPopup.this.dismiss();
            }
        });
        // This must run after mRecyclerView is found above, because it configures that view.
        initRecyclerView();
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //解决分割线
        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .color(mContext.getResources().getColor(R.color.chat_message_date_text))
                .margin(0, 0).build();
        mRecyclerView.addItemDecoration(itemDecoration);
        // The list's contents do not change the RecyclerView's size, which fills the popup.
        mRecyclerView.setHasFixedSize(true);
        vipGoodsListAdapter = new VipGoodsListAdapter(vipInfoList, mPresenter, mContext);
        mRecyclerView.setAdapter(vipGoodsListAdapter);
        // The listener is attached right after the adapter is created, before any row can be
        // tapped.
        vipGoodsListAdapter.setListClickListener(this);
    }

    @Override
    public void onClicked(int position, VipGoodsInfo vipGoodsInfo) {
        // The purchase request is made with the tapped package's id before the popup closes.
        mPresenter.buyVip(vipGoodsInfo.getVipGoodsId());
        dismiss();
    }
}
