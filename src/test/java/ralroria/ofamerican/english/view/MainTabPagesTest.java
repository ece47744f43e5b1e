/*
 * Checks the pages MainTabActivity adds and its start-up requests. The first test reads the
 * pager's seven pages, filters collocations through the shared search box, and clears it with the
 * close button to bring back each page's top list. The second runs SplashActivity until it starts
 * the next screen with a token stored. It then starts MainTabActivity with that intent while a
 * RequestQueue listener records the session package when the first-load request finishes, and
 * follows the update popup to the store.
 */
package ralroria.ofamerican.english.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.TestSupport;
import ralroria.ofamerican.english.popup.ConfirmNotification2Activity;
import ralroria.ofamerican.english.utils.App;
import ralroria.ofamerican.english.utils.Contants;
import ralroria.ofamerican.english.utils.Session;

/** What MainTabActivity starts: the Topic, Collocations and Culture pages, the first load. */
@RunWith(RobolectricTestRunner.class)
public class MainTabPagesTest {

    @Test
    public void newPagesHookTheSearchBoxAndTheClearButton() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TestSupport.idle();
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(Arrays.asList("Topic", "Collocations", "Culture"), Arrays.asList(
                pager.getAdapter().getPageTitle(4), pager.getAdapter().getPageTitle(5), pager.getAdapter().getPageTitle(6)));
        // The activity's fragmentTopic field and the pager's fifth page must be the same fragment
        // instance.
        assertTrue(((MainTabActivity.ViewPagerAdapter) pager.getAdapter()).getItem(4) == main.fragmentTopic);

        EditText box = main.findViewById(R.id.etValueSearch);
        box.setText("heavy");
        TestSupport.idle();
        // The text is set before the collocations page is shown, so the page must apply the
        // current search when it is reached, not only on later changes.
        pager.setCurrentItem(5);
        TestSupport.idle();
        RecyclerView list = main.fragmentCollocations.getView().findViewById(R.id.recyclerList);
        assertEquals(Collections.singletonList("heavy rain"), TestSupport.texts(list));

        main.findViewById(R.id.ivCloseEditSearch).performClick();
        TestSupport.idle();
        assertEquals("", box.getText().toString());
        assertEquals("Top collocations", ((TextView) main.fragmentCollocations.getView().findViewById(R.id.tvTitleWord)).getText().toString());
        assertTrue(TestSupport.texts(list).size() > 1);
        assertEquals("Top culture", ((TextView) main.fragmentCulture.getView().findViewById(R.id.tvTitleWord)).getText().toString());
    }

    @Test
    public void firstLoadReachesSessionAndUpdateOkOpensTheStore() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The splash screen gets the bearer token the first-load request needs.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Runs at most 400 rounds of idle(25) and stops once the next intent is caught and the
        // token is non-empty. The intent is kept from its first appearance, since each read
        // removes it from the queue.
        for (int i = 0; i < 400 && (next == null || Session.getToken(app).isEmpty()); i++) {
            TestSupport.idle(25);
            if (next == null) {
                next = shadowOf(splash).getNextStartedActivity();
            }
        }
        assertNotNull(next);

        // The version check writes the same package key: it is set back to "stale" as soon as its
        // answer is handled, so the value read when the first-load answer is done is that answer's.
        Session.setFirstLoadPackage(app, "stale");
        final String[] afterFirstLoad = {null};
        RequestQueue queue = App.getInstance().getRequestQueue();
        // Volley raises REQUEST_FINISHED after the response has been delivered, so the session
        // value read then reflects that answer's handling.
        queue.addRequestEventListener((request, event) -> {
            if (event != RequestQueue.RequestEvent.REQUEST_FINISHED) {
                return;
            }
            if (request.getUrl().startsWith(Contants.API_FIRST_LOAD)) {
                afterFirstLoad[0] = Session.getFirstLoadPackage(app);
            } else if (request.getUrl().contains("/version?")) {
                Session.setFirstLoadPackage(app, "stale");
            }
        });
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        Intent popup = null;
        // Stops once the popup is seen and the first-load value is recorded, or after 400 rounds.
        // Other started intents are read and dropped.
        for (int i = 0; i < 400 && (popup == null || afterFirstLoad[0] == null); i++) {
            TestSupport.idle(25);
            Intent started = shadowOf(main).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(ConfirmNotification2Activity.class.getName())) {
                popup = started;
            }
        }
        // The first-load answer replaced "stale" with an empty package.
        assertEquals("", afterFirstLoad[0]);

        // The server's version is newer: the update popup opens; its OK opens the store page.
        assertNotNull(popup);
        ConfirmNotification2Activity confirm = Robolectric.buildActivity(ConfirmNotification2Activity.class, popup).setup().get();
        confirm.findViewById(R.id.tvOk).performClick();
        // The popup's OK result is passed back by hand, after which main starts the store VIEW
        // intent.
        shadowOf(main).receiveResult(popup, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=ralroria.ofamerican.english", store.getDataString());
    }
}
