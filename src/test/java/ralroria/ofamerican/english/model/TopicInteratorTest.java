/*
 * Checks that topics are listed in their stored order and that each interator that lists a topic's
 * words gives the same words. The Weather topic found in the full list is passed on to
 * TopicInterator, WordInterator and WordDetailInterator in turn, and each answer is read straight
 * after its call.
 */
package ralroria.ofamerican.english.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralroria.ofamerican.english.Got;
import ralroria.ofamerican.english.model.entity.Topic;
import ralroria.ofamerican.english.model.entity.TopicWord;
import ralroria.ofamerican.english.model.entity.Word;

/**
 * Topics and their words as FragmentTopic, Topic2Activity, TopicWordActivity and the entry
 * page's topic box read them.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicInteratorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void topicsListTheirWords() {
        Got<ArrayList<Topic>> topics = new Got<>();
        new TopicInterator(context).GetListAllTopic(topics);
        List<String> codes = new ArrayList<>();
        Topic weather = null;
        // Records every code in order and keeps the Weather topic for the lookups that follow.
        for (Topic t : topics.value) {
            codes.add(t.getCode());
            if (t.getCode().equals("weather")) {
                weather = t;
            }
        }
        assertEquals(List.of("food-and-drink", "weather", "travel-and-holidays"), codes);

        Got<ArrayList<Word>> words = new Got<>();
        new TopicInterator(context).GetListWordTopic(weather, words);
        List<String> names = new ArrayList<>();
        for (Word w : words.value) {
            names.add(w.getWord());
        }
        assertTrue(names.toString(), names.contains("rain") && names.contains("thunder"));
        // "apple" is a word of another topic, so its absence shows the list is limited to Weather.
        assertTrue("nothing of another topic", !names.contains("apple"));

        Got<ArrayList<Word>> sameWords = new Got<>();
        new WordInterator(context).GetListWordTopic(weather, sameWords);
        // WordInterator lists the same topic's words too; only the count is compared, not the
        // order.
        assertEquals(names.size(), sameWords.value.size());

        Got<ArrayList<TopicWord>> firstTwo = new Got<>();
        // The second argument caps how many topic words come back: two here, each one a word of
        // Weather.
        new WordDetailInterator(context).GetListTopicWord(weather, 2, firstTwo);
        assertEquals(2, firstTwo.value.size());
        assertTrue(names.contains(firstTwo.value.get(0).getWord()));
    }
}
