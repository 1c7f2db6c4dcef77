/*
 * Provides a general web view fragment with a toolbar, a title and a progress bar, built on
 * BaseWebViewFragment. onCreateView inflates the shared jsbridge layout and adds a BridgeWebView
 * to the container. It then sets up the toolbar and the optional progress bar, and calls
 * setUpWebView with the url that the base class prepared in onCreate. Loading, cookies and bridge
 * message handling all happen in the base class.
 */
package com.ksyun.android.ddlive.jsbridge.webview.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.jsbridge.BridgeWebView;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.utils.Utils;

/**
 * 普通的webview Fragment
 * 包含toolbar、标题和进度条
 */
public class CommonWebViewFragment extends BaseWebViewFragment {


    public static final String TAG = "CommonWebViewFragment";
    public boolean isVisible = false;

    private Toolbar mToolbar;
    private TextView mTv_title;
    /**
     * Holds the same instance that setUpWebView hands to the base class, which keeps its own
     * private reference.
     */
    private BridgeWebView webView;
    private ProgressBar progressBar;    //进度条

    private RelativeLayout mContainer;

    private void initWebView(View rootView) {
        mContainer = (RelativeLayout) rootView.findViewById(R.id.webview_container);
        // Built on the SDK's stored application context, not the host activity, and added so that
        // it fills the container.
        webView = new BridgeWebView(KsyunLiveClient.sApplicationContext);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContainer.addView(webView, layoutParams);
    }

    private void initProgressBar(View rootView) {
        progressBar = (ProgressBar) rootView.findViewById(R.id.web_progressbar);
        setProgressBar(progressBar);
    }

    /**
     * Unlike the activities, the toolbar is not installed as a support action bar here.
     */
    private void initToolbar(View rootView) {
        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ImageButton ib_back = (ImageButton) rootView.findViewById(R.id.ib_back_btn);
        mTv_title = (TextView) rootView.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(externalTitle)) {
            mTv_title.setText(externalTitle);
        } else {
            // The title view is registered only when no external title was passed in the
            // arguments.
            setToolbarTitle(mTv_title);
        }
        Utils.modifyToolbarWithImageStyle(mToolbar, mTv_title, ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // With no web history left, back finishes the whole host activity, not just
                    // this fragment.
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    protected void onBridgeMsgArrival(KsyunEventBus.EventBridgeMsg eventBridgeMsg) {
        // Adds nothing to the base handling of bridge messages.
        super.onBridgeMsgArrival(eventBridgeMsg);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // view.
        View view = inflater.inflate(R.layout.ksyun_common_jsbridge_webview, container, false);
        initWebView(view);
        initToolbar(view);
        // The flags were read from the arguments in onCreate, which runs before onCreateView.
        if (ifShowProgressBar) {
            initProgressBar(view);
        }
        if (!ifShowToolbar) {
            mToolbar.setVisibility(View.GONE);
        } else {
            //显示标题栏
            mToolbar.setVisibility(View.VISIBLE);
        }
        // Called after the title view and progress bar are registered, so the page starts loading
        // while the view is being built.
        setUpWebView(webView, url);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


}
