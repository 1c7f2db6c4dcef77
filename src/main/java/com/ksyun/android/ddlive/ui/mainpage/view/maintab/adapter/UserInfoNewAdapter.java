/*
 * Binds a ranked list of users to rows that show rank, avatar, name, level badge and charm value.
 * The adapter keeps the caller's list itself, not a copy, so the caller changes that list and then
 * notifies the adapter to refresh. onCreateViewHolder inflates a row and CharmViewHolder looks up
 * its views once, and onBindViewHolder fills them for a position. An avatar tap goes to the
 * listener set through setOnAvatarClickListener, carrying that row's open id.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.utils.ToolString;
import com.ksyun.android.ddlive.utils.UserUtils;

import java.util.List;

/**
 * 显示魅力值列表
 */
public class UserInfoNewAdapter extends RecyclerView.Adapter {
    /**
     * Shared with the caller; the item count and each row's data are read from it on every call.
     */
    private List<RelationLisResponse.AnchorRelationUserInfo> listItems;
    private Context mContext;
    private AvatarClickListener mListener;

    public UserInfoNewAdapter(List<RelationLisResponse.AnchorRelationUserInfo> listItems, Context mContext) {
        this.listItems = listItems;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CharmViewHolder holder1 = (CharmViewHolder) holder;
        RelationLisResponse.AnchorRelationUserInfo mInfo = listItems.get(position);

        // A position with a rank icon shows the image, and any other position shows its 1-based
        // number as text, so position 5 shows "6". Each branch sets the visibility of both views
        // because a recycled holder may still carry the other branch's state.
        if (UserUtils.getRankIconByPosition(mContext, position) != null) {
            /*排名*/
            holder1.tv_rank.setVisibility(View.GONE);
            holder1.iv_rank.setVisibility(View.VISIBLE);
            holder1.iv_rank.setBackgroundDrawable(UserUtils.getRankIconByPosition(mContext, position));
        } else {
            holder1.tv_rank.setVisibility(View.VISIBLE);
            holder1.iv_rank.setVisibility(View.GONE);
            holder1.tv_rank.setText(String.valueOf(position + 1));
        }

        /*头像*/
        if (!TextUtils.isEmpty(mInfo.getUrl())) {
            ImageLoader.display(holder1.iv_photo,
                    mInfo.getUrl(),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        } else {
            // With no URL, an empty address is passed along with the same default-avatar drawables
            // as the placeholder and failure images.
            ImageLoader.display(holder1.iv_photo,
                    "",
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        }
        // A fresh listener is attached on each bind, so a recycled row reports the open id of the
        // item now bound and not the one it showed before.
        holder1.iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(mInfo.getOpenId());
            }
        });
        /*昵称*/
        holder1.tv_name.setText(mInfo.getName());
        /*等级*/
        holder1.tv_grade.setText(String.valueOf(mInfo.getLevel()));
        holder1.tv_grade.setBackgroundDrawable(UserUtils.getLevelIconByLevel(mContext, mInfo.getLevel()));
        /*魅力值*/
        SpannableStringBuilder builder = new SpannableStringBuilder(ToolString.getString("" + mInfo.getCharmValue()) + "魅力值");

        ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_primary_colors));
        builder.setSpan(span, 0, builder.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder1.tv_content.setText(builder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row to the parent itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_charmvalue_list_item, parent, false);
        CharmViewHolder holder = new CharmViewHolder(root);
        return holder;
    }

    public void setOnAvatarClickListener(AvatarClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Caches the row's child views so binding does not search the layout again; each of these ids
     * must exist in the row layout.
     */
    public class CharmViewHolder extends RecyclerView.ViewHolder {

        TextView tv_rank;
        ImageView iv_rank;
        SimpleDraweeView iv_photo;       //头像
        TextView tv_name;
        TextView tv_content;
        TextView tv_grade;

        public CharmViewHolder(View itemView) {

            super(itemView);
            tv_rank = (TextView) itemView.findViewById(R.id.tv_rank_icon);
            iv_rank = (ImageView) itemView.findViewById(R.id.iv_rank_icon);
            iv_photo = (SimpleDraweeView) itemView.findViewById(R.id.iv_photo);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_grade = (TextView) itemView.findViewById(R.id.tv_grade);
        }
    }

    public interface AvatarClickListener {
        /**
         * Receives the open id of the user whose avatar was tapped.
         */
        void onClick(int openId);
    }
}
