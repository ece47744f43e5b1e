/*
 * Checks list screens against data seeded through the model interators. A thesaurus entry marked
 * favourite must appear in FavouriteActivity's thesaurus tab and open its detail. A topic found by
 * search in MainTabActivity must open Topic2Activity at that topic's index. The home spinner must
 * react to a home request that fails or hangs. The helpers into and first turn callbacks into
 * lists and take their first item, and started scans started intents for one screen. The spinner
 * tests route HTTPS through a local proxy via system properties and clear them in finally so later
 * tests are unaffected.
 */
package ralroria.ofamerican.english.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralroria.ofamerican.english.Got;
import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.TestSupport;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.ThesaurusDetailInterator;
import ralroria.ofamerican.english.model.ThesaurusInterator;
import ralroria.ofamerican.english.model.TopicInterator;
import ralroria.ofamerican.english.model.entity.Thesaurus;
import ralroria.ofamerican.english.model.entity.Topic;

/**
 * Lists of the main and favourite screens: favourite thesaurus
 * entries, a filtered topic tap, and the home spinner while the home page loads.
 */
@RunWith(RobolectricTestRunner.class)
public class MainListsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fails with "found" on an empty list, so an empty result shows up as an assertion rather than
     * an index error.
     */
    private static <T> T first(final List<T> out) {
        assertTrue("found", out.size() > 0);
        return out.get(0);
    }

    /**
     * Only onSuccess adds to the list. A no-network callback leaves it unchanged, so a later
     * first() fails on it.
     */
    private static <T> LoadCallBackListenerOut<T> into(final List<T> out) {
        return new LoadCallBackListenerOut<T>() {
            @Override
            public void onSuccess(T result) {
                out.add(result);
            }

            @Override
            public void onErrorNoNetwork(T result) {
            }
        };
    }

    private static Intent started(Activity activity, Class<?> screen) {
        // Each getNextStartedActivity call removes the intent it returns, so intents for other
        // screens are consumed and skipped. A null ends the queue and the method fails.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    @Test
    public void favouriteThesaurusIsListedAndOpens() {
        List<ArrayList<Thesaurus>> found = new ArrayList<>();
        // The entry found by a start-match search for "big" is the one the favourite tab must
        // later list.
        new ThesaurusInterator(app).SearchWord2("big", "search", "start", into(found));
        Thesaurus big = first(first(found));
        new ThesaurusDetailInterator(app).SetFavourite(big.getId(), 0, into(new ArrayList<Boolean>()));

        FavouriteActivity activity = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        TestSupport.idle();
        FragmentFavouriteThesaurus tab = null;
        // The tab is found by type among the manager's fragments; if more than one matches, the
        // last one wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentFavouriteThesaurus) {
                tab = (FragmentFavouriteThesaurus) f;
            }
        }
        assertNotNull(tab);
        assertEquals("[big]", TestSupport.texts(tab.recyclerList).toString());

        tab.recyclerList.getChildAt(0).findViewById(R.id.lnItem).performClick();
        Intent next = started(activity, ThesaurusDetailActivity.class);
        assertNotNull(next.getBundleExtra("THESAURUS").getSerializable("objects"));
    }

    @Test
    public void filteredTopicTapOpensThatTopic() {
        List<ArrayList<Topic>> all = new ArrayList<>();
        new TopicInterator(app).GetListAllTopic(into(all));
        ArrayList<Topic> topics = first(all);
        // The last topic is used so the INDEX extra is checked against its place in the full list.
        // For example, with ten topics the single filtered row must send 9, not its filtered
        // position 0.
        Topic last = topics.get(topics.size() - 1);

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TestSupport.idle();
        main.etValueSearch.setText(last.getName());
        TestSupport.idle();
        // The topic list lives in fragmentTopic's own view and is found there by id.
        RecyclerView list = main.fragmentTopic.getView().findViewById(R.id.recyclerList);
        assertEquals(1, TestSupport.texts(list).size());
        list.getChildAt(0).findViewById(R.id.rlItem).performClick();
        Intent next = started(main, Topic2Activity.class);
        assertEquals(topics.size() - 1, next.getIntExtra("INDEX", -1));

        Topic2Activity topic2 = Robolectric.buildActivity(Topic2Activity.class, next).setup().get();
        TestSupport.idle();
        assertEquals(last.getName(), ((TextView) topic2.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void homeSpinnerStopsWhenTheHomeRequestFails() {
        // The home request goes through a closed local proxy port, so it fails.
        System.setProperty("https.proxyHost", "127.0.0.1");
        // Port 1 on loopback takes no connections, so the request fails and the fragment's failure
        // path hides the spinner.
        System.setProperty("https.proxyPort", "1");
        try {
            MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            View spinner = main.fragmentHome.getView().findViewById(R.id.progressBarHome);
            Got.until("the spinner stops", () -> spinner.getVisibility() == View.GONE);
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void homeSpinnerShowsWhileTheHomePageLoads() throws Exception {
        // The home request goes through a local proxy that never answers, so it is still loading.
        try (ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
            MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            TestSupport.idle();
            assertEquals(View.VISIBLE, main.fragmentHome.getView().findViewById(R.id.progressBarHome).getVisibility());
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }
}
