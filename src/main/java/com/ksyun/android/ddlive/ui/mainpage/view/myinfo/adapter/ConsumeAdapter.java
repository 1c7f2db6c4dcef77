/*
 * Lists consumption records under a header that shows a total charm value. Position 0 is the
 * header because mHeaderCount is 1, and positions 1..n map to mList entries at position minus 1.
 * When the list is empty, a single empty-state row follows the header instead. getItemViewType
 * picks the header, content or empty type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills either the header text or a ranked content row. setTotalCount refreshes
 * only the header, and the list is read straight from the caller's reference.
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
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryConsumeListRsp;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.utils.ToolString;
import com.ksyun.android.ddlive.utils.UserUtils;
import com.ksyun.android.ddlive.utils.Utils;

import java.util.List;

public class ConsumeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_CONTENT = 1;
    public static final int ITEM_TYPE_EMPTY = 2;
    /**
     * Number of rows ahead of the content. A record's list index is its adapter position minus
     * this count.
     */
    private int mHeaderCount = 1;
    private Context mContext;
    private List<STQueryConsumeListRsp.STConsumeInfo> mList;
    private LayoutInflater mLayoutInflater;
    private HeaderClickListener mHeaderListener;
    /**
     * Total charm value shown in the header. Zero is printed as a plain "0" without formatting.
     */
    private long totalCount;

    /**
     * Counts the records only, without the header or the empty row. It requires a non-null list.
     */
    public int getContentItemCount() {
        return mList.size();
    }


    @Override
    public int getItemCount() {
        // An empty list gives 1 + 1 = 2 rows, the header and the empty view. Five records give 1 +
        // 5 = 6 rows.
        return mList.size() < 1 ? mHeaderCount + 1 : mHeaderCount + getContentItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With one header, position 0 is the header. Any other position is content unless the list
        // is empty, in which case it becomes the empty row; for example, position 1 with no
        // records gives ITEM_TYPE_EMPTY.
        int type = mHeaderCount != 0 && position < mHeaderCount ? ITEM_TYPE_HEADER : ITEM_TYPE_CONTENT;
        if (type != ITEM_TYPE_HEADER && mList.size() < 1) {
            type = ITEM_TYPE_EMPTY;
        }
        return type;
    }

    /**
     * 这个接口反馈了用户点击头像要跳转个人主页的行为
     */
    public interface HeaderClickListener {
        /**
         * Receives the adapter position, which counts the header. The record it refers to is at
         * that position minus mHeaderCount.
         */
        void onJumpUserPage(int position);
    }


    /**
     * The list is kept by reference, and charmValue becomes the header total.
     */
    public ConsumeAdapter(Context context, List<STQueryConsumeListRsp.STConsumeInfo> list, long charmValue) {
        mContext = context;
        mList = list;
        mLayoutInflater = LayoutInflater.from(context);
        totalCount = charmValue;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // An EmptyViewHolder matches neither branch, so nothing is bound for it.
        if (holder instanceof HeaderViewHolder) {
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // Nonzero totals are passed to Utils.showCharmValue as a string for display.
            if (totalCount == 0) {
                headerViewHolder.mCharmValue.setText(totalCount + "");
            } else {
                headerViewHolder.mCharmValue.setText(Utils.showCharmValue(totalCount + ""));
            }
        } else if (holder instanceof ContentViewHolder) {
            ContentViewHolder itemHolder = (ContentViewHolder) holder;
            // Subtracts the header offset; for example, adapter position 1 reads mList index 0.
            STQueryConsumeListRsp.STConsumeInfo itemInfo = mList.get(position - mHeaderCount);
            // Both rank views are hidden first and then exactly one is shown, so a recycled row
            // never keeps its old rank state.
            itemHolder.mRanking.setVisibility(View.INVISIBLE);
            ((ContentViewHolder) holder).mRanking_icon.setVisibility(View.INVISIBLE);
            // These are adapter positions, so 1, 2 and 3 are the first three records and get
            // icons. From position 4 on, the number is printed as text; the fourth record, for
            // example, shows "4".
            if (position == 1) {
                itemHolder.mRanking_icon.setVisibility(View.VISIBLE);
                itemHolder.mRanking_icon.setImageResource(R.mipmap.ksyun_ranking1_icon);
            } else if (position == 2) {
                itemHolder.mRanking_icon.setVisibility(View.VISIBLE);
                itemHolder.mRanking_icon.setImageResource(R.mipmap.ksyun_ranking2_icon);
            } else if (position == 3) {
                itemHolder.mRanking_icon.setVisibility(View.VISIBLE);
                itemHolder.mRanking_icon.setImageResource(R.mipmap.ksyun_ranking3_icon);
            } else {
                itemHolder.mRanking.setVisibility(View.VISIBLE);
                itemHolder.mRanking.setText(String.valueOf(position));
            }

            if (!TextUtils.isEmpty(itemInfo.getUrl())) {
                ImageLoader.display(itemHolder.mIv_photo, itemInfo.getUrl(), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                        mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
            } else {
                ImageLoader.display(itemHolder.mIv_photo, "", mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                        mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
            }
            // Captures the adapter position at bind time. The click does nothing if no listener is
            // set.
            itemHolder.mIv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mHeaderListener != null) {
                        mHeaderListener.onJumpUserPage(position);
                    }
                }
            });
            itemHolder.mGrade.setText(itemInfo.getLevel() + "");
            itemHolder.mGrade.setBackgroundDrawable(UserUtils.getLevelIconByLevel(mContext, itemInfo.getLevel()));
            // Builds the formatted consume value followed by the live_charm string, then colours
            // everything except the last three characters. The colour covers just the number only
            // when the live_charm string is three characters long.
            SpannableStringBuilder style = new SpannableStringBuilder(ToolString.getString(itemInfo.getConsumeValue() + "") + mContext.getResources().getString(R.string.live_charm));
            style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_primary_colors)), 0, style.length() - 3,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            itemHolder.mContent.setText(style);
            itemHolder.mAnchorName.setText(itemInfo.getName());
            // The follow controls in the shared row layout are always hidden in this list.
            itemHolder.mFollow.setVisibility(View.GONE);
            itemHolder.mFollow_icon.setVisibility(View.GONE);
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            return new HeaderViewHolder(mLayoutInflater.inflate(R.layout.ksyun_consume_recycleview_header, parent, false));
        } else if (viewType == ITEM_TYPE_CONTENT) {
            return new ContentViewHolder(mLayoutInflater.inflate(R.layout.ksyun_consume_adapter_item, parent, false));
        } else if (viewType == ITEM_TYPE_EMPTY) {
            return new EmptyViewHolder(mLayoutInflater.inflate(R.layout.ksyun_consume_emptyview, parent, false));
        }
        // Returns null for any other type; getItemViewType only ever returns the three types
        // handled above.
        return null;
    }


    /**
     * Notifies only position 0, so just the header rebinds and the content rows are untouched.
     */
    public void setTotalCount(long count) {
        totalCount = count;
        notifyItemChanged(0);
    }

    public void setmHeaderListener(HeaderClickListener Listener) {
        mHeaderListener = Listener;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView mCharmValue;


        public HeaderViewHolder(View view) {
            super(view);
            mCharmValue = (TextView) view.findViewById(R.id.tv_charm_value);

        }
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mRanking;
        private ImageView mRanking_icon;
        private TextView mAnchorName;
        public SimpleDraweeView mIv_photo;
        private TextView mGrade;
        private TextView mContent;
        private TextView mFollow;
        private ImageView mFollow_icon;


        public ContentViewHolder(View view) {
            super(view);
            mRanking = (TextView) view.findViewById(R.id.tv_ranking);
            mRanking_icon = (ImageView) view.findViewById(R.id.iv_ranking_icon);
            mAnchorName = (TextView) view.findViewById(R.id.tv_name);
            mIv_photo = (SimpleDraweeView) view.findViewById(R.id.iv_photo);
            mGrade = (TextView) view.findViewById(R.id.tv_grade);
            mContent = (TextView) view.findViewById(R.id.tv_content);
            mFollow = (TextView) view.findViewById(R.id.tv_follow);
            mFollow_icon = (ImageView) view.findViewById(R.id.iv_follow);
        }
    }

    /**
     * Holder for the empty-state row. It looks up no views, and onBindViewHolder binds nothing to
     * it.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }
}
