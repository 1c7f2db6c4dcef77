/*
 * Lists VIP goods packages in a RecyclerView and passes row taps to a single listener.
 * onCreateViewHolder inflates a row and caches its views in the holder, and onBindViewHolder fills
 * the name, the diamond price and an optional note. It also attaches a click handler that passes
 * the bound position and item to the listener. setListClickListener must be called before any row
 * is tapped, because the handler calls the listener directly.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.response.VipGoodsInfo;
import com.ksyun.android.ddlive.ui.mainpage.presenter.LiveMainPresenter;

import java.util.List;

/**
 * 贵宾卡列表推荐项目
 */

public class VipGoodsListAdapter extends RecyclerView.Adapter {
    private List<VipGoodsInfo> vipInfoList;
    private Context mContext;
    private LiveMainPresenter mPresenter;

    public VipGoodsListAdapter(List<VipGoodsInfo> marketItemList, LiveMainPresenter presenter, Context context){
        this.vipInfoList = marketItemList;
        this.mPresenter = presenter;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return vipInfoList == null ? 0 : vipInfoList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        VipGoodlViewHolder hold = (VipGoodlViewHolder) holder;
        final VipGoodsInfo vipGoodsInfo = vipInfoList.get(position);
        // A null entry skips the text updates, so a recycled holder keeps the text of the row it
        // showed before.
        if (vipGoodsInfo != null) {
            hold.goodsName.setText(vipGoodsInfo.getVipGoodsName() + ", ");
            hold.goodsDemonds.setText(vipGoodsInfo.getDiamonds() + "钻");
            if (!TextUtils.isEmpty(vipGoodsInfo.getAdvertise())) {
                // The note is wrapped in parentheses, so "X" becomes "(X)". The else branch clears
                // the note so that a recycled row does not keep an old one.
                hold.goodsNotes.setText("(" + vipGoodsInfo.getAdvertise() + ")");
            } else {
                hold.goodsNotes.setText("");
            }
        }
        // The handler is replaced on every bind. It captures this bind's position and item, not
        // the holder's current position.
        hold.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClicked(position, vipGoodsInfo);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_vipgoods_list_adapter_item, parent, false);
        return new VipGoodlViewHolder(v);
    }


    /**
     * Caches the row's text views and its clickable container, so binding needs no view lookups.
     */
    public static class VipGoodlViewHolder extends RecyclerView.ViewHolder {
        private TextView goodsName;
        private TextView goodsDemonds;
        private TextView goodsNotes;
        private LinearLayout container;

        public VipGoodlViewHolder(View itemView) {
            super(itemView);
            goodsName = (TextView) itemView.findViewById(R.id.goods_time);
            goodsDemonds = (TextView) itemView.findViewById(R.id.goods_demonds);
            goodsNotes = (TextView) itemView.findViewById(R.id.goods_notes);
            container = (LinearLayout) itemView.findViewById(R.id.goods_container_ll);
        }
    }

    public void setListClickListener(ListClickListener listener){
        mListener = listener;
    }

    public interface ListClickListener {
        void onClicked(int position, VipGoodsInfo vipGoodsInfo);
    }
    private ListClickListener mListener;
}
