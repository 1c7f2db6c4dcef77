/*
 * Builds the fixed choices for the configuration screen. Each call returns a new LinkedHashMap, so
 * insertion order decides both the order shown in the selector dialog and the index of each
 * display name. Environment names map to the ints 0 to 4, customer labels to their numeric IDs,
 * and template names to JSON file names. init only writes a log line.
 */
package com.ksyun.android.ddlive.base.config;

import android.content.Context;

import com.ksyun.android.ddlive.log.LogUtil;

import java.util.LinkedHashMap;

public class AppConfigUtils {

    /**
     * 环境类型对应的env值
     *
     * @return env集合
     */
    public static LinkedHashMap<String, Integer> getEnvTypes() {
        // A new map is built on every call, so a caller that changes it affects nothing else.
        LinkedHashMap<String, Integer> envMap = new LinkedHashMap<>();
        envMap.put("线上环境(release)", 0);
        envMap.put("测试环境(test)", 1);
        envMap.put("开发环境(dev)", 2);
        envMap.put("线上预览(pre)", 3);
        envMap.put("沙盒测试(sandbox)", 4);
        return envMap;

    }

    public static void init(Context context) {
        LogUtil.d("CONFIG", "AppConfigUtils->init:线上环境不能切换环境");
    }

    public static LinkedHashMap<String, Integer> getBidTypes() {
        LinkedHashMap<String, Integer> bidMap = new LinkedHashMap<>();
        // 客户ID
        bidMap.put("示例客户01(1002)", 1002);
        bidMap.put("示例客户02(1008)", 1008);
        bidMap.put("示例客户03(1010)",1010);
        bidMap.put("示例客户04(1011)",1011);
        bidMap.put("示例客户05(1015)",1015);
        bidMap.put("示例客户06(1016)",1016);
        bidMap.put("示例客户07(1017)",1017);
        bidMap.put("示例客户08(1018)",1018);
        bidMap.put("示例客户09(1019)",1019);
        bidMap.put("示例客户10(1021)",1021);
        bidMap.put("示例客户11(1022)",1022);
        bidMap.put("示例客户12(1023)",1023);
        bidMap.put("示例客户13(1024)",1024);
        bidMap.put("示例客户14(1026)",1026);
        // Listed last because of insertion order, even though its ID of 1003 is lower than most of
        // the IDs above.
        bidMap.put("SDKDemo(1003)",1003);
        return bidMap;
    }

    public static LinkedHashMap<String, String> getTemplateTypes() {
        LinkedHashMap<String, String> templateMap = new LinkedHashMap<>();
        // The map values are file names, and the chosen one is what gets stored under UI_TEMPLATE.
        templateMap.put("模板0", "KSYUIModule_0.json");
        templateMap.put("模板1", "KSYUIModule_1.json");
        return templateMap;
    }
}
