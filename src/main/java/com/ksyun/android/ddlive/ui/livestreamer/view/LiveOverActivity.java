/*
 * Shows the end-of-live summary screen for one of three roles, chosen by the KEY_END_TYPE query
 * parameter on the launching intent: 0 for audience, 2 for replay, and any other value for the
 * streamer. onCreate parses the intent URI into fields and wraps the counts in an EndLiveResponse.
 * initWidget then fills the header, blurred background, follow button and counters for that role,
 * and the LiveOverPresenter is created last with this activity as its LiveOverContract.View. mType
 * and mIsRelated are shared by the layout setup and the click handlers. The handlers read
 * mLiveOverPresenter only when tapped, so it can be assigned after initWidget.
 */
package com.ksyun.android.ddlive.ui.livestreamer.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.request.BeanConstants;
import com.ksyun.android.ddlive.bean.protocol.response.EndLiveResponse;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.player.callback.DisplayUtils;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.share.ShareCallback;
import com.ksyun.android.ddlive.share.ShareManager;
import com.ksyun.android.ddlive.ui.livestreamer.contract.LiveOverContract;
import com.ksyun.android.ddlive.ui.livestreamer.presenter.LiveOverPresenter;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.UserUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.umeng.analytics.MobclickAgent;

/**
 * 直播结束界面
 */
public class LiveOverActivity extends BaseNetActivity implements View.OnClickListener, LiveOverContract.View {
    /**
     * Serves as both the log tag and the analytics page name passed to MobclickAgent in onResume
     * and onPause.
     */
    private static final String TAG = LiveOverActivity.class.getSimpleName();
    /**
     * Total audience count from KEY_ALL_PEOPLE_NUM; it goes into EndLiveResponse and is also shown
     * directly in the replay layout.
     */
    private int mAllPeopleNum;
    public static final String LV = "";
    // 房间号
    private int mRoomId;
    /**
     * Anchor user id, parsed only for the replay type; the follow click sends it to the presenter,
     * and the replay setup compares it with the current user's id.
     */
    private int mOpenId;
    private String anchorName;
    private String anchorUrl;
    // 直播结束的类型: 0-观众 2-回看 其他-主播
    private int mType;
    /**
     * Charm value from the intent, kept only to build EndLiveResponse.
     */
    private int charmValue;
    /**
     * Duration text for currentTimeTextView: taken from KEY_DURTION_TIME for replays or formatted
     * from liveTime for the streamer; otherwise it stays null and the default time string is
     * shown.
     */
    private String currentTime;
    private ImageView mSina;
    private ImageView mQQ;
    private ImageView mQQZone;
    private ImageView mFriends;
    private ImageView mWeChat;
    private ImageView liveOverBgView;
    private TextView personNumTextView;
    private TextView detaiTextView;
    private LinearLayout layoutLivePersonNum, layoutOverGain, shareLinearLayout, shareLinearTitle, layoutPlayerPersonNum;

    /**
     * Anchor level and sex code from the intent; sex 1, 2 and 3 pick the man, woman and secret
     * icons, and any other value leaves the icon unset.
     */
    private int mLevel;
    private int mSex;

    //主播详细信息
    private String mAnchorInfo;
    // 背景图

    private String mThumbNail;

    /**
     * Assigned at the end of onCreate, after initWidget has already attached the listeners that
     * use it.
     */
    private LiveOverPresenter mLiveOverPresenter;
    /**
     * Non-null whenever the intent URI has text; it selects the two-argument presenter constructor
     * and makes the back button go through the presenter instead of finishing directly.
     */
    private EndLiveResponse mOverLive;
    private TextView mTv_viewer_num, mTv_charm_value, mBack_home_btn, mFollow_btn, currentTimeTextView, liveEndTextView, infoTextView;

    /**
     * The follow click reads this to choose createRelation or deleteRelation, and isUserRelated
     * keeps it current.
     */
    private boolean mIsRelated; // 是否已关注
    private TextView levelTextView;
    private TextView userNameTextView;
    private TextView opendIdTextView;
    private SimpleDraweeView headDraweeView;
    private ImageView sexImageView;

