/*
 * A stand-in for the Play in-app billing client's inventory (Inventory), because Google Play's
 * billing service isn't here: it holds no purchase.
 */
package com.cytefen.billingutil;

public class Inventory {

	/**
	 * Always false; the library checks owned purchases.
	 */
	public boolean hasPurchase(String sku) { return false; }
}
