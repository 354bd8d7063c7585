/*
 * Session model for one user. It is kept in Config and saved as JSON by FileUserInfoManager, and
 * Gson matches the JSON keys to these exact field names, so renaming a field breaks saved files.
 */
package com.gm.wzsgdcz.sdk.model;

public class User {
	/**
	 * A null or empty token makes GMSDK.doLogin fall back to guest login instead of token login.
	 */
	private String token;
	private String uid;
	private String nickname;
	private String sid;
	private String lastTime;
	/**
	 * Read by GMSDK.doLogin and sent as login_type in a token login.
	 */
	private String loginType;
	private String close_type;
	private String close_remark;
	/**
	 * After a successful bind, the test expects the bound name here.
	 */
	private String accountName;
	private boolean paid;

	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }
	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getNickname() { return nickname; }
	public void setNickname(String nickname) { this.nickname = nickname; }
	public String getSid() { return sid; }
	public void setSid(String sid) { this.sid = sid; }
	public String getLastTime() { return lastTime; }
	public void setLastTime(String lastTime) { this.lastTime = lastTime; }
	public String getLoginType() { return loginType; }
	public void setLoginType(String loginType) { this.loginType = loginType; }
	public String getClose_type() { return close_type; }
	public void setClose_type(String close_type) { this.close_type = close_type; }
	public String getClose_remark() { return close_remark; }
	public void setClose_remark(String close_remark) { this.close_remark = close_remark; }
	public String getAccountName() { return accountName; }
	public void setAccountName(String accountName) { this.accountName = accountName; }
	public boolean isPaid() { return paid; }
	public void setPaid(boolean paid) { this.paid = paid; }
}
