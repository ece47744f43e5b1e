/*
 * Sends the user to the app whose package Session stores as the first-load package. The open
 * button launches that package when StaticUtils reports it installed, or else opens its Play Store
 * page, and either way closes this screen. The close button only finishes.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.utils.Session;
import ralroria.ofamerican.english.utils.StaticUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Tells the user the dictionary has moved to the app named by the first-load package, and opens
 * it: launched when installed, else its Play Store page.
 */
public class RedirectStoreActivity extends AppCompatActivity implements View.OnClickListener {

    TextView tvOpen, tvClose;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redirect_store);

        tvOpen = findViewById(R.id.tvOpen);
        tvClose = findViewById(R.id.tvClose);

        tvOpen.setOnClickListener(this);
        tvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvOpen) {
            // The stored package name decides both the launch target and the store url.
            String pkg = Session.getFirstLoadPackage(this);
            if (StaticUtils.isPackageInstalled(this, pkg)) {
                // Launches the installed app through the launcher intent the package manager gives
                // for that package.
                startActivity(getPackageManager().getLaunchIntentForPackage(pkg));
            } else {
                // The package name becomes the id parameter of the store details url.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + pkg);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
            // Finished after either branch, so going back does not return to this screen.
            finish();
        } else if (view.getId() == R.id.tvClose) {
            finish();
        }
    }
}
