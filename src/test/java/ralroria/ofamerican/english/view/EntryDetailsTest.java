/*
 * Tests the thesaurus tab's rows and the three entry screens that render HTML in a WebView. page
 * reads the HTML last passed to loadDataWithBaseURL. text picks from the stored HTML a run of text
 * the rendered page must contain. favouriteCopyAndSize checks the toolbar the three entry screens
 * share. Work that completes later is waited for with Got.until and Got.await, each given a
 * description. Entries are passed to the screens in the bundle that objects builds.
 */
package ralroria.ofamerican.english.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ralroria.ofamerican.english.Got;
import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.TestSupport;
import ralroria.ofamerican.english.model.CollocationsDetailInterator;
import ralroria.ofamerican.english.model.CollocationsInterator;
import ralroria.ofamerican.english.model.CultureDetailInterator;
import ralroria.ofamerican.english.model.CultureInterator;
import ralroria.ofamerican.english.model.ThesaurusDetailInterator;
import ralroria.ofamerican.english.model.ThesaurusInterator;
import ralroria.ofamerican.english.model.entity.Collocations;
import ralroria.ofamerican.english.model.entity.Culture;
import ralroria.ofamerican.english.model.entity.Thesaurus;
import ralroria.ofamerican.english.utils.Session;

/**
 * The thesaurus tab's rows (heart, speaker) and the thesaurus, collocations and culture entries:
 * their content, favourite, copy and text size, and a thesaurus entry's links.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryDetailsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String page(Activity screen) {
        // This throws NullPointerException if nothing has been loaded yet. That is why the waits
        // check getLastLoadDataWithBaseURL for null before calling it.
        return shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
    }

    /** The longest run of text between tags of an entry's HTML: the page shows it unchanged. */
    private static String text(String html) {
        String longest = "";
        // Splitting on tags leaves the text between them. For "<p>a</p><b>walks</b>" the parts are
        // "", "a", "" and "walks", so "walks" is returned.
        for (String part : html.split("<[^>]*>")) {
            if (part.trim().length() > longest.length()) {
                longest = part.trim();
            }
        }
        // Runs of three characters or fewer are rejected so that the contains check made with the
        // result means something. The message shows the whole HTML on failure.
        assertTrue(html, longest.length() > 3);
        return longest;
    }

    /** The heart stores the favourite, copy puts the entry's word on the clipboard, size is kept. */
    private void favouriteCopyAndSize(Activity screen, String word, Consumer<Got<Boolean>> stored) {
        screen.findViewById(R.id.rlLike).performClick();
        // The heart shows the change first; the stored value is then read through the interator's
        // callback to make sure it was saved and not only shown.
        Got.until("the heart is set", () -> screen.findViewById(R.id.ivLike).isSelected());
        Got<Boolean> favourite = new Got<>();
        stored.accept(favourite);
        assertTrue(favourite.await("the stored favourite"));

        screen.findViewById(R.id.rlCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(word, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        screen.findViewById(R.id.rlSize).performClick();
        // The size control lives in the application's most recent PopupWindow, which is the one
        // the size button just opened.
        SeekBar size = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.sbSize);
        // Moving the seek bar to 130 must set the WebView's text zoom and store the value in
        // Session. Both are checked.
        size.setProgress(130);
        assertEquals(130, ((WebView) screen.findViewById(R.id.webview)).getSettings().getTextZoom());
        assertEquals(130, Session.getSizeContent(app));
    }

    private static Bundle objects(ArrayList<? extends Serializable> list) {
        // Uses the keys the entry screens read: the list under "objects" and the shown position
        // under "index", here 0.
        Bundle bundle = new Bundle();
        bundle.putSerializable("objects", list);
        bundle.putInt("index", 0);
        return bundle;
    }

    @Test
    public void thesaurusRowsHeartAndSpeakerAndTheFetchedEntry() {
        Got.token(app);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TestSupport.idle();
        main.etValueSearch.setText("walk");
        // Typing "walk" must lead to exactly one row in the thesaurus tab's list.
        TestSupport.idle(100);
        RecyclerView list = main.fragmentThesaurus2.recyclerList;
        assertEquals("[walk]", TestSupport.texts(list).toString());
        View row = list.getChildAt(0);

        // The row's heart is set here so that the detail screen opened next must start with its
        // heart already selected.
        row.findViewById(R.id.rlLike).performClick();
        Got.until("the row's heart is set", () -> row.findViewById(R.id.ivLike).isSelected());

        // Media info is registered for the row's clip so ShadowMediaPlayer can prepare it. Playing
        // is then seen as the speaker showing and the progress bar being hidden.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                "http://media.dictapp.example/resources/longman/advanced-american-dictionary-3nd/mp3/thes_walk_ame.mp3"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        row.findViewById(R.id.rlPhatAm).performClick();
        ImageView speaker = row.findViewById(R.id.ivPhatAm);
        Got.until("the clip plays", () -> speaker.getVisibility() == View.VISIBLE
                && row.findViewById(R.id.progressBarPhatAm).getVisibility() == View.GONE);
        assertTrue("the wave runs while the clip plays", speaker.getBackground() instanceof AnimationDrawable
                && ((AnimationDrawable) speaker.getBackground()).isRunning());

        // The row tap must start ThesaurusDetailActivity. Its intent is built into the detail
        // screen so the entry passed from the list is used.
        row.findViewById(R.id.lnItem).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ThesaurusDetailActivity.class.getName(), next.getComponent().getClassName());
        ThesaurusDetailActivity detail = Robolectric.buildActivity(ThesaurusDetailActivity.class, next).setup().get();
        Got.until("the entry is fetched and shown", () -> {
            WebView web = detail.findViewById(R.id.webview);
            return shadowOf(web).getLastLoadDataWithBaseURL() != null && page(detail).contains("stroll");
        });
        assertTrue("the heart shows the favourite set in the list", detail.findViewById(R.id.ivLike).isSelected());
        // The heart is cleared here so that favouriteCopyAndSize sets it again and the stored
        // value it reads is true.
        detail.findViewById(R.id.rlLike).performClick();
        Got.until("the heart is cleared", () -> !detail.findViewById(R.id.ivLike).isSelected());
        // The entry's id is read back from the intent's bundle under "THESAURUS", the same place
        // the screen takes it from.
        int id = ((List<Thesaurus>) next.getBundleExtra("THESAURUS").getSerializable("objects")).get(0).getId();
        favouriteCopyAndSize(detail, "walk", got -> new ThesaurusDetailInterator(app).CheckFavourite(id, got));
    }

    @Test
    public void thesaurusLinkShowsTheLinkedEntryAndAnUnknownCodeLeavesThePage() {
        Got<ArrayList<Thesaurus>> found = new Got<>();
        new ThesaurusInterator(app).SearchWord2("big", "search", "start", found);
        Intent intent = new Intent(app, ThesaurusDetailActivity.class).putExtra("THESAURUS", objects(found.await("the entry")));
        ThesaurusDetailActivity detail = Robolectric.buildActivity(ThesaurusDetailActivity.class, intent).setup().get();
        WebView web = detail.findViewById(R.id.webview);
        Got.until("the entry is shown", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && page(detail).contains("<b>big</b>:"));

        // The WebView client is called directly with a link to another entry, which must replace
        // the page with that entry.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://dictapp.example/definition/english/large");
        Got.until("the linked entry is shown", () -> page(detail).contains("<b>large</b>:"));
        // The second link, to "vast", must leave the page showing "large".
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://dictapp.example/definition/english/vast");
        TestSupport.idle();
        assertTrue(page(detail).contains("<b>large</b>:"));
    }

    @Test
    public void thesaurusSymbolInfoFromThePageIsShown() throws Exception {
        Got<ArrayList<Thesaurus>> found = new Got<>();
        new ThesaurusInterator(app).SearchWord2("big", "search", "start", found);
        Intent intent = new Intent(app, ThesaurusDetailActivity.class).putExtra("THESAURUS", objects(found.await("the entry")));
        ThesaurusDetailActivity detail = Robolectric.buildActivity(ThesaurusDetailActivity.class, intent).setup().get();
        WebView web = detail.findViewById(R.id.webview);
        Got.until("the entry is shown", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);

        // The page bridge registered as "Android" is called through reflection, since its class is
        // not visible to the test.
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        // WebView calls JavaScript interface methods off the main thread, so the call is made on
        // its own thread. join and idle then let any work it posted to the main looper run.
        Thread page = new Thread(() -> {
            try {
                bridge.getClass().getMethod("ShowInfoKyHieu", String.class, String.class).invoke(bridge, "C", "countable");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        page.start();
        page.join();
        TestSupport.idle();
        PopupWindow info = shadowOf(app).getLatestPopupWindow();
        assertTrue("the symbol's info is shown", info != null && info.getContentView().isAttachedToWindow());
        // The popup's des text must be the description passed with the symbol.
        assertEquals("countable", ((TextView) info.getContentView().findViewById(R.id.des)).getText().toString());
    }

    @Test
    public void collocationsEntryShowsItsContentAndTools() {
        Got<ArrayList<Collocations>> found = new Got<>();
        new CollocationsInterator(app).SearchWord("heavy", "search", "start", found);
        Collocations entry = found.await("the entry").get(0);
        Got<Collocations> stored = new Got<>();
        new CollocationsDetailInterator(app).WordDetail(entry, stored);
        // The stored content is loaded through the same interator the screen uses, and the page
        // must contain its longest text run.
        String content = text(stored.await("the stored content").getContext());

        Intent intent = new Intent(app, CollocationsDetailActivity.class).putExtra("COLLOCATIONS", objects(found.value));
        CollocationsDetailActivity detail = Robolectric.buildActivity(CollocationsDetailActivity.class, intent).setup().get();
        Got.until("the entry is shown", () -> shadowOf((WebView) detail.findViewById(R.id.webview))
                .getLastLoadDataWithBaseURL() != null && page(detail).contains(content));
        // Copy must put the collocation "heavy rain" on the clipboard.
        favouriteCopyAndSize(detail, "heavy rain",
                got -> new CollocationsDetailInterator(app).CheckFavourite(entry.getId(), got));
    }

    @Test
    public void cultureEntryOpenedAsAPaidUserShowsItsContentAndTools() {
        Got<ArrayList<Culture>> found = new Got<>();
        new CultureInterator(app).SearchWord("halloween", "search", "start", found);
        Culture entry = found.await("the entry").get(0);
        Got<Culture> stored = new Got<>();
        new CultureDetailInterator(app).WordDetail(entry, stored);
        String content = text(stored.await("the stored note").getContext());

        Intent intent = new Intent(app, CultureDetailActivity.class).putExtra("CULTURE", objects(found.value));
        CultureDetailActivity detail = Robolectric.buildActivity(CultureDetailActivity.class, intent).setup().get();
        Got.until("the note is shown", () -> shadowOf((WebView) detail.findViewById(R.id.webview))
                .getLastLoadDataWithBaseURL() != null && page(detail).contains(content));
        // The screen must still be open after showing the note.
        assertFalse(detail.isFinishing());
        favouriteCopyAndSize(detail, entry.getWord(),
                got -> new CultureDetailInterator(app).CheckFavourite(entry.getId(), got));
    }
}
