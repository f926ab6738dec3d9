/*
 * Turns a start intent into a status-bar notification that opens MainActivity when tapped. The
 * "week" extra is used three times: as the ID extra that MainActivity.handleIntent reads, as the
 * PendingIntent request code, and as the notification id. So each week has its own tap target and
 * notification, and a repeat for the same week replaces the earlier one. Title and message come
 * from the intent's extras.
 */
package services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.FTP.R;

import view.MainActivity;

public class MilestoneService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {	
        if (intent != null){
            try {
                NotificationManager notMng = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Intent idIntent = new Intent(this, MainActivity.class);
                // If a MainActivity is already in the task, the activities above it are closed
                // before the intent is delivered.
                idIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                idIntent.putExtra("ID", intent.getIntExtra("week", 0));
                // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same week request
                // code, so the tap carries this intent's ID extra.
                PendingIntent idPending = PendingIntent.getActivity(
                    this,
                    intent.getIntExtra("week", 0), 
                    idIntent, 
                    PendingIntent.FLAG_CANCEL_CURRENT);
                NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(this)
                                  .setSmallIcon(R.drawable.ic_launcher);
                notBuilder.setContentIntent(idPending);
                notBuilder.setAutoCancel(true);
                notBuilder.setDefaults(Notification.DEFAULT_ALL);
                notBuilder.setContentTitle(intent.getCharSequenceExtra("title"));
                notBuilder.setContentText(intent.getCharSequenceExtra("message"));
                notMng.notify(intent.getIntExtra("week", 0), notBuilder.build());
            } catch (Exception e) {
                    System.out.println("Error in receiving the intent");
            }
        }
        // The default start mode can restart the service with a null intent, which the check above
        // skips.
        return super.onStartCommand(intent, flags, startid);	    

    }


}
