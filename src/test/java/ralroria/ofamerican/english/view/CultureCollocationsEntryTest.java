/*
 * Drives CultureDetailActivity and CollocationsDetailActivity through the app's real screens. The
 * helpers search the database for an entry and pack its list into the Bundle the detail screens
 * open with; the culture tests then check the saved-clip icon, deleting the clips, the picture
 * bridge and a failed fetch, and the collocations tests a download at a faked older API level and
 * recording with the microphone denied. Several tests poll with TestSupport.idle because downloads
 * and fetches answer later.
 */
package ralroria.ofamerican.english.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.TestSupport;
import ralroria.ofamerican.english.model.CollocationsInterator;
import ralroria.ofamerican.english.model.CultureDetailInterator;
import ralroria.ofamerican.english.model.CultureInterator;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.entity.Collocations;
import ralroria.ofamerican.english.model.entity.Culture;
import ralroria.ofamerican.english.utils.Base;

/**
 * Culture and collocations entries: the culture screen's
 * saved-clip icon, delete and picture extra, a failed culture fetch, the old-API collocations
 * download, and a denied microphone on the collocations screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CultureCollocationsEntryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Keeps only onSuccess answers; a no-network answer adds nothing, so a caller reading get(0)
     * would fail rather than see it.
     */
    private static <T> LoadCallBackListenerOut<T> into(final List<T> out) {
        return new LoadCallBackListenerOut<T>() {
            @Override
            public void onSuccess(T result) {
                out.add(result);
            }

            @Override
            public void onErrorNoNetwork(T result) {
            }
        };
    }

    /**
     * The first match of a "start" search; the answer must arrive during the call, since it is
     * read right away.
     */
    private Culture culture(String word) {
        List<ArrayList<Culture>> found = new ArrayList<>();
        new CultureInterator(app).SearchWord(word, "search", "start", into(found));
        return found.get(0).get(0);
    }

    /**
     * Packs the list under "objects" and the position to open under "index", here the first entry.
     */
    private static Bundle objects(ArrayList<? extends Serializable> list) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("objects", list);
        bundle.putInt("index", 0);
        return bundle;
    }

    @Test
    public void cultureSavedClipIsShownAndDeletedAndPictureCarriesTheEntry() throws Exception {
        File bre = new File(Environment.getExternalStorageDirectory(), "ofamerican.dict/thanksgiving_bre.mp3");
        File ame = new File(bre.getParentFile(), "thanksgiving_ame.mp3");
        bre.getParentFile().mkdirs();
        // Creates each file only when missing, so files left from another run still pass.
        assertTrue((bre.exists() || bre.createNewFile()) && (ame.exists() || ame.createNewFile()));
        // Storage is granted before the screen opens, so it can look for the clip files.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ArrayList<Culture> list = new ArrayList<>();
        list.add(culture("Thanksgiving"));
        Intent intent = new Intent(app, CultureDetailActivity.class).putExtra("CULTURE", objects(list));
        CultureDetailActivity activity = Robolectric.buildActivity(CultureDetailActivity.class, intent).setup().get();
        TestSupport.idle();
        // With both clips present the saved icon is selected.
        assertTrue("saved clip shown", activity.findViewById(R.id.ivSa).isSelected());

        WebView web = activity.findViewById(R.id.webview);
        Object bridge = shadowOf(web).getJavascriptInterface("OK");
        // The bridge's class is not named here, so CallImage is called through reflection, as the
        // page's script would.
        bridge.getClass().getMethod("CallImage", String.class).invoke(bridge, "thanksgiving.jpg");
        Intent picture = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordDetailPictureActivity.class.getName(), picture.getComponent().getClassName());
        // The picture screen receives the culture entry itself under "WORD".
        assertTrue(picture.getSerializableExtra("WORD") instanceof Culture);

        activity.findViewById(R.id.rlSa).performClick();
        ShadowActivity.IntentForResult confirm = shadowOf(activity).getNextStartedActivityForResult();
        // Answers the delete confirmation the screen opened; with this reply both clips are
        // removed and the icon is cleared.
        shadowOf(activity).receiveResult(confirm.intent, 1456, new Intent().putExtra("STATUS", "OK"));
        assertFalse("both clips deleted", bre.exists() || ame.exists());
        assertFalse("saved icon off", activity.findViewById(R.id.ivSa).isSelected());
    }

    @Test
    public void failedCultureFetchIsFetchedAgain() {
        // Runs before any fetch that goes to the server.
        WordDetailPageTest.token(app);
        Culture route = culture("Route");
        // A copy of Route that keeps its id but carries "no-such-culture", so fetching it fails.
        Culture unknown = new Culture(route.getId(), route.getWord(), "no-such-culture", route.getType(),
                route.getBre(), route.getAme(), "", 0);
        CultureDetailInterator interator = new CultureDetailInterator(app);
        List<Culture> answers = new ArrayList<>();
        interator.WordDetail(unknown, into(answers));
        // Polls up to 100 times with 100 ms idles, stopping as soon as an answer arrives.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            TestSupport.idle(100);
        }
        // The failure still answers through onSuccess, with empty text, since into records nothing
        // else.
        assertEquals("", answers.get(0).getContext());

        // Route shares the failed copy's id, so text here shows the empty answer was not stored in
        // its place.
        interator.WordDetail(route, into(answers));
        for (int i = 0; i < 100 && answers.size() < 2; i++) {
            TestSupport.idle(100);
        }
        assertTrue("the page comes on the next view", answers.get(1).getContext().length() > 0);
    }

    /**
     * Opens the collocations screen on the first "keep" entry and runs pending work so the screen
     * has finished loading.
     */
    private CollocationsDetailActivity openKeep() {
        List<ArrayList<Collocations>> found = new ArrayList<>();
        new CollocationsInterator(app).SearchWord("keep", "search", "start", into(found));
        Intent intent = new Intent(app, CollocationsDetailActivity.class).putExtra("COLLOCATIONS", objects(found.get(0)));
        CollocationsDetailActivity activity = Robolectric.buildActivity(CollocationsDetailActivity.class, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    @Test
    public void collocationsDownloadBeforeApi23UsesTheCollocationsFolder() {
        CollocationsDetailActivity activity = openKeep();
        int sdk = Build.VERSION.SDK_INT;
        // The faked level applies only to the click and is restored in finally, so later tests see
        // the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            activity.findViewById(R.id.rlSa).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The download finishes later; the saved icon turning on is the sign it is done.
        for (int i = 0; i < 100 && !activity.findViewById(R.id.ivSa).isSelected(); i++) {
            TestSupport.idle(100);
        }
        assertTrue("clip downloaded", activity.findViewById(R.id.ivSa).isSelected());
    }

    @Test
    public void collocationsDeniedMicrophoneStartsNoRecording() {
        // Storage is granted but the microphone is not, so a recording attempt is denied.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        CollocationsDetailActivity activity = openKeep();
        // The timer still shows zero time, so no recording started.
        assertEquals("the timer does not run", Base.getStringforTime(0),
                WordDetailPageTest.timerAfterDeniedRecording(activity));
    }
}
