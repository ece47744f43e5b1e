/*
 * Follows both routes to topic words. Topic2Activity is started as the topic tab starts it and
 * checked against the words TopicInterator returns for each topic. The same screen then switches
 * to the grid view, changes topic through the spinner and adds a word to a group made beforehand.
 * TopicActivity's HTML list is followed by handing a link to its WebViewClient, which leads to
 * TopicWordActivity and then to WordDetailActivity. words gives the expected order straight from
 * the model, so each screen's rows must match it exactly.
 */
package ralroria.ofamerican.english.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import ralroria.ofamerican.english.model.MyVocabularyInterator;
import ralroria.ofamerican.english.model.TopicInterator;
import ralroria.ofamerican.english.model.entity.Topic;
import ralroria.ofamerican.english.model.entity.VocabularyGroup;
import ralroria.ofamerican.english.model.entity.VocabularyWord;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.utils.Session;

/**
 * The topic screens: Topic2Activity (from the topic tab) with its words, list/grid toggle, topic
 * spinner and adding a word to a group; TopicActivity's list of all topics -> TopicWordActivity ->
 * the entry of the tapped word.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private List<String> words(Topic topic) {
        Got<ArrayList<Word>> words = new Got<>();
        // value is read right after the call, so GetListWordTopic must deliver before it returns.
        new TopicInterator(app).GetListWordTopic(topic, words);
        List<String> names = new ArrayList<>();
        for (Word w : words.value) {
            names.add(w.getWord());
        }
        return names;
    }

    @Test
    public void topicWordsToggleGridSwitchTopicAndAddAWord() {
        Got<Boolean> done = new Got<>();
        VocabularyGroup group = new VocabularyGroup();
        group.setName("Sky");
        group.setIcon("voca_29");
        MyVocabularyInterator vocabulary = new MyVocabularyInterator(app);
        // Exactly one group is created, so the add panel is expected to list only this one.
        vocabulary.AddVocabularyGroup(group, done);
        Got<ArrayList<Topic>> topics = new Got<>();
        new TopicInterator(app).GetListAllTopic(topics);
        // Index 1 is used so the spinner's starting position can be checked against the INDEX
        // extra.
        Topic weather = topics.value.get(1);

        // As FragmentTopic starts it: the topic and its place in the list.
        Intent intent = new Intent(app, Topic2Activity.class).putExtra("TOPIC", weather).putExtra("INDEX", 1);
        Topic2Activity screen = Robolectric.buildActivity(Topic2Activity.class, intent).setup().get();
        // Waits for the word list to load.
        TestSupport.idle(100);
        RecyclerView list = screen.findViewById(R.id.recyclerList);
        assertEquals(words(weather), TestSupport.texts(list));

        View toggle = screen.findViewById(R.id.ivTypeList);
        assertFalse(toggle.isSelected());
        // One tap stores the grid option 2 in Session and swaps the layout manager for a grid with
        // two columns.
        toggle.performClick();
        TestSupport.idle(50);
        assertTrue(toggle.isSelected());
        assertEquals(2, Session.getOptionViewTopicList(app));
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        Topic travel = topics.value.get(2);
        Spinner spinner = screen.findViewById(R.id.spinner);
        // The spinner starts at the INDEX extra, 1.
        assertEquals(1, spinner.getSelectedItemPosition());
        // Selecting position 2 loads the third topic into the same list and title.
        spinner.setSelection(2);
        TestSupport.idle(100);
        assertEquals(travel.getName(), ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        List<String> travelWords = words(travel);
        assertEquals(travelWords, TestSupport.texts(list));

        // Row 1 is used so the stored word can be matched against travelWords.get(1).
        list.getChildAt(1).findViewById(R.id.ivAddVocabulary).performClick();
        TestSupport.idle(50);
        View panel = screen.findViewById(R.id.InAddVocabulary);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView groups = panel.findViewById(R.id.recyclerListGroup);
        assertEquals("[Sky]", TestSupport.texts(groups).toString());
        groups.getChildAt(0).findViewById(R.id.rlItem).performClick();
        TestSupport.idle(50);
        // Picking a group closes the panel once the word has been added.
        assertEquals(View.GONE, panel.getVisibility());
        Got<ArrayList<VocabularyGroup>> stored = new Got<>();
        vocabulary.GetListVocabularyGroup(stored);
        Got<ArrayList<VocabularyWord>> entries = new Got<>();
        // The new group is the only stored one, so it sits at index 0 and its only word is the one
        // tapped.
        vocabulary.GetListVocabularyWord(stored.value.get(0), entries);
        assertEquals(travelWords.get(1), entries.value.get(0).getWord().getWord());
    }

    @Test
    public void allTopicsLeadToTheTopicWordsAndTheTappedEntry() {
        TopicActivity all = Robolectric.buildActivity(TopicActivity.class).setup().get();
        TestSupport.idle(100);
        WebView page = all.findViewById(R.id.webviewTopic);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("href=\"/all/weather\""));
        // The link is handed to the screen's WebViewClient directly, in the form it takes once
        // resolved, and the client starts the next screen.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///all/weather");
        TestSupport.idle(50);
        Intent next = shadowOf(all).getNextStartedActivity();
        assertEquals(TopicWordActivity.class.getName(), next.getComponent().getClassName());

        TopicWordActivity topicWords = Robolectric.buildActivity(TopicWordActivity.class, next).setup().get();
        TestSupport.idle(100);
        RecyclerView list = topicWords.findViewById(R.id.recyclerList);
        List<String> rows = TestSupport.texts(list);
        // The TOPIC extra that TopicActivity put into the intent gives the expected words.
        assertEquals(words((Topic) next.getSerializableExtra("TOPIC")), rows);
        // Row 2 is tapped so the entry page can be matched against rows.get(2).
        list.getChildAt(2).findViewById(R.id.lnItem).performClick();
        Intent entry = shadowOf(topicWords).getNextStartedActivity();
        assertEquals(WordDetailActivity.class.getName(), entry.getComponent().getClassName());

        WordDetailActivity detail = Robolectric.buildActivity(WordDetailActivity.class, entry).setup().get();
        TestSupport.idle(100);
        String html = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        // The entry's page title must begin with the tapped word.
        assertTrue(html, html.contains("pagetitle\">" + rows.get(2)));
        // The entry also carries a link back to the weather topic.
        assertTrue(html.contains("Explore Weather Topic"));
    }
}
