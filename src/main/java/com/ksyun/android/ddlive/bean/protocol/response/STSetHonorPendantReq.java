/*
 * Carries a single HonorId value, set through the constructor or the setter, and toString prints
 * it for logging.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class STSetHonorPendantReq {
    private int HonorId;

    public STSetHonorPendantReq(int HonorId) {
        this.HonorId = HonorId;
    }

    public int getHonorId() {
        return HonorId;
    }

    public void setHonorId(int HonorId) {
        this.HonorId = HonorId;
    }

    @Override
    public String toString() {
        return "STSetHonorPendantReq{" +
            "HonorId=" + HonorId +
            '}';
    }
}
