/*
 * Request for the free count of one gift, identified by the GiftId given to the constructor and
 * changeable through setGiftId.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

import com.ksyun.android.ddlive.base.BaseModel;

public class STQueryFreeGiftNumReq extends BaseModel {
	
	private int GiftId;

	public STQueryFreeGiftNumReq(int giftId) {
		GiftId = giftId;
	}
	public int getGiftId() {
		return GiftId;
	}

	public void setGiftId(int giftId) {
		this.GiftId = giftId;
	}
}
