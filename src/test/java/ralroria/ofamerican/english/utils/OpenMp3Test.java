/*
 * Checks OpenMp3 with Robolectric's media player: for a clip name it plays the file under
 * "ofamerican.dict" in external storage, reports each stage to its listener, and releases the
 * player both after an error and after the clip ends. The play helper creates an empty file so the
 * clip exists, while the playback outcome is set per path on ShadowMediaPlayer before start.
 */
package ralroria.ofamerican.english.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ralroria.ofamerican.english.ServerSupport;

/** Playing a downloaded clip by name: what the listener hears, and the player let go after. */
@RunWith(RobolectricTestRunner.class)
public class OpenMp3Test {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Each listener event in the order it arrived, so a test checks both which events fired and
     * their order.
     */
    private final List<String> heard = new ArrayList<>();

    private static File clip(String name) {
        return new File(Environment.getExternalStorageDirectory(), "ofamerican.dict/" + name);
    }

    /**
     * Creates the folder and an empty file first, so the clip exists and NoExist is not heard.
     */
    private OpenMp3 play(String name) throws Exception {
        clip(name).getParentFile().mkdirs();
        clip(name).createNewFile();
        return new OpenMp3(app, name, new OpenMp3.OpenMp3Listener() {
            public void NoExist() { heard.add("NoExist"); }
            public void Success() { heard.add("Success"); }
            public void Error() { heard.add("Error"); }
            public void PlayDone() { heard.add("PlayDone"); }
            public void Start() { heard.add("Start"); }
            public void Prepared() { heard.add("Prepared"); }
        });
    }

    @Test
    public void unreadableClipReportsErrorAndReleasesThePlayer() throws Exception {
        OpenMp3 mp3 = play("bad.mp3");
        // The failure must be registered for this path before start, when the player is given the
        // file.
        ShadowMediaPlayer.addException(DataSource.toDataSource(clip("bad.mp3").getPath()), new IOException("unreadable"));
        mp3.start();
        assertEquals(List.of("Error"), heard);
        // END is the state after release, so the failing player was let go.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp3.mediaPlayer).getState());
    }

    @Test
    public void playedClipReleasesThePlayer() throws Exception {
        OpenMp3 mp3 = play("good.mp3");
        // A 100 ms clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip("good.mp3").getPath()), new ShadowMediaPlayer.MediaInfo(100, 0));
        mp3.start();
        // 300 ms is more than the clip's 100 ms, so completion fires and PlayDone is heard.
        ServerSupport.idleFor(300);
        assertEquals(List.of("Start", "Prepared", "PlayDone"), heard);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp3.mediaPlayer).getState());
    }
}
