/*
 * Holds one product listing parsed from a JSON string, keeping the raw text alongside the
 * extracted fields.
 */
package com.cytefen.billingutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 */
public class SkuDetails {
	String itemType;
	String productId;
	String type;
	String price;
	String title;
	String description;
	String originalJson;

	public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
		this.itemType = itemType;
		originalJson = jsonSkuDetails;
		// optString gives an empty string for any missing key, so the constructor throws only when
		// the text is not a JSON object.
		JSONObject o = new JSONObject(originalJson);
		productId = o.optString("productId");
		type = o.optString("type");
		price = o.optString("price");
		title = o.optString("title");
		description = o.optString("description");
	}

	public String getProductId() { return productId; }

	@Override
	public String toString() {
		return "SkuDetails:" + originalJson;
	}
}
