/*
 * Shows a list of IM conversations in a RecyclerView, where each row is either a private-letter
 * row or a system-message row. getItemViewType maps each conversation's channel-specific type
 * through ImUtil to a row type. onCreateViewHolder inflates a private layout for type 1 or a
 * system layout for type 3, choosing one of two layout variants by mPageType. onBindViewHolder
 * works out the type again and calls privateLetterLayout or systemMessageLayout, which fill in the
 * name, avatar, unread badge, preview text and timestamps, and hand clicks and long clicks to the
 * ListClickListener. The mMailMsg, mRemindMsg and ignoreValue fields are shared across binds, so
 * the order in which rows are bound affects what they show.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.OtherInfo;
import com.ksyun.android.ddlive.bean.business.RemindMsg;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STMailMsg;
import com.ksyun.android.ddlive.dao.api.PrivateLetterApi;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.utils.TimeUtil;
import com.ksyun.android.ddlive.utils.UserUtils;
import com.telvirel.improvider.bean.ImConversation;
import com.telvirel.improvider.util.ImConstants;
import com.telvirel.improvider.util.ImUtil;

import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = MessageListAdapter.class.getSimpleName();
    private final LayoutInflater inflater;
    /**
     * Held by reference and read directly on every call, so the caller's list and this adapter
     * must stay in step.
     */
    private List<ImConversation> listItems;
    private Context mContext;
    private ListClickListener mListener;

    /**
     * Overwritten on every private-row bind, so it only ever holds the message of the most
     * recently bound private row.
     */
    private STMailMsg mMailMsg;
    /**
     * Overwritten on every system-row bind, so it only ever holds the reminder of the most
     * recently bound system row.
     */
    private RemindMsg mRemindMsg;
    /**
     * A value of 0 selects the base layouts in onCreateViewHolder; any other value selects the
     * "_1" layout variants.
     */
    private int mPageType;

    /**
     * Badge suppression flag. While it is 1, unread badges are hidden. The first private row bound
     * then changes it to 2, so private rows bound after that show their counts again. System rows
     * hide their badges for as long as the flag is 1 but never change it.
     */
    private int ignoreValue = 0;

    public MessageListAdapter(Context context, List<ImConversation> items) {
        this.mContext = context;
        this.listItems = items;
        inflater = LayoutInflater.from(context);
        // Looked up once here, so a page-type change made later does not reach an adapter that
        // already exists.
        mPageType = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/rank");
    }

    /**
     * 私信
     */
    private void privateLetterLayout(final ViewHolder viewHolder, final ImConversation mAnchor, final int position) {

        // Holders are recycled, so a collapsed row must be made visible again by a later bind
        // before it shows.
        if (mAnchor == null) {
            viewHolder.mParentLayout.setVisibility(View.GONE);
            return;
        }

        // Builds the message shown in the row. The fields read below all come from this parsed
        // object rather than from the conversation itself.
        mMailMsg = PrivateLetterApi.ParseConversation(mAnchor);

        // If parsing fails, the stored message is cleared, the row is collapsed and binding stops.
        if(mMailMsg == null) {
            PrivateLetterApi.deleteId2Message();
            viewHolder.mParentLayout.setVisibility(View.GONE);
            return;
        }
        // Restores the row in case this holder was collapsed by an earlier bind for a different
        // conversation.
        viewHolder.mParentLayout.setVisibility(View.VISIBLE);

        // The name is always set, even to an empty string, so a recycled row never keeps the
        // previous sender's name.
        if (!TextUtils.isEmpty(mMailMsg.getFromName())) {
            viewHolder.mAnchorName.setText(mMailMsg.getFromName());
        } else {
            viewHolder.mAnchorName.setText("");
        }
        // Both branches pass the default avatar as placeholder and error image, so a missing URL
        // shows the default avatar.
        if (!TextUtils.isEmpty(mMailMsg.getFromAvatarUrl())) {
            ImageLoader.displayImage(viewHolder.mAnchorAvatar, mMailMsg.getFromAvatarUrl(),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    true);
        } else {
            ImageLoader.displayImage(viewHolder.mAnchorAvatar, "",
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    true);
        }

        int mailNum = ImUtil.getUnreadMsgNumFromImConversation(mAnchor);
        String draft = ImUtil.getDraftFromImConversation(mAnchor);

        // The unread count picks the badge state. With 0 the badge is hidden. With 1500 it reads
        // "999+". With 5 this block sets nothing, and the else branch below makes the badge
        // visible with "5".
        if (mailNum == 0) {
            viewHolder.mAnchorViewerCount.setVisibility(View.INVISIBLE);
        } else if (mailNum > 999) {
            viewHolder.mAnchorViewerCount.setVisibility(View.VISIBLE);
            viewHolder.mAnchorViewerCount.setText("999+");
        }

        // Hides the badge for the first private row bound after setIgnoreValue(1), then moves the
        // flag to 2 so later rows follow their counts.
        if (ignoreValue == 1) {
            viewHolder.mAnchorViewerCount.setVisibility(View.INVISIBLE);
            ignoreValue = 2;
        } else {
            if (mailNum > 0) {
                viewHolder.mAnchorViewerCount.setVisibility(View.VISIBLE);
                viewHolder.mAnchorViewerCount.setText(mailNum > 999 ? "999+" : String.valueOf(mailNum));
            }
        }

        // RTC signalling commands below 11 show the signal text instead of the content
        String content = "";
        if (mMailMsg != null) {
            if (mMailMsg.getRtcSignal() != null) {
                if (mMailMsg.getRtcSignal().getRtcCmd() < 11) {
                    content = mMailMsg.getRtcSignal().getSignal();

                } else {
                    content = mMailMsg.getContent();
                }
            } else {
                content = mMailMsg.getContent();
            }

        }
        LogUtil.d(TAG, "draft = " + draft);
        // A non-empty draft takes precedence over the last message content in the preview line.
        if (!TextUtils.isEmpty(draft)) {
            viewHolder.mAnchorDesc.setText(draft);
        } else {
            viewHolder.mAnchorDesc.setText(content);
        }

        // targetUserId is captured here for the long-click handler; from decides below whose
        // badges are shown.
        final String from = ImUtil.getSenderUserIdFromImConversation(mAnchor);
        final String targetUserId = ImUtil.getTargetUserIdFromImConversation(mAnchor);
        // Sets the badge text again whatever its visibility, so a count of 0 becomes "0" but stays
        // hidden.
        viewHolder.mAnchorViewerCount.setText(mailNum > 999 ? "999+" : String.valueOf(mailNum));

        // The same server time is formatted twice, as hour:minute and as month-day, into two
        // separate views.
        viewHolder.mDate.setText(TimeUtil.formatTime(PrivateLetterApi.getServerTimeMsFromConversation(mAnchor),
                "HH:mm", true));
        viewHolder.mDateMonth.setText(TimeUtil.formatTimeDay(PrivateLetterApi.getServerTimeMsFromConversation(mAnchor),
                "MM-dd", true));

        //官方和荣誉成就
        String honorUrl = "";
        // from must parse as an integer, or Integer.valueOf throws NumberFormatException. When
        // someone else sent the last message, the official mark and honor medal come from the
        // sender. When the current user sent it, they come from the receiver. honorUrl remembers
        // whichever medal was shown.
        if (Integer.valueOf(from) != UserInfoManager.getUserInfo().getUserId()) {
            if (mMailMsg.isSenderIsOfficial()) {
                viewHolder.mOfficial.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mOfficial.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mMailMsg.getSenderHonorUrl())) {
                viewHolder.mMedalHonor.setVisibility(View.VISIBLE);
                ImageLoader.displayHonor(viewHolder.mMedalHonor, mMailMsg.getSenderHonorUrl());
                honorUrl = mMailMsg.getSenderHonorUrl();
            } else {
                viewHolder.mMedalHonor.setVisibility(View.GONE);
            }
        } else {
            KsyLog.d("devuser", "我给别人发的消息 ");
            if (mMailMsg.isReceiverIsOfficial()) {
                viewHolder.mOfficial.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mOfficial.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mMailMsg.getReceiverHonorUrl())) {
                viewHolder.mMedalHonor.setVisibility(View.VISIBLE);
                ImageLoader.displayHonor(viewHolder.mMedalHonor, mMailMsg.getReceiverHonorUrl());
                honorUrl = mMailMsg.getReceiverHonorUrl();
            } else {
                viewHolder.mMedalHonor.setVisibility(View.GONE);
            }

        }


        // The level, name, avatar and sex always use the "from" fields. Only the official flag
        // passed to OtherInfo switches by direction, using the same test as above.
        int level = mMailMsg.getFromLevel();
        viewHolder.mTextLevel.setText(level + "");
        viewHolder.mTextLevel.setBackgroundDrawable(UserUtils.getLevelIconByLevel(mContext, level));
        OtherInfo otherInfo = new OtherInfo(mMailMsg.getFromBusinessId(), mMailMsg.getFromOpenId(),
                mMailMsg.getFromName(), mMailMsg.getFromAvatarUrl(), mMailMsg.getFromLevel(), mMailMsg.getFromSex(),
                (Integer.valueOf(from) != UserInfoManager.getUserInfo().getUserId()) ? mMailMsg.isSenderIsOfficial()
                        : mMailMsg.isReceiverIsOfficial(), honorUrl);

        // Storing OtherInfo as the view's tag lets the click handler read the data of whatever
        // conversation is currently bound to this recycled holder.
        viewHolder.mMessageLayout.setTag(otherInfo);
        KsyLog.e(TAG, "mMessageLayout.setTag" + otherInfo.toString());


        // Does nothing until a listener is set. The listener is looked up at click time, so one
        // set after binding still receives clicks.
        viewHolder.mMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {

                    OtherInfo otherInfo = (OtherInfo) v.getTag();
                    mListener.onPrivateLetterClicked(otherInfo);
                    KsyLog.e("devuser", "setOnClickListener---->" + otherInfo.toString());

                }
            }
        });
        // Asks the listener to remove the conversation with command id 1. Returning true consumes
        // the long press, so no click follows it.
        viewHolder.mMessageLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {

                    mListener.privateLetterRemove(1, targetUserId);
                }
                return true;
            }

        });
    }

    /**
     * 系统消息
     */
    private void systemMessageLayout(final SystemMessageViewHolder viewHolder,
                                     final ImConversation mAnchor, final int position) {
        // The row collapses if either the reminder or the conversation is null. The reminder is
        // fetched before that check.
        mRemindMsg = PrivateLetterApi.getRemindMsg(mAnchor);
        if (mRemindMsg == null || mAnchor == null) {
            viewHolder.mSystemParentLayout.setVisibility(View.GONE);
            return;
        }
        // Restores visibility for a recycled holder that an earlier bind may have collapsed.
        viewHolder.mSystemParentLayout.setVisibility(View.VISIBLE);
        // System rows always use a fixed icon and title instead of sender data.
        viewHolder.mAnchorAvatar.setImageResource(R.mipmap.ksyun_system_message_new);

        viewHolder.mAnchorName.setText(mContext.getString(R.string.system_message));

        // Uses the same badge rules as private rows, except that ignoreValue is only read here and
        // never advanced.
        int mailNum = ImUtil.getUnreadMsgNumFromImConversation(mAnchor);
        if (mailNum == 0) {
            viewHolder.mAnchorViewerCount.setVisibility(View.INVISIBLE);
        } else if (mailNum > 999) {
            viewHolder.mAnchorViewerCount.setVisibility(View.VISIBLE);
            viewHolder.mAnchorViewerCount.setText("999+");
        }
        if (ignoreValue == 1) {
            viewHolder.mAnchorViewerCount.setVisibility(View.INVISIBLE);
        } else {
            if (mailNum > 0) {
                viewHolder.mAnchorViewerCount.setVisibility(View.VISIBLE);
                viewHolder.mAnchorViewerCount.setText(mailNum > 999 ? "999+" : String.valueOf(mailNum));
            }
        }


        viewHolder.mAnchorDesc.setText(mRemindMsg.getContent());

        viewHolder.mDate.setText(TimeUtil.formatTime(PrivateLetterApi.getServerTimeMsFromConversation(mAnchor),
                "HH:mm", true));
        viewHolder.mDateMonth.setText(TimeUtil.formatTimeDay(PrivateLetterApi.getServerTimeMsFromConversation(mAnchor),
                "MM-dd", true));

        Log.i(TAG, "PrivateLetterApi.getServerTimeMsFromConversation(mAnchor):= " + PrivateLetterApi.getServerTimeMsFromConversation(mAnchor));
        // position is the adapter position at bind time. The listener receives it together with
        // command id 1.
        viewHolder.mSystemMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSystemMessageClicked(position, 1);
                }
            }
        });
        // Removal of a system conversation uses command id 3, where private letters use 1.
        viewHolder.mSystemMessageLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.systemMessageRemove(3,
                            ImUtil.getTargetUserIdFromImConversation(mAnchor));

                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (listItems != null) {
            return listItems.size();
        }

        return 0;
    }

    /**
     * Any other channel type yields 0.
     */
    @Override
    public int getItemViewType(int position) {
        // The value returned here reaches onCreateViewHolder as its view type; that method only
        // inflates layouts for 1 and 3.
        ImConversation conversation = listItems.get(position);
        int conversationType = 0;
        switch (conversation.getType()) {
            case ImConstants.IM_CHANNEL_TYPE_RONGIM:
                conversationType = ImUtil.getImConversationType(conversation.getRongImConversation()
                        .getConversationType());
                break;
            case ImConstants.IM_CHANNEL_TYPE_TIM:
                conversationType = ImUtil.getImConversationType(conversation.getTIMConversation().getType());

                break;
        }
        return conversationType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding dispatches first on conversation type, then on row type. Only private and system
        // rows bind anything.
        ImConversation mAnchor = listItems.get(position);
        switch (mAnchor.getType()) {
            case ImConstants.IM_CHANNEL_TYPE_RONGIM:
                int converationType = ImUtil.getImConversationType(mAnchor.getRongImConversation().getConversationType());
                if (converationType == ImConstants.IM_CONVERSATION_TYPE_PRIVATE) {
                    LogUtil.d(TAG, "onBindViewHolder ....privateLetter...1.....");
                    // The instanceof check skips binding when the holder's class does not match
                    // the row kind.
                    if (holder instanceof ViewHolder && mAnchor != null) {
                        privateLetterLayout((ViewHolder) holder, mAnchor, position);
                    }
                } else if (converationType == ImConstants.IM_CONVERSATION_TYPE_SYSTEM) {
                    LogUtil.d(TAG, "onBindViewHolder ...systemMessage...6.....");
                    if (holder instanceof SystemMessageViewHolder && mAnchor != null) {
                        systemMessageLayout((SystemMessageViewHolder) holder, mAnchor, position);
                    }
                }
                break;
            case ImConstants.IM_CHANNEL_TYPE_TIM:
                // converationType was declared in the previous case; switch cases share one block,
                // so it is in scope here and is assigned fresh for this channel.
                converationType = ImUtil.getImConversationType(mAnchor.getTIMConversation().getType());
                if (converationType == ImConstants.IM_CONVERSATION_TYPE_PRIVATE) {
                    LogUtil.d(TAG, "onBindViewHolder ....privateLetter...1.....");
                    if (holder instanceof ViewHolder && mAnchor != null) {
                        privateLetterLayout((ViewHolder) holder, mAnchor, position);
                    }
                } else if (converationType == ImConstants.IM_CONVERSATION_TYPE_SYSTEM) {
                    LogUtil.d(TAG, "onBindViewHolder ...systemMessage...6.....");
                    if (holder instanceof SystemMessageViewHolder && mAnchor != null) {
                        systemMessageLayout((SystemMessageViewHolder) holder, mAnchor, position);
                    }
                }
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = null;

        // Each layout variant chosen here must contain every view id that the matching holder
        // looks up.
        if (i == 1) {
            View view = null;
            if (mPageType == 0) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ksyun_messagelist_private_letter_item, viewGroup, false);
            } else {
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ksyun_messagelist_private_letter_item_1, viewGroup, false);
            }

            viewHolder = new ViewHolder(view);

        } else if (i == 3) {
            View view = null;
            if (mPageType == 0) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ksyun_messagelist_system_item, viewGroup, false);
            } else {
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ksyun_messagelist_system_item_1, viewGroup, false);
            }
            viewHolder = new SystemMessageViewHolder(view);

        }

        return viewHolder;
    }

    /**
     * Only the value 1 hides badges; see the ignoreValue field for how private binds move it on.
     */
    public void setIgnoreValue(int value) {
        this.ignoreValue = value;
    }

    public void setListClickListener(ListClickListener listener) {
        this.mListener = listener;
    }

    /**
     * The cmdId values passed by this adapter are 1 for private removal and for system clicks, and
     * 3 for system removal.
     */
    public interface ListClickListener {
        public void onPrivateLetterClicked(OtherInfo otherInfo);

        public void onSystemMessageClicked(int position, int cmdId);

        public void privateLetterRemove(int cmdId, String anchorId);

        public void systemMessageRemove(int cmdId, String anchorId);

    }

    /**
     * Looks up the private-row views once per inflated layout, so binds only set their contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView mAnchorAvatar;
        TextView mAnchorName;
        TextView mAnchorViewerCount;
        TextView mAnchorDesc;
        ImageView mImageSex;
        TextView mDate;
        TextView mDateMonth;
        RelativeLayout mMessageLayout;
        TextView mTextLevel;
        LinearLayout mParentLayout;
        ImageView mOfficial;
        SimpleDraweeView mMedalHonor;

        public ViewHolder(View itemView) {
            super(itemView);
            mAnchorAvatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_player_header);
            mAnchorName = (TextView) itemView.findViewById(R.id.iv_player_name);
            mAnchorViewerCount = (TextView) itemView.findViewById(R.id.text_add_message);
            mAnchorDesc = (TextView) itemView.findViewById(R.id.text_content);
            mDate = (TextView) itemView.findViewById(R.id.tv_date);
            mDateMonth = (TextView) itemView.findViewById(R.id.tv_date_month_day);
            mMessageLayout = (RelativeLayout) itemView.findViewById(R.id.message_list_layout);
            mTextLevel = (TextView) itemView.findViewById(R.id.member_level);
            mParentLayout = (LinearLayout) itemView.findViewById(R.id.layout_private_letter);

            mOfficial = (ImageView) itemView.findViewById(R.id.item_user_info_official_iv);
            mMedalHonor = (SimpleDraweeView) itemView.findViewById(R.id.chat_user_info_photo);
        }
    }

    /**
     * Looks up the system-row views; the avatar here is a plain ImageView given a fixed resource.
     */
    public class SystemMessageViewHolder extends RecyclerView.ViewHolder {
        ImageView mAnchorAvatar;
        TextView mAnchorName;
        TextView mAnchorViewerCount;
        TextView mAnchorDesc;
        TextView mDate;
        TextView mDateMonth;
        RelativeLayout mSystemMessageLayout;
        LinearLayout mSystemParentLayout;

        public SystemMessageViewHolder(View itemView) {
            super(itemView);
            mAnchorAvatar = (ImageView) itemView.findViewById(R.id.iv_player_header);
            mAnchorName = (TextView) itemView.findViewById(R.id.iv_player_name);
            mAnchorViewerCount = (TextView) itemView.findViewById(R.id.text_add_message);
            mAnchorDesc = (TextView) itemView.findViewById(R.id.tv_system);
            mDate = (TextView) itemView.findViewById(R.id.tv_date);
            mDateMonth = (TextView) itemView.findViewById(R.id.tv_date_month_day);
            mSystemMessageLayout = (RelativeLayout) itemView.findViewById(R.id.system_message_layout);
            mSystemParentLayout = (LinearLayout) itemView.findViewById(R.id.layout_message);
        }
    }
}
