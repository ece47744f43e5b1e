/*
 * Checks the gates in front of paid lists on the main tab screen. start builds MainTabActivity and
 * runs its queued work so the fragments' lists have rows. nextScreen names the activity the screen
 * started, or gives null if none was started. The collocations test stores the look-up count in
 * Session before start-up, so the first tap still opens an entry and the next one reaches the
 * premium page.
 */
package ralroria.ofamerican.english.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.TestSupport;
import ralroria.ofamerican.english.utils.Session;

/**
 * The checks in front of paid content stay: collocations open until the free count is used up,
 * then PremiumActivity; every culture row opens PremiumActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumChecksTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private MainTabActivity start() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Runs the queued loads so the fragments' lists are filled before the tests read them.
        TestSupport.idle();
        return main;
    }

    private static String nextScreen(MainTabActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        // getNextStartedActivity also takes the intent off the queue, so each call sees a newly
        // started screen.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void collocationsPastTheFreeCountOpenThePremiumPage() {
        // Worked case: the count starts at 6, the first tap opens an entry whose detail screen
        // raises it to 7, and the second tap is then sent to the premium page.
        Session.setLimitCollocations(app, 6);
        MainTabActivity main = start();
        RecyclerView list = main.fragmentCollocations.getView().findViewById(R.id.recyclerList);
        assertTrue(TestSupport.texts(list).size() > 1);
        list.getChildAt(0).findViewById(R.id.lnItem).performClick();
        Intent entry = shadowOf(main).getNextStartedActivity();
        assertEquals(CollocationsDetailActivity.class.getName(), entry.getComponent().getClassName());
        // The count is raised by the detail screen, so that screen is built from the started
        // intent.
        Robolectric.buildActivity(CollocationsDetailActivity.class, entry).setup();
        // Lets the detail screen's queued work store the new count before it is read.
        TestSupport.idle(100);
        assertEquals("the entry counts the look-up", 7, Session.getLimitCollocations(app));

        list.getChildAt(1).findViewById(R.id.lnItem).performClick();
        assertEquals(PremiumActivity.class.getName(), nextScreen(main));
    }

    @Test
    public void everyCultureRowControlOpensThePremiumPage() {
        MainTabActivity main = start();
        RecyclerView list = main.fragmentCulture.recyclerList;
        assertTrue(TestSupport.texts(list).size() > 1);
        View row = list.getChildAt(0);
        // All three controls of the first row are tapped in turn; nextScreen empties the queue
        // each time, so an earlier intent cannot satisfy a later check.
        for (int control : new int[]{R.id.lnItem, R.id.rlPhatAm, R.id.rlLike}) {
            row.findViewById(control).performClick();
            assertEquals(PremiumActivity.class.getName(), nextScreen(main));
        }
    }
}
