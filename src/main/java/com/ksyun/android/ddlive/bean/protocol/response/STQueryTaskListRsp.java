/*
 * Reply for a task list: the tasks as STTaskListInfo entries plus two counts, CompleteTask and
 * TotalTask. The counts are separate fields and are not computed from the list, so if they are set
 * separately they can differ from its size.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import com.ksyun.android.ddlive.base.BaseModel;

import java.util.List;

public class STQueryTaskListRsp extends BaseModel {

    private int CompleteTask;
    private int TotalTask;
    private List<STTaskListInfo> TaskList;

    public int getCompleteTask() {
        return CompleteTask;
    }

    public List<STTaskListInfo> getTaskList() {
        return TaskList;
    }

    public int getTotalTask() {
        return TotalTask;
    }

    public void setCompleteTask(int CompleteTask) {
        this.CompleteTask = CompleteTask;
    }

    public void setTaskList(List<STTaskListInfo> TaskList) {
        this.TaskList = TaskList;
    }

    public void setTotalTask(int TotalTask) {
        this.TotalTask = TotalTask;
    }

    @Override
    public String
    toString() {
        return "STQueryTaskListRsp{" +
            "CompleteTask=" + CompleteTask +
            ", TotalTask=" + TotalTask +
            ", TaskList=" + TaskList +
            '}';
    }
}
