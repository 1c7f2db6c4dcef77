/*
 * Binds a list of MyReleaseInfo replay records to rows that show a thumbnail background loaded
 * with Picasso, an avatar loaded through ImageLoader, a name, a position line and a viewer count.
 * The caller's list is stored as given and read at each bind, so the rows show whatever the list
 * holds when RecyclerView asks for them. Row taps are passed on as the bound position to an
 * optional OnClickReplayItemListener set through setOnClickReplayItemListener.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.MyReleaseInfo;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc: 回播列表Adapter
 * @Package: com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter
 * @ClassName: ReplayListAdapter
 */

public class ReplayListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<MyReleaseInfo> mList;
    private List<Drawable> mOverlays;
    private static final float IMAGE_RADIUS = 20;
    /**
     * Null until setOnClickReplayItemListener is called; taps on rows are ignored while it is
     * null.
     */
    private OnClickReplayItemListener mListener;

    /**
     * The list must not be null, because getItemCount calls size on it directly.
     */
    public ReplayListAdapter(Context context, List<MyReleaseInfo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ReplayViewHolder replayViewHolder = (ReplayViewHolder) holder;
        MyReleaseInfo releaseInfo = mList.get(position);
        // TextUtils.isEmpty is true for both null and "", so either falls back to the default
        // background; loading an image in both branches keeps a recycled row from showing the
        // previous record's picture.
        if (!TextUtils.isEmpty(releaseInfo.getThumbnail())) {

            Picasso.with(mContext)
                    .load(releaseInfo.getThumbnail())
                    .into(replayViewHolder.iv_bg);

        } else {
            Picasso.with(mContext)
                    .load(R.mipmap.ksyun_small_head_default_bg_icon)
                    .into(replayViewHolder.iv_bg);

        }

        // A null or empty head URL is replaced by "", and both branches pass the same default
        // avatar as the two fallback drawables.
        if (!TextUtils.isEmpty(releaseInfo.getHeadUrl())) {
            ImageLoader.display(replayViewHolder.iv_photo, releaseInfo.getHeadUrl(), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        } else {
            ImageLoader.display(replayViewHolder.iv_photo, "", mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        }

        // The name is set only when it is non-empty. Otherwise the view is cleared.
        if (!TextUtils.isEmpty(releaseInfo.getNickName())) {
            replayViewHolder.tv_name.setText(releaseInfo.getNickName());
        } else {
            replayViewHolder.tv_name.setText("");
        }

        // Cleared when empty so a reused row does not keep the previous record's text.
        if (!TextUtils.isEmpty(releaseInfo.getAnchorPos())) {
            replayViewHolder.tv_posiiton.setText(releaseInfo.getAnchorPos());
        } else {
            replayViewHolder.tv_posiiton.setText("");
        }

        // Appending "" turns the count into a String, so setText receives text rather than a
        // number that could be read as a resource id.
        replayViewHolder.tv_watcher_num.setText(releaseInfo.getViewerNum() + "");

        // A new listener is attached on every bind and captures the position it was bound at, so a
        // tap reports that index even if items have shifted since.
        replayViewHolder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.replayItemOnClick(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the parent's layout params apply
        // while RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_fragment_replay_list_iterm, parent, false);
        mOverlays = new ArrayList();
        mOverlays.add(mContext.getResources().getDrawable(R.mipmap.ksyun_shadow_all));
        return new ReplayViewHolder(v);
    }

    public class ReplayViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_posiiton;
        ImageView iv_bg;
        SimpleDraweeView iv_photo;
        TextView tv_watcher_num;
        View parentView;

        public ReplayViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_posiiton = (TextView) itemView.findViewById(R.id.tv_position);
            iv_bg = (ImageView) itemView.findViewById(R.id.iv_bg);
            iv_photo = (SimpleDraweeView) itemView.findViewById(R.id.iv_photo);
            tv_watcher_num = (TextView) itemView.findViewById(R.id.tv_watcher_num);
            parentView = itemView;
        }

    }

    /**
     * 设置回播列表点击事件
     */
    public void setOnClickReplayItemListener(OnClickReplayItemListener listener) {
        // Replaces any earlier listener; it is read at tap time, so it also applies to rows that
        // are already bound.
        mListener = listener;
    }

    public interface OnClickReplayItemListener {
        void replayItemOnClick(int position);
    }

}
