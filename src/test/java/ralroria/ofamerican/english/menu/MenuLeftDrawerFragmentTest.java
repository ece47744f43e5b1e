/*
 * Checks each row of the main screen's left drawer in order. Two index-aligned arrays pair each
 * row label with the activity it must start. Each pass opens the drawer with the menu button, lets
 * the slide finish, checks the label at that position and clicks the row. It then lets the drawer
 * close and reads the started intent. The drawer is reopened on every pass, so a row that leaves
 * it open fails its own check, not a later one.
 */
package ralroria.ofamerican.english.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.TestSupport;
import ralroria.ofamerican.english.view.FavouriteActivity;
import ralroria.ofamerican.english.view.FavouriteWordActivity;
import ralroria.ofamerican.english.view.HistorySearchWordActivity;
import ralroria.ofamerican.english.view.LongmanStoreActivity;
import ralroria.ofamerican.english.view.MainTabActivity;
import ralroria.ofamerican.english.view.MyVocabularyActivity;
import ralroria.ofamerican.english.view.RecordActivity;
import ralroria.ofamerican.english.view.SettingActivity;
import ralroria.ofamerican.english.view.TopicActivity;
import ralroria.ofamerican.english.view.UsAppActivity;

/** The main screen's left drawer lists the screens nothing else starts and opens each of them. */
@RunWith(RobolectricTestRunner.class)
public class MenuLeftDrawerFragmentTest {

    @Test
    public void eachRowStartsItsScreenAndClosesTheDrawer() {
        // Order matters: labels[i] must be the text of row i, and screens[i] the activity that row
        // starts.
        String[] labels = {"History", "Favourites", "Favourite words", "My vocabulary", "Recordings",
                "Topics", "Store", "Our apps", "Settings"};
        Class<?>[] screens = {HistorySearchWordActivity.class, FavouriteActivity.class,
                FavouriteWordActivity.class, MyVocabularyActivity.class, RecordActivity.class,
                TopicActivity.class, LongmanStoreActivity.class, UsAppActivity.class, SettingActivity.class};
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TestSupport.idle();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        ListView rows = main.findViewById(R.id.lvMenu);
        // Nine labels, so the list must hold exactly nine rows.
        assertEquals(labels.length, rows.getCount());
        for (int i = 0; i < labels.length; i++) {
            main.findViewById(R.id.ivMenu).performClick();
            settle(drawer);
            assertTrue(drawer.isDrawerOpen(Gravity.START));
            assertEquals(labels[i], rows.getItemAtPosition(i));
            // Passes i as both the position and the id of the clicked row.
            rows.performItemClick(rows.getChildAt(i), i, i);
            settle(drawer);
            // getNextStartedActivity removes the intent it returns, so each pass reads the one its
            // own click started.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(labels[i], screens[i].getName(), started.getComponent().getClassName());
            assertFalse(labels[i], drawer.isDrawerOpen(Gravity.START));
        }
    }

    /** Runs the drawer's slide to its end (no frames are drawn here to drive it). */
    private static void settle(DrawerLayout drawer) {
        // Twenty steps of 50 ms give the slide one second of clock, and computeScroll advances the
        // drawer's animation at each step.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }
}
