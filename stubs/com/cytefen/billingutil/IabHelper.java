/*
 * A stand-in for the Play in-app billing client (IabHelper), because Google Play's billing service
 * isn't here. Setup succeeds, the inventory holds no purchase, and every purchase flow fails with
 * response 3 (billing unavailable), unless a test's own call to answerNextPurchase says otherwise.
 */
package com.cytefen.billingutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	private static int nextResponse = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
	private static Purchase nextPurchase;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/**
	 * For tests only: the next purchase flow ends with this response (0 with the purchase, or e.g. 7
	 * "already owned"); the one after it fails again.
	 */
	public static void answerNextPurchase(int response, Purchase purchase) {
		nextResponse = response;
		nextPurchase = purchase;
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
		// Answers at once on the caller's thread and ignores both query arguments, unlike the
		// library, which queries on a background thread.
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory());
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		IabResult result = new IabResult(nextResponse, "Purchase of " + sku);
		Purchase purchase = nextPurchase;
		answerNextPurchase(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
		listener.onIabPurchaseFinished(result, purchase);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Always false, unlike the library, which handles its own request code and returns true.
		return false;
	}

	public void flagEndAsync() {
	}

	public void dispose() {
	}
}
