/*
 * Captures the due date as text when the task is created, then writes it to the given preferences
 * in the background, adding the manual copy while the manual-due-date preference is on.
 */
package services;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import model.DataListener;

/**
 * Stores the due date where MainActivity reads it at the next start and on resume.
 */
public class RefreshTask extends AsyncTask<Void, Void, Void> {
    private String dueDate;
    private SharedPreferences prefs;

    public RefreshTask(DataListener pregnancy, SharedPreferences prefs) {
        // Read on the calling thread, the one that set the date.
        this.dueDate = pregnancy.getDueDateText();
        this.prefs = prefs;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // "dueDate" is always written, since onPostResume reapplies it in either mode.
        SharedPreferences.Editor editor = prefs.edit().putString("dueDate", dueDate);
        if (prefs.getBoolean("_pref_manual_due_date", false))
            editor.putString("dueDateManual", dueDate);
        // commit blocks until the values are written, and here it runs on the task's background
        // thread.
        editor.commit();
        return null;
    }
}
