/*
 * Checks the collocations search, the favourite and recent lists and the detail fetch against the
 * app's database under Robolectric. The search and words helpers turn the interators' callback
 * calls into plain ordered lists by reading the Got holder straight after each call, so every call
 * here is expected to answer before it returns, except the first detail fetch, which is awaited.
 * Favourites are set through CollocationsDetailInterator and read back through
 * CollocationsInterator, so the two must work on the same stored state.
 */
package ralroria.ofamerican.english.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralroria.ofamerican.english.Got;
import ralroria.ofamerican.english.model.entity.Collocations;

/** The collocations tab, its favourites and recent lists, and an entry's text. */
@RunWith(RobolectricTestRunner.class)
public class CollocationsInteratorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final CollocationsInterator interator = new CollocationsInterator(context);

    /**
     * Passes mode and type through unchanged; the tests use mode "search" or "top" and type
     * "start" or "contain", and read the result without waiting.
     */
    private ArrayList<Collocations> search(String word, String mode, String type) {
        Got<ArrayList<Collocations>> got = new Got<>();
        interator.SearchWord(word, mode, type, got);
        return got.value;
    }

    /**
     * Keeps only each entry's word text, in the order the interator answered, so results compare
     * as ordered lists.
     */
    private static List<String> words(ArrayList<Collocations> list) {
        List<String> out = new ArrayList<>();
        for (Collocations c : list) {
            out.add(c.getWord());
        }
        return out;
    }

    @Test
    public void searchMatchesByStartOrContain() {
        assertEquals(List.of("heavy rain"), words(search("heavy", "search", "start")));
        // With "start" the word must begin with the query: "rain" sits inside "heavy rain" but not
        // at its start, so nothing matches, while "contain" below finds it.
        assertEquals(List.of(), words(search("rain", "search", "start")));
        assertEquals(List.of("heavy rain"), words(search("rain", "search", "contain")));
        // get(0) needs at least one "keep" entry; the code and the American clip name already come
        // filled in from the search, without a detail fetch.
        Collocations first = search("keep", "search", "start").get(0);
        assertEquals("keep-a-promise", first.getCode());
        assertEquals("keep-a-promise_ame.mp3", first.getAme());
        assertEquals("an empty field lists the top entries", 10, search("", "top", "start").size());
    }

    @Test
    public void favouritesAndRecentEntriesAreListedNewestFirst() {
        CollocationsDetailInterator detail = new CollocationsDetailInterator(context);
        Got<Boolean> state = new Got<>();
        // The second argument 0 adds and 1 removes, and the holder receives the resulting state:
        // true after adding, false after removing.
        detail.SetFavourite(1, 0, state);
        assertTrue(state.value);
        detail.SetFavourite(3, 0, state);
        Got<ArrayList<Collocations>> list = new Got<>();
        interator.GetListFavourite("american", list);
        // Newest first: id 3 went in last and is "heavy rain", id 1 is "make a decision", which is
        // what remains once id 3 is removed below.
        assertEquals(List.of("heavy rain", "make a decision"), words(list.value));
        detail.SetFavourite(3, 1, state);
        assertFalse(state.value);
        detail.CheckFavourite(3, state);
        assertFalse(state.value);
        interator.GetListFavourite("american", list);
        assertEquals(List.of("make a decision"), words(list.value));

        // Saved 2 then 5 and listed newest first, so id 5 is "catch a cold" and id 2 is "take a
        // break".
        interator.SaveRecentSearchWord("", 2);
        interator.SaveRecentSearchWord("", 5);
        interator.GetListHistory("", list);
        assertEquals(List.of("catch a cold", "take a break"), words(list.value));
    }

    @Test
    public void missingEntryIsFetchedOnceAndThenStored() {
        // Runs before the first detail fetch, the only call in this test whose answer is awaited.
        Got.token(context);
        Collocations entry = search("keep", "search", "start").get(0);
        CollocationsDetailInterator detail = new CollocationsDetailInterator(context);
        Got<Collocations> got = new Got<>();
        // The entry's text is not yet in the database, so this answer arrives later and await
        // blocks for it.
        detail.WordDetail(entry, got);
        assertTrue(got.await("the entry from the server").getContext().contains("keeps her promises"));

        Got<Collocations> again = new Got<>();
        // A fresh search gives a new object, so the second fetch cannot lean on the one filled
        // above; called already being true shows it answered synchronously from stored data.
        detail.WordDetail(search("keep", "search", "start").get(0), again);
        assertTrue("now answered from the database", again.called);
        assertEquals(got.value.getContext(), again.value.getContext());
    }
}
