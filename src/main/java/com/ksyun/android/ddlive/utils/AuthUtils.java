package com.ksyun.android.ddlive.utils;

import android.util.Base64;

import com.ksyun.android.ddlive.module.KsyunModuleClient;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthUtils {
    private static final String HMAC_SHA1 = "HmacSHA1";

    public static byte[] HmacSHA1Encrypt(String key, String text) throws Exception {
        Mac mac = Mac.getInstance(HMAC_SHA1);
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), HMAC_SHA1));
        return mac.doFinal(text.getBytes("UTF-8"));
    }

    public static String base64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * 混服用户：直播模块嵌入第三方应用、使用第三方账号体系时
     */
    public static boolean isMixServer() {
        return KsyunModuleClient.isEmbeded();
    }
}
