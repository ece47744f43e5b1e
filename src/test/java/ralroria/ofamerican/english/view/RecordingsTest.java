/*
 * Checks recordings through RecordActivity and the culture and thesaurus entry screens, using real
 * files under external storage. record writes an empty file and stores its row through
 * WordDetailInterator.AddGhiAm, so listing, sharing and discarding all work on actual files.
 * ShadowMediaPlayer is given media info or an exception for each file path, which drives the
 * player through both playback and failure. entriesWithRecordPanel builds one culture entry and
 * one thesaurus entry from search results and opens their record panels, and recordATake taps
 * record twice. The panel tests grant permissions first, then run the same steps on both entries.
 */
package ralroria.ofamerican.english.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ralroria.ofamerican.english.Got;
import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.ServerSupport;
import ralroria.ofamerican.english.TestSupport;
import ralroria.ofamerican.english.model.CultureInterator;
import ralroria.ofamerican.english.model.ThesaurusInterator;
import ralroria.ofamerican.english.model.WordDetailInterator;
import ralroria.ofamerican.english.model.entity.Culture;
import ralroria.ofamerican.english.model.entity.Record;
import ralroria.ofamerican.english.model.entity.Thesaurus;
import ralroria.ofamerican.english.utils.Base;

/**
 * Recordings: the list shows each recording's date and shares it as a content://
 * URI; discarding the unsaved recordings removes all their files. The player of
 * a tapped recording is released once it has played or failed to prepare. The culture and
 * thesaurus entries' record panels ask for what they need and replay safely.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates the file and its folder when missing, then stores a Record pointing at it with the
     * given name and status. The Record that AddGhiAm returns is handed back, and its getPath is
     * what the tests use. Status 0 is the one the discard call removes.
     */
    private Record record(String name, int status) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "ofamerican.record/" + name);
        file.getParentFile().mkdirs();
        // createNewFile returns false when the file already exists, so existence is checked first.
        assertTrue(file.exists() || file.createNewFile());
        return new WordDetailInterator(app).AddGhiAm(
                new Record(0, name, file.getAbsolutePath(), "", status, "2026-12-18 10:30:00"));
    }

    @Test
    public void listShowsDateAndSharesContentUri() throws Exception {
        record("you_1.mp3", 1);
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        // Runs the list's loading work before its first row is read.
        TestSupport.idle();
        TestSupport.texts(activity.recyclerList);
        View row = activity.recyclerList.getChildAt(0);
        assertEquals("2026-12-18 10:30:00", ((TextView) row.findViewById(R.id.tvCreated)).getText().toString());

        row.findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share intent travels inside the chooser as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue(stream.toString(), stream.toString().endsWith("/you_1.mp3"));
    }

    @Test
    public void recordFileIsMadeWithItsFolders() throws Exception {
        // The returned path must already point at an existing file, not just name one.
        assertTrue(new File(Base.getRecordFile(app, "you_3.mp3")).isFile());
    }

    @Test
    public void discardingDeletesEveryUnsavedFile() throws Exception {
        File first = new File(record("you_1.mp3", 0).getPath());
        File second = new File(record("you_2.mp3", 0).getPath());
        // Deletes every stored record with status 0, and their files with them.
        new WordDetailInterator(app).DeleteGhiAmByStatus(0);
        assertFalse(first.exists());
        assertFalse(second.exists());
    }

    @Test
    public void tappedRecordingReleasesItsPlayer() throws Exception {
        Record played = record("you_1.mp3", 1);
        Record broken = record("you_2.mp3", 1);
        // MediaInfo(1000, 0) gives a take of 1000 ms with no preparation delay, so playback starts
        // at once and completes after one second of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Setting this path as the data source throws, as it would for an unreadable file.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getPath()), new IOException("unreadable"));
        final ShadowMediaPlayer[] player = {null};
        // Keeps the shadow of the most recently created player so its state can be read after each
        // tap.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        TestSupport.idle();
        TestSupport.texts(activity.recyclerList);

        // Newest first: row 0 is the unreadable take.
        activity.recyclerList.getChildAt(0).findViewById(R.id.rlItem).performClick();
        // Even a failed prepare must release the player, which leaves it in END.
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());

        activity.recyclerList.getChildAt(1).findViewById(R.id.rlItem).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        // 1100 ms goes past the 1000 ms duration, so playback completes and the player is
        // released.
        ServerSupport.idleFor(1100);
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
    }

    /**
     * Packs the entries the way the detail screens read them: the list under objects and a start
     * index of 0.
     */
    private static Bundle objects(ArrayList<? extends Serializable> list) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("objects", list);
        bundle.putInt("index", 0);
        return bundle;
    }

    /** A culture and a thesaurus entry, each with its record panel open. */
    private List<ActivityController<? extends Activity>> entriesWithRecordPanel() {
        // Both searches report through Got, and await is called while the intents are built, so
        // each screen gets its search's first results.
        Got<ArrayList<Culture>> cultures = new Got<>();
        new CultureInterator(app).SearchWord("halloween", "search", "start", cultures);
        Got<ArrayList<Thesaurus>> thesauri = new Got<>();
        new ThesaurusInterator(app).SearchWord2("big", "search", "start", thesauri);
        List<ActivityController<? extends Activity>> entries = Arrays.asList(
                Robolectric.buildActivity(CultureDetailActivity.class, new Intent(app, CultureDetailActivity.class)
                        .putExtra("CULTURE", objects(cultures.await("a culture entry")))).setup(),
                Robolectric.buildActivity(ThesaurusDetailActivity.class, new Intent(app, ThesaurusDetailActivity.class)
                        .putExtra("THESAURUS", objects(thesauri.await("a thesaurus entry")))).setup());
        for (ActivityController<? extends Activity> entry : entries) {
            // Opens the record panel on every entry, which the callers' taps on ivRecordPlay
            // depend on.
            entry.get().findViewById(R.id.rlVoice).performClick();
        }
        return entries;
    }

    /** Records a take and stops it, which enables replay. */
    private static void recordATake(Activity entry) {
        entry.findViewById(R.id.ivRecordPlay).performClick();
        entry.findViewById(R.id.ivRecordPlay).performClick();
    }

    @Test
    public void recordingAsksForStorageTooAndStartsNothingWhenRefused() {
        // Only microphone access is granted, so the panel still has to ask for storage.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        for (ActivityController<? extends Activity> controller : entriesWithRecordPanel()) {
            Activity entry = controller.get();
            entry.findViewById(R.id.ivRecordPlay).performClick();
            ShadowActivity.PermissionsRequest asked = shadowOf(entry).getLastRequestedPermission();
            assertNotNull("storage is asked for", asked);
            assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

            // Answers with the first requested permission granted and the second denied, then
            // moves the clock two seconds so a recording that had started would have advanced the
            // timer.
            entry.onRequestPermissionsResult(100, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Base.getStringforTime(0) is the timer text at zero, so an unchanged label means
            // nothing was recorded.
            assertEquals("nothing is recorded", Base.getStringforTime(0),
                    ((TextView) entry.findViewById(R.id.tvRecordTime)).getText().toString());
        }
    }

    @Test
    public void replayOfATakeThatCannotBeReadClearsTheButton() {
        // Every permission the panel needs is granted, so recording goes ahead without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        for (ActivityController<? extends Activity> controller : entriesWithRecordPanel()) {
            Activity entry = controller.get();
            recordATake(entry);
            // No media info is registered for the new take, so the shadow player cannot prepare it
            // and replay must end up deselected.
            entry.findViewById(R.id.ivRecordReplay).performClick();
            assertFalse(entry.findViewById(R.id.ivRecordReplay).isSelected());
        }
    }

    @Test
    public void replayAfterLeavingTheScreenPlaysAgain() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Every data source gets a 3000 ms take, so replay is still playing when the selection is
        // checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        for (ActivityController<? extends Activity> controller : entriesWithRecordPanel()) {
            Activity entry = controller.get();
            recordATake(entry);
            View replay = entry.findViewById(R.id.ivRecordReplay);
            replay.performClick();
            assertTrue("the take plays", replay.isSelected());

            // Takes the screen through pause, stop, restart and resume, the cycle of leaving the
            // screen and coming back.
            controller.pause().stop().restart().resume();
            replay.performClick();
            assertTrue("the take plays again", replay.isSelected());
        }
    }
}
