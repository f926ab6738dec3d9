/*
 * Robolectric test of the rating prompt: AppRater.onLaunch counts launches in the appratings
 * preferences and prompts only from the third launch once half an hour has passed since the first,
 * until no-thanks is chosen with the box ticked.
 */
package com.cytefen.rating;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;

import com.FTP.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import view.AppStart;
import view.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AppRaterRulesTest {
    MainActivity a;
    SharedPreferences p;

    MaterialDialog launch(boolean halfHourAgo) {
        // 1,801,000 ms is one second over half an hour, set just before the call whenever the
        // helper should pass the time rule.
        if (halfHourAgo) p.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 1801000L).commit();
        Dialog before = ShadowDialog.getLatestDialog();
        AppRater.onLaunch(a);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog created by this launch and still showing counts as a prompt.
        return d != before && d.isShowing() ? (MaterialDialog) d : null;
    }

    void noThanks(MaterialDialog d, boolean tick) {
        // Clicking update_due_date_tv ticks the don't-show-again choice, as the later
        // dontshowagain check shows, before No thanks is pressed.
        if (tick) d.getCustomView().findViewById(R.id.update_due_date_tv).performClick();
        d.getActionButton(DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
    }

    @Test public void promptFromThirdLaunchAfterHalfHourUntilNoThanksTicked() throws Exception {
        a = AppStart.launch();
        p = a.getSharedPreferences("appratings", 0);
        // AppStart.launch has already counted one launch.
        assertEquals(1, p.getLong("launch_count", 0));
        assertNull(launch(true));
        noThanks(launch(true), false);
        // After a plain No thanks, a launch without backdating gets no prompt, while the next
        // backdated one does.
        assertNull(launch(false));
        noThanks(launch(true), true);
        assertTrue(p.getBoolean("dontshowagain", false));
        assertNull(launch(true));
        // The counter rose from 2 to 5 over the first four calls; the call after the ticked
        // refusal left it at 5, so launches stop counting from then on.
        assertEquals(5, p.getLong("launch_count", 0));
    }
}
