/*
 * Base AppCompatActivity that requests an access token from Oauth2AccessTokenInterator on every
 * onStart and implements LoadCallBackListenerOut<String> with empty callbacks for subclasses to
 * override. Its touch dispatch hides the soft keyboard when a tap ends outside the focused
 * EditText, and it adds a formatted clock string and a hex MD5 helper.
 */
package ralroria.ofamerican.english.utils;

import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.Oauth2AccessTokenInterator;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MyActivity extends AppCompatActivity  implements LoadCallBackListenerOut<String> {
    Oauth2AccessTokenInterator oauth2AccessTokenInterator;

    @Override
    protected void onStart() {
        try {
            super.onStart();
            oauth2AccessTokenInterator = new Oauth2AccessTokenInterator(this);
            oauth2AccessTokenInterator.GetToken(this);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            View v = getCurrentFocus();
            // Focus is read before super handles the touch, so v is the field focused when the
            // event arrived; w is read again afterwards.
            boolean ret = super.dispatchTouchEvent(event);

            if (v instanceof EditText) {
                View w = getCurrentFocus();
                int scrcoords[] = new int[2];
                w.getLocationOnScreen(scrcoords);
                // Raw screen coordinates minus w's screen position give a point inside w, and
                // adding left/top moves it into the parent frame that getLeft..getBottom use. E.g.
                // screen x 100, left 20, right 220, raw x 350: 350+20-100 = 270 >= 220, so the tap
                // is outside.
                float x = event.getRawX() + w.getLeft() - scrcoords[0];
                float y = event.getRawY() + w.getTop() - scrcoords[1];
                // Only ACTION_UP counts, so the keyboard hides once at the end of a tap, not
                // during moves.
                if (event.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                }
            }
            return ret;
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // After an exception the event is reported as consumed.
        return true;

    }

    @Override
    public void onErrorNoNetwork(String error) {

    }

    @Override
    public void onSuccess(String token) {

    }


    public String getCurentTime()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The zone is fixed, so the result ignores the device's own time zone.
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
        return sdf.format(new Date());
    }

    public String MD5(String md5) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(md5.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                // OR with 0x100 forces three hex digits and substring keeps the last two, e.g.
                // 0x0A becomes "10a" and then "0a".
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only when MD5 is unavailable.
        return null;
    }
}
