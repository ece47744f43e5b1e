/*
 * Launch screen that colors its background from the saved theme and schedules a daily repeating
 * alarm for AlarmReceiver if none exists yet. A worker thread builds DatabaseHelper, which reports
 * through listener callbacks. When Session says the database copy is already done, it records an
 * app open and starts MainTabActivity after 400 ms; otherwise it shows a progress bar and the
 * finished callback starts MainTabActivity. onStop finishes the activity so it does not stay on
 * the back stack.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.model.AdsInterator;
import ralroria.ofamerican.english.model.database.DatabaseHelper;
import ralroria.ofamerican.english.utils.AlarmReceiver;
import ralroria.ofamerican.english.utils.MyActivity;
import ralroria.ofamerican.english.utils.Session;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class SplashActivity extends MyActivity {
    private int SPLASH_DISPLAY_LENGTH = 400;
    private int progressStatus = 0;
    private Handler handler = new Handler();
    ProgressBar progressBar;
    RelativeLayout rlBg;
    AdsInterator adsInterator;
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_splash);
        progressBar = findViewById(R.id.progressBar);
        rlBg = findViewById(R.id.rlBg);
        String c = Session.getColorTheme(this);
        rlBg.setBackgroundColor(Color.parseColor(c));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        adsInterator = new AdsInterator(this);
        // The word-of-the-day alarm is set once a day; AlarmReceiver itself checks the switch.
        Intent alarm = new Intent(this, AlarmReceiver.class);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so the alarm is
        // scheduled only when none is pending; both calls must use request code 0 and the same
        // intent for this check to match. The first run is one day from now, repeating daily at a
        // time the system may shift.
        if (PendingIntent.getBroadcast(this, 0, alarm, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) == null) {
            ((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY,
                    PendingIntent.getBroadcast(this, 0, alarm, PendingIntent.FLAG_IMMUTABLE));
        }
        // The done flag picks the path: if already copied, the delayed runnable opens the main
        // screen after SPLASH_DISPLAY_LENGTH; otherwise the finished callback below does it.
        if (!Session.getDoneCopyDb(this)){
            progressBar.setVisibility(View.VISIBLE);
        }else{
            adsInterator.OpenApp();
            progressBar.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent mainIntent = new Intent(SplashActivity.this, MainTabActivity.class);
                    startActivity(mainIntent);
                }
            }, SPLASH_DISPLAY_LENGTH);
        }
        if (!Session.getDoneCopyDb(this)){
            progressBar.setVisibility(View.VISIBLE);
        }else{
            progressBar.setVisibility(View.GONE);
        }
        new Thread(new Runnable() {
            public void run() {
                // DatabaseHelper is constructed on a worker thread, and its progress arrives
                // through this listener rather than as a return value.
                repo = new DatabaseHelper(SplashActivity.this, new DatabaseHelper.DatabaseHelperListener() {
                    @Override
                    public void startcopy() {
                        Log.d("T1","START COPY");
                    }
                    @Override
                    public void copying(final int process) {
                        Log.d("T1",process+"");
                    }
                    @Override
                    public void finished() {
                        // The flag is read again when the callback runs: if still not done, this
                        // branch records the app open and starts MainTabActivity; if done, the
                        // delayed runnable above has the navigation and this branch only hides the
                        // progress bar.
                        if(!Session.getDoneCopyDb(SplashActivity.this)){
                            progressBar.setVisibility(View.VISIBLE);
                            adsInterator.OpenApp();
                            Intent mainIntent = new Intent(SplashActivity.this, MainTabActivity.class);
                            startActivity(mainIntent);
                        }else{
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();
    }
    public SQLiteDatabase db;
    public DatabaseHelper repo;
    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop removes the splash once the main screen covers it, so Back from the
        // main screen does not return here.
        finish();
    }
}
