/*
 * A mutable holder for one VIP goods entry: an id, a name, an advertise text, a diamond price, an
 * original diamond price and a duration. The getters and setters copy values in and out with no
 * checks, so nothing ties Diamonds to OriginDiamonds or gives Duration a unit.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import com.ksyun.android.ddlive.base.BaseModel;

public class VipGoodsInfo extends BaseModel {

	private String Advertise;

	private int Diamonds;

	private int Duration;

	private int OriginDiamonds;

	private long VipGoodsId;

	private String VipGoodsName;

	public String getAdvertise() {
		return Advertise;
	}

	public int getDiamonds() {
		return Diamonds;
	}

	public int getDuration() {
		return Duration;
	}

	public int getOriginDiamonds() {
		return OriginDiamonds;
	}

	public long getVipGoodsId() {
		return VipGoodsId;
	}

	public String getVipGoodsName() {
		return VipGoodsName;
	}

	public void setAdvertise(String advertise) {
		Advertise = advertise;
	}

	public void setDiamonds(int diamonds) {
		Diamonds = diamonds;
	}

	public void setDuration(int duration) {
		Duration = duration;
	}

	public void setOriginDiamonds(int originDiamonds) {
		OriginDiamonds = originDiamonds;
	}

	public void setVipGoodsId(long vipGoodsId) {
		VipGoodsId = vipGoodsId;
	}

	public void setVipGoodsName(String vipGoodsName) {
		VipGoodsName = vipGoodsName;
	}

	@Override
	public String toString() {
		// The label printed is VipGoodsList, not the class name, so log searches need that text.
		// Fields print in a different order from their declarations, and the string fields are
		// quoted.
		return "VipGoodsList{" +
				"VipGoodsId=" + VipGoodsId +
				", VipGoodsName='" + VipGoodsName + '\'' +
				", Diamonds=" + Diamonds +
				", Duration=" + Duration +
				", Advertise='" + Advertise + '\'' +
				", OriginDiamonds=" + OriginDiamonds +
				'}';
	}
}
