/*
 * Checks the word favourites and the recent-search list: both list newest first, favourites can be
 * removed one by one or all at once, and a word searched again moves to the front instead of
 * appearing twice. Favourites are written by WordDetailInterator and read by WordInterator, so the
 * two share stored state; every answer is read straight after its call.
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
import ralroria.ofamerican.english.model.entity.Word;

/**
 * The user's word lists as the screens keep them: favourites (heart, FavouriteWordActivity,
 * SettingActivity's clear) and the recent list of HistorySearchWordActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class WordInteratorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static List<String> words(ArrayList<Word> list) {
        List<String> out = new ArrayList<>();
        for (Word w : list) {
            out.add(w.getWord());
        }
        return out;
    }

    /**
     * Reads the "american" favourites as word text, in the order the interator gives.
     */
    private List<String> favourites(WordInterator interator) {
        Got<ArrayList<Word>> got = new Got<>();
        interator.GetListFavourite("american", got);
        return words(got.value);
    }

    @Test
    public void favouritesAreAddedRemovedListedNewestFirstAndCleared() {
        WordDetailInterator detail = new WordDetailInterator(context);
        WordInterator words = new WordInterator(context);
        Got<Boolean> state = new Got<>();
        detail.SetFavourite(1, 0, state);
        assertTrue("adding gives the state 'favourite'", state.value);
        detail.SetFavourite(9, 0, state);
        detail.SetFavourite(26, 0, state);
        // Added 1, 9, 26 and listed newest first, so id 26 is "happy", id 9 "rain" and id 1
        // "apple".
        assertEquals(List.of("happy", "rain", "apple"), favourites(words));

        detail.SetFavourite(9, 1, state);
        assertFalse("removing gives the state 'not favourite'", state.value);
        detail.CheckFavourite(9, state);
        assertFalse(state.value);
        // Removing id 9 leaves the others untouched: id 1 still reads as a favourite.
        detail.CheckFavourite(1, state);
        assertTrue(state.value);
        assertEquals(List.of("happy", "apple"), favourites(words));

        Got<ArrayList<Word>> got = new Got<>();
        words.GetListFavourite("american", got);
        // The code comes back readable, as the word's plain code.
        assertEquals("fields are decoded", "happy", got.value.get(0).getCode());

        words.DeleteAllFavorites("american");
        assertEquals(List.of(), favourites(words));
    }

    @Test
    public void recentSearchesAreListedNewestFirstOnceEachAndCleared() {
        WordInterator words = new WordInterator(context);
        words.SaveRecentSearchWord("american", 1);
        words.SaveRecentSearchWord("american", 13);
        // Id 1 again moves it to the front instead of adding a second row: 1 is "apple", 13
        // "thunder".
        words.SaveRecentSearchWord("american", 1);
        Got<ArrayList<Word>> got = new Got<>();
        words.GetListHistory("american", got);
        assertEquals(List.of("apple", "thunder"), words(got.value));

        words.DeleteAllHistory("american");
        // Reuses the holder; its value is replaced by an empty list, so the check sees the cleared
        // list and not the earlier one.
        words.GetListHistory("american", got);
        assertEquals(List.of(), words(got.value));
    }
}
