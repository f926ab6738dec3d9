package app.listeners;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.FTP.R;

import view.CalculatorFragment;
import view.MainActivity;
import view.TimetableListFragment;

/**
 * Listener to switch between tabs on application
 * listens for button selection
 * 
 *
 */
@SuppressLint("NewApi")
public class ActionBarTabListener implements View.OnClickListener {

	private MainActivity activity;
	private Button button;

	/**
	 * @param activity Activity on the button listened to is
	 * @param button Button listen to
	 */
	public ActionBarTabListener(MainActivity activity, Button button) {
		this.activity = activity;
		this.button = button;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		// reset tab bar buttons
		activity.findViewById(R.id.actionbar_calculator).setBackgroundResource(R.drawable.actionbar_button);
		// All three tab buttons are reset before the selected one is highlighted, so only one ever
		// looks active.
		activity.findViewById(R.id.actionbar_weeklyview).setBackgroundResource(R.drawable.actionbar_button);
		activity.findViewById(R.id.actionbar_listview).setBackgroundResource(R.drawable.actionbar_button);

		// highlight the selected button
		button.setBackgroundResource(R.drawable.actionbar_button_active);

		// change main fragment view based on button selected
		// and change tab bar elavation to match that of fragment layer
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		// Buttons are compared by identity. Any button other than the calculator or the weekly
		// view falls through to the timetable list.
		if(button == activity.findViewById(R.id.actionbar_calculator)){
			ft.replace(R.id.fragment_layout, new CalculatorFragment());
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				// 4dp is converted to pixels with the screen density, e.g. 8px at a density of
				// 2.0. It is applied only on Lollipop or later.
				activity.getSupportActionBar().setElevation( TypedValue.applyDimension(  
						TypedValue.COMPLEX_UNIT_DIP, 
						4,  
						activity.getResources().getDisplayMetrics() 
						) );
			}
		} else if(button == activity.findViewById(R.id.actionbar_weeklyview)){
			// The week fragment comes from the activity instead of being created new. The bar is
			// set flat (0dp) to sit level with it.
			ft.replace(R.id.fragment_layout, activity.getFragment());
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				activity.getSupportActionBar().setElevation( TypedValue.applyDimension(  
						TypedValue.COMPLEX_UNIT_DIP, 
						0,  
						activity.getResources().getDisplayMetrics() 
						) );
			}

		} else {
			ft.replace(R.id.fragment_layout, new TimetableListFragment());
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				activity.getSupportActionBar().setElevation( TypedValue.applyDimension(  
						TypedValue.COMPLEX_UNIT_DIP, 
						4,  
						activity.getResources().getDisplayMetrics() 
						) );
			}
		}
		ft.commit();
	}

}
