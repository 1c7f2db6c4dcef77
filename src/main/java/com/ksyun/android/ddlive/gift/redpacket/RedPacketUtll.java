/*
 * Builds the content view for a red-packet dialog and runs the grab flow behind it.
 * createRedPacketView inflates the layout, keeps references to two overlaid layers (the unopened
 * layer and the result layer) and calls initOpenRedPacket, which shows the unopened layer and
 * wires its close and open buttons. Tapping open disables the button and calls grabRedPacket,
 * which checks connectivity and then asks GiftApi to grab the packet using the secret and room id
 * given to the constructor. The callbacks switch the dialog to the result layer through
 * showOpenRedPacketResult. The dialog passed in is only dismissed here, never shown, and
 * createRedPacketView must run before the other methods because it fills the view fields they use.
 */
package com.ksyun.android.ddlive.gift.redpacket;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.gift.GiftApi;
import com.ksyun.android.ddlive.gift.model.STGrabPacketRsp;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.utils.TopSnakeBarUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.ks3.util.NetworkUtil;

import org.json.JSONObject;

public class RedPacketUtll {
    private Activity mActivity;
    private String mRpSecret;
    private Dialog mRpDialog;
    private int mRoonId;
    private String mSenderName;

    private RelativeLayout mRptRl;//将红包分为两个层，是为了隐藏与显示
    private RelativeLayout mRpOpenRl;
    private ImageView mOpenCloseIv;
    private TextView mNameTv;
    private ImageView mOpenIv;
    private RelativeLayout mRpResultRl;
    private TextView mResultTv;
    private TextView mDiamondTv;
    private ImageView mResultCloseIv;

    /**
     * Only stores its arguments; no view exists until createRedPacketView is called.
     */
    public RedPacketUtll(Activity activity, Dialog rpDialog, String rpSecret, int roomId,String senderName) {
        this.mActivity = activity;
        this.mRpDialog = rpDialog;
        this.mRpSecret = rpSecret;
        this.mRoonId = roomId;
        this.mSenderName = senderName;
    }

    /**
     * Falls back to an empty string when no activity was given, so the network callbacks can still
     * build result text instead of failing on a null activity.
     */
    private String getString(int id) {
        return mActivity == null ? "" : mActivity.getString(id);
    }

    /**
     * Fills every view field that initOpenRedPacket and showOpenRedPacketResult rely on, so it has
     * to be the first call on a new instance.
     */
    public View createRedPacketView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.ksyun_dialog_redpacket, null);
        //红包开封层
        mRptRl = (RelativeLayout) view.findViewById(R.id.dialog_red_packet_rl);
        mRpOpenRl = (RelativeLayout) view.findViewById(R.id.dialog_rp_open_rl);
        mOpenCloseIv = (ImageView) view.findViewById(R.id.dialog_rp_close_iv);
        mNameTv = (TextView) view.findViewById(R.id.dialog_rp_name_tv);
        mOpenIv = (ImageView) view.findViewById(R.id.dialog_rp_open_iv);
        //红包拆开结果层
        mRpResultRl = (RelativeLayout) view.findViewById(R.id.dialog_rp_open_result_rl);
        mResultTv = (TextView) view.findViewById(R.id.dialog_rp_open_result_tv);
        mDiamondTv = (TextView) view.findViewById(R.id.dialog_rp_open_diamond_tv);
        mResultCloseIv = (ImageView) view.findViewById(R.id.dialog_rp_result_close_iv);

        initOpenRedPacket();
        return view;
    }

    /**
     * 显示红包开封界面
     */
    private void initOpenRedPacket() {
        KsyLog.d("RED_PACKET", "initOpenRedPacket 。。。 ");
        // mRptRl stays visible in both states; only its background image changes while its two
        // child layers trade visibility.
        mRptRl.setBackgroundResource(R.mipmap.ksyun_icon_rebpacket_default_bg);
        mRpResultRl.setVisibility(View.GONE);
        mRpOpenRl.setVisibility(View.VISIBLE);
        mOpenCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRpDialog.dismiss();
            }
        });
        mNameTv.setText(mSenderName);
        // The open button is disabled before the request is sent, so repeated taps cannot send a
        // second grab while one is pending. It is re-enabled only on the offline path, because any
        // server reply hides this layer anyway.
        mOpenIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengUtils.reportCustomEvent(mActivity, "live_room_click_event",
                        "type", "red_paper");
                //开封
                view.setClickable(false);//避免连点
                grabRedPacket();
            }
        });
    }


    /**
     * 显示开封结果
     */
    private void showOpenRedPacketResult(String result, int amount) {
        KsyLog.d("RED_PACKET", "showOpenRedPacketResult 。。。 ");
        mRptRl.setBackgroundResource(R.mipmap.ksyun_icon_rebpacket_open_bg);
        mRpOpenRl.setVisibility(View.GONE);
        mRpResultRl.setVisibility(View.VISIBLE);
        mResultTv.setText(result);
        // Zero hides the diamond count, and every failure path passes zero. A failed grab
        // therefore shows only its message, while a successful grab with Diamond 5 shows the
        // success text plus "5".
        if (amount == 0) {
            mDiamondTv.setVisibility(View.GONE);
        } else {
            mDiamondTv.setVisibility(View.VISIBLE);
            mDiamondTv.setText(String.valueOf(amount));
        }
        mResultCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRpDialog.dismiss();
            }
        });
    }

    private void showTopSnakeBar(String msg) {
        TopSnakeBarUtil.showSnakeBar(msg);
    }

    /**
     * 抢红包
     */
    private void grabRedPacket() {

        // When offline, no request is sent and the open button is made clickable again so the user
        // can retry once the connection returns.
        if (!NetworkUtil.isNetworkConnected(mActivity)) {
            showTopSnakeBar(mActivity.getString(R.string.app_not_have_network));
            mOpenIv.setClickable(true);
        } else {
            KsyLog.d("RED_PACKET", "开始抢红包");
            GiftApi.grabRedPacket("gift_tag", mRpSecret, mRoonId, new JsonResponseCallback() {
                @Override
                public void onFailure(ApiError error) {
                    showOpenRedPacketResult(getString(R.string.red_packet_grab_fail), 0);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    BaseResponse baseResponse = BaseParser.parseJsonObject(response, STGrabPacketRsp.class);
                    KsyLog.d("RED_PACKET", "抢红包信息" + ((STGrabPacketRsp) baseResponse.getRspObject()).toString());
                    // A successful response shows the diamonds won and then reloads the current
                    // user's data. Otherwise, the server's own error message is shown when the
                    // response carries a header, and the generic failure text is shown when it
                    // does not.
                    if (baseResponse.isSuccess()) {
                        STGrabPacketRsp rsp = (STGrabPacketRsp) baseResponse.getRspObject();
                        showOpenRedPacketResult(getString(R.string.red_packet_grab_success), rsp.Diamond);
                        //更新用户信息
                        UserInfoManager.refreshUserData();

                    } else if (baseResponse.getRspHeader() != null) {
                        KsyLog.e("RED_PACKET", baseResponse.getRspHeader().getErrMsg() + ", errorNo:" + baseResponse.getErrNo());
                        showOpenRedPacketResult(baseResponse.getRspHeader().getErrMsg(), 0);

                    } else {
                        showOpenRedPacketResult(getString(R.string.red_packet_grab_fail), 0);
                    }
                }
            });
        }
    }
}
