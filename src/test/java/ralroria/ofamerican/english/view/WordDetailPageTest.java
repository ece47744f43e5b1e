/*
 * Covers parts of the word entry screen that need a loaded page, a second entry or a permission
 * answer: picture links, the audio bar, the record panel, a denied microphone and the script
 * bridge. The static word helper reads a stored word through a callback into a one-slot array. The
 * static token helper requests a bearer token and polls Session until one is stored. The open
 * helper passes any number of words as the entry's list, with the first one shown.
 * timerAfterDeniedRecording is static and takes any Activity that has the record views.
 */
package ralroria.ofamerican.english.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.ServerSupport;
import ralroria.ofamerican.english.TestSupport;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.Oauth2AccessTokenInterator;
import ralroria.ofamerican.english.model.WordDetailInterator;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.utils.Base;
import ralroria.ofamerican.english.utils.Session;

/**
 * The word entry screen: the picture link,
 * the audio bar after an entry without content, closing the record panel, a denied microphone,
 * and the page's script bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class WordDetailPageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    static Word word(Application app, String code) {
        // A one-element array lets the anonymous callback store the word, since a captured local
        // cannot be reassigned. The assert below fails, naming the code, when no success was
        // delivered.
        final Word[] out = new Word[1];
        new WordDetailInterator(app).GetWordCode(code, new LoadCallBackListenerOut<Word>() {
            @Override
            public void onSuccess(Word w) {
                out[0] = w;
            }

            @Override
            public void onErrorNoNetwork(Word w) {
            }
        });
        assertNotNull(code, out[0]);
        return out[0];
    }

    /** Gets the server's bearer token first, so the screen's content requests are answered. */
    static void token(Application app) {
        new Oauth2AccessTokenInterator(app).GetToken(new LoadCallBackListenerOut<String>() {
            @Override
            public void onSuccess(String t) {
            }

            @Override
            public void onErrorNoNetwork(String t) {
            }
        });
        // Polls up to 100 times with 100 ms idles (about ten seconds), stopping once the session
        // holds a non-empty token.
        for (int i = 0; i < 100 && Session.getToken(app).isEmpty(); i++) {
            TestSupport.idle(100);
        }
        assertTrue("token", Session.getToken(app).length() > 0);
    }

    private WordDetailActivity open(Word... words) {
        Bundle data = new Bundle();
        // The varargs become an ArrayList, so open(a, b) gives a two-word list in which next moves
        // from a to b.
        data.putSerializable("objects", new ArrayList<>(Arrays.asList(words)));
        data.putInt("index", 0);
        data.putString("type", "");
        Intent intent = new Intent(app, WordDetailActivity.class).putExtra("WORD", data);
        WordDetailActivity activity = Robolectric.buildActivity(WordDetailActivity.class, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    @Test
    public void pictureLinkOpensFullSizeAddress() {
        WordDetailActivity activity = open(word(app, "apple"));
        WebView web = activity.findViewById(R.id.webview);
        // A picture address on the page starts the picture screen. The IMG extra carries the
        // full-size address for the same file name, not the tapped address.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://v2.dictapp.example/img/apple.jpg");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordDetailPictureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://v2.dictapp.example/resources/longman/advanced-american-dictionary-3nd/images/fullsize/apple.jpg",
                next.getStringExtra("IMG"));
    }

    @Test
    public void audioBarShowsAgainAfterEntryWithoutContent() {
        // The token comes first so the content request for the word without an entry gets an
        // answer.
        token(app);
        // A word with an id and code no entry has and every text field empty. Once its content
        // comes back empty, the audio bar is expected to hide.
        Word none = new Word(999999, "no such word", "no-such-word", "", "", "", "", "", "", "", "", "", "", "", "", "", "", 0);
        WordDetailActivity activity = open(none, word(app, "apple"));
        View rlAudio = activity.findViewById(R.id.rlAudio);
        // Waits up to about ten seconds for the bar to be gone.
        for (int i = 0; i < 100 && rlAudio.getVisibility() != View.GONE; i++) {
            TestSupport.idle(100);
        }
        assertEquals("no content: no audio bar", View.GONE, rlAudio.getVisibility());

        // Stepping to the stored word apple must show the bar again, so hiding it for one entry
        // does not carry over.
        activity.findViewById(R.id.rlNext).performClick();
        TestSupport.idle();
        assertEquals(View.VISIBLE, rlAudio.getVisibility());
    }

    @Test
    public void closingRecordPanelResetsTimerText() {
        WordDetailActivity activity = open(word(app, "apple"));
        TextView time = activity.findViewById(R.id.tvRecordTime);
        // The timer text is set to something else first, so its reset to the zero time string is
        // visible after the panel is closed.
        time.setText("x");
        activity.findViewById(R.id.rlRecord).performClick();
        assertEquals(Base.getStringforTime(0), time.getText().toString());
    }

    /** Taps record, denies what is asked for and lets two seconds pass; returns the timer text. */
    static String timerAfterDeniedRecording(Activity activity) {
        activity.findViewById(R.id.ivRecordPlay).performClick();
        // The screen's own last request is answered with the same code and permissions and a
        // single DENIED result. Two seconds of idle would then move a running timer off its zero
        // text.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        ServerSupport.idleFor(2000);
        return ((TextView) activity.findViewById(R.id.tvRecordTime)).getText().toString();
    }

    @Test
    public void deniedMicrophoneStartsNoRecording() {
        // Only storage is granted up front; the microphone is left ungranted so it can be denied.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WordDetailActivity activity = open(word(app, "apple"));
        assertEquals("the timer does not run", Base.getStringforTime(0), timerAfterDeniedRecording(activity));
    }

    /**
     * The page calls the bridge on a thread of its own; the popup and the new entry must be made by
     * the main looper, so nothing is shown on the calling thread and both come once it runs.
     */
    @Test
    public void scriptBridgeCallsRunOnTheMainThread() throws Exception {
        final WordDetailActivity activity = open(word(app, "apple"));
        WebView web = activity.findViewById(R.id.webview);
        final Object bridge = shadowOf(web).getJavascriptInterface("Android");
        // Slots: 0 holds the latest popup as seen from the bridge thread, 1 the word shown at that
        // moment, 2 any exception the calls threw.
        final Object[] seen = new Object[3];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both bridge methods are found by reflection: the two-string one that shows a
                    // symbol popup, and GoTo, which takes a word code.
                    Method show = bridge.getClass().getMethod("ShowInfoKyHieu", String.class, String.class);
                    show.invoke(bridge, "adj", "adjective");
                    Method goTo = bridge.getClass().getMethod("GoTo", String.class);
                    goTo.invoke(bridge, "bread");
                    seen[0] = shadowOf(app).getLatestPopupWindow();
                    seen[1] = activity.word.getWord();
                } catch (Throwable e) {
                    seen[2] = e;
                }
            }
        });
        thread.start();
        // join waits at most ten seconds. A failure inside the thread comes out through seen[2]
        // instead of being lost on that thread.
        thread.join(10000);
        assertNull(seen[2]);
        assertNull("no popup made on the bridge thread", seen[0]);
        assertEquals("no entry loaded on the bridge thread", "apple", seen[1]);

        // Idling the main looper runs what the bridge posted. The popup shows the description
        // passed in, and the page switches to bread, whose content is expected to mention flour.
        TestSupport.idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull("the symbol popup shows", popup);
        assertEquals("adjective", ((TextView) popup.getContentView().findViewById(R.id.des)).getText().toString());
        assertTrue("the linked word is shown",
                shadowOf(web).getLastLoadDataWithBaseURL().data.contains("flour"));
    }
}
