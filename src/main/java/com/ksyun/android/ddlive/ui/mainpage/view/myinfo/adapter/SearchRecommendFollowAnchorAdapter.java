/*
 * Binds search-recommended anchors to rows whose layout, colors and follow icons depend on a page
 * type looked up from KsyunUIModule. Each row shows an avatar, a name, a charm count, a level
 * badge, a live-status animation and a follow icon. onCreateViewHolder looks up the page type for
 * a fixed route and stores it in mPageType, and onBindViewHolder reads that field to choose colors
 * and icons, so a holder must be created before any row is bound. Taps on the follow icon and on
 * the row go to one SearchRecommendClickListener, which learns whether the anchor is already
 * followed or, for a live anchor, gets the whole item.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.STAnchorRecommendInfo;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.utils.ToolString;
import com.ksyun.android.ddlive.utils.UserUtils;

import java.util.List;

public class SearchRecommendFollowAnchorAdapter extends  RecyclerView.Adapter {

    /**
     * Held by reference and may be null, in which case getItemCount reports zero and nothing is
     * bound.
     */
    private List<STAnchorRecommendInfo> listItems;
    private Context mContext;
    private SearchRecommendClickListener mRecommendListener;
    /**
     * Written on each onCreateViewHolder call and read during binding; 0 and 1 pick their own
     * styles, and any other value falls back to the style of 0.
     */
    private int mPageType;


    public SearchRecommendFollowAnchorAdapter(Context ctx,List<STAnchorRecommendInfo> listItems){
        this.mContext=ctx;
        this.listItems=listItems;
    }

    public void setmRecommendClickListener(SearchRecommendClickListener listener) {
        mRecommendListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View adapterView = null;

        // Looked up again for every created holder, so binding always uses whichever value the
        // latest lookup returned.
        mPageType = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/common/page");
        // Only type 1 gets the _1 layout; type 0 and every other value use the _0 layout.
        switch(mPageType){
            case 0:
                adapterView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_search_recommend_adapter_item_0, null);

                break;
            case 1:
                adapterView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_search_recommend_adapter_item_1, null);
                break;
            default:
                adapterView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_search_recommend_adapter_item_0, null);
                break;
        }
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
        itemHolder.mUserInfoLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        // A null or empty URL passes an empty string instead; the default avatar is the
        // placeholder and failure drawable either way.
        if(!TextUtils.isEmpty(itemInfo.getUrl())){
            ImageLoader.loadImage(itemHolder.mIv_photo, itemInfo.getUrl(),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        }else{
            ImageLoader.loadImage(itemHolder.mIv_photo, "",
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        }
        itemHolder.mTv_name.setText(itemInfo.getNickName());
        KsyLog.d("SearchRecommendFollowAnchorAdapter   mPageType = " + mPageType);
        // All three branches build the same charm-plus-label text. Type 1 colors it rank_list_red
        // and uses the m_1 icons; every other type uses live_primary_colors and the
        // ksyun_btn_search icons.
        if(mPageType == 0){
            SpannableStringBuilder builder = new SpannableStringBuilder(ToolString.getString(itemInfo.getCharm()+"")+
                    mContext.getResources().getString(R.string.live_charm));
            ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_primary_colors));
            // The span runs from 0 to the length minus 3, leaving the last three characters
            // uncolored. For example, four characters of charm text plus a three-character label
            // give a length of 7, so characters 0 to 3 are colored.
            builder.setSpan(redSpan, 0, builder.length()-3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            itemHolder.mTv_content.setText(builder);
            // The checks run in order. An anchor with isConcern 1 shows the followed icon even if
            // it is the current user. Otherwise the current user's own row hides the icon, and
            // isConcern 2 shows the follow icon. Any other value, for another user, sets neither,
            // so the row keeps the previous item's icon and visibility.
            if(itemInfo.getIsConcern() == 1){
                itemHolder.followImageView.setVisibility(View.VISIBLE);
                itemHolder.followImageView.setImageResource(R.mipmap.ksyun_btn_search_followed);
            }else if(itemInfo.getOpenId() == UserInfoManager.getUserInfo().getUserId()){
                itemHolder.followImageView.setVisibility(View.INVISIBLE);
            }else if(itemInfo.getIsConcern() == 2){
                itemHolder.followImageView.setVisibility(View.VISIBLE);
                itemHolder.followImageView.setImageResource(R.mipmap.ksyun_btn_search_follow);
            }
        }else if(mPageType == 1){
            SpannableStringBuilder builder = new SpannableStringBuilder(ToolString.getString(itemInfo.getCharm()+"")+
                    mContext.getResources().getString(R.string.live_charm));
            ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.rank_list_red));
            builder.setSpan(redSpan, 0, builder.length()-3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            itemHolder.mTv_content.setText(builder);
            // Same order of checks as type 0, using the m_1 icons.
            if(itemInfo.getIsConcern() == 1){
                itemHolder.followImageView.setVisibility(View.VISIBLE);
                itemHolder.followImageView.setImageResource(R.mipmap.m_1_followed);
            }else if(itemInfo.getOpenId() == UserInfoManager.getUserInfo().getUserId()){
                itemHolder.followImageView.setVisibility(View.INVISIBLE);
            }else if(itemInfo.getIsConcern() == 2){
                itemHolder.followImageView.setVisibility(View.VISIBLE);
                itemHolder.followImageView.setImageResource(R.mipmap.m_1_recommand_search);
            }
        }else {
            SpannableStringBuilder builder = new SpannableStringBuilder(ToolString.getString(itemInfo.getCharm()+"")+
                    mContext.getResources().getString(R.string.live_charm));
            ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_primary_colors));
            builder.setSpan(redSpan, 0, builder.length()-3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            itemHolder.mTv_content.setText(builder);
            // Same order of checks and icons as type 0.
            if(itemInfo.getIsConcern() == 1){
                itemHolder.followImageView.setVisibility(View.VISIBLE);
                itemHolder.followImageView.setImageResource(R.mipmap.ksyun_btn_search_followed);
            }else if(itemInfo.getOpenId() == UserInfoManager.getUserInfo().getUserId()){
                itemHolder.followImageView.setVisibility(View.INVISIBLE);
            }else if(itemInfo.getIsConcern() == 2){
                itemHolder.followImageView.setVisibility(View.VISIBLE);
                itemHolder.followImageView.setImageResource(R.mipmap.ksyun_btn_search_follow);
            }
        }
        // Level 0 is displayed as "1", but the badge below is still looked up with the raw level,
        // which is 0 in that case.
        if(itemInfo.getLevel() == 0){
            itemHolder.mTv_grade.setText("1");
        }else {
            itemHolder.mTv_grade.setText(String.valueOf(itemInfo.getLevel()));
        }
        itemHolder.mTv_grade.setBackgroundDrawable(UserUtils.getLevelIconByLevel(mContext,itemInfo.getLevel()));
        // showFollowed is true only when isConcern is 1; isConcern 2 or any other value reports
        // false, together with the position this row was bound at.
        itemHolder.followImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecommendListener != null) {
                    if(itemInfo.getIsConcern() == 1){
                        mRecommendListener.onRecommendFollowBtnClicked(true,position, itemInfo.getOpenId());
                    }else {
                        mRecommendListener.onRecommendFollowBtnClicked(false,position, itemInfo.getOpenId());
                    }
                }
            }
        });
        // Live type 1 shows the animated status image from the app assets; any other value sets
        // the view to GONE, so it takes no space in the row.
        if(itemInfo.getLiveType() == 1){
            itemHolder.anchorStatusImageView.setVisibility(View.VISIBLE);
            ImageLoader.loadAnimatedImage(itemHolder.anchorStatusImageView,"asset:///ksyun_live_status.gif", true);
        }else {
            itemHolder.anchorStatusImageView.setVisibility(View.GONE);
        }
        // A tap on a live anchor's row (liveType 1) passes the whole item to
        // onRecommendLivingBtnClicked; any other row sends its position, openId and nickname to
        // onRecommendUserClicked; with no listener set, taps do nothing.
        itemHolder.mUserInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecommendListener != null) {
                    if(itemInfo.getLiveType() ==  1){
                        mRecommendListener.onRecommendLivingBtnClicked(itemInfo);
                    }else {
                        mRecommendListener.onRecommendUserClicked(position, itemInfo.getOpenId(),itemInfo.getNickName());
                    }
                }
            }
        });

    }

    /**
     * The adapter changes no item state on these callbacks, so the follow icon changes only after
     * the caller updates isConcern and rebinds the row.
     */
    public interface SearchRecommendClickListener {
        void onRecommendUserClicked(int position, int openId, String name);
        void onRecommendFollowBtnClicked(boolean showFollowed,int position, int openId);
        void onRecommendLivingBtnClicked(STAnchorRecommendInfo itemInfo);
    }

    /**
     * One holder serves both layouts, so _0 and _1 must each provide all seven ids, with
     * btn_follow usable as an ImageView and btn_anchor_status as a SimpleDraweeView.
     */
    public static class RecomandFollowHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView mIv_photo;
        private TextView mTv_name;
        private TextView mTv_grade;
        private TextView mTv_content;
        private ImageView followImageView;
        private SimpleDraweeView anchorStatusImageView;
        private LinearLayout mUserInfoLayout;
        public RecomandFollowHolder(View itemView) {
            super(itemView);
            mUserInfoLayout= (LinearLayout) itemView.findViewById(R.id.user_info_ll);
            mIv_photo = (SimpleDraweeView) itemView.findViewById(R.id.iv_photo);
            mTv_name = (TextView) itemView.findViewById(R.id.tv_name);
            mTv_grade = (TextView) itemView.findViewById(R.id.tv_grade);
            mTv_content = (TextView) itemView.findViewById(R.id.tv_content);
            followImageView = (ImageView) itemView.findViewById(R.id.btn_follow);
            anchorStatusImageView = (SimpleDraweeView)itemView.findViewById(R.id.btn_anchor_status);
        }
    }
}
