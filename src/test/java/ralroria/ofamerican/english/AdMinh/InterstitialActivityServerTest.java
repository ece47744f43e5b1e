/*
 * Drives the app through the stub server from start to the served ad. It opens the first top word,
 * steps forward three times, catches the InterstitialActivity intent the detail screen starts,
 * then launches that activity with it. It then waits for the image and checks its size, the bottom
 * bar, the button label, and that the yes button opens the served link.
 */
package ralroria.ofamerican.english.AdMinh;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.ServerSupport;
import ralroria.ofamerican.english.TestSupport;
import ralroria.ofamerican.english.view.MainTabActivity;
import ralroria.ofamerican.english.view.WordDetailActivity;

/**
 * Every fourth word viewed asks for a full-screen ad; with AdMob and Facebook failing, the house
 * interstitial shows the ad the server serves (stubs/server/data/ads.json).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InterstitialActivityServerTest {

    @Test
    public void fourthWordViewShowsServedHouseInterstitial() {
        MainTabActivity main = ServerSupport.startApp();
        RecyclerView top = main.fragmentHome.recyclerList;
        // Called for its measure and layout, which create the rows; without it getChildAt(0) has
        // no row to click.
        TestSupport.texts(top);
        top.getChildAt(0).findViewById(R.id.lnItem).performClick();
        Intent open = ServerSupport.started(main, WordDetailActivity.class.getName());
        WordDetailActivity detail = Robolectric.buildActivity(WordDetailActivity.class, open).setup().get();
        // Opening the first word is view one; three taps of next bring the count to four.
        for (int i = 0; i < 3; i++) {
            detail.findViewById(R.id.rlNext).performClick();
            TestSupport.idle(50);
        }
        // Moves Robolectric's clock so the delayed failures of the ad SDKs fire and the house ad
        // gets asked for.
        ServerSupport.idleFor(600);
        Intent ad = ServerSupport.started(detail, InterstitialActivity.class.getName());

        InterstitialActivity screen = Robolectric.buildActivity(InterstitialActivity.class, ad).setup().get();
        ServerSupport.waitFor(() -> {
            // Picasso hands decoded images over in batches after a delay of the looper clock.
            ServerSupport.idleFor(250);
            return screen.ivImage.getDrawable() != null;
        });
        // media/resources/ads/interstitial.png is 240 x 400
        BitmapDrawable image = (BitmapDrawable) screen.ivImage.getDrawable();
        // Matching the file's 240 x 400 shows that the decoded bitmap is the served image.
        assertEquals(240, image.getBitmap().getWidth());
        assertEquals(400, image.getBitmap().getHeight());
        assertEquals(View.VISIBLE, screen.rlBotImage.getVisibility());
        assertEquals("Visit website", screen.tva.getText().toString());

        screen.tvYes.performClick();
        // started skips any other intents until one with ACTION_VIEW arrives, then its data must
        // be the served link.
        assertEquals("https://dictionary.example", ServerSupport.started(screen, Intent.ACTION_VIEW).getDataString());
    }
}
