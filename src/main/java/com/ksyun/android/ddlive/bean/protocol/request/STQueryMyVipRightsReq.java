/*
 * Empty request body for querying the user's own VIP rights; it adds nothing to BaseModel.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

import com.ksyun.android.ddlive.base.BaseModel;

public class STQueryMyVipRightsReq extends BaseModel {
}
