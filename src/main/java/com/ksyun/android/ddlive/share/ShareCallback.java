/*
 * Receives share outcomes (cancel, success, or failure with a message) for a platform type code.
 */
package com.ksyun.android.ddlive.share;

public interface ShareCallback {
	public void onCancel(int typeId);
	public void onSuccess(int typeId);
	public void onShareFail(int typeId,String toastMsg);
}
