/*
 * Shows a bundled HTML help page from the app's assets in a WebView, with a footer banner ad
 * placed by BaseSettup and a close icon that finishes the activity.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.utils.BaseSettup;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class RulesActivity extends AppCompatActivity {
    RelativeLayout rlWrapper,rlContent;
    WebView webview;
    ImageView ivClose;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);
        rlWrapper = findViewById(R.id.rlWrapper);
        rlContent = findViewById(R.id.rlContent);
        BaseSettup baseSettup = new BaseSettup(this);
        // BaseSettup gets both rlWrapper and rlContent plus the ad unit string from resources, so
        // both views must be looked up before this call.
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_2),rlWrapper,rlContent);

        webview = findViewById(R.id.webview);
        ivClose = findViewById(R.id.ivClose);

        webview.loadUrl("file:///android_asset/help/help.html");

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever screen started this one, such as the settings
                // screen's rules row.
                finish();
            }
        });
    }
}
