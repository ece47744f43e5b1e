/*
 * Builds the upsell screen, taps its buy button and checks that the started intent views the
 * premium app's store page.
 */
package ralroria.ofamerican.english.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ralroria.ofamerican.english.R;

/** The upsell screen sends the user to the premium app's store page; nothing is unlocked here. */
@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

    @Test
    public void buyOpensThePremiumAppsStorePage() {
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        premium.findViewById(R.id.tvBuy).performClick();
        // getNextStartedActivity gives back the queued intent without launching anything.
        Intent store = shadowOf(premium).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=ralroria.ofamerican.english_premium", store.getDataString());
    }
}
