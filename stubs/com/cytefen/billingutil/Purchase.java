/*
 * A stand-in for the Play in-app billing client's purchase (Purchase), because Google Play's
 * billing service isn't here: read from the purchase JSON a test hands to IabHelper.answerNextPurchase.
 */
package com.cytefen.billingutil;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	String itemType;
	String sku;
	String originalJson;
	String signature;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		this.itemType = itemType;
		originalJson = jsonPurchaseInfo;
		// Only productId is read; the library also parses orderId, payload, token and state.
		sku = new JSONObject(originalJson).optString("productId");
		this.signature = signature;
	}

	public String getSku() { return sku; }

	public String getOriginalJson() { return originalJson; }

	public String getSignature() { return signature; }
}
