/*
 * Shows blacklisted users in a RecyclerView, one row per UserBlackListInfo, from a list the caller
 * passes in and the adapter keeps by reference. onCreateViewHolder inflates the row layout.
 * onBindViewHolder fills in the avatar, nickname, brief, level badge and official mark, and wires
 * a long press on the row to the registered ListClickListener. removeItem edits that same list and
 * redraws every row, so the caller and the adapter always share one list.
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
import com.ksyun.android.ddlive.bean.business.UserBlackListInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.utils.UserUtils;

import java.util.List;

public class BlackListAdapter extends RecyclerView.Adapter<BlackListAdapter.ViewHolder> {

    /**
     * 点击事件的接口
     */
    public interface ListClickListener {
        /**
         * Called on a long press of a row, despite the name. It receives the adapter position
         * captured at bind time and the item that was at that position.
         */
        void onFollowBtnClicked(int position, UserBlackListInfo followedChannelInfo);
    }
    private ListClickListener mListener;

    /**
     * Caches the row's views once per inflated row, so rebinding a recycled row does not search
     * the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView mIv_sex;
        public SimpleDraweeView mIv_photo;
        public TextView mTv_name, mTv_grade, mTv_content;
        public RelativeLayout number_title;
        LinearLayout mUserInfoLl;
        public ImageView isOfficial;


        public ViewHolder(View view) {
            super(view);
            //提供获取各种view的接口
            mUserInfoLl = (LinearLayout) view.findViewById(R.id.user_info_ll);
            mIv_photo = (SimpleDraweeView) view.findViewById(R.id.iv_photo);
            mTv_name = (TextView) view.findViewById(R.id.tv_name);
            mTv_grade = (TextView) view.findViewById(R.id.tv_grade);
            mTv_content = (TextView) view.findViewById(R.id.tv_content);
            isOfficial = (ImageView) view.findViewById(R.id.item_user_info_official_iv);
        }

    }

    private Context mContext;
    private List<UserBlackListInfo> listItems;
    private LayoutInflater inflater;
    private int OpenId;
    private int tab;


    /**
     * Reads the current user's id here, so UserInfoManager must already hold user info when the
     * adapter is built.
     */
    public BlackListAdapter(Context context, List<UserBlackListInfo> listItems) {
        mContext = context;
        this.listItems = listItems;
        inflater = LayoutInflater.from(context);
        OpenId = UserInfoManager.getUserInfo().getUserId();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return listItems == null ? 0 : listItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        final UserBlackListInfo itemInfo = listItems.get(position);
        // Each bound view is set on every bind, in both branches where there is a choice, so a
        // recycled holder never keeps the previous user's data.
        holder.mUserInfoLl.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        // A null or empty URL is passed to the loader as an empty string. Both branches give the
        // default avatar as the placeholder and the failure image.
        if (!TextUtils.isEmpty(itemInfo.getUrl())) {
            ImageLoader.display(holder.mIv_photo, itemInfo.getUrl(), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        } else {
            ImageLoader.display(holder.mIv_photo, "", mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        }
        holder.mTv_name.setText(itemInfo.getNickName());

        // A null or empty detail falls back to the default brief string.
        if (TextUtils.isEmpty(itemInfo.getDetail())) {
            holder.mTv_content.setText(mContext.getResources().getString(R.string.default_brief));
        } else {
            holder.mTv_content.setText(itemInfo.getDetail());
        }
        holder.mTv_grade.setText(String.valueOf(itemInfo.getLevel()));
        holder.mTv_grade.setBackgroundDrawable(UserUtils.getLevelIconByLevel(mContext, itemInfo.getLevel()));
        // The listener captures the position and item at bind time. removeItem calls
        // notifyDataSetChanged, which rebinds the rows, so the captured positions are refreshed
        // after a removal. Returning true consumes the long press.
        holder.mUserInfoLl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mListener.onFollowBtnClicked(position, itemInfo);
                return true;
            }
        });
        if(itemInfo.getIsOfficial()) {
            holder.isOfficial.setVisibility(View.VISIBLE);
        }else {
            holder.isOfficial.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.ksyun_black_list_adapter_item,viewGroup,false);
        return new ViewHolder(view);
    }


    /**
     * Removes the item from the caller's list and redraws all rows. The index must lie within
     * 0..size-1, or List.remove throws.
     */
    public void removeItem(int index) {
        listItems.remove(index);
        notifyDataSetChanged();
    }
    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    public void setListClickListener(ListClickListener Listener) {
        mListener = Listener;
    }
}
