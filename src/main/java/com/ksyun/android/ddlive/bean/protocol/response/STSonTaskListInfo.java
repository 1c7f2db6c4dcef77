/*
 * A mutable holder for one entry of STTaskListInfo's SonTaskList, with a status, an image string,
 * a name, a rate, a unit and a value, each read and written through a plain getter and setter.
 * Nothing here checks the fields or ties them together, so what a status code means, or how rate
 * relates to value, is up to the code that fills and reads them.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import com.ksyun.android.ddlive.base.BaseModel;

public class STSonTaskListInfo extends BaseModel {

	private int SonTaskStatus;
	private String TaskImage;
	private String TaskName;
	private int TaskRate;
	private String TaskUnit;
	private int TaskValue;

	public int getSonTaskStatus() {
		return SonTaskStatus;
	}

	public String getTaskImage() {
		return TaskImage;
	}

	public String getTaskName() {
		return TaskName;
	}

	public int getTaskRate() {
		return TaskRate;
	}

	public String getTaskUnit() {
		return TaskUnit;
	}

	public int getTaskValue() {
		return TaskValue;
	}

	public void setSonTaskStatus(int sonTaskStatus) {
		SonTaskStatus = sonTaskStatus;
	}

	public void setTaskImage(String taskImage) {
		TaskImage = taskImage;
	}

	public void setTaskName(String taskName) {
		TaskName = taskName;
	}

	public void setTaskRate(int taskRate) {
		TaskRate = taskRate;
	}

	public void setTaskUnit(String taskUnit) {
		TaskUnit = taskUnit;
	}

	public void setTaskValue(int taskValue) {
		TaskValue = taskValue;
	}
}
