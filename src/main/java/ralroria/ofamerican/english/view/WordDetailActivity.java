/*
 * Shows one dictionary entry from a list of words passed in the launching intent. The user can
 * step between words, follow links in the entry, play, download or delete its British and American
 * pronunciations, record and replay their own voice, bookmark it and add it to a vocabulary group.
 * onCreate reads the list and position, and LoadContent refreshes the controls and asks the
 * presenter for the entry. ResultDetail then posts Load, which builds the entry HTML for the
 * WebView. The fields word, index, topic and type_view are shared by nearly every method, so the
 * last value written to word decides what is shown, played, downloaded or saved.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.adapter.VocabularyGroup2Adapter;
import ralroria.ofamerican.english.ads.Admob;
import ralroria.ofamerican.english.listener.OpenMp3AsyncTask;
import ralroria.ofamerican.english.model.AdsInterator;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.MyVocabularyInterator;
import ralroria.ofamerican.english.model.WordDetailInterator;
import ralroria.ofamerican.english.model.entity.Ads;
import ralroria.ofamerican.english.model.entity.Hits;
import ralroria.ofamerican.english.model.entity.Record;
import ralroria.ofamerican.english.model.entity.Topic;
import ralroria.ofamerican.english.model.entity.TopicWord;
import ralroria.ofamerican.english.model.entity.VocabularyGroup;
import ralroria.ofamerican.english.model.entity.VocabularyWord;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.popup.ConfirmNotification2Activity;
import ralroria.ofamerican.english.presenter.WordDetailPresenter;
import ralroria.ofamerican.english.utils.Base;
import ralroria.ofamerican.english.utils.BaseSettup;
import ralroria.ofamerican.english.utils.DialogInput;
import ralroria.ofamerican.english.utils.DownloadTask;
import ralroria.ofamerican.english.utils.DownloadTaskDelegate;
import ralroria.ofamerican.english.utils.MyActivity;
import ralroria.ofamerican.english.utils.NetworkUtils;
import ralroria.ofamerican.english.utils.PermissionUtils;
import ralroria.ofamerican.english.utils.Session;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Acts in three roles. It is the view for WordDetailPresenter through ResultDetail and
 * ResultCheckFavourite. It is the single click handler for the main buttons, the vocabulary panel
 * and the create-group popup. It is the delegate that receives onStart, onUpdate, onSuccess and
 * onFailure from each DownloadTask it starts.
 */
public class WordDetailActivity extends MyActivity implements WordDetailView, View.OnClickListener, DownloadTaskDelegate {

    private static final String LOG_TAG = "TAGA";
    /**
     * Path of the current voice recording. startRecording sets it, and startPlaying and the save
     * dialog read it when playing or renaming the file. Because it is static, every instance of
     * this activity shares it.
     */
    private static String mFileName = null;
    RelativeLayout rlWrapper;
    WebView webView;
    ImageView ivClose, ivPrev, ivNext, ivVoice;
    RelativeLayout rlContent, rlPrev, rlNext;
    TextView tvNotification, tvDestination, tvPrev, tvNext, tvWord, tvRecordTime, tvRecordSave, tvRecordReplay;
    ProgressBar progressBar, progressBarPhatAm, progressBarPhatAm2;
    LinearLayout lnRecord;

    /**
     * Captured in Load and changed directly by the text-size seekbar, so a new size takes effect
     * on the page without rebuilding it.
     */
    WebSettings wsettings;  // ZOOM
    /**
     * The words the user can page through. index is the position of the word shown when it came
     * from this list, and each prev or next tap moves it by one.
     */
    ArrayList<Word> list;
    int index;
    /**
     * The entry currently on screen. LoadContent, the dictionary lookups and the topic lookups all
     * overwrite it, and every action reads it at the moment it runs.
     */
    Word word;
    WordDetailInterator wordDetailInterator;
    WordDetailPresenter presenter;

    ImageView ivLike, ivSa, ivSpeaker,  ivRecordPlay, ivRecordReplay, ivMore, ivSpeaker2, ivDictionaryUs;
    RelativeLayout rlSpeaker, rlLike, rlSa, rlVoice, rlRecord, rlPopupDownMp3, rlAudio, rlTong;
    RelativeLayout rlSpeaker2, rlCopy, rlSize, rlAddVocabulary, rlTopBar;

    //Download
    private Handler mHandlerDow;
    /**
     * Ring shown while pronunciation files download. progressdow holds the latest percentage and
     * is_download says whether a download is running, so handler messages that arrive after
     * success or failure change nothing.
     */
    private RingProgressBar progress_bar_download;
    private int progressdow = 0;
    boolean is_download = false;

    // Topic
    String type_view = "";
    Topic topic = null;

    /**
     * Counters in seconds: recordTime counts up once a second while recording, and playTime counts
     * down from the recorded length during replay.
     */
    private Integer recordTime = 0, playTime = 0;

    // Ads
    Admob admob = null;
    Ads ads = null;
    AdsInterator adsInterator = null;
    DialogInput dialog = null;
    Record record = null;
    /**
     * Cleared while a video ad is loaded and set again when the ad is closed or rewarded.
     * onBackPressed ignores the back key while it is false.
     */
    boolean back = true;
    // Dialog
    ImageView ivIClose, ivIAdd;
    /**
     * Views of the included add-to-vocabulary panel, looked up inside InAddVocabulary.
     */
    RelativeLayout rlWrapAddCircle, rlInWrap;
    RecyclerView recyclerListGroup;
    VocabularyGroup2Adapter vocabularyGroup2Adapter = null;
    ArrayList<VocabularyGroup> list_vocabulary_group = new ArrayList<VocabularyGroup>();
    View InAddVocabulary;
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsing_toolbar;
    Toolbar detail_toolbar;

    /**
     * One handler drives both the recording timer and the replay timer. Each tick reposts itself,
     * so a timer ends when its button is unselected rather than by removing callbacks.
     */
    final private Handler handlerTimeRecord = new Handler();
    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;
    /**
     * Drawable resource name for a new vocabulary group. It is reset to "voca_29" each time the
     * create popup opens and replaced by the icon picker's result.
     */
    String icon;
    TextView tvTitle2, tvCreateOk, tvCreateCancel;
    ImageView ivCreateIcon;
    EditText edAddGroupVocabulary;
    PopupWindow popup_create_group_vocabulary = null;
    RelativeLayout rlCreateIcon;
    MyVocabularyInterator myVocabularyInterator = null;

