/*
 * Gson target for the balance reply; fields map by name.
 */
package com.global.sdk.model;

public class AccountPlatBalanceInfo {
	public boolean status;
	public String errortext;
}
