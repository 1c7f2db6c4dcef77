/*
 * A mutable holder for one task: an id, a mode, a status, a list of STAwardListInfo entries and a
 * list of STSonTaskListInfo entries. The setters store the given lists, not copies, and the
 * getters return those same lists, so changes made through a returned list show in this object;
 * either list is null until it is set.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import com.ksyun.android.ddlive.base.BaseModel;

import java.util.List;

public class STTaskListInfo extends BaseModel {


	private List<STAwardListInfo> AwardList;

	private List<STSonTaskListInfo> SonTaskList;

	private int TaskId;

	private int TaskMode;

	private int TaskStatus;


	public List<STAwardListInfo> getAwardList() {
		return AwardList;
	}

	public List<STSonTaskListInfo> getSonTaskList() {
		return SonTaskList;
	}

	public int getTaskId() {
		return TaskId;
	}

	public int getTaskMode() {
		return TaskMode;
	}

	public int getTaskStatus() {
		return TaskStatus;
	}

	public void setAwardList(List<STAwardListInfo> awardList) {
		AwardList = awardList;
	}

	public void setSonTaskList(List<STSonTaskListInfo> sonTaskList) {
		SonTaskList = sonTaskList;
	}

	public void setTaskId(int taskId) {
		TaskId = taskId;
	}

	public void setTaskMode(int taskMode) {
		TaskMode = taskMode;
	}

	public void setTaskStatus(int taskStatus) {
		TaskStatus = taskStatus;
	}
}
