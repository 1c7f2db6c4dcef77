/*
 * A settings bundle of debug, cache, secure and retry flags, a mode, a timeout, a base URL and a
 * user agent, filled once by the constructor and with no setters. It is built directly or through
 * the nested Builder, whose setters chain. Only five values have getters; enableCache, enableRetry
 * and mode are stored but cannot be read back here.
 */
package com.ksyun.android.ddlive.config;

public class ModuleConfiguration {

    /**
     * The Builder's mode field starts at 0, which equals MODE_NORMAL.
     */
    public static int MODE_NORMAL = 0;
    public static int MODE_ADVANCED = 1;

    /**
     * The constructor, the only one, assigns every field, so these initial values never survive. A
     * Builder-made config gets the Builder's false defaults for these three flags instead.
     */
    private boolean enableCache = true;
    private boolean secure = true;
    private boolean enableRetry = true;

    private boolean debug = false;

    private String baseUrl;

    private int timeout;

    private int mode = MODE_NORMAL;

    private String userAgent;

    public ModuleConfiguration(boolean debug, boolean enableCache, boolean secure, boolean enableRetry, int mode,
            int timeout, String baseUrl, String userAgent) {
        super();
        this.debug = debug;
        this.enableCache = enableCache;
        this.secure = secure;
        this.enableRetry = enableRetry;

        this.mode = mode;

        this.timeout = timeout;
        this.baseUrl = baseUrl;
        this.userAgent = userAgent;
    }

    public boolean isSecure() {
        return secure;
    }

    public boolean isDebug() {
        return debug;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Unset fields keep Java defaults, so build() with no setters yields false flags, mode 0,
     * timeout 0, and a null baseUrl and userAgent.
     */
    public static class Builder {

        private boolean enableCache;
        private boolean secure;
        private boolean enableRetry;

        private boolean debug = false;
        private String baseUrl;

        private int timeout;

        private int mode;

        private String userAgent;

        public Builder setMode(int m){
            mode = m;
            return this;
        }

        public Builder setBaseUrl(String url) {
            baseUrl = url;
            return this;
        }

        public Builder setEnableCache(boolean enable) {
            this.enableCache = enable;
            return this;
        }

        /**
         * Each call creates a new config from the current values, so later setter calls leave
         * configs already built unchanged.
         */
        public ModuleConfiguration build() {
            ModuleConfiguration moduleConfig =
                    new ModuleConfiguration(debug, enableCache, secure, enableRetry, mode, timeout, baseUrl,
                            userAgent);
            return moduleConfig;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder setSecure(boolean secure) {
            this.secure = secure;
            return this;
        }

        public Builder setEnableRetry(boolean enableRetry) {
            this.enableRetry = enableRetry;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

    }

}
