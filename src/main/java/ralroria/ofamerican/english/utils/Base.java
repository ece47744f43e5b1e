/*
 * Builds file paths for voice recordings and formats durations for display. Each path method
 * prefers the external storage root when it exists and otherwise falls back to the app's private
 * files directory, creating the target folder on demand. The recording helpers return a map with
 * two keys: "filename" without extension and "path" with the ".mp3" name.
 */
package ralroria.ofamerican.english.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

public class Base {
    /**
     * Returns the absolute path of an empty file under "ofamerican.dict/record"; mkdirs creates
     * every missing parent level.
     */
    public static String getRecordFile(Context context, String filename) throws IOException {
        File file;
        if (Environment.getExternalStorageDirectory().exists()) {
            File dir = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/record");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // An existing file of the same name is truncated to zero length when the stream opens.
            file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/record/" + filename);
            // Opening the stream creates the empty file
            new FileOutputStream(file).close();
        } else {
            File dir = new File(context.getFilesDir().getAbsolutePath() + "/ofamerican.dict/record");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(context.getFilesDir().getAbsolutePath() + "/ofamerican.dict/record/" + filename);
            new FileOutputStream(file).close();
        }

        return file.getAbsolutePath();
    }

    /**
     * Only computes the path under "ofamerican.record"; the file itself is not created, only its
     * folder.
     */
    public static HashMap<String, String> getRecordFile(Context context) {
        File file;
        // The suffix is the millisecond-of-second field, 0 to 999, so a name looks like "you_427"
        // and at most 1000 distinct names exist.
        String name = "you_" + Calendar.getInstance().get(Calendar.MILLISECOND);
        HashMap<String, String> map = new HashMap<>();
        map.put("filename", name);
        name += ".mp3";
        if (Environment.getExternalStorageDirectory().exists()) {
            File dir = new File(Environment.getExternalStorageDirectory() + "/ofamerican.record");
            if (!dir.exists()) {
                // mkdir creates only the last level, so this relies on the chosen root already
                // existing.
                dir.mkdir();
            }
            file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.record/" + name);
        } else {
            File dir = new File(context.getFilesDir().getAbsolutePath() + "/ofamerican.record");
            if (!dir.exists()) {
                dir.mkdir();
            }
            file = new File(context.getFilesDir().getAbsolutePath() + "/ofamerican.record/" + name);
        }
        map.put("path", file.getPath());
        return map;
    }

    /**
     * Moves file into "ofamerican.record" under a name built from prefix and the current
     * millisecond field, e.g. prefix "me" gives "me_83.mp3".
     */
    public static HashMap<String, String> replaceFileName(Context context, File file, String prefix) {
        File renamed;
        String name = prefix + "_" + Calendar.getInstance().get(Calendar.MILLISECOND);
        HashMap<String, String> map = new HashMap<>();
        map.put("filename", name);
        name += ".mp3";
        if (Environment.getExternalStorageDirectory().exists()) {
            File dir = new File(Environment.getExternalStorageDirectory() + "/ofamerican.record");
            if (!dir.exists()) {
                dir.mkdir();
            }
            renamed = new File(Environment.getExternalStorageDirectory() + "/ofamerican.record/" + name);
        } else {
            File dir = new File(context.getFilesDir().getAbsolutePath() + "/ofamerican.record");
            if (!dir.exists()) {
                dir.mkdir();
            }
            renamed = new File(context.getFilesDir().getAbsolutePath() + "/ofamerican.record/" + name);
        }
        // The map below holds the target path whatever boolean renameTo returns.
        file.renameTo(renamed);
        map.put("path", renamed.getPath());
        return map;
    }

    /**
     * Formats whole seconds as [HH]MM SS for a blinking clock: odd seconds use a space as
     * separator, even seconds use a colon.
     */
    public static String getStringforTime(int timeSec) {
        // Negative input is clamped so it shows "00:00".
        if (timeSec < 0) {
            timeSec = 0;
        }
        int totalSeconds = timeSec;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds - hours * 3600) / 60;
        int seconds = totalSeconds - hours * 3600 - minutes * 60;
        String separator = (seconds % 2) != 0 ? " " : ":";
        StringBuffer mFormatBuilder = new StringBuffer();
        // Hours are shown only when nonzero; 3725 gives h=1, m=2, s=5, and odd 5 yields "01 02
        // 05", while 64 yields "01:04".
        if (hours > 0) {
            mFormatBuilder.append(hours < 10 ? "0" + hours : hours);
            mFormatBuilder.append(separator);
        }
        if (minutes > 0) {
            mFormatBuilder.append(minutes < 10 ? "0" + minutes : minutes);
            mFormatBuilder.append(separator);
        } else {
            mFormatBuilder.append("00");
            mFormatBuilder.append(separator);
        }
        if (seconds > 0) {
            mFormatBuilder.append(seconds < 10 ? "0" + seconds : seconds);

        } else {
            mFormatBuilder.append("00");
        }

        return mFormatBuilder.toString();
    }

    /**
     * Despite the name, the argument is in milliseconds; 3723000 gives h=1, m=2, s=3 and returns
     * "01:02:03".
     */
    public static String convertSecondsToHMmSs(long milliint) {
        long s = (milliint / 1000) % 60;
        long m = (milliint / (1000 * 60)) % 60;
        // Hours are not wrapped, so 100 hours or more prints three or more digits.
        long h = milliint / (1000 * 60 * 60);

        String seconds;
        String minutes;
        String hours;
        if (h == 0) {
            hours = "00";

        } else if (h < 10) {
            hours = "0" + h;
        } else {
            hours = String.valueOf(h);
        }
        if (m == 0) {
            minutes = "00";

        } else if (m < 10) {
            minutes = "0" + m;
        } else {
            minutes = String.valueOf(m);
        }
        if (s == 0) {
            seconds = "00";

        } else if (s < 10) {
            seconds = "0" + s;
        } else {
            seconds = String.valueOf(s);
        }
        return hours + ":" + minutes + ":" + seconds;
    }

}
