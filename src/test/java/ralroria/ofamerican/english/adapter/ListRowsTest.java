/*
 * Tests list adapters directly against the application context, with no activity or RecyclerView
 * around them. rebind reuses one holder for two rows, as recycling does, so the row must show what
 * the second bind sets and nothing left from the first. countWhileFiltering runs a filter's worker
 * step by hand, reads the count in between, then starts the real filter. The loop over the
 * adapters requires that count to be 2 during the step and then 1.
 */
package ralroria.ofamerican.english.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.TestSupport;
import ralroria.ofamerican.english.model.entity.Collocations;
import ralroria.ofamerican.english.model.entity.Culture;
import ralroria.ofamerican.english.model.entity.Thesaurus;
import ralroria.ofamerican.english.model.entity.Topic;
import ralroria.ofamerican.english.model.entity.VocabularyGroup;
import ralroria.ofamerican.english.model.entity.VocabularyTopic;
import ralroria.ofamerican.english.model.entity.VocabularyWord;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.model.entity.Writing;

/**
 * List rows: a row recycled from an entry without audio shows the
 * speaker of the next entry and no stale type; a vocabulary filter finds thesaurus entries.
 * Filters: the rows a list shows change only when the filter's
 * result reaches the main thread, with its notify.
 */
@RunWith(RobolectricTestRunner.class)
public class ListRowsTest {

    /**
     * Robolectric's application, used as the context for every adapter and for the parent
     * FrameLayout.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Binds row 0 and then row 1 into the same holder, as a recycled row is. */
    private View rebind(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        // The FrameLayout only serves as a parent for inflating the row. Row 0's view type is
        // used, and both binds go into this one holder.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        // Row 0 of each list has no audio path and row 1 has one, so after this bind the speaker
        // must show regardless of what row 0's bind did to it.
        adapter.onBindViewHolder(holder, 1);
        return holder.itemView;
    }

    /**
     * Builds a Word from the text (used for two fields), the type and the ame audio path; every
     * other string field is empty and both int fields are 1.
     */
    private static Word word(String text, String type, String ame) {
        return new Word(1, text, text, type, "", "", "", ame, "", "", "", "", "", "", "", "", "", 1);
    }

    @Test
    public void recycledRowsShowTheSpeakerAgain() {
        // Row "a" has empty audio fields; row "b" has both a bre and an ame path.
        View culture = rebind(new CultureAdapter(app, new ArrayList<>(Arrays.asList(
                new Culture(1, "a", "a", "", "", "", "", 1),
                new Culture(2, "b", "b", "", "bre/b.mp3", "ame/b.mp3", "", 1))),
                new CultureAdapter.CultureAdapterListener() {
                    public void click_item(Culture c, int p) { }
                    public void click_like(Culture c, int p) { }
                    public void click_phatam(Culture c, int p) { }
                    public void check_filter(int size) { }
                }));
        assertEquals(View.VISIBLE, culture.findViewById(R.id.rlPhatAm).getVisibility());

        // Only the second topic has an audio file name.
        View vocabulary = rebind(new ThesaurusAdapter(app, new ArrayList<>(Arrays.asList(
                new VocabularyTopic(1, "a", ""), new VocabularyTopic(2, "b", "vt_b.mp3"))),
                new ThesaurusAdapter.ThesaurusAdapterListener() {
                    public void click_item(VocabularyTopic t, int p) { }
                }));
        assertEquals(View.VISIBLE, vocabulary.findViewById(R.id.rlPhatAm).getVisibility());

        // Only the second entry has an audio path, an ame one.
        View thesaurus = rebind(new ThesaurusAdapter2(app, new ArrayList<>(Arrays.asList(
                new Thesaurus(1, "a", "a", "", "", "", "", 1), new Thesaurus(2, "b", "b", "", "", "thes_b_ame.mp3", "", 1))),
                new ThesaurusAdapter2.ThesaurusAdapter2Listener() {
                    public void click_item(Thesaurus t, int p) { }
                }));
        assertEquals(View.VISIBLE, thesaurus.findViewById(R.id.rlPhatAm).getVisibility());

        // Row "a" has the type "noun" and no audio; row "b" has an empty type and an audio path,
        // so one rebind checks both the speaker and the type.
        View topic = rebind(new Topic2Adapter(app, new ArrayList<>(Arrays.asList(
                word("a", "noun", ""), word("b", "", "b_ame.mp3"))), 1,
                new Topic2Adapter.Topic2AdapterListener() {
                    public void click_item(Word w, int p) { }
                    public void click_img(Word w, int p) { }
                    public void click_addvocabulary(Word w, int p) { }
                }));
        assertEquals(View.VISIBLE, topic.findViewById(R.id.rlPhatAm).getVisibility());
        // An empty type text after the second bind means row 0's "noun" was not left behind.
        assertEquals("", ((TextView) topic.findViewById(R.id.tvType)).getText().toString());
    }

