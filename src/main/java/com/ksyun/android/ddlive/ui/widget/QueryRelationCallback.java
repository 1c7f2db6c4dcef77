/*
 * Callback pair reporting whether a follow-relation query succeeded or failed.
 */
package com.ksyun.android.ddlive.ui.widget;

/**
 * 查询关注关系的结果回调
 */
public interface QueryRelationCallback {
    void onSuccess();

    void onFailure();
}
