/*
 * Plain record of one IM connection status: received message count, vendor number and a status
 * code.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class STClientIMStatus {
	public int RecvMsgCount; // 接收消息数
	public int Vender; // 厂商，如需改变，需要服务端额外配置
	public int StatusCode; // 状态码，1表示断开，2表示重连，3表示重连成功
}
