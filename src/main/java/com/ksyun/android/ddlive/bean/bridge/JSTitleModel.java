/*
 * Holds one Title string behind a getter; no method here assigns it.
 */
package com.ksyun.android.ddlive.bean.bridge;

public class JSTitleModel {
    private String Title;

    public String getTitle() {
        return Title;
    }
}
