/*
 * Shows an error dialog for an invalid due date, naming the given Calendar as the latest date to
 * choose.
 */
package com.cytefen.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.FTP.R;
import com.afollestad.materialdialogs.MaterialDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class InvalidDueDateDialog {
	/**
	 * Shared by all instances so only one of these dialogs is open at a time; dismissing clears
	 * it.
	 */
	private static boolean shown = false;
	private Calendar dueDate;
	private SimpleDateFormat dateFormat;

	public InvalidDueDateDialog(Context context, Calendar dueDate) {
		if (!shown) {//Only show one at a time
			this.dueDate = dueDate;
			// Assigned before the builder because buildMessage, called in the chain below, formats
			// dueDate with it.
			dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
			MaterialDialog.Builder builder = new MaterialDialog.Builder(context).title(R.string.error_title).contentColor(context.getResources().getColor(R.color.black_80)).content(buildMessage())
					.positiveText(R.string.ok).dismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							shown = false;
						}
					});
			builder.show();
			shown = true;
		}		
	}

	private String buildMessage() {
		return "You have entered an invalid due date. If unsure, please select a date between next week and the "
				+ dateFormat.format(dueDate.getTime()) + ".";
	}
}
