package ralroria.ofamerican.english.AdMinh;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ralroria.ofamerican.english.TestSupport;
import ralroria.ofamerican.english.ads.Admob;

/**
 * The full-screen house ad. It always asks for the app's own interstitial, so
 * "no ad comes" is a failed request: the ad host is sent through a closed local proxy port. Also
 * the chain's first step, AdMob, whose load always fails here.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialActivityTest {

    @Test
    public void closesWhenNoAdComes() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
        try {
            InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class).setup().get();
            for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
                TestSupport.idle(100);
            }
            assertTrue("the spinner page closes", activity.isFinishing());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void failedAdMobInterstitialIsReportedToTheCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] failed = {false};
        new Admob(activity).VideoAds("ads_fullsreen_1", new Admob.Listener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad() {
                failed[0] = true;
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onRewarded() {
            }
        });
        TestSupport.idle();
        assertTrue(failed[0]);
    }
}
