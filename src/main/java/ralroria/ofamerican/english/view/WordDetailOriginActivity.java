/*
 * Renders one extra section of a dictionary entry in a WebView. The TYPE extra picks which HTML
 * field of the Word in the WORD extra is shown. An unknown or missing type, or an empty field,
 * becomes a "No Data" paragraph. The section is wrapped in a page with the entry's headword and
 * the app's stylesheet and loaded against the asset html folder.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.model.entity.Word;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows one extra section of the "WORD" entry, chosen by the "TYPE" extra the entry page sends:
 * "thesaurus", "collocation", "etymology" or "verb".
 */
public class WordDetailOriginActivity extends AppCompatActivity {

    TextView tvTitle, tvClose;
    WebView webview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail_origin);

        tvTitle = findViewById(R.id.tvTitle);
        tvClose = findViewById(R.id.tvClose);
        webview = findViewById(R.id.webview);

        Word word = (Word) getIntent().getSerializableExtra("WORD");
        String type = getIntent().getStringExtra("TYPE");
        // A missing TYPE becomes empty, so the equals checks below match nothing and the section
        // falls back to No Data.
        if (type == null) {
            type = "";
        }

        String section = "";
        if (type.equals("thesaurus")) {
            section = word.getThesaurus();
        } else if (type.equals("collocation")) {
            section = word.getCollocation();
        } else if (type.equals("etymology")) {
            section = word.getEtymology();
        } else if (type.equals("verb")) {
            section = word.getVerb();
        }
        // Covers both an unmatched type and a Word whose chosen field is null or empty.
        if (section == null || section.length() == 0) {
            section = "<p class=\"no-data\">No Data</p>";
        }

        // The title shows the raw type string, for example etymology.
        tvTitle.setText(type);

        // The headword is HTML-escaped, while section is inserted as it is, since it already holds
        // the entry's markup.
        String html = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "    <link href=\"html/css/ldae5.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  class=\"entry_content\">" +
                "<h1 class=\"pagetitle\">" + TextUtils.htmlEncode(word.getWord()) + "</h1>" +
                section +
                "</div>\n</body>\n</html>";
        webview.loadDataWithBaseURL("file:///android_asset/html", html, "text/html", "utf-8", null);

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
