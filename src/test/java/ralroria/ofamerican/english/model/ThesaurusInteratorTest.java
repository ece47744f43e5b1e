/*
 * Checks the thesaurus search, favourites and entry fetch: a word is matched by its start or
 * anywhere inside it, favourites are listed newest first, and a missing entry is fetched from the
 * server once and then read from the database. The helpers read the callback holder straight after
 * each call, so every call except the first fetch answers synchronously. The detail interator
 * writes the favourites that ThesaurusInterator lists, so both share stored state.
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
import ralroria.ofamerican.english.model.entity.Thesaurus;

/** The thesaurus tab, its favourites and an entry's text. */
@RunWith(RobolectricTestRunner.class)
public class ThesaurusInteratorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ThesaurusInterator interator = new ThesaurusInterator(context);

    /**
     * The thesaurus tab searches through SearchWord2; mode and type pass through as given.
     */
    private ArrayList<Thesaurus> search(String word, String mode, String type) {
        Got<ArrayList<Thesaurus>> got = new Got<>();
        interator.SearchWord2(word, mode, type, got);
        return got.value;
    }

    private static List<String> words(ArrayList<Thesaurus> list) {
        List<String> out = new ArrayList<>();
        for (Thesaurus t : list) {
            out.add(t.getWord());
        }
        return out;
    }

    @Test
    public void searchMatchesByStartOrContain() {
        assertEquals(List.of(), words(search("ad", "search", "start")));
        // "ad" starts no word but sits inside both, and "contain" lists "sad" before "bad" in the
        // order the search answers.
        assertEquals(List.of("sad", "bad"), words(search("ad", "search", "contain")));
        // "wal" as a start finds "walk", whose code and American clip name come back from the
        // search itself.
        Thesaurus walk = search("wal", "search", "start").get(0);
        assertEquals("walk", walk.getCode());
        assertEquals("thes_walk_ame.mp3", walk.getAme());
        // An empty word in "top" mode lists twelve entries.
        assertEquals(12, search("", "top", "start").size());
    }

    @Test
    public void favouritesAreAddedRemovedAndListedNewestFirst() {
        ThesaurusDetailInterator detail = new ThesaurusDetailInterator(context);
        Got<Boolean> state = new Got<>();
        detail.SetFavourite(1, 0, state);
        assertTrue(state.value);
        detail.SetFavourite(8, 0, state);
        Got<ArrayList<Thesaurus>> list = new Got<>();
        interator.GetListFavourite("american", list);
        // Ids 1 then 8, newest first, so id 8 is "walk" and id 1 is "big"; removing 8 leaves
        // "big".
        assertEquals(List.of("walk", "big"), words(list.value));
        detail.SetFavourite(8, 1, state);
        assertFalse(state.value);
        detail.CheckFavourite(8, state);
        assertFalse(state.value);
        interator.GetListFavourite("american", list);
        assertEquals(List.of("big"), words(list.value));
    }

    @Test
    public void missingEntryIsFetchedOnceAndThenStored() {
        Got.token(context);
        ThesaurusDetailInterator detail = new ThesaurusDetailInterator(context);
        Got<Thesaurus> got = new Got<>();
        // The entry's text is not stored yet, so its answer arrives later and is awaited.
        detail.ThesaurusWordDetail(search("walk", "search", "start").get(0), got);
        assertTrue(got.await("the entry from the server").getContext().contains("stroll"));

        Got<Thesaurus> again = new Got<>();
        // A new search object is passed, and called being true at once shows the text now comes
        // from the database.
        detail.ThesaurusWordDetail(search("walk", "search", "start").get(0), again);
        assertTrue("now answered from the database", again.called);
        assertEquals(got.value.getContext(), again.value.getContext());
    }
}
