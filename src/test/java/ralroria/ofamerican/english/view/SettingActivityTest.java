/*
 * Drives SettingActivity, each test building a fresh screen with open. Every choice is checked
 * where it is stored, in Session or in the model classes, and not only in the views. Clearing goes
 * through answer, which builds the confirm popup the screen started for a result, taps one of its
 * buttons and hands the result back, so the screen's result handling runs. The links test takes
 * each started intent off the shadow's queue in order. The ads test turns the footer banner on
 * through AdsInterator first, then checks the stored flags after the reward.
 */
package ralroria.ofamerican.english.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ralroria.ofamerican.english.Got;
import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.TestSupport;
import ralroria.ofamerican.english.model.AdsInterator;
import ralroria.ofamerican.english.model.WordDetailInterator;
import ralroria.ofamerican.english.model.WordInterator;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.popup.ConfirmNotification2Activity;
import ralroria.ofamerican.english.utils.Session;

/**
 * The settings screen's jobs: theme colour, dictionary choice, notifications switch, clearing
 * favourites and history through the confirm popup, its links, and the rewarded video that
 * turns the ads off.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The app's own store page, expected both as the shared text and as the rate target.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=ralroria.ofamerican.english";
    private final Context context = RuntimeEnvironment.getApplication();

    private SettingActivity open() {
        // setup runs create, start and resume, so the screen reads its stored settings just as it
        // does when opened.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void colourSwatchIsStoredAndPaintsTheScreen() {
        SettingActivity settings = open();
        assertTrue("the default blue is marked", settings.tvBlue.isSelected());
        // One tap must store the hex code and repaint the top bar and the status bar straight
        // away.
        settings.tvRed.performClick();
        assertEquals("#d33e38", Session.getColorTheme(context));
        assertTrue(settings.tvRed.isSelected());
        assertFalse(settings.tvBlue.isSelected());
        assertEquals(Color.parseColor("#d33e38"), ((ColorDrawable) settings.rlTopBar.getBackground()).getColor());
        assertEquals(Color.parseColor("#d33e38"), settings.getWindow().getStatusBarColor());
    }

    @Test
    public void dictionaryAndNotificationChoicesAreStored() {
        SettingActivity settings = open();
        assertEquals(settings.getString(R.string.dict_11), settings.tvDictionary.getText().toString());
        settings.rlDictionary.performClick();
        assertEquals(View.VISIBLE, settings.rlPopupDict.getVisibility());
        settings.rlDict2.performClick();
        assertEquals("oxford-english", Session.getLangSwitch(context));
        assertEquals(settings.getString(R.string.dict_22), settings.tvDictionary.getText().toString());
        assertEquals(View.GONE, settings.rlPopupDict.getVisibility());
        // A second screen proves the choice is read back from storage and is not only held in the
        // first screen's views.
        assertEquals("shown again on the next visit", settings.getString(R.string.dict_22),
                open().tvDictionary.getText().toString());

        assertTrue(settings.SwitchNotifications.isChecked());
        // The switch starts on; one tap turns it off and stores false.
        settings.SwitchNotifications.performClick();
        assertFalse("AlarmReceiver reads it", Session.getNotificationsSwitch(context));
    }

    @Test
    public void confirmedClearEmptiesFavouritesOrHistoryAndCancelKeepsThem() {
        // Puts one favourite in place so the clear has something to remove.
        new WordDetailInterator(context).SetFavourite(1, 0, new Got<>());
        WordInterator words = new WordInterator(context);
        // Adds one entry to the american history list.
        words.SaveRecentSearchWord("american", 13);
        SettingActivity settings = open();

        settings.rlClearHistory.performClick();
        // Cancel must leave the history untouched.
        answer(settings, R.id.tvCancel);
        assertEquals(1, history(words).size());

        settings.rlClearFavourite.performClick();
        answer(settings, R.id.tvOk);
        Got<ArrayList<Word>> favourites = new Got<>();
        words.GetListFavourite("american", favourites);
        // value is read straight after the call, so the list must already be filled when
        // GetListFavourite returns.
        assertEquals(0, favourites.value.size());
        assertEquals("history is left alone", 1, history(words).size());
        // The screen confirms a finished clear with a Success toast.
        assertEquals("Success", ShadowToast.getTextOfLatestToast());

        settings.rlClearHistory.performClick();
        answer(settings, R.id.tvOk);
        assertEquals(0, history(words).size());
    }

    private static ArrayList<Word> history(WordInterator words) {
        // Reads value right after the call, as the tests rely on GetListHistory delivering before
        // it returns.
        Got<ArrayList<Word>> got = new Got<>();
        words.GetListHistory("american", got);
        return got.value;
    }

    /** Opens the confirm popup the screen started, taps the button and hands the result back. */
    private static void answer(SettingActivity settings, int button) {
        // getNextStartedActivityForResult takes the request off the queue, so each answer uses
        // exactly one popup.
        Intent popup = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(ConfirmNotification2Activity.class.getName(), popup.getComponent().getClassName());
        ConfirmNotification2Activity confirm = Robolectric.buildActivity(ConfirmNotification2Activity.class, popup).setup().get();
        confirm.findViewById(button).performClick();
        // receiveResult passes the popup's code and data to the settings screen's result handling.
        shadowOf(settings).receiveResult(popup, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
    }

    @Test
    public void helpShareFanPageRateWebsiteAndDownloadOpenTheirPages() throws Exception {
        SettingActivity settings = open();
        settings.rlRules.performClick();
        Intent rules = shadowOf(settings).getNextStartedActivity();
        RulesActivity help = Robolectric.buildActivity(RulesActivity.class, rules).setup().get();
        // Only the URL handed to the web view can be checked here; the next line proves the asset
        // behind it exists.
        assertEquals("file:///android_asset/help/help.html", shadowOf(help.webview).getLastLoadedUrl());
        // read returns -1 at the end of the stream, so a value of 0 or more means the file holds
        // at least one byte.
        assertTrue(context.getAssets().open("help/help.html").read() >= 0);

        settings.rlTellFiends.performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        // The share intent travels inside the chooser as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));

        settings.rlFanpage.performClick();
        assertEquals("no Facebook app: the web page", "https://fb.com/examplepage",
                shadowOf(settings).getNextStartedActivity().getDataString());
        settings.btnRateOk.performClick();
        assertEquals(STORE, shadowOf(settings).getNextStartedActivity().getDataString());
        settings.rlAboutWebsite.performClick();
        assertEquals("https://dictionary.example", shadowOf(settings).getNextStartedActivity().getDataString());

        settings.rlDownload.performClick();
        Intent download = shadowOf(settings).getNextStartedActivity();
        DownloadDataActivity data = Robolectric.buildActivity(DownloadDataActivity.class, download).setup().get();
        // Downloading the dictionary data is paid content, so it leads to the premium page.
        data.rlDictionary.performClick();
        assertEquals(PremiumActivity.class.getName(), shadowOf(data).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rewardedVideoTurnsTheFooterBannerOff() {
        AdsInterator ads = new AdsInterator(context);
        // Turns the ads on the way app start does, so the footer banner is present before the
        // reward.
        ads.OpenApp();
        SettingActivity settings = open();
        assertNotNull("banner shown before", settings.rlWrapper.findViewById(R.id.adView));

        settings.rlDisableAdsView.performClick();
        // Runs the queued work before the stored flags and the progress view are read.
        TestSupport.idle();
        // Both flags at 0 switch off the footer banner and the video offer.
        assertEquals(0, ads.GetAds().getOpen_banner_footer());
        assertEquals(0, ads.GetAds().getOpen_video());
        assertEquals(View.GONE, settings.progress.getVisibility());

        // A different screen built afterwards shows that the stored flag is followed beyond the
        // settings screen.
        RulesActivity next = Robolectric.buildActivity(RulesActivity.class).setup().get();
        assertNull("no banner afterwards", next.rlWrapper.findViewById(R.id.adView));
    }
}
