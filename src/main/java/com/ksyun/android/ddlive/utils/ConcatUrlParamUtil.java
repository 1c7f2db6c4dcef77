/*
 * Builds web-page URLs by appending session and client query parameters taken from
 * UserInfoManager, Utils and the UI module config: business id, user ids, the cookie as UserKey,
 * SDK and app versions, and page type. Both concatUrl overloads follow one flow. Each reads and
 * clamps the page type and copies the input URL. If the URL already has query text (found through
 * getParamsStr and parsed by getParams), it appends only the keys missing from it; otherwise it
 * appends the full set. concatUrlForCharDay instead unwraps a target URL carried in a Uri's "url"
 * parameter. Parsing only splits on "?", "&" and "=", with no decoding.
 */
package com.ksyun.android.ddlive.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;

import java.util.HashMap;
import java.util.Map;

/**
 * 拼接链接参数
 */
public class ConcatUrlParamUtil {

    /**
     * These names are matched exactly and case-sensitively against keys parsed by getParams, so
     * "businessid" in a URL does not stop BusinessId from being appended.
     */
    private static final String BusinessId = "BusinessId";
    private static final String UserOpenId = "UserOpenId";
    private static final String OpenId = "OpenId";
    private static final String ClientSysType = "ClientSysType";
    private static final String UserKey = "UserKey";
    private static final String Version = "Version";
    private static final String AppVersion = "AppVersion";//apk版本号
    private static final String PageType = "PageType";//页面显示样式
    public static final String TAG = "ConcatUrlParamUtil";
    public static final String ANCHORTYPE = "anchortype";
    public static final String EXTENDTYPE = "Type";

    /**
     * 拼接链接-所有
     */
    public static String concatUrl(Context context, String url) {

        StringBuilder sb = new StringBuilder();

        // A negative configured value is clamped, so -1 becomes 0 and PageType is never negative.
        int h5PageType = KsyunUIModule.getInstance().getUIModuleConfig().getCommonProperty().getH5PageType();
        if (h5PageType < 0) {
            h5PageType = 0;
        }
        KsyLog.d("ConcatUrlParamUtil->input", url + " " + h5PageType);

        sb.append(url);

        //带有参数的URL
        if(!TextUtils.isEmpty(getParamsStr(url))) {
            // getParams stores no entry for a key with an empty value, so a URL containing
            // "OpenId=" gets a second OpenId pair appended after it.
            Map<String, String> paramsMap = getParams(url);

            //拼接BusinessId
            if (TextUtils.isEmpty(paramsMap.get(BusinessId))) {
                sb.append("&").append(BusinessId).append("=").append(UserInfoManager.getBusinessId());
            }
            //拼接UserOpenId
            if (TextUtils.isEmpty(paramsMap.get(UserOpenId))) {
                sb.append("&").append(UserOpenId).append("=").append(UserInfoManager.getUserInfo().getUserId());
            }
            //拼接OpenId
            if (TextUtils.isEmpty(paramsMap.get(OpenId))) {
                sb.append("&").append(OpenId).append("=").append(UserInfoManager.getUserInfo().getUserId());
            }
            //拼接ClientSysType
            if (TextUtils.isEmpty(paramsMap.get(ClientSysType))) {
                // The client type is the fixed value 2, unlike the other values, which are looked
                // up per call.
                sb.append("&").append(ClientSysType).append("=" + "2");
            }
            //拼接UserKey
            if (TextUtils.isEmpty(paramsMap.get(UserKey))) {
                // Only the cookie is passed through Uri.encode, so an "&" or "=" inside it cannot
                // break the query; every other value is appended raw.
                sb.append("&").append(UserKey).append("=").append(Uri.encode(UserInfoManager.getCookie()));
            }
            if (TextUtils.isEmpty(paramsMap.get(Version))) {
                sb.append("&").append(Version).append("=").append(Utils.getSdkVersion(context));
            }
            if (TextUtils.isEmpty(paramsMap.get(AppVersion))) {
                sb.append("&").append(AppVersion).append("=").append(Utils.getVersion(context));
            }
            //拼接PageType
            if (TextUtils.isEmpty(paramsMap.get(PageType))) {
                sb.append("&").append(PageType).append("=").append(h5PageType);
            }

        } else {
            sb.append(url.contains("?") ? "&" : "?").append(UserOpenId).append("=").append(UserInfoManager.getUserInfo().getUserId());
            sb.append("&").append(OpenId).append("=").append(UserInfoManager.getUserInfo().getUserId());
            sb.append("&").append(ClientSysType).append("=" + "2");
            sb.append("&").append(UserKey).append("=").append(Uri.encode(UserInfoManager.getCookie()));
            sb.append("&").append(BusinessId).append("=").append(UserInfoManager.getBusinessId());
            sb.append("&").append(Version).append("=").append(Utils.getSdkVersion(context));
            sb.append("&").append(AppVersion).append("=").append(Utils.getVersion(context));
            sb.append("&").append(PageType).append("=").append(h5PageType);
        }

        LogUtil.i("ConcatUrlParamUtil->output", sb.toString());
        return sb.toString();
    }

