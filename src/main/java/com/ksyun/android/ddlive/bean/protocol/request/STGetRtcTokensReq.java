/*
 * Request for RTC tokens that carries only the Vender number, set once at construction with no
 * getter or setter.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class STGetRtcTokensReq {
	private int Vender;

	/**
	 * constructor
	 * 
	 * @param Vender
	 *            sdk广商区分
	 */
	public STGetRtcTokensReq(int Vender) {
		this.Vender = Vender;
	}
}
