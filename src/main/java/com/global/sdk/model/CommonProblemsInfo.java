/*
 * Gson target for the question-list reply; fields map by name.
 */
package com.global.sdk.model;

public class CommonProblemsInfo {
	public boolean status;
	public String errortext;
}
