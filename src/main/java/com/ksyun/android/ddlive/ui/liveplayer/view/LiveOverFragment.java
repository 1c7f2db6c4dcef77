/*
 * Shows the screen a viewer sees after a live broadcast ends: anchor profile, blurred background,
 * duration, viewer count, a follow toggle and share icons. onViewCreated binds the views, reads a
 * LiveOverDataBundle from the host LivePlayerNewActivity, creates a LiveOverPresenter and then
 * fills the views, and each step relies on fields set by the one before it. Two integers steer
 * almost every branch. mType, from the bundle, decides whether anchor data is shown and whether
 * follow works. mPageType, from KsyunUIModule, picks which follow widgets exist in the inflated
 * layout. The presenter reports back through the LiveOverContract.View methods to set counts,
 * loading state and follow state.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.bean.business.LiveOverDataBundle;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.request.BeanConstants;
import com.ksyun.android.ddlive.bean.protocol.response.EndLiveResponse;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.share.ShareCallback;
import com.ksyun.android.ddlive.share.ShareManager;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.player.callback.DisplayUtils;
import com.ksyun.android.ddlive.ui.livestreamer.contract.LiveOverContract;
import com.ksyun.android.ddlive.ui.livestreamer.presenter.LiveOverPresenter;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.DefaultBlurTransformation;
import com.ksyun.android.ddlive.utils.UserUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Serves as the click listener for the share icons and as the LiveOverContract.View that
 * LiveOverPresenter drives.
 */
public class LiveOverFragment extends Fragment implements View.OnClickListener, LiveOverContract.View {

    public static final String LV = "";
    /**
     * When true, the duration label shows the default time string even if currentTime is set.
     */
    private boolean mIsWithoutData;
    private RelativeLayout followLayout;

    private Button followButton;
    private TextView followText;

