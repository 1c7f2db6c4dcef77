/*
 * Lists anchors the user follows, one row each with a photo, name, sex icon, zero-padded level,
 * description and a reminder toggle. Changes to the toggle are forwarded to a ListClickListener
 * along with the row position, the row's item and the new checked state. The current user's id is
 * read once when the adapter is built.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse.AnchorRelationUserInfo;
import com.ksyun.android.ddlive.image.ImageLoader;

import java.util.List;

/**
 * 我关注的直播间列表的Adapter
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    private Context mContext;

    private List<AnchorRelationUserInfo> listItems;

    private LayoutInflater inflater;

    /**
     * Taken from UserInfoManager at construction and not refreshed afterwards.
     */
    private int OpenId;

    public MessageAdapter(Context context, List<AnchorRelationUserInfo> items) {
        mContext = context;
        listItems = items;
        inflater = LayoutInflater.from(context);
        OpenId = UserInfoManager.getUserInfo().getUserId();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return listItems == null ? 0 : listItems.size();
    }

    /**
     * 数据列表显示内容绑定
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final AnchorRelationUserInfo itemInfo = listItems.get(position);

        final ViewHolder mViewHolder = holder;

        ImageLoader.load(mViewHolder.mIv_photo, itemInfo.getUrl(), mContext);

        mViewHolder.mTv_name.setText(itemInfo.getName());

        // Sex type 2 puts the icon in its selected state, so the selector shows the other image;
        // any other value clears that state.
        if (itemInfo.getSexType() == 2) {
            mViewHolder.mIv_sex.setSelected(true);
        } else {
            mViewHolder.mIv_sex.setSelected(false);
        }

        // Levels below 10 get a leading zero: 7 becomes "Lv 07", while 12 becomes "Lv 12".
        if (itemInfo.getLevel() < 10) {
            mViewHolder.mTv_grade.setText("Lv " + "0" + itemInfo.getLevel());
        } else {
            mViewHolder.mTv_grade.setText("Lv " + itemInfo.getLevel());
        }

        mViewHolder.mTv_content.setText(itemInfo.getUserDesc());

        // The listener is cleared before setChecked, so a recycled holder's old listener cannot
        // fire for its previous item when the stored remind state is restored.
        mViewHolder.togglebutton.setOnCheckedChangeListener(null);
        mViewHolder.togglebutton.setChecked(itemInfo.isRemind());

        // The new listener captures this bind's position and item, so only changes made after
        // binding reach mListener.
        mViewHolder.togglebutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (mListener != null)
                    mListener.onToggleButtonClicked(position, itemInfo, isChecked);
            }
        });
    }

    @Override
    public MessageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_message_adapter_item, parent, false);
        return new ViewHolder(view);
    }

    public void setListClickListener(ListClickListener listener) {
        mListener = listener;
    }

    public interface ListClickListener {

        void onToggleButtonClicked(int position, AnchorRelationUserInfo info, boolean ischeck);
    }

    /**
     * Null until setListClickListener is called; while null, a toggle only changes the button
     * itself.
     */
    private ListClickListener mListener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView mIv_photo; //头像

        public TextView mTv_name;//用户名

        public ImageView mIv_sex;//性别

        public TextView mTv_grade;//等级

        public TextView mTv_content;//内容

        public ToggleButton togglebutton;


        public ViewHolder(View parent) {
            super(parent);
            mIv_photo = (SimpleDraweeView) parent.findViewById(R.id.iv_photo);
            mTv_name = (TextView) parent.findViewById(R.id.tv_name);
            mIv_sex = (ImageView) parent.findViewById(R.id.iv_sex);
            mTv_grade = (TextView) parent.findViewById(R.id.tv_grade);
            mTv_content = (TextView) parent.findViewById(R.id.tv_content);

            togglebutton = (ToggleButton) parent.findViewById(R.id.togglebutton);

        }
    }
}
