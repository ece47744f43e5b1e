/*
 * start() looks for the named file under ofamerican.dict in the external storage root, then in the
 * app's files directory, prepares the player synchronously and starts it on the calling thread.
 * The listener hears Start before preparing, PlayDone when playback completes, Error if setting
 * the source or preparing throws, and NoExist when neither file exists. Because each of these
 * outcomes releases the player, start() is meant for one call per instance.
 */
package ralroria.ofamerican.english.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Plays one audio file by name. Each instance owns its own MediaPlayer and releases it once
 * playback is done, fails or finds no file.
 */
public class OpenMp3 {
    MediaPlayer mediaPlayer;
    Context context;
    String filename;
    OpenMp3Listener listener;

    public OpenMp3(Context context, String filename, OpenMp3Listener listener) {
        this.context = context;
        this.filename = filename;
        this.listener = listener;
        // Created here, so the player exists before start() registers its listeners on it.
        this.mediaPlayer = new MediaPlayer();
    }
    public OpenMp3 start() {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
            @Override
            public void onCompletion(MediaPlayer arg0) {
                listener.PlayDone();
                // The player is released only after the listener has been told, and cannot be
                // started again.
                arg0.release();
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
               listener.Prepared();
            }
        });
        // The external copy wins whenever it exists; the internal one is tried only otherwise.
        File externalFile = new File(Environment.getExternalStorageDirectory()+"/ofamerican.dict/"+filename);
        if(externalFile.exists()) {
            try {
                mediaPlayer.setDataSource(String.valueOf(externalFile));
                // Start is reported before the synchronous prepare, so the listener hears it even
                // if prepare then throws; Error follows it then.
                listener.Start();
                mediaPlayer.prepare();
                mediaPlayer.start();
            }catch (IOException e) {
                e.printStackTrace();
                mediaPlayer.release();
                listener.Error();
            }
        }
        else {
            File internalFile = new File(context.getFilesDir().getAbsolutePath()+"/ofamerican.dict/"+filename);
            if(internalFile.exists()) {
                try {
                    mediaPlayer.setDataSource(String.valueOf(internalFile));
                    listener.Start();
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                }catch (IOException e) {
                    e.printStackTrace();
                    mediaPlayer.release();
                    listener.Error();
                }
            }
            else {
                // No file in either place: the unused player is released before NoExist.
                mediaPlayer.release();
                listener.NoExist();
            }
        }
        return null;
    }
    public static abstract class OpenMp3Listener {
        public abstract void NoExist();
        public abstract void Success();
        public abstract void Error();
        public abstract void PlayDone();
        public abstract void Start();
        public abstract void Prepared();
    }
}
