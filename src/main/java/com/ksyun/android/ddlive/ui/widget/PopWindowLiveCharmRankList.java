/*
 * Shows a single shared popup holding a bridge web view that loads a charm ranking URL for one
 * user. getSingletonCharPopWind creates the instance on first use. The constructor registers it on
 * EventBus and, when a host Activity is known, for that Activity's destruction. Bridge message 401
 * opens a user's profile. dismiss undoes both registrations and clears the shared instance, so the
 * next call builds a fresh popup.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.jsbridge.BridgeWebView;
import com.ksyun.android.ddlive.bean.bridge.JSCharmClickModel;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.ksyun.android.ddlive.utils.BridgeWebViewUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PopWindowLiveCharmRankList extends PopupWindow{
    private View mPopwindow;
    private Context mContext;
    private BridgeWebView mWebView;
    private static String mUrl="";
    private static PopWindowLiveCharmRankList singletonCharPopWind = null;
    private Activity activity;
    private Application mApplication;
    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks;

    private int openId;

    /**
     * Returns the existing popup while one is alive and ignores the new url, openId and activity;
     * only after dismiss clears the field are the arguments used again.
     */
    public static PopWindowLiveCharmRankList getSingletonCharPopWind(Context context,String cm_url,int openId,Activity activity){
        if (singletonCharPopWind == null){
            singletonCharPopWind = new PopWindowLiveCharmRankList(context,cm_url,openId,activity);
        }
        return singletonCharPopWind;
    }


    private PopWindowLiveCharmRankList(Context context,String cm_url,int openId,Activity activity){
        super(context);
        EventBus.getDefault().register(this);
        this.activity = activity;
        // The host is the given activity, or else the context when it is an Activity. When neither
        // is available, no lifecycle callback is registered.
        final Activity host = activity != null ? activity : (context instanceof Activity ? (Activity) context : null);
        if (host != null) {
            mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity a, Bundle b) {}
                @Override public void onActivityStarted(Activity a) {}
                @Override public void onActivityResumed(Activity a) {}
                @Override public void onActivityPaused(Activity a) {}
                @Override public void onActivityStopped(Activity a) {}
                @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
                // Dismisses when the host Activity is destroyed, which also unregisters this
                // callback.
                @Override public void onActivityDestroyed(Activity a) {
                    if (a == host) {
                        dismiss();
                    }
                }
            };
            mApplication = host.getApplication();
            mApplication.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
        }
        mContext = context;
        mUrl = cm_url;
        // With a null context the constructor stops here, leaving no content view while the
        // EventBus registration above stays in place.
        if (context == null){
            return;
        }
        this.openId = openId;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopwindow = inflater.inflate(ModuleLayoutSwitcher.getLiveCharmByType(), null);
        setContentView(mPopwindow);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        // 设置外部可点击
        this.setBackgroundDrawable(new ColorDrawable(0));
    }
    private void initView(){
        mWebView = (BridgeWebView) mPopwindow.findViewById(R.id.popwindow_charm_list_wb);
        // mUrl is static and was set just before, in the constructor, so it holds the latest url
        // passed in.
        BridgeWebViewUtil.getInstance().setUpWebView(mContext,mWebView,mUrl,openId);
    }

    //线程回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KsyunEventBus.EventBridgeMsg eventMsg) {
        onBridgeMsgArrival(eventMsg);
    }

    private void onBridgeMsgArrival(KsyunEventBus.EventBridgeMsg eventMsg) {
        // Only type 401 is handled, and only when isDebug is false: its parameters are parsed as
        // JSCharmClickModel JSON, the profile for its open id is opened, and the popup closes.
        switch (eventMsg.getMsgType()) {
            case 401:
                //打开用户主页
                if (!GlobalConfig.isDebug()) {
                    Gson g = new Gson();
                    JSCharmClickModel model = g.fromJson(eventMsg.getMsgParams(),JSCharmClickModel.class);
                    Router2.getInstance(activity).getRouter().openUserInfo(model.getOpenId(),"");
                    singletonCharPopWind.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        // The null check unregisters the lifecycle callback only once, even if dismiss runs again.
        if (mLifecycleCallbacks != null) {
            mApplication.unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
            mLifecycleCallbacks = null;
        }
        EventBus.getDefault().unregister(this);
        singletonCharPopWind = null;
        super.dismiss();
    }
}
