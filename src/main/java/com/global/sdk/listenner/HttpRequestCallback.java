package com.global.sdk.listenner;

public abstract class HttpRequestCallback {
	public void onSuccess(String result) {
	}

	public void onSuccessObj(Object result) {
	}

	public void onFail(String error) {
	}

	// Transport failures reach onFail unless a caller overrides this.
	public void onError(String error) {
		onFail(error);
	}
}
