/*
 * Keeps one cached popup that holds a BridgeWebView. getSingletonCharPopWind reuses it while the
 * layout id and url match, and otherwise builds a new one after unregistering the old one from
 * EventBus. initPopWindow must run before showing: it sets content, size, focus and animation and
 * registers on EventBus, so a 901 bridge message closes the popup while it is shown. The view's
 * detach listener unregisters the popup and drops the cache when the host activity is finishing.
 */
package com.ksyun.android.ddlive.jsbridge.webview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.jsbridge.BridgeWebView;
import com.ksyun.android.ddlive.utils.BridgeWebViewUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播间里弹出的网页(任务、宝箱等)；同一布局、同一地址时复用上一次的弹窗，网页请求后退(901)时关闭
 */
public class CommonWebViewPopWindow extends PopupWindow {
    /**
     * Assigned only in getSingletonCharPopWind and cleared only in the detach listener.
     */
    private static CommonWebViewPopWindow sInstance;

    private final String mUrl;
    private final int mLayoutId;
    private final View mView;

    private CommonWebViewPopWindow(Context context, String url, int anchorOpenId, int layoutId, Activity activity) {
        super(context);
        mUrl = url;
        mLayoutId = layoutId;
        mView = LayoutInflater.from(activity).inflate(layoutId, null);
        BridgeWebView webView = (BridgeWebView) mView.findViewById(R.id.webView);
        // The page loads as soon as the popup is built, before it is shown.
        BridgeWebViewUtil.getInstance().setUpWebView(context, webView, url, anchorOpenId);
        final Activity host = activity;
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Checked first because dismiss may already have unregistered this popup.
                if (EventBus.getDefault().isRegistered(CommonWebViewPopWindow.this)) {
                    EventBus.getDefault().unregister(CommonWebViewPopWindow.this);
                }
                // While the activity is still alive, a detach keeps the cache, so reopening the
                // same url reuses the already loaded page.
                if (host.isFinishing() && sInstance == CommonWebViewPopWindow.this) {
                    sInstance = null;
                }
            }
        });
    }

    public static CommonWebViewPopWindow getSingletonCharPopWind(Context context, String url, int anchorOpenId,
                                                                 int layoutId, Activity activity) {
        // url must not be null, because equals is called on it.
        if (sInstance == null || sInstance.mLayoutId != layoutId || !url.equals(sInstance.mUrl)) {
            // Unregistering means the replaced popup no longer closes on 901 messages.
            if (sInstance != null && EventBus.getDefault().isRegistered(sInstance)) {
                EventBus.getDefault().unregister(sInstance);
            }
            sInstance = new CommonWebViewPopWindow(context, url, anchorOpenId, layoutId, activity);
        }
        return sInstance;
    }

    public CommonWebViewPopWindow initPopWindow(boolean focusable, int animationStyle, int width, int height) {
        setContentView(mView);
        setWidth(width);
        setHeight(height);
        setFocusable(focusable);
        setOutsideTouchable(true);
        // A transparent background drawable lets outside touches dismiss the popup on older
        // Android versions.
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(animationStyle);
        // EventBus throws when the same subscriber registers twice, and a reused popup runs
        // initPopWindow again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KsyunEventBus.EventBridgeMsg event) {
        // Only a popup that is showing closes; the same 901 event still reaches every other
        // subscriber.
        if (event.getMsgType() == 901 && isShowing()) {
            dismiss();
        }
    }
}
