package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import model.Event;
import view.MainActivity;

/**
 * Listener
 * Listens for the user clicking the link on each weekly view frame
 * 
 * 
 *
 */
public class WeekLinkClickListener implements View.OnClickListener {
	private Event week;
	private MainActivity activity;
	
	/**
	 * @param week
	 * @param activity
	 */
	public WeekLinkClickListener(Event week, MainActivity activity){
		this.week = week;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		System.out.println("CLICKED TO OPEN LINK " + week.getLink());
		// Opens the week's link in whatever app handles ACTION_VIEW for that URI.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(week.getLink()));
		activity.startActivity(i);
	}
}