    /**
     * 直播时长少于180秒时显示的提示
     */
    private String mLiveOverDesc;
    /**
     * Module type from KsyunUIModule; in the streamer layout, 0 shows the user's abstract and 1
     * hides the detail text.
     */
    private int pageType;
    /**
     * Streamer type only: when true, the invalid-live message replaces the short-live hint and the
     * default duration text is forced.
     */
    private boolean mIsWithoutData; // 结束时是否没有直播数据
    private View lineView;
    /**
     * Live length as a decimal string from KEY_LIVE_TIME (streamer type only); it is parsed as a
     * long for formatting and as an int for the 180 check.
     */
    private String liveTime;
    private int liveId;
    private final int SHARE_SUCCESS = 1;
    private final int SHARE_FAIL = 2;
    private final int SHARE_CANCEL = 3;

    /**
     * Ends page tracking for TAG before the session pause, the reverse of the start-then-resume
     * order in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    /**
     * Passes the intent-built EndLiveResponse so the presenter starts with the end-of-live counts;
     * onCreate calls this only when mOverLive is non-null.
     */
    private void initPresenter() {
        mLiveOverPresenter = new LiveOverPresenter(this,mOverLive);
    }

    @Override
    public void setCharmValue(int charmValue) {
        mTv_charm_value.setText(String.valueOf(charmValue));
    }

    /**
     * Writes to the counter that is visible for the role: the player count block for the audience,
     * and the streamer's counter for every other type.
     */
    @Override
    public void setViewerNum(int viewerNum) {
        if (mType == 0) {
            personNumTextView.setText(String.valueOf(viewerNum));
        } else {
            mTv_viewer_num.setText(String.valueOf(viewerNum));
        }
    }

    /**
     * Records the follow state and restyles the follow button. Audience and replay show the same
     * followed/follow texts, while the streamer's own page gets an unclickable button in the
     * disabled colour. initWidget calls it with the intent value, and as a contract method it also
     * takes later states from the presenter.
     */
    @Override
    public void isUserRelated(boolean one) {
        mIsRelated = one;
        LogUtil.d(TAG, "546,isUserRelated: " + mIsRelated);
        if (mType == 0) {
            if (mIsRelated) { // 已关注
                mFollow_btn.setTextColor(getResources().getColor(R.color.live_white));

                mFollow_btn.setText(getString(R.string.live_over_notice_success));
            } else { // 未被关注，显示关注按钮
                mFollow_btn.setTextColor(getResources().getColor(R.color.live_white));

                mFollow_btn.setText(getString(R.string.live_over_notice_anchor));
            }
        } else if (mType == 2) {
            if (mIsRelated) { // 已关注
                mFollow_btn.setTextColor(getResources().getColor(R.color.live_white));

                mFollow_btn.setText(getString(R.string.live_over_notice_success));
            } else { // 未被关注，显示关注按钮
                mFollow_btn.setTextColor(getResources().getColor(R.color.live_white));

                mFollow_btn.setText(getString(R.string.live_over_notice_anchor));
            }
        } else { // 主播自己
            // The streamer's page ignores the follow state and always shows an inert button.
            mFollow_btn.setClickable(false);
            mFollow_btn.setTextColor(getResources().getColor(R.color.live_over_stream_button));

            mFollow_btn.setText(getString(R.string.live_over_notice_anchor));
        }
    }

