/*
 * Reads a date from a date picker and a week from a spinner, and hands both to the shared
 * pregnancy model. If the model accepts them, it switches to the weekly tab, opens the fetus
 * details dialog and notifies the calculator fragment. If the model rejects the date, it opens a
 * cycle error dialog instead.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;

import com.FTP.R;
import com.cytefen.dialog.FetusDetailsDialog;
import com.cytefen.dialog.InvalidCycleDialog;

import app.exception.InvalidDateException;

import java.util.Calendar;

import view.CalculatorFragment;
import view.MainActivity;

/**
 * Listener
 * Listens for the user selecting a date and then calculate the fetus week according to the entered date
 * 
 * 
 *
 */
public class DatePickerListener implements View.OnClickListener {

	private DatePicker datePicker;
	private Spinner weekSpinner;
	private CalculatorFragment calculatorFragment;
	

	/**
	 * @param weekSpinner
	 * @param datePicker
	 * @param calculatorFragment
	 */
	public DatePickerListener(Spinner weekSpinner, DatePicker datePicker, CalculatorFragment calculatorFragment) {
		this.weekSpinner = weekSpinner;
		this.datePicker = datePicker;
		this.calculatorFragment = calculatorFragment;
	}

	@Override
	public void onClick(View v) {

		// The clicked view's context must be the MainActivity, or this cast throws.
		MainActivity activity = ((MainActivity)v.getContext());
		Calendar cal = Calendar.getInstance();
		cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth()	,0 , 0);
		// Spinner positions map to weeks counted up from 22, so position 0 gives week 22 and
		// position 3 gives week 25.
		int week  = weekSpinner.getSelectedItemPosition() + 22; //Weeks start at 22
		
		try {

			// This runs first, so an InvalidDateException skips the tab switch, the dialog and the
			// fragment callback below.
			MainActivity.getPregnancy().setDate(cal, week);	

			//Colour buttons
			new ActionBarTabListener(activity, (Button) activity.findViewById(R.id.actionbar_weeklyview)).onClick(v);

			new FetusDetailsDialog(activity);
			calculatorFragment.onDateSubmitted();

		} catch (InvalidDateException e) {
			new InvalidCycleDialog(activity, e.getDate());
		}
	}
}
