/*
 * Shows live sessions as rows and turns taps and long presses on a row into callbacks that carry
 * its position. Each row shows a thumbnail, a title, a topic, a start time and a viewer count.
 * onBindViewHolder fills each field from the MyReleaseInfo at that position and clears any field
 * whose data is missing, so recycled rows show no stale text. A tap goes to the replay listener
 * and a long press goes to the remove listener; both are optional and are set separately through
 * their setters.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.MyReleaseInfo;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.utils.TimeUtil;

import java.util.List;

public class ReleaseListAdapter extends RecyclerView.Adapter {
    /**
     * Must not be null, because getItemCount reads its size without a check; it is held by
     * reference, so after a removal the caller updates this list and notifies the adapter.
     */
    private List<MyReleaseInfo> mList;
    private Context mContext;
    private OnRemoveReleaseListener mListener;
    private OnJumpReplayListener jumpListener;

    public ReleaseListAdapter(Context context,List<MyReleaseInfo> list){
        this.mContext=context;
        this.mList=list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View adapterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_release_list_item, parent, false);
        return new ReleaseViewHolder(adapterView);
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final  int position) {
       ReleaseViewHolder releaseViewHolder= (ReleaseViewHolder) holder;
        MyReleaseInfo info=mList.get(position);

        // Loads the thumbnail with a corner radius of 10, using the release header image as both
        // the placeholder and the failure drawable.
        ImageLoader.loadRoundedImage(releaseViewHolder.iv_header, info.getThumbnail(),
                mContext.getResources().getDrawable(R.mipmap.ksyun_release_header_image),
                mContext.getResources().getDrawable(R.mipmap.ksyun_release_header_image), (float)10);

        // If both names are empty, the title is "......" and the topic is blank. Otherwise each
        // field is set or cleared on its own; for example, a topic with no live name gives an
        // empty title and the formatted topic.
        if(TextUtils.isEmpty(info.getLiveName()) &&
                TextUtils.isEmpty(info.getTopicName()) ){
            releaseViewHolder.tv_release_title.setText("......");
            releaseViewHolder.tv_release_topic.setText("");
        }else {
            if(!TextUtils.isEmpty(info.getLiveName())){
                Log.e("TITLE--->", info.getLiveName());
                releaseViewHolder.tv_release_title.setText(info.getLiveName());
            }else {
                releaseViewHolder.tv_release_title.setText("");
            }
            if(!TextUtils.isEmpty(info.getTopicName())){
                // The topic name is substituted into this resource with String.format, so the
                // resource must hold one string placeholder.
                String topicFormat=mContext.getResources().getString(R.string.my_release_activity_topic_format);
                Log.e("TOPIC--->",info.getTopicName());
                releaseViewHolder.tv_release_topic.setText(String.format(topicFormat,info.getTopicName()));
            }else {
                releaseViewHolder.tv_release_topic.setText("");
            }
        }

        // A start time of 0 counts as unknown and leaves the time blank; any other value is shown
        // as year/month/day hour:minute.
        if(info.getBeginLiveTime()!=0){
            releaseViewHolder.tv_release_time.setText(TimeUtil.formatTime(info.getBeginLiveTime(),"yyyy/MM/dd HH:mm",false));
        }else {
            releaseViewHolder.tv_release_time.setText("");
        }

        releaseViewHolder.tv_watcher_num.setText(String.valueOf(info.getViewerNum()));

        // Returns true only when a remove listener is set, which consumes the long press. With no
        // listener it returns false, and Android then also runs the click listener when the finger
        // lifts, so the long press reaches the replay listener.
        releaseViewHolder.rl_release_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mListener!=null){
                    mListener.onRemove(position);
                    return true;
                }
                return false;
            }
        });

        // Like the long-press handler, this is replaced on every bind and reports the position the
        // row was bound at; it does nothing while no replay listener is set.
        releaseViewHolder.rl_release_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             if(jumpListener!=null){
                 jumpListener.onJumpReplay(position);
             }
            }
        });

    }

    public void setOnJumpReplayLisener(OnJumpReplayListener listener){
        this.jumpListener=listener;
    }
    public void setOnRemoveReleaseListener(OnRemoveReleaseListener listener){
        this.mListener=listener;
    }

    /**
     * Holds the row's child views, found once when the row is inflated; each id must exist in
     * ksyun_release_list_item with the cast type.
     */
    public class ReleaseViewHolder extends RecyclerView.ViewHolder{
        SimpleDraweeView iv_header;
        TextView tv_release_topic;
        TextView tv_release_title;
        TextView tv_release_time;
        TextView tv_watcher_num;
        RelativeLayout rl_release_item;

        public ReleaseViewHolder(View itemView) {
            super(itemView);
            iv_header= (SimpleDraweeView) itemView.findViewById(R.id.iv_header);
            tv_release_topic= (TextView) itemView.findViewById(R.id.tv_release_topic);
            tv_release_title= (TextView) itemView.findViewById(R.id.tv_release_title);
            tv_release_time= (TextView) itemView.findViewById(R.id.tv_release_time);
            tv_watcher_num= (TextView) itemView.findViewById(R.id.tv_watcher_num);
            rl_release_item= (RelativeLayout) itemView.findViewById(R.id.rl_release_item);

        }
    }

    /**
     * Receives only the position; the adapter removes nothing itself.
     */
    public interface OnRemoveReleaseListener {
        public void onRemove(int position);
    }
    public interface OnJumpReplayListener{
        public void onJumpReplay(int position);
    }
}