    private TextView mTv_charm_value;
    private TextView mTv_viewer_num;
    private TextView mBack_home_btn;
    private TextView mFollow_btn;
    /**
     * 0 selects the single follow_btn TextView; 1 selects follow_layout with its button and text.
     * Any other value binds no follow widget, so the follow code paths do nothing visible.
     */
    private int mPageType;
    /**
     * End-of-live response from the bundle. It is handed to the presenter when present. When it is
     * null, the back button only finishes the activity.
     */
    private EndLiveResponse mOverLive;
    private TextView detaiTextView;
    private ImageView liveOverBgView;
    private String mThumbNail;
    private String anchorName;
    private String anchorUrl;
    private SimpleDraweeView headDraweeView;
    private TextView userNameTextView;
    /**
     * Anchor open id. It is the target of follow and unfollow requests and is also shown in the id
     * label for type 0.
     */
    private int mOpenId;
    private int mSex;
    private int mLevel;
    private ImageView sexImageView;
    private TextView levelTextView;
    private String mAnchorInfo;
    private ImageView mFriends, mQQ, mWeChat, mSina, mQQZone;
    private String currentTime;
    private TextView currentTimeTextView;
    /**
     * Current follow state. Each follow tap calls deleteRelation when true and createRelation when
     * false, and isUserRelated overwrites it.
     */
    private boolean mIsRelated;
    private TextView opendIdTextView;
    private TextView liveEndTextView;
    private LiveOverPresenter mLiveOverPresenter;
    private String mLiveOverDesc;
    private int mRoomId;
    private int liveId;
    /**
     * Bundle type: 0 loads full anchor data, 2 loads only the open id so follow still works, and
     * any other value leaves follow inactive.
     */
    private int mType;
    private LinearLayout layoutLivePersonNum;
    private LinearLayout layoutPlayerPersonNum;
    private TextView personNumTextView;
    private LinearLayout layoutOverGain;
    private LinearLayout shareLinearLayout;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // The layout comes from ModuleLayoutSwitcher and must contain every id looked up in
        // setUpLiveOverView; which follow ids it needs depends on mPageType.
        return inflater.inflate(ModuleLayoutSwitcher.getLiveOverAudienceByType(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters. Views and mPageType must be bound before filling, mOverLive must be read
        // before the presenter is built, and filling needs both the data and the presenter.
        setUpLiveOverView(view);
        getData();
        initPresenter();
        fillDataIntoLiveOverView(view);
        // Closes any red packet dialogs still open over the room so they do not cover the end
        // screen.
        hideRedPacketDialog();
    }

    private void hideRedPacketDialog() {
        if (getActivity() != null) {
            // Assumes the host is a BaseRoomActivity; a null list or null entries are skipped.
            List<Dialog> redPacketDialogs = ((BaseRoomActivity) getActivity())
                    .getRedPacketDialogs();
            if (redPacketDialogs != null && !redPacketDialogs.isEmpty()) {
                for (Dialog redPacketDialog : redPacketDialogs) {
                    if (redPacketDialog != null) {
                        redPacketDialog.dismiss();
                    }
                }
            }
        }
    }

    private void initPresenter() {
        // Uses the response-taking constructor only when a response arrived; otherwise the
        // presenter is built from the view alone.
        if (mOverLive != null) {
            mLiveOverPresenter = new LiveOverPresenter(this, mOverLive);
        } else {
            mLiveOverPresenter = new LiveOverPresenter(this);
        }

    }

    private void getData() {
        // Assumes the host is a LivePlayerNewActivity. If the bundle is null nothing is read,
        // mType keeps its default 0, and the type-0 fill runs with empty anchor fields, so default
        // avatar, text and time are shown.
        LiveOverDataBundle liveOverDataBundle = ((LivePlayerNewActivity) getActivity())
                .getLiveOverDataBundle();
        if (liveOverDataBundle != null) {
            mOverLive = liveOverDataBundle.getResponse();
            mType = liveOverDataBundle.getType();
            // Anchor fields are read only for type 0, except the open id, which type 2 also reads
            // for follow. Any other type leaves them at 0 or null, and later code branches on
            // mType before using them.
            if (mType == 2) {
                mOpenId = liveOverDataBundle.getOpenId();
            }
            if (mType == 0) {
                mRoomId = liveOverDataBundle.getRoomId();
                mOpenId = liveOverDataBundle.getOpenId();
                anchorName = liveOverDataBundle.getAnchorName();
                anchorUrl = liveOverDataBundle.getAnchorUrl();
                mThumbNail = liveOverDataBundle.getThumbNail();
                mSex = liveOverDataBundle.getAnchorSex();
                mLevel = liveOverDataBundle.getAnchorLevel();
                mAnchorInfo = liveOverDataBundle.getAnchorInfo();
                liveId = liveOverDataBundle.getLiveId();
                // For type 0 a non-null response is required, since its live time is read here.
                // The value goes through String.valueOf and Long.parseLong to reach a long for
                // DisplayUtils.formatTime.
                currentTime = DisplayUtils.formatTime(Long.parseLong(String.valueOf(mOverLive
                        .getLiveTime())), 2);
                mIsRelated = liveOverDataBundle.isRelated();
            }
        }
    }

    private void setUpLiveOverView(View view) {
        mTv_viewer_num = (TextView) view.findViewById(R.id.tv_viewer_num);
        mTv_charm_value = (TextView) view.findViewById(R.id.tv_charm_value);
        mBack_home_btn = (TextView) view.findViewById(R.id.back_home_btn);

        // The module type is read here, before any branch on mPageType, because both this method
        // and the fill step depend on it.
        mPageType = KsyunUIModule.getInstance()
                .getUIModuleConfig().getModuleType();
        KsyLog.d("mPageType = " + mPageType);
        if (mPageType == 0) {
            mFollow_btn = (TextView) view.findViewById(R.id.follow_btn);
        } else if (mPageType == 1) {

            followLayout = (RelativeLayout) view.findViewById(R.id.follow_layout);
            followButton = (Button) view.findViewById(R.id.btn_add_follow);
            followText = (TextView) view.findViewById(R.id.text_follow);
            // In debug configuration the follow layout is hidden, though its listener is still
            // attached below.
            if (GlobalConfig.isDebug()) {
                followLayout.setVisibility(View.GONE);
            }
            // Registered before the presenter exists, so the null check inside runs at click time;
            // a tap before initPresenter would simply do nothing. Types 0 and 2 toggle follow the
            // same way, and other types ignore the tap.
            followLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mType == 0) {
                        if (mLiveOverPresenter != null) {
                            if (mIsRelated) {
                                mLiveOverPresenter.deleteRelation(mOpenId);
                            } else {
                                mLiveOverPresenter.createRelation(mOpenId);
                            }
                        }
                    } else if (mType == 2) {
                        if (mLiveOverPresenter != null) {
                            if (mIsRelated) {
                                mLiveOverPresenter.deleteRelation(mOpenId);
                            } else {
                                mLiveOverPresenter.createRelation(mOpenId);
                            }
                        }
                    }
                }
            });
        }
        // Views shared by both page types.
        liveEndTextView = (TextView) view.findViewById(R.id.live_end_text);
        liveOverBgView = (ImageView) view.findViewById(R.id.iv_live_over_bg);
        headDraweeView = (SimpleDraweeView) view.findViewById(R.id.iv_owner_info_headimage);

        currentTimeTextView = (TextView) view.findViewById(R.id.live_current_time);

        userNameTextView = (TextView) view.findViewById(R.id.tv_ownerinfo_name);
        levelTextView = (TextView) view.findViewById(R.id.member_level);
        opendIdTextView = (TextView) view.findViewById(R.id.tv_live_id);

        sexImageView = (ImageView) view.findViewById(R.id.pop_sex);
        detaiTextView = (TextView) view.findViewById(R.id.tv_details);

        layoutLivePersonNum = (LinearLayout) view.findViewById(R.id.layout_over_person);
        layoutOverGain = (LinearLayout) view.findViewById(R.id.layout_over_gain);
        shareLinearLayout = (LinearLayout) view.findViewById(R.id.layout_share);
        layoutPlayerPersonNum = (LinearLayout) view.findViewById(R.id.layout_player_person);
        personNumTextView = (TextView) view.findViewById(R.id.tv_player_viewer_num);
    }


    private void fillDataIntoLiveOverView(View view) {
        if (mType == 0) {
            // Sex codes 1, 2 and 3 pick an icon; any other value leaves whatever image the layout
            // declares.
            if (mSex == 1) {
                sexImageView.setImageResource(R.mipmap.ksyun_man_icon);
            } else if (mSex == 2) {
                sexImageView.setImageResource(R.mipmap.ksyun_woman_icon);
            } else if (mSex == 3) {
                sexImageView.setImageResource(R.mipmap.ksyun_sex_secret_icon);
            }
            levelTextView.setText(mLevel + "");
            // The level number is shown as text, over a background drawable that UserUtils picks
            // for that level.
            levelTextView.setBackgroundDrawable(UserUtils.getLevelIconByLevel(getActivity(), mLevel));
            // Background fallback chain: the thumbnail first, then the anchor avatar, then the
            // bundled default avatar. Each is blurred, with the default avatar as placeholder and
            // error image.
            if (!TextUtils.isEmpty(mThumbNail)) {
                Picasso.with(getActivity()).load(mThumbNail)
                        .transform(new DefaultBlurTransformation())
                        .placeholder(R.mipmap.ksyun_default_avatar_100)
                        .error(R.mipmap.ksyun_default_avatar_100)
                        .into(liveOverBgView);
            } else if (!TextUtils.isEmpty(anchorUrl)) {
                Picasso.with(getActivity())
                        .load(anchorUrl)
                        .transform(new DefaultBlurTransformation())
                        .placeholder(R.mipmap.ksyun_default_avatar_100)
                        .error(R.mipmap.ksyun_default_avatar_100)
                        .into(liveOverBgView);
            } else {
                Picasso.with(getActivity())
                        .load(R.mipmap.ksyun_default_avatar_100)
                        .transform(new DefaultBlurTransformation())
                        .placeholder(R.mipmap.ksyun_default_avatar_100)
                        .error(R.mipmap.ksyun_default_avatar_100)
                        .into(liveOverBgView);
            }
            // An empty anchor URL is passed as an empty string, so ImageLoader shows the supplied
            // default drawables.
            if (!TextUtils.isEmpty(anchorUrl)) {
                ImageLoader.loadImage(headDraweeView, anchorUrl,
                        getResources().getDrawable(
                                R.mipmap.ksyun_default_avatar_100),
                        getResources().getDrawable(
                                R.mipmap.ksyun_default_avatar_100
                        ), true);
            } else {
                ImageLoader.loadImage(headDraweeView, "",
                        getResources().getDrawable(
                                R.mipmap.ksyun_default_avatar_100),
                        getResources().getDrawable(
                                R.mipmap.ksyun_default_avatar_100
                        ), true);
            }
            userNameTextView.setText(anchorName);
            opendIdTextView.setText(String.valueOf(mOpenId));
            // Type 0 hides the gain panel and the person-count panel that live under
            // layout_over_person, and shows the player person count. That is why setViewerNum
            // writes to personNumTextView for this type.
            layoutLivePersonNum.setVisibility(View.GONE);
            layoutOverGain.setVisibility(View.GONE);
            layoutPlayerPersonNum.setVisibility(View.VISIBLE);
            if (mPageType == 0) {
                if (mFollow_btn != null) {
                    mFollow_btn.setVisibility(View.VISIBLE);
                    mFollow_btn.setClickable(true);
                }
                // Same toggle logic as the follow_layout listener, for the page-type-0 widget.
                mFollow_btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mType == 0) {
                            if (mLiveOverPresenter != null) {
                                if (mIsRelated) {
                                    mLiveOverPresenter.deleteRelation(mOpenId);
                                } else {
                                    mLiveOverPresenter.createRelation(mOpenId);
                                }
                            }
                        } else if (mType == 2) {
                            if (mLiveOverPresenter != null) {
                                if (mIsRelated) {
                                    mLiveOverPresenter.deleteRelation(mOpenId);
                                } else {
                                    mLiveOverPresenter.createRelation(mOpenId);
                                }
                            }
                        }
                    }
                });
            } else if (mPageType == 1) {
            }
            // Falls back to the live_over_say string when the anchor gave no description.
            if (!TextUtils.isEmpty(mAnchorInfo)) {
                detaiTextView.setText(mAnchorInfo);
            } else {
                detaiTextView.setText(getResources().getString(R.string.live_over_say));
            }
            // Applies the follow state read from the bundle so the button text matches before any
            // tap.
            isUserRelated(mIsRelated);
        }
        // currentTime is set only for type 0, so every other type shows the default time string.
        if (!TextUtils.isEmpty(currentTime) && !mIsWithoutData) {
            currentTimeTextView.setText(currentTime);
        } else {
            currentTimeTextView.setText(getResources().getString(R.string.live_over_default_time));
        }
        mBack_home_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a response, type 0 asks the presenter to leave room mRoomId, while other
                // types ask it to jump to the main screen. The activity is then finished in every
                // path.
                if (mOverLive == null) //mOverLive为空时直接结束
                {
                    getActivity().finish();
                } else {
                    if (mType == 0) {
                        mLiveOverPresenter.doLeaveRoomAction(mRoomId);
                    } else {
                        mLiveOverPresenter.jumpToLiveMainActivity();
                    }
                }
                /**
                 * 结束当前界面，就那么简单
                 */
                getActivity().finish();
            }
        });
        // The share icons are bound here rather than in setUpLiveOverView. All five use this
        // fragment's onClick, which switches on the view id.
        mFriends = (ImageView) view.findViewById(R.id.iv_friends);
        mQQ = (ImageView) view.findViewById(R.id.iv_qq);
        mWeChat = (ImageView) view.findViewById(R.id.iv_wechat);
        mSina = (ImageView) view.findViewById(R.id.iv_sina);
        mQQZone = (ImageView) view.findViewById(R.id.iv_qqzone);
        mFriends.setOnClickListener(this);
        mQQ.setOnClickListener(this);
        mWeChat.setOnClickListener(this);
        mSina.setOnClickListener(this);
        mQQZone.setOnClickListener(this);
        setUpThirdLogForAPP();
    }


    private void setUpThirdLogForAPP() {
        // mQQ and mSina are shown only when GlobalConfig.getTimeout() returns 1008; any other
        // value hides both.
        switch (GlobalConfig.getTimeout()) {
            case 1008: {
                mQQ.setVisibility(View.VISIBLE);
                mSina.setVisibility(View.VISIBLE);
            }
            break;
            default: {
                mQQ.setVisibility(View.GONE);
                mSina.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setViewerNum(int viewerNum) {
        // Mirrors the panel choice in fillDataIntoLiveOverView: type 0 uses the player count view,
        // other types use tv_viewer_num.
        if (mType == 0) {
            personNumTextView.setText(String.valueOf(viewerNum));
        } else {
            mTv_viewer_num.setText(String.valueOf(viewerNum));
        }
    }

    @Override
    public void setCharmValue(int charmValue) {
        // The charm value is written as a plain decimal string, for example 120 becomes "120".
        mTv_charm_value.setText(String.valueOf(charmValue));
    }

    @Override
    public void showLoading() {
        ((LivePlayerNewActivity) getActivity())
                .showProgressDialog(getResources()
                        .getString(R.string.activity_live_over_loading));
    }

    @Override
    public void hideLoading() {
        ((LivePlayerNewActivity) getActivity()).hideProgressDialog();
    }

    @Override
    public void showToast(String message) {
        // Messages appear in a top snackbar with duration 3500, the same value the share failure
        // path uses.
        KsyunTopSnackBar.make(getContext(), message, 3500).show();
    }


    @Override
    public void isUserRelated(boolean isRelated) {
        // Stores the flag first so the next follow tap sends the opposite request. Types 0 and 2
        // render followed or unfollowed styling for whichever page type is active.
        mIsRelated = isRelated;
        if (mType == 0) {
            if (mIsRelated) {
                if (mPageType == 0) {
                    mFollow_btn.setTextColor(getResources().getColor(R.color.live_white));
                    mFollow_btn.setText(getString(R.string.live_over_notice_success));
                } else if (mPageType == 1) {
                    followLayout.setBackgroundResource(R.drawable.ksyun_shape_notice_button_followed);
                    followButton.setBackgroundResource(R.mipmap.m_1_followed);
                    followText.setText(getString(R.string.live_over_notice_success));
                    followText.setTextColor(getResources().getColor(R.color.white));
                }
            } else {
                if (mPageType == 0) {
                    mFollow_btn.setTextColor(getResources().getColor(R.color.live_white));
                    mFollow_btn.setText(getString(R.string.live_over_notice_anchor));
                } else if (mPageType == 1) {
                    followLayout.setBackgroundResource(R.drawable.ksyun_shape_notice_button);
                    followButton.setBackgroundResource(R.mipmap.m_1_unfollow);
                    followText.setText(getString(R.string.live_over_follow));
                }
            }
        } else if (mType == 2) {
            if (mIsRelated) {
                if (mPageType == 0) {
                    mFollow_btn.setTextColor(getResources().getColor(R.color.live_white));
                    mFollow_btn.setText(getString(R.string.live_over_notice_success));
                } else if (mPageType == 1) {
                    followLayout.setBackgroundResource(R.drawable.ksyun_shape_notice_button_followed);
                    followButton.setBackgroundResource(R.mipmap.m_1_followed);
                    followText.setText(getString(R.string.live_over_notice_success));
                    followText.setTextColor(getResources().getColor(R.color.white));
                }
            } else {
                if (mPageType == 0) {
                    mFollow_btn.setTextColor(getResources().getColor(R.color.live_white));
                    mFollow_btn.setText(getString(R.string.live_over_notice_anchor));
                } else if (mPageType == 1) {
                    followLayout.setBackgroundResource(R.drawable.ksyun_shape_notice_button);
                    followButton.setBackgroundResource(R.mipmap.m_1_unfollow);
                    followText.setText(getString(R.string.live_over_follow));
                }
            }
        } else {
            // For any other type the follow widget always shows the unfollowed state, and with
            // page type 0 it is also made unclickable and recolored.
            if (mPageType == 0) {
                mFollow_btn.setClickable(false);
                mFollow_btn.setTextColor(getResources().getColor(R.color.live_over_stream_button));
                mFollow_btn.setText(getString(R.string.live_over_notice_anchor));
            } else if (mPageType == 1) {
                followLayout.setBackgroundResource(R.drawable.ksyun_shape_notice_button);
                followButton.setBackgroundResource(R.mipmap.m_1_unfollow);
                followText.setText(getString(R.string.live_over_follow));
            }
        }

    }

    @Override
    public void jumpToLiveMainActivity() {
        // Leaving the end screen is done by finishing the host activity.
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        // The current user's info is read on every tap and must be non-null, since its user id is
        // passed in every share call. The share URL comes from Router2 transforming the KSY_SHARE
        // constant.
        UserInfo info = UserInfoManager.getUserInfo();
        String shareurl = Router2.getInstance(getActivity()).transform(BeanConstants.KSY_SHARE);
        int businessId = UserInfoManager.getBusinessId();
        KsyLog.d("--->" + shareurl);
        int id = v.getId();
        // Each icon passes its own integer code to ShareManager: iv_wechat 3, iv_friends 4, iv_qq
        // 7, iv_sina 1. Type 0 shares the anchor's name and avatar; other types share the current
        // user's name and avatar. The room id, live id and the trailing 2 are the same in every
        // call.
        if (id == R.id.iv_wechat) {
            if (mType == 0) {
                ShareManager.getInstance()
                        .share(shareurl, businessId,
                                anchorName, anchorUrl, mRoomId, info.getUserId(),
                                3, liveId,
                                2, new MyShareListener());
            } else {
                ShareManager.getInstance()
                        .share(shareurl, businessId,
                                info.getUserName(),
                                info.getAvatarUrl(), mRoomId,
                                info.getUserId(),
                                3,
                                liveId, 2, new MyShareListener());
            }
        } else if (id == R.id.iv_friends) {
            if (mType == 0) {
                ShareManager.getInstance()
                        .share(shareurl, businessId,
                                anchorName, anchorUrl, mRoomId, info.getUserId(),
                                4, liveId,
                                2, new MyShareListener());
            } else {
                ShareManager.getInstance()
                        .share(shareurl, businessId,
                                info.getUserName(),
                                info.getAvatarUrl(), mRoomId,
                                info.getUserId(),
                                4,
                                liveId, 2, new MyShareListener());
            }
        } else if (id == R.id.iv_qq) {
            if (mType == 0) {
                ShareManager.getInstance()
                        .share(shareurl, businessId,
                                anchorName, anchorUrl, mRoomId, info.getUserId(),
                                7, liveId, 2,
                                new MyShareListener());
            } else {
                ShareManager.getInstance()
                        .share(shareurl, businessId,
                                info.getUserName(),
                                info.getAvatarUrl(), mRoomId,
                                info.getUserId(),
                                7,
                                liveId, 2, new MyShareListener());
            }
        } else if (id == R.id.iv_sina) {
            if (mType == 0) {
                ShareManager.getInstance()
                        .share(shareurl, businessId,
                                anchorName, anchorUrl, mRoomId, info.getUserId(),
                                1, liveId,
                                2, new MyShareListener());
            } else {
                ShareManager.getInstance()
                        .share(shareurl, businessId,
                                info.getUserName(),
                                info.getAvatarUrl(), mRoomId,
                                info.getUserId(),
                                1,
                                liveId, 2, new MyShareListener());
            }
        }
    }

    /**
     * Callback for ShareManager. Success and cancel are ignored, and only failure reaches the
     * user.
     */
    public class MyShareListener implements ShareCallback {

        @Override
        public void onSuccess(int type) {
        }

        @Override
        public void onCancel(int type) {
        }

        @Override
        public void onShareFail(int type, String errorCode) {
            // Shows the error code string returned by the share call, using the fragment's current
            // context.
            KsyunTopSnackBar.make(LiveOverFragment.this.getContext(), errorCode,
                    3500).show();
        }

    }
}
