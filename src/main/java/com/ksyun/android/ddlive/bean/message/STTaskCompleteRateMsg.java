/*
 * Reports task progress as two counts, CompleteTask and TotalTask, on top of BaseModel. Any ratio
 * is left to the caller: 3 and 4 would give 75%, and a TotalTask of 0 must be checked before
 * dividing.
 */
package com.ksyun.android.ddlive.bean.message;

import com.ksyun.android.ddlive.base.BaseModel;

public class STTaskCompleteRateMsg extends BaseModel {
	private int CompleteTask;
	private int TotalTask;
		
	public int getCompleteTask() {
		return CompleteTask;
	}
	public int getTotalTask() {
		return TotalTask;
	}
	public void setCompleteTask(int CompleteTask) {
		this.CompleteTask = CompleteTask;
	}
	public void setTotalTask(int TotalTask) {
		this.TotalTask = TotalTask;
	}
	

}
