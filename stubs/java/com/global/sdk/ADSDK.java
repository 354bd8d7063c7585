// Stand-in of the ad service: shows no ad; answers 511 when asked to show, 512 otherwise.
package com.global.sdk;

import com.global.sdk.manager.CallBackManager;
import com.global.sdk.ui.dialog.DialogPresenter;
import com.gm88.gmutils.SDKLog;

public class ADSDK {
	private static final ADSDK INSTANCE = new ADSDK();
	private boolean show;

	public static ADSDK getInstance() {
		return INSTANCE;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public void doShowAD(String adId) {
		DialogPresenter.dismissLoadingLogin();
		boolean played = show && adId != null && adId.length() > 0;
		SDKLog.i("ADSDK", "ad " + adId + (played ? " played" : " not played"));
		CallBackManager.makeCallBack(played ? 511 : 512, adId);
	}
}
