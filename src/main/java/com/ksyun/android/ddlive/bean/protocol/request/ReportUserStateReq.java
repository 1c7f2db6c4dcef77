/*
 * Builds a report of the client's live-room state: user state, room, push-stream status, network
 * type and description, the live event being reported, the push URL and a client timestamp. The
 * constructor fills all of these. The play-event and IM-status lists are set only through their
 * setters and stay null otherwise. Several fields are public and also have getters and setters, so
 * both paths read and write the same values.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

import java.util.List;

public class ReportUserStateReq {
	/**
	 * The initial 1 is overwritten by the constructor, which is the only one declared, so the
	 * value passed in is what the request carries.
	 */
	public int UserState = 1; // 用户状态，1-在线
	public int RoomId;
	public int PushStreamStat; // 推流状态
	public int NetworkType; // 可取值：1（WIFI），2（3G），3 (4G)，4
							// （5G），5（其它网络）
	public String NetworkStandard; // 网络描述，如上行速率（存储space分隔）。
	public int LiveEventType; // 1:点击进入直播间，2:点击退出直播间，3:点击推流，4:点击结束推流，5:后台推流，6:开始直播上传RoomServer，
								// 7:结束直播上传RoomServer
	public String PushStreamUrl; // 推流地址
	/**
	 * Filled from the constructor argument; no unit or conversion is applied here.
	 */
	private long ClientTimestamp;
	private List<STPlayEventInfo> PlayEventList; // 拉流事件列表，可无效
	private List<STClientIMStatus> ClientIMStatusList; // 客户端IM状态列表，可无效

	/**
	 * Each argument is stored in the field of the same name; the two lists are not touched and
	 * remain null.
	 */
	public ReportUserStateReq(int UserState, int RoomId, int PushStreamStat,
			int NetworkType, String NetworkStandard, int LiveEventType,
			String PushStreamUrl, long ClientTimestamp) {
		super();
		this.UserState = UserState;
		this.RoomId = RoomId;
		this.PushStreamStat = PushStreamStat;
		this.NetworkType = NetworkType;
		this.NetworkStandard = NetworkStandard;
		this.LiveEventType = LiveEventType;
		this.PushStreamUrl = PushStreamUrl;
		this.ClientTimestamp = ClientTimestamp;
	}

	public List<STClientIMStatus> getClientIMStatusList() {
		return ClientIMStatusList;
	}

	public long getClientTimestamp() {
		return ClientTimestamp;
	}

	public int getLiveEventType() {
		return LiveEventType;
	}

	public String getNetworkStandard() {
		return NetworkStandard;
	}

	public int getNetworkType() {
		return NetworkType;
	}

	public List<STPlayEventInfo> getPlayEventList() {
		return PlayEventList;
	}

	public int getPushStreamStat() {
		return PushStreamStat;
	}

	public String getPushStreamUrl() {
		return PushStreamUrl;
	}

	public int getRoomId() {
		return RoomId;
	}

	public int getUserState() {
		return UserState;
	}

	public void setClientIMStatusList(
			List<STClientIMStatus> ClientIMStatusList) {
		this.ClientIMStatusList = ClientIMStatusList;
	}

	/**
	 * The parameter name differs in case from the field, but it writes the same ClientTimestamp.
	 */
	public void setClientTimestamp(long ClientTimeStamp) {
		this.ClientTimestamp = ClientTimeStamp;
	}

	public void setLiveEventType(int LiveEventType) {
		this.LiveEventType = LiveEventType;
	}

	public void setNetworkStandard(String NetworkStandard) {
		this.NetworkStandard = NetworkStandard;
	}

	public void setNetworkType(int NetworkType) {
		this.NetworkType = NetworkType;
	}

	/**
	 * Stores the caller's list reference as given, so later changes to that list show up in this
	 * request.
	 */
	public void setPlayEventList(List<STPlayEventInfo> PlayEventList) {
		this.PlayEventList = PlayEventList;
	}

	public void setPushStreamStat(int PushStreamStat) {
		this.PushStreamStat = PushStreamStat;
	}

	public void setPushStreamUrl(String PushStreamUrl) {
		this.PushStreamUrl = PushStreamUrl;
	}

	public void setRoomId(int RoomId) {
		this.RoomId = RoomId;
	}

	public void setUserState(int UserState) {
		this.UserState = UserState;
	}
}
