/*
 * When a broadcast arrives and the notifications switch read through Session is on, posts a "Word
 * of the day" notification whose tap opens MainActivity on top of its declared parent stack. On
 * API 26 and above it first registers the "wordday" channel and binds the builder to it, because
 * the notification would not show without one. Every failure while building or posting is caught
 * and only printed, so the receiver never throws.
 */
package ralroria.ofamerican.english.utils;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.view.MainActivity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Vibration pattern entries are in milliseconds and alternate wait and vibrate: 1s wait, 1s
     * buzz, 1s pause, 1s buzz, 1s pause.
     */
    private static final int TIME_VIBRATE = 1000;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onReceive(Context context, Intent intent) {

        // When the switch is off the broadcast is dropped without any notification.
        if (Session.getNotificationsSwitch(context)) {
            try {
                Intent notificationIntent = new Intent(context, MainActivity.class);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(notificationIntent);
                // Request code 0 with FLAG_UPDATE_CURRENT makes every alarm reuse one
                // PendingIntent and refresh its extras rather than create a new one.
                final PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

                Notification.Builder builder = new Notification.Builder(context);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // API 26+ shows a notification only on a channel.
                    context.getSystemService(NotificationManager.class).createNotificationChannel(
                            new NotificationChannel("wordday", "Word of the day", NotificationManager.IMPORTANCE_DEFAULT));
                    // Registering a channel id that already exists does not add a second channel,
                    // so repeating this on each alarm leaves one "wordday" channel.
                    builder.setChannelId("wordday");
                }
                Notification notification = builder.setContentTitle("Word of the day")
                        .setContentText("Would you like to check word of the day now?")
                        .setTicker("New Message Alert!")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setVibrate(new long[]{
                                TIME_VIBRATE,
                                TIME_VIBRATE, TIME_VIBRATE,
                                TIME_VIBRATE, TIME_VIBRATE,
                        })
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent).build();

                builder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // The fixed id 0 means a new alarm replaces a still-visible earlier notification
                // instead of stacking.
                notificationManager.notify(0, notification);

            } catch (Exception e) {
                // The stack trace goes to standard error only; the user sees nothing.
                e.printStackTrace();
            }
        }
    }
}