    /**
     * 拼接链接-openId不一定是自己的Id
     */
    public static String concatUrl(Context context, String url, int openId) {

        StringBuilder sb = new StringBuilder();

        int h5PageType = KsyunUIModule.getInstance().getUIModuleConfig().getCommonProperty().getH5PageType();
        if (h5PageType < 0) {
            h5PageType = 0;
        }
        LogUtil.i("ConcatUrlParamUtil->input", url + " " + h5PageType);

        sb.append(url);

        // The flow matches the first overload except for OpenId. OpenId carries the openId
        // argument, while UserOpenId still carries the logged-in user's id.
        if(!TextUtils.isEmpty(getParamsStr(url))) {
            Map<String, String> paramsMap = getParams(url);

            //拼接BusinessId
            if (TextUtils.isEmpty(paramsMap.get(BusinessId))) {
                sb.append("&").append(BusinessId).append("=").append(UserInfoManager.getBusinessId());
            }
            //拼接UserOpenId
            if (TextUtils.isEmpty(paramsMap.get(UserOpenId))) {
                sb.append("&").append(UserOpenId).append("=").append(UserInfoManager.getUserInfo().getUserId());
            }
            //拼接OpenId
            if (TextUtils.isEmpty(paramsMap.get(OpenId))) {
                sb.append("&").append(OpenId).append("=").append(openId);
            }
            //拼接ClientSysType
            if (TextUtils.isEmpty(paramsMap.get(ClientSysType))) {
                sb.append("&").append(ClientSysType).append("=" + "2");
            }
            //拼接UserKey
            if (TextUtils.isEmpty(paramsMap.get(UserKey))) {
                sb.append("&").append(UserKey).append("=").append(Uri.encode(UserInfoManager.getCookie()));
            }
            if (TextUtils.isEmpty(paramsMap.get(Version))) {
                sb.append("&").append(Version).append("=").append(Utils.getSdkVersion(context));
            }
            if (TextUtils.isEmpty(paramsMap.get(AppVersion))) {
                sb.append("&").append(AppVersion).append("=").append(Utils.getVersion(context));
            }
            //拼接PageType
            if (TextUtils.isEmpty(paramsMap.get(PageType))) {
                sb.append("&").append(PageType).append("=").append(h5PageType);
            }
        } else {
            sb.append(url.contains("?") ? "&" : "?").append(UserOpenId).append("=").append(UserInfoManager.getUserInfo().getUserId());
            sb.append("&").append(OpenId).append("=").append(openId);
            sb.append("&").append(ClientSysType).append("=" + "2");
            sb.append("&").append(UserKey).append("=").append(Uri.encode(UserInfoManager.getCookie()));
            sb.append("&").append(BusinessId).append("=").append(UserInfoManager.getBusinessId());
            // The Version value is appended after the log call, so the result is the same as in
            // the first overload.
            sb.append("&").append(Version).append("=");
            KsyLog.d("versionName", "4 Version = " + Utils.getSdkVersion(context));
            sb.append(Utils.getSdkVersion(context));
            sb.append("&").append(AppVersion).append("=").append(Utils.getVersion(context));
            sb.append("&").append(PageType).append("=").append(h5PageType);
        }

        LogUtil.i("ConcatUrlParamUtil->output", sb.toString());
        return sb.toString();
    }

