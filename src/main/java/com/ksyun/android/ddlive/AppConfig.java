/*
 * Keeps process-wide app settings in one lazily created instance: context, channel, mode, version
 * code and build time. The setters and init are meant to run at startup, after which the getters
 * return those values. Until then the context and channel are null and the numbers are zero.
 */
package com.ksyun.android.ddlive;

import android.content.Context;

/**
 * App初始化的公用类
 */
public class AppConfig {

    private volatile static AppConfig instance = null;
    private Context context;
    private String channel;

    private int mode = 0;

    private int versionCode;
    private long buildTime;

    private AppConfig() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked null check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setBuildTime(long buildTime) {
        this.buildTime = buildTime;
    }

    public void init(Context context) {
        // Only the application context is kept, so a passed Activity is not held for the life of
        // the singleton; the tracker below still receives the original context.
        this.context = context.getApplicationContext();

        // 初始化SDK
        SdkTracker.getInstance().init(context);
    }

    public void initWithMode(Context context, int mode) {
        // Mode is stored before init runs, so getMode already returns the new value while init is
        // running.
        this.mode = mode;
        init(context);
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Context getContext() {
        return context;
    }

    public int getMode() {
        return mode;
    }

    public String getChannel() {
        return channel;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public long getBuildTime() {
        return buildTime;
    }

}
