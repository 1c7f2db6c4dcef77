/*
 * Shows fan users as rows with an avatar, name, brief, level badge, official mark and a follow
 * toggle icon, from a caller-owned list. onBindViewHolder reads each AnchorRelationUserInfo and
 * hides the follow icon on the current user's own row. It routes icon taps to ListClickListener
 * and avatar taps to HeaderClickListener, both with the position captured at bind time. removeItem
 * edits the caller's list and rebinds every row.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.utils.UserUtils;

import java.util.List;

/**
 * Declared with the raw adapter type, so onBindViewHolder casts to FansViewHolder. The cast holds
 * because onCreateViewHolder only creates that type.
 */
public class FansListAdapter extends RecyclerView.Adapter {

    /**
     * 这个接口反馈了用户点击头像要跳转个人主页的行为
     */
    public interface HeaderClickListener {
        /**
         * There is no header in this list, so the position passed here equals the list index.
         */
        void onJumpUserPage(int position);
    }
    public interface ListClickListener {
        /**
         * isFollowed is the requested action: true asks to follow and false asks to unfollow, the
         * opposite of the item's current relation.
         */
        void onFollowBtnClicked(int position, boolean isFollowed);
    }
    private HeaderClickListener mHeaderListener;
    private ListClickListener mListener;


    private Context mContext;
    private List<RelationLisResponse.AnchorRelationUserInfo> listItems;
    private LayoutInflater inflater;

    public FansListAdapter(Context context, List<RelationLisResponse.AnchorRelationUserInfo> listItems) {
        mContext = context;
        this.listItems = listItems;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return listItems == null ? 0 : listItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            final FansViewHolder holder = (FansViewHolder) viewHolder;
            final RelationLisResponse.AnchorRelationUserInfo itemInfo = listItems.get(position);

            holder.mUserInfoLl.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            if (!TextUtils.isEmpty(itemInfo.getUrl())) {
                ImageLoader.display(holder.mIv_photo, itemInfo.getUrl(), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                        mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
            } else {
                ImageLoader.display(holder.mIv_photo, "", mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                        mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
            }

           // The icon is made visible first, so a recycled holder that was hidden for the user's
           // own row reappears. It is hidden again below if this row belongs to the current user.
           holder.mIv_follow.setVisibility(View.VISIBLE);
            if (itemInfo.isRelationValue()) {
                holder.mIv_follow.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ksyun_btn_search_followed));
            } else {
                holder.mIv_follow.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ksyun_btn_search_follow));
            }
            // Compares against the current user's id on every bind, so UserInfoManager must hold
            // user info whenever rows are bound.
            if (itemInfo.getOpenId() == UserInfoManager.getUserInfo().getUserId()){
                holder.mIv_follow.setVisibility(View.GONE);
            }

            holder.mTv_name.setText(itemInfo.getName());

            if (TextUtils.isEmpty(itemInfo.getUserDesc())) {
                holder.mTv_content.setText(mContext.getResources().getString(R.string.default_brief));
            } else {
                holder.mTv_content.setText(itemInfo.getUserDesc());
            }
            // Level 0 is displayed as "1", while the badge background below is still looked up for
            // level 0.
            if (itemInfo.getLevel() == 0) {
                holder.mTv_grade.setText("1");
            } else {
                holder.mTv_grade.setText(String.valueOf(itemInfo.getLevel()));
            }
            holder.mTv_grade.setBackgroundDrawable(UserUtils.getLevelIconByLevel(mContext, itemInfo.getLevel()));

            if(itemInfo.isOfficial()){
                holder.mOfficial.setVisibility(View.VISIBLE);
            }else{
                holder.mOfficial.setVisibility(View.GONE);
            }

            // The relation flag is read when the icon is tapped, not at bind time. A followed user
            // therefore sends false and an unfollowed one sends true, and nothing happens if no
            // listener is set.
            holder.mIv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null)
                    if (itemInfo.isRelationValue()) {
                        mListener.onFollowBtnClicked(position, false);
                    } else {
                        mListener.onFollowBtnClicked(position, true);
                    }
                }
            });
         // An avatar tap does nothing until a header listener is set.
         holder.mIv_photo.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 if (mHeaderListener != null) {
                mHeaderListener.onJumpUserPage(position);
                 }
             }
         });

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Reuses the blacklist row layout, so that layout must also contain btn_follow for
        // FansViewHolder to bind.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.ksyun_black_list_adapter_item,viewGroup,false);
        return new FansViewHolder(view);
    }

    public static class FansViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView mIv_photo;
        public TextView mTv_name, mTv_grade, mTv_content;
        public RelativeLayout number_title;
        public ImageView mIv_follow;
        LinearLayout mUserInfoLl;

        private final ImageView mOfficial;

        public FansViewHolder(View view) {
            super(view);
            //提供获取各种view的接口
            mUserInfoLl = (LinearLayout) view.findViewById(R.id.user_info_ll);

            mIv_photo = (SimpleDraweeView) view.findViewById(R.id.iv_photo);
            mTv_name = (TextView) view.findViewById(R.id.tv_name);
            mTv_grade = (TextView) view.findViewById(R.id.tv_grade);
            mTv_content = (TextView) view.findViewById(R.id.tv_content);
            mIv_follow = (ImageView) view.findViewById(R.id.btn_follow);
            mOfficial = (ImageView) view.findViewById(R.id.item_user_info_official_iv);
        }

    }

    /**
     * Removes the item from the caller's list and redraws all rows. The index must be within
     * 0..size-1, or List.remove throws.
     */
    public void removeItem(int index) {
        listItems.remove(index);
        notifyDataSetChanged();
    }
    public void setListClickListener(ListClickListener Listener) {
        mListener = Listener;
    }

    public void setmHeaderListener(HeaderClickListener Listener) {
        mHeaderListener = Listener;
    }
}
