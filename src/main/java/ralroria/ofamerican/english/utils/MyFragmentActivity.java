/*
 * Same token request in onStart, keyboard-hiding touch dispatch, fixed-zone clock string and empty
 * LoadCallBackListenerOut callbacks as MyActivity, on a FragmentActivity base and without the MD5
 * helper.
 */
package ralroria.ofamerican.english.utils;

import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.Oauth2AccessTokenInterator;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MyFragmentActivity extends FragmentActivity  implements LoadCallBackListenerOut<String> {
    Oauth2AccessTokenInterator oauth2AccessTokenInterator;

    @Override
    protected void onStart() {
        try {
            super.onStart();
            oauth2AccessTokenInterator = new Oauth2AccessTokenInterator(this);
            // Unlike MyActivity, an exception here is dropped without a stack trace.
            oauth2AccessTokenInterator.GetToken(this);
        }catch (Exception e)
        {
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            View v = getCurrentFocus();
            // v is the view focused before super dispatches the event; w below is read after, and
            // only w's bounds are tested.
            boolean ret = super.dispatchTouchEvent(event);

            if (v instanceof EditText) {
                View w = getCurrentFocus();
                int scrcoords[] = new int[2];
                w.getLocationOnScreen(scrcoords);
                // Converts raw screen coordinates to w's parent frame: raw minus w's screen
                // position plus its left/top, then compared with its edges.
                float x = event.getRawX() + w.getLeft() - scrcoords[0];
                float y = event.getRawY() + w.getTop() - scrcoords[1];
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

        // An exception leaves the event reported as consumed.
        return true;

    }

    public String getCurentTime()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Fixed zone: the output does not follow the device time zone.
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
        return sdf.format(new Date());
    }

    @Override
    public void onErrorNoNetwork(String error) {

    }

    @Override
    public void onSuccess(String token) {

    }
}
