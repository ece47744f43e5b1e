/*
 * Sizes a language-switch screen as a small fixed window and looks up its two language option
 * labels.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class SwitchLanguageActivity extends AppCompatActivity {
    TextView tvEnglishSpanish,tvSpanishEnglish;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_language);

        initID();

        // The size is 270 by 181 density-independent units, multiplied by the system density and
        // truncated to pixels. At density 2.0 the window is 540 by 362 px, and at 1.5 it is 405 by
        // 271 px.
        int width = (int) (270 * (Resources.getSystem().getDisplayMetrics().density));
        int height = (int) (181 * (Resources.getSystem().getDisplayMetrics().density));
        getWindow().setLayout(width, height);
    }

    public void initID()
    {
        tvEnglishSpanish = findViewById(R.id.tvEnglishSpanish);
        tvSpanishEnglish = findViewById(R.id.tvSpanishEnglish);
    }
}
