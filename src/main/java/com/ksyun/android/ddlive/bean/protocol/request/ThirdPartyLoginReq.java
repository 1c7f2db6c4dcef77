/*
 * Builds a third-party login request from a UserInfoBundle. The constructor maps the platform name
 * to QuDaoId, copies the user's id, name, icon and union id, sets Sex and ClientSysType, and
 * stamps CurTime in seconds. It then signs the fields. calSign must run last because it reads
 * every field it signs, and setters called afterwards change fields without recomputing Sign.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

import com.ksyun.android.ddlive.apshare.login.UserInfoBundle;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.utils.AuthUtils;

/**
 * 第三方登录请求
 * 
 */
public class ThirdPartyLoginReq {
    public static final String  QQ = "qq";
    public static final String  WEICHAT = "wechat";
    public static final String  SINAWEIBO = "sinaweibo";
    public String Uuid;
    public int QuDaoId;
    public String NickName;
    public int Sex;
    public String Url;
    public int ClientSysType;
    public String UnionId;
    public int BusinessId;
    public long CurTime;
    public String Sign;
    
    public ThirdPartyLoginReq(UserInfoBundle userInfoBundle) {
        this.BusinessId = UserInfoManager.getBusinessId();
        Sex =  6; // 性别都为6
        String platName = userInfoBundle.getPlatform();
        // Matching is case-insensitive, so "QQ" and "qq" both give 3. A platform outside the three
        // names leaves QuDaoId at its default 0, and a null platform name throws from toLowerCase.
        switch (platName.toLowerCase()) {
        case SINAWEIBO:
            this.QuDaoId = 4;
            break;
        case WEICHAT:
            this.QuDaoId = 2;
            break;
        case QQ:
            this.QuDaoId = 3;
            break;
        }
        this.Uuid = userInfoBundle.getUserPlatOpenId();
        this.NickName = userInfoBundle.getUserName();
        this.Url = userInfoBundle.getUserIcon();
        // Epoch seconds through integer division, so 1234567890123 ms becomes 1234567890.
        this.CurTime = System.currentTimeMillis() / 1000;
        this.UnionId = userInfoBundle.getUnionId();
        // Only MALE maps to 1; any other gender value, including null, maps to 2, replacing the
        // earlier 6.
        UserInfoBundle.Gender gender = userInfoBundle.getUserGender();
        if(gender == UserInfoBundle.Gender.MALE){
        	this.Sex = 1;
        } else {
        	this.Sex = 2;
        }
        this.ClientSysType = 2;  // 2是安卓
        // Called last so the sign covers the final values of every field it reads.
        calSign();
    }

    private void calSign() {
        byte[] charBuffer;
        try {
            StringBuffer sb = new StringBuffer();
            // Fields are joined with commas in a fixed order: QuDaoId, BusinessId, Uuid, NickName,
            // Url, Sex, CurTime, UnionId. For example this gives 2,5,u1,Ann,pic,1,1234567890,n1,
            // and a null field appends the text null.
            sb.append(QuDaoId).append(",")//
                .append(BusinessId).append(",")//
                .append(Uuid).append(",")//
                .append(NickName).append(",")//
                .append(Url).append(",")//
                .append(Sex).append(",")//
                .append(CurTime).append(",")//
                .append(UnionId);
            // The joined text goes with a fixed key string to AuthUtils.HmacSHA1Encrypt, and the
            // resulting bytes are base64-encoded into Sign.
            charBuffer = AuthUtils.HmacSHA1Encrypt("YOUR_HMAC_KEY", sb.toString());
            KsyLog.d("thirdLogin", "sb.toString = " + sb.toString());
            Sign = AuthUtils.base64(charBuffer);
            KsyLog.d("thirdLogin", "Sign = " + Sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public int getBusinessId() {
        return BusinessId;
    }
    
    public int getClientSysType() {
        return ClientSysType;
    }
    
    public long getCurTime() {
        return CurTime;
    }
    
    public String getNickName() {
        return NickName;
    }
    
    public int getQuDaoId() {
        return QuDaoId;
    }
    
    public int getSex() {
        return Sex;
    }
    
    
    public String getSign() {
        return Sign;
    }
    
    
    public String getUnionId() {
        return UnionId;
    }
    
    public String getUrl() {
        return Url;
    }
    
    
    public String getUuid() {
        return Uuid;
    }

    public void setBusinessId(int BusinessId) {
        this.BusinessId = BusinessId;
    }
    public void setClientSysType(int ClientSysType) {
        this.ClientSysType = ClientSysType;
    }
    public void setCurTime(long CurTime) {
        this.CurTime = CurTime;
    }
    public void setNickName(String NickName) {
        this.NickName = NickName;
    }
    
    public void setQuDaoId(int QuDaoId) {
        this.QuDaoId = QuDaoId;
    }

    
    public void setSex(int Sex) {
        this.Sex = Sex;
    }
    
    /**
     * Setting Sign directly replaces the computed value, and this class makes no check against the
     * other fields.
     */
    public void setSign(String Sign) {
        this.Sign = Sign;
    }

    public void setUnionId(String UnionId) {
        this.UnionId = UnionId;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public void setUuid(String Uuid) {
        this.Uuid = Uuid;
    }
}
