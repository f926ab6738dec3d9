/*
 * Uploads the purchase saved in PurchaseChecker to the server on a background thread and records
 * whether that worked. syncPurchase builds a registeruser request holding the account name,
 * payload, product id and order id. onPostExecute then sets the store's synced flag, which
 * BillingHelper checks on construction to decide whether to retry.
 */
package com.cytefen.payment;

import android.app.Activity;
import android.os.AsyncTask;

import com.FTP.R;
import com.cytefen.network.NameValuePair;
import com.cytefen.network.ServerClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.PurchaseChecker;

/**
 * Sends the stored purchase data to the server.
 *
 * Once done the synced flag of the offline store is updated.
 *
 */
public class SyncBillingData extends AsyncTask<Void, Void, Boolean> {

    private String payload;
    private Activity activity;
    private String status, response;
    private PurchaseChecker store;
    private ServerClient serverClient;

    public SyncBillingData(Activity activity, String payload){
        this.activity = activity;
        this.payload = payload;
        store = new PurchaseChecker(activity);
        serverClient = new ServerClient(activity.getString(R.string.server_gateway), activity);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return syncPurchase(params);
    }

    //make a sync of pay data

    /**
     * Builds a json object with the pay data from google play and the account name
     * and sends it to the server.
     */
    protected Boolean syncPurchase(Void... params){
        String result = store.getPaymentData();
        // An empty string means no purchase was saved, so nothing is sent and the result is false.
        if(result.length()<1){
            return false;
        }
        JSONObject newObj = null;
        try {
            JSONObject backup = new JSONObject(result);
            newObj = new JSONObject();
            // A null account name makes put remove the username key, so the request is sent
            // without it.
            newObj.put("username", BillingHelper.getAccountName(activity));
            newObj.put("payload", payload);
            newObj.put("productid", backup.getString("productId"));
            newObj.put("orderid", backup.getString("orderId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("key", "YOUR_API_KEY"));
        pairs.add(new NameValuePair("request", newObj.toString()));
        pairs.add(new NameValuePair("type", "registeruser"));
        response = serverClient.sendRequest(pairs);
        // A null response counts as failure.
        if(response==null){
            return false;
        }else{
            try {
                status = new JSONObject(response).getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

            // Only a status of ok, in any letter case, counts as success; 400, 401 and every other
            // status end in false.
            if(status.equalsIgnoreCase("ok")){
                return true;
            }else if(status.equalsIgnoreCase("400")||status.equalsIgnoreCase("401")){
                return false;
            }


        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        onSyncFinished(success);
    }

    protected void onSyncFinished(Boolean success){
        super.onPostExecute(success);
        // Failure sets synced to false explicitly, so BillingHelper retries on its next
        // construction while a payment is stored.
        if(success){
            store.setSynced(true);
        }else{
            store.setSynced(false);
        }
    }
}
