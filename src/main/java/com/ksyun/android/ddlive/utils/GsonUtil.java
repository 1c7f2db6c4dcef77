package com.ksyun.android.ddlive.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.List;

/**
 * Gson 序列化 / 反序列化工具
 */
public class GsonUtil {
    private static final Gson sGson = new Gson();

    public static <T> T json2Bean(String json, Class<T> clazz) {
        return sGson.fromJson(json, clazz);
    }

    public static <T> T json2Bean(JsonElement json, Class<T> clazz) {
        return sGson.fromJson(json, clazz);
    }

    public static String bean2Json(Object bean) {
        return sGson.toJson(bean);
    }

    public static String list2Json(List<?> list) {
        return sGson.toJson(list);
    }
}
