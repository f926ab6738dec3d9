/*
 * Runs the database load off the main thread, then, on the main thread, clears the pending helper,
 * opens the home screen and schedules milestone alarms. AsyncTask calls onPostExecute only after
 * doInBackground has returned, so both later steps see the weeks and milestones already loaded.
 */
package services;

import android.os.AsyncTask;

import app.database.DatabaseHelper;
import model.DataListener;
import view.MainActivity;

/**
 * Opens the database in the background, which copies it on first run and loads the weeks and
 * milestones into the listener, then opens the home screen.
 */
public class LoadDataTask extends AsyncTask<Void, Void, Void> {
    private DataListener listener;
    private MainActivity activity;

    public LoadDataTask(DataListener listener, MainActivity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The helper loads in its constructor; it stays the pending task until the result is
        // handled on the main thread.
        activity.setPendingTask(new DatabaseHelper(activity, listener));
        // Nothing is passed on as a result; the loaded data travels through the listener and the
        // activity.
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.setPendingTask(null);
        activity.openHomeScreen();
        // A loaded due date gets its milestone alarms; without one each milestone is skipped.
        activity.scheduleMilestoneNotifications();
    }
}
