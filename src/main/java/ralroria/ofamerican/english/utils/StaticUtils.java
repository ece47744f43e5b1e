/*
 * Reports whether a package is installed and launchable: PackageManager must give it a launch
 * intent that resolves to at least one activity under MATCH_DEFAULT_ONLY.
 */
package ralroria.ofamerican.english.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class StaticUtils {
    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packagename);
        // A package without a launcher activity counts as not installed.
        if (intent == null) {
            return false;
        }
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            return true;
        }
        return false;
    }
}
