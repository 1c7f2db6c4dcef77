/*
 * Shows a ranked list of users from a relation response, in one of two modes chosen by the tab
 * passed to the constructor. Tab 0 is a contribution ranking: each row shows how much charm the
 * user gave, with the number colored, medal icons for the first three positions and a number for
 * the rest, and no follow button. Any other tab numbers every row, shows the user's description or
 * a default brief, and shows a follow button styled by isRelationValue, hidden on the logged-in
 * user's own row. Follow taps go to the ListClickListener with the follow state read at tap time.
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
 * @Package:com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter
 * @ClassName:UserInfoAdapter
 */
public class UserInfoAdapter extends RecyclerView.Adapter<UserInfoAdapter.ViewHolder> {
    private Context mContext;
    private List<RelationLisResponse.AnchorRelationUserInfo> listItems;
    private LayoutInflater inflater;
    /**
     * 0 selects the contribution ranking mode; every other value selects the list mode with follow
     * buttons.
     */
    private int tab;
    /**
     * The logged-in user's id, read once in the constructor and compared with each row's open id
     * to hide the follow button on the user's own row.
     */
    private int OpenId;
    /**
     * Null until setListClickListener is called; follow taps are dropped while it is null.
     */
    private ListClickListener mListener;//点击事件加载


    /**
     * UserInfoManager.getUserInfo() must return a user here, since its id is read immediately.
     */
    public UserInfoAdapter(Context context, List<RelationLisResponse.AnchorRelationUserInfo> listItems, int tab) {
        this.mContext = context;
        this.listItems = listItems;
        this.tab = tab;
        this.inflater = LayoutInflater.from(context);
        OpenId = UserInfoManager.getUserInfo().getUserId();
    }