    /**
     * 指定特殊链接  走直播暗号画时间链接
     */
    public static String concatUrlForCharDay(Uri data) {

        int h5PageType = KsyunUIModule.getInstance().getUIModuleConfig().getCommonProperty().getH5PageType();
        if (h5PageType < 0) {
            h5PageType = 0;
        }
        LogUtil.i("ConcatUrlParamUtil->input", data + " " + h5PageType);

        // getQueryParameter returns the decoded value, or null if the parameter is absent.
        String url = data.getQueryParameter("url");
        String anchortype = data.getQueryParameter(ANCHORTYPE);
        String extendtype = data.getQueryParameter(EXTENDTYPE);

        // With no "url" parameter the result starts empty and then begins with "?BusinessId=…".
        StringBuilder sb = new StringBuilder(url == null ? "" : url);

        // No existing parameters are checked here. An absent anchortype or Type is appended as the
        // text "null", because StringBuilder.append renders a null String that way.
        sb.append(url != null && url.contains("?") ? "&" : "?").append(BusinessId).append("=").append(UserInfoManager.getBusinessId());
        sb.append("&").append(ANCHORTYPE).append("=").append(anchortype);
        sb.append("&").append(EXTENDTYPE).append("=").append(extendtype);

        sb.append("&").append(PageType).append("=").append(h5PageType);

        LogUtil.i("ConcatUrlParamUtil->output", sb.toString());
        return sb.toString();
    }

    /**
     * 解析URL参数
     */
    public static Map<String, String> getParams(String url) {

        Map<String, String> paramsMap = new HashMap<>();

        String paramsStr = getParamsStr(url);
        // A query of one character, such as "a", is skipped, and an empty map is returned.
        if (paramsStr.length() > 1) {
            if (paramsStr.contains("&")) {
                // Keys that repeat keep the last value, since put overwrites. Values keep any
                // "#fragment" text and are not URL-decoded.
                String[] fields = paramsStr.split("[&]");
                for (String field : fields) {
                    // Only the first two pieces are kept, so "k=a=b" stores k→"a". A field without
                    // "=" is dropped.
                    String[] split = field.split("[=]");
                    if (split.length > 1) {
                        paramsMap.put(split[0], split[1]);
                    }

                }
            } else {
                String[] split = paramsStr.split("[=]");
                if (split.length > 1) {
                    paramsMap.put(split[0], split[1]);
                }
            }
        }

        return paramsMap;
    }

    /**
     * 获取问号后的字符串
     */
    public static String getParamsStr(String url) {

        String endStr = "";

        // Only the text between the first and second "?" is returned: "h?a=1?b=2" yields "a=1",
        // and any URL without a non-empty part after "?" yields "".
        if (url.contains("?")) {
            String[] fields = url.trim().split("[?]");
            int length = fields.length;

            if (length > 1) {
                if (fields[1] != null) {
                    endStr = fields[1];
                }
            }
        }

        return endStr;
    }

    /**
     * 获取问号前的字符串
     */
    public static String getStartAdress(String url) {
        String startStr = "";

        if (url.contains("?")) {
            String[] fields = url.trim().split("[?]");
            int length = fields.length;

            if (length > 1) {
                if (fields[0] != null) {
                    startStr = fields[0];
                }
            }
        }
        return startStr;
    }


}
