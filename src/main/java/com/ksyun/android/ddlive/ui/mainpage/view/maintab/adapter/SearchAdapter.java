/*
 * Shows user search results: each row gets the nickname, an avatar, an official badge, a level
 * badge, a live badge and a follow button whose images depend on a page type. That page type is
 * fetched from KsyunUIModule in onCreateViewHolder and stored in mPageType, which onBindViewHolder
 * then reads, so both the layout and the button images follow the most recent lookup. Follow
 * button taps report the record's follow state, and row taps go to the living callback for live
 * users or to the user callback otherwise, all through one ListClickListener.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.STSearchUserInfo;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.utils.UserUtils;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    public static final String TOPIC_CONNECTOR = "#";
    private Context mContext;
    private List<STSearchUserInfo> list;
    private final LayoutInflater mInflater;
    private ListClickListener mListener;//点击事件加载
    /**
     * Holds the value from the last onCreateViewHolder call; 1 selects the second layout and icon
     * set, while 0 and every other value use the first.
     */
    private int mPageType;

    public SearchAdapter(Context context, List<STSearchUserInfo> list) {
        this.mContext = context;
        this.list = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returning the superclass value gives every row the same view type, so RecyclerView may reuse
     * any holder for any row, whatever page type its layout was inflated for.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final STSearchUserInfo info = list.get(position);
        holder.titleTv.setText(info.getNickName());
        // Null and "" both go through the second branch, which passes "" with the default avatar
        // as both fallback drawables.
        if (!TextUtils.isEmpty(info.getHeadUrl())){
            ImageLoader.display(holder.iconImg, info.getHeadUrl(), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        }else {
            ImageLoader.display(holder.iconImg, "", mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        }
        // Visibility is set in both cases so recycled rows do not keep the badge of an earlier
        // user.
        if (info.isOfficial()) {
            holder.mOfficial.setVisibility(View.VISIBLE);
        } else {
            holder.mOfficial.setVisibility(View.GONE);
        }

        KsyLog.d("SearchAdapter   mPageType = " + mPageType);
        // Page type 0 and any value other than 1 give the same follow images; only type 1 swaps in
        // the m_1 images, and in each case the button is hidden only on the logged-in user's own
        // unfollowed row.
        if (mPageType == 0) {
            // A getIsConcern() of 1 means already followed, which shows the followed image whoever
            // the user is.
            if (info.getIsConcern() == 1) {
                holder.favImg.setVisibility(View.VISIBLE);
                holder.favImg.setBackgroundResource(R.mipmap.ksyun_btn_search_followed);
            } else {
                // The follow button is hidden on the user's own row.
                if (info.getOpenId() == UserInfoManager.getUserInfo().getUserId()) {
                    holder.favImg.setVisibility(View.GONE);
                } else {
                    holder.favImg.setVisibility(View.VISIBLE);
                    holder.favImg.setBackgroundResource(R.mipmap.ksyun_btn_search_follow);
                }
            }
        } else if (mPageType == 1) {
            if (info.getIsConcern() == 1) {
                holder.favImg.setVisibility(View.VISIBLE);
                holder.favImg.setBackgroundResource(R.mipmap.m_1_followed);
            } else {
                if (info.getOpenId() == UserInfoManager.getUserInfo().getUserId()) {
                    holder.favImg.setVisibility(View.GONE);
                } else {
                    holder.favImg.setVisibility(View.VISIBLE);
                    holder.favImg.setBackgroundResource(R.mipmap.m_1_recommand_search);
                }
            }
        } else {
            if (info.getIsConcern() == 1) {
                holder.favImg.setVisibility(View.VISIBLE);
                holder.favImg.setBackgroundResource(R.mipmap.ksyun_btn_search_followed);
            } else {
                if (info.getOpenId() == UserInfoManager.getUserInfo().getUserId()) {
                    holder.favImg.setVisibility(View.GONE);
                } else {
                    holder.favImg.setVisibility(View.VISIBLE);
                    holder.favImg.setBackgroundResource(R.mipmap.ksyun_btn_search_follow);
                }
            }
        }
        // A getIsLive() of 1 shows the living badge; any other value hides it.
        if (info.getIsLive() == 1) {
            holder.livingImg.setVisibility(View.VISIBLE);
            holder.livingImg.setBackgroundResource(R.mipmap.ksyun_search_living);
        } else {
            holder.livingImg.setVisibility(View.GONE);
        }
        // The follow state is read from info when tapped, so the flag sent is true only while
        // getIsConcern() is 1.
        holder.favImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    if (info.getIsConcern() == 1) {
                        mListener.onFollowBtnClicked(true, position, info);
                    } else {
                        mListener.onFollowBtnClicked(false, position, info);
                    }
                }
            }
        });

        // The level icon is looked up here and again below; if no icon exists for the level, the
        // badge is hidden.
        if (UserUtils.getLevelIconByLevel(mContext, info.getLevel()) != null) {
                holder.levelTv.setVisibility(View.VISIBLE);
            // Level 0 is displayed as "1" while its icon is still looked up for level 0; level 5
            // simply shows "5".
            if (info.getLevel() == 0){
                holder.levelTv.setText("1");
            }else{
                holder.levelTv.setText(String.valueOf(info.getLevel()));
            }
            holder.levelTv.setBackgroundDrawable(UserUtils.getLevelIconByLevel(mContext, info.getLevel()));
        } else {
            holder.levelTv.setVisibility(View.GONE);
        }

        // A tap on a live user's row (getIsLive() of 1) calls onLivingBtnClicked; otherwise
        // onSearchUserClicked gets the position, the open id and the nickname.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This calls mListener without a null check, so setListClickListener must be
                // called before rows can be tapped.
                if (info.getIsLive() == 1) {
                    mListener.onLivingBtnClicked(info);
                }else {
                    mListener.onSearchUserClicked(position, info.getOpenId(), info.getNickName());
                }
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Looked up on every holder creation for a fixed page URI, then kept for the binds that
        // follow.
        mPageType = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/common/page");
      switch (mPageType){
          case 0:
              view = mInflater.inflate(R.layout.ksyun_search_item_0, null);
              break;
          case 1:
              view = mInflater.inflate(R.layout.ksyun_search_item_1, null);
              break;
          // Unknown page types fall back to the type-0 layout.
          default:
              view = mInflater.inflate(R.layout.ksyun_search_item_0, null);
              break;
      }
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public void setListClickListener(ListClickListener listener) {
        this.mListener = listener;
    }

    public interface ListClickListener {
        void onFollowBtnClicked(boolean isFollowed, int position, STSearchUserInfo info);

        void onLivingBtnClicked(STSearchUserInfo info);

        /**
         * The third argument receives the nickname from the row tap.
         */
        void onSearchUserClicked(int pos, int openId, String accId);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTv;
        private final SimpleDraweeView iconImg;
        private final ImageView favImg;
        private final ImageView livingImg;
        private final ImageView mOfficial;
        private TextView levelTv;
        private final RelativeLayout layout;

        public ViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.search_user_item_layout);
            titleTv = (TextView) view.findViewById(R.id.ksyun_search_result_item_title_tv);
            iconImg = (SimpleDraweeView) view.findViewById(R.id.ksyun_search_result_item_icon_img);
            favImg = (ImageView) view.findViewById(R.id.ksyun_search_result_item_favourite);
            livingImg = (ImageView) view.findViewById(R.id.ksyun_search_result_item_living);
            levelTv = (TextView) view.findViewById(R.id.ksyun_search_result_item_level);
            mOfficial = (ImageView) view.findViewById(R.id.item_user_info_official_iv);
        }
    }
}
