/*
 * Wraps an IabHelper for a single ad-free product. Construction starts billing setup, and a
 * successful setup triggers an inventory query whose result is only logged. launchPurchase
 * installs a listener that turns purchase results into PaymentListerner calls. A successful
 * purchase goes through processPurchase, which stores the order via PurchaseChecker, starts a
 * SyncBillingData upload and removes ads. The host must forward onActivityResult while a flow is
 * running, and after dispose the other methods must not be called.
 */
package com.cytefen.payment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.FTP.R;
import com.cytefen.billingutil.IabHelper;
import com.cytefen.billingutil.IabResult;
import com.cytefen.billingutil.Inventory;
import com.cytefen.billingutil.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import utils.PurchaseChecker;

import view.MainActivity;

public class BillingHelper {

    private IabHelper iabHelper;
    /**
     * Set to a random UUID in initBilling, so each instance has its own payload; processPurchase
     * stores it as the token that later sync retries reuse.
     */
    private String developerPayload = "";
    private Activity activity;
    /**
     * Only product ids in this list can be bought or processed; initBilling fills it with the
     * single ad-free id.
     */
    private final List<String> skus = new ArrayList<>();
    private boolean verbose = false;
    private IabHelper.OnIabPurchaseFinishedListener purchaseListener;
    private PaymentListerner listener;

    public BillingHelper(Activity context, PaymentListerner listener) {
        this.setListener(listener);
        this.activity = context;

        initBilling();
    }

    private void initBilling() {

        skus.add("ftp_adfree");
        developerPayload = UUID.randomUUID().toString();
        iabHelper =  new IabHelper(activity, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        // Setup reports through this callback, and queryInventory is called only after a success
        // result.
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    System.out.println("In-app Billing setup failed: " + result);
                } else {
                    System.out.println("In-app Billing is set up");
                    queryInventory();
                }
            }
        });

        //if the user has purchased but the purchase is not yet synced, send it to the server
        if (new PurchaseChecker(activity).hasPayment() && !new PurchaseChecker(activity).isSynced()) {
            // The stored token is the payload that processPurchase saved for the original
            // purchase, so the retry sends the same payload.
            new SyncBillingData(activity, new PurchaseChecker(activity).getToken()).execute();
        }
    }

    /**
     * Handles the result of the inventory query.
     */
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Nothing is written to PurchaseChecker here; the ad-free flag is set only by
            // processPurchase or by the already-owned branch in launchPurchase.
            if (result.isFailure()) {
                System.out.println("Querying Inventory Failed: " + result);
            }
            else if (result.isSuccess()) {
               if (verbose) {
                    System.out.println("Quering items are successfull!");
                }

                if (hasPurchase("ftp_adfree", inventory)) {
                    System.out.println("You already own ad-free");
                } else {
                    System.out.println("You don't own addfree");
                }
            }
        }
    };

    public void queryInventory() {
        iabHelper.queryInventoryAsync(true, skus, inventoryListener);
    }


    /**
     * Builds a fresh purchaseListener on every call but starts the flow only when sku is in skus;
     * any other id returns without calling the listener.
     */
    public void launchPurchase(String sku, MainActivity context) {
        if(this.activity==null){
            this.activity = context;
        }

        purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                if (result.isFailure()) {
                    // Response 7 grants ad-free state locally without going through
                    // processPurchase, so no payment data is saved and no sync is started.
                    if (result.getResponse() == 7) {
                        // The item is already owned, so the account is handled as ad-free.
                        if (verbose) {
                            Toast.makeText(activity, "ALREADY OWN", Toast.LENGTH_LONG).show();
                        }

                        //accounts premium status should be true here as error 7 is item already owned
                        new PurchaseChecker(activity).removeAds();

                        Toast.makeText(activity, activity.getString(R.string.billing_payment_complete), Toast.LENGTH_LONG).show();
                        if(listener!=null){
                            listener.onAlreadyOwned();
                        }
                    } else {
                        // Other errors, including a cancelled purchase (-1005).
                        if (result.getResponse() == -1005) {
                            if (verbose) {
                                Toast.makeText(activity, "PURCHASE CANCELLED!", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (verbose) {
                                Toast.makeText(activity, "ERROR MAKING PURCHASE!", Toast.LENGTH_LONG).show();
                            }
                        }
                        if (listener!=null&&result.getResponse() != -1005||listener!=null&&result.getResponse() != 7) {
                            listener.onPaymentFailed();
                        }
                    }
                } else if (result.isSuccess()) {
                    System.out.println("SUCCESS");
                    //now we process the purchased item
                    if(processPurchase(purchase.getSku(), purchase)){
                        if(listener!=null){
                            listener.onPaymentComplete();
                        }
                    }else{
                        if(listener!=null){
                            listener.onPaymentFailed();
                        }
                    }
                }
            }
        };

        if (skus.contains(sku)) {
            iabHelper.launchPurchaseFlow(activity, sku, 10001, purchaseListener, developerPayload);
            System.out.println("Starting payment for " + sku);
        }
    }

    /**
     * Returns true only for a non-null sku found in skus. In that case it shows the completion
     * toast, saves the raw purchase JSON, the payment flag and the token, starts the server sync
     * and removes ads, in that order. The PurchaseChecker writes must come before SyncBillingData
     * because its background task reads the saved payment data.
     */
    private boolean processPurchase(String sku, Purchase purchase)  {
        if (sku != null) {
            System.out.println("process payment data!");
            if (skus.contains(sku)) {
                //user owns premium features now do something
                Toast.makeText(activity, activity.getString(R.string.billing_payment_complete), Toast.LENGTH_LONG).show();
                if (verbose) {
                    System.err.println("Purchase details are + " + purchase.getOriginalJson());
                    System.out.println("Signature is " + purchase.getSignature());
                }

                PurchaseChecker checker = new PurchaseChecker(activity);
                checker.setPaymentData(purchase.getOriginalJson());
                checker.setHasPayment(true);
                checker.setToken(developerPayload);
                //store some useful stuff like the purchase data and that the account is now premium
                new SyncBillingData(activity, developerPayload).execute();


                checker.removeAds();
                return true;

            } else {
                if (verbose) {
                    System.err.println("Item is not in inventory!");
                }
            }


        }
        return false;
    }



    public boolean hasPurchase(String sku, Inventory inventory) {
        return inventory.hasPurchase(sku);
    }

    public void dispose() {
        // iabHelper becomes null here, and onActivityResult and queryInventory use it without a
        // null check.
        if (iabHelper != null) iabHelper.dispose();
        iabHelper = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void setListener(PaymentListerner listener) {
        this.listener = listener;
    }

    /**
     * Returns the name of the first account of type com.google, or null when the device has none;
     * SyncBillingData sends it as the username.
     */
    public static String getAccountName(Context c) {
        final AccountManager manager = AccountManager.get(c);
        final Account account = findGoogleAccount(manager);
        return account == null ? null : account.name;
    }

    private static Account findGoogleAccount(AccountManager manager) {
        final Account[] accounts = manager.getAccountsByType("com.google");

        return accounts.length > 0 ? accounts[0] : null;
    }

    public void pause(){
        if(iabHelper!=null){
            // PaymentEngine calls this before each launch to end any async operation still flagged
            // in iabHelper; it does nothing once disposed.
            iabHelper.flagEndAsync();
        }
    }
}
