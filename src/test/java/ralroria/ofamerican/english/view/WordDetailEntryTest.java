/*
 * Tests the word entry's own features. Each test opens WordDetailActivity with the bundle its
 * callers build, then reads back the HTML the web view was last loaded with, the view states and
 * the stored data. The code-based open helper reads a word from the database and passes it as a
 * one-item list with no type and no topic. The link helper hands an address to the page's
 * WebViewClient, which must report that it handled it. Favourites, text size and vocabulary groups
 * are checked through the model classes and Session, not only through the screen.
 */
package ralroria.ofamerican.english.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralroria.ofamerican.english.Got;
import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.TestSupport;
import ralroria.ofamerican.english.model.MyVocabularyInterator;
import ralroria.ofamerican.english.model.TopicInterator;
import ralroria.ofamerican.english.model.WordDetailInterator;
import ralroria.ofamerican.english.model.WordInterator;
import ralroria.ofamerican.english.model.entity.Topic;
import ralroria.ofamerican.english.model.entity.VocabularyGroup;
import ralroria.ofamerican.english.model.entity.VocabularyWord;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.utils.Session;

/**
 * The word entry's own jobs: prev/next through the list it was opened with, the topic cloud with
 * its "show all" link, links to another word or the full topic, favourite, copy, text size, and
 * adding the word to a new vocabulary group with a picked icon.
 */
@RunWith(RobolectricTestRunner.class)
public class WordDetailEntryTest {

