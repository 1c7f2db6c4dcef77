/*
 * Holds an immutable set of module switches: embedded mode, login/register, push, the settings
 * button and a main-page layout type. Instances are built through the nested Builder, whose
 * setters return the builder for chaining. build copies the builder's current values into a new
 * instance, so later builder changes do not affect configurations already built.
 */
package com.ksyun.android.ddlive.module;

/**
 * 直播模块的运行方式：单独运行或接入第三方应用，以及登录注册、推送、设置按钮和首页样式的开关
 */
public class KsyunModuleConfiguration {

    public static final int UI_CUSTOM_MAINPAGE_TYPE_DEFAULT = 0;

    private final boolean embeded;
    private final boolean enableLoginRegister;
    private final boolean enablePush;
    private final boolean uiShowSetting;
    private final int uiCustomMainPageType;

    /**
     * Copies all five builder values once; the final fields cannot change afterwards.
     */
    private KsyunModuleConfiguration(Builder builder) {
        embeded = builder.mEmbeded;
        enableLoginRegister = builder.mEnableLoginRegister;
        enablePush = builder.mEnablePush;
        uiShowSetting = builder.mUiShowSetting;
        uiCustomMainPageType = builder.mUiCustomMainPageType;
    }

    public boolean isEmbeded() {
        return embeded;
    }

    /**
     * Each boolean defaults to false, and the main-page type defaults to
     * UI_CUSTOM_MAINPAGE_TYPE_DEFAULT (0), when its setter is not called.
     */
    public static class Builder {
        private boolean mEmbeded;
        private boolean mEnableLoginRegister;
        private boolean mEnablePush;
        private boolean mUiShowSetting;
        private int mUiCustomMainPageType = UI_CUSTOM_MAINPAGE_TYPE_DEFAULT;

        public Builder setEmbeded(boolean embeded) {
            mEmbeded = embeded;
            return this;
        }

        public Builder setIsEnableLoginRegister(boolean enable) {
            mEnableLoginRegister = enable;
            return this;
        }

        public Builder setIsEnablePush(boolean enable) {
            mEnablePush = enable;
            return this;
        }

        public Builder setIsUiShowSetting(boolean show) {
            mUiShowSetting = show;
            return this;
        }

        public Builder setUiCustomMainPageType(int type) {
            mUiCustomMainPageType = type;
            return this;
        }

        public KsyunModuleConfiguration build() {
            return new KsyunModuleConfiguration(this);
        }
    }
}
