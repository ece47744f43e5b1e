/*
 * Starts the icon picker with an ICON extra and taps the third grid cell. It checks that the
 * screen finishes with result code 101, returns that cell's icon name, and that the name is an
 * existing drawable.
 */
package ralroria.ofamerican.english.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ralroria.ofamerican.english.R;

/** The icon picker of a new vocabulary group hands the tapped icon back to its caller. */
@RunWith(RobolectricTestRunner.class)
public class MyVocabularyIconActivityTest {

    @Test
    public void tappedIconIsReturnedAsIconWith101() {
        Intent intent = new Intent().putExtra("ICON", "voca_29");
        MyVocabularyIconActivity picker = Robolectric.buildActivity(MyVocabularyIconActivity.class, intent).setup().get();
        GridView grid = picker.findViewById(R.id.gvIcon);
        // Position 2 exists only if the grid holds at least three icons.
        assertTrue(grid.getAdapter().getCount() > 2);
        String icon = (String) grid.getAdapter().getItem(2);
        // performItemClick calls the grid's item listener directly; the row view is made through
        // the adapter so the listener gets a real one.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);

        assertEquals(101, shadowOf(picker).getResultCode());
        assertEquals(icon, shadowOf(picker).getResultIntent().getStringExtra("ICON"));
        // getIdentifier returns 0 when no drawable has that name, so a non-zero id proves the
        // returned name can be shown.
        assertTrue(picker.getResources().getIdentifier(icon, "drawable", picker.getPackageName()) != 0);
        assertTrue(picker.isFinishing());
    }
}
