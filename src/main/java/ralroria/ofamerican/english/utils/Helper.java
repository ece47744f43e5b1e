/*
 * Static Android helpers with no shared state: putting an asset image into an ImageView, hiding or
 * showing the soft keyboard for an EditText, hex-encoding an MD5 digest of a string, and producing
 * an uppercase hex MD5 fingerprint of the running app's first signing certificate. The asset and
 * keyboard helpers print and swallow their failures, getMD5 rethrows a missing algorithm as
 * RuntimeException, and checkSumSignature answers "" when it finds nothing.
 */
package ralroria.ofamerican.english.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class Helper {
    /**
     * url is a path inside the APK assets folder; if open fails, the view keeps its current
     * drawable.
     */
    public static void setImageAsset(Context context, ImageView imgview, String url) {
        try {
            InputStream ims = context.getAssets().open(url);
            Drawable d = Drawable.createFromStream(ims, null);
            imgview.setImageDrawable(d);
            ims.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public static void hideKeyboard(Context context, EditText editText) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 asks the input method to hide whether the keyboard was shown implicitly or
            // forced.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void showKeyboard(Context context, EditText editText) {
        try {
            // Focus is requested first so the input method has a focused view to attach to.
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static String getMD5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset; a null s throws NullPointerException,
            // which is not caught.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a signed byte into 0..255, e.g. -5 becomes 251 ("fb"),
                // and 10 gives "a", padded to "0a", so the result is always 32 lowercase hex
                // characters.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same two-digit lowercase hex encoding as getMD5 but for any algorithm name; an unknown name
     * throws to the caller.
     */
    private static String getDigest(byte[] certificateBytes, String algorithm) throws Exception {

        MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
        messageDigest.update(certificateBytes);
        byte[] byteArray = messageDigest.digest();
        String digest = "";
        for (int i = 0; i < byteArray.length; i++) {
            String h = Integer.toHexString(0xFF & byteArray[i]);
            if (h.length() == 1) digest += "0";
            digest += h;
        }
        return digest;
    }

    @SuppressLint("PackageManagerGetSignatures")
    public static String checkSumSignature(Context mContext) {
        PackageManager pm = mContext.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            try {
                String packageName = packageInfo.packageName;

                if (!packageName.equalsIgnoreCase(mContext.getPackageName()))
                    continue;
                PackageInfo packageInfo1 = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                // Only the first signature is used; any exception is swallowed and the loop moves
                // on.
                Signature signature = packageInfo1.signatures[0];
                String sig = getDigest(signature.toByteArray(), "MD5");
                Log.d("REPORT::", "sign: "+sig);

                if (sig != null && sig.length() > 0) {
                    return sig.toUpperCase();
                }
            } catch (PackageManager.NameNotFoundException e) {

            } catch (Exception e) {
            }
        }

        // Reached when no installed entry matched or every attempt threw.
        return "";
    }
}