    @Override
    public int getItemCount() {
        return listItems == null ? 0 : listItems.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final RelationLisResponse.AnchorRelationUserInfo itemInfo = listItems.get(position);
        // Reset on every bind so a recycled row always starts with a white background.
        holder.mUserInfoLl.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        if (!TextUtils.isEmpty(itemInfo.getUrl())) {
            ImageLoader.display(holder.mIv_photo, itemInfo.getUrl(), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        } else {
            ImageLoader.display(holder.mIv_photo, "", mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);

        }
        holder.mTv_name.setText(itemInfo.getName());
        holder.mIv_sex.setImageDrawable(UserUtils.getSexIconBySex(mContext, itemInfo.getSexType()));
        // The level is shown as is, including 0, with the matching level icon as background.
        holder.mTv_grade.setText(String.valueOf(itemInfo.getLevel()));
        holder.mTv_grade.setBackgroundDrawable(UserUtils.getLevelIconByLevel(mContext, itemInfo.getLevel()));
        // Both rank views start hidden and each branch below shows only one of them; INVISIBLE
        // keeps their space so rows stay aligned.
        holder.mTv_ranking.setVisibility(View.INVISIBLE);
        holder.mIv_ranking_icon.setVisibility(View.INVISIBLE);
        if (tab == 0) {
            // Example: a charm value of 120 builds "贡献120魅力值", 8 characters long, so the span from
            // 2 to 8 - 3 = 5 colors exactly "120".
            SpannableStringBuilder ssb = new SpannableStringBuilder("贡献" + itemInfo.getCharmValue() + "魅力值");
            ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_primary_colors)), 2, ssb.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.mTv_content.setText(ssb);
            holder.mTv_follow.setVisibility(View.GONE);

            // Positions 0, 1 and 2 get the first, second and third medal; from position 3 onward
            // the number is position + 1, so position 3 shows "4".
            if (position == 0) {
                holder.mIv_ranking_icon.setVisibility(View.VISIBLE);
                holder.mIv_ranking_icon.setImageResource(R.mipmap.ksyun_ranking1_icon);
            } else if (position == 1) {
                holder.mIv_ranking_icon.setVisibility(View.VISIBLE);
                holder.mIv_ranking_icon.setImageResource(R.mipmap.ksyun_ranking2_icon);
            } else if (position == 2) {
                holder.mIv_ranking_icon.setVisibility(View.VISIBLE);
                holder.mIv_ranking_icon.setImageResource(R.mipmap.ksyun_ranking3_icon);
            } else {
                holder.mTv_ranking.setVisibility(View.VISIBLE);
                holder.mTv_ranking.setText(String.valueOf(position + 1));
            }
        } else {
            // In list mode every row, the top three included, shows its number.
            holder.mTv_ranking.setVisibility(View.VISIBLE);
            holder.mTv_ranking.setText(String.valueOf(position + 1));

            // Null or empty descriptions fall back to the default brief string.
            if (TextUtils.isEmpty(itemInfo.getUserDesc())) {
                holder.mTv_content.setText(mContext.getResources().getString(R.string.default_brief));
            } else {
                holder.mTv_content.setText(itemInfo.getUserDesc());
            }
            if (itemInfo.getOpenId() != OpenId) {
                // Followed users get white text with the followed label; others get the dialog
                // font color and the not-followed label, each with its own background image.
                if (itemInfo.isRelationValue()) {
                    holder.mTv_follow.setVisibility(View.VISIBLE);
                    holder.mTv_follow.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.mTv_follow.setText(mContext.getString(R.string.follow_page_followed));
                    holder.mTv_follow.setBackgroundResource(R.mipmap.ksyun_tv_not_follow_bg);
                } else {
                    holder.mTv_follow.setVisibility(View.VISIBLE);
                    holder.mTv_follow.setTextColor(mContext.getResources().getColor(R.color.pop_dialog_font_color));
                    holder.mTv_follow.setText(mContext.getString(R.string.follow_page_not_follow));
                    holder.mTv_follow.setBackgroundResource(R.mipmap.ksyun_tv_followed_bg);

                }
            } else {
                // The button is hidden on the logged-in user's own row.
                holder.mTv_follow.setVisibility(View.GONE);
            }
        }
        // Attached in both modes, even where the button is hidden; the follow state is read from
        // itemInfo at tap time.
        holder.mTv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    if (itemInfo.isRelationValue()) {
                        mListener.onFollowBtnClicked(position, true, itemInfo);
                    } else {
                        mListener.onFollowBtnClicked(position, false, itemInfo);
                    }
                }
            }
        });

    }

    @Override
    public UserInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView adds the row and the parent's layout
        // params apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_user_info_adapter_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    public void setListClickListener(ListClickListener listener) {
        this.mListener = listener;
    }

    public interface ListClickListener {
        void onFollowBtnClicked(int position, boolean IsFollowed, RelationLisResponse.AnchorRelationUserInfo info);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTv_ranking;
        public ImageView mIv_ranking_icon;
        public SimpleDraweeView mIv_photo;
        public TextView mTv_name;
        public ImageView mIv_sex;
        public TextView mTv_grade;
        public TextView mTv_content;
        public TextView mTv_follow;
        public RelativeLayout number_title;
        public View mV_divider;
        LinearLayout mUserInfoLl;

        public ViewHolder(View itemView) {
            super(itemView);
            mUserInfoLl = (LinearLayout) itemView.findViewById(R.id.user_info_ll);
            mTv_ranking = (TextView) itemView.findViewById(R.id.tv_ranking);
            mIv_ranking_icon = (ImageView) itemView.findViewById(R.id.iv_ranking_icon);
            mIv_photo = (SimpleDraweeView) itemView.findViewById(R.id.iv_photo);
            mTv_name = (TextView) itemView.findViewById(R.id.tv_name);
            mIv_sex = (ImageView) itemView.findViewById(R.id.iv_sex);
            mTv_grade = (TextView) itemView.findViewById(R.id.tv_grade);
            mTv_content = (TextView) itemView.findViewById(R.id.tv_content);
            mTv_follow = (TextView) itemView.findViewById(R.id.tv_follow);


        }
    }
}
