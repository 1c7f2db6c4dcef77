/*
 * Shows recharge price options as rows, each holding a diamond amount and a price button. A tap on
 * the button is reported, with the row position and its price entry, to the registered
 * ListClickListener. The price list is held by reference, and a null list yields no rows.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.response.GetRechargeInfoResponse;
import com.ksyun.android.ddlive.log.KsyLog;

import java.util.List;

public class RechargePriceAdapter extends RecyclerView.Adapter<RechargePriceAdapter.ViewHolder> {
    private Context mContext;
    private List<GetRechargeInfoResponse.PriceListBean> listItems;
    private LayoutInflater inflater;
    private ListClickListener mListener;

    public RechargePriceAdapter(Context context, List<GetRechargeInfoResponse.PriceListBean> listItems) {
        mContext = context;
        this.listItems = listItems;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached for it.
        return listItems == null ? 0 : listItems.size();
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //绑定数据
        final GetRechargeInfoResponse.PriceListBean itemInfo = listItems.get(position);
        //交错背景颜色
        if (position % 2 == 0) {
            // Even positions (0, 2, 4) get the white background and odd ones the global
            // background; both branches set a color, so a recycled row never keeps the other
            // shade.
            holder.mContent.setBackgroundResource(R.color.live_white);
        } else {
            holder.mContent.setBackgroundResource(R.color.global_background);
        }
        // For a null entry nothing is written to the row and only an error is logged.
        if (itemInfo != null) {
            holder.mTv_DiamondAmount.setText(String.valueOf(itemInfo.getDiamondAmount()));
            // The price text is the yuan amount followed by the localized yuan string; for
            // example, a price of 6 shows as 6 and then that string.
            holder.mBtn_DiamondPrice.setText(itemInfo.getPriceInYuan() + mContext.getString(R.string.yuan));
        } else {
            KsyLog.e("111 itemInfo == null ");
        }
        holder.mBtn_DiamondPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when no listener is set or the entry is null; otherwise the
                // position and entry captured at bind time are reported.
                if (mListener != null) {
                    //点击回调
                    if (itemInfo != null) {
                        mListener.onListClick(position, itemInfo);
                    } else {
                        KsyLog.e("222  itemInfo  == null");
                    }
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the item's own layout
        // params and leaves attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_recharge_price_adapter_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public android.widget.LinearLayout mContent;
        public TextView mTv_DiamondAmount;
        public android.widget.Button mBtn_DiamondPrice;

        /**
         * Each child view is resolved once here so that binds can reuse the references.
         */
        public ViewHolder(View view) {
            super(view);
            mContent = (android.widget.LinearLayout) view.findViewById(R.id.content);
            mTv_DiamondAmount = (TextView) view.findViewById(R.id.tv_DiamondAmount);
            mBtn_DiamondPrice = (android.widget.Button) view.findViewById(R.id.btn_DiamondPrice);

        }
    }

    public void setListClickListener(ListClickListener listener) {
        mListener = listener;
    }

    /**
     * 这里是点击回调
     */
    public interface ListClickListener {
        void onListClick(int position, GetRechargeInfoResponse.PriceListBean itemInfo);
    }


}
