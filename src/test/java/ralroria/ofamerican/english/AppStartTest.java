/*
 * Polls the splash screen until it starts an activity, then builds MainTabActivity from that
 * intent and reads its pager's tab titles. It advances the clock so the window lays out, then
 * draws the decor view into a bitmap for the screenshot. Only after that does it lay out the home
 * list to read its words. Both results are printed before the assertions, so they show up even
 * when one fails.
 */
package ralroria.ofamerican.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralroria.ofamerican.english.view.MainTabActivity;
import ralroria.ofamerican.english.view.SplashActivity;

/**
 * The app's start as a user opens it: SplashActivity creates the database, then MainTabActivity
 * opens with its tabs and the top words. Prints what the main screen shows and writes a screenshot
 * to target/screenshots/start.png; the README's start command runs this test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Test
    public void splashCreatesDatabaseAndOpensMainTabs() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Up to 200 rounds of 25 ms, about 5 s of sleeping. The sleep lets the splash screen's
        // background work progress, and idle runs whatever that work posted to the main thread.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("SplashActivity opens the main screen", next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());

        // Built from the splash's own intent, so any extras it set reach the main screen.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        TestSupport.idle();
        ViewPager pager = main.findViewById(R.id.viewpager);
        List<String> titles = new ArrayList<>();
        // String.valueOf turns a null title into the text "null" rather than throwing.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        // frames (and so layout passes) run only as Robolectric's clock moves
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = main.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException for a zero width or height. The decor view
        // has those until the clock advance above lets layout run.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        // The path is relative, so the file lands under the working directory the test runs in;
        // mkdirs does nothing if the folder already exists.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "start.png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        RecyclerView list = main.fragmentHome.getView().findViewById(R.id.recyclerList);
        List<String> words = TestSupport.texts(list);
        System.out.println("Main screen tabs: " + titles);
        System.out.println("Main screen words: " + words);
        assertTrue(titles.contains("Dictionary"));
        assertTrue("the top words of the sample database are listed", words.size() > 1);
    }
}
