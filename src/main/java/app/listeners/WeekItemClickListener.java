/*
 * Jumps from a tapped week in a list to that week's page in the weekly pager. It switches the tab
 * first and then moves the pager.
 */
package app.listeners;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.FTP.R;

import model.Event;
import view.MainActivity;
import view.PagerFragment;

/**
 * Listener
 * Listens for the user clicking on a particular linked week in the Milestones page
 * 
 * 
 *
 */
public class WeekItemClickListener implements AdapterView.OnItemClickListener {

	private MainActivity activity;
	private Event selectedWeek;
	
	/**
	 * @param activity
	 */
	public WeekItemClickListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		selectedWeek = (Event)parent.getItemAtPosition(pos);

		new ActionBarTabListener(activity,
				(Button) activity.findViewById(R.id.actionbar_weeklyview)).onClick(v);

		// The week is a string holding a 1-based number, so "12" becomes page index 11; a
		// non-numeric value throws NumberFormatException.
		activity.updateWeek(true, Integer.parseInt(selectedWeek.getWeek()) - 1);

		Handler handler = new Handler();
		// The pager move runs 20 ms later on this thread's looper, after the fragment transaction
		// that the tab switch committed asynchronously.
		handler.postDelayed(new Runnable() {
			public void run() {
				PagerFragment.pager.setCurrentItem(Integer.parseInt(selectedWeek.getWeek()) - 1, false);
			}
		}, 20);
		Toast.makeText(activity, "Press 'My Week' to return to your current week.", Toast.LENGTH_LONG).show();
	}
}
