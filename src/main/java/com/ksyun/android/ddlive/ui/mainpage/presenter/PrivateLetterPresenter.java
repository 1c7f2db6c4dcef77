/*
 * Drives a one-to-one messaging screen: it pages locally stored messages into the view, loads the
 * other user's profile, and sends messages in stages. A new message is first stored through
 * PrivateLetterApi.sendPrivateMessageWithDB and given status 10. Online, sendMailServer then posts
 * it and writes status 30 on a successful reply or 20 otherwise, refreshing the view after each
 * write. Offline, no post is made, and a runnable on the shared static Handler marks the stored
 * message 20 ten seconds later. Resends skip storage and go straight to sendMailServer, while
 * mMessage and mOtherInfo carry state from sendMessage into delayRunnable and getSTMailMsg.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.OtherInfo;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STMailMsg;
import com.ksyun.android.ddlive.bean.message.STRtcSignalMsg;
import com.ksyun.android.ddlive.bean.message.STSendMail;
import com.ksyun.android.ddlive.bean.message.STSendMailRsp;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.dao.api.PrivateLetterApi;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.HomePageApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.PrivateLetterContract;
import com.ksyun.android.ddlive.utils.MedalUtils;
import com.ksyun.ks3.util.NetworkUtil;
import com.telvirel.improvider.bean.ImMessage;
import com.telvirel.improvider.callback.IResultCallback;
import com.telvirel.improvider.callback.IResultTypeCallback;
import com.telvirel.improvider.util.ImUtil;

import java.util.List;

import org.json.JSONObject;

public class PrivateLetterPresenter implements PrivateLetterContract.Presenter {

    private final PrivateLetterContract.View mvpView;
    private static final String TAG = PrivateLetterPresenter.class.getSimpleName();
    private List<ImMessage> singleMessageList;
    /**
     * Page size for doGetDataAction, so each call hands the view at most 19 messages. It is
     * public, static and not final, so a change affects every instance.
     */
    public static int LOAD_NUM = 19; //个数
    /**
     * Start offset of the next page in the list given to doGetDataAction. It advances by LOAD_NUM
     * only when more than LOAD_NUM messages remain past it.
     */
    private int INDEX_NUM = 0;
    private Context mContext;
    /**
     * Cleared by the first non-null call. Both branches below compute the page the same way, so
     * the flag does not change the result.
     */
    boolean isFirstLoad = true;
    /**
     * Message most recently stored by sendMessage. delayRunnable marks whatever this holds when it
     * runs, so the offline path sets it again just before running it.
     */
    private ImMessage mMessage;
    /**
     * Receiver profile from the latest sendMessage call. getSTMailMsg copies its official flag
     * into every letter it builds.
     */
    private OtherInfo mOtherInfo;
    /**
     * Built with the no-argument Handler constructor, so it posts to the Looper of the thread that
     * first initialises this class. The delayed failure marking runs on that thread.
     */
    private static Handler mHandler = new Handler();

    public PrivateLetterPresenter(PrivateLetterContract.View mvpView, Context context) {
        this.mvpView = mvpView;
        this.mContext = context;
    }

    // 无网络发送后延时将消息标记为发送失败
    Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            // Writes status 20 for the message in mMessage at run time. Both outcomes refresh the
            // list and show the failure text, so the user is told even when the status write
            // itself fails.
            PrivateLetterApi.setMessageSentStatus(mMessage, 20, new IResultCallback() {
                @Override
                public void onSuccess() {
                    LogUtil.d(TAG, "delayRunnable  onSuccess  send failed ");
                    mvpView.refrshMessage();
                    mvpView.showError(mContext.getResources().getString(R.string.private_send_failed));
                }

                @Override
                public void onFailure(int code, String msg) {
                    LogUtil.e(TAG, "delayRunnable  onError  send failed ");
                    mvpView.refrshMessage();
                    mvpView.showError(mContext.getResources().getString(R.string.private_send_failed));
                }
            });
        }
    };

    @Override
    public void doGetDataAction(List<ImMessage> messages) {
        // Paging example with 50 stored messages. In the first call, 50 > 0+19, so [0,19) is shown
        // and INDEX_NUM becomes 19. Next, 50 > 38, so [19,38) is shown and it becomes 38. Then 50
        // > 57 fails, so [38,50) is shown and INDEX_NUM stays 38, and later calls with the same
        // list repeat that last window.
        mvpView.hideLoading();
        if (messages != null) {
            if (isFirstLoad) {
                isFirstLoad = false;
                if (messages.size() > INDEX_NUM + LOAD_NUM) {
                    singleMessageList = messages.subList(INDEX_NUM, LOAD_NUM + INDEX_NUM);
                    INDEX_NUM += LOAD_NUM;

                } else {
                    singleMessageList = messages.subList(INDEX_NUM, messages.size());

                }
            } else {
                if (messages.size() > INDEX_NUM + LOAD_NUM) {
                    singleMessageList = messages.subList(INDEX_NUM, LOAD_NUM + INDEX_NUM);
                    INDEX_NUM += LOAD_NUM;

                } else {
                    // subList returns a view backed by the caller's list, not a copy. It throws
                    // IndexOutOfBoundsException if INDEX_NUM is larger than the list, for example
                    // when a shorter list arrives after some paging.
                    singleMessageList = messages.subList(INDEX_NUM, messages.size());
                }
            }
            // An empty window only hides the loading indicator, so the view keeps whatever data it
            // already had.
            if (null != singleMessageList && singleMessageList.size() > 0) {
                mvpView.setRecyclerViewData(singleMessageList);
                mvpView.hideLoading();
            } else {
                mvpView.hideLoading();
            }
        } else {
            mvpView.hideLoading();
        }
    }


    @Override
    public void changeOtherInfo(final String tragetId) {
        mvpView.showLoading();
        if (!TextUtils.isEmpty(tragetId)) {
            // Integer.valueOf throws NumberFormatException if the non-empty id is not a decimal
            // integer. That exception propagates to the caller before any request is sent.
            new HomePageApi().doQueryHomepageInfoReq("private_letter_tag", Integer.valueOf(tragetId), new JsonResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Loading is hidden before the reply is parsed, so every reply clears it
                    // whatever its content.
                    mvpView.hideLoading();
                    KsyLog.d("jdoe", "Integer.valueOf(tragetId) = " + tragetId);
                    BaseResponse baseResponse = BaseParser.parseJsonObject(response,
                            HomePageInfoResponse.class);
                    if (baseResponse.isSuccess()) {
                        HomePageInfoResponse infoResponse =
                                (HomePageInfoResponse) baseResponse.getRspObject();
                        if (infoResponse != null) {
                            String honorUrl = MedalUtils.getHonorUrl(infoResponse.getHonorBaseList());
                            // The view only receives new info when an honor URL could be derived
                            // from the reply. Otherwise the reply is dropped with no further view
                            // call.
                            if (honorUrl != null) {
                                KsyLog.e("jdoe", "infoResponse.getOpenId() = " + infoResponse.getOpenId() + "<<>>honorUrl =  " + honorUrl);
                                OtherInfo info = new OtherInfo(infoResponse.getRoomId(), infoResponse.getOpenId(), infoResponse.getName(), infoResponse.getUrl(), infoResponse.getLevel(), infoResponse.getSex(), infoResponse.isOfficial(), honorUrl);
                                mvpView.getTheNewestInfo(info);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(ApiError error) {
                    mvpView.hideLoading();
                }
            });
        } else {
            KsyLog.e(TAG, "changeOtherInfo tragetId == null  ");
            mvpView.hideLoading();
        }
    }

    /**
     * Builds the outgoing letter from the signed-in user's profile in UserInfoManager, plus the
     * given RTC signal and the receiver's official flag from mOtherInfo. sendMailServer calls this
     * again, so the letter posted to the server is rebuilt from the current user data rather than
     * read from the stored ImMessage.
     */
    public STMailMsg getSTMailMsg(int targetId, String content, STRtcSignalMsg stRtcSignalMsg) {
        UserInfo userInfo = UserInfoManager.getUserInfo();
        int openId = userInfo.getUserId();
        int level = userInfo.getLevel();
        int senderSex = userInfo.getUserSex();
        String stateId = userInfo.getUserStar();
        String senderUrl = userInfo.getAvatarUrl();
        String senderName = userInfo.getUserName();
        String honorUrl = MedalUtils.getHonorUrl(UserInfoManager.getHonorBaseList());

        KsyLog.d("jdoe", "honorUrl = " + honorUrl + ">>>>>>>info.getUserId() =" + userInfo.getUserId());
        STMailMsg stMailMsg;
        KsyLog.e(TAG, "getSTMailMsg content = " + content);
        stMailMsg = new STMailMsg(UserInfoManager.getBusinessId(), openId, targetId, content, senderName,
                senderUrl, level, senderSex, stateId, honorUrl);

        LogUtil.e(TAG, "getSTMailMsg = " + stMailMsg.toString());
        stMailMsg.setRtcSignal(stRtcSignalMsg);
        // If no sendMessage call has set mOtherInfo yet, the receiver flag is simply not set on
        // the letter.
        if (mOtherInfo != null) {
            stMailMsg.setReceiverIsOfficial(mOtherInfo.isofficial());
        }
        return stMailMsg;
    }

    @Override
    public void sendMessage(int targetId, final String content, final STRtcSignalMsg stRtcSignalMsg, final OtherInfo mOtherInfo,
                            final int level, final boolean isResend, final ImMessage message, final boolean isSoomMsg) {
        // Stored before any branch, so that getSTMailMsg, called here and again inside
        // sendMailServer, uses this receiver's flag.
        this.mOtherInfo = mOtherInfo;
        if (NetworkUtil.isNetworkConnected(mContext)) {
            KsyLog.d(TAG, "NetworkConnected isResend  =  " + isResend);
            // A resend skips storage and status 10. The given message goes straight to the server
            // and gets status 30 or 20 from sendMailServer.
            if (isResend) {
                sendMailServer(targetId, content, level, message, stRtcSignalMsg);
            } else {
                KsyLog.e(TAG, "$$$$ send mail from server");
                final STSendMail stSendMail = new STSendMail(getSTMailMsg(targetId, content, stRtcSignalMsg));
                // Stores the letter locally first, and only this callback supplies the ImMessage
                // that later status writes refer to. If storing fails, the user sees the failure
                // text and nothing is posted.
                PrivateLetterApi.sendPrivateMessageWithDB(targetId, stSendMail, mOtherInfo, new IResultTypeCallback<ImMessage>() {

                    @Override
                    public void onSuccess(final ImMessage msg) {
                        KsyLog.d(TAG, "NetworkConnected sendMessage  onSuccess ");
                        // Kept for delayRunnable, although only the offline branch schedules that
                        // runnable.
                        mMessage = msg;
                        KsyLog.e("rroe", "setMessageSentStatus msg id = " + ImUtil.getMsgIdFromImMessage(msg));
                        // The server send starts after status 10 is written. If that write
                        // fails, the message is still sent to the server.
                        PrivateLetterApi.setMessageSentStatus(msg, 10, new IResultCallback() {
                            @Override
                            public void onSuccess() {
                                KsyLog.d(TAG, " onSuccess  sending ");
                                sendMailServer(targetId, content, level, msg, stRtcSignalMsg);
                            }

                            @Override
                            public void onFailure(int code, String errMsg) {
                                KsyLog.e(TAG, "savadb  onError  sending ");
                                sendMailServer(targetId, content, level, msg, stRtcSignalMsg);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                        KsyLog.e(TAG, "savadb  Error");
                        mvpView.showError(mContext.getResources().getString(R.string.private_send_failed));
                    }
                });
            }
        } else {
            // Offline resends are handed to sendMailServer just like online ones, without the
            // delayed marking used below.
            if (isResend) {
                sendMailServer(targetId, content, level, message, stRtcSignalMsg);
            } else {
                final STSendMail stSendMail = new STSendMail(getSTMailMsg(targetId, content, stRtcSignalMsg));

                // Offline, the letter is still stored and shown with status 10, but no server
                // request is made for it here. The delayed runnable then marks it 20.
                PrivateLetterApi.sendPrivateMessageWithDB(targetId, stSendMail, mOtherInfo, new IResultTypeCallback<ImMessage>() {

                    @Override
                    public void onSuccess(final ImMessage msg) {
                        mMessage = msg;
                        KsyLog.d(TAG, "no net onSuccess  sendMessage  onSuccess ");
                        PrivateLetterApi.setMessageSentStatus(msg, 10, new IResultCallback() {
                            @Override
                            public void onSuccess() {
                                LogUtil.d(TAG, "no net onSuccess onSuccess  sending ");

                                KsyLog.e("rroe", "setMessageSentStatus msg id = " + ImUtil.getMsgIdFromImMessage(msg));
                                mvpView.refrshMessage();
                                // Ten seconds (10 * 1000 ms). Each offline send posts another
                                // runnable, and each marks the message it was posted for.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A later send within the ten seconds may have replaced
                                        // mMessage, so it is set back to this message before
                                        // delayRunnable reads it.
                                        mMessage = msg;
                                        delayRunnable.run();
                                    }
                                }, 10 * 1000);

                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                // If status 10 cannot be written, there is no refresh and no
                                // delayed marking for this message.
                                LogUtil.e(TAG, "no net onSuccess savadb  onError  sending ");

                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                        LogUtil.e(TAG, "no net onError savadb  Error");
                        mvpView.showError(mContext.getResources().getString(R.string.private_send_failed));
                    }
                });
            }

        }
    }

    @Override
    public void sendMailServer(final int targetId, final String content,
                                final int level, final ImMessage message, final STRtcSignalMsg stRtcSignalMsg) {
        // The letter is rebuilt here from targetId and the current user data. The message argument
        // is only the target of the status writes.
        final STSendMail stSendMail = new STSendMail(getSTMailMsg(targetId, content, stRtcSignalMsg));
        PrivateLetterApi.sendMailServer(targetId, stSendMail, new JsonResponseCallback() {
            @Override
            public void onSuccess(JSONObject reponse) {
                BaseResponse response = BaseParser.parseJsonObject(reponse,
                        STSendMailRsp.class);
                if (response.isSuccess()) {
                    // Only RTC command 1 is reported to the view: 0 with empty text on success, or
                    // 1 with the server's error text on a rejected reply.
                    if (stRtcSignalMsg != null&&stRtcSignalMsg.getRtcCmd()==1) {
                        mvpView.resultSignal(0, "");
                    }
                    // Status 30 follows a successful reply, and the view refreshes whether or not
                    // that write works.
                    PrivateLetterApi.setMessageSentStatus(message, 30, new IResultCallback() {
                        @Override
                        public void onSuccess() {

                            KsyLog.d("RTC_CHAT", "sendMailServer  onSuccess ");
                            mvpView.refrshMessage();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            LogUtil.e(TAG, "sendMailServer  onError  sent ");
                            KsyLog.d("RTC_CHAT", "sendMailServer  onError  sent ");
                            mvpView.refrshMessage();
                        }
                    });

                } else {
                    // A reply that parses but reports failure shows the server's own error text
                    // when it has one, else the generic failure string.
                    String failMsg = response.getRspHeader().getErrMsg();
                    KsyLog.d(TAG, "failMsg = " + failMsg);
                    if (stRtcSignalMsg != null&&stRtcSignalMsg.getRtcCmd()==1) {
                        mvpView.resultSignal(1,failMsg);
                    }
                    if (!TextUtils.isEmpty(failMsg)) {
                        mvpView.showError(failMsg);
                    } else {
                        mvpView.showError(mContext.getResources().getString(R.string.private_send_failed));
                    }
                    // Status 20 is written after the error is shown, and both outcomes of that
                    // write refresh the list.
                    PrivateLetterApi.setMessageSentStatus(message, 20, new IResultCallback() {
                        @Override
                        public void onSuccess() {
                            LogUtil.d(TAG, "sendMailServer 11 onSuccess  send failed ");
                            mvpView.refrshMessage();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            LogUtil.e(TAG, "sendMailServer 11 onError  send failed ");
                            mvpView.refrshMessage();
                        }
                    });
                }
            }

            @Override
            public void onFailure(ApiError error) {
                // On a transport failure the message also gets status 20. Unlike a rejected reply,
                // no RTC result goes to the view, and the list refreshes only if the status write
                // succeeds.
                KsyLog.e(TAG, "onFailure: " + error.getMessage());
                mvpView.showError(mContext.getResources().getString(R.string.private_send_failed));
                PrivateLetterApi.setMessageSentStatus(message, 20, new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtil.d(TAG, "sendMailServer 22 onSuccess  send failed ");
                        mvpView.refrshMessage();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtil.e(TAG, "sendMailServer  22 onError  send failed " + "code = " + code + "<<>>msg =" + msg);
                    }
                });

            }
        });
    }
}
