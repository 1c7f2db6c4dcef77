/*
 * Feeds a RecyclerView contribution ranking, with one header row for the total charm value above
 * one row per contributor, or a single empty-state row when the list is empty. getItemCount and
 * getItemViewType both rely on the fixed header count of one, so adapter position p shows list
 * entry p - 1 and that position is also the displayed rank. onCreateViewHolder picks a layout from
 * the view type, and onBindViewHolder fills the header or a contributor row. setTotalCount
 * refreshes only the header.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view.adapter;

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
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryContributionListRsp;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.utils.ToolString;
import com.ksyun.android.ddlive.utils.UserUtils;
import com.ksyun.android.ddlive.utils.Utils;

import java.util.List;

/**
 * Item layout is header at position 0, then either one empty view or one content row per
 * contributor.
 */
public class CloudTicketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<STQueryContributionListRsp.STContributionInfo> mList;
    private int mContributionType;
    private LayoutInflater mLayoutInflater;
    /**
     * Fixed at one; the index math in onBindViewHolder (position - 1) and the rank icons depend on
     * it.
     */
    private int mHeaderCount = 1;// one header

    private long totalCount;     //总贡献值


    private int OpenId;


    /**
     * Despite its name, this listener fires on avatar clicks in content rows, not on the header.
     */
    private HeaderClickListener mHeaderListener;

    //头布监听
    public void setmHeaderListener(HeaderClickListener headerListener) {
        mHeaderListener = headerListener;
    }



    public interface HeaderClickListener {
        // to the user
        void onJumpUserPage(int position);

    }


    /**
     * The list is kept by reference, so later changes to it appear only after a notify call.
     * Reading the user id here needs user info to be loaded before the adapter is built.
     */
    public CloudTicketAdapter(Context context,int contributionType, List<STQueryContributionListRsp.STContributionInfo> contributionList, long total) {
        mContext = context;
        mContributionType = contributionType;
        mList = contributionList;
        OpenId = UserInfoManager.getUserInfo().getUserId();
        mLayoutInflater = LayoutInflater.from(mContext);
        totalCount = total;
    }

    public int getContentItemCount() {
        return mList.size();
    }

    /**
     * Worked example: an empty list gives 2 rows (header plus empty view), and three contributors
     * give 4 rows.
     */
    @Override
    public int getItemCount() {
        // header plus one empty view when there is no content
        if (mList.size() < 1) return mHeaderCount + 1;
        return mHeaderCount + getContentItemCount();
    }
    public static final int ITEM_TYPE_HEADER = 0;

    public static final int ITEM_TYPE_CONTENT = 1;

    public static final int ITEM_TYPE_EMPTY = 2;



    /**
     * Position 0 is always the header; every later position is content, or the empty view when the
     * list has no entries.
     */
    @Override
    public int getItemViewType(int position) {
        int numHeaders = mHeaderCount;
        int numContents =  getContentItemCount();

        int result;

        if (numHeaders != 0 && position < numHeaders) {
            result = ITEM_TYPE_HEADER;
        } else {
            result = mList.size() < 1 ? ITEM_TYPE_EMPTY : ITEM_TYPE_CONTENT;
        }

        return result;
    }

    public boolean isHeaderView(int position) {
        return mHeaderCount != 0 && position < mHeaderCount;
    }

    /**
     * Content rows map position to list index by subtracting the header, so position 1 binds
     * mList.get(0) and is shown as rank 1.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // A zero total is shown as plain "0" rather than going through the charm value
            // formatter.
            if(totalCount == 0){
                headerViewHolder.mCharmValue.setText(String.valueOf(totalCount));
            }else{
                headerViewHolder.mCharmValue.setText(Utils.showCharmValue(totalCount + ""));
            }

        }else if (holder instanceof ContentViewHolder){
            ContentViewHolder contentViewHolder = (ContentViewHolder)holder;
            // Both rank views are hidden first because recycled holders may still show a previous
            // row's icon or number.
            STQueryContributionListRsp.STContributionInfo info = mList.get(position-1);

            //排名
            contentViewHolder.mRanking.setVisibility(View.INVISIBLE);
            ((ContentViewHolder) holder).mRanking_icon.setVisibility(View.INVISIBLE);
            //前三名
            if(position==1){
                ((ContentViewHolder) holder).mRanking_icon.setVisibility(View.VISIBLE);
                ((ContentViewHolder) holder).mRanking_icon.setImageResource(R.mipmap.ksyun_ranking1_icon);
            }else if(position == 2){
                ((ContentViewHolder) holder).mRanking_icon.setVisibility(View.VISIBLE);
                ((ContentViewHolder) holder).mRanking_icon.setImageResource(R.mipmap.ksyun_ranking2_icon);
            } else if(position == 3){
                ((ContentViewHolder) holder).mRanking_icon.setVisibility(View.VISIBLE);
                ((ContentViewHolder) holder).mRanking_icon.setImageResource(R.mipmap.ksyun_ranking3_icon);
            }else{
                //>3名
                ((ContentViewHolder) holder).mRanking.setVisibility(View.VISIBLE);
                ((ContentViewHolder) holder).mRanking.setText(String.valueOf(position));
            }

            //头像
            if (!TextUtils.isEmpty(info.getUrl())) {
                // An empty URL still goes through ImageLoader with an empty string, so the default
                // avatar appears and no earlier image stays on the recycled view.
                ImageLoader.load(((ContentViewHolder) holder).mIv_photo, info.getUrl(), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
            } else {
                ImageLoader.load(((ContentViewHolder) holder).mIv_photo, "", mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
            }
            ((ContentViewHolder) holder).mIv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHeaderListener != null) {
                        // Passes the adapter position, which is the rank, not the list index; the
                        // listener must subtract one to look up the entry in the list.
                        mHeaderListener.onJumpUserPage(position);
                    }
                }
            });

            //等级
            ((ContentViewHolder) holder).mGrade.setText("" + info.getLevel());
            ((ContentViewHolder) holder).mGrade.setBackgroundDrawable(UserUtils.getLevelIconByLevel(mContext, info.getLevel()));

            //贡献值
            SpannableStringBuilder contributionValue = new SpannableStringBuilder(ToolString.getString(info.getCharmValue() + "")+"魅力值");
            // The colour covers everything except the last three characters, which are the fixed
            // three-character suffix. For example, "1200魅力值" colours only "1200".
            contributionValue.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_primary_colors)),0,contributionValue.length()-3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((ContentViewHolder) holder).mContent.setText(contributionValue);

            //主播名字
            ((ContentViewHolder) holder).mAnchorName.setText(info.getName());

            //关注按钮
            ((ContentViewHolder) holder).mFollow.setVisibility(View.GONE);
            ((ContentViewHolder) holder).mFollow_icon.setVisibility(View.GONE);

        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Any view type other than the three constants returns null.
        if (i == ITEM_TYPE_HEADER) return new HeaderViewHolder(mLayoutInflater.inflate(R.layout.ksyun_cloudticket_recycleview_header, viewGroup, false));
        return i == ITEM_TYPE_CONTENT ? new ContentViewHolder(mLayoutInflater.inflate(R.layout.ksyun_user_info_adapter_item, viewGroup, false))
                : i == ITEM_TYPE_EMPTY ? new EmptyViewHolder(mLayoutInflater.inflate(R.layout.ksyun_cloudtciket_emptyview,viewGroup,false)) : null;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView mCharmValue;
        private TextView mCharmSmallTitle;

        public HeaderViewHolder(View view) {
            super(view);
            mCharmValue = view.findViewById(R.id.tv_charm_value);
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder{

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Follow text and icon exist in the layout but are always set to GONE during binding.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {         //模块
        private TextView mRanking;        //排名
        private ImageView mRanking_icon;    //前3
        private TextView mAnchorName;           //主播名字
        public SimpleDraweeView mIv_photo;       //头像
        private TextView mGrade;          //等级
        private TextView mContent;         //贡献值
        private TextView mFollow;          //状态：也为是否关注
        private ImageView mFollow_icon;


        public ContentViewHolder(View view) {
            super(view);
            mRanking = view.findViewById(R.id.tv_ranking);
            mRanking_icon = view.findViewById(R.id.iv_ranking_icon);
            mAnchorName = view.findViewById(R.id.tv_name);
            mIv_photo = view.findViewById(R.id.iv_photo);
            mGrade = view.findViewById(R.id.tv_grade);
            mContent = view.findViewById(R.id.tv_content);
            mFollow = view.findViewById(R.id.tv_follow);
            mFollow_icon = view.findViewById(R.id.iv_follow);
        }
    }

    /**
     * Updates the stored total and redraws only position 0, the header, leaving contributor rows
     * untouched.
     */
    public void setTotalCount(long count){
        totalCount = count;
        notifyItemChanged(0);
    }

}
