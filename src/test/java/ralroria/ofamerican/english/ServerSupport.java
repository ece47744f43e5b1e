package ralroria.ofamerican.english;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ralroria.ofamerican.english.utils.Session;
import ralroria.ofamerican.english.view.MainTabActivity;
import ralroria.ofamerican.english.view.SplashActivity;

/**
 * Steps shared by the tests of the jobs that go through the stub server (stubs/server, already
 * running for the test JVM): the app's start and waiting for the server's answers.
 */
public final class ServerSupport {

    private ServerSupport() {
    }

    /**
     * Starts the app as a user does: SplashActivity creates the database and gets the token, then
     * the MainTabActivity it opens is started.
     */
    public static MainTabActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = started(splash, MainTabActivity.class.getName());
        waitFor(() -> Session.getToken(RuntimeEnvironment.getApplication()).length() > 0);
        return Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
    }

    /**
     * Runs the main looper (and lets background threads post back) until the condition holds;
     * fails after 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            TestSupport.idle(20);
        }
    }

    /**
     * The next intent the activity started for the given class name or action, skipping others.
     */
    public static Intent started(Activity activity, String classOrAction) {
        final Intent[] found = {null};
        waitFor(() -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (classOrAction.equals(next.getAction()) || (next.getComponent() != null
                        && classOrAction.equals(next.getComponent().getClassName()))) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Lets Robolectric's clock run, e.g. for the ad SDKs that fail after a delay. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }
}
