/*
 * Fetches a server token, opens the history screen and finds the view of its right-hand drawer
 * fragment. It then waits for the drawer's list to get an adapter. Once the apps arrive it expects
 * three rows and a hidden progress bar.
 */
package ralroria.ofamerican.english.menu;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralroria.ofamerican.english.Got;
import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.view.HistorySearchWordActivity;

/** The right-hand drawer of the history screen fills with the server's list of our other apps. */
@RunWith(RobolectricTestRunner.class)
public class MenuMoreAppDrawnerFragmentTest {

    @Test
    public void drawerListsTheMoreApps() {
        // The token is awaited before the activity is built, in the same order the app uses at
        // start.
        Got.token(RuntimeEnvironment.getApplication());
        HistorySearchWordActivity history = Robolectric.buildActivity(HistorySearchWordActivity.class).setup().get();
        View drawer = history.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer).getView();
        RecyclerView list = drawer.findViewById(R.id.recyclerList);
        // Polls up to 200 times at about 50 ms each, roughly 10 s, before failing with this
        // message.
        Got.until("the apps arrive", () -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, drawer.findViewById(R.id.progressBar).getVisibility());
    }
}
