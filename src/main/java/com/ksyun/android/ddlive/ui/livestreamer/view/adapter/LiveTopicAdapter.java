/*
 * Shows a list of topics in a RecyclerView, one TextView per topic, with each topic name wrapped
 * in the "#" connector on both sides. The list passed to the constructor is kept as the same
 * object and read on every bind and on every click, so changes to it reach the screen only when
 * the adapter is notified. A tap on a title goes to the listener set through setListClickListener,
 * if one is set.
 */
package com.ksyun.android.ddlive.ui.livestreamer.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.request.TopicInfo;

import java.util.List;

public class LiveTopicAdapter extends RecyclerView.Adapter<LiveTopicAdapter.ViewHolder> {
    private Context mContext;
    private List<TopicInfo> list;
    private ListClickListener mListener;
    /**
     * Placed before and after each topic name, so a name of "music" is shown as "#music#".
     */
    public static final String TOPIC_CONNECTOR = "#";
    /**
     * inflate view
     */
    private final LayoutInflater mInflater;


    public LiveTopicAdapter(Context context, List<TopicInfo> hotTopicList) {
        this.mContext = context;
        this.list = hotTopicList;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemCount() {
        // The list must not be null; an empty list shows no rows.
        return list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final TopicInfo info = list.get(position);
        StringBuilder buidler = new StringBuilder();
        buidler.append(TOPIC_CONNECTOR).append(info.getTopicName()).append(TOPIC_CONNECTOR);
        holder.titleTv.setText(buidler.toString());
        holder.titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before any listener is set are ignored.
                if (mListener != null) {
                    mListener.onListClicked(position, list.get(position));
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is not consulted.
        View view = mInflater.inflate(R.layout.ksyun_topic_item, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        public TextView titleTv;
        public ViewHolder(View view) {
            super(view);
            // The item layout must contain a TextView with the id titleTv, or titleTv stays null
            // and binding fails.
            titleTv = (TextView) view.findViewById(R.id.titleTv);
        }
    }
    /**
     * May be called at any time: rows that are already bound read mListener when tapped, so they
     * pick up the new listener without a rebind.
     */
    public void setListClickListener(ListClickListener listener) {
        this.mListener = listener;
    }
    /**
     * Receives the tapped row's position and the topic read from the list at that position when
     * the tap happens.
     */
    public interface ListClickListener{
        void onListClicked(int position,TopicInfo info);
    }

}
