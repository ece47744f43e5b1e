/*
 * Starts the app through ServerSupport.startApp and checks three results that depend on server
 * answers: the page loaded into the home web view, the update popup with its store link, and the
 * house banner shown at the foot of the main screen. The answers arrive asynchronously, so each
 * test polls with ServerSupport.waitFor before asserting. Intents the screen starts are found
 * again with ServerSupport.started, by class name or by action. STORE is the expected link for
 * both version tests.
 */
package ralroria.ofamerican.english.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import ralroria.ofamerican.english.AdMinh.AdMinhView;
import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.ServerSupport;
import ralroria.ofamerican.english.popup.ConfirmNotification2Activity;

/**
 * Jobs of the main screen that go through the server: the home panel, the version check and the
 * house banner at the foot of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTabServerTest {

    /**
     * Data URI of the view intent both version tests expect; it is this app's own store page.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=ralroria.ofamerican.english";

    @Test
    public void wordOfTheDayToggleShowsServerHomePage() {
        MainTabActivity main = ServerSupport.startApp();
        // Switches the home panel to its word-of-the-day view, which is what asks the server for
        // the page.
        main.rlBoxTypeType3.performClick();
        FragmentHome home = main.fragmentHome;
        // Polls because the page is loaded asynchronously; a null last load means nothing has
        // reached the web view yet.
        ServerSupport.waitFor(() -> {
            ShadowWebView.LoadDataWithBaseURL page = shadowOf(home.webviewHome).getLastLoadDataWithBaseURL();
            return page != null && page.data.contains("Word of the day");
        });
        assertEquals(View.VISIBLE, home.rlHome.getVisibility());
        assertEquals(View.VISIBLE, home.webviewHome.getVisibility());
        // The served markup reaches the web view as it is, relative dictionary links included.
        assertTrue(shadowOf(home.webviewHome).getLastLoadDataWithBaseURL().data.contains("href=\"/dictionary/thunder\""));
    }

    @Test
    public void newerVersionOpensUpdatePopupWhoseConfirmOpensStore() {
        MainTabActivity main = ServerSupport.startApp();
        // The version check runs while the app starts, so the popup intent is already queued when
        // the test looks for it.
        Intent popup = ServerSupport.started(main, ConfirmNotification2Activity.class.getName());
        // The popup is built from the very intent the screen started, so it reads the same extras.
        ConfirmNotification2Activity confirm = Robolectric.buildActivity(ConfirmNotification2Activity.class, popup).setup().get();
        assertEquals(main.getString(R.string.update_version), ((TextView) confirm.findViewById(R.id.tvDescription)).getText().toString());

        confirm.findViewById(R.id.tvOk).performClick();
        // Robolectric does not hand results back by itself; receiveResult passes the popup's code
        // and data to the main screen's result handling.
        shadowOf(main).receiveResult(popup, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        assertEquals(STORE, ServerSupport.started(main, Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void versionRefusedByServerOpensStorePage() {
        // The server answers success false for a version without digits.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "beta";
        // The version name is changed before start-up because the check reads it while the app
        // starts.
        MainTabActivity main = ServerSupport.startApp();
        // A refused version skips the popup and opens the store page directly.
        assertEquals(STORE, ServerSupport.started(main, Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void houseBannerShowsServedAdAfterAdMobAndFacebookFail() {
        MainTabActivity main = ServerSupport.startApp();
        // Gives the earlier ad sources time to fail before the house banner is looked for.
        ServerSupport.idleFor(600);
        // One-element array, so the polling lambda can keep the view it finds.
        final AdMinhView[] banner = {null};
        ServerSupport.waitFor(() -> {
            // Picasso hands decoded images over in batches after a delay of the looper clock.
            ServerSupport.idleFor(250);
            // The wrapper is searched again on every poll because the banner view may be added
            // late; if several match, the last one is kept.
            for (int i = 0; i < main.rlWrapper.getChildCount(); i++) {
                if (main.rlWrapper.getChildAt(i) instanceof AdMinhView) {
                    banner[0] = (AdMinhView) main.rlWrapper.getChildAt(i);
                }
            }
            // Ready only once the banner has a child image with a drawable, since the view can
            // exist before its picture is loaded.
            return banner[0] != null && banner[0].getChildCount() > 0
                    && ((ImageView) banner[0].getChildAt(0)).getDrawable() != null;
        });
        assertEquals(View.VISIBLE, banner[0].getVisibility());
        ImageView image = (ImageView) banner[0].getChildAt(0);
        // data/ads.json serves media/resources/ads/banner.png, 320 x 50
        BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
        // The 320 x 50 size shows that the served picture itself was decoded.
        assertEquals(320, drawable.getBitmap().getWidth());
        assertEquals(50, drawable.getBitmap().getHeight());

        // Tapping the banner opens the store page of the advertised app taken from the served ad
        // data.
        image.performClick();
        Intent store = ServerSupport.started(main, Intent.ACTION_VIEW);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.studythesaurus", store.getDataString());
    }
}
