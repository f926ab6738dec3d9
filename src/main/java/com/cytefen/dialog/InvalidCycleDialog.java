/*
 * Shows an error dialog for an invalid combination of last period date and cycle length,
 * suggesting a range that starts at the given Calendar.
 */
package com.cytefen.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.FTP.R;
import com.afollestad.materialdialogs.MaterialDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class InvalidCycleDialog {
	/**
	 * Shared by all instances: while one dialog is open, later constructions show nothing until
	 * the dismiss listener clears it.
	 */
	private static boolean shown = false;
	private Calendar lastPeriodDate;
	private SimpleDateFormat dateFormat;

	public InvalidCycleDialog(Context context, Calendar lastPeriodDate) {
		if (!shown) {//Only show one at a time
			this.lastPeriodDate = lastPeriodDate;
			// A fixed English locale keeps month abbreviations independent of device language; the
			// format is two-digit day, short month, four-digit year.
			dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
			// buildMessage is called inside this chain, so lastPeriodDate and dateFormat must be
			// assigned before it.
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
		return "You have entered an invalid combination of the date of your last menstrual period and your menstrual cycle length. " +
				"If unsure, please select a date between the " + dateFormat.format(lastPeriodDate.getTime()) + 
				" and today's date as well as 28 for your menstrual cycle length.";
	}
}
