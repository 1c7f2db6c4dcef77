package com.ksyun.android.ddlive.bean.business;

import android.os.Parcel;
import android.os.Parcelable;

import com.ksyun.android.ddlive.log.KsyLog;

/**
 * 别人的信息
 */

public class OtherInfo implements Parcelable {

    public int ToBusinessId;//业务类型
    public long TopenId;//openid
    public String ToName;//名字
    public String ToAvatarUrl;//用户头像
    public int ToLevel;//用户等级
    public int ToSex;//性别
    public boolean Isofficial;//是否是官方账号
    public String mHonorUrl;//荣誉图标地址

    /**
     * Leaves the numbers at 0, the flag false and all strings null.
     */
    public OtherInfo() {}
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ToBusinessId);
        dest.writeLong(this.TopenId);
        // writeString accepts null and readString returns null for it, so the name and both URLs
        // may be null after a round trip.
        dest.writeString(this.ToName);
        dest.writeString(this.ToAvatarUrl);
        dest.writeInt(this.ToLevel);
        dest.writeInt(this.ToSex);
        // The flag goes out as one byte, 1 or 0. The reader takes any nonzero byte as true.
        dest.writeByte(this.Isofficial ? (byte) 1 : (byte) 0);
        dest.writeString(this.mHonorUrl);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel holds no field names,
     * so reordering or adding a field on one side only shifts every later value.
     */
    protected OtherInfo(Parcel in) {
        this.ToBusinessId = in.readInt();
        this.TopenId = in.readLong();
        this.ToName = in.readString();
        this.ToAvatarUrl = in.readString();
        this.ToLevel = in.readInt();
        this.ToSex = in.readInt();
        this.Isofficial = in.readByte() != 0;
        this.mHonorUrl = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * The framework looks up this static field by the name CREATOR to rebuild instances, so it
     * must stay public, static and named this way.
     */
    public static final Creator<OtherInfo> CREATOR = new Creator<OtherInfo>() {
        @Override
        public OtherInfo createFromParcel(Parcel source) {
            return new OtherInfo(source);
        }

        @Override
        public OtherInfo[] newArray(int size) {
            return new OtherInfo[size];
        }
    };

    public OtherInfo(int ToBusinessId,long TopenId,String ToName,String ToAvatarUrl,int ToLevel,int ToSex,
                     boolean isofficial,String honorUrl){
        this.ToBusinessId = ToBusinessId;
        this.TopenId= TopenId;
        this.ToName = ToName;
        this.ToAvatarUrl = ToAvatarUrl;
        this.ToLevel = ToLevel;
        this.ToSex = ToSex;
        this.Isofficial = isofficial;
        KsyLog.d("jdoe","honorUrl = "+honorUrl);
        this.mHonorUrl = honorUrl;
    }

    public String getToAvatarUrl() {
        return ToAvatarUrl;
    }

    public int getToBusinessId() {
        return ToBusinessId;
    }

    public int getToLevel() {
        return ToLevel;
    }

    public String getToName() {
        return ToName;
    }

    public int getToSex() {
        return ToSex;
    }

    public long getTopenId() {
        return TopenId;
    }

    public boolean isofficial() {
        return Isofficial;
    }

    public String getmHonorUrl() {
        return mHonorUrl;
    }

    public void setIsofficial(boolean isofficial) {
        Isofficial = isofficial;
    }

    public void setToAvatarUrl(String toAvatarUrl) {
        ToAvatarUrl = toAvatarUrl;
    }

    public void setToBusinessId(int toBusinessId) {
        ToBusinessId = toBusinessId;
    }

    public void setToLevel(int toLevel) {
        ToLevel = toLevel;
    }

    public void setToName(String toName) {
        ToName = toName;
    }

    public void setToSex(int toSex) {
        ToSex = toSex;
    }

    public void setTopenId(long topenId) {
        TopenId = topenId;
    }

    public void setmHonorUrl(String mHonorUrl) {
        this.mHonorUrl = mHonorUrl;
    }

    @Override
    public String toString() {
        return "OtherInfo{" +
                "ToBusinessId=" + ToBusinessId +
                ", TopenId=" + TopenId +
                ", ToName='" + ToName + '\'' +
                ", ToAvatarUrl='" + ToAvatarUrl + '\'' +
                ", ToLevel=" + ToLevel +
                ", ToSex=" + ToSex +
                ", mHonorUrl=" + mHonorUrl +
                '}';
    }
}
