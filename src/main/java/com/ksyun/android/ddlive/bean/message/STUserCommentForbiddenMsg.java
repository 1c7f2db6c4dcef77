/*
 * Tells that a user has been barred from commenting. It gives who the user is (OpenId, level,
 * nickname, honor URL, official flag), the BusinessId and how long the bar lasts in
 * DurationSecond.
 */
package com.ksyun.android.ddlive.bean.message;

import java.util.List;

public class STUserCommentForbiddenMsg {
	private int OpenId;
	private int Level;
	private String NickName;
	public String HonorUrl;
	public boolean IsOfficial;
	private int DurationSecond;
	private int BusinessId;

	/**
	 * This class has no getter or setter for VipStatus, so it is read only through getIsVip;
	 * VipAttrList likewise has only a getter.
	 */
	private int VipStatus;
	private List<Integer> VipAttrList;

	public int getBusinessId() {
		return BusinessId;
	}

	/**
	 * Length of the bar in seconds as received, for example 600 for ten minutes; no conversion is
	 * done here.
	 */
	public int getDurationSecond() {
		return DurationSecond;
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

	public List<Integer> getVipAttrList() {
		return VipAttrList;
	}

	public boolean isOfficial() {
		return IsOfficial;
	}

	public void setBusinessId(int BusinessId) {
		this.BusinessId = BusinessId;
	}

	public void setDurationSecond(int DurationSecond) {
		this.DurationSecond = DurationSecond;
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

	/**
	 * True only for VipStatus 1; with the default 0 it returns false.
	 */
	public boolean getIsVip() {
		return VipStatus == 1;
	}
}
