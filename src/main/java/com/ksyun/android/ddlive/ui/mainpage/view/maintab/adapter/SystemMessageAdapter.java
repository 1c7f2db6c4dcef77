/*
 * Lists system messages with a fixed icon and the message text, and shows a formatted send time
 * above a row only when it starts a new time group. The first row always shows its time; a later
 * row shows it only when the previous row's time exceeds its own by more than 60, which fits a
 * list ordered newest first.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.RemindMsg;
import com.ksyun.android.ddlive.utils.TimeUtil;

import java.util.List;

/**
 * @Package:com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter
 * @ClassName:SystemMessageAdapter
 */
public class SystemMessageAdapter extends RecyclerView.Adapter<SystemMessageAdapter.ViewHolder> {
    private Context mContext;
    private List<RemindMsg> listItems;
    private LayoutInflater inflater;


    public SystemMessageAdapter(Context context, List<RemindMsg> listItems) {
        this.mContext = context;
        this.listItems = listItems;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return listItems == null ? 0 : listItems.size();
    }

    @Override
    public void onBindViewHolder(SystemMessageAdapter.ViewHolder holder, int position) {
        RemindMsg remindMsg = listItems.get(position);
        // A null entry is skipped, so its row keeps whatever the recycled views last showed.
        if (remindMsg != null) {
            String messageContent = remindMsg.getContent();
            holder.mImageHead.setImageResource(R.mipmap.ksyun_system_message_new);
            holder.mTextMessage.setText(messageContent);
            if (position == 0) {
                holder.sendDate.setVisibility(View.VISIBLE);
                holder.sendDate.setText(TimeUtil.formatTime(remindMsg.getTime().intValue(), "yyyy-MM-dd HH:mm", false));
            } else {
                // If the previous entry is null, the date view's visibility is not changed here.
                if (listItems.get(position - 1) != null) {
                    RemindMsg remindMsgLast = listItems.get(position - 1);
                    // Example: previous 1000 and current 900 give 100, so the date shows; previous
                    // 1000 and current 970 give 30, so it is hidden; in an oldest-first list the
                    // difference is negative and the date stays hidden.
                    if (remindMsgLast.getTime().intValue() - remindMsg.getTime().intValue() > 60) {
                        holder.sendDate.setVisibility(View.VISIBLE);
                        holder.sendDate.setText(TimeUtil.formatTime(remindMsg.getTime().intValue(), "yyyy-MM-dd HH:mm", false));
                    } else {
                        holder.sendDate.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public SystemMessageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated from the parent's context with attachToRoot false, so RecyclerView adds the row
        // itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_system_message_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView mImageHead;
        public TextView mTextMessage;
        public TextView sendDate;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageHead = (SimpleDraweeView) itemView.findViewById(R.id.iv_header);
            mTextMessage = (TextView) itemView.findViewById(R.id.tv_message);
            sendDate = (TextView) itemView.findViewById(R.id.tv_send_date);
        }
    }
}
