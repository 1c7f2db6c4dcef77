/*
 * Lists room managers as rows with an avatar, nickname, level badge, sex icon and official mark,
 * from a caller-owned RoomManagerInfo list. A long press on a row reports its bound position and
 * item to OnRemoveListener. The adapter removes nothing itself, so the caller must edit the list
 * and notify the adapter.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter;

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
import com.ksyun.android.ddlive.bean.business.RoomManagerInfo;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.utils.UserUtils;

import java.util.List;

public class ManagerListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<RoomManagerInfo> mList;

    public interface OnRemoveListener {
        void onRemove(int position, RoomManagerInfo info);
    }

    private OnRemoveListener mListener;

    public ManagerListAdapter(Context context, List<RoomManagerInfo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getItemCount() {
        // Reads the size directly, so the list passed to the constructor must be non-null.
        return mList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates this ViewHolder.
        ViewHolder holder1 = (ViewHolder) holder;
        holder1.ll_parent_view.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        final RoomManagerInfo itemInfo = mList.get(position);

        if (!TextUtils.isEmpty(itemInfo.getUrl())) {
            ImageLoader.display(holder1.iv_header, itemInfo.getUrl(), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        } else {
            ImageLoader.display(holder1.iv_header, "", mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        }
        // An empty nickname clears the text the view already holds.
        if (!TextUtils.isEmpty(itemInfo.getNickName())) {
            holder1.tv_name.setText(itemInfo.getNickName());
        } else {
            holder1.tv_name.setText("");
        }
        holder1.tv_grade.setText(String.valueOf(itemInfo.getLevel()));
        holder1.tv_grade.setBackgroundDrawable(UserUtils.getLevelIconByLevel(mContext, itemInfo.getLevel()));
        // Only a sex value of 2 puts the icon in its selected state. Every other value clears it,
        // which also resets recycled rows.
        if (itemInfo.getSex() == 2) {
            holder1.iv_sex.setSelected(true);
        } else {
            holder1.iv_sex.setSelected(false);
        }
        if(itemInfo.isOfficial()){
            holder1.isOfficial.setVisibility(View.VISIBLE);
        }else {
            holder1.isOfficial.setVisibility(View.GONE);
        }
        // Returns true only when a listener is set, so without one the long press is not consumed.
        holder1.ll_parent_view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean flag = false;
                if (mListener != null) {
                    mListener.onRemove(position, itemInfo);
                    flag = true;
                }
                return flag;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_manager_list_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView iv_header;
        private TextView tv_name;
        private ImageView iv_sex;
        private TextView tv_grade;
        private RelativeLayout ll_parent_view;
        private ImageView isOfficial;
        public ViewHolder(View view) {
            super(view);
            iv_header = (SimpleDraweeView) view.findViewById(R.id.iv_avarta);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
            tv_grade = (TextView) view.findViewById(R.id.tv_grade);
            ll_parent_view = (RelativeLayout) view.findViewById(R.id.ll_parent_view);
            isOfficial = (ImageView) view.findViewById(R.id.item_user_info_official_iv);
        }
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    public void setOnRemoveListener(OnRemoveListener listener) {
        mListener = listener;
    }
}
