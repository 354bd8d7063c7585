/*
 * Gson target for the last-login-type reply; only status is read.
 */
package com.global.sdk.model;

public class LoginTypeBean {
	public boolean status;
}
