/*
 * Robolectric tests of the paid ad removal: the reminder dialog's resume schedule, the one-time
 * graphics flag, how purchase answers queued on IabHelper end in the callback and in
 * PurchaseChecker, and how a stored purchase reaches a local SyncServer on port 8765. Each test
 * drains the main looper after an action, and background syncs are polled with short sleeps.
 */
package com.cytefen.payment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;

import com.FTP.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cytefen.billingutil.IabHelper;
import com.cytefen.billingutil.Purchase;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import syncserver.SyncServer;
import utils.PurchaseChecker;
import view.AppStart;
import view.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PaymentsRulesTest {
    static final String BUY = "{\"productId\":\"ftp_adfree\",\"orderId\":\"o1\"}";

    /**
     * Runs every task posted to the main looper, which is where dialogs, callbacks and task
     * results arrive.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Stops the local server after every test, so the next test can start it again on the same
     * port.
     */
    @After public void stop() { SyncServer.stop(); }

    @Test public void removeAdsDialogOnFourthAndEveryFifthResumeUntilAdsRemoved() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        PurchaseChecker pc = new PurchaseChecker(c.get());
        String seen = "";
        for (int i = 1; i <= 14; i++) {
            // The first pass counts the resume done by setup, so pass i checks the i-th resume.
            if (i > 1) c.pause().resume();
            idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) {
                seen += i + ",";
                assertEquals(c.get().getString(R.string.remove_ads), ((MaterialDialog) d).getTitleView().getText().toString());
                d.dismiss();
                idle();
            }
            // Ads are removed after the tenth resume, so the reminder the schedule would give on
            // the fourteenth never appears and only 4 and 9 are seen.
            if (i == 10) pc.removeAds();
        }
        assertEquals("4,9,", seen);
    }

    @Test public void materialGraphicsFlagFalseOnlyOnce() {
        PurchaseChecker pc = new PurchaseChecker(Robolectric.setupActivity(Activity.class));
        assertFalse(pc.consumeMaterialGraphicsFlag());
        assertTrue(pc.consumeMaterialGraphicsFlag());
    }

    Boolean result;

    /**
     * Queues the next purchase answer, clears result so that a callback which never fires shows as
     * null, and drains the looper so the callback has run before returning.
     */
    Boolean buy(int response, String json) throws Exception {
        IabHelper.answerNextPurchase(response, json == null ? null : new Purchase("inapp", json, "s"));
        result = null;
        MainActivity.getPaymentEngine().startPurchase(s -> result = s);
        idle();
        return result;
    }

    @Test public void purchaseResults() throws Exception {
        PurchaseChecker pc = new PurchaseChecker(AppStart.launch());
        // Response 3, and a 0 answer for another product, both fail and store nothing; response 7
        // without purchase data is reported as success and removes ads.
        assertEquals(false, buy(3, null));
        assertEquals(false, buy(0, "{\"productId\":\"other\",\"orderId\":\"o1\"}"));
        assertFalse(pc.isAdsRemoved() || pc.hasPayment());
        assertEquals("", pc.getPaymentData());
        assertEquals(true, buy(7, null));
        assertTrue(pc.isAdsRemoved());
    }

    @Test public void startupSyncsStoredUnsyncedPurchase() throws Exception {
        SyncServer.start(8765);
        PurchaseChecker pc = new PurchaseChecker(Robolectric.setupActivity(Activity.class));
        pc.setHasPayment(true);
        pc.setPaymentData(BUY);
        pc.setToken("tok");
        AppStart.launch();
        // Polls up to 300 times with 20 ms sleeps, about six seconds, for the background sync
        // started at launch.
        for (int i = 0; i < 300 && !pc.isSynced(); i++) { Thread.sleep(20); idle(); }
        assertTrue(pc.isSynced());
        Map<String, String> r = SyncServer.getRegistrations().get(0);
        // The server records the product id and order id from the stored JSON, and the token as
        // payload.
        assertEquals("ftp_adfree/o1/tok", r.get("productid") + "/" + r.get("orderid") + "/" + r.get("payload"));
    }

    boolean sync(Activity a, String data) throws Exception {
        PurchaseChecker pc = new PurchaseChecker(a);
        pc.setPaymentData(data);
        // Marking the data synced beforehand means that a false result can only come from the task
        // resetting it.
        pc.setSynced(true);
        SyncBillingData t = new SyncBillingData(a, "p");
        t.execute();
        for (int i = 0; i < 500 && t.getStatus() != AsyncTask.Status.FINISHED; i++) { Thread.sleep(20); idle(); }
        assertEquals(AsyncTask.Status.FINISHED, t.getStatus());
        return pc.isSynced();
    }

    @Test public void syncFailsOnServer400NoServerAndNoData() throws Exception {
        Activity a = Robolectric.setupActivity(Activity.class);
        SyncServer.start(8765);
        // Data without an orderId, empty data and an unreachable server all leave the purchase
        // unsynced, and none of them gets registered.
        assertFalse(sync(a, "{\"productId\":\"ftp_adfree\"}"));
        assertFalse(sync(a, ""));
        SyncServer.stop();
        assertFalse(sync(a, BUY));
        assertTrue(SyncServer.getRegistrations().isEmpty());
    }
}
