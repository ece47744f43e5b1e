/*
 * Checks the daily word alarm from start to notification. Two starts of SplashActivity must leave
 * a single alarm that repeats each day and targets AlarmReceiver; that saved intent is then given
 * to AlarmReceiver by hand, first with the notification switch off and then on. The notification
 * shown must have an existing channel and open MainActivity, and the switch is read from Session
 * on each receive.
 */
package ralroria.ofamerican.english.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import ralroria.ofamerican.english.TestSupport;
import ralroria.ofamerican.english.view.MainActivity;
import ralroria.ofamerican.english.view.SplashActivity;

/** The word-of-the-day alarm set at the app's start, and the notification it shows. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void startSchedulesDailyAlarmWhoseNotificationOpensMain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // A second start must not add a second alarm.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs pending work so any scheduling posted by the start has happened before the alarms
        // are read.
        TestSupport.idle();
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals("scheduled once, not again on a second start", 1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        // The alarm repeats every day rather than firing once.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The pending intent's saved intent names the class the alarm will wake.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The switch is set before each receive, so the same intent gives opposite results.
        Session.setNotificationsSwitch(app, false);
        // The receiver is called directly with the alarm's own intent instead of waiting for the
        // alarm to fire.
        new AlarmReceiver().onReceive(app, fired);
        assertEquals("switch off: nothing shown", 0, shadowOf(notifications).size());

        Session.setNotificationsSwitch(app, true);
        new AlarmReceiver().onReceive(app, fired);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // A notification whose channel was never created would not resolve here.
        assertNotNull(notifications.getNotificationChannel(shown.getChannelId()));
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }
}
