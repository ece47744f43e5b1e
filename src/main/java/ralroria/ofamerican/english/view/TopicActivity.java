/*
 * Builds an HTML list of every topic, loads it into a WebView styled by a bundled stylesheet, and
 * turns taps on its links into screens for a single topic. onCreate binds the views and colors the
 * bars, then creates both interactors before LoadTopic, which needs them and the bound WebView.
 * Each topic becomes a link whose path carries its code. The WebViewClient intercepts every
 * navigation, looks that code up through WordDetailInterator and starts TopicWordActivity or
 * WordDetailActivity with the Topic it finds.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.TopicInterator;
import ralroria.ofamerican.english.model.WordDetailInterator;
import ralroria.ofamerican.english.model.entity.Topic;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.utils.MyActivity;
import ralroria.ofamerican.english.utils.Session;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class TopicActivity extends MyActivity implements View.OnClickListener {
    //Define ID
    RelativeLayout rlWrapper,rlTopBar,rlContent;
    ImageView ivClose;

    WebView webviewTopic;
    ProgressBar progressBarTopic;
    WebSettings wsettings;

    TopicInterator topicInterator=null;
    WordDetailInterator wordDetailInterator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_topic);
        InitId();
        SetColorStatusBar();
        // Both interactors must exist before LoadTopic: one builds the list, the other is used
        // later inside link handling.
        topicInterator = new TopicInterator(this);
        wordDetailInterator = new WordDetailInterator(this);
        LoadTopic();

    }

    private void InitId(){
        rlTopBar = findViewById(R.id.rlTopBar);
        ivClose =  findViewById(R.id.ivClose);
        rlWrapper = findViewById(R.id.rlWrapper);
        rlContent = findViewById(R.id.rlContent);


        webviewTopic = findViewById(R.id.webviewTopic);
        progressBarTopic = findViewById(R.id.progressBarTopic);
        ivClose.setOnClickListener(this);
    }

    /**
     * Reads the theme color string from Session and applies it to the status bar on API 21 and
     * later, and to the top bar on every version; Color.parseColor throws IllegalArgumentException
     * if the stored string, for example "#3F51B5", cannot be parsed.
     */
    private void SetColorStatusBar(){
        String color= Session.getColorTheme(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(color));
    }

    private void LoadTopic(){
        progressBarTopic.setVisibility(View.VISIBLE);
        webviewTopic.setVisibility(View.GONE);
        //load Data
        wsettings = webviewTopic.getSettings();

        // The stored size is used as a text zoom percentage, so 100 keeps normal size and 150
        // shows text at one and a half times.
        final int size= Session.getSizeContent(this );
        wsettings.setTextZoom(size);

        webviewTopic.getSettings().setUseWideViewPort(true);
        wsettings.setJavaScriptEnabled(true);
        webviewTopic.getSettings().setDomStorageEnabled(true);
        webviewTopic.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // A one-element array lets the anonymous callback append to a string this method reads
        // afterwards; the list reaches the page only if onSuccess has run by the time data is read
        // below.
        final String[] str_topic = {""};
        topicInterator.GetListAllTopic(new LoadCallBackListenerOut<ArrayList<Topic>>() {
            @Override
            public void onSuccess(ArrayList<Topic> topics) {
                str_topic[0] +="<ul class=\"to2\">\n";
                // Each topic adds one link to "/all/" plus its code, so code "animals" named
                // "Animals" gives <li><a class="one" href="/all/animals">Animals</a></li>; an
                // empty list yields an empty ul.
                for (int i = 0;i<topics.size(); i++){
                    str_topic[0]+="<li><a class=\"one\"  href=\"/all/"+topics.get(i).getCode()+"\">"
                            +topics.get(i).getName()+"</a></li>";
                }
                str_topic[0]+="</ul>";
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Topic> objects) {

            }
        });
        String data =str_topic[0];
        final String mimeType = "text/html";
        final String encoding = "utf-8";
        webviewTopic.getSettings().setAllowFileAccess(true);
        webviewTopic.loadDataWithBaseURL("file:///android_asset/html", "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "   \n" +
                "    <link href=\"html/css/topic.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  class=\"entry_content\">"+data+"</div>\n" +
                "    \n" +
                "</body>\n" +
                "</html>", mimeType, encoding, null);


        // The WebView is shown and the spinner hidden as soon as loading is requested, not when
        // the page finishes, since onPageFinished does nothing.
        webviewTopic.setVisibility(View.VISIBLE);
        progressBarTopic.setVisibility(View.GONE);

        webviewTopic.setWebViewClient(new WebViewClient() {
            /*
            load page finish
             */
            @Override
            public void onPageFinished(WebView view, String url)
            {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    String key="";
                    URL u = new URL(url);
                    // The path prefix picks the target: "/topic/" opens word detail, "/all/" (the
                    // form every generated link uses) opens the topic's word list, and any other
                    // path does nothing. replace strips the prefix, so "/all/animals" gives key
                    // "animals".
                    if (u.getPath().startsWith("/topic/")){
                        key = u.getPath().replace("/topic/","");
                        wordDetailInterator.GetOneTopic(key, new LoadCallBackListenerOut<Topic>() {
                            @Override
                            public void onSuccess(Topic topic) {
                                if (topic!=null){
                                    // Word detail gets a one-element list holding a new empty
                                    // Word, index 0, type "topic" and the Topic, packed in a
                                    // Bundle under "WORD"; TopicWordActivity sends the same keys,
                                    // so both senders must change together.
                                    Word word = new Word();
                                    ArrayList<Word> listWord = new ArrayList<Word>();
                                    listWord.add(word);
                                    //Send data
                                    Intent my_intent = new Intent(TopicActivity.this, WordDetailActivity.class);
                                    Bundle bun = new Bundle();
                                    bun.putSerializable("objects", listWord);
                                    bun.putSerializable("topic", topic);
                                    bun.putInt("index", 0);
                                    bun.putString("type", "topic");

                                    my_intent.putExtra("WORD", bun);
                                    startActivity(my_intent);
                                }else {
                                    Toast.makeText(TopicActivity.this, "Empty", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onErrorNoNetwork(Topic objects) {

                            }
                        } );

                    }
                    else if (u.getPath().startsWith("/all/")){ //topic code
                        key = u.getPath().replace("/all/","");
                        wordDetailInterator.GetOneTopic(key, new LoadCallBackListenerOut<Topic>() {
                            @Override
                            public void onSuccess(Topic topic) {
                                if (topic!=null){

                                    //Send data
                                    Intent my_intent = new Intent(TopicActivity.this, TopicWordActivity.class);

                                    // The Topic goes into the intent under "TOPIC", the key
                                    // TopicWordActivity reads.
                                    my_intent.putExtra("TOPIC", topic);
                                    startActivity(my_intent);

                                }else {
                                    Toast.makeText(TopicActivity.this, "Empty", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onErrorNoNetwork(Topic objects) {

                            }
                        } );
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return true;
            }

        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivClose) {
            finish();
        }
    }
}
