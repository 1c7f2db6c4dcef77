/*
 * Binds a chat thread to a RecyclerView, laying out messages sent by the logged-in user on the
 * right and all others on the left. getItemViewType compares each message's sender id with the
 * current user's id and returns 1 or 2. onCreateViewHolder and onBindViewHolder use that value to
 * choose the layout, the holder and the fill method. Sent rows show the user's own avatar and a
 * sending, failed or sent state, while received rows show the avatar of the newest incoming
 * message. A timestamp header appears only on the first row or after a gap of more than one
 * minute, and taps go to an optional PrivateLetterClickListener.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STMailMsg;
import com.ksyun.android.ddlive.dao.api.PrivateLetterApi;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.utils.TimeUtil;
import com.telvirel.improvider.bean.ImMessage;
import com.telvirel.improvider.callback.IResultCallback;
import com.telvirel.improvider.util.ImUtil;

import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private static final String TAG = ChatListAdapter.class.getSimpleName();
    private PrivateLetterClickListener privateLetterClickListener;
    private Context mContext;
    /**
     * Send-status codes compared with ImUtil.getMsgSendStatusFromImMessage in fromMsgUserLayout:
     * 10 is sending, 20 is failed and 30 is sent.
     */
    private static final int SENDING = 10;
    private static final int FAILED = SENDING * 2;
    private static final int SENT = SENDING * 3;
    /**
     * Holds the last value returned by getItemViewType and is overwritten on every call.
     */
    int userType = 0;
    /**
     * This is static so that the static getLastMessageAvatarUrl can read it. Each new adapter
     * replaces the list that method reads; each instance binds its own mListData.
     */
    private static List<ImMessage> listData;
    /**
     * This instance binds this list; it is the caller's own object, so the caller must notify the
     * adapter after changing it.
     */
    private final List<ImMessage> mListData;
    /**
     * Computed once, when the class is initialized, through the static list; creating adapters
     * later does not recompute it.
     */
    public static String urlLast = getLastMessageAvatarUrl();

    public ChatListAdapter(Context mContext, List<ImMessage> listData) {
        this.mContext = mContext;
        ChatListAdapter.listData = listData;
        this.mListData = listData;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Holder for the right-hand layout used by messages the current user sent, with a progress bar
     * and a retry icon for the send state.
     */
    public class FromMessageViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView mAnchorHeader;
        TextView mChatDescFrom;
        ImageView mImageView;
        TextView mDate;
        LinearLayout mLinearLayout;
        ProgressBar progress;
        ImageView vedioImag;

        public FromMessageViewHolder(View view) {
            super(view);
            mAnchorHeader = (SimpleDraweeView) view.findViewById(R.id.iv_userhead);
            mChatDescFrom = (TextView) view.findViewById(R.id.tv_chatcontent);
            mDate = (TextView) view.findViewById(R.id.tv_send_date);
            mImageView = (ImageView) view.findViewById(R.id.send_fail_img);
            progress = (ProgressBar) view.findViewById(R.id.chat_item_progress);
            mLinearLayout = (LinearLayout) view.findViewById(R.id.layout_send_right);
            vedioImag = (ImageView) view.findViewById(R.id.vedio_chat_img);
        }
    }

    /**
     * Holder for the left-hand layout used by incoming messages; it has no send-state views.
     */
    public class ToMessageViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView mAnchorHeader;
        TextView mChatDesc;
        TextView mDate;
        LinearLayout mLinearLayout;
        ImageView vedioImag;

        public ToMessageViewHolder(View view) {
            super(view);
            mAnchorHeader = (SimpleDraweeView) view.findViewById(R.id.iv_userhead);
            mChatDesc = (TextView) view.findViewById(R.id.tv_chatcontent);
            mDate = (TextView) view.findViewById(R.id.tv_send_date);
            mLinearLayout = (LinearLayout) view.findViewById(R.id.layout_reciver_left);
            vedioImag = (ImageView) view.findViewById(R.id.vedio_chat_img);
        }
    }

    /**
     * Fills a sent-message row in order: the time header, the user's own avatar, the call icon and
     * text, and then the send-state views.
     */
    private void fromMsgUserLayout(final FromMessageViewHolder holder, final ImMessage imMessage, int pos) {
        long date = ImUtil.getSentTimeFromImMessage(imMessage);
        long setDate = ImUtil.getReceivedTimeFromImMessage(imMessage);
        // The header shows the received time, with its unit guessed by judgeMileSecond, while the
        // gap check below compares sent times.
        boolean isMileSecond = judgeMileSecond(setDate);
        if (pos != 0) {
            // The header shows only if this message was sent more than 60000 ms after the previous
            // one: 170000 minus 100000 is 70000, so the time is shown, while a gap of 30000 hides
            // it.
            if (date - ImUtil.getSentTimeFromImMessage(mListData.get(pos - 1)) > 60 * 1000) {
                holder.mDate.setVisibility(View.VISIBLE);
                holder.mDate.setText(TimeUtil.formatTime(setDate, "yyyy-MM-dd HH:mm", isMileSecond));
            } else {
                holder.mDate.setVisibility(View.GONE);
            }
        } else {
            holder.mDate.setVisibility(View.VISIBLE);
            holder.mDate.setText(TimeUtil.formatTime(setDate, "yyyy-MM-dd HH:mm", isMileSecond));
        }

        final STMailMsg mailMsg = PrivateLetterApi.ParseMessage(imMessage);

        // Outgoing rows always show the logged-in user's avatar, with the default 50 avatar
        // drawable as placeholder and failure image.
        if (!TextUtils.isEmpty(UserInfoManager.getUserInfo().getAvatarUrl())) {
            ImageLoader.displayImage(holder.mAnchorHeader, UserInfoManager.getUserInfo().getAvatarUrl(),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        } else {
            ImageLoader.displayImage(holder.mAnchorHeader, "",
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        }
        // An RTC signal whose command is below 11 marks a call message, and only that shows the
        // video icon.
        if (mailMsg != null && mailMsg.getRtcSignal() != null &&
                (mailMsg.getRtcSignal().getRtcCmd() < 11)) {
            holder.vedioImag.setVisibility(View.VISIBLE);
        } else {
            holder.vedioImag.setVisibility(View.GONE);
        }
        if (mailMsg != null) {
            KsyLog.d(TAG, "mailMsg.getContent() = " + mailMsg.getContent());
            holder.mChatDescFrom.setText(mailMsg.getContent());
            holder.mImageView.setTag(mailMsg.getContent());
        } else {
            KsyLog.e(TAG, "fromMsgUserLayout  mailMsg == null ");
        }
        // This block sets the final text: call messages show the signal text and others show the
        // content. The retry icon's tag gets the same string, and the icon's click handler reads
        // it back to resend.
        if (mailMsg != null) {
            if (mailMsg.getRtcSignal() != null && mailMsg.getRtcSignal().getRtcCmd() < 11) {
                holder.mChatDescFrom.setText(mailMsg.getRtcSignal().getSignal());
                holder.mImageView.setTag(mailMsg.getRtcSignal().getSignal());
            } else {
                holder.mChatDescFrom.setText(mailMsg.getContent());
                holder.mImageView.setTag(mailMsg.getContent());
            }
        } else {
            KsyLog.e(TAG, "toMsgUserLayout  mailMsg == null ");
        }

        holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privateLetterClickListener != null) {
                    privateLetterClickListener.rightItemClick();
                }
            }
        });

        // Statuses other than the three codes pass through the switch without touching the
        // progress bar or the retry icon.
        final int sentStatus = ImUtil.getMsgSendStatusFromImMessage(imMessage);
        KsyLog.e(TAG, "sentStatus = " + sentStatus);
        switch (sentStatus) {
            case SENDING:
                holder.progress.setVisibility(View.VISIBLE);
                holder.mImageView.setVisibility(View.GONE);
                break;
            case FAILED:
                holder.progress.setVisibility(View.GONE);
                // A failed message that carries an RTC signal gets no retry icon, so only plain
                // messages can be resent from here.
                if (mailMsg != null && mailMsg.getRtcSignal() != null) {
                    holder.mImageView.setVisibility(View.GONE);
                } else {
                    holder.mImageView.setVisibility(View.VISIBLE);
                }
                // The handler passes the tag text, the message id and the message itself to
                // onSendAgain, with true as the last argument.
                holder.mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (privateLetterClickListener != null) {
                            String messageTo = (String) holder.mImageView.getTag();
                            privateLetterClickListener.onSendAgain(messageTo, ImUtil.getMsgIdFromImMessage(imMessage), imMessage, true);
                        }
                    }
                });
                break;
            case SENT:
                holder.progress.setVisibility(View.GONE);
                holder.mImageView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 获取最后消息头像地址
     */
    public static String getLastMessageAvatarUrl() {
        return getLastMessageAvatarUrl(listData);
    }

    /**
     * Scans from the newest message backwards and returns the avatar of the first message that was
     * not sent by the current user and that parses. With messages [mine, theirs A, mine] it
     * returns A's avatar. A null or empty list, or one with no parseable incoming message, gives
     * null.
     */
    private static String getLastMessageAvatarUrl(List<ImMessage> data) {
        if (data != null && data.size() > 0) {
            for (int i = data.size() - 1; i > -1; i--) {
                if (!ImUtil.getSenderUserIdFromImMessage(data.get(i)).equals(String.valueOf(UserInfoManager.getUserInfo().getUserId()))) {
                    if (PrivateLetterApi.ParseMessage(data.get(i)) != null) {
                        return PrivateLetterApi.ParseMessage(data.get(i)).getFromAvatarUrl();
                    }
                }
            }
        }
        Log.e(TAG, "getLastMessageAvatarUrl: --->null");
        return null;
    }

    /**
     * 判断时间戳单位秒还是毫秒
     */
    private boolean judgeMileSecond(long time) {
        // The unit is guessed from the digit count: 10 digits or fewer counts as seconds and more
        // counts as milliseconds, so 1500000000 gives false and 1500000000000 gives true.
        if (String.valueOf(time).length() > 10) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fills an incoming-message row; unlike fromMsgUserLayout, it uses the server time in
     * milliseconds for both the gap check and the header.
     */
    private void toMsgUserLayout(final ToMessageViewHolder holder, final ImMessage imMessage, int pos) {
        final STMailMsg mailMsg = PrivateLetterApi.ParseMessage(imMessage);

        if (pos != 0) {
            if (PrivateLetterApi.getServerTimeMsFromMessage(imMessage) -
                    PrivateLetterApi.getServerTimeMsFromMessage(mListData.get(pos - 1)) > 60 * 1000) {
                holder.mDate.setVisibility(View.VISIBLE);
                holder.mDate.setText(TimeUtil.formatTime(PrivateLetterApi.getServerTimeMsFromMessage(imMessage),
                        "yyyy-MM-dd HH:mm", true));
            } else {
                holder.mDate.setVisibility(View.GONE);
            }
        } else {
            holder.mDate.setVisibility(View.VISIBLE);
            holder.mDate.setText(TimeUtil.formatTime(PrivateLetterApi.getServerTimeMsFromMessage(imMessage),
                    "yyyy-MM-dd HH:mm", true));
        }

        // Every incoming row shows the avatar of the newest incoming message rather than one tied
        // to this row, and the list is scanned twice per bind when a URL is found.
        if (!TextUtils.isEmpty(getLastMessageAvatarUrl(mListData))) {
            ImageLoader.displayImage(holder.mAnchorHeader, getLastMessageAvatarUrl(mListData),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        } else {
            ImageLoader.displayImage(holder.mAnchorHeader, "",
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        }
        if (mailMsg != null && mailMsg.getRtcSignal() != null &&
                (mailMsg.getRtcSignal().getRtcCmd() < 11)) {
            holder.vedioImag.setVisibility(View.VISIBLE);
        } else {
            holder.vedioImag.setVisibility(View.GONE);
        }

        // When parsing fails, the text is not set and the error log is the only record of it.
        if (mailMsg != null) {
            if (mailMsg.getRtcSignal() != null && mailMsg.getRtcSignal().getRtcCmd() < 11) {
                holder.mChatDesc.setText(mailMsg.getRtcSignal().getSignal());
            } else {
                holder.mChatDesc.setText(mailMsg.getContent());
            }
        } else {
            KsyLog.e(TAG, "toMsgUserLayout  mailMsg == null ");
        }

        holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privateLetterClickListener != null) {
                    privateLetterClickListener.leftItemClick();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types other than 1 and 2 leave the holder null.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_chat_msg_item_right, parent, false);
            holder = new FromMessageViewHolder(itemView);
            KsyLog.d(TAG, "holder = new FromMessageViewHolder(view)");
        } else if (viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_chat_msg_item_left, parent, false);
            holder = new ToMessageViewHolder(itemView);
            KsyLog.d(TAG, " holder = new ToMessageViewHolder(view)");
        } else {
            KsyLog.d(TAG, " viewType = " + viewType);
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Sender ids are compared as strings, so the numeric user id is converted with
        // String.valueOf first.
        if (ImUtil.getSenderUserIdFromImMessage(mListData.get(position)).equals(String.valueOf(UserInfoManager.getUserInfo().getUserId()))) {
            userType = 1;
        } else {
            userType = 2;
        }
        return userType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // On every bind the whole list is marked with received status 1, and the callback ignores
        // both success and failure.
        PrivateLetterApi.setMessageReceivedStatus(mListData, 1, new IResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int errCode, String errDesc) {
            }
        });
        ImMessage chatMessageInfo = mListData.get(position);
        int type = getItemViewType(position);
        KsyLog.d(TAG, "listData.get(position)  postion= " + position);
        KsyLog.d(TAG, "chatMessageInfo.getMessageDirection().getValue()= " + type);
        // The instanceof checks guard against a holder built for the other layout; a mismatch is
        // only logged, and the row is left unfilled.
        if (type == 1) {
            KsyLog.d(TAG, "onBindViewHolder ....send..");
            if (holder instanceof FromMessageViewHolder) {
                fromMsgUserLayout((FromMessageViewHolder) holder, chatMessageInfo, position);
            } else {
                KsyLog.d(TAG, "(holder instanceof FromMessageViewHolder) =" + (holder instanceof FromMessageViewHolder));
            }
        } else if (type == 2) {
            KsyLog.d(TAG, "onBindViewHolder ...recevie..");
            if (holder instanceof ToMessageViewHolder) {
                toMsgUserLayout((ToMessageViewHolder) holder, chatMessageInfo, position);
            } else {
                KsyLog.d(TAG, "(holder instanceof ToMessageViewHolder) =" + (holder instanceof ToMessageViewHolder));
            }
        }
    }

    public void setPrivateLetterListener(PrivateLetterClickListener listener) {
        privateLetterClickListener = listener;
    }

    /**
     * leftItemClick and rightItemClick come from taps on incoming and outgoing bubbles, and
     * onSendAgain comes from the retry icon.
     */
    public interface PrivateLetterClickListener {
        void leftItemClick();

        void rightItemClick();

        void onSendAgain(String msgFrom, long msgId, ImMessage imMessage, boolean bol);
    }
}
