/*
 * Shows a list of URL strings in a RecyclerView, one text line per item. Tapping the text reports
 * the item's position and URL to a listener set through setOnItemClickListener.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;

import java.util.List;

public class MyShopsUrlAdapter extends RecyclerView.Adapter<MyShopsUrlAdapter.ViewHolder>{
    private final Context mContext;
    private final List<String> listItems;
    private LayoutInflater inflater;

    private MyItemClickListener mItemClickListener;

    public MyShopsUrlAdapter(Context context, List<String> items) {
        this.mContext = context;
        this.listItems = items;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return listItems==null?0:listItems.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {
        // A null or empty URL still clears the text, so a recycled row never shows the previous
        // URL.
        final  String url = listItems.get(position);
        if(!TextUtils.isEmpty(url)){
            holder.mtv_url.setText(url);
        } else {
            holder.mtv_url.setText("");
        }

        // The listener is looked up at click time, while position and url are fixed when the row
        // is bound.
        holder.mtv_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemClickListener != null){
                    mItemClickListener.onItemClick(position, url);
                }
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ksyun_myshopsurl_list_item, viewGroup, false);

        return new ViewHolder(view);
    }

    /**
     * Caches the single text view of each row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mtv_url;

        public ViewHolder(View itemView) {
            super(itemView);
            mtv_url = (TextView) itemView.findViewById(R.id.tv_myshopsurl);

        }
    }

    // 点击item的监听
    public interface MyItemClickListener {
        void onItemClick(int position, String url);
    }

    /**
     * Passing null stops clicks from being reported.
     */
    public void setOnItemClickListener(MyItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }


}
