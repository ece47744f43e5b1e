/*
 * Builds both more-apps screens after the app has been started through ServerSupport, waits until
 * each list has an adapter, and checks that the three served app names appear in order. It also
 * checks that tapping the first row opens that app's store page. The same loop body runs for both
 * screens, so both layouts must share the ids recyclerList, progressBar, tvTitle2 and rlItem.
 */
package ralroria.ofamerican.english.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.ServerSupport;
import ralroria.ofamerican.english.TestSupport;

/**
 * The more-apps screens fill their lists from the server's list (stubs/server/data/moreapps.json)
 * and a row opens that app's store page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreAppsServerTest {

    @Test
    public void moreAppsScreensListServerAppsAndOpenStore() {
        // The returned main screen is not used; the call is made for what app start-up sets up.
        ServerSupport.startApp();
        Activity[] screens = {
                Robolectric.buildActivity(UsAppActivity.class).setup().get(),
                Robolectric.buildActivity(DictionaryUsActivity.class).setup().get()};
        for (Activity screen : screens) {
            RecyclerView list = screen.findViewById(R.id.recyclerList);
            // The adapter is set only once the answer arrives, so having one marks the end of
            // loading.
            ServerSupport.waitFor(() -> list.getAdapter() != null);
            // The progress bar must be hidden once the list is filled.
            assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
            // The returned texts are discarded; the names are read below from each row's title
            // view instead.
            TestSupport.texts(list);
            List<String> names = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle2)).getText().toString());
            }
            assertEquals(Arrays.asList("Study Thesaurus", "Grammar Practice", "Phrasal Verbs"), names);

            // Rows react on rlItem, the clickable area of the row layout.
            list.getChildAt(0).findViewById(R.id.rlItem).performClick();
            Intent store = ServerSupport.started(screen, Intent.ACTION_VIEW);
            assertEquals("https://play.google.com/store/apps/details?id=com.example.studythesaurus", store.getDataString());
        }
    }
}
