/*
 * Shows a milestone's message with an offer to share it; Share passes the activity and milestone
 * to ShareClickListener. A static flag keeps a second one from appearing while one is open, and
 * dismissal clears it.
 */
package com.cytefen.dialog;

import app.listeners.ShareClickListener;

import android.content.Context;
import android.content.DialogInterface;

import com.FTP.R;
import com.afollestad.materialdialogs.MaterialDialog;

import model.Milestone;
import view.MainActivity;

public class MilestoneDialog {
	private static boolean shown = false;
	
	public MilestoneDialog(Context context, final MainActivity activity, final Milestone milestone) {
		if (!shown) {
			// The milestone is marked as selected on the activity only when the dialog is actually
			// shown.
			activity.setSelectedMilestone(milestone);
			MaterialDialog.Builder milestoneDialog = new MaterialDialog.Builder(context).title(R.string.milestone_title)
					.contentColor(context.getResources().getColor(R.color.black_80)).content(milestone.getMessage() + "\n\n" + activity.getResources().getString(R.string.milestone_share))
					.positiveText(R.string.share).negativeText(R.string.share_decline).callback(new MaterialDialog.ButtonCallback() {
				        @Override
				        public void onPositive(MaterialDialog dialog) {
							super.onPositive(dialog);
				        	// The share starts after the default positive handling from the
				        	// superclass.
				        	new ShareClickListener(activity, milestone).share();
				        }
					}).dismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							shown = false;
						}						
					});
			milestoneDialog.show();
			shown = true;
		}
	}		
}
