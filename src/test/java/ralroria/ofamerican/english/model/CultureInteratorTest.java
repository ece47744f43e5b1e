/*
 * Checks the culture search, favourites and note fetch the same way as the other tab tests:
 * helpers turn the interators' callbacks into ordered word lists read straight after each call,
 * and only the first fetch of a missing note is awaited. Favourites are written by
 * CultureDetailInterator and read by CultureInterator, so both must see the same stored state.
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
import ralroria.ofamerican.english.model.entity.Culture;

/** The culture tab, its favourites and a note's text. */
@RunWith(RobolectricTestRunner.class)
public class CultureInteratorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final CultureInterator interator = new CultureInterator(context);

    /**
     * Mode and type pass through unchanged and the holder is read at once, so the search must
     * answer before it returns.
     */
    private ArrayList<Culture> search(String word, String mode, String type) {
        Got<ArrayList<Culture>> got = new Got<>();
        interator.SearchWord(word, mode, type, got);
        return got.value;
    }

    private static List<String> words(ArrayList<Culture> list) {
        List<String> out = new ArrayList<>();
        for (Culture c : list) {
            out.add(c.getWord());
        }
        return out;
    }

    @Test
    public void searchMatchesByStartOrContain() {
        assertEquals(List.of("Super Bowl"), words(search("super", "search", "start")));
        // "bowl" is inside "Super Bowl" but not at its start, so "start" finds nothing and
        // "contain" finds it.
        assertEquals(List.of(), words(search("bowl", "search", "start")));
        assertEquals(List.of("Super Bowl"), words(search("bowl", "search", "contain")));
        assertEquals("super-bowl", search("super", "search", "start").get(0).getCode());
        // An empty word with mode "top" lists five notes, not an empty result.
        assertEquals(5, search("", "top", "start").size());
    }

    @Test
    public void favouritesAreAddedRemovedAndListedNewestFirst() {
        CultureDetailInterator detail = new CultureDetailInterator(context);
        Got<Boolean> state = new Got<>();
        // 0 adds a favourite and 1 removes it; the holder gets the state that results.
        detail.SetFavourite(1, 0, state);
        assertTrue(state.value);
        detail.SetFavourite(3, 0, state);
        Got<ArrayList<Culture>> list = new Got<>();
        interator.GetListFavourite("american", list);
        // Ids 1 then 3 come back newest first, so id 3 is "Halloween" and id 1 is "Thanksgiving",
        // which the removal of id 1 below confirms.
        assertEquals(List.of("Halloween", "Thanksgiving"), words(list.value));
        detail.SetFavourite(1, 1, state);
        assertFalse(state.value);
        detail.CheckFavourite(1, state);
        assertFalse(state.value);
        interator.GetListFavourite("american", list);
        assertEquals(List.of("Halloween"), words(list.value));
    }

    @Test
    public void missingNoteIsFetchedOnceAndThenStored() {
        Got.token(context);
        CultureDetailInterator detail = new CultureDetailInterator(context);
        Got<Culture> got = new Got<>();
        // The note for "route" is not stored yet, so its text comes back later and is awaited.
        detail.WordDetail(search("route", "search", "start").get(0), got);
        assertTrue(got.await("the note from the server").getContext().contains("Chicago"));

        Got<Culture> again = new Got<>();
        // Searched again so a new object is passed; called being true right away shows the stored
        // text answered without the network.
        detail.WordDetail(search("route", "search", "start").get(0), again);
        assertTrue("now answered from the database", again.called);
        assertEquals(got.value.getContext(), again.value.getContext());
    }
}
