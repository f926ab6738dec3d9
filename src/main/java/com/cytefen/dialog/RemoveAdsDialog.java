/*
 * Asks whether to remove ads; the positive button starts PaymentConfirmListener. A static flag
 * shared by all instances allows one dialog at a time and is cleared on dismiss.
 */
package com.cytefen.dialog;

import android.content.DialogInterface;

import com.FTP.R;
import com.afollestad.materialdialogs.MaterialDialog;

import app.listeners.PaymentConfirmListener;
import view.MainActivity;

public class RemoveAdsDialog {
	private static boolean shown = false;
	private MainActivity activity;
	
	public RemoveAdsDialog(MainActivity activity) {
		// Stored even when no dialog is shown, since the callback below reads it through
		// RemoveAdsDialog.this.
		this.activity = activity;
		if (!shown) {
			MaterialDialog.Builder builder = new MaterialDialog.Builder(activity).title(R.string.remove_ads)
					.contentColor(activity.getResources().getColor(R.color.black_80))
					.content(R.string.remove_ads_message)
					.positiveText(R.string.remove_ads).negativeText(android.R.string.cancel)
					.dismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						shown = false;
					}
				}).callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						// Invokes the listener's click handling directly, with no view.
						new PaymentConfirmListener(RemoveAdsDialog.this.activity).onClick(null);
					}
				});
			builder.show();
			shown = true;
		}
	}	
}
