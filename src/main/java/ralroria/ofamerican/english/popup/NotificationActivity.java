/*
 * Shows a fixed-size popup with one button and the DESCRIPTION extra from the launching intent. It
 * never sets a result, so the caller gets the platform default whether the user taps OK or backs
 * out.
 */
package ralroria.ofamerican.english.popup;

import ralroria.ofamerican.english.R;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class NotificationActivity extends AppCompatActivity {

    Button btnOk;
    TextView tvDescription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        // At density 2.0 the window is 500 by 380 pixels, the same size as
        // ConfirmNotificationActivity.
        int width = (int)(Resources.getSystem().getDisplayMetrics().density * 250);
        //250 -> Width, 190 -> Height
        int height = (int)(Resources.getSystem().getDisplayMetrics().density * 190);
        //Here you can control the width and height of your popup window
        getWindow().setLayout(width,height);

        btnOk = findViewById(R.id.btnOk);
        tvDescription = findViewById(R.id.tvDescription);

        tvDescription.setText(getIntent().getStringExtra("DESCRIPTION"));

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the popup; no result or extra goes back to the caller.
                finish();
            }
        });
    }
}
