/*
 * A screen of download rows for the dictionary, Oxford dictionary, collocations, culture and
 * thesaurus. No row downloads anything here: tapping any of the five rows opens PremiumActivity,
 * and the close icon finishes the activity. On creation the views are looked up first and then
 * painted with the theme color from Session. The color goes on the status bar (API 21 and up), the
 * top bar and each row's sub-download panel.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.utils.MyActivity;
import ralroria.ofamerican.english.utils.Session;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class DownloadDataActivity extends MyActivity implements View.OnClickListener {

    /**
     * Several of these views are only looked up in InitId and never read afterwards, apart from
     * the panels painted in SetColorStatusBar.
     */
    ImageView ivDownload, ivClose, ivDownloadCollocations, ivDownloadCulture, ivDownloadThesaurus, ivDownloadOxford;
    TextView tvDictionaryN, tvCollocationsN, tvCultureN, tvThesaurusN, tvDictionaryNOxford;
    RelativeLayout rlDictionary, rlSubDownload, rlSubDownloadCollocations, rlSubDownloadCulture, rlSubDownloadThesaurus
            , rlCollocations, rlCulture, rlThesaurus, rlTopBar,rlDictionaryOxford,rlSubDownloadOxford;

    ProgressBar progress_dictionary;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_data);
        // The order matters: SetColorStatusBar uses rlTopBar and the five rlSubDownload panels,
        // which are null until InitId has run.
        InitId();
        SetColorStatusBar();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Parses the same theme string once per painted view. An unparseable color makes
     * Color.parseColor throw on the first call, inside onCreate.
     */
    private void SetColorStatusBar() {
        String color = Session.getColorTheme(DownloadDataActivity.this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The status bar color only shows when the window draws system bar backgrounds and
            // translucent status is cleared.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        // The top bar and all five sub-download panels get one identical color, so the rows match
        // the header.
        rlTopBar.setBackgroundColor(Color.parseColor(color));
        rlSubDownload.setBackgroundColor(Color.parseColor(color));
        rlSubDownloadOxford.setBackgroundColor(Color.parseColor(color));
        rlSubDownloadCollocations.setBackgroundColor(Color.parseColor(color));
        rlSubDownloadCulture.setBackgroundColor(Color.parseColor(color));
        rlSubDownloadThesaurus.setBackgroundColor(Color.parseColor(color));
    }

    private void InitId() {
        rlTopBar = findViewById(R.id.rlTopBar);
        rlDictionary = findViewById(R.id.rlDictionary);
        rlSubDownload = findViewById(R.id.rlSubDownload);
        ivDownload = findViewById(R.id.ivDownload);
        ivClose = findViewById(R.id.ivClose);
        tvDictionaryN = findViewById(R.id.tvDictionaryN);

        rlSubDownloadCollocations = findViewById(R.id.rlSubDownloadCollocations);
        rlSubDownloadCulture = findViewById(R.id.rlSubDownloadCulture);
        rlSubDownloadThesaurus = findViewById(R.id.rlSubDownloadThesaurus);
        rlCollocations = findViewById(R.id.rlCollocations);
        rlCulture = findViewById(R.id.rlCulture);
        rlThesaurus = findViewById(R.id.rlThesaurus);
        ivDownloadCollocations = findViewById(R.id.ivDownloadCollocations);
        ivDownloadCulture = findViewById(R.id.ivDownloadCulture);
        ivDownloadThesaurus = findViewById(R.id.ivDownloadThesaurus);
        tvCollocationsN = findViewById(R.id.tvCollocationsN);
        tvCultureN = findViewById(R.id.tvCultureN);
        tvThesaurusN = findViewById(R.id.tvThesaurusN);


        rlDictionaryOxford = findViewById(R.id.rlDictionaryOxford);
        rlSubDownloadOxford = findViewById(R.id.rlSubDownloadOxford);
        ivDownloadOxford = findViewById(R.id.ivDownloadOxford);
        tvDictionaryNOxford = findViewById(R.id.tvDictionaryNOxford);

        // Only the close icon and the five row containers get this listener. onClick treats every
        // sender other than ivClose as a row.
        ivClose.setOnClickListener(this);
        rlDictionary.setOnClickListener(this);
        rlCollocations.setOnClickListener(this);
        rlCulture.setOnClickListener(this);
        rlThesaurus.setOnClickListener(this);
        rlDictionaryOxford.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click that is not the close icon goes to PremiumActivity. A new listener registered
        // here with a different purpose would need its own branch, or it would open
        // PremiumActivity too.
        if (v.getId() == R.id.ivClose) {
            finish();
        } else {
            Intent intent = new Intent(DownloadDataActivity.this, PremiumActivity.class);
            startActivity(intent);
        }
    }

}
