/*
 * Drives the word entry screen under Robolectric. It opens a stored word with the same bundle a
 * search row sends, then acts on the screen as a user would. One test records audio, saves it
 * through the naming dialog and reads the stored records back through the model layer. The other
 * calls the page's script bridge by reflection and builds each screen that call starts from the
 * next started intent. Both tests go through the application's shadow, so started intents are
 * taken in the order they were queued.
 */
package ralroria.ofamerican.english.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ralroria.ofamerican.english.Got;
import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.TestSupport;
import ralroria.ofamerican.english.model.WordDetailInterator;
import ralroria.ofamerican.english.model.WordInterator;
import ralroria.ofamerican.english.model.entity.Record;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.utils.DialogInput;

/**
 * The word entry screen's own tools: a recording saved under the name typed in the dialog (an
 * empty name keeps it for a retry), and
 * the page's links to an extra section and to the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class WordDetailActivityTest {

    /** The entry of a stored word, opened the way a search row tap opens it. */
    private WordDetailActivity open(String code) {
        // The stored word is looked up by its code into the Got holder. Its value becomes the
        // single item of the list the screen steps through.
        Got<Word> word = new Got<>();
        new WordDetailInterator(RuntimeEnvironment.getApplication()).GetWordCode(code, word);
        ArrayList<Word> list = new ArrayList<>();
        list.add(word.value);
        // The screen reads one bundle under the "WORD" extra: the list under "objects", the
        // position under "index" and a "type", left empty here.
        Bundle bundle = new Bundle();
        bundle.putSerializable("objects", list);
        bundle.putInt("index", 0);
        bundle.putString("type", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordDetailActivity.class).putExtra("WORD", bundle);
        // setup() takes the activity through create, start and resume, so its views and page
        // exist. The idle that follows lets posted work finish before the test looks at them.
        WordDetailActivity detail = Robolectric.buildActivity(WordDetailActivity.class, intent).setup().get();
        TestSupport.idle(100);
        return detail;
    }

    /** Calls a method of the script bridge the page talks to. */
    private static void page(WordDetailActivity detail, String name, String arg) throws Exception {
        // The page reaches native code through the object registered as "Android". The shadow
        // returns that object, so the test can call its methods as the page would.
        Object bridge = shadowOf((WebView) detail.findViewById(R.id.webview)).getJavascriptInterface("Android");
        // The lookup is by name with exactly one String parameter, so only single-argument bridge
        // methods can be called this way.
        Method method = bridge.getClass().getMethod(name, String.class);
        method.setAccessible(true);
        method.invoke(bridge, arg);
        // Idling after the call lets work the bridge posted to the main looper run before the
        // caller checks started activities.
        TestSupport.idle(50);
    }

    private static Intent nextStarted() {
        // Each call removes and returns the oldest intent the application started that has not yet
        // been taken.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void recordingKeptAfterAnEmptyNameIsSavedUnderTheNameTypedNext() {
        // Microphone and storage are granted up front so the record button does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WordDetailActivity detail = open("apple");
        // Opening the voice panel, tapping record twice (start, then stop) and tapping save brings
        // up the name dialog.
        detail.findViewById(R.id.rlVoice).performClick();
        detail.findViewById(R.id.ivRecordPlay).performClick();
        detail.findViewById(R.id.ivRecordPlay).performClick();
        detail.findViewById(R.id.tvRecordSave).performClick();

        DialogInput dialog = (DialogInput) ShadowDialog.getLatestDialog();
        // With the input still empty, OK leaves the dialog open and the record panel visible, so
        // the recording is kept for a named retry.
        dialog.findViewById(R.id.tvOk).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rlRecord).getVisibility());
        ((EditText) dialog.findViewById(R.id.edInput)).setText("hello");
        // Once a name is typed, OK closes the dialog.
        dialog.findViewById(R.id.tvOk).performClick();
        assertFalse(dialog.isShowing());

        Got<ArrayList<Record>> records = new Got<>();
        // Exactly one record exists, so the empty-name tap stored nothing. Its name starts with
        // the typed name and an underscore, and its path ends with that name plus ".mp3".
        new WordInterator(detail).GetListRecord(records);
        assertEquals(1, records.value.size());
        assertTrue(records.value.get(0).getName(), records.value.get(0).getName().startsWith("hello_"));
        assertTrue(records.value.get(0).getPath().endsWith(records.value.get(0).getName() + ".mp3"));
    }

    @Test
    public void pageLinksOpenTheSectionAndThePicture() throws Exception {
        WordDetailActivity detail = open("apple");
        Got<Word> stored = new Got<>();
        // The expected etymology is read from the database rather than written into the test.
        new WordDetailInterator(detail).WordDetail(detail.word, stored);

        // OpenOrigin passes its argument as the section screen's title. That screen's page must
        // hold the stored etymology under a heading with the word.
        page(detail, "OpenOrigin", "etymology");
        Intent next = nextStarted();
        WordDetailOriginActivity origin = Robolectric.buildActivity(WordDetailOriginActivity.class, next).setup().get();
        assertEquals("etymology", ((TextView) origin.findViewById(R.id.tvTitle)).getText().toString());
        String html = shadowOf((WebView) origin.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        // An empty etymology would let the contains check below pass on any page, so it must be
        // non-empty first.
        assertFalse(stored.value.getEtymology().isEmpty());
        assertTrue(html, html.contains(stored.value.getEtymology()) && html.contains(">apple</h1>"));

        page(detail, "OpenImgDetail", "http://v2.dictapp.example/resources/longman/advanced-american-dictionary-3nd/images/thumbnails/apple.jpg");
        WordDetailPictureActivity picture = Robolectric.buildActivity(WordDetailPictureActivity.class, nextStarted()).setup().get();
        ImageView image = picture.findViewById(R.id.ivImage);
        // Picasso hands results over in batches after 200 ms of the device clock.
        Got.until("the picture is fetched and shown", () -> {
            // Each pass moves the main looper's clock 250 ms, past one hand-over batch, and
            // reports whether the image view has a drawable yet.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return image.getDrawable() != null;
        });
        assertNotNull(image.getDrawable());
    }
}