    /**
     * Looks up the views, fills them in one of three branches chosen by mType, sets the duration
     * text, then wires the back, follow and share listeners. It must run after the intent has been
     * parsed, because every branch reads those fields.
     */
    private void initWidget() {
        LogUtil.d(TAG, "245,initWidget: " + mIsRelated);
        mTv_viewer_num = (TextView) findViewById(R.id.tv_viewer_num);
        mTv_charm_value = (TextView) findViewById(R.id.tv_charm_value);
        mBack_home_btn = (TextView) findViewById(R.id.back_home_btn);
        mFollow_btn = (TextView) findViewById(R.id.follow_btn);
        lineView = findViewById(R.id.line_view);
        liveEndTextView = (TextView) findViewById(R.id.live_end_text);
        liveOverBgView = (ImageView) findViewById(R.id.iv_live_over_bg);
        headDraweeView = (SimpleDraweeView) findViewById(R.id.iv_owner_info_headimage);
        currentTimeTextView = (TextView) findViewById(R.id.live_current_time);
        userNameTextView = (TextView) findViewById(R.id.tv_ownerinfo_name);
        levelTextView = (TextView) findViewById(R.id.member_level);
        opendIdTextView = (TextView) findViewById(R.id.tv_live_id);
        sexImageView = (ImageView) findViewById(R.id.pop_sex);
        detaiTextView = (TextView) findViewById(R.id.tv_details);
        infoTextView = (TextView) findViewById(R.id.text_info);

        layoutLivePersonNum = (LinearLayout) findViewById(R.id.layout_over_person);
        layoutOverGain = (LinearLayout) findViewById(R.id.layout_over_gain);
        shareLinearLayout = (LinearLayout) findViewById(R.id.layout_share);
        shareLinearTitle = (LinearLayout) findViewById(R.id.layout_share_title);
        layoutPlayerPersonNum = (LinearLayout) findViewById(R.id.layout_player_person);
        personNumTextView = (TextView) findViewById(R.id.tv_player_viewer_num);

        // Current user profile; the replay and streamer branches take cover, avatar, name and id
        // from it.
        UserInfo userInfo = UserInfoManager.getUserInfo();
        // Audience branch: the header, background and follow button describe the anchor using the
        // anchor fields.
        if (mType == 0) {
            if (mSex == 1) {
                sexImageView.setImageResource(R.mipmap.ksyun_man_icon);
            } else if (mSex == 2) {
                sexImageView.setImageResource(R.mipmap.ksyun_woman_icon);
            } else if (mSex == 3) {
                sexImageView.setImageResource(R.mipmap.ksyun_sex_secret_icon);
            }
            levelTextView.setText("" + mLevel);
            levelTextView.setBackgroundDrawable(UserUtils.getLevelIconByLevel(getApplicationContext(), mLevel));


            // Background fallback order: live thumbnail, then anchor avatar, then the default
            // avatar resource, each blurred; the placeholder and error images fill the view while
            // loading or after a failed load.
            if (!TextUtils.isEmpty(mThumbNail)) {
                Picasso
                        .with(this)
                        .load(mThumbNail)
                        .transform(new BlurTransformation())
                        .placeholder(R.mipmap.ksyun_default_avatar_100)
                        .error(R.mipmap.ksyun_default_avatar_100)
                        .into(liveOverBgView);
            } else {
                if (!TextUtils.isEmpty(anchorUrl)) {
                    Picasso
                            .with(this)
                            .load(anchorUrl)
                            .transform(new BlurTransformation())
                            .placeholder(R.mipmap.ksyun_default_avatar_100)
                            .error(R.mipmap.ksyun_default_avatar_100)
                            .into(liveOverBgView);
                } else {
                    Picasso.with(this)
                            .load(R.mipmap.ksyun_default_avatar_100)
                            .transform(new BlurTransformation())
                            .placeholder(R.mipmap.ksyun_default_avatar_100)
                            .error(R.mipmap.ksyun_default_avatar_100)
                            .into(liveOverBgView);
                }
            }

            // When there is no anchor URL, an empty string is passed and the same default avatar
            // serves as placeholder and failure drawable.
            if (!TextUtils.isEmpty(anchorUrl)) {
                ImageLoader.loadImage(headDraweeView, anchorUrl, getResources().getDrawable(R.mipmap.ksyun_default_avatar_100),
                        getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), true);
            } else {
                ImageLoader.loadImage(headDraweeView, "", getResources().getDrawable(R.mipmap.ksyun_default_avatar_100),
                        getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), true);
            }

            userNameTextView.setText(anchorName);
            opendIdTextView.setText(String.valueOf(mOpenId));

            // The audience sees only the player count block; the streamer's person and gain blocks
            // are hidden.
            layoutLivePersonNum.setVisibility(View.GONE);
            layoutOverGain.setVisibility(View.GONE);
            layoutPlayerPersonNum.setVisibility(View.VISIBLE);
            mFollow_btn.setVisibility(View.VISIBLE);
            mFollow_btn.setClickable(true);
            if (!TextUtils.isEmpty(mAnchorInfo)) {
                detaiTextView.setText(mAnchorInfo);
            } else {
                detaiTextView.setText(getResources().getString(R.string.live_over_say));
            }

