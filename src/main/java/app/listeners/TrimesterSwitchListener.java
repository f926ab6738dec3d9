/*
 * Shows one of three trimester lists, chosen by which switch was clicked, and hides the other two.
 * It then moves focus to a fixed target button.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;

import com.FTP.R;

/**
 * Listener
 * Listens for the user selecting one of the trimesters;
 * Shows the list of the selected trimester and hides the others
 * @Params
 * rootView  The current view.
 * targetButton  The button that receives focus afterwards.
 * 
 * 
 *
 */
public class TrimesterSwitchListener implements View.OnClickListener {

		private View root;
		private Button target;
		
	

		/**
		 * @param rootView
		 * @param targetButton
		 */
		public TrimesterSwitchListener(View rootView, Button targetButton) {
			this.root = rootView;
			this.target = targetButton;
		}




		@Override
		public void onClick(View v) {

			// All three switches are made unfocusable first, so none of them can hold focus when
			// the target button requests it below.
			root.findViewById(R.id.week_switch1).setFocusableInTouchMode(false);
			root.findViewById(R.id.week_switch2).setFocusableInTouchMode(false);
			root.findViewById(R.id.week_switch3).setFocusableInTouchMode(false);
			root.findViewById(R.id.week_switch1).setFocusable(false);
			root.findViewById(R.id.week_switch2).setFocusable(false);
			root.findViewById(R.id.week_switch3).setFocusable(false);
			
			// findViewById on a view checks the view itself first, so this is true when the
			// clicked view has the first switch's id.
			if(v.equals(v.findViewById(R.id.week_switch1))){
				
				
				
				root.findViewById(R.id.trimester_1_list).setVisibility(View.VISIBLE);
				root.findViewById(R.id.trimester_2_list).setVisibility(View.GONE);
				root.findViewById(R.id.trimester_3_list).setVisibility(View.GONE);
				
				// The target is made focusable in touch mode before requestFocus, because
				// otherwise it would not take focus while in touch mode.
				target.setFocusableInTouchMode(true);
				target.requestFocus();
								
			} else if(v.equals(v.findViewById(R.id.week_switch2))){
				
				root.findViewById(R.id.trimester_1_list).setVisibility(View.GONE);
				root.findViewById(R.id.trimester_2_list).setVisibility(View.VISIBLE);
				root.findViewById(R.id.trimester_3_list).setVisibility(View.GONE);
				
				target.setFocusableInTouchMode(true);
				target.requestFocus();
				

			} else {

				// Any view that matches neither the first nor the second switch id ends up here,
				// the third switch included, and shows the third list.
				root.findViewById(R.id.trimester_1_list).setVisibility(View.GONE);
				root.findViewById(R.id.trimester_2_list).setVisibility(View.GONE);
				root.findViewById(R.id.trimester_3_list).setVisibility(View.VISIBLE);
				
				target.setFocusableInTouchMode(true);
				target.requestFocus();

			}

		}
	}
