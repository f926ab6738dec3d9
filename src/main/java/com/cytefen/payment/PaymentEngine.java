/*
 * Gives MainActivity one entry point for buying the ad-free product. It owns a BillingHelper and
 * maps that helper's listener calls onto the PaymentCallback stored by the most recent
 * startPurchase call.
 */
package com.cytefen.payment;

import app.listeners.PaymentCallback;

import android.content.Intent;
import android.widget.Toast;

import com.FTP.R;

import utils.PurchaseChecker;

import view.MainActivity;

/**
 * This is a simple class to start the payment process simply by calling startPurchase()
 *
 */
public class PaymentEngine {

	private MainActivity activity;
	private BillingHelper billingHelper;
	private PaymentCallback callback;
	private PurchaseChecker store;

	public PaymentEngine(MainActivity activity){
		this.activity = activity;
		store = new PurchaseChecker(activity);
		billingHelper = new BillingHelper(activity, new PaymentListerner() {
			@Override
			public void onPaymentFailed() {
				Toast.makeText(activity, activity.getString(R.string.billing_payment_fail), Toast.LENGTH_SHORT).show();
				if(callback!=null){
					callback.onPaymentResult(false);
				}

			}

			@Override
			public void onPaymentComplete() {
				Toast.makeText(activity, activity.getString(R.string.billing_payment_complete), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onAlreadyOwned() {
				// An already-owned item reports true to the callback, the same as a success.
				if(callback!=null)
					callback.onPaymentResult(true);
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(billingHelper !=null)
			billingHelper.onActivityResult(requestCode, resultCode, data);
	}

	public void dispose() {
		if(billingHelper !=null)
			billingHelper.dispose();
	}

	public void startPurchase(PaymentCallback callback){
		this.callback = callback;
		if(billingHelper !=null){
			try {
				// Ends any async operation still pending, such as the inventory query, before
				// launching. An IllegalStateException from it is ignored, and the launch goes
				// ahead.
				billingHelper.pause();
			} catch (IllegalStateException e) {}
			billingHelper.launchPurchase("ftp_adfree", activity);
		}

	}
}
