/*
 * Shows one writing entry passed in the intent. Its word becomes the formatted title, and its
 * context becomes the body of a small HTML page in a WebView; tapping the close text finishes the
 * activity.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.model.entity.Writing;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the "WRITING" entry: its title and its HTML text.
 */
public class WritingDetailActivity extends AppCompatActivity {

    TextView tvTitle, tvClose;
    WebView webview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writing_detail);

        tvTitle = findViewById(R.id.tvTitle);
        tvClose = findViewById(R.id.tvClose);
        webview = findViewById(R.id.webview);

        // The extra must be present: without it the cast yields null and the next line throws
        // NullPointerException.
        Writing writing = (Writing) getIntent().getSerializableExtra("WRITING");
        // The title is HTML, as in the list row.
        tvTitle.setText(Html.fromHtml(writing.getWord()));
        // The context goes into the body unescaped, so its own markup renders; the viewport tag
        // fits the page to the screen width and stops zooming past scale 1.
        String html = "<!DOCTYPE html>\n<html>\n<head>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "</head>\n<body>\n" + writing.getContext() + "\n</body>\n</html>";
        // The base URL makes relative links and images inside the context resolve against the
        // app's assets html folder.
        webview.loadDataWithBaseURL("file:///android_asset/html", html, "text/html", "utf-8", null);

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
