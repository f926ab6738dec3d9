package app.listeners;

import android.view.View;

import view.MainActivity;
import view.PagerFragment;

/**
 * Listener
 * Listens for the user clicking on the my week button in the tab and returns the user to the page
 * corresponding to their current week
 * 
 *
 */
public class CurrentWeekClickListener implements View.OnClickListener {

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The tracker's current week is used directly as the pager index.
		PagerFragment.pager.setCurrentItem(MainActivity.getPregnancy().getCurrentWeek());
	}

}
