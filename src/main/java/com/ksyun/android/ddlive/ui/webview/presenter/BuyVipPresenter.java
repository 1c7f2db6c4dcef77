package com.ksyun.android.ddlive.ui.webview.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.bean.bridge.JSBuyVipModel;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.jsbridge.BridgeCallback;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.ui.webview.contract.BuyVipContract;

import org.json.JSONObject;

public class BuyVipPresenter implements BuyVipContract.Presenter {
    private final BuyVipContract.View mView;
    private final Context mContext;

    public BuyVipPresenter(BuyVipContract.View view, Context context) {
        mView = view;
        mContext = context;
    }

    /** 用钻石购买会员，结果({"ErrNo":错误码})回给网页 */
    @Override
    public void buyVip(JSBuyVipModel vip, final BridgeCallback callback) {
        UserApi.buyVipAction("finical_tag", vip.VipGoodsId, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                mView.showMessage("会员购买失败");
                reply(callback, -1);
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse rsp = BaseParser.parseJsonObject(response, null);
                if (rsp.isSuccess()) {
                    UserInfoManager.setUserIsVip(true);
                    UserInfoManager.refreshUserData();
                    mView.showMessage("会员购买成功");
                } else {
                    mView.showMessage("会员购买失败，" + rsp.failMsg());
                }
                reply(callback, rsp.getErrNo());
            }
        });
    }

    private static void reply(BridgeCallback callback, int errNo) {
        if (callback != null) {
            callback.onCallBack("{\"ErrNo\":" + errNo + "}");
        }
    }
}
