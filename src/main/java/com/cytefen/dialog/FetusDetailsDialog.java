/*
 * Shows the pregnancy summary from MainActivity's singleton: estimated due date, conception date
 * and fetal age in weeks and days. The constructor builds the content, attaches it to the
 * MaterialDialog builder and shows it at once. When the activity has a due date, a checkable line
 * toggles the confirmed flag, and Done refreshes the activity, reloads its data and refreshes the
 * pager pages only if that flag is set. Without a due date the flag starts set, and the activity
 * is also refreshed during construction.
 */
package com.cytefen.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.FTP.R;
import com.afollestad.materialdialogs.MaterialDialog;

import view.MainActivity;
import view.PagerFragment;

public class FetusDetailsDialog {
	private LinearLayout detailsLayout;
	private CheckedTextView dueDateCheckBox;
	/**
	 * Shared by the checkbox listener and the Done callback; it starts false, so with a due date
	 * Done does nothing until the line is checked.
	 */
	private boolean confirmed = false;
	private MainActivity activity;
	private MaterialDialog.Builder dialog;
	
	public FetusDetailsDialog(MainActivity activity) {
		this.activity = activity;
		dialog = new MaterialDialog.Builder(activity).title(R.string.fetus_title).positiveText(R.string.done).contentColor(activity.getResources().getColor(R.color.black_80)).callback(new MaterialDialog.ButtonCallback() {
			@Override
			public void onPositive(MaterialDialog source) {
				// The flag is read when Done is pressed, so the last toggle decides.
				if (confirmed) {
					FetusDetailsDialog.this.activity.refresh();
					FetusDetailsDialog.this.activity.reloadData();
					PagerFragment.Refresher.refresh(MainActivity.getInstance().getPages(), true);
				}
			}
		});
		// buildContent must run before show, because it attaches the custom view to the builder.
		buildContent();
		dialog.show();
	}
	
	private void buildContent()  {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		detailsLayout = (LinearLayout) inflater.inflate(R.layout.fetus_details_dialog, null, false);
		dueDateCheckBox = (CheckedTextView) detailsLayout.findViewById(R.id.update_due_date_tv);
		String content = "Estimated Due Date:" + "\n" + MainActivity.getInstance().getPregnancy().getDueDateText() + 
				"\n\nEstimated Date of Conception:\n" + MainActivity.getInstance().getPregnancy().getConceptionDateText();
		content += "\n\n";
		content += buildFetalAgeText();
		if (activity.hasDueDate()) {
			dueDateCheckBox.setVisibility(View.VISIBLE);
			dueDateCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each click flips both the flag and the visual check so they stay in step.
					if (confirmed) {
						confirmed = false;
						dueDateCheckBox.setChecked(false);
					} else {
						confirmed = true;
						dueDateCheckBox.setChecked(true);
					}
				}
			});	
		} else {
			confirmed = true;//no checkbox to confirm, so the done button refreshes as well
			// This refresh runs before the dialog is shown, and Done triggers another one
			// afterwards.
			activity.refresh();
			activity.reloadData();
		}
		((TextView) detailsLayout.findViewById(R.id.fetus_details_content)).setText(content);
		// The second argument false keeps the layout from being wrapped in a scroll view.
		dialog.customView(detailsLayout, false);
	}
	
	/**
	 * With 12 weeks and 1 day this gives "12 Weeks and 1 Day."; with 0 weeks and 3 days, "3
	 * Days."; with negative weeks neither branch runs and only the heading and "." remain.
	 */
	private String buildFetalAgeText() {
		String age = "Estimated Fetal Age:" + "\n";
		if (MainActivity.getInstance().getPregnancy().getWeeks() > 0) {
			if (MainActivity.getInstance().getPregnancy().getWeeks() == 1) {
				age += "1 Week";
			} else {
				age += MainActivity.getInstance().getPregnancy().getWeeks() + " Weeks";
			}
			
			if (MainActivity.getInstance().getPregnancy().getDays() > 0) {
				if (MainActivity.getInstance().getPregnancy().getDays() == 1) {
					age += " and 1 Day";
				} else {
					age += " and " + MainActivity.getInstance().getPregnancy().getDays() + " Days";
				}
			}
		}
		
		// Days appear on their own only when weeks is 0; when weeks is above 0, a day count of 0
		// is left out.
		if (MainActivity.getInstance().getPregnancy().getWeeks() == 0) {
			if (MainActivity.getInstance().getPregnancy().getDays() == 1) {
				age += "1 Day";
			} else if (MainActivity.getInstance().getPregnancy().getDays() == 0) {
				age += "0 Days";
			} else {
				age += MainActivity.getInstance().getPregnancy().getDays() + " Days";
			}
		}
		age += ".";
		return age;
	}
}
