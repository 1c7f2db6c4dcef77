/*
 * Shows the invite-for-diamonds screen. onCreate inflates the layout, binds the views, then builds
 * a ShareGetDrillPresenter over a UserApi and starts the query. The presenter reports back through
 * showShareData, which stores the response and fills in the invite count, invite code and invite
 * text. The invite button goes through the presenter, and jumpToInvite opens a ShareBottomPopup
 * carrying the invite code. showLoading and hideLoading wrap BaseNetActivity's progress dialog.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.bean.protocol.response.ShareGetDrillResponse;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.ShareGetDrillContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.ShareGetDrillPresenter;
import com.ksyun.android.ddlive.ui.widget.ShareBottomPopup;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.Utils;

/**
 * 邀请送钻石
 */
public class ShareGetDrillActivity extends BaseNetActivity implements View.OnClickListener,ShareGetDrillContract.View {


    private TextView getDrillText;
    private TextView inviteNumberText;
    private TextView inviteCodeText;
    private Button inviteFriendButton;
    private ImageButton imageButton;
    /**
     * Created in initData; it receives the button clicks and drives the load and the invite
     * callbacks.
     */
    private ShareGetDrillPresenter mShareGetDrillPresenter;
    /**
     * Stays null until showShareData receives a non-null response; showShareText and jumpToInvite
     * both read it.
     */
    private ShareGetDrillResponse shareGetDrillResponse;
    /**
     * Anchor view for the share popup opened in jumpToInvite.
     */
    private RelativeLayout layoutShare;

    private void initData() {
        UserApi userApi = new UserApi();
        // The activity is passed twice: once as the contract View that gets callbacks, once as the
        // context.
        mShareGetDrillPresenter = new ShareGetDrillPresenter(userApi,this,this);
        // The result arrives later through showShareData, not as a return value here.
        mShareGetDrillPresenter.queryShareGetDrill();
    }

    private void initView() {
        inviteNumberText = (TextView)findViewById(R.id.invite_number);
        inviteCodeText = (TextView)findViewById(R.id.invite_code);
        getDrillText = (TextView)findViewById(R.id.text_get_drill);
        inviteFriendButton = (Button)findViewById(R.id.invite_friend_btn);
        imageButton = (ImageButton) findViewById(R.id.ib_back_btn);

        TextView tv = (TextView) findViewById(R.id.tv_title);
        tv.setText(getResources().getString(R.string.share_get_drill));

        layoutShare = (RelativeLayout)findViewById(R.id.layout_share);

        inviteFriendButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
    }


    private void showShareText() {
        // The text is built as the invite label, two spaces, the count, two spaces, then the
        // column label, so the count starts at a fixed offset.
        StringBuffer inviteString = new StringBuffer();
        inviteString.append(getResources().getString(R.string.my_invite_friend)).append("  ").append
                (String.valueOf(shareGetDrillResponse.getUserNum())).append("  ").append(getResources().getString(R.string
                .my_invite_column));
        SpannableString spannableString = new SpannableString(inviteString.toString());
        // The span starts at index 6, and its end grows by one for each extra digit in the count.
        // A count of 42 has two digits and gets chars 6 to 10 coloured and enlarged. A negative
        // count, or one of 10000 or more, matches no branch and stays plain.
        if (shareGetDrillResponse.getUserNum() >= 0 && shareGetDrillResponse.getUserNum() < 10) {
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.live_primary_colors)), 6, 9, Spanned
                    .SPAN_EXCLUSIVE_INCLUSIVE);
            // The true flag makes AbsoluteSizeSpan read 35 as density-independent pixels rather
            // than raw pixels.
            spannableString.setSpan(new AbsoluteSizeSpan(35, true), 6, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (shareGetDrillResponse.getUserNum() >= 10 && shareGetDrillResponse.getUserNum() < 100) {
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.live_primary_colors)), 6, 10, Spanned
                    .SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(35, true), 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (shareGetDrillResponse.getUserNum() >= 100 && shareGetDrillResponse.getUserNum() < 1000) {
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.live_primary_colors)), 6, 11, Spanned
                    .SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(35, true), 6, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (shareGetDrillResponse.getUserNum() >= 1000 && shareGetDrillResponse.getUserNum() < 10000) {
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.live_primary_colors)), 6, 12, Spanned
                    .SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(35, true), 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        inviteNumberText.setText(spannableString);
        inviteCodeText.setText(String.valueOf(shareGetDrillResponse.getInviteCode()));
        // When the invite text is null, the view keeps whatever text the layout already gave it.
        if (shareGetDrillResponse.getInviteText() != null) {
            getDrillText.setText(shareGetDrillResponse.getInviteText().toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_share_getdrill);
        initView();
        // Views are bound before the query starts, so the presenter's callbacks find the TextViews
        // already set.
        initData();
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id, because one listener serves both the invite button and
        // the back button.
        int id = v.getId();
        if (id == R.id.invite_friend_btn) {
            mShareGetDrillPresenter.inviteClick();
        } else if (id == R.id.ib_back_btn) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void showLoading() {
        showProgressDialog(getResources().getString(R.string.activity_live_over_loading));
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    @Override
    public void showToast(String message) {
        // Uses the application context, so the snackbar does not depend on this activity's window.
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,  message, 3500).show();
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    public void jumpToInvite() {

        // Network is checked here, so no popup opens while offline and a toast explains why
        // instead.
        if (Utils.isNetworkAvailable(getApplicationContext())){
            ShareBottomPopup shareBottomPopup = new ShareBottomPopup(this,shareGetDrillResponse.getInviteCode());
            // Shown at the bottom of the window, using layoutShare only as the anchor for the
            // window token, with no offset.
            shareBottomPopup.showAtLocation(layoutShare,
                    Gravity.BOTTOM, 0, 0);
        } else {
            showToast(getString(R.string.app_not_have_network));
        }


    }

    @Override
    public void showShareData(ShareGetDrillResponse shareGetDrillResponse) {
        // A null response is ignored, so data already on screen stays as it was.
        if (shareGetDrillResponse != null) {
            this.shareGetDrillResponse = shareGetDrillResponse;
            showShareText();
        }

    }
}
