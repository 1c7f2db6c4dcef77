/*
 * Shows a RecyclerView of recommended live and replay rooms, binding each RecommendInfo into a
 * square cover card with an avatar, name, title, topic, place, viewer count and a live or replay
 * tag. The constructor reads the live-list page's module items and page type once, and
 * onBindViewHolder uses them to pick the text colour, the tag style and the cover's corner radius.
 * When built as a follow list, position 0 gets a banner header holder that binding skips, and
 * click callbacks report the position shifted down by one. Clicks go to a ListClickListener set
 * through setListClickListener, and are dropped while none is set.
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
import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse.RecommendInfo;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.bean.base.ModuleItem;
import com.ksyun.android.ddlive.ui.module.switcher.ImageViewSwitcher;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.ksyun.android.ddlive.utils.ScreenSizeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间列表的Adapter
 */
public class LiveListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Backing list, read directly by getItemCount and onBindViewHolder; a null list counts as
     * empty.
     */
    List<RecommendInfo> listItems;
    private LayoutInflater inflater;
    /**
     * View type returned only for adapter position 0; every other position reports type 0.
     */
    private final int FIRST_ITEM = 1;
    /**
     * When true, position 0 becomes a header row and click callbacks report the position minus
     * one.
     */
    private boolean ifFollowList;
    /**
     * Module configs are looked up in the constructor and any of them may be null; binding then
     * leaves the layout's own styling in place.
     */
    private ModuleItem mLiveItem;
    private ModuleItem mReplayItem;
    private int mPageType;
    private ModuleItem mItemView;


    /**
     * Static, so it is shared by every adapter instance; each bind overwrites it from mPageType
     * just before the cover image is loaded.
     */
    private static float IMAGE_RADIUS = 20f;

    /**
     * Shadow overlay drawn over covers that have a remote thumbnail; a new list is built each time
     * a card holder is created.
     */
    private List<Drawable> mOverlays;

    public LiveListAdapter(Context context, List<RecommendInfo> items, boolean ifFollowList) {
        mContext = context;
        listItems = items;
        this.ifFollowList = ifFollowList;
        inflater = LayoutInflater.from(context);
        // All four lookups use the same page route; ItemView is looked up as a level-1 tag, while
        // LiveView and ReplayView are level-2 tags.
        mItemView = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/livelist", "ItemView");
        mLiveItem = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel2("ksyapp://route/livelist", "LiveView");
        mReplayItem = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel2("ksyapp://route/livelist", "ReplayView");
        mPageType = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/livelist");

    }

    @Override
    public int getItemCount() {
        return listItems == null ? 0 : listItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to 1 and every other position to 0; onCreateViewHolder only turns type 1
        // into a header when ifFollowList is set.
        return ((position == 0) ? FIRST_ITEM : 0);
    }

    /**
     * 数据列表显示内容绑定
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
        //有key的需要减一
        final int position = pos - 1;

        // Header holders fail this check and get no binding. The shifted position (pos - 1) is
        // used only in follow-list clicks, so adapter position 3 reports 2.
        if (holder instanceof LiveListAdapter.ViewHolder) {
            final ViewHolder mViewHolder = (ViewHolder) holder;
            // The item is read at the unshifted adapter position.
            final RecommendInfo mAnchor = listItems.get(pos);
            ViewGroup.LayoutParams lp = mViewHolder.mAnchorCover.getLayoutParams();
            // The cover is forced square at the full screen width, e.g. a 1080 px wide screen
            // gives a 1080 x 1080 cover.
            lp.width = ScreenSizeUtil.getScreenWidth(mContext);
            lp.height = lp.width;
            mViewHolder.mAnchorCover.setLayoutParams(lp);

            // Page type 1 gives square corners (radius 0); type 0 and any other value give radius
            // 20.
            switch (mPageType) {
                case 0:
                    IMAGE_RADIUS = 20f;
                    break;
                case 1:
                    IMAGE_RADIUS = 0f;
                    break;
                default:
                    IMAGE_RADIUS = 20f;
                    break;
            }

            if (mItemView != null)
                mViewHolder.mAnchorViewerCount.setTextColor(mItemView.getStyle().getTxtColorInt());

            // Play type 2 is styled as a replay and any other value as live; each is restyled only
            // if its module item was found.
            if (mAnchor.getPlayType() == 2) {
                //回放
                if (mReplayItem != null)
                    ImageViewSwitcher.changeCommonViewByStyle(mViewHolder.liveStateImage, mReplayItem.getStyle());
            } else {
                //直播
                if (mLiveItem != null)
                    ImageViewSwitcher.changeCommonViewByStyle(mViewHolder.liveStateImage, mLiveItem.getStyle());
            }

            if (!TextUtils.isEmpty(mAnchor.getAnchorName()))
                mViewHolder.mAnchorName.setText(mAnchor.getAnchorName());
            else
                mViewHolder.mAnchorName.setText("");

            // A thumbnail is loaded only when it is non-empty and contains "http"; it is then
            // drawn with the shadow overlays, and the default big-head icon serves as both
            // placeholder and failure image.
            if (!TextUtils.isEmpty(mAnchor.getThumbnail()) && mAnchor.getThumbnail().contains("http")) {
                ImageLoader.load(mViewHolder.mAnchorCover, mAnchor.getThumbnail(),
                        mOverlays, mContext.getResources().getDrawable(R.mipmap.ksyun_big_head_default_bg_icon),
                        mContext.getResources().getDrawable(R.mipmap.ksyun_big_head_default_bg_icon),
                        mContext, IMAGE_RADIUS, 0);
            } else {
                // Otherwise an empty URL is passed so the default icon shows, without the shadow
                // overlay.
                ImageLoader.load(mViewHolder.mAnchorCover, "", mContext.getResources().getDrawable(R.mipmap.ksyun_big_head_default_bg_icon),
                        mContext.getResources().getDrawable(R.mipmap.ksyun_big_head_default_bg_icon), false, IMAGE_RADIUS, 0);
            }

            // The avatar follows the same rule: a URL containing "http" is loaded, anything else
            // falls back to the default avatar.
            if (!TextUtils.isEmpty(mAnchor.getAnchorUrl()) && mAnchor.getAnchorUrl().contains("http"))
                ImageLoader.load(mViewHolder.mAnchorAvatar, mAnchor.getAnchorUrl(),
                        mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                        mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
            else
                ImageLoader.load(mViewHolder.mAnchorAvatar, "",
                        mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                        mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);

            // The topic row is hidden only when both title and topic are empty; otherwise each
            // blank part is set to "" so text from a recycled card does not linger.
            if (TextUtils.isEmpty(mAnchor.getAnchorTitle()) && TextUtils.isEmpty(mAnchor.getTopicName())) {
                mViewHolder.topicLL.setVisibility(View.GONE);
            } else {
                mViewHolder.topicLL.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mAnchor.getAnchorTitle()))
                    mViewHolder.mAnchorDesc.setText(mAnchor.getAnchorTitle());
                else
                    mViewHolder.mAnchorDesc.setText("");

                // The topic name is wrapped by the same connector string on both sides.
                if (!TextUtils.isEmpty(mAnchor.getTopicName()))
                    mViewHolder.topicTv.setText(mContext.getResources().getString(R.string.ksyun_topic_connector)
                            + mAnchor.getTopicName() + mContext.getResources().getString(R.string.ksyun_topic_connector));
                else
                    mViewHolder.topicTv.setText("");
            }
            if (!TextUtils.isEmpty(mAnchor.getLocation())) {
                // When the location equals the fixed placeholder text and the item carries a
                // server-side position, that position is shown instead.
                if (mAnchor.getLocation().equals("在火星?") && !TextUtils.isEmpty(mAnchor.getAnchorPos())) {
                    //加入后台位置信息的判断
                    LogUtil.d("locationDefault", mAnchor.getAnchorPos());
                    mViewHolder.mAnchorPlace.setText(mAnchor.getAnchorPos());
                } else {
                    mViewHolder.mAnchorPlace.setText(mAnchor.getLocation());
                }
            } else {
                mViewHolder.mAnchorPlace.setText("");
            }

            // Shown as the raw number without formatting, e.g. 1234 becomes "1234".
            mViewHolder.mAnchorViewerCount.setText(String.valueOf(mAnchor.getRoomUserNumber()));

            // Listeners are replaced on every bind because holders are recycled, so each click
            // reports the item bound last. Follow lists report the shifted position.
            if (ifFollowList) {
                mViewHolder.mParentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null)
                            mListener.onListClicked(position, mAnchor);
                    }
                });
                mViewHolder.mAnchorAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null)
                            mListener.onListClickedToAnchor(position, mAnchor);
                    }
                });

            } else {
                // Non-follow lists report the adapter position unchanged.
                mViewHolder.mParentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null)
                            mListener.onListClicked(pos, mAnchor);
                    }
                });
                mViewHolder.mAnchorAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null)
                            mListener.onListClickedToAnchor(pos, mAnchor);
                    }
                });

            }


        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // A header is built only for a follow list at view type 1; otherwise position 0 gets an
        // ordinary card.
        if (ifFollowList && viewType == FIRST_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(ModuleLayoutSwitcher.getBannerLayoutByType(), parent, false);
            holder = new FollowHeadViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(ModuleLayoutSwitcher.getRecommendListLayoutByType(), parent, false);
            holder = new ViewHolder(view);
            // The overlay list is rebuilt on each card inflation; binds always use the most recent
            // list.
            mOverlays = new ArrayList();
            mOverlays.add(mContext.getResources().getDrawable(R.mipmap.ksyun_shadow_all));
        }

        return holder;

    }


    /**
     * Only swaps the reference and does not notify the RecyclerView, so the caller must trigger a
     * refresh.
     */
    public void setData(List<RecommendInfo> recommendInfolist) {
        listItems = recommendInfolist;
    }

    public void setListClickListener(ListClickListener listener) {
        mListener = listener;
    }

    /**
     * Both callbacks receive the reported position and the bound item: onListClicked for taps on
     * the whole card, onListClickedToAnchor for taps on the avatar.
     */
    public interface ListClickListener {
        void onListClicked(int position, RecommendInfo anchor);

        void onListClickedToAnchor(int position, RecommendInfo anchor);
    }

    /**
     * Null until setListClickListener is called; clicks are ignored while it is null.
     */
    private ListClickListener mListener;

    /**
     * Finds the card's child views once per inflation; mParentView is the root view and takes
     * whole-card clicks.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView mAnchorAvatar;
        SimpleDraweeView mAnchorCover;
        RelativeLayout rl_photo;
        ImageView liveStateImage;
        TextView mAnchorName;
        TextView mAnchorViewerCount;
        TextView mAnchorDesc;
        TextView mAnchorPlace;
        LinearLayout topicLL;
        TextView topicTv;
        View mParentView;

        public ViewHolder(View parent) {
            super(parent);
            mAnchorAvatar = (SimpleDraweeView) parent.findViewById(R.id.iv_player_header);
            mAnchorCover = (SimpleDraweeView) parent.findViewById(R.id.iv_player_cover);
            liveStateImage = (ImageView) parent.findViewById(R.id.recommend_anthor_Tag);
            mAnchorName = (TextView) parent.findViewById(R.id.iv_player_name);
            mAnchorViewerCount = (TextView) parent.findViewById(R.id.tv_player_viewer_count);
            mAnchorDesc = (TextView) parent.findViewById(R.id.tv_player_content_desc);
            mAnchorPlace = (TextView) parent.findViewById(R.id.tv_player_place);
            rl_photo = (RelativeLayout) parent.findViewById(R.id.item_anchor_list_name_rl);
            topicLL = (LinearLayout) parent.findViewById(R.id.item_anchor_list_topic_ll);
            topicTv = (TextView) parent.findViewById(R.id.item_anchor_list_topic_tv);
            mParentView = parent;
        }
    }

    /**
     * Holds the banner header inflated for follow lists; it carries no bound data.
     */
    private class FollowHeadViewHolder extends RecyclerView.ViewHolder {
        FollowHeadViewHolder(View view) {
            super(view);
        }
    }
}
