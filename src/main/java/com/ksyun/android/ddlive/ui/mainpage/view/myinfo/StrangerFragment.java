/*
 * Hosts the stranger-message list. onCreateView inflates the layout; onViewCreated then keeps the
 * host activity as the context and gives the RecyclerView a vertical LinearLayoutManager. It
 * implements MessageListAdapter.ListClickListener for system-message and private-letter clicks and
 * removals. Those callbacks have empty bodies, and the lifecycle overrides only call super.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.OtherInfo;
import com.ksyun.android.ddlive.bean.protocol.response.MessageListResponse;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.MessageListAdapter;

import java.util.List;

/**
 * Stranger message fragment
 */

public class StrangerFragment extends Fragment implements MessageListAdapter.ListClickListener {


    private Context mContext;
    private List<MessageListResponse> messageList;
    private RecyclerView mRecyclerView;
    private MessageListAdapter messageAdapter;

    /**
     * Looks the list up inside the view passed from onViewCreated. A RecyclerView needs a layout
     * manager before it can lay out any rows.
     */
    private void setupViews(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewStranger);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.ksyun_fragment_stranger, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The fragment is attached by the time its view is created, so getActivity gives the host
        // here.
        mContext = getActivity();
        setupViews(view);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onSystemMessageClicked(int noReadCount, int position) {

    }

    @Override
    public void systemMessageRemove(int type, String pushDateType) {

    }

    @Override
    public void onPrivateLetterClicked(OtherInfo messageUserInfoResponse) {

    }

    @Override
    public void privateLetterRemove(int type, String openid) {

    }


}
