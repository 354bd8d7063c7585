/*
 * Process-wide singleton of session state: the logged-in User, whose uid and token
 * GmHttpManager.base adds to requests; the device id stored by GMSDK.initMainActivity; the account
 * list; and the login type. Each field stays null until its setter runs.
 */
package com.global.sdk.base;

import com.global.sdk.model.LoginTypeBean;
import com.gm.wzsgdcz.sdk.model.User;

public class Config {
	private static final Config INSTANCE = new Config();
	private User mUser;
	private String ad;
	private LoginTypeBean mAccountList;
	private String loginType;

	public static Config getInstance() {
		return INSTANCE;
	}

	public User getmUser() {
		return mUser;
	}

	public void setmUser(User user) {
		mUser = user;
	}

	public String getAd() {
		return ad;
	}

	public void setAd(String ad) {
		this.ad = ad;
	}

	public LoginTypeBean getmAccountList() {
		return mAccountList;
	}

	public void setmAccountList(LoginTypeBean accountList) {
		mAccountList = accountList;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}
}
