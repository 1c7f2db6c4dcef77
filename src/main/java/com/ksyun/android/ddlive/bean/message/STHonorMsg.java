/*
 * Holds one honor a user has obtained: its id, name, icon URL and how it was obtained. Plain
 * accessors store and return the values unchanged, and toString lists all four fields.
 */
package com.ksyun.android.ddlive.bean.message;

public class STHonorMsg {

  private int HonorId;

  private String HonorName;

  private String HonorUrl;

  /**
   * Stored as given; its codes are not interpreted anywhere in this class.
   */
  private int HonorGetType;

  public int getHonorGetType() {
    return HonorGetType;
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

  public void setHonorGetType(int pHonorGetType) {
    HonorGetType = pHonorGetType;
  }

  public void setHonorId(int pHonorId) {
    HonorId = pHonorId;
  }

  public void setHonorName(String pHonorName) {
    HonorName = pHonorName;
  }

  public void setHonorUrl(String pHonorUrl) {
    HonorUrl = pHonorUrl;
  }

  @Override
  public String toString() {
    return "STHonorMsg{" +
        "HonorId=" + HonorId +
        ", HonorName='" + HonorName + '\'' +
        ", HonorUrl='" + HonorUrl + '\'' +
        ", HonorGetType=" + HonorGetType +
        '}';
  }
}
