/*
 * Tests the three screens the drawer of MainTabActivity opens. Each test first stores data through
 * the same interators the word detail screen uses, then gets the started intent from fromDrawer
 * and builds the target activity from it, so a wrong drawer row shows up as a wrong or missing
 * intent. The interators report through LoadCallBackListenerOut callbacks. sync turns such a call
 * into a return value by keeping whatever onSuccess receives before accept returns. If the
 * callback comes later, sync returns null. TestSupport.idle is called after each screen build and
 * each click, before any list child is read.
 */
package ralroria.ofamerican.english.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.TestSupport;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.MyVocabularyInterator;
import ralroria.ofamerican.english.model.WordDetailInterator;
import ralroria.ofamerican.english.model.WordInterator;
import ralroria.ofamerican.english.model.entity.Record;
import ralroria.ofamerican.english.model.entity.VocabularyGroup;
import ralroria.ofamerican.english.model.entity.VocabularyWord;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.utils.Base;

/**
 * The hosts the left drawer opens: Favourites, Recordings and My vocabulary, each showing what the
 * word detail screen saved through the same interators.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    /**
     * The application context is shared by the interators that write the data and the activities
     * that read it back, so both work on the same storage.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void favouritesShowFourTabsAndAFavouriteWord() {
        Intent intent = fromDrawer("Favourites");
        WordDetailInterator details = new WordDetailInterator(app);
        // The favourite is stored before FavouriteActivity is built, so the Words tab has it to
        // load when the screen is created.
        details.SetFavourite(word("apple").getId(), 0, ignore());

        FavouriteActivity favourites = Robolectric.buildActivity(FavouriteActivity.class, intent).setup().get();
        TestSupport.idle();
        ViewPager pager = favourites.findViewById(R.id.viewpager);
        // The cast requires FavouriteActivity to keep using MainTabActivity.ViewPagerAdapter; with
        // any other adapter type this line throws ClassCastException.
        MainTabActivity.ViewPagerAdapter tabs = (MainTabActivity.ViewPagerAdapter) pager.getAdapter();
        assertEquals(Arrays.asList("Words", "Thesaurus", "Collocations", "Culture"), Arrays.asList(
                tabs.getPageTitle(0), tabs.getPageTitle(1), tabs.getPageTitle(2), tabs.getPageTitle(3)));
        assertTrue(tabs.getItem(3) instanceof FragmentFavouriteCulture);
        // A single "apple" row shows the favourite stored above was loaded and that no other
        // favourites were left over.
        assertEquals(Collections.singletonList("apple"),
                TestSupport.texts(((FragmentFavouriteWord) tabs.getItem(0)).recyclerList));
    }

    @Test
    public void recordingsListASavedRecordAndRemoveIt() throws Exception {
        Intent intent = fromDrawer("Recordings");
        // Saved as WordDetailActivity saves a recording: added at start, renamed and kept on save.
        WordDetailInterator details = new WordDetailInterator(app);
        // getRecordFile returns a map read here under "path" and "filename". An empty file is
        // created at that path so replaceFileName has a file to rename and the remove button later
        // has one to delete.
        HashMap<String, String> file = Base.getRecordFile(app);
        new FileOutputStream(file.get("path")).close();
        // The Record returned by AddGhiAm, not the one passed in, is the one changed and passed to
        // UpdateGhiAm.
        Record record = details.AddGhiAm(new Record(0, file.get("filename"), file.get("path"), "", 0, "2026-01-02 10:20:30"));
        // The rename returns a new "filename" and "path". The list is expected to show the
        // returned filename, not the text "hello" as passed.
        HashMap<String, String> saved = Base.replaceFileName(app, new File(file.get("path")), "hello");
        record.setName(saved.get("filename"));
        record.setStatus(1);
        record.setPath(saved.get("path"));
        details.UpdateGhiAm(record);

        RecordActivity records = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        TestSupport.idle();
        assertEquals(Collections.singletonList(saved.get("filename")), TestSupport.texts(records.recyclerList));
        TextView created = records.recyclerList.getChildAt(0).findViewById(R.id.tvCreated);
        // The created column shows the stored time string exactly as it was given to the Record.
        assertEquals("2026-01-02 10:20:30", created.getText().toString());

        // getChildAt(0) returns a row only because the list was laid out by the idle above.
        // Without it the list has no children and this line throws.
        records.recyclerList.getChildAt(0).findViewById(R.id.ivRemove).performClick();
        TestSupport.idle();
        // Removing a recording deletes three things, and each is checked: the file on disk, the
        // database row, and the list, which falls back to the "No result" notice.
        assertFalse(new File(saved.get("path")).exists());
        // The explicit type argument is needed because sync's T cannot be inferred from a lambda
        // alone.
        assertEquals(0, this.<ArrayList<Record>>sync(l -> new WordInterator(app).GetListRecord(l)).size());
        assertEquals("No result", ((TextView) records.findViewById(R.id.tvNotification)).getText().toString());
    }

    @Test
    public void myVocabularyListsGroupsAndTheirWords() {
        Intent intent = fromDrawer("My vocabulary");
        // Created as WordDetailActivity creates a group and adds the shown word to it.
        MyVocabularyInterator vocabulary = new MyVocabularyInterator(app);
        VocabularyGroup created = new VocabularyGroup();
        created.setName("Food");
        created.setIcon("voca_29");
        vocabulary.AddVocabularyGroup(created, ignore());
        // The group is read back from storage rather than reusing the instance passed to
        // AddVocabularyGroup. Only one group exists, so index 0 is it.
        VocabularyGroup group = this.<ArrayList<VocabularyGroup>>sync(vocabulary::GetListVocabularyGroup).get(0);
        for (String w : new String[]{"apple", "bread"}) {
            // Apple is added before bread. The newest-first check below depends on this order.
            vocabulary.AddWordVocabulary(new VocabularyWord(0, group, word(w), null, "dictionary", 0), ignore());
        }

        MyVocabularyActivity groups = Robolectric.buildActivity(MyVocabularyActivity.class, intent).setup().get();
        TestSupport.idle();
        assertEquals(Collections.singletonList("Food"), TestSupport.texts(groups.recyclerList));
        // Edit renames the group.
        menuItem(groups.recyclerList.getChildAt(0).findViewById(R.id.ivMenuMore), 0);
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(edit.getWindow().getDecorView()).setText("Fruit");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(Collections.singletonList("Fruit"), TestSupport.texts(groups.recyclerList));

        // A tap opens the group's words, newest first; play streams the word's sound.
        groups.recyclerList.getChildAt(0).findViewById(R.id.rlItem).performClick();
        // The intent the group tap started is used to build the words screen, so a tap that starts
        // nothing fails here.
        MyVocabularyWordActivity words = Robolectric.buildActivity(MyVocabularyWordActivity.class,
                shadowOf(groups).getNextStartedActivity()).setup().get();
        TestSupport.idle();
        // Bread comes before apple, the reverse of the order the words were added.
        assertEquals(Arrays.asList("bread", "apple"), wordsOf(words.recyclerList));
        // ShadowMediaPlayer only prepares sources it has media info for. The info gives a duration
        // of 1000 ms and no preparation delay, so play can start at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                "http://v2.audio.example/resources/longman/study-dictionary-american/mp3/apple_ame.mp3"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Row 1 is apple because of the newest-first order.
        View apple = words.recyclerList.getChildAt(1);
        apple.findViewById(R.id.rlPhatAm).performClick();
        TestSupport.idle();
        assertTrue(((AnimationDrawable) apple.findViewById(R.id.ivPhatAm).getBackground()).isRunning());

        // The filter keeps words starting with the text; remove deletes a word from the group.
        ((EditText) words.findViewById(R.id.etSearch)).setText("ap");
        TestSupport.idle();
        assertEquals(Collections.singletonList("apple"), wordsOf(words.recyclerList));
        ((EditText) words.findViewById(R.id.etSearch)).setText("");
        TestSupport.idle();
        menuItem(words.recyclerList.getChildAt(0).findViewById(R.id.rlMore), 0);
        TestSupport.idle();
        assertEquals(Collections.singletonList("apple"), wordsOf(words.recyclerList));

        // Delete removes the group with its words.
        words.finish();
        // Popup item 1 on the group row is Delete, and the positive button of the confirmation
        // dialog confirms it.
        menuItem(groups.recyclerList.getChildAt(0).findViewById(R.id.ivMenuMore), 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(0, this.<ArrayList<VocabularyGroup>>sync(vocabulary::GetListVocabularyGroup).size());
        // The old group object is still used for the query after the group itself is deleted. Zero
        // words shows the group's words were removed with it.
        assertEquals(0, this.<ArrayList<VocabularyWord>>sync(l -> vocabulary.GetListVocabularyWord(group, l)).size());
    }

    /** Opens the main screen, taps the drawer row with this label and returns the started intent. */
    private static Intent fromDrawer(String label) {
        // The drawer rows are read only after idle, once the ListView has its items.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TestSupport.idle();
        ListView rows = main.findViewById(R.id.lvMenu);
        for (int i = 0; i < rows.getCount(); i++) {
            // Items are compared to the label with equals, so this only matches when the adapter's
            // items are the label strings. If no row matches, nothing is clicked and the method
            // returns null.
            if (label.equals(rows.getItemAtPosition(i))) {
                // The click is performed with no row view, passing the position as both position
                // and id.
                rows.performItemClick(null, i, i);
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }

    /** Clicks a row's more button and picks the popup menu item with this position. */
    private static void menuItem(View more, int index) {
        // The listener is taken from the most recent popup menu, so the click above must be what
        // opened it.
        more.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The menu item's click listener is invoked directly with the item at index.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(index));
        TestSupport.idle();
    }

    /**
     * Depth-first search that returns the first EditText found under view, or null if there is
     * none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // The instanceof check in the loop condition makes a plain View skip the loop and return
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Reads tvWord from each attached child, so only rows that have been laid out are counted.
     */
    private static List<String> wordsOf(RecyclerView list) {
        TestSupport.texts(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tvWord)).getText().toString());
        }
        return out;
    }

    private Word word(String text) {
        // Loads the stored Word through the same GetOneWord call the detail screen uses. The
        // result is null if the interator does not call back before returning.
        return this.<Word>sync(l -> new WordDetailInterator(app).GetOneWord(text, l));
    }

    private <T> T sync(Consumer<LoadCallBackListenerOut<T>> call) {
        // A one-slot list holds the result, because the anonymous listener can only write to an
        // effectively final holder. The slot starts as null and stays null when only
        // onErrorNoNetwork is called.
        List<T> out = new ArrayList<>(Collections.singletonList((T) null));
        call.accept(new LoadCallBackListenerOut<T>() {
            @Override
            public void onSuccess(T result) {
                out.set(0, result);
            }

            @Override
            public void onErrorNoNetwork(T result) {
            }
        });
        return out.get(0);
    }

    /**
     * No-op listener for write calls whose effect the tests check by reading the data back.
     */
    private static <T> LoadCallBackListenerOut<T> ignore() {
        return new LoadCallBackListenerOut<T>() {
            @Override
            public void onSuccess(T result) {
            }

            @Override
            public void onErrorNoNetwork(T result) {
            }
        };
    }
}
