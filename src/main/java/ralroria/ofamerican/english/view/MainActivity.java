/*
 * Runs the main dictionary screen. It binds the views and restores the saved language, search type
 * and home-screen choice from Session. It then asks MainPresenter for word lists; the MainView
 * callback ResultSearchWord fills recyclerList with a fresh SearchWordAdapter. Typing in
 * etValueSearch goes through afterTextChanged, which switches between a keyword search and the
 * top-words list. LoadSrceenHome fetches home HTML through WordInterator, wraps it in a page that
 * uses local asset styles and scripts, and turns link taps into WordDetailActivity or
 * TopicActivity launches. A version check started in onCreate can lead, through the CheckVersion
 * callback and a popup, to onActivityResult.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.adapter.SearchWordAdapter;
import ralroria.ofamerican.english.menu.MenuLeftDrawerFragment;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.MainInterator;
import ralroria.ofamerican.english.model.WordDetailInterator;
import ralroria.ofamerican.english.model.WordInterator;
import ralroria.ofamerican.english.model.entity.Topic;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.popup.ConfirmNotification2Activity;
import ralroria.ofamerican.english.presenter.MainPresenter;
import ralroria.ofamerican.english.utils.BaseSettup;
import ralroria.ofamerican.english.utils.Helper;
import ralroria.ofamerican.english.utils.MyActivity;
import ralroria.ofamerican.english.utils.Session;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends MyActivity implements MainView, View.OnClickListener, TextWatcher {
    // Global variable
    Toolbar toolbar;
    DrawerLayout drawerLayout = null;
    public static MainActivity instance;
    private MainInterator mainInterator;

    public static MainActivity getInstance() {
        return instance;
    }

    // Var
    ArrayList<Word> list = new ArrayList<>();
    /**
     * Rebuilt on every non-empty result from ResultSearchWord or Recent, and null until the first
     * one arrives, which is why the clear button checks it before filtering.
     */
    SearchWordAdapter searchWordAdapter;

    // Phan General
    RelativeLayout rlWrapper, rlContent;

    // Phan app_head
    RelativeLayout rlSwitchLang, rlWrapSearch, rlBoxSearch, rlThayDoiNN;
    public TextView tvNotification;
    TextView tvEnglishSpanish, tvSpanishEnglish, tvTitleS, tvSwitchLang, tvTitleWord;
    ImageView ivMenu, ivCloseEditSearch, ivSetting, ivBoxType1, ivBoxType2, ivBoxType3;
    ProgressBar progressBar, progressBarHome;

    // Phan result
    RelativeLayout rlResult, rlBoxTypeType1, rlBoxTypeType2, rlBoxTypeType3;
    EditText etValueSearch;
    TextView tvBoxType1, tvBoxType2, tvBoxType3;
    public RecyclerView recyclerList;

    // Phan home
    RelativeLayout rlHome;
    WebView webviewHome;

    private MainPresenter mainPresenter;
    private WordInterator wordInterator;
    private WordDetailInterator wordDetailInterator;

    /**
     * Set by the first back press and cleared by a Handler 2000 ms later; onBackPressed exits only
     * while it is true.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Holds the Session language value, such as "american" or "oxford-english". Recent and
     * SaveRecentSearchWord both receive it.
     */
    String lang = "";
    String keyword = "";

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Session.setDoneCopyDb(MainActivity.this, true);

        // Must run before LoadTypeSearch and the hint code below, because both dereference view
        // fields that only InitId assigns; reordering would throw NullPointerException.
        InitId();

        LoadTypeSearch();

        // Lang
        lang = Session.getLangSwitch(MainActivity.this);
        // Only the exact value "american" gets the literal hint. Any other stored value, including
        // an empty one, falls through to the string resource.
        if(lang.equals("american")){
            etValueSearch.setHint("Search...");
        }else{
            etValueSearch.setHint(getResources().getString(R.string.search_tint_2));
        }

        // The interactors are created here, before LoadSrceenHome can run, because that method
        // calls wordInterator and its link handler calls wordDetailInterator.
        mainPresenter = new MainPresenter(MainActivity.this, this);
        wordInterator = new WordInterator(MainActivity.this);
        wordDetailInterator = new WordDetailInterator(MainActivity.this);
        mainInterator = new MainInterator(MainActivity.this);

        // With a non-empty access token the home page loads at once. Otherwise the load is posted
        // to the main thread's looper and runs 1000 ms later. Either path ends in the same
        // LoadSrceenHome call.
        if(!Session.getAccessToken(MainActivity.this).equals("")){
            LoadSrceenHome();
        }else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoadSrceenHome();
                }
            }, 1000);
        }

        //Navigation menu
        MenuLeftDrawerFragment drawerFragment = (MenuLeftDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, drawerLayout, toolbar);

        // Top words
        tvTitleWord.setText("Top words");
        // The empty keyword together with mode "top" asks for the top-words list, using the
        // current search type. The no-network callback is empty, so the screen keeps whatever it
        // showed before.
        mainPresenter.SearchWord("", "top", Session.getSearchType(MainActivity.this), new LoadCallBackListenerOut<ArrayList<Word>>() {
            @Override
            public void onSuccess(ArrayList<Word> dataList) {
                mainPresenter.ResultSearchWord(dataList);
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Word> dataList) {

            }
        });

        // The installed versionName is sent to the presenter. If the package lookup throws
        // NameNotFoundException, the exception is only logged and no version check is made.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            // The reply string goes to mainPresenter.ResultCheckVersion. The parsing itself lives
            // in the CheckVersion view method below.
            mainPresenter.CheckVersion(version, new LoadCallBackListenerOut<String>() {
                @Override
                public void onSuccess(String dataString) {
                    mainPresenter.ResultCheckVersion(dataString);
                }

                @Override
                public void onErrorNoNetwork(String dataString) {

                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Set adsbanner
        new BaseSettup(MainActivity.this).SetAdsBannerFooter(getResources().getString(R.string.ads_1),rlWrapper, rlContent);
    }

    /**
     * Home visibility follows the Session value: only "wordday" shows rlHome and selects
     * ivBoxType3, and any other value hides it. The page is fetched again on every call, so
     * toggling the home on in onClick reloads its content.
     */
    private void LoadSrceenHome(){
        if(Session.getScreenHome(MainActivity.this).equals("wordday")){
            rlHome.setVisibility(View.VISIBLE);
            ivBoxType3.setSelected(true);
        }else{
            rlHome.setVisibility(View.GONE);
            ivBoxType3.setSelected(false);
        }

        // Load home
        final WebSettings settings = webviewHome.getSettings();
        webviewHome.getSettings().setUseWideViewPort(true);
        // JavaScript and DOM storage are enabled because the wrapped page loads jQuery and
        // color.js from the assets.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webviewHome.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // On success the server fragment is wrapped with the themed head and a link-intercepting
        // client is installed. On no network, the fragment passed to the error callback is wrapped
        // with a plainer head.
        wordInterator.GetHomeServer(new LoadCallBackListenerOut<String>() {
            @Override
            public void onSuccess(String dataString) {
                // Declares the global color_begin holding the Session theme color. strHead inserts
                // this script before color.js, so the variable already exists when color.js runs.
                String colorThemes = " <script type=\"text/javascript\">\n" +
                        "\tvar color_begin = '"+ Session.getColorTheme(MainActivity.this) +"';\n" +
                        " </script>";

                // strHead opens the div with class wrap and strEnd closes it, so the fragment from
                // the server sits between them. The stylesheet links are relative and resolve
                // against the base URL passed to loadDataWithBaseURL.
                String strHead = "<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "<head>\n" +
                        "\t<title></title>\n" +
                        "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                        "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                        "    \n" +
                        "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                        "   \n" +
                        "    <link href=\"html/css/home_oxford.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "\n" +
                        "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                        "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n" +
                        colorThemes+
                        "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/html/js/color.js\"></script>\n" +
                        "</head>\n<body>\n" +
                        "\t<div  class=\"wrap\">";

                String strEnd = "</div>\n" +
                        "    \n" +
                        "</body>\n" +
                        "</html>";

                // File access is enabled before loading because the page pulls CSS and scripts
                // from the asset folder.
                webviewHome.getSettings().setAllowFileAccess(true);
                webviewHome.loadDataWithBaseURL("file:///android_asset/html", strHead + dataString + strEnd, "text/html", "utf-8", null);

                // The client is installed after the load call, so it intercepts taps the user
                // makes later. Every tap returns true, which means the WebView never navigates on
                // its own, and paths that match no prefix are simply ignored.
                webviewHome.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        try {
                            URL aUrl = new URL(url);
                            // Only the URL path is tested, so the host does not matter. For
                            // example, a link whose path is "/dictionary/abc" yields the public
                            // code "abc", which is then looked up through GetWordCode.
                            if(aUrl.getPath().startsWith("/dictionary/")){
                                String wordPublicCode = aUrl.getPath().replace("/dictionary/","");
                                wordDetailInterator.GetWordCode(wordPublicCode, new LoadCallBackListenerOut<Word>() {
                                    @Override
                                    public void onSuccess(Word object) {
                                        // The single word is wrapped in a one-element list with
                                        // index 0 and an empty type. This is the same bundle shape
                                        // that search-result taps send to WordDetailActivity.
                                        if (object != null) {
                                            ArrayList<Word> listTemp = new ArrayList<>();
                                            listTemp.add(object);

                                            Intent intent = new Intent(MainActivity.this, WordDetailActivity.class);
                                            Bundle mBundle = new Bundle();
                                            mBundle.putSerializable("objects", listTemp);
                                            mBundle.putInt("index", 0);
                                            mBundle.putString("type", "");
                                            intent.putExtra("WORD", mBundle);
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(MainActivity.this, "Empty", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onErrorNoNetwork(Word object) {

                                    }
                                });
                            }else if(aUrl.getPath().startsWith("/topic/")){
                                String path = aUrl.getPath();
                                // A path of "/topic/xyz" yields the topic code "xyz". The Log.d
                                // line records the full path under tag "T1".
                                String topicCode = path.replace("/topic/", "");
                                Log.d("T1", path);

                                wordDetailInterator.GetOneTopic(topicCode, new LoadCallBackListenerOut<Topic>() {
                                    @Override
                                    public void onSuccess(Topic object) {
                                        if (object != null) {
                                           // For a topic, "objects" carries a placeholder Word
                                           // built with its no-argument constructor. The Topic
                                           // itself travels under "topic", and type is set to
                                           // "topic".
                                           Word word = new Word();
                                           ArrayList<Word> listTemp = new ArrayList<>();
                                           listTemp.add(word);
                                            Intent intent = new Intent(MainActivity.this, WordDetailActivity.class);
                                            Bundle mBundle = new Bundle();
                                            mBundle.putSerializable("objects", listTemp);
                                            mBundle.putSerializable("topic", object);
                                            mBundle.putInt("index", 0);
                                            mBundle.putString("type", "topic");
                                            intent.putExtra("WORD", mBundle);
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(MainActivity.this, "Empty", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onErrorNoNetwork(Topic object) {

                                    }
                                });
                            }else if(aUrl.getPath().startsWith("/tab-topic/")){
                                // The "/tab-topic/" prefix opens TopicActivity with no extras.
                                Intent intent = new Intent(MainActivity.this, TopicActivity.class);
                                startActivity(intent);
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }

                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, final String url) {
                    }
                });

                webviewHome.setVisibility(View.VISIBLE);
            }

            @Override
            public void onErrorNoNetwork(String dataString) {
                // Unlike the online head, this one links home.css instead of home_oxford.css and
                // loads neither jQuery nor color.js. It installs no link client and does not
                // change webviewHome visibility.
                String strHead = "<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "<head>\n" +
                        "\t<title></title>\n" +
                        "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                        "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                        "    \n" +
                        "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                        "   \n" +
                        "    <link href=\"html/css/home.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "\n" +
                        "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                        "</head>\n<body>\n" +
                        "\t<div  class=\"wrap\">";

                String strEnd = "</div>\n" +
                        "    \n" +
                        "</body>\n" +
                        "</html>";

                webviewHome.getSettings().setAllowFileAccess(true);
                webviewHome.loadDataWithBaseURL("file:///android_asset/html", strHead + dataString + strEnd, "text/html", "utf-8", null);
            }
        });
    }

    /**
     * Looks up every view field and registers this activity as the click listener and text
     * watcher. onClick then dispatches on the view id.
     */
    private void InitId(){
        // Phan General
        rlWrapper = findViewById(R.id.rlWrapper);
        rlContent = findViewById(R.id.rlContent);

        // Phan app_head
        etValueSearch = findViewById(R.id.etValueSearch);
        rlBoxSearch = findViewById(R.id.rlBoxSearch);
        // Called right after etValueSearch is bound, so the keyboard starts hidden for the search
        // field.
        Helper.hideKeyboard(MainActivity.this, etValueSearch);
        tvNotification = findViewById(R.id.tvNotification);
        progressBar = findViewById(R.id.progressBar);
        recyclerList = findViewById(R.id.recyclerList);
        ivCloseEditSearch = findViewById(R.id.ivCloseEditSearch);
        rlSwitchLang = findViewById(R.id.rlSwitchLang);
        rlThayDoiNN = findViewById(R.id.rlThayDoiNN);
        tvEnglishSpanish = findViewById(R.id.tvEnglishSpanish);
        tvSpanishEnglish = findViewById(R.id.tvSpanishEnglish);
        tvTitleS = findViewById(R.id.tvTitleS);
        tvSwitchLang = findViewById(R.id.tvSwitchLang);

        // Phan result
        rlResult = findViewById(R.id.rlResult);
        ivSetting = findViewById(R.id.ivSetting);

        // Phan box_search
        rlBoxTypeType1 = findViewById(R.id.rlBoxTypeType1);
        rlBoxTypeType2 = findViewById(R.id.rlBoxTypeType2);
        tvBoxType1 = findViewById(R.id.tvBoxType1);
        tvBoxType2 = findViewById(R.id.tvBoxType2);
        tvTitleWord = findViewById(R.id.tvTitleWord);
        rlWrapSearch = findViewById(R.id.rlWrapSearch);

        // Phan home
        rlHome = findViewById(R.id.rlHome);
        webviewHome = findViewById(R.id.webviewHome);
        progressBarHome = findViewById(R.id.progressBarHome);
        rlBoxTypeType3 = findViewById(R.id.rlBoxTypeType3);
        ivBoxType1 = findViewById(R.id.ivBoxType1);
        ivBoxType2 = findViewById(R.id.ivBoxType2);
        ivBoxType3 = findViewById(R.id.ivBoxType3);
        tvBoxType3 = findViewById(R.id.tvBoxType3);

        ivMenu = findViewById(R.id.ivMenu);
        drawerLayout = findViewById(R.id.drawer_layout);

        // Because the watcher is attached here, the setText("") in onClick also fires
        // afterTextChanged with empty text, which reloads the top-words list.
        etValueSearch.addTextChangedListener(this);

        ivMenu.setOnClickListener(this);
        ivCloseEditSearch.setOnClickListener(this);
        rlSwitchLang.setOnClickListener(this);
        rlThayDoiNN.setOnClickListener(this);
        tvEnglishSpanish.setOnClickListener(this);
        tvSpanishEnglish.setOnClickListener(this);
        tvTitleS.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        rlBoxTypeType1.setOnClickListener(this);
        rlBoxTypeType2.setOnClickListener(this);
        rlBoxTypeType3.setOnClickListener(this);
    }

    /**
     * Matches "start" or "contain" ignoring case, and selects the matching icon while clearing the
     * other. Any other stored value leaves both icons as they were. Both branches set both labels
     * to white.
     */
    private void LoadTypeSearch() {
        String typeSearch = Session.getSearchType(MainActivity.this);
        if (typeSearch.equalsIgnoreCase("start")) {
            ivBoxType1.setSelected(true);
            ivBoxType2.setSelected(false);

            tvBoxType1.setTextColor(Color.parseColor("#ffffff"));
            tvBoxType2.setTextColor(Color.parseColor("#ffffff"));
        } else if (typeSearch.equalsIgnoreCase("contain")) {
            ivBoxType2.setSelected(true);
            ivBoxType1.setSelected(false);

            tvBoxType2.setTextColor(Color.parseColor("#ffffff"));
            tvBoxType1.setTextColor(Color.parseColor("#ffffff"));
        }
    }


    @Override
    public void onClick(View v) {
        if (R.id.ivMenu == v.getId()) {
            drawerLayout.openDrawer(Gravity.LEFT);
            Helper.hideKeyboard(MainActivity.this, etValueSearch);
        } else if(R.id.ivCloseEditSearch == v.getId()){
            // Clearing the text re-enters afterTextChanged through the watcher. Filtering with ""
            // then resets any filter still applied to the current adapter.
            etValueSearch.setText("");
            if (searchWordAdapter != null) {
                searchWordAdapter.getFilter().filter("");
            }
        }else if((R.id.rlSwitchLang == v.getId()) || R.id.rlThayDoiNN == v.getId()){
            // Both the switch button and the panel itself toggle the panel, so tapping either one
            // opens or closes it.
            ShowHideSwitchLanguage();
        }else if(R.id.tvEnglishSpanish == v.getId()){
            ChoiceLanguage("american");
        }else if(R.id.tvSpanishEnglish == v.getId()){
            ChoiceLanguage("oxford-english");
        }else if(R.id.ivSetting == v.getId()){
            Intent intent = new Intent(MainActivity.this, SettingActivity.class);
            // Starts settings with request code 4567. onActivityResult has no branch for that
            // code, and the theme color is re-read in onResume instead.
            startActivityForResult(intent, 4567);
        } else if (R.id.rlBoxTypeType1 == v.getId()) {
            // Only the Session value and the icons change here. The new search type applies to the
            // next search that afterTextChanged starts.
            Session.setSearchType(MainActivity.this,"start");
            LoadTypeSearch();
        } else if (R.id.rlBoxTypeType2 == v.getId()) {
            Session.setSearchType(MainActivity.this,"contain");
            LoadTypeSearch();
        } else if (R.id.rlBoxTypeType3 == v.getId()) {
            // The selected state of ivBoxType3 serves as the on/off flag. Switching on saves
            // "wordday" and reloads the home page; switching off saves "topword" and only hides
            // rlHome.
            if(ivBoxType3.isSelected()){
                Session.setScreenHome(MainActivity.this, "topword");
                rlHome.setVisibility(View.GONE);
                ivBoxType3.setSelected(false);
            }else{
                Session.setScreenHome(MainActivity.this, "wordday");
                rlHome.setVisibility(View.VISIBLE);
                ivBoxType3.setSelected(true);

                LoadSrceenHome();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any non-empty text hides the home page and searches in mode "search". Apostrophes are
        // stripped first, so "don't" is sent as "dont".
        if (s.length() > 0) {
            rlHome.setVisibility(View.GONE);
            ivCloseEditSearch.setVisibility(View.VISIBLE);
            tvTitleWord.setText("Results");

            mainPresenter.SearchWord(s.toString().replace("'",""),"search", Session.getSearchType(MainActivity.this), new LoadCallBackListenerOut<ArrayList<Word>>() {
                @Override
                public void onSuccess(ArrayList<Word> dataList) {
                    mainPresenter.ResultSearchWord(dataList);
                }

                @Override
                public void onErrorNoNetwork(ArrayList<Word> dataList) {

                }
            });
        } else {
            // With empty text, the home page reappears only when Session holds "wordday". The
            // top-words list is then requested again, just as onCreate does.
            if(Session.getScreenHome(MainActivity.this).equals("wordday")){
                rlHome.setVisibility(View.VISIBLE);
            }else{
                rlHome.setVisibility(View.GONE);
            }

            ivCloseEditSearch.setVisibility(View.GONE);

            tvTitleWord.setText("Top words");
            mainPresenter.SearchWord("","top", Session.getSearchType(MainActivity.this), new LoadCallBackListenerOut<ArrayList<Word>>() {
                @Override
                public void onSuccess(ArrayList<Word> dataList) {
                    mainPresenter.ResultSearchWord(dataList);
                }

                @Override
                public void onErrorNoNetwork(ArrayList<Word> dataList) {

                }
            });
        }
    }

    /**
     * Called only from ChoiceLanguage. It lists recent words for the current lang, and taps open
     * WordDetailActivity with the full list and index but no "type" string. An empty list shows
     * tvNotification and detaches the adapter.
     */
    private void Recent() {
        wordInterator.GetListRecent(lang, new LoadCallBackListenerOut<ArrayList<Word>>() {
            @Override
            public void onSuccess(final ArrayList<Word> dataList) {
                if (dataList.size() > 0) {
                    tvNotification.setVisibility(View.GONE);
                    rlResult.setVisibility(View.VISIBLE);
                    recyclerList.setVisibility(View.VISIBLE);
                    tvNotification.setVisibility(View.GONE);

                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(MainActivity.this);
                    recyclerList.setLayoutManager(mLayoutManager);

                    // The listener captures dataList, so a tap passes the whole recent list and
                    // the tapped index to WordDetailActivity.
                    searchWordAdapter = new SearchWordAdapter(MainActivity.this, dataList, new SearchWordAdapter.WordAdapterListener() {
                        @Override
                        public void click_item(Word item, int index) {
                            Intent intent = new Intent(MainActivity.this, WordDetailActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("objects", dataList);
                            mBundle.putInt("index", index);
                            intent.putExtra("WORD", mBundle);
                            startActivity(intent);
                        }

                        @Override
                        public void click_phatam(Word item, int index) {
                            Helper.hideKeyboard(MainActivity.this, etValueSearch);
                        }

                        @Override
                        public void check_filter(int stt) {

                        }

                        @Override
                        public void click_like(Word item, int index) {

                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(searchWordAdapter);
                } else {
                    tvNotification.setVisibility(View.VISIBLE);
                    rlResult.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.GONE);

                    // Only the RecyclerView is detached here. The searchWordAdapter field keeps
                    // its earlier reference, so the clear button can still filter it.
                    recyclerList.setAdapter(null);
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Word> dataList) {

            }
        });
    }

    @SuppressLint("ResourceType")
    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so that a theme picked in SettingActivity shows up on return.
        // The value must be a string that Color.parseColor accepts, such as "#RRGGBB".
        String colorbg = Session.getColorTheme(MainActivity.this);

        // The status bar color is applied only on API 21 and above, while the search bar
        // background is themed on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(colorbg));
        }

        rlWrapSearch.setBackgroundColor(Color.parseColor(colorbg));
    }

    /**
     * The reply must be JSON with a "success" string. Boolean.parseBoolean treats only "true",
     * ignoring case, as success. When it succeeds, "data" must hold "update" and "payment" as
     * integer strings plus a "package" string.
     */
    @Override
    public void CheckVersion(String dataString) {
        try {
            JSONObject root = new JSONObject(dataString);
            boolean status = Boolean.parseBoolean(root.getString("success"));
            if(status){
                JSONObject data = root.getJSONObject("data");
                int update = Integer.parseInt(data.getString("update"));
                int payment = Integer.parseInt(data.getString("payment"));

                String loadPackage = data.getString("package");
                // An empty package string is stored as "", and any other value is stored as it is.
                if(loadPackage.equals("") || loadPackage.length() <= 0){
                    Session.setFirstLoadPackage(MainActivity.this, "");
                }else{
                    Session.setFirstLoadPackage(MainActivity.this, loadPackage);
                }

                // An update value of 1 opens the confirmation popup with request code 456.
                // onActivityResult then waits for result code 1456 carrying STATUS "OK".
                if(update == 1){
                    Intent intent = new Intent(MainActivity.this, ConfirmNotification2Activity.class);
                    intent.putExtra("TITLE", getResources().getString(R.string.notification));
                    intent.putExtra("DESCRIPTION", getResources().getString(R.string.update_version));
                    intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
                    intent.putExtra("TYPE", "");
                    startActivityForResult(intent, 456);
                }

                // A payment value of 1 stores true, and any other integer stores false, so the
                // flag is rewritten on every successful check.
                if(payment == 1){
                    Session.setPTTT(MainActivity.this, true);
                }else{
                    Session.setPTTT(MainActivity.this, false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty list hides the results and shows "No results". A non-empty list replaces list and
     * builds a fresh adapter and layout manager on every call, so the previous adapter's filter
     * state is dropped.
     */
    @Override
    public void ResultSearchWord(final ArrayList<Word> dataList) {
        if(dataList.size() > 0){
            list = dataList;

            rlResult.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.VISIBLE);
            tvNotification.setVisibility(View.GONE);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(MainActivity.this);
            recyclerList.setLayoutManager(mLayoutManager);

            searchWordAdapter = new SearchWordAdapter(MainActivity.this, list, new SearchWordAdapter.WordAdapterListener() {
                @Override
                public void click_item(Word item, int index) {
                    // The tapped word is saved as recent under the current lang before
                    // WordDetailActivity opens with the full list and the tapped index.
                    wordInterator.SaveRecentSearchWord(lang, item.getId());

                    Intent intent = new Intent(MainActivity.this, WordDetailActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("objects", dataList);
                    mBundle.putInt("index", index);
                    mBundle.putString("type", "");
                    intent.putExtra("WORD", mBundle);
                    startActivity(intent);
                }

                @Override
                public void click_phatam(Word item, int stt) {
                    Helper.hideKeyboard(MainActivity.this, etValueSearch);
                }

                // The adapter reports a filtered count here: 0 hides the list and shows the
                // no_result message centered, and any other value shows the list again.
                @Override
                public void check_filter(int stt) {
                    if(stt == 0){
                        recyclerList.setVisibility(View.GONE);
                        tvNotification.setGravity(Gravity.CENTER_HORIZONTAL);
                        tvNotification.setText(getResources().getString(R.string.no_result));
                        tvNotification.setVisibility(View.VISIBLE);
                    }else{
                        recyclerList.setVisibility(View.VISIBLE);
                        tvNotification.setVisibility(View.GONE);
                    }
                }

                @Override
                public void click_like(Word item, int stt) {

                }
            });
            recyclerList.setItemAnimator(new DefaultItemAnimator());
            recyclerList.setAdapter(searchWordAdapter);
        }else{
            rlResult.setVisibility(View.GONE);
            recyclerList.setVisibility(View.GONE);
            tvNotification.setVisibility(View.VISIBLE);
            tvNotification.setText("No results");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the popup started from CheckVersion, with code 456 and result 1456, is handled. A
        // STATUS of "OK" opens the app's store listing through ACTION_VIEW.
        if(requestCode == 456 && resultCode == 1456){
            String status = data.getStringExtra("STATUS");
            if(status.equals("OK")){
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=ralroria.ofamerican.english");
                Intent viewIntent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(viewIntent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first and the back press is consumed. Otherwise, a second press
        // within 2000 ms exits: press at 0 s shows the toast, press at 1.5 s exits, and a press at
        // 2.5 s only shows the toast again.
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Any visibility other than GONE, including INVISIBLE, counts as shown, so the panel toggles
     * to GONE.
     */
    private void ShowHideSwitchLanguage(){
        if(rlThayDoiNN.getVisibility() == View.GONE){
            rlThayDoiNN.setVisibility(View.VISIBLE);
        }else{
            rlThayDoiNN.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the chosen language, updates the switch label, toggles the panel closed and loads
     * recent words for the new lang. The search hint is set only in onCreate, so it does not
     * change here.
     */
    private void ChoiceLanguage(String strLang){
        lang = strLang;
        Session.setLangSwitch(MainActivity.this,strLang);

        if( lang.equals("american")){
            tvSwitchLang.setText(getResources().getString(R.string.dict_1));
        }else{
            tvSwitchLang.setText(getResources().getString(R.string.dict_2));
        }

        ShowHideSwitchLanguage();
        Recent();
    }

}
