/*
 * Checks how the detail screens resolve an entry: a link's code or a word's text finds the stored
 * word, unknown ones answer null, a topic's name comes back decoded, a word without a topic gets a
 * single null answer, and a stored entry's text is read from the database at once. The code helper
 * asserts the callback already ran before returning, so each lookup is synchronous.
 */
package ralroria.ofamerican.english.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralroria.ofamerican.english.Got;
import ralroria.ofamerican.english.model.entity.Topic;
import ralroria.ofamerican.english.model.entity.Word;

/**
 * The entry of a word as the detail screens get it: a link's code resolves to the word and a
 * stored entry comes from the database (the server path is in view.WordDetailServerTest).
 */
@RunWith(RobolectricTestRunner.class)
public class WordDetailInteratorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fails at once if the lookup did not answer during the call, so later checks never run on a
     * stale value.
     */
    private Word code(WordDetailInterator interator, String code) {
        Got<Word> got = new Got<>();
        interator.GetWordCode(code, got);
        assertTrue(got.called);
        return got.value;
    }

    @Test
    public void linkCodesResolveToTheirEntryAndUnknownOnesToNull() {
        WordDetailInterator interator = new WordDetailInterator(context);
        Word word = code(interator, "look-up");
        assertEquals("look up", word.getWord());
        assertEquals("look-up_ame.mp3", word.getAme());
        // An unknown code still answers, with null, rather than not answering.
        assertNull(code(interator, "no-such-word"));

        Got<Word> byWord = new Got<>();
        interator.GetOneWord("give up", byWord);
        assertEquals("give-up", byWord.value.getCode());
        // The same holder is reused; its value turns null, so an unknown word overwrites the
        // earlier answer instead of leaving it.
        interator.GetOneWord("no such word", byWord);
        assertNull(byWord.value);

        Got<Topic> topic = new Got<>();
        interator.GetOneTopic("weather", topic);
        assertEquals("weather", topic.value.getCode());
        // Only rules out a name still ending in the "==" padding of an undecoded value.
        assertFalse("the name is decoded", topic.value.getName().endsWith("=="));
        interator.GetOneTopic("no-such-topic", topic);
        assertNull(topic.value);
    }

    @Test
    public void wordWithoutTopicGetsOneNullAnswer() {
        WordDetailInterator interator = new WordDetailInterator(context);
        List<Topic> answers = new ArrayList<>();
        // A listener is built by hand to count every answer; no-network answers are ignored.
        interator.GetOneListWordTopicID(code(interator, "happy"), new LoadCallBackListenerOut<Topic>() {
            @Override
            public void onSuccess(Topic result) {
                answers.add(result);
            }

            @Override
            public void onErrorNoNetwork(Topic result) {
            }
        });
        // "happy" has no topic, so onSuccess runs exactly once, with null, rather than never.
        assertEquals(Collections.singletonList(null), answers);
    }

    @Test
    public void storedEntryIsReadFromTheDatabase() {
        WordDetailInterator interator = new WordDetailInterator(context);
        Got<Word> got = new Got<>();
        // "apple" is stored with its text, so no fetch is needed and the answer is there when the
        // call returns.
        interator.WordDetail(code(interator, "apple"), got);
        assertTrue("answered at once, without the network", got.called);
        // The stored text names the American clip file and carries a non-empty etymology.
        assertTrue(got.value.getContext().contains("apple_ame.mp3"));
        assertFalse(got.value.getEtymology().isEmpty());
    }
}
