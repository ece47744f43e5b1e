/*
 * Builds the store-list screen and checks it shows six rows with the expected title in the fourth.
 * It then clicks that row's item view and checks that the started intent is a VIEW action carrying
 * that app's store-page address.
 */
package ralroria.ofamerican.english.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.TestSupport;

/** The store screen lists the six dictionaries; a row opens that app's store page. */
@RunWith(RobolectricTestRunner.class)
public class LongmanStoreActivityTest {

    @Test
    public void rowsOpenTheirStorePages() {
        LongmanStoreActivity store = Robolectric.buildActivity(LongmanStoreActivity.class).setup().get();
        List<String> titles = TestSupport.texts(store.recyclerList);
        assertEquals(6, titles.size());
        assertEquals("Longman Thesaurus of American English", titles.get(3));

        // Index 3 is the fourth row, the same one whose title was checked, so the click and the
        // title refer to one entry.
        store.recyclerList.getChildAt(3).findViewById(R.id.rlItem).performClick();
        Intent page = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=thesaurus.ofamerican.english", page.getDataString());
    }
}
