/*
 * Declares no fields; an instance holds no data.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class STDelMyVodRsp {
}