            // Sets the follow button text for the follow state parsed from the intent.
            isUserRelated(mIsRelated);
        } else if (mType == 2) {
            // Replay branch: same anchor header, but the background prefers the current user's
            // cover before falling back to the anchor avatar.
            if (mSex == 1) {
                sexImageView.setImageResource(R.mipmap.ksyun_man_icon);
            } else if (mSex == 2) {
                sexImageView.setImageResource(R.mipmap.ksyun_woman_icon);
            } else if (mSex == 3) {
                sexImageView.setImageResource(R.mipmap.ksyun_sex_secret_icon);
            }
            levelTextView.setText("" + mLevel);
            levelTextView.setBackgroundDrawable(UserUtils.getLevelIconByLevel(getApplicationContext(), mLevel));

            if (!TextUtils.isEmpty(userInfo.getCoverImageUrl())) {
                Picasso
                        .with(this)
                        .load(userInfo.getCoverImageUrl())
                        .transform(new BlurTransformation())
                        .placeholder(R.mipmap.ksyun_default_avatar_100)
                        .error(R.mipmap.ksyun_default_avatar_100)
                        .into(liveOverBgView);
            } else {
                if (!TextUtils.isEmpty(anchorUrl)) {
                    Picasso
                            .with(this)
                            .load(anchorUrl)
                            .transform(new BlurTransformation())
                            .placeholder(R.mipmap.ksyun_default_avatar_100)
                            .error(R.mipmap.ksyun_default_avatar_100)
                            .into(liveOverBgView);
                } else {
                    Picasso.with(this)
                            .load(R.mipmap.ksyun_default_avatar_100)
                            .transform(new BlurTransformation())
                            .placeholder(R.mipmap.ksyun_default_avatar_100)
                            .error(R.mipmap.ksyun_default_avatar_100)
                            .into(liveOverBgView);
                }
            }

            if (!TextUtils.isEmpty(anchorUrl)) {
                ImageLoader.loadImage(headDraweeView, anchorUrl, getResources().getDrawable(R.mipmap.ksyun_default_avatar_100),
                        getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), true);
            } else {
                ImageLoader.loadImage(headDraweeView, "", getResources().getDrawable(R.mipmap.ksyun_default_avatar_100),
                        getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), true);
            }

            userNameTextView.setText(anchorName);
            opendIdTextView.setText(String.valueOf(mOpenId));
            // Replaces the end title with the replay-over text.
            liveEndTextView.setText(getString(R.string.live_replay_over));

            mFollow_btn.setVisibility(View.VISIBLE);
            // If the replay belongs to the viewing user, the follow button stays visible but not
            // clickable and the gain blocks stay shown; otherwise those blocks are hidden and the
            // button can be tapped.
            if (userInfo.getUserId() == mOpenId) {
                mFollow_btn.setClickable(false);
                mFollow_btn.setTextColor(getResources().getColor(R.color.live_over_stream_button));
            } else {
                mFollow_btn.setClickable(true);
                layoutLivePersonNum.setVisibility(View.GONE);
                layoutOverGain.setVisibility(View.GONE);
            }


            // Replays offer no sharing, so both the share title and the icon row are hidden.
            shareLinearTitle.setVisibility(View.GONE);
            shareLinearLayout.setVisibility(View.GONE);

            // The replay count comes straight from the intent's total audience number.
            personNumTextView.setText(String.valueOf(mAllPeopleNum));
            if (!TextUtils.isEmpty(mAnchorInfo)){
                detaiTextView.setText(mAnchorInfo);
            }else {
                detaiTextView.setText(getResources().getString(R.string.live_over_say));
            }

            isUserRelated(mIsRelated);
        } else {
            mFollow_btn.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);

            // Example: with pageType 0 and an empty abstract, the fallback live_over_say text
            // appears; with pageType 1 the detail view is hidden whatever the abstract holds.
            if (pageType == 0) {
                String userInfoDesc = userInfo.getUserAbstract();
                if (!TextUtils.isEmpty(userInfoDesc)) {
                    detaiTextView.setText(userInfoDesc);
                } else {
                    detaiTextView.setText(getResources().getString(R.string.live_over_say));
                }
            } else if (pageType == 1) {
                detaiTextView.setVisibility(View.GONE);
            }
            sexImageView.setBackgroundDrawable(UserUtils.getSexIconBySex(this, userInfo.getUserSex()));
            levelTextView.setText("" + userInfo.getLevel());
            levelTextView.setBackgroundDrawable(UserUtils.getLevelIconByLevel(getApplicationContext(), userInfo.getLevel()));

            if (!TextUtils.isEmpty(userInfo.getCoverImageUrl())) {
                Picasso
                        .with(this)
                        .load(userInfo.getCoverImageUrl())
                        .transform(new BlurTransformation())
                        .placeholder(R.mipmap.ksyun_default_avatar_100)
                        .error(R.mipmap.ksyun_default_avatar_100)
                        .into(liveOverBgView);
            } else {
                // With no cover image, it falls back to anchorUrl with the same blur and default
                // images.
                Picasso.with(this).load(anchorUrl)
                        .transform(new BlurTransformation())
                        .placeholder(R.mipmap.ksyun_default_avatar_100)
                        .error(R.mipmap.ksyun_default_avatar_100)
                        .into(liveOverBgView);
            }

            if (!TextUtils.isEmpty(userInfo.getAvatarUrl())) {
                ImageLoader.loadImage(headDraweeView, userInfo.getAvatarUrl(), getResources().getDrawable(R.mipmap.ksyun_default_avatar_100),
                        getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), true);
            } else {
                ImageLoader.loadImage(headDraweeView, "", getResources().getDrawable(R.mipmap.ksyun_default_avatar_100),
                        getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), true);
            }
            userNameTextView.setText(userInfo.getUserName());
            opendIdTextView.setText(String.valueOf(userInfo.getUserId()));

            // Example: with data present, liveTime "120" shows mLiveOverDesc and "300" shows
            // nothing; without data, the invalid-live message is shown whatever the length.
            if (!mIsWithoutData) {
                if (!TextUtils.isEmpty(liveTime) && Integer.parseInt(liveTime) < 180) {
                    infoTextView.setText(mLiveOverDesc);
                    infoTextView.setVisibility(View.VISIBLE);
                }
            } else if (mIsWithoutData) {
                infoTextView.setText(getResources().getString(R.string.ksyun_live_over_invalid));
                infoTextView.setVisibility(View.VISIBLE);
            }
        }

        // Example: a replay with KEY_DURTION_TIME shows that text; the audience type never sets
        // currentTime, so it gets the default, and so does a streamer whose live ended without
        // data.
        if (!TextUtils.isEmpty(currentTime)&&!mIsWithoutData) {
            currentTimeTextView.setText(currentTime);
        } else {
            currentTimeTextView.setText(getResources().getString(R.string.live_over_default_time));
        }

        mBack_home_btn.setOnClickListener(new View.OnClickListener() { // 返回首页按钮

            @Override
            public void onClick(View v) {
                // mOverLive is null only when the URI string was empty; then the global user state
                // is reset and the screen closes without involving the presenter.
                if (mOverLive == null) {
                    // 重置全局用户状态
                    UserUtils.resetGlobalUserSate();
                    finish();
                } else if (mType == 0) {
                    mLiveOverPresenter.doLeaveRoomAction(mRoomId);
                } else {
                    mLiveOverPresenter.jumpToLiveMainActivity();
                }
            }

        });

        mFollow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Following is toggled only for the audience and replay types, using the anchor
                // id; for the streamer the button is hidden and a click does nothing.
                if (mType == 0) {
                    if (mLiveOverPresenter != null) {
                        // 如果当前用户没有关注主播，则添加关注
                        if (!mIsRelated) {
                            mLiveOverPresenter.createRelation(mOpenId);
                        } else {
                            mLiveOverPresenter.deleteRelation(mOpenId);
                        }
                    }
                } else if(mType == 2) {
                    if (mLiveOverPresenter != null) {
                        // 如果当前用户没有关注主播，则添加关注
                        if (!mIsRelated) {
                            mLiveOverPresenter.createRelation(mOpenId);
                        } else {
                            mLiveOverPresenter.deleteRelation(mOpenId);
                        }
                    }
                }
            }
        });

        // All share icons route to this activity's onClick, which tells them apart by view id.
        mFriends = (ImageView) findViewById(R.id.iv_friends);
        mQQ = (ImageView) findViewById(R.id.iv_qq);
        mWeChat = (ImageView) findViewById(R.id.iv_wechat);
        mSina = (ImageView) findViewById(R.id.iv_sina);
        mQQZone = (ImageView) findViewById(R.id.iv_qqzone);

        mFriends.setOnClickListener(this);
        mQQ.setOnClickListener(this);
        mWeChat.setOnClickListener(this);
        mSina.setOnClickListener(this);
        mQQZone.setOnClickListener(this);

        // 根据应用显示第三方分享入口
        setUpThirdLogForAPP();
    }


    /**
     * 根据应用显示或隐藏qq、新浪分享。
     */
    private void setUpThirdLogForAPP() {
        // Only the configuration value 1008 shows the mQQ and mSina icons; every other value hides
        // both.
        switch (GlobalConfig.getTimeout()) {
            case 1008:
                mQQ.setVisibility(View.VISIBLE);
                mSina.setVisibility(View.VISIBLE);
                break;
            default:
                mQQ.setVisibility(View.GONE);
                mSina.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 显示加载框
     */
    @Override
    public void showLoading() {
        showProgressDialog(getResources().getString(R.string.activity_live_over_loading));
    }

    /**
     * 隐藏加载框
     */
    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    /**
     * 监听分享控件，调用sharemanager进行分享
     */
    @Override
    public void onClick(View v) {

        // Builds the share URL from the router and reads the business id once, then picks the
        // branch by the clicked icon's id. The integer after the user id is the channel code
        // handed to ShareManager, and the trailing 2 is the same in every call. For the audience,
        // the share names the anchor; for the other types it uses the current user's name and
        // avatar.
        UserInfo userInfo = UserInfoManager.getUserInfo();
        String url = Router2.getInstance(this).transform(BeanConstants.KSY_SHARE);
        int businessId = UserInfoManager.getBusinessId();
        KsyLog.d("--->" + url);
        int id = v.getId();
        if (id == R.id.iv_wechat) {
            if (mType == 0) {
                ShareManager.getInstance().share(url, businessId,
                        anchorName, anchorUrl, mRoomId, userInfo.getUserId(),
                        3,liveId,2,new MyShareListener());
            } else {
                ShareManager.getInstance().share(url, businessId,
                        userInfo.getUserName(), userInfo.getAvatarUrl(), mRoomId, userInfo.getUserId(),
                        3,liveId,2,new MyShareListener());
            }
        } else if (id == R.id.iv_friends) {
            if (mType == 0) {
                ShareManager.getInstance().share(url, businessId,
                        anchorName, anchorUrl, mRoomId, userInfo.getUserId(),
                        4,liveId,2,new MyShareListener());
            } else {
                ShareManager.getInstance().share(url, businessId,
                        userInfo.getUserName(), userInfo.getAvatarUrl(),
                        mRoomId, userInfo.getUserId(),
                        4,liveId,2,new MyShareListener());
            }
        } else if (id == R.id.iv_qq) {
            if (mType == 0) {
                ShareManager.getInstance().share(url, businessId,
                        anchorName, anchorUrl, mRoomId, userInfo.getUserId(),
                        7,liveId,2,new MyShareListener());
            } else {
                ShareManager.getInstance().share(url, businessId,
                        userInfo.getUserName(), userInfo.getAvatarUrl(),
                        mRoomId, userInfo.getUserId(), 7,liveId,2,new MyShareListener());
            }
        } else if (id == R.id.iv_sina) {
            if (mType == 0) {
                ShareManager.getInstance().share(url, businessId,
                        anchorName, anchorUrl, mRoomId, userInfo.getUserId(),
                        1,liveId,2,new MyShareListener());
            } else {
                ShareManager.getInstance().share(url, businessId,
                        userInfo.getUserName(), userInfo.getAvatarUrl(),
                        mRoomId, userInfo.getUserId(),
                        1,liveId,2,new MyShareListener());
            }
        }
    }

    /**
     * 进入其他界面
     */
    @Override
    public void jumpToLiveMainActivity() {
        // 重置全局用户状态
        UserUtils.resetGlobalUserSate();
        // Same exit as the back button's no-data path: reset the global user state, then close.
        finish();
    }

    /**
     * show toast
     * @param message 提示信息
     */
    @Override
    public void showToast(String message) {
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, message, 3500).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // The layout comes from ModuleLayoutSwitcher, and every id that initWidget looks up must
        // exist in it.
        setContentView(ModuleLayoutSwitcher.getLiveOverAnchorByType());
        pageType = KsyunUIModule.getInstance().getUIModuleConfig().getModuleType();

        // With no URI data, nothing is parsed and neither the views nor the presenter are set up.
        Uri uri = getIntent().getData();
        if (uri != null) {
            if (!TextUtils.isEmpty(uri.toString())) {
                // Each numeric parameter must be present and numeric, because Integer.parseInt
                // throws NumberFormatException on null or non-numeric text.
                mType = Integer.parseInt(uri.getQueryParameter("KEY_END_TYPE"));
                mAllPeopleNum = Integer.parseInt(uri.getQueryParameter("KEY_ALL_PEOPLE_NUM"));
                mLiveOverDesc = uri.getQueryParameter("KEY_LIVE_DESC");
                charmValue = Integer.parseInt(uri.getQueryParameter("KEY_CHARM_VALUE"));
                KsyLog.e("mAllPeopleNum =" + mAllPeopleNum + "<<>>charmValue = " + charmValue + ">>>>mLiveOverDesc = " + mLiveOverDesc);
                // Wraps the counts and the hint text into the response object the presenter starts
                // with.
                mOverLive = new EndLiveResponse(mAllPeopleNum,charmValue,1,mLiveOverDesc);

                KsyLog.d(" mType = " + mType);

                // Per-type parsing: the audience needs only the room id, the replay needs the full
                // anchor profile and follow state, and the streamer needs the live length and the
                // no-data flag.
                if (mType == 0) {
                    KsyLog.d(" RoomPresenter.END_TYPE_PLAYER  ... ");
                    mRoomId = Integer.parseInt(uri.getQueryParameter("KEY_ROOM_ID"));
                } else if(mType == 2) {
                    mRoomId = Integer.parseInt(uri.getQueryParameter("KEY_ROOM_ID"));
                    mOpenId = Integer.parseInt(uri.getQueryParameter("KEY_ANCHOR_OPEN_ID"));

                    anchorName = uri.getQueryParameter("KEY_ANCHOR_NAME");
                    anchorUrl = uri.getQueryParameter("KEY_ANCHOR_URL");
                    mSex = Integer.parseInt(uri.getQueryParameter("KEY_ANCHOR_SEX"));
                    mLevel = Integer.parseInt(uri.getQueryParameter("KEY_ANCHOR_LEVEL"));

                    mAnchorInfo =uri.getQueryParameter("KEY_ANCHOR_INFO");
                    // A missing KEY_IS_RELATED counts as not followed.
                    mIsRelated = uri.getBooleanQueryParameter("KEY_IS_RELATED", false);

                    currentTime = uri.getQueryParameter("KEY_DURTION_TIME");
                } else {
                    mRoomId = Integer.parseInt(uri.getQueryParameter("KEY_ROOM_ID"));
                    liveTime = uri.getQueryParameter("KEY_LIVE_TIME");
                    mIsWithoutData = uri.getBooleanQueryParameter("KEY_END_WITHOUT_DATA", false);
                    mLiveOverDesc = uri.getQueryParameter("KEY_LIVE_DESC");
                    // The streamer type requires KEY_LIVE_TIME, because Long.parseLong throws on
                    // null.
                    currentTime = DisplayUtils.formatTime(Long.parseLong(liveTime),2);
                }
            }
            // initWidget also runs when the URI string is empty, with every field left at its
            // default.
            initWidget();
            if (mOverLive != null) {
                initPresenter();
            } else {
                mLiveOverPresenter = new LiveOverPresenter( this);
            }

        }
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    /**
     * 分享回调监听
     */
    public class MyShareListener implements ShareCallback {
        @Override
        public void onSuccess(int shareMediaCode) {
        }

        @Override
        public void onCancel(int shareMediaCode) {
        }

        /**
         * Only failures give feedback, as a snackbar with the failure message; success and cancel
         * are silent.
         */
        @Override
        public void onShareFail(int shareMediaCode, String msg) {
            KsyunTopSnackBar.make(getApplicationContext(), msg, 3500).show();
        }
    }

    /**
     * Blurs each bitmap Picasso loads for the end-screen background; key() is the name Picasso
     * uses to tell this transformation apart in its cache.
     */
    public class BlurTransformation implements Transformation {

        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap blurred = Utils.doBlur(source, 50, true);
            // The input is recycled because Picasso's Transformation contract requires the source
            // to be recycled when a new bitmap is returned.
            source.recycle();
            return blurred;
        }

        @Override
        public String key() {
            return "square()";
        }
    }
}
