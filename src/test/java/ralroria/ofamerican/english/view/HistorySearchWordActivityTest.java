/*
 * Tests the history screen: with nothing saved it shows the "No result" notice. Once two searches
 * are saved, it lists their words with the later save first, and a tap opens WordDetailActivity
 * with the list and the tapped position.
 */
package ralroria.ofamerican.english.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.TestSupport;
import ralroria.ofamerican.english.model.WordInterator;
import ralroria.ofamerican.english.model.entity.Word;

/** The history screen lists the words looked up, newest first, and a tap opens the entry. */
@RunWith(RobolectricTestRunner.class)
public class HistorySearchWordActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void recentWordsNewestFirstAndTapOpensTheEntry() {
        HistorySearchWordActivity empty = Robolectric.buildActivity(HistorySearchWordActivity.class).setup().get();
        // The first screen is built before any search is saved, so it must show the notice.
        assertEquals(View.VISIBLE, empty.tvNotification.getVisibility());
        assertEquals("No result", empty.tvNotification.getText().toString());

        WordInterator words = new WordInterator(context);
        words.SaveRecentSearchWord("american", 1);
        // Two saves with the same text and different ids. The later save, id 13, is listed first.
        words.SaveRecentSearchWord("american", 13);
        HistorySearchWordActivity history = Robolectric.buildActivity(HistorySearchWordActivity.class).setup().get();
        TestSupport.idle(100);
        assertEquals(List.of("thunder", "apple"), TestSupport.texts(history.recyclerList));

        // Row 1 is apple. The opened entry must be the list item at the index the bundle carries.
        history.recyclerList.getChildAt(1).findViewById(R.id.lnItem).performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(WordDetailActivity.class.getName(), open.getComponent().getClassName());
        Bundle data = open.getBundleExtra("WORD");
        ArrayList<Word> list = (ArrayList<Word>) data.getSerializable("objects");
        assertEquals("apple", list.get(data.getInt("index")).getWord());
    }
}
