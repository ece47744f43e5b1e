/*
 * Shows a fixed-size confirmation popup and reports the user's choice back to the activity that
 * launched it. onCreate fills the title, description and OK label from the launching intent's
 * extras and keeps its TYPE extra. Each button writes STATUS and TYPE into the launching intent,
 * sets it as the result with code 1456 and then finishes. onStop writes STATUS CANCEL with the
 * fixed TYPE "AC" instead.
 */
package ralroria.ofamerican.english.popup;

import ralroria.ofamerican.english.R;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class ConfirmNotification2Activity extends AppCompatActivity implements View.OnClickListener {

    TextView tvCancel, tvOk, tvTitle,tvDescription;

    /**
     * Static, so every instance shares it and it outlives the activity; each onCreate overwrites
     * whatever the previous instance stored.
     */
    public static String TYPE;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_2);

        // Both sizes are dp scaled by the system display density, for example 280 by 160 at
        // density 2.0 gives a window of 560 by 320 pixels.
        int width = (int) (Resources.getSystem().getDisplayMetrics().density * 280);
        //280 -> Width, 160 -> Height
        int height = (int) (Resources.getSystem().getDisplayMetrics().density * 160);
        //Here you can control the width and height of your popup window
        getWindow().setLayout(width, height);

        tvCancel=findViewById(R.id.tvCancel);
        tvOk=findViewById(R.id.tvOk);
        tvTitle = findViewById(R.id.tvTitle);
        tvDescription=findViewById(R.id.tvDescription);
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);

        tvTitle.setText(getIntent().getStringExtra("TITLE"));

        tvDescription.setText(getIntent().getStringExtra("DESCRIPTION"));

        tvOk.setText(getIntent().getStringExtra("BTN_OK"));

        // Null when the caller sent no TYPE extra, and the button handlers then send a null TYPE
        // back.
        TYPE = getIntent().getStringExtra("TYPE");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvCancel) {
            // The result is the launching intent itself, so the caller also gets back TITLE,
            // DESCRIPTION, BTN_OK and any other extras it sent.
            Intent iCancel = this.getIntent();
            iCancel.putExtra("STATUS", "CANCEL");
            iCancel.putExtra("TYPE", TYPE);
            this.setResult(1456, iCancel);
            this.finish();
        } else if (id == R.id.tvOk) {
            Intent iOk = this.getIntent();
            iOk.putExtra("STATUS", "OK");
            iOk.putExtra("TYPE", TYPE);
            this.setResult(1456, iOk);
            this.finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Overwrites the current result with CANCEL and TYPE "AC" whenever the popup stops; a
        // button pressed after this sets its own result again.
        Intent returnIntent = getIntent();
        returnIntent.putExtra("STATUS", "CANCEL");
        returnIntent.putExtra("TYPE", "AC");
        setResult(1456,returnIntent);
    }
}