    /**
     * Holds the last DownloadTask started. When a word has two pronunciations, two tasks are
     * started and only the second stays here.
     */
    private DownloadTask downloadTask = null;
    /**
     * Request code for the group icon picker, and the result code it must return for the chosen
     * icon to be applied.
     */
    public static final int REQUEST_CODE_ICON = 100;
    public static final int RESULT_CODE_ICON = 101;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the Oxford dictionary chosen, the Longman/Oxford tabs show the entry instead.
        if (Session.getLangSwitch(this).equals("oxford-english")) {
            // The intent is copied whole, so the tab screen receives the same WORD bundle. finish
            // and return stop this activity before it inflates its own layout.
            startActivity(new Intent(getIntent()).setClass(this, WordDetailTabActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_word_detail);
        admob = new Admob(this);
        adsInterator = new AdsInterator(this);
        // Ad settings are read once here, and ShowHitsAds checks their open_video flag on every
        // hit.
        ads = adsInterator.GetAds();
        Intent intent = getIntent();
        // The intent must carry a bundle under "WORD" holding the serialized word list under
        // "objects", the position under "index" and the view type under "type". If the bundle or
        // the type is missing, these lines throw.
        Bundle data = intent.getBundleExtra("WORD");
        list = (ArrayList<Word>)data.getSerializable("objects");
        index = data.getInt("index");
        word = list.get(index);
        String tp = data.getString("type");
        type_view = tp;
        // InitID must run before SetColorStatusBar and LoadContent, because both use views it
        // looks up.
        InitID();
        SetColorStatusBar();
        // The interactors and presenter are created before the first LoadContent, which calls into
        // both wordDetailInterator and presenter.
        wordDetailInterator = new WordDetailInterator(this);
        presenter = new WordDetailPresenter(this, this);
        myVocabularyInterator = new MyVocabularyInterator(this);
        if (tp.equals("")) {
            LoadContent("", tp);
        } else {
            // For a topic, the word shown is not list[index] but the topic's own word code, looked
            // up through GetOneWord.
            if (tp.equals("topic")) {
                topic = (Topic)data.getSerializable("topic");
                LoadContent(topic.getWord(), tp);
            }
        }
        SetUpCollapsingToolbarLayout();
        BaseSettup baseSettup = new BaseSettup(this);
        // Footer banner placed using rlTong and rlRecord from this layout.
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1), rlTong, rlRecord);
    }

    /**
     * Applies the saved theme colour to the status bar on Lollipop and later, and to the top bar
     * in every case. The colour is a string such as "#025197", parsed by Color.parseColor, which
     * throws IllegalArgumentException for a string it cannot read.
     */
    private void SetColorStatusBar() {
        String color = Session.getColorTheme(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // A custom status bar colour needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the
            // translucent flag cleared, or setStatusBarColor has no visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(color));
    }

    private void SetUpCollapsingToolbarLayout() {
        // The app bar height is given in dp and converted to pixels: 100 dp at density 2.0 gives
        // 200 px, and at 3.0 gives 300 px.
        int height = 100;
        ViewGroup.LayoutParams params = appBarLayout.getLayoutParams();
        params.height = (int)(height*getResources().getDisplayMetrics().density);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is read once, on the first callback, and reused. verticalOffset
                // runs from 0 when expanded down to minus the range when collapsed. With a range
                // of 150, an offset of -150 sums to 0 and marks the bar as collapsed.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }

                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                } else if (isShow) {
                    isShow = false;
                }
            }
        });
    }

    /**
     * Counts one "post" hit. When the ad settings enable video, it shows a full-screen video ad on
     * every fourth count past two: counts 4, 8 and 12 show it, while 3, 5 and 6 do not. It runs
     * after every LoadContent and every finished download.
     */
    private void ShowHitsAds () {
        adsInterator.AddHitsAds("post", new LoadCallBackListenerOut<Hits>() {
            @Override
            public void onSuccess(Hits hits) {
                if (ads.getOpen_video() == 1) {
                    if (hits.getPost() > 2 && hits.getPost()%4 == 0) {
                        admob.VideoAds(getResources().getString(R.string.ads_fullsreen_1), new Admob.Listener() {
                            @Override
                            public void onAdLoaded() {
                                // Back is blocked from the moment the ad loads until it is closed
                                // or rewarded. A failed load leaves back as it was.
                                back = false;
                            }

                            @Override
                            public void onAdFailedToLoad() {

                            }

                            @Override
                            public void onAdClosed() {
                                back = true;
                            }

                            @Override
                            public void onRewarded() {
                                back = true;
                            }
                        });
                    }
                }
            }

            @Override
            public void onErrorNoNetwork(Hits hits) {

            }
        });
    }

    /**
     * With an empty code_word, shows list[index] and updates prev/next. Otherwise it looks the word
     * up, by GetOneWord for "topic" and by GetWordCode for any other tp. Everything after the
     * lookup reads the field word as it stands once that call returns, so the new word is used
     * only if onSuccess has run by then.
     */
    private void LoadContent (String code_word, String tp) {
        // An empty code means paging within the list, and the prev and next buttons are greyed and
        // made unclickable at the ends. With five words, index 0 disables prev only, index 4
        // disables next only, and index 2 enables both.
        if (code_word.equals("")) {
            word = list.get(index);

            if (index == list.size()-1) {
                tvNext.setTextColor(Color.parseColor("#c9c7c7"));
                ivNext.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
                rlNext.setClickable(false);
            } else {
                if (index < list.size()-1) {
                    tvNext.setTextColor(Color.parseColor("#ffffff"));
                    ivNext.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
                    rlNext.setClickable(true);
                }
            }

            if (index == 0) {
                tvPrev.setTextColor(Color.parseColor("#c9c7c7"));
                ivPrev.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
                rlPrev.setClickable(false);
            } else {
                if (index > 0) {
                    tvPrev.setTextColor(Color.parseColor("#ffffff"));
                    ivPrev.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
                    rlPrev.setClickable(true);
                }
            }
        } else {
            if (tp.equals("topic")) {
                wordDetailInterator.GetOneWord(code_word, new LoadCallBackListenerOut<Word>() {
                    @Override
                    public void onSuccess(Word w) {
                        if (w != null) {
                            word = w;
                        }
                    }

                    @Override
                    public void onErrorNoNetwork(Word word) {
                    }
                });
            } else {
                wordDetailInterator.GetWordCode(code_word, new LoadCallBackListenerOut<Word>() {
                    @Override
                    public void onSuccess(Word w) {
                        if (w != null) {
                            word = w;
                        }
                    }

                    @Override
                    public void onErrorNoNetwork(Word word) {
                    }
                });
            }
        }

        // Each speaker button shows only when its file name is non-empty. The download button
        // hides only when both names are empty, so a word with just an American file keeps the
        // download button and the American speaker.
        if (word.getBre().length()==0 || word.getBre().equals("") || word.getBre() == null) {
            rlSpeaker.setVisibility(View.GONE);
        } else {
            rlSpeaker.setVisibility(View.VISIBLE);
        }

        if (word.getAme().length()==0 || word.getAme().equals("") || word.getAme() == null) {
            rlSpeaker2.setVisibility(View.GONE);
        } else {
            rlSpeaker2.setVisibility(View.VISIBLE);
        }

        if (word.getBre().length() == 0 && word.getAme().length() == 0) {
            rlSa.setVisibility(View.GONE);
        } else {
            rlSa.setVisibility(View.VISIBLE);
        }

        // The bookmark check and the local-file check run on every load, so the like and download
        // icons follow whatever the field word holds at this point.
        presenter.CheckFavourite(word.getId(), new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean bookmark) {
                presenter.ResultCheckFavourite(bookmark);
            }

            @Override
            public void onErrorNoNetwork(Boolean word) {

            }
        });
        CheckExistFileMp3Local();
        // The entry detail goes through the presenter. The page itself is drawn by Load once
        // ResultDetail is called.
        presenter.WordDetail(word, new LoadCallBackListenerOut<Word>() {
            @Override
            public void onSuccess(Word obj) {
                presenter.ResultWordDetail(obj);
            }

            @Override
            public void onErrorNoNetwork(Word word) {

            }
        });
        ShowHitsAds();
    }

    /**
     * Binds every view used later and routes clicks from the main layout and from the included
     * vocabulary panel to onClick. It must run before any method that touches these fields.
     */
    private void InitID () {
        this.rlWrapper = findViewById(R.id.rlWrapper);
        this.rlContent = findViewById(R.id.rlContent);
        this.tvNotification = findViewById(R.id.tvNotification);
        this.progressBar = findViewById(R.id.progressBar);

        this.ivClose = findViewById(R.id.ivClose);
        this.webView = findViewById(R.id.webview);
        this.tvDestination = findViewById(R.id.tvDestination);
        this.rlPrev = findViewById(R.id.rlPrev);
        this.rlNext = findViewById(R.id.rlNext);
        this.ivPrev = findViewById(R.id.ivPrev);
        this.tvPrev = findViewById(R.id.tvPrev);
        this.ivNext = findViewById(R.id.ivNext);
        this.tvNext = findViewById(R.id.tvNext);
        this.tvWord = findViewById(R.id.tvWord);
        this.ivVoice = findViewById(R.id.ivVoice);
        this.ivSa = findViewById(R.id.ivSa);
        this.ivLike = findViewById(R.id.ivLike);
        this.ivSpeaker = findViewById(R.id.ivSpeaker);
        this.progressBarPhatAm = findViewById(R.id.progressBarPhatAm);
        this.rlSpeaker = findViewById(R.id.rlSpeaker);
        this.rlLike = findViewById(R.id.rlLike);
        this.rlSa = findViewById(R.id.rlSa);
        this.rlVoice = findViewById(R.id.rlVoice);

        this.progress_bar_download = findViewById(R.id.progress_bar_download);
        this.rlPopupDownMp3 = findViewById(R.id.rlPopupDownMp3);
        this.ivRecordPlay = findViewById(R.id.ivRecordPlay);
        this.rlRecord = findViewById(R.id.rlRecord);
        this.ivRecordReplay = findViewById(R.id.ivRecordReplay);
        this.tvRecordTime = findViewById(R.id.tvRecordTime);
        this.tvRecordSave = findViewById(R.id.tvRecordSave);
        this.tvRecordReplay = findViewById(R.id.tvRecordReplay);
        this.lnRecord = findViewById(R.id.lnRecord);
        this.ivMore = findViewById(R.id.ivMore);
        this.rlSpeaker2 = findViewById(R.id.rlSpeaker2);
        this.ivSpeaker2 = findViewById(R.id.ivSpeaker2);
        this.progressBarPhatAm2 = findViewById(R.id.progressBarPhatAm2);

        this.appBarLayout = findViewById(R.id.appbar);
        this.collapsing_toolbar = findViewById(R.id.collapsing_toolbar);
        this.detail_toolbar = findViewById(R.id.detail_toolbar);
        this.rlCopy = findViewById(R.id.rlCopy);
        this.rlTopBar = findViewById(R.id.rlTopBar);
        this.rlTong = findViewById(R.id.rlTong);
        this.rlSize = findViewById(R.id.rlSize);

        this.rlAudio = findViewById(R.id.rlAudio);
        this.ivDictionaryUs = findViewById(R.id.ivDictionaryUs);
        this.rlAddVocabulary = findViewById(R.id.rlAddVocabulary);

        this.ivClose.setOnClickListener(this);
        this.rlPrev.setOnClickListener(this);
        this.rlNext.setOnClickListener(this);
        this.rlSpeaker.setOnClickListener(this);
        this.rlLike.setOnClickListener(this);
        this.rlSa.setOnClickListener(this);
        this.rlVoice.setOnClickListener(this);
        this.ivRecordPlay.setOnClickListener(this);
        this.ivRecordReplay.setOnClickListener(this);
        this.tvRecordSave.setOnClickListener(this);
        this.lnRecord.setOnClickListener(this);
        this.rlRecord.setOnClickListener(this);
        this.ivMore.setOnClickListener(this);
        this.rlSpeaker2.setOnClickListener(this);
        this.rlCopy.setOnClickListener(this);
        this.rlSize.setOnClickListener(this);
        this.ivDictionaryUs.setOnClickListener(this);
        this.rlAddVocabulary.setOnClickListener(this);

        // The vocabulary panel is an included layout, so its children are looked up within it.
        this.InAddVocabulary = findViewById(R.id.InAddVocabulary);
        this.rlInWrap = InAddVocabulary.findViewById(R.id.rlInWrap);
        this.rlWrapAddCircle = InAddVocabulary.findViewById(R.id.rlWrapAddCircle);
        this.ivIClose = InAddVocabulary.findViewById(R.id.ivIClose);
        this.recyclerListGroup = InAddVocabulary.findViewById(R.id.recyclerListGroup);
        this.ivIAdd = InAddVocabulary.findViewById(R.id.ivIAdd);

        this.rlInWrap.setOnClickListener(this);
        this.ivIClose.setOnClickListener(this);
        this.rlWrapAddCircle.setOnClickListener(this);
        this.ivIAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. The create-group popup's buttons land here too, because
        // ShowPupopCreateVocabulary registers this activity as their listener.
        switch (view.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.rlVoice:
                Record();
                break;
            case R.id.rlSa:
                CallDownload();
                break;
            case R.id.rlLike:
                SetFavourite();
                break;
            case R.id.rlSpeaker:
                Spelling("bre");
                break;
            case R.id.rlSpeaker2:
                Spelling("ame");
                break;
            case R.id.rlPrev:
                // The index moves before LoadContent reads it. LoadContent disables each button at
                // its end of the list, so a tap never moves the index past the first or last word.
                index--;
                LoadContent("", "");
                break;
            case R.id.rlNext:
                index++;
                LoadContent("", "");
                break;
            case R.id.ivRecordPlay:
                CallRecord();
                break;
            case R.id.ivRecordReplay:
                // The replay button's selected state is the play flag. Selecting it starts a new
                // playback from the beginning, and unselecting it pauses the current one.
                boolean isPlaying = !ivRecordReplay.isSelected();
                ivRecordReplay.setSelected(isPlaying);
                onPlay(isPlaying);
                break;
            case R.id.tvRecordSave:
                // Saving asks for a name, and an empty name shows a hint and returns without
                // dismissing. A non-empty name renames the recording file through
                // Base.replaceFileName and marks the pending Record with status 1 and its new name
                // and path. It then stores the Record with UpdateGhiAm and resets the panel.
                dialog = new DialogInput(this,"Save Record?", "", true, true, new DialogInput.ProcessDialogInput() {
                    @Override
                    public void click_Ok(String name_record) {
                        if (name_record.length() > 0) {
                            HashMap<String, String> rs = Base.replaceFileName(WordDetailActivity.this, new File(mFileName), name_record);
                            Toast.makeText(WordDetailActivity.this, "Finished, your voice has saved on your device", Toast.LENGTH_SHORT).show();
                            stopPlaying();
                            recordTime = 0;
                            tvRecordTime.setText(Base.getStringforTime(recordTime));
                            dialog.dismiss();
                            if (record != null) {
                                // replaceFileName reports the new file name and path under the
                                // keys "filename" and "path".
                                record.setName(rs.get("filename"));
                                record.setStatus(1);
                                record.setPath(rs.get("path"));
                                wordDetailInterator.UpdateGhiAm(record);
                            }
                        } else {
                            Toast.makeText(WordDetailActivity.this, "Please enter your voice name", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // After a save the panel closes and the pending record is dropped, so the
                        // next take builds a new Record.
                        rlRecord.setVisibility(View.GONE);
                        ivRecordReplay.setSelected(false);
                        ivVoice.setSelected(false);
                        recordTime = 0;
                        tvRecordTime.setText(Base.getStringforTime(recordTime));
                        record = null;
                    }

                    @Override
                    public void click_Cancel() {
                        rlRecord.setVisibility(View.GONE);
                        ivVoice.setSelected(false);
                        recordTime = 0;
                        tvRecordTime.setText(Base.getStringforTime(recordTime));
                        ivRecordReplay.setSelected(false);
                        record = null;
                    }
                });
                dialog.show();
                break;
            case R.id.rlRecord:
                // Tapping the panel backdrop discards the session. Recorder and player are
                // released and the counters reset. When a take is pending, stored rows with status
                // 0 are deleted, while saved takes carry status 1.
                rlRecord.setVisibility(View.GONE);
                ivVoice.setSelected(false);
                ivRecordPlay.setSelected(false);
                stopPlaying();
                recordTime = 0;
                tvRecordTime.setText(Base.getStringforTime(recordTime));
                if (mRecorder != null) {
                    mRecorder.release();
                    mRecorder = null;
                }
                if (record != null) {
                    wordDetailInterator.DeleteGhiAmByStatus(0);
                }
                if (mPlayer != null) {
                    mPlayer.release();
                    mPlayer = null;
                }
                break;
            case R.id.ivMore:
                break;
            case R.id.rlCopy:
                // Copies the headword text, not the entry HTML, to the clipboard.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", word.getWord());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this,"You have copied",Toast.LENGTH_SHORT).show();
                break;
            case R.id.rlSize:
                ShowPopupChangeSizeContent(view);
                break;
            case R.id.ivDictionaryUs:
                Intent intent = new Intent(this, DictionaryUsActivity.class);
                startActivity(intent);
                break;
            case R.id.rlAddVocabulary:
                AddVocabulary();
                break;
            case R.id.ivIClose:
                if (InAddVocabulary.getVisibility() == View.VISIBLE) {
                    InAddVocabulary.setVisibility(View.GONE);
                }
                break;
            case R.id.rlWrapAddCircle:
                ShowPupopCreateVocabulary();
                break;
            case R.id.tvCreateOk:
                AddGroupVocabulary();
                break;
            case R.id.tvCreateCancel:
                popup_create_group_vocabulary.dismiss();
                break;
            case R.id.rlCreateIcon:
                // The picker receives the current icon name and answers through onActivityResult
                // with REQUEST_CODE_ICON.
                Intent intent2 = new Intent(this, MyVocabularyIconActivity.class);
                intent2.putExtra("ICON", icon);
                startActivityForResult(intent2, REQUEST_CODE_ICON);
                break;
            case R.id.ivIAdd:
                ShowPupopCreateVocabulary();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the dictionary switch, the word id and the current bookmark state: 1 when the heart is
     * selected, 0 otherwise. The heart then takes whatever state the presenter reports back.
     */
    private void SetFavourite() {
        int status = 0;
        if (this.ivLike.isSelected()) {
            status = 1;
        }

        presenter.SetFavourite(Session.getLangSwitch(this), word.getId(), status, new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean b) {
                ivLike.setSelected(b);
            }

            @Override
            public void onErrorNoNetwork(Boolean aBoolean) {

            }
        });
    }

    @Override
    public void ResultDetail(Word word) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                Load();
            }
        });
    }

    /**
     * Builds a full HTML page around the current word's entry and loads it into the WebView. It
     * then installs two JavaScript bridges and a client that turns every link tap into an in-app
     * action. Text zoom comes from the saved size, and JavaScript must stay on for the bundled
     * jQuery, the init script and the bridges.
     */
    private void Load () {
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        wsettings = webView.getSettings();
        wsettings.setTextZoom(Session.getSizeContent(this));
        webView.getSettings().setUseWideViewPort(true);
        wsettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // The previous page is cleared first: clearView before JELLY_BEAN_MR2, a blank page after.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }

        String context = "";
        String mp3_script = "";
        // The stored entry HTML uses site-relative paths. These replacements point the
        // pronunciation attributes and thumbnails at the remote resource folder and the speaker
        // icons at images bundled in the app's assets, so all of them load under a local base URL.
        if (word.getContext().length() > 0) {
            context = word.getContext().replace("data-src-mp3=\"", "data-src-mp3=\"http://v2.dictapp.example/resources/longman/advanced-american-dictionary-3nd/mp3/").replace("/img/spkr_b.png", "file:///android_asset/html/images/ame-icon.png").replace("/img/spkr_g.png", "file:///android_asset/html/images/exafile-icon.png").replace("src=\"/res/laad/images/thumbnails/", "src=\"http://v2.dictapp.example/resources/longman/advanced-american-dictionary-3nd/images/thumbnails/");
        }

        // The page receives the absolute path of a downloaded American file as the global
        // phat_am_2. The path is an empty string when storage permission is missing or the file is
        // absent.
        String path_ame = "";
        if (PermissionUtils.isGrantExternalRW(this) == true) {
            File file_ame = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + word.getAme());
            if (file_ame.exists() == true) {
                path_ame = file_ame.getAbsolutePath();
            }
            mp3_script = " <script type=\"text/javascript\">\n" +
                    "\tvar phat_am_2 = '" + path_ame + "';\n" +
                    " </script>";
        } else {
            mp3_script = " <script type=\"text/javascript\">\n" +
                    "\tvar phat_am_2 = '" + path_ame + "';\n" +
                    " </script>";
        }

        StringBuilder htmltext = new StringBuilder();
        htmltext.append("<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "   \n" +
                "    <link href=\"html/css/ldae5.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "\n" +
                "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n" +
                mp3_script +
                "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/html/js/init_2.js\"></script>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  class=\"entry_content\">");

        // A one-slot array lets the callback append to it. The cloud reaches the page only if
        // GetListTopicWord has called back by the time it is appended below. The request is
        // limited to 24 words, or made with 0 in full-topic view.
        final String[] topic_cloud_list = {""};
        if (topic != null) {
            int limit_topic = 24;
            if (type_view.equals("full-topic")) {
                limit_topic = 0;
            }
            wordDetailInterator.GetListTopicWord(topic, limit_topic, new LoadCallBackListenerOut<ArrayList<TopicWord>>() {
                @Override
                public void onSuccess(ArrayList<TopicWord> list) {
                    if (list.size() > 0) {
                        // Each link gets one of ten style classes at random and points at
                        // /dictionary/ plus the word code, which shouldOverrideUrlLoading turns
                        // into a lookup. The show-all link appears only in topic view and leads to
                        // /full-topic/ plus the topic code.
                        String[] topicStyle = {"topic_1","topic_2","topic_3","topic_4","topic_5","topic_6","topic_7", "topic_8", "topic_9","topic_10"};
                        topic_cloud_list[0] += "<div class=\"topicCloud\">\n";
                        topic_cloud_list[0] += "<span class=\"topic_intro span\">Explore "+topic.getName()+" Topic</span>";
                        topic_cloud_list[0] += "<ul class=\"cloud\">";
                        for (int i = 0; i < list.size(); i++) {
                            String style = topicStyle[new Random().nextInt(topicStyle.length)];
                            topic_cloud_list[0] += "<li><a class="+ style +" style=\"padding-right: 4px;text-align: justify;\"  href=\"/dictionary/"+list.get(i).getCode()+"\">"+list.get(i).getWord()+"</a></li>";
                        }
                        topic_cloud_list[0] += "</ul>";
                        if (type_view.equals("topic")) {
                            topic_cloud_list[0] += "<a class=\"topic_other\" href=\"/full-topic/"+topic.getCode()+"\">Show all entries from Topic: "+topic.getName()+"</a>";
                        }
                        topic_cloud_list[0] += "</div>\n";
                    }
                }

                @Override
                public void onErrorNoNetwork(ArrayList<TopicWord> topicWords) {

                }
            });
        }

        // The heading is the word followed, when it has a type, by that type in italics, e.g. run
        // with (verb).
        htmltext.append("<h1 class=\"pagetitle\">"+ word.getWord());
        if (word.getType().equals("") == false && word.getType() != null) {
            htmltext.append("<i>(" + word.getType() + ")</i></h1>");
        } else {
            htmltext.append("</h1>");
        }

        if (topic != null) {
            htmltext.append(topic_cloud_list[0]);
        }

        // An entry whose text is empty or the literal "null" gets a No Data line, and the audio
        // bar is hidden.
        if(context.equals("null") || context.equals("") || context == null) {
            rlAudio.setVisibility(View.GONE);
            context = "<p class=\"no-data\">No Data</p>";
        } else {
            rlAudio.setVisibility(View.VISIBLE);
        }

        htmltext.append(context).append("</div>\n" +
                "    \n" +
                "</body>\n" +
                "</html>");

        webView.getSettings().setAllowFileAccess(true);
        // With a base URL that has no trailing slash, its last segment, html, is replaced by a
        // relative path. So html/css/ldae5.css resolves inside the html asset folder.
        webView.loadDataWithBaseURL("file:///android_asset/html", htmltext.toString(), "text/html", "utf-8", null);
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // Two bridges are registered. OK exposes CallImage, which opens the picture screen with
        // the given link unchanged, and Android exposes WebAppInterface.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void CallImage(String link) {
                Intent intent = new Intent(WordDetailActivity.this, WordDetailPictureActivity.class);
                intent.putExtra("WORD", word);
                intent.putExtra("IMG", link);
                startActivity(intent);
            }
        }, "OK");
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        // Every navigation is intercepted and true is returned, so the WebView never leaves this
        // page by itself. The path picks the action, and any other path is ignored.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    URL aURL = new URL(url);
                    if (aURL.getPath().startsWith("/dictionary/")) {
                        // Xem một từ khác
                        topic = null;
                        // Following a word link leaves topic mode, so the next page has no topic
                        // cloud. The remainder of the path is the word code: /dictionary/abc gives
                        // abc.
                        type_view = "";
                        String path = aURL.getPath().replace("/dictionary/", "");
                        LoadContent(path, "");
                    } else if (aURL.getPath().startsWith("/topic/")) {
                        // Tạm thời không xài đến
                    } else if (aURL.getPath().startsWith("/full-topic/")) {
                        // Load List Topic Word
                        type_view = "full-topic";
                        // The topic is fetched by its code, and its own word is then loaded in
                        // topic mode. type_view is already set to full-topic by then, so Load asks
                        // for the cloud without the 24-word limit.
                        String path_topic = aURL.getPath().replace("/full-topic/", "");
                        wordDetailInterator.GetOneTopic(path_topic, new LoadCallBackListenerOut<Topic>() {
                            @Override
                            public void onSuccess(Topic aTopic) {
                                topic = aTopic;
                                LoadContent(aTopic.getWord(), "topic");
                            }

                            @Override
                            public void onErrorNoNetwork(Topic topic) {
                            }
                        });
                    } else if (aURL.getPath().startsWith("/img/")) {
                        // xem ảnh
                        String image = aURL.getPath().replace("/img/", "");
                        // Slashes left in the name are removed, so /img/a/b.jpg becomes ab.jpg
                        // before it is appended to the full-size image folder.
                        image = image.replace("/", "");

                        Intent intent = new Intent(WordDetailActivity.this, WordDetailPictureActivity.class);
                        intent.putExtra("WORD", word);
                        intent.putExtra("IMG", "http://v2.dictapp.example/resources/longman/advanced-american-dictionary-3nd/images/fullsize/" +  image);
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
    }

    @Override
    public void ResultCheckFavourite(boolean isBookmark) {
        // Sets the heart from the stored bookmark state that the check in LoadContent produced.
        ivLike.setSelected(isBookmark);
    }

    /**
     * Plays the British or American pronunciation from a downloaded file under ofamerican.dict on
     * external storage, if one exists, or else from the remote file when the network is up. During
     * playback the speaker icon becomes the wave animation. Start swaps it for a spinner, Success
     * shows it and starts the animation, and PlayDone restores the flag icon. Any exception is
     * logged and swallowed.
     */
    private void Spelling (String type) {
        try {
            if (type.equals("bre")) {
                if (word.getBre().length() > 0) {
                    String bre = word.getBre();
                    File file = new File(Environment.getExternalStorageDirectory()+"/ofamerican.dict/" + bre);
                    // An existing local file is used only with storage permission. Without it, the
                    // remote copy is not tried and a toast is shown instead.
                    if (file.exists() == true) {
                        if (PermissionUtils.isGrantExternalRW(this) == true) {
                            ivSpeaker.setImageBitmap(null);
                            ivSpeaker.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frameAnimation = (AnimationDrawable) ivSpeaker.getBackground();
                            // Icon size in dp converted to pixels: 22 by 20 dp at density 2.0 is
                            // 44 by 40 px.
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    (int) (22 * getResources().getDisplayMetrics().density),
                                    (int) (20 * getResources().getDisplayMetrics().density)
                            );
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker.setLayoutParams(layoutParams);

                            String path_mp3 = file.getAbsolutePath();
                            new OpenMp3AsyncTask(this, path_mp3, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                @Override
                                public void Start() {
                                    ivSpeaker.setVisibility(View.GONE);
                                    progressBarPhatAm.setVisibility(View.VISIBLE);
                                }
                                @Override
                                public void Success() {
                                    ivSpeaker.setVisibility(View.VISIBLE);
                                    progressBarPhatAm.setVisibility(View.GONE);
                                    frameAnimation.start();
                                }
                                @Override
                                public void PlayDone() {
                                    frameAnimation.stop();
                                    ivSpeaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                            (int) (22 * getResources().getDisplayMetrics().density),
                                            (int) (20 * getResources().getDisplayMetrics().density)
                                    );
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ivSpeaker.setLayoutParams(layoutParams);
                                }
                            }).execute();
                        } else {
                            Toast.makeText(WordDetailActivity.this, "No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (NetworkUtils.hasNetWork(this) == true) {
                            ivSpeaker.setImageBitmap(null);
                            ivSpeaker.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frameAnimation = (AnimationDrawable) ivSpeaker.getBackground();
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    (int) (20 * getResources().getDisplayMetrics().density),
                                    (int) (20 * getResources().getDisplayMetrics().density)
                            );
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker.setLayoutParams(layoutParams);

                            // With no local file, the file name is appended to the remote mp3
                            // folder and streamed from there.
                            String path_mp3 = "http://v2.dictapp.example/resources/longman/advanced-american-dictionary-3nd/mp3/" + word.getBre();
                            new OpenMp3AsyncTask(this, path_mp3, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                @Override
                                public void Start() {
                                    ivSpeaker.setVisibility(View.GONE);
                                    progressBarPhatAm.setVisibility(View.VISIBLE);
                                }
                                @Override
                                public void Success() {
                                    ivSpeaker.setVisibility(View.VISIBLE);
                                    progressBarPhatAm.setVisibility(View.GONE);
                                    frameAnimation.start();
                                }
                                @Override
                                public void PlayDone() {
                                    frameAnimation.stop();
                                    ivSpeaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                            (int) (22 * getResources().getDisplayMetrics().density),
                                            (int) (20 * getResources().getDisplayMetrics().density)
                                    );
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ivSpeaker.setLayoutParams(layoutParams);
                                }
                            }).execute();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(this, "Empty", Toast.LENGTH_SHORT).show();
                }
            } else if (type.equals("ame")) {
                // The American branch mirrors the British one, using the second speaker, its
                // spinner and the American icon.
                if (word.getAme().length() > 0) {
                    String ame = word.getAme();
                    File file = new File(Environment.getExternalStorageDirectory()+"/ofamerican.dict/" + ame);
                    if (file.exists() == true) {
                        if (PermissionUtils.isGrantExternalRW(this) == true) {
                            ivSpeaker2.setImageBitmap(null);
                            ivSpeaker2.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frameAnimation = (AnimationDrawable) ivSpeaker2.getBackground();
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    (int) (20 * getResources().getDisplayMetrics().density),
                                    (int) (20 * getResources().getDisplayMetrics().density)
                            );
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker2.setLayoutParams(layoutParams);

                            String path_mp3 = file.getAbsolutePath();
                            new OpenMp3AsyncTask(this, path_mp3, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                @Override
                                public void Start() {
                                    ivSpeaker2.setVisibility(View.GONE);
                                    progressBarPhatAm2.setVisibility(View.VISIBLE);
                                }
                                @Override
                                public void Success() {
                                    ivSpeaker2.setVisibility(View.VISIBLE);
                                    progressBarPhatAm2.setVisibility(View.GONE);
                                    frameAnimation.start();
                                }
                                @Override
                                public void PlayDone() {
                                    frameAnimation.stop();
                                    ivSpeaker2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ivSpeaker2.setLayoutParams(layoutParams);
                                }
                            }).execute();
                        } else {
                            Toast.makeText(WordDetailActivity.this, "No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (NetworkUtils.hasNetWork(this) == true) {
                            ivSpeaker2.setImageBitmap(null);
                            ivSpeaker2.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frameAnimation = (AnimationDrawable) ivSpeaker2.getBackground();
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    (int) (20 * getResources().getDisplayMetrics().density),
                                    (int) (20 * getResources().getDisplayMetrics().density)
                            );
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker2.setLayoutParams(layoutParams);

                            String path_mp3 = "http://v2.dictapp.example/resources/longman/advanced-american-dictionary-3nd/mp3/" + word.getAme();
                            new OpenMp3AsyncTask(this, path_mp3, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                @Override
                                public void Start() {
                                    ivSpeaker2.setVisibility(View.GONE);
                                    progressBarPhatAm2.setVisibility(View.VISIBLE);
                                }
                                @Override
                                public void Success() {
                                    ivSpeaker2.setVisibility(View.VISIBLE);
                                    progressBarPhatAm2.setVisibility(View.GONE);
                                    frameAnimation.start();
                                }
                                @Override
                                public void PlayDone() {
                                    frameAnimation.stop();
                                    ivSpeaker2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ivSpeaker2.setLayoutParams(layoutParams);
                                }
                            }).execute();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(this, "Empty", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the word's pronunciation files, or asks to delete them when ivSa shows they are
     * already on the device. The names go into a two-slot array with the British name first, so a
     * word with only an American file gives [ame, null]. The delete question goes through a
     * confirmation screen opened with request 456.
     */
    private void CallDownload() {
        if ((word.getBre() != null && word.getBre().equals("") == false) || (word.getAme() != null && word.getAme().equals("") == false)) {
            String[] link = new String[2];
            if (word.getBre().equals("") == false && word.getAme().equals("") == false) {
                link[0] = word.getBre();
                link[1] = word.getAme();
            } else if (word.getBre().equals("") == false) {
                link[0] = word.getBre();
            } else if (word.getAme().equals("") == false) {
                link[0] = word.getAme();
            }

            if (ivSa.isSelected() == false) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // Above LOLLIPOP_MR1, storage access is requested with code 99, after an
                    // explanation dialog when the system advises one. onRequestPermissionsResult
                    // retries this method once access is granted.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                            builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                                    .setTitle("Permission required");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ActivityCompat.requestPermissions(WordDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                        }
                    } else {
                        if (link.length > 0) {
                            for (int i = 0; i < link.length; i++) {
                                // Only one slot is filled when the word has a single pronunciation
                                if (link[i] == null) {
                                    continue;
                                }
                                String name = link[i];
                                String url = "http://v2.dictapp.example/resources/longman/advanced-american-dictionary-3nd/mp3/" + link[i];
                                // Each present name gets its own DownloadTask, saved under that
                                // name with this activity as delegate. Two files therefore report
                                // to the same ring and the same callbacks.
                                downloadTask = new DownloadTask(this, 1, name, this);
                                downloadTask.execute(new String[]{url});
                            }
                        }
                    }
                } else {
                    // At LOLLIPOP_MR1 and below, storage permission comes with the install, so
                    // downloads start at once.
                    if (link.length > 0) {
                        for (int i = 0; i < link.length; i++) {
                            if (link[i] == null) {
                                continue;
                            }
                            String name = link[i];
                            String url = "http://v2.dictapp.example/resources/longman/advanced-american-dictionary-3nd/mp3/" + link[i];
                            downloadTask = new DownloadTask(this, 1, name, this);
                            downloadTask.execute(new String[]{url});
                        }
                    }
                }
            } else {
                Intent intent = new Intent(this, ConfirmNotification2Activity.class);
                intent.putExtra("TITLE",getResources().getString(R.string.notification));
                intent.putExtra("DESCRIPTION",getResources().getString(R.string.want_delete_file));
                intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
                intent.putExtra("TYPE", "");
                // The answer comes back in onActivityResult, and only result 1456 carrying STATUS
                // "OK" deletes the files.
                startActivityForResult(intent, 456);
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_spelling), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 456) {
            if (resultCode == 1456) {
                String status = data.getStringExtra("STATUS");
                if (status.equals("OK") == true) {
                    DeleteFileMp3Local();
                    Toast.makeText(this, getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == REQUEST_CODE_ICON) {
            if (resultCode == RESULT_CODE_ICON) {
                // The picker returns a drawable name, and getIdentifier turns it into that
                // drawable's resource id, or 0 when no drawable has that name.
                icon = (String)data.getSerializableExtra("ICON");
                int draw = this.getResources().getIdentifier(icon, "drawable", this.getPackageName());
                ivCreateIcon.setImageResource(draw);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only runs above LOLLIPOP_MR1, where runtime requests are made.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            switch (requestCode) {
                case 99:
                    // When storage access is granted, the ofamerican.dict folder is made on
                    // external storage if it exists, otherwise under the app's files directory.
                    // The download is then retried from the start.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (Environment.getExternalStorageDirectory().exists()) {
                            File folder = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict");
                            if (!folder.exists()) {
                                folder.mkdir();
                            }
                        } else {
                            File folder = new File(this.getFilesDir().getAbsolutePath() + "/ofamerican.dict");
                            if (!folder.exists()) {
                                folder.mkdir();
                            }
                        }
                        CallDownload();
                    } else {
                        Toast.makeText(this,"App does not download this file" +
                                " because you have denied permission access SD-CARD.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Once every permission asked is granted, the recording folder follows the same
                // external-or-app-files rule, and recording starts right after.
                case 100:
                    // granted starts false for an empty result, as on a cancelled request, and
                    // stays true only if every entry is granted: [granted, denied] gives false.
                    boolean granted = grantResults.length > 0;
                    for (int result : grantResults) {
                        granted = granted && result == PackageManager.PERMISSION_GRANTED;
                    }
                    if (granted) {
                        if (Environment.getExternalStorageDirectory().exists()) {
                            File folder = new File(Environment.getExternalStorageDirectory() + "/ofamerican.record");
                            if (!folder.exists()) {
                                folder.mkdir();
                            }
                        } else {
                            File folder = new File(this.getFilesDir().getAbsolutePath() + "/ofamerican.record");
                            if (!folder.exists()) {
                                folder.mkdir();
                            }
                        }
                        startRecording();
                    } else {
                        Toast.makeText(this,"App does not record your voice" +
                                " because you have denied permission access.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStart(int id, int length) {
        ivSa.setSelected(false);
        rlPopupDownMp3.setVisibility(View.VISIBLE);
        progress_bar_download.setVisibility(View.VISIBLE);
        is_download = true;

        mHandlerDow = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (is_download == true) {
                            progress_bar_download.setProgress(progressdow);
                            progress_bar_download.setOnProgressListener(new RingProgressBar.OnProgressListener() {
                                @Override
                                public void progressToComplete() {
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onUpdate(int id, int index, final int progress) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                progress_bar_download.setProgress(progress);
                progressdow = progress;
                mHandlerDow.sendEmptyMessage(0);
            }
        });
        thread.start();
    }

    @Override
    public void onSuccess(int id, int index, File file) {
        is_download = false;
        rlPopupDownMp3.setVisibility(View.GONE);
        progress_bar_download.setVisibility(View.GONE);
        ivSa.setSelected(true);
        Toast.makeText(this,getResources().getString(R.string.cache_file_success),Toast.LENGTH_SHORT).show();
        ShowHitsAds();
    }

    @Override
    public void onFailure(int id, int index, String message) {
        is_download = false;
        rlPopupDownMp3.setVisibility(View.GONE);
        progress_bar_download.setVisibility(View.GONE);
        Toast.makeText(this,getResources().getString(R.string.no_network),Toast.LENGTH_SHORT).show();
    }

    /**
     * Selects the download button when every non-empty pronunciation file is found together in one
     * place. That place is either the external ofamerican.dict folder or the one under the app's
     * files directory. With both names, a British file only outside and an American file only
     * inside leaves the button unselected.
     */
    private void CheckExistFileMp3Local() {
        if (word.getBre().equals("") == false && word.getAme().equals("") == false) {
            String bre = this.word.getBre();
            String ame = this.word.getAme();
            File file_bre = new File(Environment.getExternalStorageDirectory()+"/ofamerican.dict/" + bre);
            File file_ame = new File(Environment.getExternalStorageDirectory()+"/ofamerican.dict/" + ame);
            if (file_bre.exists() == true && file_ame.exists() == true) {
                ivSa.setSelected(true);
            } else {
                File file_bre_2 = new File(this.getFilesDir().getAbsolutePath()+"/ofamerican.dict/" + bre);
                File file_ame_2 = new File(this.getFilesDir().getAbsolutePath()+"/ofamerican.dict/" + ame);
                if (file_bre_2.exists() == true && file_ame_2.exists() == true) {
                    ivSa.setSelected(true);
                } else {
                    ivSa.setSelected(false);
                }
            }
        } else {
            if (word.getBre().equals("") == false) {
                String bre = word.getBre();
                File file_bre = new File(Environment.getExternalStorageDirectory()+"/ofamerican.dict/" + bre);
                if (file_bre.exists() == true) {
                    ivSa.setSelected(true);
                } else {
                    File file_bre_2 = new File(this.getFilesDir().getAbsolutePath()+"/ofamerican.dict/" + bre);
                    if (file_bre_2.exists() == true) {
                        ivSa.setSelected(true);
                    } else {
                        ivSa.setSelected(false);
                    }
                }
            } else {
                if (word.getAme().equals("") == false) {
                    String ame = word.getAme();
                    File file_ame = new File(Environment.getExternalStorageDirectory()+"/ofamerican.dict/" + ame);
                    if (file_ame.exists() == true) {
                        ivSa.setSelected(true);
                    } else {
                        File file_ame_2 = new File(this.getFilesDir().getAbsolutePath()+"/ofamerican.dict/" + ame);
                        if (file_ame_2.exists() == true) {
                            ivSa.setSelected(true);
                        } else {
                            ivSa.setSelected(false);
                        }
                    }
                } else {
                    ivSa.setSelected(false);
                }
            }
        }
    }

    /**
     * Deletes downloaded pronunciation files and unselects the download button when the deletes
     * succeed. With both names, the external pair is deleted when both exist, otherwise the
     * app-files pair. Because && stops at the first false, a failed first delete leaves the second
     * file and the button as they were. A single file is tried on external storage first, then
     * under the app's files.
     */
    private void DeleteFileMp3Local () {
        if (PermissionUtils.isGrantExternalRW(this) == true) {
            if (word.getBre().equals("") == false && word.getAme().equals("") == false) {
                String bre = this.word.getBre();
                String ame = this.word.getAme();
                File file_bre = new File(Environment.getExternalStorageDirectory()+"/ofamerican.dict/" + bre);
                File file_ame = new File(Environment.getExternalStorageDirectory()+"/ofamerican.dict/" + ame);
                if (file_bre.exists() == true && file_ame.exists() == true) {
                    if (file_bre.delete() == true  && file_ame.delete() == true) {
                        ivSa.setSelected(false);
                    }
                } else {
                    File file_bre_2 = new File(this.getFilesDir().getAbsolutePath()+"/ofamerican.dict/" + bre);
                    File file_ame_2 = new File(this.getFilesDir().getAbsolutePath()+"/ofamerican.dict/" + ame);
                    if (file_bre_2.delete() == true && file_ame_2.delete() == true) {
                        ivSa.setSelected(false);
                    }
                }
            } else {
                if (word.getBre().equals("") == false) {
                    String bre = word.getBre();
                    File file_bre = new File(Environment.getExternalStorageDirectory()+"/ofamerican.dict/" + bre);
                    if (file_bre.delete() == true) {
                        ivSa.setSelected(false);
                    } else {
                        File file_bre_2 = new File(this.getFilesDir().getAbsolutePath()+"/ofamerican.dict/" + bre);
                        if (file_bre_2.delete() == true) {
                            ivSa.setSelected(false);
                        }
                    }
                } else {
                    if (word.getAme().equals("") == false) {
                        String ame = word.getAme();
                        File file_ame = new File(Environment.getExternalStorageDirectory()+"/ofamerican.dict/" + ame);
                        if (file_ame.delete() == true) {
                            ivSa.setSelected(false);
                        } else {
                            File file_ame_2 = new File(this.getFilesDir().getAbsolutePath()+"/ofamerican.dict/" + ame);
                            if (file_ame_2.delete() == true) {
                                ivSa.setSelected(false);
                            }
                        }
                    } else {
                        ivSa.setSelected(false);
                    }
                }
            }
        } else {
            Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * JavaScript bridge registered as Android in Load. The page calls these methods with strings
     * it supplies.
     */
    public class WebAppInterface {
        Context mContext;
        WebAppInterface(Context c) {
            mContext = c;
        }
        @JavascriptInterface
        public void ShowInfoKyHieu(final String tit, final String des) {
            // Bridge calls arrive off the main thread; the popup is built on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShowInfo(tit, des);
                }
            });
        }

        /**
         * Shows a title and description popup centred over the WebView, dismissed by a touch
         * outside it. Failures while building it are logged.
         */
        private void ShowInfo(String tit, String des) {
            try {
                View popup = getLayoutInflater().inflate(R.layout.popup_showinfo_kyhieu, null);
                TextView title = popup.findViewById(R.id.tvTit);
                title.setText(tit);
                TextView des2 = popup.findViewById(R.id.des);
                des2.setText(des);
                final PopupWindow popupWindow = new PopupWindow(mContext);
                popupWindow.setContentView(popup);
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.showAtLocation(webView, Gravity.CENTER, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void OpenImgDetail(String img) {
            // Swaps the thumbnail folder for the full-size one, so a path ending
            // images/thumbnails/x.jpg becomes images/fullsize/x.jpg.
            img = img.replace("thumbnails", "fullsize");
            Intent intent = new Intent(WordDetailActivity.this, WordDetailPictureActivity.class);
            intent.putExtra("WORD", word);
            intent.putExtra("IMG", img);
            startActivity(intent);
        }

        @JavascriptInterface
        public void GoTo(final String link) {
            // Runs on the UI thread like ShowInfoKyHieu. The link is treated as a word code, and
            // unlike a /dictionary/ link it leaves topic and type_view as they are.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadContent(link, "");
                }
            });
        }

        @JavascriptInterface
        public void OpenOrigin(String type) {
            Intent intent = new Intent(WordDetailActivity.this, WordDetailOriginActivity.class);
            intent.putExtra("WORD", word);
            intent.putExtra("TYPE", type);
            startActivity(intent);
        }
    }

    /**
     * Popup with a seekbar for entry text size, dropped under the tapped view. Its background
     * follows the three known theme colours, and any other theme keeps the layout's own
     * background.
     */
    private void ShowPopupChangeSizeContent(View view) {
        View popup = getLayoutInflater().inflate(R.layout.popup_change_size_content, null);
        RelativeLayout rlWrapSize = popup.findViewById(R.id.rlWrapSize);
        String theme = Session.getColorTheme(this);
        if (theme.equals("#025197")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_pop));
        } else if (theme.equals("#03AE9E")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_pop));
        } else if (theme.equals("#B80E1D")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_pop));
        }

        SeekBar sbSize = popup.findViewById(R.id.sbSize);
        // The seekbar value is the WebView text zoom in percent, from 0 to 200. Each move applies
        // it live and saves it, so 150 shows text at one and a half times its size and the next
        // Load starts from 150.
        sbSize.setMax(200);
        sbSize.setProgress(Session.getSizeContent(this));
        sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                wsettings.setTextZoom(i);
                Session.setSizeContent(WordDetailActivity.this, i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        PopupWindow popupWindow = new PopupWindow(this);

        // Set content view
        popupWindow.setContentView(popup);

        // Set content width and height
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // Closes the popup window when touch outside of it - when looses focus
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // Show anchored to the clicked view
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(view);
    }

    /**
     * Toggles the recording panel and the microphone icon together.
     */
    private void Record() {
        if (ivVoice.isSelected() == false) {
            ivVoice.setSelected(true);
            rlRecord.setVisibility(View.VISIBLE);
        } else {
            ivVoice.setSelected(false);
            rlRecord.setVisibility(View.GONE);
        }
    }

    private void CallRecord() {
        // The record button's selected state is the recording flag. While recording, replay and
        // save are disabled so neither acts on a file still being written.
        boolean isRecording = !ivRecordPlay.isSelected();
        ivRecordPlay.setSelected(isRecording);
        onRecord(isRecording);
        tvRecordTime.setSelected(isRecording);

        if (isRecording) {
            ivRecordReplay.setEnabled(false);
            tvRecordSave.setEnabled(false);
        } else {
            ivRecordReplay.setEnabled(true);
            tvRecordSave.setEnabled(true);
        }
    }

    /**
     * With permissions present, recording starts at once. Otherwise request 100 is made and
     * onRequestPermissionsResult starts recording once it is granted.
     */
    private void onRecord(boolean start) {
        if (start) {
            if (PermissionUtils.isGrantExternalRW(this) == true) { // Check quyền record + write
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        // Storage is already granted on this path, so only the microphone is
                        // requested.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 100);
                    } else {
                        startRecording();
                    }
                } else {
                    startRecording();
                }
            } else { // không có quyền record + write
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(WordDetailActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Both permissions go in one request with code 100, so recording starts
                        // only once every entry in it is granted.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    } else {
                        startRecording();
                    }
                } else {
                    startRecording();
                }
            }
        } else {
            stopRecording();
        }
    }

    private void onPlay(boolean start) {
        if (start) {
            startPlaying();
        } else {
            pausePlaying();
        }
    }

    /**
     * Pausing keeps the player. Pressing replay again goes through startPlaying, which opens the
     * file afresh and restarts the countdown from recordTime.
     */
    private void pausePlaying() {
        mPlayer.pause();
    }

    /**
     * Starts a new take: it hides the replay countdown, resets the counter, takes a new file name
     * and path from Base.getRecordFile and builds the pending Record that stopRecording stores.
     * MediaRecorder needs its source, then its output format, then the output file and encoder
     * before prepare and start. If prepare fails, the error is logged and the timer never starts.
     */
    public void startRecording() {
        tvRecordReplay.setVisibility(View.GONE);
        recordTime = 0;
        tvRecordTime.setText(Base.getStringforTime(recordTime));
        ivRecordReplay.setSelected(false);
        HashMap<String, String> rs =  Base.getRecordFile(this);
        mFileName = rs.get("path");
        record = new Record(0, rs.get("filename") , rs.get("path"), "", 0, getCurentTime());
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            mRecorder.prepare();
            mRecorder.start();
            updateTimeRecord();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    private void stopRecording() {
        try {
            if (mRecorder != null && record != null) {
                // The take is stored before the recorder stops. The Record returned by AddGhiAm
                // replaces the pending one, so later UpdateGhiAm and DeleteGhiAmById calls receive
                // that returned object.
                record = wordDetailInterator.AddGhiAm(record);
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
            }
        } catch (RuntimeException e) {
            // Stopped before any audio was captured: the take and its row are dropped, and the
            // recorder is released so the next recording starts afresh.
            e.printStackTrace();
            wordDetailInterator.DeleteGhiAmById(record);
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void startPlaying() {
        // Plays the file at mFileName and starts a countdown from the recorded length.
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(mFileName);
            mPlayer.prepare();
            mPlayer.start();
            playTime = recordTime;
            updateTimePlay();
        } catch (IOException | RuntimeException e) {
            // No take to play yet, or its file is gone: nothing plays and replay is off again.
            stopPlaying();
        }
    }

    /**
     * Works with or without a player. It always unselects replay, which ends the replay countdown
     * at its next tick.
     */
    private void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = null;
        ivRecordReplay.setSelected(false);
    }

    /**
     * Ticks once a second while the record button is selected; 65 ticks leave recordTime at 65,
     * shown through Base.getStringforTime. Unselecting the button makes the next tick end the
     * chain.
     */
    private void updateTimeRecord() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (ivRecordPlay.isSelected()) {
                    recordTime++;
                    tvRecordTime.setText(Base.getStringforTime(recordTime));
                    updateTimeRecord();
                }
            }
        };
        handlerTimeRecord.postDelayed(runnable, 1000);
    }

    /**
     * Counts playTime down once a second while replay is selected and stops playback at zero. From
     * 3 it shows 2, 1 and 0, and the fourth tick hides the countdown and releases the player.
     */
    private void updateTimePlay() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (ivRecordReplay.isSelected()) {
                    if (playTime > 0) {
                        tvRecordReplay.setVisibility(View.VISIBLE);
                        playTime--;
                        tvRecordReplay.setText(Base.getStringforTime(playTime));
                        updateTimePlay();
                    } else {
                        tvRecordReplay.setVisibility(View.GONE);
                        ivRecordReplay.setSelected(false);
                        stopPlaying();
                    }
                }
            }
        };
        handlerTimeRecord.postDelayed(runnable, 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            ivRecordReplay.setSelected(false);
        }
    }

    @Override
    public void onBackPressed() {
        if (back) {
            super.onBackPressed();
        }
    }

    /**
     * Loads all vocabulary groups, and with none shows the create-group prompt instead of the
     * list. Tapping a group stores the current word in it with the source "dictionary" and closes
     * the panel on success.
     */
    private void LoadListGroupVocabulary() {
        myVocabularyInterator.GetListVocabularyGroup(new LoadCallBackListenerOut<ArrayList<VocabularyGroup>>() {
            @Override
            public void onSuccess(ArrayList<VocabularyGroup> obj) {
                list_vocabulary_group = obj;
                if (obj.size() > 0) {
                    rlWrapAddCircle.setVisibility(View.GONE);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(WordDetailActivity.this);
                    recyclerListGroup.setLayoutManager(layoutManager);
                    vocabularyGroup2Adapter = new VocabularyGroup2Adapter(WordDetailActivity.this, obj, new VocabularyGroup2Adapter.VocabularyGroup2AdapterListener() {
                        @Override
                        public void click_item(VocabularyGroup vocabularyGroup, int position) {
                            VocabularyWord vocabularyWord = new VocabularyWord(0, vocabularyGroup, word, null, "dictionary", 0);
                            myVocabularyInterator.AddWordVocabulary(vocabularyWord, new LoadCallBackListenerOut<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    InAddVocabulary.setVisibility(View.GONE);
                                    Toast.makeText(WordDetailActivity.this, "Add vocabulary success", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onErrorNoNetwork(Boolean aBoolean) {

                                }
                            });
                        }
                    });
                    recyclerListGroup.setItemAnimator(new DefaultItemAnimator());
                    recyclerListGroup.setAdapter(vocabularyGroup2Adapter);
                } else {
                    rlWrapAddCircle.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<VocabularyGroup> vocabularyGroups) {

            }
        });
    }

    /**
     * Opens the panel only when it is hidden, and reloads the groups each time it opens.
     */
    private void AddVocabulary() {
        if (InAddVocabulary.getVisibility() == View.GONE) {
            InAddVocabulary.setVisibility(View.VISIBLE);
            LoadListGroupVocabulary();
        }
    }

    /**
     * Creates a group from the typed name and the chosen icon name, then closes the popup and
     * reloads the list so the new group appears. An empty name only shows a hint.
     */
    private void AddGroupVocabulary() {
        String name = edAddGroupVocabulary.getText().toString();
        if (name.equals("") == false && name.length() > 0) {
            VocabularyGroup vocabularyGroup = new VocabularyGroup();
            vocabularyGroup.setName(name);
            vocabularyGroup.setIcon(icon);
            myVocabularyInterator.AddVocabularyGroup(vocabularyGroup, new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    popup_create_group_vocabulary.dismiss();
                    LoadListGroupVocabulary();
                }

                @Override
                public void onErrorNoNetwork(Boolean aBoolean) {

                }
            });
        } else {
            Toast.makeText(this, "Please fill out name field", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each call inflates a fresh popup and rebinds the create fields, so AddGroupVocabulary and
     * the icon picker result use the popup shown last. Its Create, Cancel and icon views send
     * their clicks to onClick.
     */
    private void ShowPupopCreateVocabulary() {
        // Inflate the create-group layout
        View popupView = this.getLayoutInflater().inflate(R.layout.activity_my_vocabulary_add_group, null);
        tvTitle2 = popupView.findViewById(R.id.tvTitle);
        rlCreateIcon = popupView.findViewById(R.id.rlCreateIcon);
        ivCreateIcon = popupView.findViewById(R.id.ivCreateIcon);
        tvCreateCancel = popupView.findViewById(R.id.tvCreateCancel);
        tvCreateOk = popupView.findViewById(R.id.tvCreateOk);
        edAddGroupVocabulary = popupView.findViewById(R.id.edAddGroupVocabulary);

        // Each new group starts with this icon name until the picker returns another.
        icon = "voca_29";
        tvCreateOk.setText("Create");
        tvTitle2.setText("Create group vocabulary");

        tvCreateOk.setOnClickListener(this);
        tvCreateCancel.setOnClickListener(this);
        rlCreateIcon.setOnClickListener(this);

        popup_create_group_vocabulary = new PopupWindow(this);

        popup_create_group_vocabulary.setContentView(popupView);
        popup_create_group_vocabulary.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup_create_group_vocabulary.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup_create_group_vocabulary.setOutsideTouchable(true);
        popup_create_group_vocabulary.setFocusable(true);
        popup_create_group_vocabulary.setBackgroundDrawable(new BitmapDrawable());
        popup_create_group_vocabulary.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
