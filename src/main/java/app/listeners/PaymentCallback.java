/*
 * Single-method callback through which a started purchase reports back whether it succeeded.
 */
package app.listeners;

/**
 * Told whether a purchase started through PaymentEngine went through.
 */
public interface PaymentCallback {

	void onPaymentResult(boolean success);
}
