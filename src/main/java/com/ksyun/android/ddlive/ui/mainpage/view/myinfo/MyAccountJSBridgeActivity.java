/*
 * Hosts a bridged recharge page and turns its order requests into calls on RechargePresenter. The
 * presenter reaches back through RechargeContract.View to show or dismiss a blocking progress
 * dialog and to show messages. onCreate sets the shared bridge layout, builds the dialog, toolbar
 * and progress bar, and wires the bridge. It creates the presenter last, so an order can only be
 * placed once onCreate has finished. Page codes arrive through onConnectionState. EventBus events
 * swap between the web view and a loading layout, or reload the page. The waitingForOrder flag
 * lets onStop close the dialog after an order was requested.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetworkActivity;
import com.ksyun.android.ddlive.pay.model.JSRechargeModel;
import com.ksyun.android.ddlive.bean.bridge.JSTitleModel;
import com.ksyun.android.ddlive.event.NetworkEvents.ConnectionState;
import com.ksyun.android.ddlive.event.NetworkEvents.HideWebEvent;
import com.ksyun.android.ddlive.event.NetworkEvents.ReloadEvent;
import com.ksyun.android.ddlive.event.NetworkEvents.ShowWebEvent;
import com.ksyun.android.ddlive.jsbridge.BridgeWebView;
import com.ksyun.android.ddlive.jsbridge.BridgeCallback;
import com.ksyun.android.ddlive.ui.mainpage.contract.RechargeContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.RechargePresenter;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.TopSnakeBarUtil;
import com.ksyun.android.ddlive.utils.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAccountJSBridgeActivity extends BaseNetworkActivity implements RechargeContract.View {


    private BridgeWebView webView;
    private Toolbar toolbar;
    private TextView titleView;
    private LinearLayout loadingLayout;
    private ProgressDialog loadingDialog;
    private ProgressBar progressBar;
    private RechargePresenter presenter;
    /**
     * Becomes true on an order request and is read in onStop to decide whether to dismiss the
     * loading dialog.
     */
    private boolean waitingForOrder = false;

    private void createOrder(JSRechargeModel orderModel, final BridgeCallback callback) {
        // The flag is raised before the network check, so a request refused for lack of network
        // still counts as pending for onStop.
        waitingForOrder = true;
        if (!Utils.isNetworkAvailable(getApplicationContext())) {
            TopSnakeBarUtil.showSnakeBar(getString(R.string.account_not_network));
            // On this path the presenter is never called, so the page's bridge callback gets no
            // reply from here.
            dismissLoading();
            return ;
        }
        Log.d("创建订单", "true");
        // The parsed model and the page's callback go to the presenter together.
        presenter.createOrder(orderModel, callback);
    }

    private void parseAndCreateOrder(String message, final BridgeCallback callback) {
        // The 201 payload is parsed with the inherited gson, and the result is passed on
        // unchecked.
        JSRechargeModel orderModel = gson.fromJson(message, JSRechargeModel.class);
        createOrder(orderModel, callback);
    }

    private void updateTitle(String message) {
        JSTitleModel bridgeMsgModel = gson.fromJson(message, JSTitleModel.class);
        titleView.setText(bridgeMsgModel.getTitle());
    }

    private void initPresenter() {
        presenter = new RechargePresenter(this, this);
    }

    /**
     * The dialog cannot be cancelled by the user, so it stays up until dismissLoading runs.
     */
    private void initLoading() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getResources().getString(R.string.activity_my_account_charge_loading));
        loadingDialog.setCancelable(false);
    }

    /**
     * All three setup steps look up views or resources, so they must run after setContentView.
     */
    private void initViews() {
        initLoading();
        initToolbar();
        initProgress();
    }

    private void initProgress() {
        progressBar = (ProgressBar) findViewById(R.id.web_progressbar);
        bindView(progressBar);
    }

    /**
     * INVISIBLE keeps the web view's layout space while it is hidden. loadingLayout is
     * null-checked in both state methods before use.
     */
    private void showLoadingState() {
        webView.setVisibility(View.INVISIBLE);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showWebState() {
        webView.setVisibility(View.VISIBLE);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void reloadWeb() {
        webView.reload();
    }


    @Override
    public void showLoading() {
        // Shows the dialog built in initLoading, so this needs onCreate to have run.
        loadingDialog.show();
    }

    @Override
    protected void onConnectionState(ConnectionState event) {
        // 901: back request, 301: page title, 201: recharge order request
        switch (event.getCode()) {
            case 901:
                // Back requests apply only in the foreground. Unlike the about page, this path
                // does not restore a page title.
                if (isForeground) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
                break;
            case  301:
                // Title updates from the page are also limited to the foreground.
                if (isForeground) {
                    Log.d("jdoe:", "message TIle");
                    updateTitle(event.getData());
                }
                break;
            case  201:
                Log.d("jdoe:", "RRRRRRREEECCC->");
                Log.d("jdoe:-> ", event.getData());
                // Order requests are handled whether or not the activity is in the foreground, and
                // the page's callback travels with the request.
                parseAndCreateOrder(event.getData(), event.getCallback());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    protected void onShowNetworkConnectUI() {

    }


    @Override
    public void showMessage(String message) {
        KsyunTopSnackBar.make(getApplicationContext(), message, 1500).show();
    }

    @Override
    public void dismissLoading() {
        // Called by the presenter, by createOrder when there is no network, and by onStop.
        loadingDialog.dismiss();

    }

    public void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageButton leftButton = (ImageButton) findViewById(R.id.ib_back_btn);
        titleView = (TextView) findViewById(R.id.tv_title);
        bindView(titleView);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button steps back through web history and finishes when none is left,
                // without changing the title.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This shared bridge layout supplies the web view, toolbar, title view and progress bar
        // looked up below.
        setContentView(R.layout.ksyun_common_jsbridge_webview);

        webView = (BridgeWebView) findViewById(R.id.webView);
        initViews();
        setupBridge(webView, bridgeHandler);
        // createOrder calls into presenter, which exists only from this point on.
        initPresenter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowWebEvent event) {
        // Shows the web view and hides the loading layout.
        showWebState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HideWebEvent event) {
        // Hides the web view and shows the loading layout.
        showLoadingState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReloadEvent event) {
        // Reloads the page currently shown in the web view.
        reloadWeb();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("JDOE", "stop");
        // The dialog is dismissed on stop only after an order request, so one raised for that
        // order does not stay up while the activity is hidden.
        if (waitingForOrder) {
            dismissLoading();
        }
    }
}
