/*
 * Drives MainActivity under Robolectric with native graphics: searching, tapping a result,
 * switching dictionaries, reading the recent list and answering the update popup. Each test builds
 * a fresh activity with setup() and runs queued work through TestSupport.idle before reading
 * views. Stored results are read back through WordInterator and Session, so each check covers both
 * what the screen shows and what it saved.
 */
package ralroria.ofamerican.english.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ralroria.ofamerican.english.Got;
import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.ServerSupport;
import ralroria.ofamerican.english.TestSupport;
import ralroria.ofamerican.english.model.WordInterator;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.popup.ConfirmNotification2Activity;
import ralroria.ofamerican.english.utils.AES256Cipher;
import ralroria.ofamerican.english.utils.Contants;
import ralroria.ofamerican.english.utils.Session;

/**
 * The older main screen that the word-of-the-day notification opens: search, a result tap, the
 * dictionary switch, and the update popup that leads to the store.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * The application context reaches the same database and preferences that the activity writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void searchTapOpensTheWordAndTheDictionarySwitchIsStored() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        assertEquals("Top words", main.tvTitleWord.getText().toString());
        assertTrue(TestSupport.texts(main.recyclerList).size() > 1);

        main.etValueSearch.setText("thund");
        // The list changes in reaction to the text, so it is read only after pending work has run.
        TestSupport.idle(100);
        assertEquals("Results", main.tvTitleWord.getText().toString());
        assertEquals(List.of("thunder"), TestSupport.texts(main.recyclerList));
        main.recyclerList.getChildAt(0).findViewById(R.id.lnItem).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(WordDetailActivity.class.getName(), open.getComponent().getClassName());
        Bundle data = open.getBundleExtra("WORD");
        // The bundle carries the whole result list plus an index, so the opened word is found by
        // indexing that list.
        assertEquals("thunder", ((ArrayList<Word>) data.getSerializable("objects")).get(data.getInt("index")).getWord());
        Got<ArrayList<Word>> history = new Got<>();
        // The tap also records the word in the "american" history, which Got collects from the
        // callback.
        new WordInterator(context).GetListHistory("american", history);
        assertEquals("thunder", history.value.get(0).getWord());

        // Opening the switch shows the rlThayDoiNN panel. Choosing the second dictionary stores
        // its key in Session, hides the panel and relabels the switch with dict_2.
        main.findViewById(R.id.rlSwitchLang).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlThayDoiNN).getVisibility());
        main.tvSpanishEnglish.performClick();
        assertEquals("oxford-english", Session.getLangSwitch(context));
        assertEquals(View.GONE, main.findViewById(R.id.rlThayDoiNN).getVisibility());
        assertEquals(main.getString(R.string.dict_2), main.tvSwitchLang.getText().toString());
    }

    @Test
    public void recentListShowsTheRecentWords() throws Exception {
        // This screen's recent list reads the bilingual table "english" (spelling, sound, text).
        WordInterator words = new WordInterator(context);
        // Inserts row id 13 with its word, sound file and text encrypted by AES256Cipher under
        // Contants.KEY_CIPHER. The plain id is what SaveRecentSearchWord refers to.
        words.db.execSQL("INSERT INTO english (id, word, cna, mps, destination, synonym, more, status) VALUES (13, 'thunder', ?, ?, ?, '', '', 0)",
                new Object[]{AES256Cipher.AES_Encode("thunder", Contants.KEY_CIPHER),
                        AES256Cipher.AES_Encode("thunder_ame.mp3", Contants.KEY_CIPHER),
                        AES256Cipher.AES_Encode("<p>a loud noise</p>", Contants.KEY_CIPHER)});
        words.SaveRecentSearchWord("american", 13);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        main.findViewById(R.id.rlSwitchLang).performClick();
        // Choosing tvEnglishSpanish in the switch panel brings up the list that now holds only the
        // inserted word.
        main.findViewById(R.id.tvEnglishSpanish).performClick();
        assertEquals(List.of("thunder"), TestSupport.texts(main.recyclerList));
    }

    @Test
    public void updatePopupConfirmOpensTheStore() {
        // A token is set before the activity starts, as the server requests made on start need
        // one.
        Got.token(context);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent popup = ServerSupport.started(main, ConfirmNotification2Activity.class.getName());
        ConfirmNotification2Activity confirm = Robolectric.buildActivity(ConfirmNotification2Activity.class, popup).setup().get();
        assertEquals(main.getString(R.string.update_version), ((TextView) confirm.findViewById(R.id.tvDescription)).getText().toString());
        confirm.findViewById(R.id.tvOk).performClick();
        // Robolectric does not deliver the popup's result by itself. The OK click's result code
        // and intent are handed back to main, whose result handling then starts the store intent.
        shadowOf(main).receiveResult(popup, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        assertEquals("https://play.google.com/store/apps/details?id=ralroria.ofamerican.english",
                ServerSupport.started(main, Intent.ACTION_VIEW).getDataString());
    }
}
