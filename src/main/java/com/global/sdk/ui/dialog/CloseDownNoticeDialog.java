package com.global.sdk.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.global.sdk.R;

// Tells the player that the account is closed, with the server's remark.
public class CloseDownNoticeDialog extends AlertDialog {
	public CloseDownNoticeDialog(Activity activity, String remark) {
		super(activity);
		setTitle(activity.getString(R.string.gm_close_down_title));
		setMessage(remark);
		setButton(BUTTON_POSITIVE, activity.getString(R.string.gm_ok),
				(DialogInterface.OnClickListener) null);
	}
}
