/*
 * Runs the word screen's server-backed jobs through ServerSupport, which starts the app as
 * MainTabActivity and waits on conditions. Tests reach the word screen as a user does, through a
 * home page link or a search row. They then build the started activity and wait for the page,
 * playback or download to come through. Robolectric's media player shadow is told the
 * pronunciation's duration so playback can start and finish. A listener on the app's Volley queue
 * records finished request URLs so a refused request can be waited for.
 */
package ralroria.ofamerican.english.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.android.volley.RequestQueue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.ServerSupport;
import ralroria.ofamerican.english.TestSupport;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.utils.App;
import ralroria.ofamerican.english.utils.Session;

/**
 * The word screen's jobs that go through the server: content of a word not cached in the
 * database, its pronunciation streamed and downloaded, and the server's refusals.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WordDetailServerTest {

    /** From the server's entry for thunder (stubs/server/data/word/thunder.html). */
    private static final String THUNDER_DEF = "the loud noise that you hear after a flash of lightning";
    /**
     * Base address of the pronunciation files; a word and accent file name such as thunder_ame.mp3
     * is appended.
     */
    private static final String MP3 = "http://v2.dictapp.example/resources/longman/advanced-american-dictionary-3nd/mp3/";

    @Test
    public void uncachedWordFromHomeLinkIsFetchedShownAndCached() {
        MainTabActivity main = ServerSupport.startApp();
        // Tapping rlBoxTypeType3 brings up the home web view. The test waits until it is visible
        // and has a client before following a dictionary link.
        main.rlBoxTypeType3.performClick();
        FragmentHome home = main.fragmentHome;
        ServerSupport.waitFor(() -> home.webviewHome.getVisibility() == View.VISIBLE
                && shadowOf(home.webviewHome).getWebViewClient() != null);
        shadowOf(home.webviewHome).getWebViewClient().shouldOverrideUrlLoading(home.webviewHome, "file:///dictionary/thunder");
        // The intent the home link started builds the word screen, which must fetch thunder's
        // content from the server.
        Intent open = ServerSupport.started(main, WordDetailActivity.class.getName());

        WordDetailActivity detail = Robolectric.buildActivity(WordDetailActivity.class, open).setup().get();
        ServerSupport.waitFor(() -> page(detail).contains(THUNDER_DEF));
        assertEquals(View.VISIBLE, detail.rlAudio.getVisibility());
        // The first screen is finished, then reopened with no active network; it still shows the
        // content, which proves the fetch was cached in the database.
        detail.finish();

        // Opened again without a network, it is read from the database.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        WordDetailActivity again = Robolectric.buildActivity(WordDetailActivity.class, open).setup().get();
        TestSupport.idle();
        assertTrue(page(again).contains(THUNDER_DEF));
    }

    @Test
    public void pronunciationStreamsFromServerAndDownloadLandsInFolder() throws Exception {
        MainTabActivity main = ServerSupport.startApp();
        WordDetailActivity detail = openFromSearch(main, "thunder");
        String url = MP3 + "thunder_ame.mp3";
        // Registering the URL with a 1000 ms duration and no preparation delay lets the shadow
        // player play that source. The create listener captures the shadow of the player the
        // screen makes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        final ShadowMediaPlayer[] player = {null};
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);

        detail.rlSpeaker2.performClick();
        ServerSupport.waitFor(() -> player[0] != null && player[0].getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(url), player[0].getDataSource());
        assertEquals(View.VISIBLE, detail.ivSpeaker2.getVisibility());
        // 1100 ms of idle runs past the 1000 ms duration, so completion fires before the state and
        // icon are checked.
        ServerSupport.idleFor(1100);
        // PlayDone released the player and put the speaker icon back.
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
        assertEquals(R.drawable.ame_icon, shadowOf(detail.ivSpeaker2.getBackground()).getCreatedFromResId());

        // Storage permissions let the download write to external storage. Tapping rlSa starts it,
        // and ivSa turns selected when it is done.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.rlSa.performClick();
        ServerSupport.waitFor(() -> detail.ivSa.isSelected());
        File saved = new File(Environment.getExternalStorageDirectory(), "ofamerican.dict/thunder_ame.mp3");
        byte[] served = Files.readAllBytes(Paths.get(
                "stubs/server/data/media/resources/longman/advanced-american-dictionary-3nd/mp3/thunder_ame.mp3"));
        // The saved file must match the served file byte for byte.
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void unknownCodeShowsNoDataAndInvalidTokenIsRefused() {
        MainTabActivity main = ServerSupport.startApp();
        // Collects the URL of each request the app's Volley queue finishes.
        List<String> finished = Collections.synchronizedList(new ArrayList<>());
        App.getInstance().getRequestQueue().addRequestFinishedListener(
                (RequestQueue.RequestFinishedListener<Object>) request -> finished.add(request.getUrl()));

        // A word the server has no entry for: success false, the page says so.
        main.etValueSearch.setText("thunder");
        // Typing thunder fills the home list. Its first row supplies a real word, copied with its
        // code changed to one the server has no entry for.
        Word thunder = main.fragmentHome.list.get(0);
        Word unknown = new Word(thunder.getId(), thunder.getWord(), "no-such-word", thunder.getType(), "",
                thunder.getSpelling(), "", thunder.getAme(), "", "", "", "", "", "", "", "", "", 0);
        WordDetailActivity detail = Robolectric.buildActivity(WordDetailActivity.class, detailIntent(main, unknown)).setup().get();
        // The page then says No Data and the audio bar is hidden.
        ServerSupport.waitFor(() -> page(detail).contains("No Data"));
        assertEquals(View.GONE, detail.rlAudio.getVisibility());

        // A token the server did not issue: the request is refused and nothing is shown.
        Session.setAccessToken(main, "{\"access_token\":\"bogus\",\"token_type\":\"Bearer\"}");
        finished.clear();
        WordDetailActivity refused = openFromSearch(main, "pepper");
        // Waits for a finished URL ending in /content, then idles so the response handling has
        // run. The screen must have loaded no page at all.
        ServerSupport.waitFor(() -> finished.stream().anyMatch(u -> u.endsWith("/content")));
        TestSupport.idle();
        assertNull(shadowOf(refused.webView).getLastLoadDataWithBaseURL());
    }

    /** Types the word in the main search field and taps its row, as a user does. */
    private static WordDetailActivity openFromSearch(MainTabActivity main, String word) {
        main.etValueSearch.setText(word);
        // The first row of the filtered list must be the typed word before it is tapped.
        List<String> rows = TestSupport.texts(main.fragmentHome.recyclerList);
        assertEquals(word, rows.get(0));
        main.fragmentHome.recyclerList.getChildAt(0).findViewById(R.id.lnItem).performClick();
        Intent open = ServerSupport.started(main, WordDetailActivity.class.getName());
        return Robolectric.buildActivity(WordDetailActivity.class, open).setup().get();
    }

    /** The same extras a list row hands to the word screen. */
    private static Intent detailIntent(Context context, Word word) {
        ArrayList<Word> list = new ArrayList<>();
        list.add(word);
        Bundle bundle = new Bundle();
        bundle.putSerializable("objects", list);
        bundle.putInt("index", 0);
        bundle.putString("type", "");
        return new Intent(context, WordDetailActivity.class).putExtra("WORD", bundle);
    }

    private static String page(WordDetailActivity detail) {
        // Returns an empty string while nothing has been loaded, so callers can poll with contains
        // without a null check.
        return shadowOf(detail.webView).getLastLoadDataWithBaseURL() == null ? ""
                : shadowOf(detail.webView).getLastLoadDataWithBaseURL().data;
    }
}
