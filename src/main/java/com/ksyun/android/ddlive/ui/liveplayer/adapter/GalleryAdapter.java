/*
 * Binds a list of RoomUserInfo into gallery rows, each showing an avatar and a charm value, with
 * ranking badges on the first three positions. onCreateViewHolder inflates a row and looks up its
 * two views, and onBindViewHolder fills them and, when a listener is set, wires click and
 * long-click on the avatar. releaseContext drops the inflater and context, so it belongs at the
 * end of the adapter's use.
 */
package com.ksyun.android.ddlive.ui.liveplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.response.RoomUserInfo;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.utils.NumberUtil;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    /**
     * The caller's list itself is stored, so getItemCount follows that list's current size.
     */
    private List<RoomUserInfo> mData;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public GalleryAdapter(Context context, List<RoomUserInfo> data) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView mImg;
        TextView mLive_item_charmValue;

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // With an empty URL an empty string is passed instead, so the default avatar given for
        // both drawable arguments is what shows.
        if (!TextUtils.isEmpty(mData.get(i).getUrl())) {
            ImageLoader.displayImageWithPlaceholder(viewHolder.mImg, mData.get(i).getUrl(), context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        } else {
            ImageLoader.displayImageWithPlaceholder(viewHolder.mImg, "", context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        }

        RoomUserInfo roomUserInfo = mData.get(i);
        // Every branch sets a background because rows are recycled: without the else, a row reused
        // at position 5 would keep a top-three badge.
        if (i == 0) {
            viewHolder.mLive_item_charmValue.setBackgroundResource(R.mipmap.ksyun_ranking_1);
        } else if (i == 1) {
            viewHolder.mLive_item_charmValue.setBackgroundResource(R.mipmap.ksyun_ranking_2);
        } else if (i == 2) {
            viewHolder.mLive_item_charmValue.setBackgroundResource(R.mipmap.ksyun_ranking_3);
        } else {
            viewHolder.mLive_item_charmValue.setBackgroundResource(R.mipmap.ksyun_ranking_empty);
        }
        viewHolder.mLive_item_charmValue.setText(NumberUtil.changeNumberToWan(roomUserInfo.getCharmValue()));
        // Rows bound while no listener is set get no click handlers until they are bound again, so
        // set the listener before the list first binds.
        if (onItemClickListener == null) {
            return;
        }

        viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so the most recently set listener receives the
                // event, and clearing it makes clicks do nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(viewHolder.itemView, i);
                }

            }
        });

        viewHolder.mImg.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onLongItemCLick(viewHolder.itemView, i);
                }
                //返回false，则还会执行单击事件
                return false;
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false so the row gets the parent's layout params while
        // RecyclerView attaches it itself.
        View view = mInflater.inflate(R.layout.ksyun_activity_index_gallery_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The holder's fields are filled here because the ViewHolder constructor does not look
        // them up.
        viewHolder.mImg = (SimpleDraweeView) view.findViewById(R.id.id_index_gallery_item_image);
        viewHolder.mLive_item_charmValue = (TextView) view.findViewById(R.id.live_item_charmValue);
        return viewHolder;
    }

    /**
     * 释放context的方法
     */
    public void releaseContext() {
        // After this, onCreateViewHolder and onBindViewHolder have no inflater or context to use,
        // so call it only when no more rows will be created or bound.
        mInflater = null;
        context = null;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongItemCLick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
