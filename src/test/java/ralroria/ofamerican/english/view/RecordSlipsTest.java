package ralroria.ofamerican.english.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.TestSupport;
import ralroria.ofamerican.english.model.WordDetailInterator;
import ralroria.ofamerican.english.model.entity.Record;
import ralroria.ofamerican.english.utils.Base;

/**
 * Recordings (issue 8, item 6): the list shows each recording's date and shares it as a content://
 * URI; discarding the unsaved recordings removes all their files.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordSlipsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Record record(String name, int status) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "ofamerican.record/" + name);
        file.getParentFile().mkdirs();
        assertTrue(file.exists() || file.createNewFile());
        return new WordDetailInterator(app).AddGhiAm(
                new Record(0, name, file.getAbsolutePath(), "", status, "2026-12-18 10:30:00"));
    }

    @Test
    public void listShowsDateAndSharesContentUri() throws Exception {
        record("you_1.mp3", 1);
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        TestSupport.idle();
        TestSupport.texts(activity.recyclerList);
        View row = activity.recyclerList.getChildAt(0);
        assertEquals("2026-12-18 10:30:00", ((TextView) row.findViewById(R.id.tvCreated)).getText().toString());

        row.findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue(stream.toString(), stream.toString().endsWith("/you_1.mp3"));
    }

    @Test
    public void recordFileIsMadeWithItsFolders() throws Exception {
        assertTrue(new File(Base.getRecordFile(app, "you_3.mp3")).isFile());
    }

    @Test
    public void discardingDeletesEveryUnsavedFile() throws Exception {
        File first = new File(record("you_1.mp3", 0).getPath());
        File second = new File(record("you_2.mp3", 0).getPath());
        new WordDetailInterator(app).DeleteGhiAmByStatus(0);
        assertFalse(first.exists());
        assertFalse(second.exists());
    }
}
