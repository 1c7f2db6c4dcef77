/*
 * Describes a room-share event: the sharing user's OpenId, level, nickname, official flag, honor
 * URL, BusinessId and a Text field. VIP data sits in private fields, and getIsVip reduces
 * VipStatus to a boolean.
 */
package com.ksyun.android.ddlive.bean.message;

import java.util.List;

public class STShareRoomMsg {
	public int OpenId;
	public int Level;
	public String NickName;
	public String Text;
	public boolean IsOfficial;
	public String HonorUrl;
	public int BusinessId;

	private int VipStatus;	//本人是否为VIP会员,0-否，1-是
	/**
	 * Has a getter but no setter in this class.
	 */
	private List<Integer> VipAttrList;

	public int getBusinessId() {
		return BusinessId;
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

	public String getText() {
		return Text;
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

	public void setBusinessId(int BusinessId) {
		this.BusinessId = BusinessId;
	}

	public void setHonorUrl(String honorUrl) {
		this.HonorUrl = honorUrl;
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

	public void setText(String Text) {
		this.Text = Text;
	}

	public void setVipStatus(int VipStatus) {
		this.VipStatus = VipStatus;
	}

	/**
	 * Returns true only when VipStatus is exactly 1, so 0 and any other value mean not VIP.
	 */
	public boolean getIsVip() {
		return VipStatus==1;
	}
}
