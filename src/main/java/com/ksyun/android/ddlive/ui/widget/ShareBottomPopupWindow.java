/*
 * A bottom popup that shares the current live room. The constructor stores room and user values,
 * inflates the layout and wires every image to onClick. onClick switches on the tapped view id: it
 * either calls ShareManager.share with a numeric platform code or copies a built link to the
 * clipboard, then dismisses. MyShareListener receives the share results, and a success leads to
 * doShareDoneAction, which sends a share-done request and reports the outcome as an analytics
 * event. For any type other than 3, mContext must be a LivePlayerNewActivity.
 */
package com.ksyun.android.ddlive.ui.widget;

import bolts.Continuation;
import bolts.Task;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.request.STShareDoneReq;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.share.ShareCallback;
import com.ksyun.android.ddlive.share.ShareManager;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.protocol.apiImp.RoomApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerNewActivity;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.ErrorTypeUtil;
import com.ksyun.android.ddlive.utils.TypeUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.UserUtils;

import org.json.JSONObject;

public class ShareBottomPopupWindow extends PopupWindow implements
        View.OnClickListener {

    private static final String TAG = "ShareBottomPopupWindow";
    private final int SHARE_SUCCESS = 1;
    private final int SHARE_FAIL = 2;
    private final int SHARE_CANCEL = 3;
    private ImageView shareWechatImage, shareWechatMonmentImage, shareQQMonmentImage, shareWeiBoMonmentImage, copyLinkImage;
    private LinearLayout qqContainer;
    private LinearLayout weiboContainer;
    private View mPopView;
    private Context mContext;
    private int openId;
    private RoomApi mRoomApi;

    private String userName;
    private String avatarUrl;
    private int userId;
    /**
     * Maps to a request tag in doShareDoneAction; the value 3 also decides whether share clicks
     * touch the player activity.
     */
    private int type;

    private int roomId;
    private int liveId;

    public ShareBottomPopupWindow(Context context, String userName,
                                  String avatarUrl, int userId, int type, int roomId, int liveId) {
        super(context);
        mContext = context;
        this.userName = userName;
        this.avatarUrl = avatarUrl;
        this.userId = userId;
        this.type = type;
        this.roomId = roomId;
        this.liveId = liveId;
        initView(context);
    }

    private void initView(Context context) {
        // UserInfoManager.getUserInfo() must be non-null when the popup is built.
        openId = UserInfoManager.getUserInfo().getUserId();
        mRoomApi = new RoomApi();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopView = inflater.inflate(R.layout.ksyun_share_drill, null);
        setContentView(mPopView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The field names are swapped against the ids (shareWechatImage is bound to
        // share_wechatmontent_image). onClick dispatches by id, so the ids are what decide the
        // behaviour.
        shareWechatImage = (ImageView) mPopView.findViewById(R.id.share_wechatmontent_image);
        shareWechatMonmentImage = (ImageView) mPopView.findViewById(R.id.share_wechat_image);
        shareQQMonmentImage = (ImageView) mPopView.findViewById(R.id.share_qq_image);
        shareWeiBoMonmentImage = (ImageView) mPopView.findViewById(R.id.share_weibo_image);
        copyLinkImage = (ImageView) mPopView.findViewById(R.id.copy_link_image);
        qqContainer = (LinearLayout) mPopView.findViewById(R.id.layout_qq);
        weiboContainer = (LinearLayout) mPopView.findViewById(R.id.layout_weibo);
        shareWechatImage.setOnClickListener(this);
        shareWechatMonmentImage.setOnClickListener(this);
        shareQQMonmentImage.setOnClickListener(this);
        shareWeiBoMonmentImage.setOnClickListener(this);
        copyLinkImage.setOnClickListener(this);
        // The QQ and Weibo rows are shown or hidden once, at construction.
        setUpThirdShareForAPP();
        this.setFocusable(true);
        // 需要设置一下此参数，点击外边可消失
        this.setOutsideTouchable(true);

        // 设置背景颜色变暗
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // ACTION_UP above the top of ll_pop_parent dismisses the popup. For example, with the top
        // at 600 a release at y=200 closes it, and one at y=700 does not. Every event reaching
        // mPopView is consumed.
        mPopView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mPopView.findViewById(R.id.ll_pop_parent).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    private void setUpThirdShareForAPP() {
        // Only the value 1008 shows the QQ and Weibo containers; every other value hides both.
        int code = GlobalConfig.getTimeout();
        switch (code) {
            case 1008:
                qqContainer.setVisibility(View.VISIBLE);
                weiboContainer.setVisibility(View.VISIBLE);
                break;
            default:
                qqContainer.setVisibility(View.GONE);
                weiboContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 分享成功之后调用
     *
     * @param platfrom 分享平台 qq 微信等
     */

    public void doShareDoneAction(int platfrom) {
        // Builds the request from the platform, roomId and the current user's name and level; the
        // response is used only to report success or failure as an analytics event.
        mRoomApi.doShareDone(TypeUtil.getRequestTagByRoomType(type), new STShareDoneReq(platfrom, roomId, UserInfoManager.getUserInfo().getUserName()
                , UserInfoManager.getUserInfo().getLevel()), new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                if (mContext != null)
                    UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_share_event_result", "type", "failure", "failure_reason", ErrorTypeUtil.getNetworkFailureHint(mContext));
            }

            @Override
            public void onSuccess(JSONObject responseObject) {
                if (mContext != null)
                    UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_share_event_result", "type", "success");
            }
        });
    }

    @Override
    public void onClick(View arg0) {
        // The tapped view's id selects the share branch.
        int id = arg0.getId();

        String shareUrl = GlobalInfo.getShare_url();
        // A null share URL makes a tap do nothing at all, and the popup stays open because dismiss
        // is inside this block.
        if (shareUrl != null) {
            KsyLog.d(TAG, "shareUrl = " + shareUrl);
            int businessId = UserInfoManager.getBusinessId();
            // A live_room event is reported for every tap before the branch-specific event.
            UmengUtils.reportCustomEvent(mContext, "live_share_event",
                    "type", "live_room");

            if (id == R.id.share_wechatmontent_image) {
                UmengUtils.reportCustomEvent(mContext, "live_share_event",
                        "type", "friends_share");
                // Type 3 shares directly. Other types first cast mContext to LivePlayerNewActivity
                // and mark setComeBackFromShare(true) on its presenter; any other context throws
                // ClassCastException.
                if (type == 3) {
                    ShareManager.getInstance().share(shareUrl, businessId, userName, avatarUrl,
                            roomId, userId, 4, liveId, 1, new MyShareListener());
                } else {
                    ((LivePlayerNewActivity) mContext).getPlayerPresenter().setComeBackFromShare(true);
                    ShareManager.getInstance().share(shareUrl, businessId, userName, avatarUrl,
                            roomId, userId, 4, liveId, 1, new MyShareListener());
                }

            } else if (id == R.id.share_wechat_image) {
                UmengUtils.reportCustomEvent(mContext, "live_share_event",
                        "type", "wechat_share");
                if (type == 3) {
                    ShareManager.getInstance().share(shareUrl, businessId, userName, avatarUrl,
                            roomId, userId, 3, liveId, 1, new MyShareListener());
                } else {
                    ((LivePlayerNewActivity) mContext).getPlayerPresenter().setComeBackFromShare(true);
                    ShareManager.getInstance().share(shareUrl, businessId, userName, avatarUrl,
                            roomId, userId, 3, liveId, 1, new MyShareListener());
                }
            } else if (id == R.id.copy_link_image) {
                UmengUtils.reportCustomEvent(mContext, "live_share_event",
                        "type", "copy_link_share");

                // The link is built from the same URL and ids as a share, copied as plain text,
                // and confirmed with a snack bar.
                String link = ShareManager.getInstance().buildShareUrl(shareUrl, businessId,
                        roomId, userId, liveId);
                KsyLog.d("--->" + link);
                ClipboardManager cmb = (ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(link);
                showToast(mContext.getResources().getString(R.string.ksyun_copy_link_success));
            } else if (id == R.id.share_qq_image) {

                // Shares only when the QQ client is detected; otherwise a snack bar is shown, and
                // the popup is still dismissed below.
                if (UserUtils.isQQClientAvailable(mContext)) {
                    UmengUtils.reportCustomEvent(mContext, "live_share_event",
                            "type", "copy_link_share");
                    if (type == 3) {
                        ShareManager.getInstance().share(shareUrl, businessId, userName, avatarUrl,
                                roomId, userId, 7, liveId, 1, new MyShareListener());
                    } else {
                        ((LivePlayerNewActivity) mContext).getPlayerPresenter().setComeBackFromShare(true);
                        ShareManager.getInstance().share(shareUrl, businessId, userName, avatarUrl,
                                roomId, userId, 7, liveId, 1, new MyShareListener());
                    }
                    // Report the QQ share as done after a delay
                    Task.delay(3000L).continueWith(new Continuation<Void, Object>() {
                        @Override
                        public Object then(Task<Void> task) throws Exception {
                            doShareDoneAction(7);
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                } else {
                    showToast(mContext.getResources().getString(R.string.ksyun_have_no_qq_clinet));
                }
            } else if (id == R.id.share_weibo_image) {
                UmengUtils.reportCustomEvent(mContext, "live_share_event",
                        "type", "copy_link_share");

                if (type == 3) {
                    ShareManager.getInstance().share(shareUrl, businessId, userName, avatarUrl,
                            roomId, userId, 1, liveId, 1, new MyShareListener());
                } else {
                    ((LivePlayerNewActivity) mContext).getPlayerPresenter().setComeBackFromShare(true);
                    ShareManager.getInstance().share(shareUrl, businessId, userName, avatarUrl,
                            roomId, userId, 1, liveId, 1, new MyShareListener());
                }


            }


            // Dismisses after any id, matched or not, once a share URL exists.
            dismiss();
        }

    }

    /**
     * Shows a message in a top snack bar.
     * @param message text to show
     */
    public void showToast(String message) {
        // Uses the application context, so the snack bar does not depend on this popup staying
        // shown; 3500 is passed as the duration.
        KsyunTopSnackBar.make(mContext.getApplicationContext(), message,
                3500).show();
    }

    /**
     * A new instance is passed to every share call; cancels are ignored.
     */
    public class MyShareListener implements ShareCallback {

        @Override
        public void onCancel(int platform) {

        }

        @Override
        public void onShareFail(int platform, String msg) {

            // A failure shows two snack bars: first the platform's own message, then the app's
            // generic share_failed_error text.
            KsyunTopSnackBar.make(mContext, msg,
                    3500).show();
            String shareFail = KsyunLiveClient.sApplicationContext.getString(R.string.share_failed_error);
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, shareFail,
                    3500).show();
        }

        @Override
        public void onSuccess(int platform) {

            KsyLog.d(TAG, "onSuccess");
            // Guards doShareDoneAction, which reads the user's name and level from getUserInfo().
            if (UserInfoManager.getUserInfo() != null) {
                KsyLog.d(TAG, "onSuccess UserInfoManager.getUserInfo() != null platform = " + platform);
                doShareDoneAction(platform);
            }
        }
    }


}
