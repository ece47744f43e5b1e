/*
 * Runs one file download on a worker thread through AsyncTask. onPreExecute announces the start,
 * and doInBackground streams the bytes into a ".part" file and publishes whole percents. It then
 * renames the file into place and stores any error text in a field. onProgressUpdate and
 * onPostExecute pass those values to the delegate on the UI thread. Index is always reported as 0
 * and the start count as 1, because only the first url is fetched.
 */
package ralroria.ofamerican.english.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the url given to execute(...) into the "ofamerican.dict" folder, on external storage
 * when its root exists (and the folder can be made there), else under the app's files dir, as
 * fileName. The delegate hears onStart, onUpdate with percent 0-100, then onSuccess with the file
 * or onFailure, all on the UI thread.
 */
public class DownloadTask extends AsyncTask<String, Integer, File> {

    private Context context;
    private int id;
    private String fileName;
    private DownloadTaskDelegate delegate;
    private String error = "";

    public DownloadTask(Context context, int id, String fileName, DownloadTaskDelegate delegate) {
        // Keeps the application context, so a running download does not keep an activity in
        // memory.
        this.context = context.getApplicationContext();
        this.id = id;
        this.fileName = fileName;
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        // The count is 1 because doInBackground reads only urls[0].
        delegate.onStart(id, 1);
    }

    @Override
    protected File doInBackground(String... urls) {
        HttpURLConnection connection = null;
        File part = null;
        try {
            File dir = getFolder();
            File file = new File(dir, fileName);
            // Written under a temporary name first, so a broken download never looks saved.
            part = new File(dir, fileName + ".part");
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // If no connection is made, or no data arrives, within 15 seconds, an exception is
            // thrown and the download is reported as a failure.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.connect();
            // A non-200 status stops the download before any file is created, so there is no
            // leftover file to delete.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                error = "HTTP " + connection.getResponseCode();
                return null;
            }
            // This is -1 when the server sends no length. In that case no progress is published
            // during the loop.
            int length = connection.getContentLength();
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(part);
            byte[] buffer = new byte[4096];
            long total = 0;
            int count;
            int lastPercent = -1;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
                total += count;
                if (length > 0) {
                    // Uses long arithmetic so total*100 cannot overflow on large files. For
                    // example, 2048 of 8192 bytes gives 25. Because a percent is published only
                    // when it changes, the UI gets at most 101 updates.
                    int percent = (int) (total * 100 / length);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        publishProgress(percent);
                    }
                }
            }
            output.close();
            input.close();
            // Makes sure listeners always see 100, including when the length was unknown and
            // nothing was published during the loop.
            if (lastPercent != 100) {
                publishProgress(100);
            }
            // Removes an old copy first, because renameTo may fail when the target already exists.
            if (file.exists()) {
                file.delete();
            }
            if (!part.renameTo(file)) {
                error = "Cannot save " + fileName;
                return null;
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            error = e.toString();
            if (part != null) {
                part.delete();
            }
            return null;
        } finally {
            // Disconnects on every path, including the early returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        delegate.onUpdate(id, 0, values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null) {
            delegate.onSuccess(id, 0, file);
        } else {
            delegate.onFailure(id, 0, error);
        }
    }

    /**
     * The same two places the screens look for saved files in.
     */
    private File getFolder() {
        // Falls back to the app's private files directory when external storage is missing or the
        // folder cannot be made there.
        if (Environment.getExternalStorageDirectory().exists()) {
            File dir = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict");
            if (dir.exists() || dir.mkdirs()) {
                return dir;
            }
        }
        File dir = new File(context.getFilesDir().getAbsolutePath() + "/ofamerican.dict");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