    @Test
    public void vocabularyFilterFindsThesaurusEntries() {
        VocabularyGroup group = new VocabularyGroup(1, "g", "", 1, 1);
        // One entry carries only a Thesaurus ("big") with a null Word, the other only a Word
        // ("apple") with a null Thesaurus. The filter must read each kind and cope with the
        // missing half.
        VocabularyDetailAdapter adapter = new VocabularyDetailAdapter(app, new ArrayList<>(Arrays.asList(
                new VocabularyWord(1, group, null, new Thesaurus(7, "big", "big", "", "", "", "", 1), "thesaurus", 1),
                new VocabularyWord(2, group, word("apple", "noun", ""), null, "word", 1))),
                new VocabularyDetailAdapter.VocabularyDetailAdapterListener() {
                    public void click_item(VocabularyWord v, int p) { }
                    public void click_more(VocabularyWord v, int p, View more) { }
                });
        // Filter.filter does the matching on a worker thread and publishes on the main thread; the
        // idle gives both time to finish. With "bi", only "big" matches, so one row remains.
        adapter.getFilter().filter("bi");
        TestSupport.idle();
        assertEquals(1, adapter.getItemCount());
    }

    /**
     * Runs the filtering step by "b", the part that runs on the filter's worker thread, and gives
     * the row count that the list reads meanwhile.
     */
    private static int countWhileFiltering(RecyclerView.Adapter<?> adapter) {
        // Every adapter in the array must implement Filterable, or this cast throws
        // ClassCastException.
        Filter filter = ((Filterable) adapter).getFilter();
        // performFiltering is protected, so it is called through reflection on the test thread.
        // Its results are discarded; only its effect on the adapter's rows matters.
        ReflectionHelpers.callInstanceMethod(filter, "performFiltering", ClassParameter.from(CharSequence.class, "b"));
        // Read after the worker step and before any publish, so 2 here means that step left the
        // shown rows alone.
        int count = adapter.getItemCount();
        // The real filter by "b" afterwards is what the loop's second check counts on to bring the
        // rows to 1.
        filter.filter("b");
        return count;
    }

    @Test
    public void filtersChangeTheRowsOnlyWhenPublished() {
        // Shared by the two VocabularyWord rows below.
        VocabularyGroup group = new VocabularyGroup(1, "g", "", 1, 1);
        // The filters of these adapters never call their listener.
        RecyclerView.Adapter<?>[] adapters = {
                new ThesaurusAdapter(app, new ArrayList<>(Arrays.asList(
                        new VocabularyTopic(1, "a", ""), new VocabularyTopic(2, "b", ""))), null),
                new ThesaurusAdapter2(app, new ArrayList<>(Arrays.asList(
                        new Thesaurus(1, "a", "a", "", "", "", "", 1), new Thesaurus(2, "b", "b", "", "", "", "", 1))), null),
                new Topic2Adapter(app, new ArrayList<>(Arrays.asList(word("a", "", ""), word("b", "", ""))), 1, null),
                new TopicAdaper(app, new ArrayList<>(Arrays.asList(
                        new Topic(1, "a", "a", "", 1), new Topic(2, "b", "b", "", 1))), null),
                new WritingAdapter(app, new ArrayList<>(Arrays.asList(new Writing(1, "a", ""), new Writing(2, "b", ""))), null),
                new VocabularyDetailAdapter(app, new ArrayList<>(Arrays.asList(
                        new VocabularyWord(1, group, word("a", "", ""), null, "dictionary", 1),
                        new VocabularyWord(2, group, word("b", "", ""), null, "dictionary", 1))), null),
                new CultureAdapter(app, new ArrayList<>(Arrays.asList(
                        new Culture(1, "a", "a", "", "", "", "", 1), new Culture(2, "b", "b", "", "", "", "", 1))),
                        new CultureAdapter.CultureAdapterListener() {
                            public void click_item(Culture c, int p) { }
                            public void click_like(Culture c, int p) { }
                            public void click_phatam(Culture c, int p) { }
                            public void check_filter(int size) { }
                        }),
                new SearchWordAdapter(app, new ArrayList<>(Arrays.asList(word("a", "", ""), word("b", "", ""))),
                        new SearchWordAdapter.WordAdapterListener() {
                            public void click_item(Word w, int p) { }
                            public void click_phatam(Word w, int p) { }
                            public void click_like(Word w, int p) { }
                            public void check_filter(int count) { }
                        }),
                new SearchCollocationsAdapter(app, new ArrayList<>(Arrays.asList(
                        new Collocations(1, "a", "a", "", "", "", "", 1), new Collocations(2, "b", "b", "", "", "", "", 1))),
                        new SearchCollocationsAdapter.CollocationsAdapterListener() {
                            public void click_item(Collocations c, int p) { }
                            public void click_like(Collocations c, int p) { }
                            public void click_phatam(Collocations c, int p) { }
                            public void check_filter(int size) { }
                        }),
        };
        // The adapter's class name is the assertion message, so a failure says which adapter
        // broke.
        for (RecyclerView.Adapter<?> adapter : adapters) {
            String name = adapter.getClass().getSimpleName();
            assertEquals(name, 2, countWhileFiltering(adapter));
            // Of rows "a" and "b", only "b" matches the filter text.
            assertEquals(name, 1, adapter.getItemCount());
        }
    }
}
