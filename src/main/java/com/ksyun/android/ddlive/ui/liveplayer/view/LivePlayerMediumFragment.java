/*
 * Fragment for the live room's middle area. It inflates its layout and passes each arriving gift
 * message to the hosting room activity's GiftPresenter, which plays the animation. The fragment
 * keeps no state of its own.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.bean.message.STGiftMsg;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.liveplayer.contract.LivePlayerContract;

/**
 * 直播间中部区域（礼物动画区）的fragment，收到的礼物交给房间的GiftPresenter播放动画
 */
public class LivePlayerMediumFragment extends Fragment implements LivePlayerContract.MediumView {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.ksyun_fragment_live_player_medium, container, false);
    }

    @Override
    public void onGiftArrival(STGiftMsg rspMsg) {
        // The gift is dropped, not queued, when the fragment is detached (a null activity fails
        // instanceof), when it is hosted outside a BaseRoomActivity, or when no GiftPresenter
        // exists yet.
        if (getActivity() instanceof BaseRoomActivity && ((BaseRoomActivity) getActivity()).getGiftPresenter() != null) {
            ((BaseRoomActivity) getActivity()).getGiftPresenter().onGiftArrival(rspMsg);
        }
    }

    public void onDestroyEvent() {
        // Only logs under the LIVE_ROOM_OOM tag; nothing is released here.
        LogUtil.d("LIVE_ROOM_OOM", getClass().getSimpleName() + "===>onDestroyEvent");
    }
}
