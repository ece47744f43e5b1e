/*
 * Exercises MainTabActivity's tabs: the search box feeds the tab fragments, and the type toggles
 * choose start or contain matching. Row taps start detail screens with a bundle holding the list
 * and an index. The helper start builds the activity and runs pending work, search types text and
 * returns the home list's row texts, and nextStarted reads the application's started-intent queue.
 * Favourite taps are checked both on the heart's selected state and through CheckFavourite, so
 * screen state and stored state are verified together.
 */
package ralroria.ofamerican.english.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ralroria.ofamerican.english.Got;
import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.TestSupport;
import ralroria.ofamerican.english.model.CollocationsDetailInterator;
import ralroria.ofamerican.english.model.WordDetailInterator;
import ralroria.ofamerican.english.model.WordInterator;
import ralroria.ofamerican.english.model.entity.Collocations;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.model.entity.Writing;
import ralroria.ofamerican.english.utils.Session;

/**
 * What a user does on the main screen's tabs: search words (start / contain), tap a result or its
 * heart (dictionary and collocations), open a writing guide, open a vocabulary topic and its
 * sections.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    private MainTabActivity start() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TestSupport.idle();
        return main;
    }

    private static Intent nextStarted() {
        // Each call removes the intent it returns, so intents are read in the order they were
        // started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static List<String> search(MainTabActivity main, String text) {
        main.etValueSearch.setText(text);
        // The 100 passed to idle gives the search time to refill the list before its texts are
        // read.
        TestSupport.idle(100);
        return TestSupport.texts(main.fragmentHome.recyclerList);
    }

    @Test
    public void searchMatchesByStartOrContainAsToggled() {
        MainTabActivity main = start();
        FragmentHome home = main.fragmentHome;
        // Type 2 selects contain matching, so "pp" finds words like happy and pepper, not only
        // words starting with it.
        main.rlBoxTypeType2.performClick();
        assertTrue(main.ivBoxType2.isSelected());
        List<String> found = search(main, "pp");
        assertTrue(found.toString(), found.containsAll(List.of("apple", "happy", "pepper")));
        assertEquals("Results", home.tvTitleWord.getText().toString());

        // Type 1 selects start matching: "app" still finds apple, but no word begins with "pp", so
        // the list is hidden and "No results" is shown.
        main.rlBoxTypeType1.performClick();
        assertTrue(main.ivBoxType1.isSelected());
        assertEquals(List.of("apple"), search(main, "app"));
        search(main, "pp");
        assertEquals(View.GONE, home.recyclerList.getVisibility());
        assertEquals("No results", home.tvNotification.getText().toString());

        // An empty field lists the top words again.
        assertTrue(search(main, "").size() > 1);
        assertEquals("Top words", home.tvTitleWord.getText().toString());
    }

    @Test
    public void searchRowTapOpensTheWordAndItsHeartTogglesTheFavourite() {
        MainTabActivity main = start();
        search(main, "thunder");
        View row = main.fragmentHome.recyclerList.getChildAt(0);
        Got<Boolean> favourite = new Got<>();

        // The first heart tap marks the word favourite and selects the icon; the second tap clears
        // both. Id 13 is thunder's id in the test data.
        row.findViewById(R.id.rlLike).performClick();
        assertTrue(row.findViewById(R.id.ivLike).isSelected());
        new WordDetailInterator(main).CheckFavourite(13, favourite);
        assertTrue(favourite.value);
        row.findViewById(R.id.rlLike).performClick();
        assertFalse(row.findViewById(R.id.ivLike).isSelected());
        new WordDetailInterator(main).CheckFavourite(13, favourite);
        assertFalse(favourite.value);

        row.findViewById(R.id.lnItem).performClick();
        Intent next = nextStarted();
        assertEquals(WordDetailActivity.class.getName(), next.getComponent().getClassName());
        Bundle data = next.getBundleExtra("WORD");
        ArrayList<Word> words = (ArrayList<Word>) data.getSerializable("objects");
        assertEquals("thunder", words.get(data.getInt("index")).getWord());
        Got<ArrayList<Word>> recent = new Got<>();
        new WordInterator(main).GetListHistory("american", recent);
        assertEquals("thunder", recent.value.get(0).getWord());
    }

    @Test
    public void collocationsSearchRowTapOpensTheEntryAndItsHeartTogglesTheFavourite() {
        MainTabActivity main = start();
        // Contain matching is on before typing, so "rain" finds "heavy rain", where rain is not at
        // the start.
        main.rlBoxTypeType2.performClick();
        main.etValueSearch.setText("rain");
        TestSupport.idle(100);
        RecyclerView list = main.fragmentCollocations.getView().findViewById(R.id.recyclerList);
        assertEquals(List.of("heavy rain"), TestSupport.texts(list));
        View row = list.getChildAt(0);
        Got<Boolean> favourite = new Got<>();

        row.findViewById(R.id.rlLike).performClick();
        assertTrue(row.findViewById(R.id.ivLike).isSelected());
        // 3 is the id of the heavy rain entry, whose favourite flag the heart click sets.
        new CollocationsDetailInterator(main).CheckFavourite(3, favourite);
        assertTrue(favourite.value);

        row.findViewById(R.id.lnItem).performClick();
        Intent next = nextStarted();
        assertEquals(CollocationsDetailActivity.class.getName(), next.getComponent().getClassName());
        Bundle data = next.getBundleExtra("COLLOCATIONS");
        ArrayList<Collocations> entries = (ArrayList<Collocations>) data.getSerializable("objects");
        assertEquals("heavy rain", entries.get(data.getInt("index")).getWord());
    }

    @Test
    public void searchRowTapSendsToTheStoreWhenTheAppHasMoved() {
        Got.token(RuntimeEnvironment.getApplication());
        // Wait until the first load has answered (its empty package replaces this one).
        Session.setFirstLoadPackage(RuntimeEnvironment.getApplication(), "waiting");
        MainTabActivity main = start();
        Got.until("the first load answers", () -> Session.getFirstLoadPackage(main).equals(""));
        // The moved package is set only after the first load has written its empty value, so that
        // answer cannot overwrite it. A non-empty package makes the row tap go to
        // RedirectStoreActivity instead of the word.
        Session.setFirstLoadPackage(main, "com.example.newdict");
        search(main, "apple");
        main.fragmentHome.recyclerList.getChildAt(0).findViewById(R.id.lnItem).performClick();
        Intent next = nextStarted();
        assertEquals(RedirectStoreActivity.class.getName(), next.getComponent().getClassName());

        RedirectStoreActivity redirect = Robolectric.buildActivity(RedirectStoreActivity.class, next).setup().get();
        // The redirect's open button starts a VIEW intent for the stored package's store page and
        // finishes the redirect screen.
        redirect.findViewById(R.id.tvOpen).performClick();
        Intent store = shadowOf(redirect).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.newdict", store.getDataString());
        assertTrue(redirect.isFinishing());
    }

    @Test
    public void afterRecreationTheHomeToggleReachesTheShownPage() {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        TestSupport.idle();
        // recreate rebuilds the activity and its fragments. The toggle must therefore act on the
        // home page actually shown, whichever state ivBoxType3 came back in.
        MainTabActivity main = controller.recreate().get();
        TestSupport.idle();
        boolean shown = main.ivBoxType3.isSelected();
        main.rlBoxTypeType3.performClick();
        assertEquals(shown ? View.GONE : View.VISIBLE, main.fragmentHome.getView().findViewById(R.id.rlHome).getVisibility());
    }

    @Test
    public void tabsWhoseViewsAreMadeAgainWatchTheSearchBoxOnce() {
        MainTabActivity main = start();
        // This count is the baseline. A tab that added a watcher each time its view is made would
        // raise it once per detach and attach.
        int watchers = shadowOf(main.etValueSearch).getWatchers().size();
        // Detach and attach again, as the pager does with a page beyond its offscreen limit.
        FragmentManager pages = main.getSupportFragmentManager();
        for (Fragment tab : List.of(main.fragmentHome, main.fragmentThesaurus2, main.fragmentTopic,
                main.fragmentCollocations, main.fragmentCulture)) {
            // commitNow runs each detach and attach at once, so every view is destroyed and remade
            // before the count is read.
            pages.beginTransaction().detach(tab).commitNow();
            pages.beginTransaction().attach(tab).commitNow();
        }
        assertEquals(watchers, shadowOf(main.etValueSearch).getWatchers().size());
    }

    @Test
    public void writingTapShowsThatGuide() {
        MainTabActivity main = start();
        RecyclerView list = main.fragmentWriting.getView().findViewById(R.id.recyclerList);
        assertEquals(3, TestSupport.texts(list).size());
        // The second of the three guides is tapped, so the title check covers a row other than the
        // first.
        list.getChildAt(1).findViewById(R.id.lnItem).performClick();
        Intent next = nextStarted();
        Writing writing = (Writing) next.getSerializableExtra("WRITING");
        // The guide's word holds HTML, so it is converted to plain text before being compared with
        // the row and the detail title.
        String title = Html.fromHtml(writing.getWord()).toString();
        assertEquals(TestSupport.texts(list).get(1), title);

        WritingDetailActivity detail = Robolectric.buildActivity(WritingDetailActivity.class, next).setup().get();
        assertEquals(title, ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        WebView web = detail.findViewById(R.id.webview);
        // The non-empty check stops contains from passing trivially on an empty context.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(writing.getContext()));
        assertFalse(writing.getContext().isEmpty());
    }

    @Test
    public void vocabularyTopicTapShowsItsSectionsThatExpand() {
        MainTabActivity main = start();
        RecyclerView topics = main.fragmentThesaurus.getView().findViewById(R.id.recyclerList);
        assertEquals(2, TestSupport.texts(topics).size());
        topics.getChildAt(0).findViewById(R.id.lnItem).performClick();
        Intent next = nextStarted();
        assertEquals(VocabularySectionActivity.class.getName(), next.getComponent().getClassName());

        VocabularySectionActivity sections = Robolectric.buildActivity(VocabularySectionActivity.class, next).setup().get();
        TestSupport.idle(100);
        RecyclerView list = sections.findViewById(R.id.recyclerList);
        List<String> rows = TestSupport.texts(list);
        // The first section opens with its three expressions; the second is closed.
        assertEquals(rows.toString(), 5, rows.size());
        assertTrue(rows.get(0).startsWith("1. "));
        assertTrue(rows.get(4).startsWith("2. "));

        // Index 4 is the closed second section header. Clicking it adds three expression rows
        // below it, so 5 rows become 8 and the header stays at index 4.
        list.getChildAt(4).performClick();
        TestSupport.idle(100);
        rows = TestSupport.texts(list);
        assertEquals(rows.toString(), 8, rows.size());
        assertTrue(rows.get(4).startsWith("2. "));
    }
}
