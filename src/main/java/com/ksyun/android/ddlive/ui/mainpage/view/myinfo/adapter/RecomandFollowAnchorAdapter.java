/*
 * Binds a list of recommended anchors to RecyclerView rows and forwards follow-button taps to a
 * listener that the caller sets. Each row shows an avatar, a name, a brief, a level badge and a
 * follow button. onCreateViewHolder inflates a row, and its holder looks up the child views once.
 * onBindViewHolder then sets every row field from the item at that position, so a recycled row
 * carries nothing over from its previous item. The list is held by reference, so the caller
 * changes it and notifies the adapter itself.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.response.STAnchorRecommendInfo;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.utils.UserUtils;

import java.util.List;

public class RecomandFollowAnchorAdapter extends  RecyclerView.Adapter {

    private LayoutInflater inflater;

    private Context mContext;
    /**
     * Held by reference and may be null; getItemCount then reports zero, so no row is ever bound
     * against a null list.
     */
    private List<STAnchorRecommendInfo> listItems;
    /**
     * Optional; while it is null, taps on the follow button are ignored.
     */
    private ListClickListener mListener;


    public RecomandFollowAnchorAdapter(Context ctx,List<STAnchorRecommendInfo> listItems){
        this.mContext=ctx;
        this.listItems=listItems;
        inflater=LayoutInflater.from(ctx);

    }

    public void setListClickListener(ListClickListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View adapterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_recomandfollow_list_adapter_item, parent, false);
        return new RecomandFollowHolder(adapterView);
    }

    @Override
    public int getItemCount() {
        return listItems ==null? 0: listItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RecomandFollowHolder itemHolder= (RecomandFollowHolder) holder;
        final STAnchorRecommendInfo itemInfo= listItems.get(position);
        // Set on every bind, so the row background is white whatever the recycled view held
        // before.
        itemHolder.mUserInfoLl.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        // A null or empty URL takes the second branch, which passes an empty string instead; both
        // branches use the default avatar as the placeholder and failure drawables.
        if(!TextUtils.isEmpty(itemInfo.getUrl())){
            ImageLoader.loadImage(itemHolder.mIv_photo, itemInfo.getUrl(),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        }else{
            ImageLoader.loadImage(itemHolder.mIv_photo, "",
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        }
        // Text and color are set in both branches, so a recycled row never shows the previous
        // item's follow state; followed anchors read "Followed", others "+ Follow".
        if (itemInfo.isFollow()) {
            itemHolder.mIv_follow.setText("已关注");
            itemHolder.mIv_follow.setTextColor(mContext.getResources().getColor(R.color.info_id_color));
        } else {
            itemHolder.mIv_follow.setText("+ 关注");
            itemHolder.mIv_follow.setTextColor(mContext.getResources().getColor(R.color.live_primary_colors));
        }
        itemHolder.mTv_name.setText(itemInfo.getNickName());
        if(TextUtils.isEmpty(itemInfo.getAbstract())){
            itemHolder.mTv_content.setText(mContext.getResources().getString(R.string.default_brief));
        }else{
            itemHolder.mTv_content.setText(itemInfo.getAbstract());
        }
        // Level 0 is displayed as "1", but the badge drawable below is still looked up with the
        // raw level, which is 0 in that case.
        if(itemInfo.getLevel() == 0){
            itemHolder.mTv_grade.setText("1");
        }else {
            itemHolder.mTv_grade.setText(String.valueOf(itemInfo.getLevel()));
        }
        itemHolder.mTv_grade.setBackgroundDrawable(UserUtils.getLevelIconByLevel(mContext,itemInfo.getLevel()));
        // A new listener is attached on each bind, replacing the one from the row's previous item;
        // it reports the position this row was bound at and the anchor's openId.
        itemHolder.mIv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mListener != null) {
                    mListener.onFollowBtnClicked(position, itemInfo.getOpenId());
                }
            }
        });

    }

    /**
     * The adapter never changes isFollow itself, so after a tap the button changes only once the
     * caller updates the item and notifies the adapter.
     */
    public interface ListClickListener {
        public void onFollowBtnClicked(int position, int openId);
    }


    /**
     * Finds each child view once per inflated row, so binding does no lookups; btn_follow is cast
     * to TextView, so that view in the layout must be a TextView or a subclass of it.
     */
    public static class RecomandFollowHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView mIv_photo;
        public TextView mTv_name;
        public TextView mTv_grade;
        public TextView mTv_content;
        public TextView mIv_follow;
        LinearLayout mUserInfoLl;
        public RecomandFollowHolder(View itemView) {
            super(itemView);
            mUserInfoLl= (LinearLayout) itemView.findViewById(R.id.user_info_ll);
            mIv_photo = (SimpleDraweeView) itemView.findViewById(R.id.iv_photo);
            mTv_name = (TextView) itemView.findViewById(R.id.tv_name);
            mTv_grade = (TextView) itemView.findViewById(R.id.tv_grade);
            mTv_content = (TextView) itemView.findViewById(R.id.tv_content);
            mIv_follow = (TextView) itemView.findViewById(R.id.btn_follow);
        }
    }
}
