package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

/**
 * Shows the picture whose url comes in the "IMG" extra over the whole screen. The "WORD" extra
 * differs by caller (a word, a thesaurus or collocations entry, or null) and is not read.
 */
public class WordDetailPictureActivity extends AppCompatActivity {

    ImageView ivImage;
    TextView tvClose;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail_picture);

        ivImage = findViewById(R.id.ivImage);
        tvClose = findViewById(R.id.tvClose);

        String img = getIntent().getStringExtra("IMG");
        if (img != null && img.length() > 0) {
            Picasso.with(this).load(img).into(ivImage);
        }

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
