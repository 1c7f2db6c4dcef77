/*
 * Empty response type for sending a mail; it declares no fields.
 */
package com.ksyun.android.ddlive.bean.message;

public class STSendMailRsp {
}
