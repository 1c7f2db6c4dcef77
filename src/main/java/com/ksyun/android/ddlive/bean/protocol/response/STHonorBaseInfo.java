/*
 * Describes one honor: an id, a name, a URL, a sort index and a pendant flag. The constructor sets
 * everything except the pendant flag, which starts false until setbPendantStatus is called.
 * HomePageInfoResponse keeps a list of these.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class STHonorBaseInfo {
    private int HonorId;
    private String HonorName;
    private String HonorUrl;
    private boolean bPendantStatus;
    /**
     * Sort key carried with the entry; nothing in this class orders entries by it.
     */
    private int SortIdx;

    /**
     * No constructor without arguments is declared, so any code that creates an instance must
     * supply all four values.
     */
    public STHonorBaseInfo(int HonorId, String HonorName, String HonorUrl, int SortIdx) {
        this.HonorId = HonorId;
        this.HonorName = HonorName;
        this.HonorUrl = HonorUrl;
        this.SortIdx = SortIdx;
    }

    public int getHonorId() {
        return HonorId;
    }

    public String getHonorName() {
        return HonorName;
    }

    public String getHonorUrl() {
        return HonorUrl;
    }

    public int getSortIdx() {
        return SortIdx;
    }

    public boolean isbPendantStatus() {
        return bPendantStatus;
    }

    public void setHonorId(int HonorId) {
        this.HonorId = HonorId;
    }

    public void setHonorName(String HonorName) {
        this.HonorName = HonorName;
    }

    public void setHonorUrl(String HonorUrl) {
        this.HonorUrl = HonorUrl;
    }

    public void setSortIdx(int SortIdx) {
        this.SortIdx = SortIdx;
    }

    public void setbPendantStatus(boolean bPendantStatus) {
        this.bPendantStatus = bPendantStatus;
    }

    @Override
    public String toString() {
        return "STHonorBaseInfo{" +
            "HonorId=" + HonorId +
            ", HonorName='" + HonorName + '\'' +
            ", HonorUrl='" + HonorUrl + '\'' +
            ", bPendantStatus=" + bPendantStatus +
            ", SortIdx=" + SortIdx +
            '}';
    }
}
