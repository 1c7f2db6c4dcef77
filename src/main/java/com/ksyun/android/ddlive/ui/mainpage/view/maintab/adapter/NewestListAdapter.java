/*
 * Binds a list of recommendation records to RecyclerView card rows that show an anchor's name,
 * viewer count, location, cover and avatar. Style items for the live-list page are fetched once
 * from KsyunUIModule in the constructor. Every bind reuses them to color the count and to pick the
 * live or replay badge. The row layout is chosen at creation by platform version. Each bound row
 * reports taps through the ListClickListener that the caller registers with setListClickListener.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.bean.base.ModuleItem;
import com.ksyun.android.ddlive.ui.module.switcher.ImageViewSwitcher;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewestListAdapter extends RecyclerView.Adapter<NewestListAdapter.ViewHolder> {
    private ListClickListener mListener;
    private Context mContext;
    private ArrayList<QueryRecommendListResponse.RecommendInfo> list;
    private final LayoutInflater mInflater;

    /**
     * Style entries are looked up once in the constructor and any of them may be null;
     * onBindViewHolder then skips that piece of styling, and the layout's own look stays.
     */
    private ModuleItem mItemView;
    private ModuleItem mLiveItem;
    private ModuleItem mReplayItem;
    private int mPageType;


    public NewestListAdapter(Context context, ArrayList<QueryRecommendListResponse.RecommendInfo> list) {
        mContext = context;
        this.list = list;

        mInflater = LayoutInflater.from(context);

        mItemView = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/livelist", "ItemView");
        mLiveItem = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel2("ksyapp://route/livelist", "LiveView");
        mReplayItem = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel2("ksyapp://route/livelist", "ReplayView");
        mPageType = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/livelist");

    }

    @Override
    public int getItemCount() {
        // The list is held by reference and must be non-null, since size() is called on it
        // directly.
        return list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final QueryRecommendListResponse.RecommendInfo mAnchor = list.get(position);
        // An empty name is cleared explicitly so that a recycled holder does not keep the name
        // from the row it showed before.
        if (!TextUtils.isEmpty(mAnchor.getAnchorName())) {
            holder.mName.setText(mAnchor.getAnchorName());
        } else {
            holder.mName.setText("");
        }

        // Concatenating with an empty string turns the int count into text, because setText on a
        // plain int would be read as a string resource id.
        holder.mCount.setText("" + mAnchor.getRoomUserNumber());
        holder.mPlace.setText(mAnchor.getLocation());

        if (mItemView != null) {
            holder.mCount.setTextColor(mItemView.getStyle().getTxtColorInt());
        }

        // Play type 2 takes the replay style for the badge, and every other value, 0 included,
        // takes the live style.
        if (mAnchor.getPlayType() == 2) {
            if (mReplayItem != null) {
                ImageViewSwitcher.changeCommonViewByStyle(holder.mType, mReplayItem.getStyle());
            }
        } else {
            if (mLiveItem != null) {
                ImageViewSwitcher.changeCommonViewByStyle(holder.mType, mLiveItem.getStyle());
            }
        }


        // Only a non-empty thumbnail that contains "http" is fetched. Otherwise the default icon
        // is loaded through Picasso into the same view, which replaces any cover left from a
        // recycled row.
        if (!TextUtils.isEmpty(mAnchor.getThumbnail()) && mAnchor.getThumbnail().contains("http")) {
            Picasso.with(mContext).load(mAnchor.getThumbnail())
                    .error(R.mipmap.ksyun_small_head_default_bg_icon)
                    .placeholder(R.mipmap.ksyun_small_head_default_bg_icon)
                    .into(holder.mCoverIv);
        } else {
            Picasso.with(mContext).load(R.mipmap.ksyun_small_head_default_bg_icon)
                    .error(R.mipmap.ksyun_small_head_default_bg_icon)
                    .placeholder(R.mipmap.ksyun_small_head_default_bg_icon)
                    .into(holder.mCoverIv);
        }

        // Without an http avatar URL, an empty URL is passed with the default avatar as both
        // placeholder and error drawable.
        if (!TextUtils.isEmpty(mAnchor.getAnchorUrl()) && mAnchor.getAnchorUrl().contains("http")) {
            ImageLoader.load(holder.mHeadIv, mAnchor.getAnchorUrl(), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        } else {
            ImageLoader.load(holder.mHeadIv, "", mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        }

        // The listener captures this bind's position and record. Because onClick calls mListener
        // with no null check, setListClickListener has to be called before a row can be tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mListener.onListClicked(position, mAnchor);
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Below Lollipop (API 21) a separate layout from ModuleLayoutSwitcher is inflated, and
        // both layouts must contain the ids that ViewHolder looks up.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            view = mInflater.inflate(ModuleLayoutSwitcher.getNewestListLowerLayoutByType(), null);
        } else {
            view = mInflater.inflate(ModuleLayoutSwitcher.getNewestListLayoutByType(), null);
        }
        return new ViewHolder(view);
    }

    public void setListClickListener(ListClickListener listener) {
        mListener = listener;
    }

    /**
     * 这里是点击回调
     */
    public interface ListClickListener {
        void onListClicked(int position, QueryRecommendListResponse.RecommendInfo anchor);
    }

    /**
     * 每个Item的容器
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        /*最新直播列表中的 播放CoverArt*/
        ImageView mCoverIv;
        /* 主播直播状态类型 */
        ImageView mType;
        /*最新直播列表中的 底部信息控件*/
        LinearLayout mInfoLl;
        /*主播头像Icon*/
        SimpleDraweeView mHeadIv;
        /*主播名*/
        TextView mName;
        /*直播频道观看人数*/
        TextView mCount;
        /*主播的地理位置信息*/
        TextView mPlace;
        /*卡片容器*/
        CardView mCardView;

        /**
         * Each child is looked up once so that onBindViewHolder can reuse the references; an id
         * missing from the inflated layout leaves its field null.
         */
        public ViewHolder(View view) {
            super(view);
            mCoverIv = (ImageView) view.findViewById(R.id.item_newest_cover_sd);
            mType = (ImageView) view.findViewById(R.id.item_newest_type_iv);
            mInfoLl = (LinearLayout) view.findViewById(R.id.item_newest_info_ll);
            mHeadIv = (SimpleDraweeView) view.findViewById(R.id.item_newest_header_sd);
            mName = (TextView) view.findViewById(R.id.item_newest_name);
            mCount = (TextView) view.findViewById(R.id.item_newest_count);
            mPlace = (TextView) view.findViewById(R.id.item_newest_place);
            mCardView = (CardView) view.findViewById(R.id.card_view);
        }
    }
}
