package com.ksyun.android.ddlive.bean.business;

public class ConversationMsgUnread {

    //对方的账户ID
    private Long TargetId;

    //客户端最大的未读序列号
    private Long MaxUnreadNo;

    private Integer Type;

    public  ConversationMsgUnread()
    {

    }

    public  ConversationMsgUnread(Long targetId)
    {
        TargetId = targetId;
    }

    public ConversationMsgUnread(Long targetId, Long maxUnreadNo, Integer type) {
        TargetId = targetId;
        MaxUnreadNo = maxUnreadNo;
        Type = type;
    }

    public Long getMaxUnreadNo() {
        return MaxUnreadNo;
    }

    public Long getTargetId() {
        return TargetId;
    }

    public Integer getType() {
        return Type;
    }

    public void setMaxUnreadNo(Long maxNo) {
        this.MaxUnreadNo = maxNo;
    }

    public void setTargetId(Long targetId) {
        this.TargetId = targetId;
    }

    public void setType(Integer type) {
        Type = type;
    }
}
