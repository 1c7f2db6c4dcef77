/*
 * Binds live-room chat messages to list rows, turning each ChatMessage into one styled line of
 * text built from SpannableStringBuilder pieces. getView picks a layout and a text recipe from the
 * message's type. getItemViewType reports that same type, so the list reuses a recycled row only
 * for a message of the same type, and the ChatHolder in each row's tag caches its child views. The
 * chatHolder field is state shared by two methods: getView points it at the row being bound before
 * calling isOfficial, which then fills that row's level, official, VIP and medal views. Sender
 * checks compare against a business id and user id read once when the adapter is built, and play
 * mode 3 is what puts a red star before the names of other users from a different business id.
 * Tapping a row opens an announcement link or asks the RoomPresenter, if one is set, to show the
 * sender's profile.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.bean.business.ChatMessage;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.RoomPresenter;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.ksyun.android.ddlive.utils.UserUtils;
import com.ksyun.android.ddlive.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室适配器
 */
public class ChatAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read strings, colors and preferences, hide the keyboard and reach the
     * router.
     */
    private Context mContext;
    /**
     * Held by reference: the constructor stores the caller's list itself, so entries the caller
     * adds and the trimming done by checkClearData are seen by both sides.
     */
    private List<ChatMessage> messages;
    /**
     * Only the value 3 changes the output: it lets the red '* ' marker appear before the names of
     * other users whose business id differs from the local one.
     */
    private int mPlayMode;

    private static final String LV_TAG = "";
    private static final String FRONT_TAG = "";
    private static final String BACK_TAG = "";

    /**
     * Holder of the row currently being bound. getView assigns it before any call to isOfficial,
     * which writes into it, so isOfficial only makes sense inside that sequence.
     */
    private ChatHolder chatHolder;
    /**
     * Scratch result of the worn-medal scan in isOfficial, reset to null before each scan.
     */
    private String mHonorUrl;

    private static final java.lang.String TAG = "ChatAdapter";

    /**
     * Read once when the adapter is created. Messages whose business id equals this value never
     * get the star marker in any layout.
     */
    private int businessId = UserInfoManager.getBusinessId();
    /**
     * Current user's id, also fixed at construction, used to tell the user's own messages apart
     * from everyone else's.
     */
    private int openId = UserInfoManager.getUserInfo().getUserId();


    /**
     * Receives profile requests from row taps. It is null until setRoomPresenter is called and
     * again after releasedata, and while it is null, taps on sender rows do nothing.
     */
    private RoomPresenter roomPresenter;


    /**
     * View references for one row, kept in the row's tag so a recycled row skips findViewById.
     * Both layouts fill every field, so isOfficial works on either one.
     */
    public class ChatHolder {
        public TextView content;
        public TextView level;
        public ImageView officialIcon;
        public ImageView vipIcon;
        public SimpleDraweeView medalIcon;
        public LinearLayout chatcontainer;

    }

    /**
     * Stores the given list itself, not a copy. The play mode can be changed later with
     * setPlayMode.
     */
    public ChatAdapter(Context context, ArrayList<ChatMessage> messages, int mPlayMode) {
        mContext = context;
        this.messages = messages;
        this.mPlayMode = mPlayMode;
    }


    /**
     * Sets the official, VIP, level and medal views of the current chatHolder for one sender. When
     * the global honor switch is 1, another user's message shows its own honor URL. Otherwise the
     * local user's worn medal is shown, and only on the user's own messages. Example: an own
     * message that carries an honorUrl still shows the worn medal, not that URL.
     */
    private void isOfficial(ChatMessage bean, boolean isOfficial, boolean isVip, String honorUrl) {

        if (isOfficial) {
            chatHolder.officialIcon.setVisibility(View.VISIBLE);

        } else {
            chatHolder.officialIcon.setVisibility(View.GONE);
        }

        if (isVip) {
            chatHolder.vipIcon.setVisibility(View.VISIBLE);

        } else {
            chatHolder.vipIcon.setVisibility(View.GONE);
        }

        if (null != bean) {

            // The level is written as plain digits and its background is chosen by level. getView
            // has already raised a level of 0 to 1.
            chatHolder.level.setText(bean.getLevel() + "");
            chatHolder.level.setBackgroundDrawable(UserUtils.getLevelIconByLevel(mContext, bean.getLevel()));
        }

        // Any switch value other than 1 hides the medal.
        if (GlobalInfo.getEnum_global_honor_switch() == 1) {
            // Only other users' messages that carry a URL stop here. Own messages fall through to
            // the worn-medal scan even when they carry one.
            if (!TextUtils.isEmpty(honorUrl) && bean.getOpenId() != openId) {
                chatHolder.medalIcon.setVisibility(View.VISIBLE);
                ImageLoader.display(chatHolder.medalIcon, honorUrl);
            } else if (null != UserInfoManager.getHonorBaseList()) {
                // 自己的消息使用当前佩戴的勋章
                mHonorUrl = null;
                // There is no break, so when several entries have pendant status set, the last one
                // wins.
                for (int i = 0; i < UserInfoManager.getHonorBaseList().size(); i++) {
                    if (UserInfoManager.getHonorBaseList().get(i).isbPendantStatus()) {
                        mHonorUrl = UserInfoManager.getHonorBaseList().get(i).getHonorUrl();
                    }
                }
                // Example: another user's message with no honor URL reaches this point, fails the
                // id test, and its medal is hidden.
                if (!TextUtils.isEmpty(mHonorUrl) && bean.getOpenId() == openId) {
                    chatHolder.medalIcon.setVisibility(View.VISIBLE);
                    ImageLoader.display(chatHolder.medalIcon, mHonorUrl);
                } else {
                    chatHolder.medalIcon.setVisibility(View.GONE);
                }
            } else {
                // This branch leaves the medal's visibility untouched, so a recycled row keeps
                // whatever the previous message set.
                KsyLog.e(TAG, "UserInfoManager.getHonorBaseList() == null ");
            }
        } else {
            chatHolder.medalIcon.setVisibility(View.GONE);
        }

    }


    /**
     * Drops the presenter so that taps stop opening profiles; setRoomPresenter can attach one
     * again.
     */
    public void releasedata() {
        this.roomPresenter = null;
    }

    /**
     * Once history passes 100 entries, removes the oldest half. The count size/2 is computed once
     * before the loop, and each pass removes index 0. Example: 101 entries lose 50 and keep 51;
     * 150 lose 75 and keep 75. No notifyDataSetChanged is called here, so the caller must refresh
     * the list for the rows to match.
     */
    public void checkClearData() {
        if (messages.size() > 100) {
            for (int i = messages.size() / 2; i > 0; i--) {
                messages.remove(0);
            }

        }
    }

    public void setRoomPresenter(RoomPresenter roomPresenter) {
        this.roomPresenter = roomPresenter;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever checkClearData removes entries
        // from the front.
        return position;
    }


    @Override
    public int getViewTypeCount() {
        // The message type is used directly as the view type, so every type must lie in 0 to 88.
        // The types handled here are 0 to 7 and 19 to 22.
        return 89;
    }

    @Override
    public int getItemViewType(int position) {

        // A position outside the list falls back to the base class view type.
        return (messages != null && position < messages.size()) ? messages.get(position).getType()
                : super.getItemViewType(position);
    }

    /**
     * Builds one row: clamps the position, picks a layout and text recipe by type, sets the text,
     * then attaches a click listener. A row whose type matches no case gets no binding here.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A position past the end is moved to the last message. For example, position 7 with 5
        // messages binds index 4.
        if (messages.size() <= position) {
            position = messages.size() - 1;
        }
        final ChatMessage chatMessage = messages.get(position);
        // A level of 0 is replaced by 1 on the message object itself. The change stays in the list
        // and shows in both the level badge and the level-up text.
        if(chatMessage.getLevel() == 0)
            chatMessage.setLevel(1);

        // Types 0, 1, 3, 7 and 20 share one layout. Types 2, 4, 5, 6, 21 and 22 share a second
        // layout, and type 19 uses that second layout with its own text.
        switch (getItemViewType(position)) {

            case 1:
            case 0:
            case 7:
            case 20:
            case 3:// 公告
            {

                // Cleared first, so the branch below either builds a new holder or takes the one
                // stored in the recycled row's tag.
                chatHolder = null;
                if (convertView == null) {
                    chatHolder = new ChatHolder();
                    convertView = View.inflate(mContext, R.layout.ksyun_mb_item_liveroom_chat, null);
                    chatHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
                    chatHolder.level = (TextView) convertView.findViewById(R.id.chat_lv_tv);
                    chatHolder.officialIcon = (ImageView) convertView.findViewById(R.id.item_user_info_official_iv);
                    chatHolder.vipIcon = (ImageView) convertView.findViewById(R.id.item_user_info_vip_iv);
                    chatHolder.medalIcon = (SimpleDraweeView) convertView.findViewById(R.id.chat_user_info_photo);
                    chatHolder.chatcontainer = (LinearLayout) convertView.findViewById(R.id.chat_list_container);
                    convertView.setTag(chatHolder);
                } else {
                    chatHolder = (ChatHolder) convertView.getTag();
                }
                // Hidden on every bind because a recycled row may still show the badge from its
                // previous message. The sender types below turn it back on.
                chatHolder.level.setVisibility(View.GONE);

                SpannableStringBuilder lvStr = null;
                // Starts empty so the final append has text even for types that set no sender,
                // such as type 1.
                SpannableStringBuilder from = new SpannableStringBuilder("");
                SpannableStringBuilder msg = new SpannableStringBuilder();
                // Type 1 prefix: the room message label in bold.
                if (chatMessage.getType() == 1) {
                    lvStr = new SpannableStringBuilder(mContext.getResources().getString(R.string.room_message));
                    lvStr.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, lvStr.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The white span covers indexes 0 to 4, so the room_message string must be at
                    // least four characters long or setSpan throws.
                    lvStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.white)), 0, 4,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                if (chatMessage.getType() == 3) {
                    lvStr = new SpannableStringBuilder(mContext.getResources().getString(R.string.room_announcement)
                            + ":");
                    lvStr.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, lvStr.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    lvStr.setSpan(new ForegroundColorSpan(mContext.getResources()
                                    .getColor(R.color.chat_room_announcement)), 0, lvStr.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                // Sender rows get the level badge and icons but no prefix text. lvStr stays empty,
                // so the assembled line starts with a space.
                if (chatMessage.getType() == 0 || chatMessage.getType() == 2) {
                    lvStr = new SpannableStringBuilder("");
                    // 设置成等级
                    chatHolder.level.setVisibility(View.VISIBLE);
                    isOfficial(chatMessage, chatMessage.isOfficial(), chatMessage.isVip(),
                            chatMessage.getHonorUrl());


                }

                // Type 7 uses the same prefix as type 3 and shares the link handling below.
                if (chatMessage.getType() == 7) {

                    lvStr = new SpannableStringBuilder(mContext.getResources().getString(R.string.room_announcement)
                            + ":");
                    lvStr.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, lvStr.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    lvStr.setSpan(new ForegroundColorSpan(mContext.getResources()
                                    .getColor(R.color.chat_room_announcement)), 0, lvStr.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                if (chatMessage.getType() == 3 || chatMessage.getType() == 7) {
                    KsyLog.d("chat", "chatMessage.getHref() = " + chatMessage.getHref());
                    // With a link, the text is drawn in the announcement color and the link after
                    // it in green with an underline. With neither link nor text, from stays empty.
                    if (!TextUtils.isEmpty(chatMessage.getHref())) {

                        // 正文后接下划线链接
                        String prefix = "";
                        if (chatMessage.getText() != null) {
                            prefix = chatMessage.getText();
                        }
                        // Example: a 3-character text and a 10-character link make a 13-character
                        // string. Indexes 0 to 3 take the announcement color, and 3 to 13 are
                        // green and underlined. A null text becomes an empty prefix, so the link
                        // alone is colored green.
                        from = new SpannableStringBuilder(prefix + chatMessage.getHref());
                        from.setSpan(new ForegroundColorSpan(mContext.getResources()
                                        .getColor(R.color.chat_room_announcement)), 0, prefix.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        from.setSpan(new ForegroundColorSpan(mContext.getResources()
                                        .getColor(R.color.deep_green)), prefix.length(), from.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        from.setSpan(new UnderlineSpan(), prefix.length(), from.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else if (chatMessage.getText() != null) {
                        // Without a link, the whole text takes the announcement color.
                        from = new SpannableStringBuilder(chatMessage.getText());
                        from.setSpan(new ForegroundColorSpan(mContext.getResources()
                                        .getColor(R.color.chat_room_announcement)), 0, chatMessage.getText().length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                }

                SpannableStringBuilder message;
                // Type 20 shows the sender's name with a colon, followed by a fixed notice string
                // in the join/leave color.
                if (chatMessage.getType() == 20) {
                    lvStr = new SpannableStringBuilder("");
                    // 设置成等级
                    chatHolder.level.setVisibility(View.VISIBLE);
                    isOfficial(chatMessage, chatMessage.isOfficial(), chatMessage.isVip(),
                            chatMessage.getHonorUrl());

                    from = new SpannableStringBuilder(chatMessage.getName() + ":");
                    from.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, from.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    from.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.chat_username_color)),
                            0, from.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    message = new SpannableStringBuilder("被管理员禁言");
                    message.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, message.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    message.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                                    R.color.chat_join_or_leave_color)), 0, message.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    // Every other type has no trailing part at this point; type 0 sets its own
                    // below.
                    message = null;
                }

                SpannableStringBuilder star;
                // Type 0 is a join or leave notice. isEnter picks between two fixed strings, and
                // both variants build the same star and bold name.
                if (chatMessage.getType() == 0) {
                    if (chatMessage.isEnter()) {
                        star = new SpannableStringBuilder("* ");
                        star.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.deep_red)), 0,
                                star.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        from = new SpannableStringBuilder(chatMessage.getName() + ":");
                        from.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, from.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        from.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                                R.color.chat_username_color)), 0, from.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        message = new SpannableStringBuilder("进入了房间");
                        message.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, message.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        message.setSpan(new ForegroundColorSpan(
                                mContext.getResources().getColor(R.color.chat_join_or_leave_color)), 0,
                                message.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    } else {

                        star = new SpannableStringBuilder("* ");
                        star.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.deep_red)), 0,
                                star.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        from = new SpannableStringBuilder(chatMessage.getName() + ":");
                        from.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, from.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        from.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                                R.color.chat_username_color)), 0, from.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        message = new SpannableStringBuilder("离开了房间");
                        message.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, message.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        message.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                                R.color.chat_join_or_leave_color)), 0, message.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    }
                } else {
                    // In this layout, only type 0 gets a star.
                    star = null;
                }

                // 拼接聊天内容
                if (businessId != chatMessage.getBusinessId()) {
                    // Here the sender's business id differs from the local one. The star is added
                    // only to other users' messages, and when a trailing message exists, only in
                    // play mode 3. Example: another user joins in mode 3; with lvStr empty, the
                    // line is ' * Name: ' followed by the join text.
                    if (message != null) {
                        if (star != null) {
                            if (chatMessage.getOpenId() == openId) {
                                msg.append(lvStr).append(" ").append(from).append(" ").append(message);
                            } else {
                                if (mPlayMode == 3) {
                                    msg.append(lvStr).append(" ").append(star).append(from).append(" ").append(message);
                                } else {
                                    msg.append(lvStr).append(" ").append(from).append(" ").append(message);
                                }
                            }
                        } else {
                            msg.append(lvStr).append(" ").append(from).append(" ").append(message);
                        }
                    } else {
                        // Without a trailing message, the star is added for other users whatever
                        // the play mode.
                        if (star != null) {
                            if (chatMessage.getOpenId() == openId) {
                                msg.append(lvStr).append(" ").append(from);
                            } else {
                                msg.append(lvStr).append(" ").append(star).append(from);
                            }

                        } else {
                            msg.append(lvStr).append(" ").append(from);
                        }
                    }
                } else {
                    // The sender has the same business id as the local user, so no star is added.
                    if (message != null) {
                        msg.append(lvStr).append(" ").append(from).append(" ").append(message);
                    } else {
                        msg.append(lvStr).append(" ").append(from);
                    }
                }


                // Setting the text replaces all spans left over from the recycled row's previous
                // binding.
                chatHolder.content.setText(msg);

                break;
            }

            case 5:
            case 2:
            case 4:
            case 21:
            case 6:
            case 22: {
                // Same holder setup as the first group, but using the second layout, whose text
                // view id is contents.
                chatHolder = null;
                if (convertView == null) {
                    chatHolder = new ChatHolder();
                    convertView = View.inflate(mContext, R.layout.ksyun_item_liveroom_chat3, null);
                    chatHolder.content = (TextView) convertView.findViewById(R.id.contents);
                    chatHolder.level = (TextView) convertView.findViewById(R.id.chat_lv_tv);
                    chatHolder.officialIcon = (ImageView) convertView.findViewById(R.id.item_user_info_official_iv);
                    chatHolder.vipIcon = (ImageView) convertView.findViewById(R.id.item_user_info_vip_iv);
                    chatHolder.medalIcon = (SimpleDraweeView) convertView.findViewById(R.id.chat_user_info_photo);
                    chatHolder.chatcontainer = (LinearLayout) convertView.findViewById(R.id.chat_list_container);
                    convertView.setTag(chatHolder);
                } else {
                    chatHolder = (ChatHolder) convertView.getTag();
                }
                chatHolder.level.setVisibility(View.GONE);

                SpannableStringBuilder lvStr = null;
                SpannableStringBuilder from = null;
                SpannableStringBuilder star = null;
                // Holds the action text that follows the sender's name.
                SpannableStringBuilder devesse = null;
                SpannableStringBuilder msg = new SpannableStringBuilder();

                // 房间内分享消息
                if (chatMessage.getType() == 21) {
                    lvStr = new SpannableStringBuilder("");
                    // 设置成等级
                    chatHolder.level.setVisibility(View.VISIBLE);
                    // For the local user's own message, the official flag comes from the saved
                    // 'is_official' preference instead of the message. Types 4, 6 and 22 do the
                    // same, while types 2 and 5 always use the message's flag.
                    if (chatMessage.getOpenId() == UserInfoManager.getUserInfo().getUserId())
                        isOfficial(chatMessage, PreferencesUtil.getBoolean(mContext, "is_official"), chatMessage.isVip(),
                                chatMessage.getHonorUrl());
                    else
                        isOfficial(chatMessage, chatMessage.isOfficial(), chatMessage.isVip(),
                                chatMessage.getHonorUrl());

                    // The star is built for every type in this group but is appended only in the
                    // mode-3 branch below.
                    star = new SpannableStringBuilder("* ");
                    star.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.deep_red)), 0,
                            star.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    from = new SpannableStringBuilder(chatMessage.getName() + ":");
                    from.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, from.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    from.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.chat_username_color)),
                            0, from.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Size of 16 dip (the second argument is true), applied only to types 21, 4
                    // and 2. Gift and like rows keep the layout's text size.
                    from.setSpan(new AbsoluteSizeSpan(16, true), 0, from.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    devesse = new SpannableStringBuilder(chatMessage.getText());
                    devesse.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_info_color)),
                            0, chatMessage.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    devesse.setSpan(new AbsoluteSizeSpan(16, true), 0, devesse.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // 聊天消息
                if (chatMessage.getType() == 4) {
                    lvStr = new SpannableStringBuilder("");
                    // 设置成等级
                    chatHolder.level.setVisibility(View.VISIBLE);
                    if (chatMessage.getOpenId() == UserInfoManager.getUserInfo().getUserId())
                        isOfficial(chatMessage, PreferencesUtil.getBoolean(mContext, "is_official"), chatMessage.isVip(),
                                chatMessage.getHonorUrl());
                    else
                        isOfficial(chatMessage, chatMessage.isOfficial(), chatMessage.isVip(),
                                chatMessage.getHonorUrl());

                    star = new SpannableStringBuilder("* ");
                    star.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.deep_red)), 0,
                            star.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    from = new SpannableStringBuilder(chatMessage.getName() + ":");
                    from.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, from.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    from.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.chat_username_color)),
                            0, from.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    from.setSpan(new AbsoluteSizeSpan(16, true), 0, from.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Plain chat text in white at 16 dip.
                    devesse = new SpannableStringBuilder(chatMessage.getText());
                    devesse.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_white)), 0,
                            chatMessage.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    devesse.setSpan(new AbsoluteSizeSpan(16, true), 0, devesse.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // 加关注
                if (chatMessage.getType() == 2) {
                    lvStr = new SpannableStringBuilder("");
                    // 设置成等级
                    chatHolder.level.setVisibility(View.VISIBLE);
                    isOfficial(chatMessage, chatMessage.isOfficial(), chatMessage.isVip(),
                            chatMessage.getHonorUrl());

                    star = new SpannableStringBuilder("* ");
                    star.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.deep_red)), 0,
                            star.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    from = new SpannableStringBuilder(chatMessage.getName() + ":");
                    from.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, from.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    from.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.chat_username_color)),
                            0, from.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    from.setSpan(new AbsoluteSizeSpan(16, true), 0, from.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Follow notice: the action text is a fixed resource string, not the message
                    // text.
                    devesse = new SpannableStringBuilder(mContext.getResources()
                            .getString(R.string.ksyun_live_add_relation));
                    devesse.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_info_color)),
                            0, mContext.getResources().getString(R.string.ksyun_live_add_relation).length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    devesse.setSpan(new AbsoluteSizeSpan(16, true), 0, devesse.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }


                // 送礼物
                if (chatMessage.getType() == 6 || chatMessage.getType() == 22) {

                    // Gift types 6 and 22 share one recipe: the gift color and no size span.
                    lvStr = new SpannableStringBuilder("");
                    // 设置成等级
                    chatHolder.level.setVisibility(View.VISIBLE);

                    if (chatMessage.getOpenId() == UserInfoManager.getUserInfo().getUserId())
                        isOfficial(chatMessage, PreferencesUtil.getBoolean(mContext, "is_official"), chatMessage.isVip(),
                                chatMessage.getHonorUrl());
                    else
                        isOfficial(chatMessage, chatMessage.isOfficial(), chatMessage.isVip(),
                                chatMessage.getHonorUrl());

                    star = new SpannableStringBuilder("* ");
                    star.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.deep_red)), 0,
                            star.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    from = new SpannableStringBuilder(chatMessage.getName() + ":");
                    from.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, from.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    from.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.chat_username_color)),
                            0, from.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    devesse = new SpannableStringBuilder(chatMessage.getText());
                    devesse.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.chat_gift_color)),
                            0, chatMessage.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // 点赞
                if (chatMessage.getType() == 5) {

                    lvStr = new SpannableStringBuilder("");
                    // 设置成等级
                    chatHolder.level.setVisibility(View.VISIBLE);
                    isOfficial(chatMessage, chatMessage.isOfficial(), chatMessage.isVip(),
                            chatMessage.getHonorUrl());
                    star = new SpannableStringBuilder("* ");
                    star.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.deep_red)), 0,
                            star.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    from = new SpannableStringBuilder(chatMessage.getName() + ":");
                    from.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, from.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    from.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.chat_username_color)),
                            0, from.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Like notice: a fixed string in bold, in the join/leave color.
                    devesse = new SpannableStringBuilder(mContext.getResources().getString(R.string.click_like));
                    devesse.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, devesse.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    devesse.setSpan(new ForegroundColorSpan(
                                    mContext.getResources().getColor(R.color.chat_join_or_leave_color)), 0, devesse.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }


                // 拼接聊天内容
                if (businessId == chatMessage.getBusinessId()) {
                    // With the same business id there is no star. Otherwise the star goes before
                    // the name only for other users in play mode 3. Example for that case: with
                    // lvStr empty, the row reads ' * Name: ' plus the action text.
                    msg.append(lvStr).append(" ").append(from).append(" ").append(devesse);
                } else {
                    if (chatMessage.getOpenId() == openId) {
                        msg.append(lvStr).append(" ").append(from).append(" ").append(devesse);
                    } else {
                        if (mPlayMode == 3) {
                            msg.append(lvStr).append(" ").append(star).append(from).append(" ").append(devesse);
                        }
                        else {
                            msg.append(lvStr).append(" ").append(from).append(" ").append(devesse);
                        }

                    }
                }

                chatHolder.content.setText(msg);

                break;
            }

            /**
             * 信息的等级提升
             */

            case 19: {

                // The level-up row reuses the second layout and its holder setup.
                chatHolder = null;
                if (convertView == null) {
                    chatHolder = new ChatHolder();
                    convertView = View.inflate(mContext, R.layout.ksyun_item_liveroom_chat3, null);
                    chatHolder.content = (TextView) convertView.findViewById(R.id.contents);
                    chatHolder.level = (TextView) convertView.findViewById(R.id.chat_lv_tv);
                    chatHolder.officialIcon = (ImageView) convertView.findViewById(R.id.item_user_info_official_iv);
                    chatHolder.vipIcon = (ImageView) convertView.findViewById(R.id.item_user_info_vip_iv);
                    chatHolder.medalIcon = (SimpleDraweeView) convertView.findViewById(R.id.chat_user_info_photo);
                    chatHolder.chatcontainer = (LinearLayout) convertView.findViewById(R.id.chat_list_container);
                    convertView.setTag(chatHolder);
                } else {
                    chatHolder = (ChatHolder) convertView.getTag();
                }
                chatHolder.level.setVisibility(View.GONE);

                SpannableStringBuilder msg = new SpannableStringBuilder();
                // 发送者(空的发送者)
                SpannableStringBuilder from = new SpannableStringBuilder("");

                // 设置成等级
                chatHolder.level.setVisibility(View.VISIBLE);
                // The badge shows the message's level, which here is the level just reached.
                isOfficial(chatMessage, chatMessage.isOfficial(), chatMessage.isVip(), chatMessage.getHonorUrl());

                // 恭喜
                SpannableStringBuilder congratulation = new SpannableStringBuilder(mContext.getResources().getString(
                        R.string.message_congratulation));
                congratulation.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, congratulation.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                congratulation.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.chat_update)),
                        0, congratulation.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // *
                SpannableStringBuilder lvStr = new SpannableStringBuilder("* ");
                // In this case lvStr holds the red star rather than a level prefix.
                lvStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.deep_red)), 0,
                        lvStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // 发送者名称
                SpannableStringBuilder fromName = new SpannableStringBuilder(chatMessage.getNickName());
                // Uses getNickName rather than the getName used by the other types, and no colon
                // follows.
                fromName.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, fromName.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                fromName.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.chat_username_color)),
                        0, fromName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // 等级提升
                SpannableStringBuilder level = new SpannableStringBuilder(mContext.getResources().getString(
                        R.string.message_update_level_to));
                level.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, level.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                level.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.chat_update)), 0,
                        level.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // n 级
                SpannableStringBuilder cuurLv = new SpannableStringBuilder(chatMessage.getLevel() + "级");
                // The level number plus a fixed suffix. A level of 0 was already raised to 1 at
                // the top of getView.
                cuurLv.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, cuurLv.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                cuurLv.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.chat_update)), 0,
                        cuurLv.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // The star rules match the second group. Example for another user in mode 3 at
                // level 5: a leading space, the congratulation text, a space, '* ', the nickname,
                // a space, the level text, then '5' with its suffix.
                if (businessId == chatMessage.getBusinessId()) {
                    msg.append(from).append(" ").append(congratulation).append(" ").append(fromName).append(" ")
                            .append(level).append(cuurLv);
                } else {
                    if (chatMessage.getOpenId() == openId) {
                        msg.append(from).append(" ").append(congratulation).append(" ").append(fromName).append(" ")
                                .append(level).append(cuurLv);
                    } else {
                        if (mPlayMode == 3) {
                            msg.append(from).append(" ").append(congratulation).append(" ").append(lvStr)
                                    .append(fromName).append(" ").append(level).append(cuurLv);
                        } else {
                            msg.append(from).append(" ").append(congratulation).append(" ").append(fromName).append(" ")
                                    .append(level).append(cuurLv);
                        }

                    }
                }
                chatHolder.content.setText(msg);

                break;
            }


            // Other types get no text binding, and convertView is used as passed.
            default:
                break;
        }


        // A new listener is set on every bind, replacing the one left by the row's previous
        // message, and it captures this row's message.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Announcement rows open their link in an in-app page, but only when a link
                // exists.
                if (chatMessage.getType() == 3 || chatMessage.getType() == 7) {
                    if (!TextUtils.isEmpty(chatMessage.getHref()))
                        Router2.getInstance(mContext).getRouter().openCommonNoInteractHtml(chatMessage.getHref(), false, false, "");
                }

                // Sender rows open a profile. Types 0, 1 and 5 have no tap action.
                if (chatMessage.getType() == 4 || chatMessage.getType() == 6 || chatMessage.getType() == 19
                        || chatMessage.getType() == 21 || chatMessage.getType() == 2 || chatMessage.getType() == 20 || chatMessage.getType() == 22) {

                    if (roomPresenter != null) {
                        Utils.hiddenKeyBoard(mContext);
                        // The user id is read again at tap time. A sender matching it or the room
                        // owner gets the owner profile; anyone else gets the watcher profile.
                        int roomUid = BaseRoomActivity.getRoomOwnerIpenId();
                        int openId = UserInfoManager.getUserInfo().getUserId();
                        if (chatMessage.getOpenId() == openId
                                || chatMessage.getOpenId() == roomUid) {
                            roomPresenter.dogetRoomOwnerInfo(chatHolder.content, chatMessage.getOpenId(), 0);
                        } else {
                            roomPresenter.dogetWatcherInfo(chatHolder.content, chatMessage.getOpenId());

                        }
                    }

                }

            }
        });

        return convertView;
    }

    /**
     * Returns the level as a decimal string; for example, 12 gives '12'.
     */
    private String getLvMsg(int lv) {
        return "" + lv;
    }

    /**
     * Takes effect on the next getView. Rows already drawn keep their star state until they are
     * rebound.
     */
    public void setPlayMode(int mode){
        this.mPlayMode = mode;
    }
}
