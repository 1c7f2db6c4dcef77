package com.ksyun.android.ddlive.bean.protocol.request;

import com.ksyun.android.ddlive.base.BaseModel;

public class STQueryTaskListReq extends BaseModel {
	
	private int UserType;

	/**
	 * constructor 获取任务列表
	 *
	 * @param UserType 用户类型 1 主播 2 普通用户
	 */
	public STQueryTaskListReq(int UserType) {
		this.UserType = UserType;
	}
}
