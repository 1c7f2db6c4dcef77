/*
 * Tracks connectivity from onCreate to onDestroy and calls a hook only when the state crosses
 * between no network and some network. onCreate seeds the last state from NetworkUtil and
 * registers on EventBus. Each EventNetwork is then compared with the stored state and replaces it.
 */
package com.ksyun.android.ddlive.base.fragment;

import android.os.Bundle;

import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.utils.NetworkUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关心网络状态的Fragment：创建时注册EventBus，网络断开、恢复时分别调用onShowNetworkDisconnectUI、
 * onShowNetworkConnectUI（与BaseNetActivity相同的判断）
 */
public abstract class BaseNetFragment extends BaseFragment {

    /**
     * 上一次的网络状态，取值同KsyunEventBus.EventNetwork
     */
    private int mLastStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A connected device is seeded as WIFI whatever its real link type, because only NONE
        // versus not-NONE is compared later.
        mLastStatus = NetworkUtil.isNetworkConnected(getActivity())
                ? KsyunEventBus.EventNetwork.NETWORK_STATE_WIFI : KsyunEventBus.EventNetwork.NETWORK_STATE_NONE;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KsyunEventBus.EventNetwork eventNetwork) {
        int state = eventNetwork.getNetworkState();
        // NONE followed by any connected state calls the connect hook, and connected followed by
        // NONE calls the disconnect hook. A change between two connected types, such as WIFI to
        // mobile, calls neither.
        if (mLastStatus == KsyunEventBus.EventNetwork.NETWORK_STATE_NONE
                && state != KsyunEventBus.EventNetwork.NETWORK_STATE_NONE) {
            onShowNetworkConnectUI();
        } else if (mLastStatus != KsyunEventBus.EventNetwork.NETWORK_STATE_NONE
                && state == KsyunEventBus.EventNetwork.NETWORK_STATE_NONE) {
            onShowNetworkDisconnectUI();
        }
        // Stored after the checks so the next event compares against this one, including changes
        // that called no hook.
        mLastStatus = state;
    }

    protected abstract void onShowNetworkDisconnectUI();

    protected abstract void onShowNetworkConnectUI();
}