    /**
     * The Robolectric application serves as context for the model classes and as the source of
     * system services and shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the entry the way its callers do: a list, the tapped index, a type and a topic. */
    private WordDetailActivity open(ArrayList<Word> words, int index, String type, Topic topic) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("objects", words);
        bundle.putInt("index", index);
        bundle.putString("type", type);
        // The topic may be null. The topic test passes it together with type "topic", and the page
        // then carries the topic cloud.
        bundle.putSerializable("topic", topic);
        Intent intent = new Intent(app, WordDetailActivity.class).putExtra("WORD", bundle);
        WordDetailActivity detail = Robolectric.buildActivity(WordDetailActivity.class, intent).setup().get();
        // Lets the page load posted during setup finish before a test reads it.
        TestSupport.idle(100);
        return detail;
    }

    private WordDetailActivity open(String code) {
        Got<Word> word = new Got<>();
        new WordDetailInterator(app).GetWordCode(code, word);
        ArrayList<Word> list = new ArrayList<>();
        list.add(word.value);
        return open(list, 0, "", null);
    }

    private static String page(WordDetailActivity detail) {
        // Tests read the page through the HTML last given to loadDataWithBaseURL, not through
        // rendering.
        return shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
    }

    private static void link(WordDetailActivity detail, String url) {
        WebView web = detail.findViewById(R.id.webview);
        // A true result means the screen handled the address itself instead of letting the WebView
        // navigate.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        // The idle lets the new page load before the caller reads it.
        TestSupport.idle(100);
    }

    @Test
    public void topicEntryStepsThroughTheListAndFollowsItsLinks() {
        Got<ArrayList<Topic>> topics = new Got<>();
        new TopicInterator(app).GetListAllTopic(topics);
        // The topic at index 1 must be weather; this check makes a change in topic order fail here
        // rather than in the checks after it.
        Topic weather = topics.value.get(1);
        assertEquals("weather", weather.getCode());
        Got<ArrayList<Word>> words = new Got<>();
        new WordInterator(app).GetListWordTopic(weather, words);
        ArrayList<Word> list = words.value;

        WordDetailActivity detail = open(list, 0, "topic", weather);
        String html = page(detail);
        // The page title holds the list's first word, matching index 0.
        assertTrue(html, html.contains("pagetitle\">" + list.get(0).getWord()));
        assertTrue(html.contains("class=\"topicCloud\""));
        // Every word of the topic must appear in the cloud as a /dictionary/<code> link with the
        // word as its text.
        for (Word w : list) {
            assertTrue(w.getCode(), html.contains("href=\"/dictionary/" + w.getCode() + "\">" + w.getWord() + "</a>"));
        }
        assertTrue(html.contains("href=\"/full-topic/weather\">Show all"));
        // At index 0 the previous button is not clickable. After one step forward it is, and
        // stepping back returns to the first word.
        assertFalse(detail.findViewById(R.id.rlPrev).isClickable());

        detail.findViewById(R.id.rlNext).performClick();
        TestSupport.idle(100);
        assertTrue(page(detail).contains("pagetitle\">" + list.get(1).getWord()));
        assertTrue(detail.findViewById(R.id.rlPrev).isClickable());
        detail.findViewById(R.id.rlPrev).performClick();
        TestSupport.idle(100);
        assertTrue(page(detail).contains("pagetitle\">" + list.get(0).getWord()));

        // The full-topic address shows the cloud again, now without a Show all link.
        link(detail, "file:///full-topic/weather");
        html = page(detail);
        assertTrue(html.contains("class=\"topicCloud\"") && html.contains("/dictionary/" + list.get(1).getCode()));
        assertFalse("the full topic has no show-all link", html.contains("Show all"));

        // Following a dictionary link to another word loads that word and drops the topic cloud.
        link(detail, "file:///dictionary/bread");
        html = page(detail);
        assertTrue(html, html.contains("pagetitle\">bread"));
        assertFalse("another word drops the topic", html.contains("topicCloud"));
    }

    @Test
    public void favouriteCopyAndTextSize() {
        WordDetailActivity detail = open("apple");
        Got<Boolean> favourite = new Got<>();
        // Each tap toggles the like icon's selected state and the stored favourite flag together:
        // the first tap sets both, the second clears both.
        detail.findViewById(R.id.rlLike).performClick();
        assertTrue(detail.findViewById(R.id.ivLike).isSelected());
        new WordDetailInterator(app).CheckFavourite(detail.word.getId(), favourite);
        assertTrue(favourite.value);
        detail.findViewById(R.id.rlLike).performClick();
        assertFalse(detail.findViewById(R.id.ivLike).isSelected());
        new WordDetailInterator(app).CheckFavourite(detail.word.getId(), favourite);
        assertFalse(favourite.value);

        // Copy puts the word itself, apple, in the first item of the primary clip.
        detail.findViewById(R.id.rlCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("apple", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        detail.findViewById(R.id.rlSize).performClick();
        // The size popup's seek bar reads 100 here. Moving it to 150 sets the web view's text zoom
        // and the session value, and a newly opened entry (bread) also starts at 150.
        SeekBar size = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.sbSize);
        assertEquals(100, size.getProgress());
        size.setProgress(150);
        WebView web = detail.findViewById(R.id.webview);
        assertEquals(150, web.getSettings().getTextZoom());
        assertEquals(150, Session.getSizeContent(app));
        WebView next = open("bread").findViewById(R.id.webview);
        assertEquals("the size is kept for the next entry", 150, next.getSettings().getTextZoom());
    }

    @Test
    public void wordGoesIntoANewGroupWithThePickedIcon() {
        WordDetailActivity detail = open("apple");
        // Tapping add-to-vocabulary shows the group panel; its add circle then opens the create
        // popup.
        detail.findViewById(R.id.rlAddVocabulary).performClick();
        TestSupport.idle(50);
        View panel = detail.findViewById(R.id.InAddVocabulary);
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.findViewById(R.id.rlWrapAddCircle).performClick();
        View create = shadowOf(app).getLatestPopupWindow().getContentView();

        create.findViewById(R.id.rlCreateIcon).performClick();
        // The icon button starts MyVocabularyIconActivity. The test builds that picker, taps the
        // third grid cell and hands the picker's result code and intent back to the entry screen.
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(MyVocabularyIconActivity.class.getName(), pick.getComponent().getClassName());
        MyVocabularyIconActivity picker = Robolectric.buildActivity(MyVocabularyIconActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.gvIcon);
        // The item at position 2 is the icon name the new group should end up with.
        String icon = (String) grid.getAdapter().getItem(2);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        shadowOf(detail).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ((EditText) create.findViewById(R.id.edAddGroupVocabulary)).setText("Fruit");
        // Creating the group lists it alone in the panel. Tapping its row adds the word and hides
        // the panel.
        create.findViewById(R.id.tvCreateOk).performClick();
        TestSupport.idle(50);
        RecyclerView groups = panel.findViewById(R.id.recyclerListGroup);
        assertEquals("[Fruit]", TestSupport.texts(groups).toString());
        groups.getChildAt(0).findViewById(R.id.rlItem).performClick();
        TestSupport.idle(50);
        assertEquals(View.GONE, panel.getVisibility());

        // The database is read back: the first group's icon must equal the picked one, and its
        // first word entry must be apple.
        Got<ArrayList<VocabularyGroup>> stored = new Got<>();
        MyVocabularyInterator vocabulary = new MyVocabularyInterator(app);
        vocabulary.GetListVocabularyGroup(stored);
        VocabularyGroup fruit = stored.value.get(0);
        assertEquals(icon, fruit.getIcon());
        assertFalse("voca_29".equals(icon));
        Got<ArrayList<VocabularyWord>> entries = new Got<>();
        vocabulary.GetListVocabularyWord(fruit, entries);
        assertEquals("apple", entries.value.get(0).getWord().getWord());
    }
}
