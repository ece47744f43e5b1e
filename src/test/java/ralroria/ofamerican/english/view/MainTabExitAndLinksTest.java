/*
 * Covers MainTabActivity's exit and link handling. onBackPressed finishes only on a second press
 * within a short time, and lnRemoveAds starts a store VIEW intent. The home web view's client
 * turns file URLs into a topic entry or the topic list. The version answer writes the payment flag
 * in Session. ServerSupport starts the app against served data and finds started intents by class
 * name or action.
 */
package ralroria.ofamerican.english.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.ServerSupport;
import ralroria.ofamerican.english.TestSupport;
import ralroria.ofamerican.english.model.entity.Topic;
import ralroria.ofamerican.english.popup.ConfirmNotification2Activity;
import ralroria.ofamerican.english.utils.Session;

/**
 * The main screen's back-twice exit and remove-ads link, the home page's topic links, and the
 * payment flag the version check stores.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTabExitAndLinksTest {

    @Test
    public void backTwiceExitsAndRemoveAdsOpensThePremiumStorePage() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TestSupport.idle();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        // After idleFor(2100) the first press has expired, so the next press only prompts again
        // and a third press right after it finishes.
        ServerSupport.idleFor(2100);
        main.onBackPressed();
        assertFalse("too late: asks again", main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        main.lnRemoveAds.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=ralroria.ofamerican.english_premium",
                ServerSupport.started(main, Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void homeLinksOpenATopicEntryOrAllTopics() {
        MainTabActivity main = ServerSupport.startApp();
        main.rlBoxTypeType3.performClick();
        FragmentHome home = main.fragmentHome;
        // The web view client is set only after the page loads, so the test waits for it before
        // calling shouldOverrideUrlLoading directly.
        ServerSupport.waitFor(() -> shadowOf(home.webviewHome).getWebViewClient() != null);

        // A topic path with a code opens WordDetailActivity with type "topic" and the Topic whose
        // code is the last path part.
        shadowOf(home.webviewHome).getWebViewClient().shouldOverrideUrlLoading(home.webviewHome, "file:///topic/weather");
        Bundle data = ServerSupport.started(main, WordDetailActivity.class.getName()).getBundleExtra("WORD");
        assertEquals("topic", data.getString("type"));
        assertEquals("weather", ((Topic) data.getSerializable("topic")).getCode());

        shadowOf(home.webviewHome).getWebViewClient().shouldOverrideUrlLoading(home.webviewHome, "file:///tab-topic/");
        ServerSupport.started(main, TopicActivity.class.getName());

        // An unknown topic code shows the "Empty" toast.
        shadowOf(home.webviewHome).getWebViewClient().shouldOverrideUrlLoading(home.webviewHome, "file:///topic/no-such-topic");
        assertEquals("Empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionCheckStoresThePaymentFlag() {
        // data/version.json serves payment 0.
        Session.setPTTT(RuntimeEnvironment.getApplication(), true);
        // The flag starts true, so reading false proves the version answer wrote it. Waiting for
        // the popup means that answer has been handled.
        MainTabActivity main = ServerSupport.startApp();
        ServerSupport.started(main, ConfirmNotification2Activity.class.getName());
        assertFalse(Session.getPTTT(main));
    }
}
