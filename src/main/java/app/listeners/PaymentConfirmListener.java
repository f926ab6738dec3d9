package app.listeners;

import android.view.View;
import android.widget.Button;

import view.MainActivity;

/**
 * Listener
 * 
 * 
 *
 */
public class PaymentConfirmListener implements View.OnClickListener{

	private MainActivity activity;
	private Button button;
	
	
	
	public PaymentConfirmListener(MainActivity activity, Button button){
		setActivity(activity);
		this.button = button;
	}
	
	public PaymentConfirmListener(MainActivity activity){
		setActivity(activity);
	}
	
	/*
	 * Confirm users payment
	 * Hides the clicked view and the button once the payment is confirmed
	 */
	@Override
	public void onClick(final View v) {
		//Confirm Payment
		if(MainActivity.getPaymentEngine() != null){
			// Nothing happens when there is no payment manager. Views are hidden only on success,
			// and the button is null when built with the one-argument constructor.
			MainActivity.getPaymentEngine().startPurchase( new PaymentCallback() {
				@Override
				public void onPaymentResult(boolean success) {
					if(v != null && success){
						v.setVisibility( View.GONE);
					}
					if(button != null && success){
						button.setVisibility( View.GONE);
					}
					System.out.println("Payment confirmation listener " + success);
				}
			});
		} 
	}

	/**
	 * @param activity the activity to set
	 */
	public void setActivity(MainActivity activity) {
		this.activity = activity;
	}
}
