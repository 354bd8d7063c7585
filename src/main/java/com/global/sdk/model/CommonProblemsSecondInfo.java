/*
 * Gson target for the second-level question reply, matched by field name.
 */
package com.global.sdk.model;

public class CommonProblemsSecondInfo {
	public boolean status;
	public String errortext;
}
