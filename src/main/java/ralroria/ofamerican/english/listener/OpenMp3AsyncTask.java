package ralroria.ofamerican.english.listener;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

/**
 * Plays one sound, given as an absolute file path or an http url. Start is called before the
 * sound is prepared, Success when it starts playing and PlayDone when it ends. A sound that
 * cannot be prepared or played gets Success then PlayDone at once, so the callers' icons, which
 * Success shows again and PlayDone resets, come back. All three run on the UI thread.
 */
public class OpenMp3AsyncTask extends AsyncTask<Void, Void, Boolean> {

    private String path;
    private Mp3AsyncTaskListener listener;
    private MediaPlayer mediaPlayer;
    private boolean started = false;

    /**
     * name is not used: the sound is found by path alone.
     */
    public OpenMp3AsyncTask(Context context, String path, String name, Mp3AsyncTaskListener listener) {
        this.path = path;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.Start();
        // Made on the UI thread, so its completion and error events come back on it.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Before Success, onPostExecute reports the failure itself.
                if (started) {
                    finish();
                }
                return true;
            }
        });
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean prepared) {
        if (prepared) {
            try {
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                prepared = false;
            }
        }
        started = true;
        listener.Success();
        if (!prepared) {
            finish();
        }
    }

    /**
     * Releases the player once and tells the listener the sound is over.
     */
    private void finish() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            listener.PlayDone();
        }
    }

    public static abstract class Mp3AsyncTaskListener {
        public abstract void Start();

        public abstract void Success();

        public abstract void PlayDone();
    }
}
