/*
 * Tests the FragmentDetailLongman and FragmentDetailOxford tabs of WordDetailTabActivity. open
 * swaps the AsyncTask executor for one that only counts tasks, so a test can check whether a
 * download started without running it. open then builds the activity with a one-word bundle.
 * fragment finds a tab by its class among the fragments the activity holds. Permissions are
 * granted through the application shadow before or after opening, depending on which answer a test
 * checks.
 */
package ralroria.ofamerican.english.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.TestSupport;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.utils.Session;

/**
 * The Longman/Oxford tabs of an entry: the Longman download
 * of a word with one clip, its storage permission answer, the Longman replay with no recording,
 * the Oxford count, text and premium link, its record permissions and a failed download.
 */
@RunWith(RobolectricTestRunner.class)
public class LongmanOxfordTabsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** Download tasks started; they are counted, not run. */
    private final AtomicInteger downloads = new AtomicInteger();

    private WordDetailTabActivity open(Word word) {
        // Every AsyncTask handed to the executor is counted and dropped; none of them run.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                downloads.incrementAndGet();
            }
        });
        Bundle data = new Bundle();
        data.putSerializable("objects", new ArrayList<>(Collections.singletonList(word)));
        data.putInt("index", 0);
        // "type" is an empty string; "objects" and "index" hold the single word at position 0.
        data.putString("type", "");
        Intent intent = new Intent(app, WordDetailTabActivity.class).putExtra("WORD", data);
        WordDetailTabActivity activity = Robolectric.buildActivity(WordDetailTabActivity.class, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    private static <T extends Fragment> T fragment(WordDetailTabActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // The AssertionError names the missing fragment class.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Apple with its British clip name emptied: only the American clip is left. */
    private Word appleWithOneClip() {
        Word a = WordDetailPageTest.word(app, "apple");
        // Copies id, word, code, type, spelling, ame, brex, amex and imgs from the stored apple.
        // The other string arguments, including the seventh, which takes getBre() in
        // oxfordFailedDownloadClosesThePopup, are "", and the last argument is 1.
        return new Word(a.getId(), a.getWord(), a.getCode(), a.getType(), "", a.getSpelling(), "", a.getAme(),
                a.getBrex(), a.getAmex(), a.getImgs(), "", "", "", "", "", "", 1);
    }

    @Test
    public void longmanDownloadsOnlyTheClipsThereAre() {
        // With storage already granted, the rlSa tap goes straight to the download, and exactly
        // one task means only the one non-empty clip was fetched.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WordDetailTabActivity activity = open(appleWithOneClip());
        fragment(activity, FragmentDetailLongman.class).getView().findViewById(R.id.rlSa).performClick();
        assertEquals(1, downloads.get());
    }

    @Test
    public void longmanStoragePermissionAnswerStartsTheDownload() {
        // Storage is not granted here, so the first tap must request it and start nothing.
        WordDetailTabActivity activity = open(appleWithOneClip());
        fragment(activity, FragmentDetailLongman.class).getView().findViewById(R.id.rlSa).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("storage is asked for", request);
        assertEquals(0, downloads.get());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The permission answer is delivered by hand, as the system would after Allow; only then
        // does the task count go to one.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.idle();
        assertEquals("after Allow the download starts", 1, downloads.get());
    }

    @Test
    public void oxfordCountsLookupsAndShowsItsText() {
        WordDetailPageTest.token(app);
        int before = Session.getLimitOxford(app);
        WordDetailTabActivity activity = open(WordDetailPageTest.word(app, "apple"));
        // Opening the entry once must raise the Session counter by exactly one.
        assertEquals("each look-up counts", before + 1, Session.getLimitOxford(app));
        WebView web = fragment(activity, FragmentDetailOxford.class).getView().findViewById(R.id.webview);
        String page = "";
        // Waits up to 100 rounds of idle(100) for the page text to arrive, then checks the full
        // phrase.
        for (int i = 0; i < 100 && !page.contains("shiny red"); i++) {
            TestSupport.idle(100);
            page = shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
        }
        assertTrue(page, page.contains("a round fruit with shiny red or green skin"));
    }

    @Test
    public void oxfordPremiumLinkOpensThePremiumApp() {
        // The counter is set to 15 before opening.
        Session.setLimitOxford(app, 15);
        WordDetailTabActivity activity = open(WordDetailPageTest.word(app, "apple"));
        WebView web = fragment(activity, FragmentDetailOxford.class).getView().findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://premium.example/now/");
        String opened = null;
        // Reads every started intent and keeps the data of the last ACTION_VIEW one, so other
        // intents started along the way do not matter.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) {
                opened = next.getDataString();
            }
        }
        assertEquals("https://play.google.com/store/apps/details?id=ralroria.ofamerican.english_premium", opened);
    }

    @Test
    public void longmanReplayBeforeAnyRecordingPlaysNothing() {
        // mFileName is static and can keep a value from an earlier test, so it is cleared to make
        // sure no recording exists.
        ReflectionHelpers.setStaticField(FragmentDetailLongman.class, "mFileName", null);
        WordDetailTabActivity activity = open(WordDetailPageTest.word(app, "apple"));
        View replay = fragment(activity, FragmentDetailLongman.class).getView().findViewById(R.id.ivRecordReplay);
        replay.performClick();
        assertFalse("replay is off again", replay.isSelected());
    }

    @Test
    public void oxfordRecordingWithoutStorageAsksForIt() {
        // Only audio recording is granted, so tapping record must ask for permissions that include
        // external storage.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WordDetailTabActivity activity = open(WordDetailPageTest.word(app, "apple"));
        fragment(activity, FragmentDetailOxford.class).getView().findViewById(R.id.ivRecordPlay).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("permissions are asked for", request);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void oxfordFailedDownloadClosesThePopup() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Word a = WordDetailPageTest.word(app, "apple");
        // The stored apple with brex replaced by a clip name that does not exist and amex emptied.
        WordDetailTabActivity activity = open(new Word(a.getId(), a.getWord(), a.getCode(), a.getType(), "", a.getSpelling(),
                a.getBre(), a.getAme(), "no-such-clip.mp3", "", a.getImgs(), "", "", "", "", "", "", 1));
        // After open, the real thread pool is put back so this download actually runs and can
        // fail.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        View view = fragment(activity, FragmentDetailOxford.class).getView();
        view.findViewById(R.id.rlSa).performClick();
        View popup = view.findViewById(R.id.rlPopupDownMp3);
        assertEquals("the download runs", View.VISIBLE, popup.getVisibility());
        // Waits up to 100 rounds of idle(100) for the failure to hide the download popup.
        for (int i = 0; i < 100 && popup.getVisibility() == View.VISIBLE; i++) {
            TestSupport.idle(100);
        }
        assertEquals(View.GONE, popup.getVisibility());
    }
}
