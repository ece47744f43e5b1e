/*
 * Shows a fixed-size confirm popup with a description from the launching intent and two buttons.
 * Each button stores its choice, "OK" or "CANCEL", in the TYPE extra of the launching intent,
 * returns that intent as the result with code 1456 and finishes. There is no STATUS extra here,
 * and any TYPE value the caller sent is replaced.
 */
package ralroria.ofamerican.english.popup;

import ralroria.ofamerican.english.R;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class ConfirmNotificationActivity extends AppCompatActivity {

    Button btnCancel, btnOk;
    TextView tvDescription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_notification);

        // At density 2.0, 250 by 190 dp becomes a window of 500 by 380 pixels.
        int width = (int)(Resources.getSystem().getDisplayMetrics().density * 250);
        //250 -> Width, 190 -> Height
        int height = (int)(Resources.getSystem().getDisplayMetrics().density * 190);
        //Here you can control the width and height of your popup window
        getWindow().setLayout(width,height);

        btnCancel = findViewById(R.id.btnCancel);
        btnOk = findViewById(R.id.btnOk);
        tvDescription = findViewById(R.id.tvDescription);

        // If the DESCRIPTION extra is missing, setText receives null and the text stays empty.
        tvDescription.setText(getIntent().getStringExtra("DESCRIPTION"));

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the launching intent, so DESCRIPTION and any other caller extras travel
                // back with the choice.
                Intent iOk = getIntent();
                iOk.putExtra("TYPE", "OK");
                setResult(1456, iOk);
                finish();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving with the back button bypasses both handlers, so the caller then gets the
                // platform's default canceled result.
                Intent iCancel = getIntent();
                iCancel.putExtra("TYPE", "CANCEL");
                setResult(1456, iCancel);
                finish();
            }
        });
    }
}
