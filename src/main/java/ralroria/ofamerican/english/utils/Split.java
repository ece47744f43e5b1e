/*
 * Turns a URL into a file name type_base.ext: base is the last path segment before the first dot,
 * and ext is the text after the last dot.
 */
package ralroria.ofamerican.english.utils;

import android.util.Log;

public class Split {
    public static String GetNameUrlMp3(String url, String type) {
        String text = "";
        Log.d("T1", "PA:" + url);
        try {
            String[] path = url.split("\\.");
            String ext = path[path.length - 1];
            String[] split = path[0].split("\\/");
            // E.g. "/audio/hello.mp3" with type "uk" gives "uk_hello.mp3".
            text = type + "_" + split[split.length - 1] + "." + ext;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("T1", "A:" + text);
        return text;
    }
}
