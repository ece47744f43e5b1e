package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Upsell screen for the paid edition. Its button opens the premium app's Play Store page; this
 * app unlocks nothing itself.
 */
public class PremiumActivity extends AppCompatActivity implements View.OnClickListener {

    TextView tvBuy, tvClose;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);

        tvBuy = findViewById(R.id.tvBuy);
        tvClose = findViewById(R.id.tvClose);

        tvBuy.setOnClickListener(this);
        tvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvBuy) {
            // The same store page as the remove-ads link of MainTabActivity.
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=ralroria.ofamerican.english_premium");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else if (view.getId() == R.id.tvClose) {
            finish();
        }
    }
}
