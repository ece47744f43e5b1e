package ralroria.ofamerican.english.utils;

import java.io.File;

/**
 * Callbacks of a DownloadTask, all on the UI thread. id is the id the task was created with and
 * index the position of the url in execute(...).
 */
public interface DownloadTaskDelegate {

    void onStart(int id, int count);

    void onUpdate(int id, int index, int percent);

    void onSuccess(int id, int index, File file);

    void onFailure(int id, int index, String message);
}
