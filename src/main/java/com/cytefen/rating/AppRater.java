/*
 * Decides on each app launch whether to ask the user to rate the app. It keeps a launch count, a
 * reference time and an opt-out flag in the appratings preferences. From the third launch on, a
 * prompt appears whenever 30 minutes have passed since the reference time, and showing it resets
 * that time.
 */
package com.cytefen.rating;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.FTP.R;
import com.afollestad.materialdialogs.MaterialDialog;

public class AppRater {

	/**
	 * Static, so the click listener and the dialog callbacks reach the view of the most recent
	 * prompt.
	 */
	private static CheckedTextView dontShowCheckBox;

	public static void onLaunch(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("appratings", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) { return ; }

		SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);
		System.out.println("Launchcount"+launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// Zero means no launch has been recorded yet, so the current time becomes the reference.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// After 3 launches, wait at least 30 minutes since the stored date before prompting
		if (launch_count >= 3) {
			
			// 1800000 ms is 30 × 60 × 1000. Example: reference at t, a third launch at t+10 min
			// shows nothing, and a fourth at t+35 min prompts and moves the reference to now.
			// launch_count is never reset, so later prompts need only another 30-minute gap.
			if (System.currentTimeMillis() >= date_firstLaunch + 1800000L) {
				editor.putLong("date_firstlaunch", System.currentTimeMillis());
				showRatePrompt(context,editor);
			}
		}

		// Commits the count and reference time. The dialog's choices are saved later with separate
		// editors, since the buttons are pressed after this method returns.
		editor.commit();
	}   

	public static void showRatePrompt(final Context context, final SharedPreferences.Editor editor) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.fetus_details_dialog, null,false );
		 dontShowCheckBox=(CheckedTextView)layout.findViewById(R.id.update_due_date_tv);
		 dontShowCheckBox.setText("Please don't remind me again.");
		 dontShowCheckBox.setVisibility(View.VISIBLE);
		 dontShowCheckBox.setChecked(false);
		 TextView popupDescription = (TextView) layout.findViewById(R.id.fetus_details_content);
		 popupDescription.setText("If you enjoy using "+context.getString(R.string.app_name)+
				 ", please take a moment to rate it. Thanks for your support!");
		 // CheckedTextView does not toggle on click by itself, so the listener flips the checked
		 // state.
		 dontShowCheckBox.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				if (dontShowCheckBox.isChecked()) {
					dontShowCheckBox.setChecked(false);
				} else {
					dontShowCheckBox.setChecked(true);
				}			
			}
		});
	
	new MaterialDialog.Builder(context)
	.title("Rate Our App").positiveText("I LIKE IT")
	.customView(layout,false).negativeText("NO THANKS").callback(new MaterialDialog.ButtonCallback() {
		@Override
		public void onPositive(MaterialDialog dialog) {
		
			// Opening the store listing also sets the opt-out flag, so the prompt never returns
			// after the user accepts.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.FTP")));
			SharedPreferences prefs = context.getSharedPreferences("appratings", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("dontshowagain", true);				
			editor.commit();

		}
		@Override
		public void onNegative(MaterialDialog dialog) {
			// Declining opts out only when the box is checked; otherwise the prompt returns after
			// the next 30-minute gap.
			if (dontShowCheckBox.isChecked()) {
				SharedPreferences prefs = context.getSharedPreferences("appratings", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("dontshowagain", true);				
				editor.commit();
			}}		
	}).show();
	
}}
