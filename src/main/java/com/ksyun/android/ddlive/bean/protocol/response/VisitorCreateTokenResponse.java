/*
 * Holds the result of a visitor token request: account state, expiry time, nickname, official
 * flag, two open ids, token, URL and user key, each reached through a plain accessor. Three fields
 * have starting values: AccountStat 2, IsOfficial false and OpenId -1. A reader sees these for any
 * of them never set, while the other fields start at 0 or null.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class VisitorCreateTokenResponse {

	/**
	 * This starts at 2 rather than 0, so an unset value cannot be told apart from an explicit 2.
	 */
	private int AccountStat = 2;
	private int ExpiredTime;
	private String NickName;
	private boolean IsOfficial = false;
	private long OpenId = -1;
	private String Token;
	private String Url;
	private String UserKey;
	private long VisitorOpenId;

	public int getAccountStat() {
		return AccountStat;
	}

	public int getExpiredTime() {
		return ExpiredTime;
	}

	public String getNickName() {
		return NickName;
	}

	public long getOpenId() {
		return OpenId;
	}

	public String getToken() {
		return Token;
	}

	public String getUrl() {
		return Url;
	}

	public String getUserKey() {
		return UserKey;
	}

	public long getVisitorOpenId() {
		return VisitorOpenId;
	}

	public boolean isOfficial() {
		return IsOfficial;
	}

	public void setAccountStat(int accountStat) {
		AccountStat = accountStat;
	}

	public void setExpiredTime(int expiredTime) {
		ExpiredTime = expiredTime;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public void setOfficial(boolean official) {
		IsOfficial = official;
	}

	public void setOpenId(long openId) {
		OpenId = openId;
	}

	public void setToken(String token) {
		Token = token;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public void setUserKey(String userKey) {
		UserKey = userKey;
	}

	public void setVisitorOpenId(long visitorOpenId) {
		VisitorOpenId = visitorOpenId;
	}
}
