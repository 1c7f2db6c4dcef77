/*
 * Feeds a RecyclerView with an optional banner carousel as its first row, followed by one card per
 * recommended anchor. When the banner list is non-empty, position 0 is the banner view type and
 * every other adapter position is shifted down by one to index the anchor list. The banner holder
 * configures a CycleViewPager once, when it is created, and stores it in the adapter, where
 * setBanneWheel and releaseView act on it. Card binding applies live-list style items fetched in
 * the constructor, sizes the cover to the screen width and reports card and avatar taps through
 * two callbacks.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.STBannerInfo;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.bean.base.ModuleItem;
import com.ksyun.android.ddlive.ui.module.switcher.ImageViewSwitcher;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.ksyun.android.ddlive.ui.widget.CycleViewPager;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.ksyun.android.ddlive.utils.ScreenSizeUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<QueryRecommendListResponse.RecommendInfo> listItems;
    private LayoutInflater inflater;
    /**
     * The field is static, so one corner radius is shared by every instance; each card bind resets
     * it from mPageType before the cover loads.
     */
    private static float IMAGE_RADIUS = 20;

    private ListClickListener mListener;
    private BannerClickListenner mBannerClickListenner;
    private ModuleItem mItemView;
    private ModuleItem mLiveItem;
    private ModuleItem mReplayItem;
    private int mPageType;
    /**
     * Overlay drawables passed along with http covers. They are built in onCreateViewHolder, so
     * the field is null until the first card holder exists, which always happens before a card
     * bind.
     */
    private List<Drawable> mOverlays;
    /**
     * banner item类型
     **/
    private final int FIRST_ITEM = 1;
    /**
     * 广告轮播控件
     **/
    public CycleViewPager cycleViewPager;
    /**
     * 广告轮播布局
     **/
    private View cycleView;
    /**
     * 广告循环播放的图片数据
     **/
    List<STBannerInfo> mSTBannerInfoList = new ArrayList<>();


    /**
     * Both lists are kept by reference. The banner list must be non-null because getItemCount,
     * getItemViewType and onCreateViewHolder call size() on it without a check.
     */
    public RecommendListAdapter(Context context, List<QueryRecommendListResponse.RecommendInfo> list, List<STBannerInfo> STBannerInfoList) {
        mContext = context;
        this.listItems = list;
        this.mSTBannerInfoList = STBannerInfoList;
        inflater = LayoutInflater.from(context);
        mItemView = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/livelist", "ItemView");
        mLiveItem = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel2("ksyapp://route/livelist", "LiveView");
        mReplayItem = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel2("ksyapp://route/livelist", "ReplayView");
        mPageType = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/livelist");
    }

    @Override
    public int getItemCount() {
        // With banners, the count is the number of anchors plus one; for example, 5 anchors give 6
        // rows. A null anchor list gives 0 even when banners exist.
        if (mSTBannerInfoList.size() > 0) {
            return listItems == null ? 0 : listItems.size() + 1;
        } else {
            return listItems == null ? 0 : listItems.size();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0, and only while banners exist, is the banner type (FIRST_ITEM, value 1);
        // all other positions are type 0.
        return mSTBannerInfoList.size() > 0 && position == 0 ? FIRST_ITEM : 0;
    }

    //有广告时position包含了广告的位置，需要减一得到数据位置
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The banner row needs no binding here, because BannerViewHolder hands the banner list to
        // the pager in its constructor.
        if (viewHolder instanceof BannerViewHolder) {
        }
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            // For example, with banners, adapter position 3 reads listItems index 2; without
            // banners it reads index 3.
            position = mSTBannerInfoList.size() > 0 ? position - 1 : position;
            //把现在拿到的位置转化为数据中的原位置，否则会数组越界
            final QueryRecommendListResponse.RecommendInfo mAnchor = listItems.get(position);

            // Page type 1 gives square cover corners (radius 0), while 0 and any other value give
            // radius 20.
            switch (mPageType) {
                case 0:
                    IMAGE_RADIUS = 20;
                    break;
                case 1:
                    IMAGE_RADIUS = 0;
                    break;
                default:
                    IMAGE_RADIUS = 20;
                    break;
            }

            if (mItemView != null) {
                holder.mAnchorViewerCount.setTextColor(mItemView.getStyle().getTxtColorInt());
            }

            // Play type 2 takes the replay badge style, and every other value takes the live
            // style; a null style item leaves the badge unchanged.
            if (mAnchor.getPlayType() == 2) {
                if (mReplayItem != null) {
                    ImageViewSwitcher.changeCommonViewByStyle(holder.liveStateImage, mReplayItem.getStyle());
                }
            } else {
                if (mLiveItem != null) {
                    ImageViewSwitcher.changeCommonViewByStyle(holder.liveStateImage, mLiveItem.getStyle());
                }
            }

            if (!TextUtils.isEmpty(mAnchor.getAnchorName())) {
                holder.mAnchorName.setText(mAnchor.getAnchorName());
            } else {
                holder.mAnchorName.setText("");
            }

            // Without an http avatar URL, an empty URL is loaded with the default avatar as both
            // placeholder and error drawable.
            if (!TextUtils.isEmpty(mAnchor.getAnchorUrl()) && mAnchor.getAnchorUrl().contains("http")) {
                ImageLoader.load(holder.mAnchorAvatar, mAnchor.getAnchorUrl(), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
            } else {
                ImageLoader.load(holder.mAnchorAvatar, "", mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
            }

            //根据屏幕宽度动态设置封面的大小
            ViewGroup.LayoutParams layoutParamss = holder.mAnchorCover.getLayoutParams();
            // The cover becomes a square as wide as the screen; a 1080-pixel-wide screen, for
            // example, gives a 1080 by 1080 cover.
            layoutParamss.width = ScreenSizeUtil.getScreenWidth(mContext);
            layoutParamss.height = layoutParamss.width;
            holder.mAnchorCover.setLayoutParams(layoutParamss);

            // Http covers go through the overload that takes mOverlays and the context. Any other
            // cover loads an empty URL with the large default icon and no overlay. Both paths use
            // the current radius.
            if (!TextUtils.isEmpty(mAnchor.getThumbnail()) && mAnchor.getThumbnail().contains("http")) {
                ImageLoader.load(holder.mAnchorCover, mAnchor.getThumbnail(), mOverlays, mContext.getResources().getDrawable(R.mipmap.ksyun_big_head_default_bg_icon), mContext.getResources().getDrawable(R.mipmap.ksyun_big_head_default_bg_icon), mContext, IMAGE_RADIUS, 0.0F);
            } else {
                ImageLoader.load(holder.mAnchorCover, "", mContext.getResources().getDrawable(R.mipmap.ksyun_big_head_default_bg_icon), mContext.getResources().getDrawable(R.mipmap.ksyun_big_head_default_bg_icon), false, IMAGE_RADIUS, 0.0F);
            }

            // The topic row is shown when either the title or the topic is present. Each text is
            // cleared when its own value is empty, so a recycled row shows nothing stale.
            if (!TextUtils.isEmpty(mAnchor.getAnchorTitle()) || !TextUtils.isEmpty(mAnchor.getTopicName())) {
                holder.topicLL.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mAnchor.getAnchorTitle())) {
                    holder.mAnchorDesc.setText(mAnchor.getAnchorTitle());
                } else {
                    holder.mAnchorDesc.setText("");
                }
                if (!TextUtils.isEmpty(mAnchor.getTopicName())) {
                    // The topic is wrapped on both sides by the connector string, so a topic T
                    // appears as connector, T, connector.
                    holder.topicTv.setText(mContext.getResources().getString(R.string.ksyun_topic_connector) + mAnchor.getTopicName() + mContext.getResources().getString(R.string.ksyun_topic_connector));
                } else {
                    holder.topicTv.setText("");
                }
            } else {
                holder.topicLL.setVisibility(View.GONE);
            }
            //默认位置“在火星?”时，如有主播位置则显示主播位置
            if (!TextUtils.isEmpty(mAnchor.getLocation())) {
                // The anchor position replaces the location only when the location equals this
                // exact default literal and a position exists; an empty location clears the text.
                if (mAnchor.getLocation().equals("在火星?") && !TextUtils.isEmpty(mAnchor.getAnchorPos())) {
                    LogUtil.d("locationDefault", mAnchor.getAnchorPos());
                    holder.mAnchorPlace.setText(mAnchor.getAnchorPos());
                } else {
                    holder.mAnchorPlace.setText(mAnchor.getLocation());
                }
            } else {
                holder.mAnchorPlace.setText("");
            }

            // Concatenating with an empty string turns the int count into text instead of a
            // resource id.
            holder.mAnchorViewerCount.setText("" + mAnchor.getRoomUserNumber());

            // Both callbacks capture the shifted data index rather than the adapter position, so
            // listeners receive an index into listItems.
            final int finalPosition = position;
            holder.mParentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onListClicked(finalPosition, mAnchor);
                    }
                }
            });

            holder.mAnchorAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onListClickedToAnchor(finalPosition, mAnchor);
                    }
                }
            });

            // Day ranks 1, 2 and 3 each show their own icon, and any other value, such as 0 or 4,
            // hides the icon.
            if (mAnchor.getCharmDayRank() != 0) {
                holder.rankImage.setVisibility(View.VISIBLE);
                if (mAnchor.getCharmDayRank() == 1) {
                    holder.rankImage.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.ksyun_rank_icon_first));
                } else if (mAnchor.getCharmDayRank() == 2) {
                    holder.rankImage.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.ksyun_rank_icon_second));
                } else if (mAnchor.getCharmDayRank() == 3) {
                    holder.rankImage.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.ksyun_rank_icon_third));
                } else {
                    holder.rankImage.setVisibility(View.GONE);
                }
            } else {
                holder.rankImage.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 依据Item类型动态的选择/创建相关的ViewHolder
     *
     * @param parent
     * @param viewType 广告类型Item or 正常数据Item
     * @return viewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // The banner check is repeated here, so a FIRST_ITEM request that arrives after the banner
        // list has emptied still gets a card holder.
        if (viewType == FIRST_ITEM && mSTBannerInfoList.size() > 0) {
            // The view is kept in a field so that releaseView can drop it.
            cycleView = inflater.inflate(ModuleLayoutSwitcher.getBannerLayoutByType(), parent, false);
            viewHolder = new BannerViewHolder(cycleView);
        } else {
            View view = inflater.inflate(ModuleLayoutSwitcher.getRecommendListLayoutByType(), parent, false);
            viewHolder = new ViewHolder(view);
            // Each new card holder replaces mOverlays with a fresh one-item list holding the
            // shadow drawable.
            mOverlays = new ArrayList<Drawable>();
            mOverlays.add(mContext.getResources().getDrawable(R.mipmap.ksyun_shadow_all));
        }
        return viewHolder;
    }

    /**
     * Drops the references to the banner view, the pager and the banner listener. After this,
     * setBanneWheel does nothing until a new banner holder is created.
     */
    public void releaseView() {
        cycleView = null;
        cycleViewPager = null;
        mBannerClickListenner = null;
    }

    /**
     * Forwards the wheel flag to the pager of the most recently created banner holder, if one
     * exists.
     */
    public void setBanneWheel(boolean wheel) {
        if (cycleViewPager != null) {
            cycleViewPager.setWheel(wheel);
        }
    }

    public void setBannerClickListener(BannerClickListenner Listener) {
        mBannerClickListenner = Listener;
    }

    /**
     * Swaps the list reference only; nothing here notifies the RecyclerView, and the banner list
     * is left unchanged.
     */
    public void setData(List<QueryRecommendListResponse.RecommendInfo> list) {
        listItems = list;
    }

    public void setListClickListener(ListClickListener listener) {
        mListener = listener;
    }

    public interface ListClickListener {
        void onListClicked(int position, QueryRecommendListResponse.RecommendInfo anchor);

        void onListClickedToAnchor(int position, QueryRecommendListResponse.RecommendInfo anchor);

    }

    public interface BannerClickListenner {
        void onBannerClicked(STBannerInfo info, int position, View imageView);
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public BannerViewHolder(View view) {
            super(view);
            // The pager is stored in the adapter's field, so a later banner holder replaces the
            // earlier one there.
            cycleViewPager = (CycleViewPager) view.findViewById(R.id.cycle_view);
            assert cycleViewPager != null;
            cycleViewPager.setIndicators(R.mipmap.ad_select, R.mipmap.ad_unselect);
            // The saved show time is in seconds and is turned into milliseconds, so 5 gives 5000
            // ms; a stored 0 falls back to 3000 ms.
            int showTime = PreferencesUtil.getInt("banner_showTime");
            int time = showTime * 1000;
            if (showTime == 0) {
                cycleViewPager.setDelay(3000);
            } else {
                cycleViewPager.setDelay(time);
            }
            cycleViewPager.setData(mSTBannerInfoList, new CycleViewPager.ImageCycleViewListener() {
                @Override
                public void onImageClick(STBannerInfo info, int position, View imageView) {
                    int pos;
                    // When the pager cycles, its position is one ahead of the banner index, so 1
                    // is subtracted before reporting. mBannerClickListenner must be set by then,
                    // because it is called unchecked.
                    pos = cycleViewPager.isCycle() ? position - 1 : position; //改定位置
                    mBannerClickListenner.onBannerClicked(info, pos, imageView);
                }
            });
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView mAnchorAvatar;
        SimpleDraweeView mAnchorCover;
        ImageView liveStateImage;
        TextView mAnchorName;
        //观众人数
        TextView mAnchorViewerCount;
        RelativeLayout rl_photo;
        View paddingView;
        TextView mAnchorDesc;
        TextView mAnchorPlace;
        TextView topicTv;
        LinearLayout topicLL;
        View mParentView;
        private final ImageView rankImage;

        /**
         * Each child view is resolved once, and the root view is kept as mParentView to take the
         * whole-card click.
         */
        public ViewHolder(View view) {
            super(view);
            mAnchorAvatar = (SimpleDraweeView) view.findViewById(R.id.iv_player_header);
            mAnchorCover = (SimpleDraweeView) view.findViewById(R.id.iv_player_cover);
            liveStateImage = (ImageView) view.findViewById(R.id.recommend_anthor_Tag);
            mAnchorName = (TextView) view.findViewById(R.id.iv_player_name);
            mAnchorViewerCount = (TextView) view.findViewById(R.id.tv_player_viewer_count);
            mAnchorDesc = (TextView) view.findViewById(R.id.tv_player_content_desc);
            mAnchorPlace = (TextView) view.findViewById(R.id.tv_player_place);
            rl_photo = (RelativeLayout) view.findViewById(R.id.item_anchor_list_name_rl);
            topicLL = (LinearLayout) view.findViewById(R.id.item_anchor_list_topic_ll);
            topicTv = (TextView) view.findViewById(R.id.item_anchor_list_topic_tv);
            mParentView = view;
            rankImage = (ImageView) view.findViewById(R.id.iv_rank_icon_recommend);
        }
    }


}
