/*
 * Callbacks BillingHelper uses to report how a purchase ended.
 */
package com.cytefen.payment;

public interface PaymentListerner {

    void onPaymentFailed();

    void onPaymentComplete();

    void onAlreadyOwned();
}
