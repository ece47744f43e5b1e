/*
 * Runs the word search screen inside MainTabActivity and drives it from that activity's shared
 * search field. An empty field loads the "top" words and any typed text runs a "search".
 * MainPresenter returns each list through ResultSearchWord, which builds a new SearchWordAdapter
 * every time. Beside the list, a WebView shows home content fetched by WordInterator.GetHomeServer
 * inside a fixed HTML page styled from the app's assets, and links tapped in that page open word,
 * topic or topic-tab screens. MainTabActivity.instance must be set before onCreateView runs,
 * because the search field, the close icon and the box-3 icon are all reached through it.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.adapter.SearchWordAdapter;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.WordDetailInterator;
import ralroria.ofamerican.english.model.WordInterator;
import ralroria.ofamerican.english.model.entity.Topic;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.presenter.MainPresenter;
import ralroria.ofamerican.english.utils.Helper;
import ralroria.ofamerican.english.utils.Session;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class FragmentHome extends Fragment implements TextWatcher, MainView {
    View rootView;
    ImageView ivBoxType1, ivBoxType2, ivBoxType3, ivMenu;
    TextView tvBoxType1, tvBoxType2, tvBoxType3, tvTitleWord;
    public TextView tvNotification;
    RelativeLayout rlBoxSearch, rlResult, rlBoxTypeType1, rlBoxTypeType2, rlBoxTypeType3,
            rlWrapper, rlContent, rlSwitchLang, rlThayDoiNN, rlWrapSearch, rlHome;
    ProgressBar progressBar, progressBarHome;
    public static MainActivity instance;
    public RecyclerView recyclerList;
    WebView webviewHome;

    //presenter
    private MainPresenter mainPresenter;
    private WordInterator wordInterator;
    private WordDetailInterator wordDetailInterator;
    SearchWordAdapter searchWordAdapter = null;
    /**
     * Holds the last non-empty result. It is replaced only when a search returns at least one
     * word, so an empty result leaves the previous list here.
     */
    ArrayList<Word> list = new ArrayList<>();
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Read once in onCreateView. It picks the search hint and is passed to SaveRecentSearchWord
     * when a row is tapped.
     */
    String lang = "";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, null);
        // InitId has to run first, because it fills the view fields that LoadSrceenHome and every
        // callback below use, and it registers the text watcher.
        InitId();
        lang = Session.getLangSwitch(getActivity());
        // Only the exact value "american" gets the English hint; any other setting gets the
        // search_tint_2 resource.
        if (lang.equals("american")) {
            MainTabActivity.instance.etValueSearch.setHint("Search...");
        } else {
            MainTabActivity.instance.etValueSearch.setHint(getResources().getString(R.string.search_tint_2));
        }
        // The presenter and both interactors must exist before LoadSrceenHome, which calls
        // wordInterator at once and wordDetailInterator later from the WebView link handler.
        mainPresenter = new MainPresenter(this, getActivity());
        wordInterator = new WordInterator(getActivity());
        wordDetailInterator = new WordDetailInterator(getActivity());
        LoadSrceenHome();
        tvTitleWord.setText("Top words");
        // The first list is the same empty "top" query that afterTextChanged sends when the field
        // is cleared, and its result goes through the presenter into ResultSearchWord.
        mainPresenter.SearchWord("", "top", Session.getSearchType(getActivity()), new LoadCallBackListenerOut<ArrayList<Word>>() {
            @Override
            public void onSuccess(ArrayList<Word> list) {
                mainPresenter.ResultSearchWord(list);
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Word> list) {
            }
        });
        return rootView;
    }

    private void InitId() {
        rlWrapper = rootView.findViewById(R.id.rlWrapper);
        rlContent = rootView.findViewById(R.id.rlContent);
        rlBoxSearch = rootView.findViewById(R.id.rlBoxSearch);
        tvNotification = rootView.findViewById(R.id.tvNotification);
        recyclerList = rootView.findViewById(R.id.recyclerList);
        rlResult = rootView.findViewById(R.id.rlResult);
        tvTitleWord = rootView.findViewById(R.id.tvTitleWord);
        rlHome = rootView.findViewById(R.id.rlHome);
        webviewHome = rootView.findViewById(R.id.webviewHome);
        progressBarHome = rootView.findViewById(R.id.progressBarHome);
        // Every keystroke in the activity's field now reaches afterTextChanged below, until
        // onDestroyView removes the watcher.
        MainTabActivity.instance.etValueSearch.addTextChangedListener(this);
        // The soft keyboard is asked to show only when the search field actually took focus.
        if (MainTabActivity.instance.etValueSearch.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The search box outlives this view: the watcher added in InitId goes with the view, so a
        // new view adds it once again and a dead fragment no longer reacts to typing.
        MainTabActivity.instance.etValueSearch.removeTextChangedListener(this);
    }

    @Override
    public void CheckVersion(String version) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Each edit starts a new request with no debounce. Non-empty text hides the home web panel,
     * shows the close icon and runs a "search"; an empty field brings back the top words.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            rlHome.setVisibility(View.GONE);
            MainTabActivity.instance.ivCloseEditSearch.setVisibility(View.VISIBLE);
            tvTitleWord.setText("Results");
            // Apostrophes are stripped before the query is sent, so typing don't searches for
            // dont.
            mainPresenter.SearchWord(s.toString().replace("'", ""), "search", Session.getSearchType(getActivity()), new LoadCallBackListenerOut<ArrayList<Word>>() {
                @Override
                public void onSuccess(ArrayList<Word> list) {
                    mainPresenter.ResultSearchWord(list);
                }

                @Override
                public void onErrorNoNetwork(ArrayList<Word> list) {

                }
            });
        } else {
            // This follows the same rule as LoadSrceenHome: the home panel shows only when the
            // screen-home setting is "wordday". The box-3 icon is not touched here.
            if (Session.getScreenHome(getActivity()).equals("wordday")) {
                rlHome.setVisibility(View.VISIBLE);
            } else {
                rlHome.setVisibility(View.GONE);
            }
            MainTabActivity.instance.ivCloseEditSearch.setVisibility(View.GONE);
            tvTitleWord.setText("Top words");
            mainPresenter.SearchWord("", "top", Session.getSearchType(getActivity()), new LoadCallBackListenerOut<ArrayList<Word>>() {
                @Override
                public void onSuccess(ArrayList<Word> list) {
                    mainPresenter.ResultSearchWord(list);
                }

                @Override
                public void onErrorNoNetwork(ArrayList<Word> list) {

                }
            });
        }
    }

    /**
     * Called through the presenter with each result. A non-empty list gets a new layout manager
     * and adapter on every call. An empty list hides the result area and shows a fixed "No
     * results" text, and the old adapter stays attached but hidden.
     */
    @Override
    public void ResultSearchWord(ArrayList<Word> list) {
        if (list.size() > 0) {
            this.list = list;
            rlResult.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.VISIBLE);
            tvNotification.setVisibility(View.GONE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerList.setLayoutManager(layoutManager);
            searchWordAdapter = new SearchWordAdapter(getActivity(), this.list, new SearchWordAdapter.WordAdapterListener() {
                @Override
                public void click_item(Word item, int position) {
                    // While the first-load-package setting holds any non-empty value, every tap
                    // opens RedirectStoreActivity instead of the word detail screen.
                    if (!Session.getFirstLoadPackage(getActivity()).equals("")) {
                        Intent intent = new Intent(getActivity(), RedirectStoreActivity.class);
                        startActivity(intent);
                    } else {
                        // The tapped word is recorded as a recent search under the current
                        // language before its detail screen opens.
                        wordInterator.SaveRecentSearchWord(lang, item.getId());
                        Intent intent = new Intent(getActivity(), WordDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // The detail screen gets the whole result list plus the tapped position,
                        // so a tap on the third row sends index 2 together with the full list.
                        bundle.putSerializable("objects", list);
                        bundle.putInt("index", position);
                        bundle.putString("type", "");
                        intent.putExtra("WORD", bundle);
                        startActivity(intent);
                    }
                }

                @Override
                public void click_phatam(Word item, int position) {
                    Helper.hideKeyboard(getActivity(), MainTabActivity.instance.etValueSearch);
                }

                @Override
                public void click_like(Word item, int position) {

                }

                // The adapter reports how many items are left after filtering. Zero hides the list
                // and shows the centred no_result string, and any other count shows the list
                // again.
                @Override
                public void check_filter(int count) {
                    if (count == 0) {
                        recyclerList.setVisibility(View.GONE);
                        tvNotification.setGravity(Gravity.CENTER_HORIZONTAL);
                        tvNotification.setText(getResources().getString(R.string.no_result));
                        tvNotification.setVisibility(View.VISIBLE);
                    } else {
                        recyclerList.setVisibility(View.VISIBLE);
                        tvNotification.setVisibility(View.GONE);
                    }
                }
            });
            recyclerList.setItemAnimator(new DefaultItemAnimator());
            recyclerList.setAdapter(searchWordAdapter);
        } else {
            rlResult.setVisibility(View.GONE);
            recyclerList.setVisibility(View.GONE);
            tvNotification.setVisibility(View.VISIBLE);
            tvNotification.setText("No results");
        }
    }

    /**
     * Passes an empty constraint to the current adapter's filter. It does nothing until a
     * non-empty result has built an adapter.
     */
    public void CloseEditSearch() {
        if (searchWordAdapter != null) {
            searchWordAdapter.getFilter().filter("");
        }
    }


    /**
     * Sets the home panel and the activity's box-3 icon from the screen-home setting, prepares the
     * WebView, then asks WordInterator for the home HTML fragment. Both callbacks wrap that
     * fragment in the same page and hide the spinner. Only onSuccess installs the link handler and
     * makes the WebView visible.
     */
    public void LoadSrceenHome() {
        if (Session.getScreenHome(getActivity()).equals("wordday")) {
            rlHome.setVisibility(View.VISIBLE);
            MainTabActivity.instance.ivBoxType3.setSelected(true);
        } else {
            rlHome.setVisibility(View.GONE);
            MainTabActivity.instance.ivBoxType3.setSelected(false);
        }
        // The spinner stays up until one of the GetHomeServer callbacks runs.
        progressBarHome.setVisibility(View.VISIBLE);
        WebSettings webSettings = webviewHome.getSettings();
        webviewHome.getSettings().setUseWideViewPort(true);
        // JavaScript and DOM storage are switched on for the served content.
        webSettings.setJavaScriptEnabled(true);
        webviewHome.getSettings().setDomStorageEnabled(true);
        webviewHome.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wordInterator.GetHomeServer(new LoadCallBackListenerOut<String>() {
            @Override
            public void onSuccess(String strContent) {
                webviewHome.getSettings().setAllowFileAccess(false);
                webviewHome.getSettings().setAllowFileAccessFromFileURLs(false);
                webviewHome.getSettings().setAllowUniversalAccessFromFileURLs(false);
                // strContent is placed inside the wrap div exactly as received, with no escaping.
                String html = "<!DOCTYPE html>\n" +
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
                        "</head>\n" +
                        "<body>\n" +
                        "\t<div  class=\"wrap\">" + strContent + "</div>\n" +
                        "    \n" +
                        "</body>\n" +
                        "</html>";
                webviewHome.loadDataWithBaseURL("file:///android_asset/html", html, "text/html", "utf-8", null);
                // The client is set after the load call and is installed again on every successful
                // home load.
                webviewHome.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String stringUrl) {
                        try {
                            URL url = new URL(stringUrl);
                            if (url.getPath().startsWith("/dictionary/")) {
                                // Every "/dictionary/" in the path is removed, so
                                // /dictionary/apple gives the code apple.
                                String wordCode = url.getPath().replace("/dictionary/", "");
                                wordDetailInterator.GetWordCode(wordCode, new LoadCallBackListenerOut<Word>() {
                                    @Override
                                    public void onSuccess(Word item) {
                                        // A null word shows an "Empty" toast instead of opening
                                        // the detail screen.
                                        if (item != null) {
                                            // A single word opens the detail screen as a one-item
                                            // list at index 0.
                                            ArrayList<Word> newList = new ArrayList<>();
                                            newList.add(item);
                                            Intent intent = new Intent(getActivity(), WordDetailActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("objects", newList);
                                            bundle.putInt("index", 0);
                                            bundle.putString("type", "");
                                            intent.putExtra("WORD", bundle);
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(getActivity(), "Empty", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onErrorNoNetwork(Word item) {

                                    }
                                });
                            } else if (url.getPath().startsWith("/topic/")) {
                                String link = url.getPath();
                                Log.d("T1", link);
                                // /topic/travel gives the topic code travel.
                                String topicCode = link.replace("/topic/", "");
                                wordDetailInterator.GetOneTopic(topicCode, new LoadCallBackListenerOut<Topic>() {
                                    @Override
                                    public void onSuccess(Topic item) {
                                        if (item != null) {
                                            // For a topic, the list holds one newly built Word,
                                            // the Topic itself goes under "topic", and type is set
                                            // to "topic".
                                            Word word = new Word();
                                            ArrayList<Word> newList = new ArrayList<>();
                                            newList.add(word);
                                            Intent intent = new Intent(getActivity(), WordDetailActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("objects", newList);
                                            bundle.putSerializable("topic", item);
                                            bundle.putInt("index", 0);
                                            bundle.putString("type", "topic");
                                            intent.putExtra("WORD", bundle);
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(getActivity(), "Empty", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onErrorNoNetwork(Topic item) {

                                    }
                                });
                            } else if (url.getPath().startsWith("/tab-topic/")) {
                                // Paths under /tab-topic/ open TopicActivity with no extras, and
                                // any other path is ignored.
                                Intent intent = new Intent(getActivity(), TopicActivity.class);
                                startActivity(intent);
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                    }
                });
                webviewHome.setVisibility(View.VISIBLE);
                progressBarHome.setVisibility(View.GONE);
            }

            // Without a network the same page is built from whatever string the callback passes.
            // No link handler is installed and the WebView's visibility is left as it was.
            @Override
            public void onErrorNoNetwork(String strContent) {
                webviewHome.getSettings().setAllowFileAccess(false);
                webviewHome.getSettings().setAllowFileAccessFromFileURLs(false);
                webviewHome.getSettings().setAllowUniversalAccessFromFileURLs(false);
                String html = "<!DOCTYPE html>\n" +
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
                        "</head>\n" +
                        "<body>\n" +
                        "\t<div  class=\"wrap\">" + strContent + "</div>\n" +
                        "    \n" +
                        "</body>\n" +
                        "</html>";
                webviewHome.loadDataWithBaseURL("file:///android_asset/html", html, "text/html", "utf-8", null);
                progressBarHome.setVisibility(View.GONE);
            }
        });
    }
}
