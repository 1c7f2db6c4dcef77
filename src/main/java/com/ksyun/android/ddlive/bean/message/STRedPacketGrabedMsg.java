/*
 * Holds one message about a red packet being grabbed in a room, with profile fields for both the
 * sender and the grabbing user plus a Diamond count. Plain getters and setters read and write the
 * fields. The two VIP checks follow different rules: one reads the grabber's VipStatus flag and
 * the other reads the sender's attribute list.
 */
package com.ksyun.android.ddlive.bean.message;

import java.util.List;

public class STRedPacketGrabedMsg {

	public String SenderNickName;
	public int SenderOpenId;
	public int RoomId;
	public int OpenId;
	public String HonorUrl;
	public int Diamond;
	public int SenderLevel;
	public boolean SenderIsOfficial;
	public String NickName;
	public int Level;
	public boolean IsOfficial;
	public List<Integer> VipAttrList;
	/**
	 * Private, with a getter and a setter; 1 marks VIP, and getGraberIsVip treats any other value,
	 * including the default 0, as not VIP.
	 */
	private int VipStatus; // 本人是否为VIP会员,0-否，1-是
	public List<Integer> SenderVipAttrList;

	public int getDiamond() {
		return Diamond;
	}

	/**
	 * Returns true only when VipStatus equals 1: 1 gives true, while 0 or 2 give false.
	 */
	public boolean getGraberIsVip() {
		return VipStatus == 1;
	}

	public String getHonorUrl() {
		return HonorUrl;
	}

	public int getLevel() {
		return Level;
	}

	public String getNickName() {
		return NickName;
	}

	public int getOpenId() {
		return OpenId;
	}

	public int getRoomId() {
		return RoomId;
	}

	/**
	 * Unlike getGraberIsVip, this ignores any status flag and looks only at SenderVipAttrList:
	 * null or empty gives false, and a list with at least one entry, such as [3], gives true.
	 */
	public boolean getSenderIsVip() {
		return SenderVipAttrList != null && !SenderVipAttrList.isEmpty();
	}

	public int getSenderLevel() {
		return SenderLevel;
	}

	public String getSenderNickName() {
		return SenderNickName;
	}

	public int getSenderOpenId() {
		return SenderOpenId;
	}

	public List<Integer> getSenderVipAttrList() {
		return SenderVipAttrList;
	}

	public List<Integer> getVipAttrList() {
		return VipAttrList;
	}

	public int getVipStatus() {
		return VipStatus;
	}

	public boolean isOfficial() {
		return IsOfficial;
	}

	public boolean isSenderIsOfficial() {
		return SenderIsOfficial;
	}

	public void setDiamond(int Diamond) {
		this.Diamond = Diamond;
	}

	public void setHonorUrl(String HonorUrl) {
		this.HonorUrl = HonorUrl;
	}

	public void setLevel(int Level) {
		this.Level = Level;
	}

	public void setNickName(String NickName) {
		this.NickName = NickName;
	}

	public void setOfficial(boolean IsOfficial) {
		this.IsOfficial = IsOfficial;
	}

	public void setOpenId(int OpenId) {
		this.OpenId = OpenId;
	}

	public void setRoomId(int RoomId) {
		this.RoomId = RoomId;
	}

	public void setSenderIsOfficial(boolean SenderIsOfficial) {
		this.SenderIsOfficial = SenderIsOfficial;
	}

	public void setSenderLevel(int SenderLevel) {
		this.SenderLevel = SenderLevel;
	}

	public void setSenderNickName(String SenderNickName) {
		this.SenderNickName = SenderNickName;
	}

	public void setSenderOpenId(int SenderOpenId) {
		this.SenderOpenId = SenderOpenId;
	}

	public void setSenderVipAttrList(List<Integer> SenderVipAttrList) {
		this.SenderVipAttrList = SenderVipAttrList;
	}

	public void setVipAttrList(List<Integer> VipAttrList) {
		this.VipAttrList = VipAttrList;
	}

	public void setVipStatus(int VipStatus) {
		this.VipStatus = VipStatus;
	}
}
