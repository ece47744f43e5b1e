package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.adapter.VocabularyGroup2Adapter;
import ralroria.ofamerican.english.ads.Admob;
import ralroria.ofamerican.english.listener.OpenMp3AsyncTask;
import ralroria.ofamerican.english.model.AdsInterator;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.MyVocabularyInterator;
import ralroria.ofamerican.english.model.ThesaurusDetailInterator;
import ralroria.ofamerican.english.model.WordDetailInterator;
import ralroria.ofamerican.english.model.entity.Ads;
import ralroria.ofamerican.english.model.entity.Hits;
import ralroria.ofamerican.english.model.entity.Record;
import ralroria.ofamerican.english.model.entity.Thesaurus;
import ralroria.ofamerican.english.model.entity.Topic;
import ralroria.ofamerican.english.model.entity.VocabularyGroup;
import ralroria.ofamerican.english.model.entity.VocabularyWord;
import ralroria.ofamerican.english.popup.ConfirmNotification2Activity;
import ralroria.ofamerican.english.presenter.ThesaurusDetailPresenter;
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

public class ThesaurusDetailActivity extends MyActivity implements ThesaurusDetailView, View.OnClickListener, DownloadTaskDelegate {
    /**
     * Used only in startRecording, to log the message of an IOException from prepare or start.
     */
    private static final String LOG_TAG = "TAGA";
    /**
     * Drawable resource name of the icon for a new vocabulary group. ShowPupopCreateVocabulary
     * resets it to its default, onActivityResult replaces it with the picker's choice, and
     * AddGroupVocabulary stores it on the new group.
     */
    String icon;

    RelativeLayout rlWrapper;
    RelativeLayout rlContent;
    ProgressBar progressBar;
    TextView tvNotification;
    ImageView ivClose, ivMore, ivVoice, ivSa, ivSpeaker, ivLike, ivSpeaker2;
    WebView webView;
    WebSettings wsettings;
    TextView tvDestination;
    RelativeLayout rlPrev, rlNext, rlLike, rlSpeaker, rlVoice, rlSa, rlAudio, rlSpeaker2;
    ImageView ivPrev, ivNext;
    TextView tvPrev, tvNext, tvWord;
    /**
     * The list comes from the intent and is never replaced. index is the position on screen, and
     * Prev and Next change it before LoadContent("") reads list.get(index).
     */
    ArrayList<Thesaurus> list;
    int index;

    /**
     * The entry on screen. LoadContent resets it from the list, or from a code lookup when a link
     * is followed. Every button handler and ResultThesaurusWordDetail read this field.
     */
    Thesaurus thesaurus;

    ThesaurusDetailPresenter thesaurusDetailPresenter;
    ThesaurusDetailInterator thesaurusDetailInterator;
    WordDetailPresenter presenter;
    WordDetailInterator wordDetailInterator;

    /**
     * Request and result codes for the icon picker started from the create-group popup.
     * onActivityResult needs both codes to match before it reads "ICON" from the returned intent.
     */
    public static final int REQUEST_CODE_ICON = 100;
    public static final int RESULT_CODE_ICON = 101;

    /**
     * ads is read once in onCreate. LoadHitsVideoAds checks its open_video flag on every hit, so a
     * change on the server only takes effect in a new instance of the activity.
     */
    Admob admob = null;
    Ads ads = null;
    AdsInterator adsInterator = null;
    MyVocabularyInterator myVocabularyInterator = null;

    /**
     * Download state shared by the DownloadTaskDelegate callbacks. onStart creates mHandlerDow and
     * sets is_download. onUpdate stores the percent in progressdow. onSuccess and onFailure clear
     * is_download, so late progress messages are ignored.
     */
    private DownloadTask downloadTask = null;
    private Handler mHandlerDow;
    private int progressdow = 0;
    boolean is_download = false;

    /**
     * Path of the current recording. startRecording sets it, and startPlaying and the save dialog
     * read it. Because it is static, every instance of this class shares the one value.
     */
    private static String mFileName = null;

    RelativeLayout rlPopupDownMp3;

    private RingProgressBar progress_bar_download;
    /**
     * topic and type_view are only cleared when a definition link is followed. The page title is
     * appended only while topic is non-null.
     */
    String type_view = "";
    Topic topic = null;

    ImageView ivRecordPlay, ivRecordReplay;
    TextView tvRecordTime, tvRecordSave, tvRecordReplay;
    /**
     * recordTime counts seconds while recording. playTime counts down from recordTime while the
     * take is replayed. Both timers post to handlerTimeRecord.
     */
    private Integer recordTime = 0;
    private Integer playTime = 0;
    private final Handler handlerTimeRecord = new Handler();

    DialogInput dialog = null;
    RelativeLayout rlRecord;

    LinearLayout lnRecord;
    /**
     * The take being recorded or waiting to be saved. stopRecording replaces it with what AddGhiAm
     * returns, and the save dialog updates that object. Save, cancel and a failed stop all set it
     * to null, and while it is non-null, closing the panel runs DeleteGhiAmByStatus(0).
     */
    Record record = null;

    /**
     * onBackPressed ignores presses while this is false. It goes false when a video ad loads, and
     * back to true when the ad is closed or its reward is given.
     */
    boolean back = true;

    View InAddVocabulary;
    RelativeLayout rlInWrap, rlWrapAddCircle;
    ImageView ivIClose;
    RecyclerView recyclerListGroup;
    RelativeLayout rlTopBar;
    RelativeLayout rlCopy;
    VocabularyGroup2Adapter vocabularyGroup2Adapter = null;
    ArrayList<VocabularyGroup> list_vocabulary_group = new ArrayList<>();
    TextView tvTitle2;
    RelativeLayout rlCreateIcon;
    ImageView ivCreateIcon;
    TextView tvCreateCancel;
    TextView tvCreateOk;
    EditText edAddGroupVocabulary;
    ImageView ivIAdd;
    RelativeLayout rlAddVocabulary;

    ImageView ivDictionaryUs;

    /**
     * Null whenever nothing is recording or playing. onStop, the close branch in onClick and
     * stopPlaying release them and set them back to null.
     */
    private MediaRecorder mRecorder = null;

    private MediaPlayer mPlayer = null;
    /**
     * Kept in a field so the Create and Cancel taps in onClick, and the success callback in
     * AddGroupVocabulary, can dismiss the popup that ShowPupopCreateVocabulary opened last.
     */
    PopupWindow popup_create_group_vocabulary = null;

    ProgressBar progressBarPhatAm, progressBarPhatAm2;
    RelativeLayout rlTong;
    RelativeLayout rlSize;

    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsing_toolbar;
    Toolbar detail_toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_thesaurus_detail);
        // The interactors and presenters are built before the intent is read, because LoadContent
        // uses all of them on the first entry.
        admob = new Admob(this);
        adsInterator = new AdsInterator(this);
        ads = adsInterator.GetAds();
        thesaurusDetailPresenter = new ThesaurusDetailPresenter(this, this);
        thesaurusDetailInterator = new ThesaurusDetailInterator(this);
        wordDetailInterator = new WordDetailInterator(this);
        myVocabularyInterator = new MyVocabularyInterator(this);
        //lấy list từ
        Bundle extras = getIntent().getBundleExtra("THESAURUS");
        // The intent must carry a "THESAURUS" bundle with a serializable ArrayList under "objects"
        // and a valid position under "index". list.get(index) is read at once, so an index outside
        // the list throws here.
        list = (ArrayList<Thesaurus>) extras.getSerializable("objects");
        index = extras.getInt("index");
        thesaurus = list.get(index);
        // InitID binds every view. It has to come before SetColorStatusBar (rlTopBar), LoadContent
        // (the navigation and audio views) and SetUpCollapsingToolbarLayout (appBarLayout).
        InitID();
        SetColorStatusBar();
        //load content
        LoadContent(thesaurus.getCode());
        SetUpCollapsingToolbarLayout();
        BaseSettup baseSettup = new BaseSettup(this);
        //banner ads
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1), rlTong, rlRecord);
    }

    private void SetColorStatusBar() {
        // The theme color stored in Session must be a string Color.parseColor accepts, such as
        // "#RRGGBB". The status bar is colored only on Lollipop and later, while the top bar is
        // colored on every version.
        String color = Session.getColorTheme(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar backgrounds
            // and the translucent status flag is off, so both flags are set first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(color));
    }

    private void SetUpCollapsingToolbarLayout() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getWidth();
        // Fixes the app bar at 100 dp converted to pixels. For example, a density of 2.0 gives a
        // height of 200 px.
        appBarLayout.getLayoutParams().height = (int) (getResources().getDisplayMetrics().density * 100);
        //toolbar
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is read on the first callback, after layout, and cached. isShow
                // becomes true only when the bar is fully collapsed. For example, with a range of
                // 200 this happens at an offset of -200.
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

    //load AdsHitsVideo
    private void LoadHitsVideoAds() {
        // Counts one "post" hit each time the function runs: on every LoadContent and after every
        // successful download. The returned Hits total decides whether an ad is shown.
        adsInterator.AddHitsAds("post", new LoadCallBackListenerOut<Hits>() {
            @Override
            public void onSuccess(Hits hits) {
                if (ads.getOpen_video() == 1) {
                    int modulo = 4;
                    // A full-screen video is shown only when the server allows it (open_video ==
                    // 1) and the post counter is above 2 and a multiple of 4. For example, 4, 8
                    // and 12 show one, while 2, 5 and 6 do not.
                    if (hits.getPost() > 2 && hits.getPost() % modulo == 0) {
                        admob.VideoAds(getResources().getString(R.string.ads_fullsreen_1), new Admob.Listener() {
                            @Override
                            public void onAdLoaded() {
                                // Back presses are blocked while the ad is on screen. A load
                                // failure leaves back unchanged.
                                back = false;
                            }

                            @Override
                            public void onAdClosed() {
                                back = true;
                            }

                            @Override
                            public void onAdFailedToLoad() {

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
     * An empty word shows list.get(index), so Prev and Next move by changing index first; any other
     * word is looked up by its code and shown when found, else the current entry stays. Every call
     * also re-checks the favourite and cached-audio state, resets the WebView settings and counts
     * one post hit for the video ads.
     */
    private void LoadContent(String word) {


        //next, prev
        if (word.equals("")) {
            thesaurus = list.get(index);
        } else {
            thesaurusDetailInterator.GetThesaurusCode(word, new LoadCallBackListenerOut<Thesaurus>() {
                @Override
                public void onSuccess(Thesaurus found) {
                    if (found != null) {
                        thesaurus = found;
                    }
                }

                @Override
                public void onErrorNoNetwork(Thesaurus found) {
                }
            });
        }
        // Next is shown in the color used for "not clickable" and stops responding on the last
        // entry. For example, with 5 entries that happens at index 4. Below the end it gets the
        // enabled color and responds again.
        if (index == list.size() - 1) {
            tvNext.setTextColor(Color.parseColor("#c9c7c7"));
            ivNext.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
            rlNext.setClickable(false);
        } else if (index < list.size() - 1) {
            tvNext.setTextColor(Color.parseColor("#ffffff"));
            ivNext.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            rlNext.setClickable(true);
        }

        // The same rule applies to Prev at index 0, so stepping back never reads position -1
        // through the buttons.
        if (index == 0) {
            tvPrev.setTextColor(Color.parseColor("#c9c7c7"));
            ivPrev.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
            rlPrev.setClickable(false);
        } else if (index > 0) {
            tvPrev.setTextColor(Color.parseColor("#ffffff"));
            ivPrev.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            rlPrev.setClickable(true);
        }

        //BRE
        rlSpeaker.setVisibility(View.GONE);

        //AME
        if (!(thesaurus.getAme().length() == 0 || thesaurus.getAme().equals("") || thesaurus.getAme() == null)) {
            rlSpeaker2.setVisibility(View.VISIBLE);
        } else {
            rlSpeaker2.setVisibility(View.GONE);
        }

        //tải âm thanh
        if (thesaurus.getAme().length() == 0) {
            rlSa.setVisibility(View.GONE);
        } else {
            rlSa.setVisibility(View.VISIBLE);
        }

        //check view đã like chưa
        thesaurusDetailPresenter.CheckFavourite(thesaurus.getId(), new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean isFavourite) {
                thesaurusDetailPresenter.ResultCheckFavourite(isFavourite);
            }

            @Override
            public void onErrorNoNetwork(Boolean isFavourite) {

            }
        });

        //check download file mp3 local
        CheckExistFileMp3Local();

        // The spinner stays up and the WebView stays hidden until ResultThesaurusWordDetail loads
        // the page and swaps them. The text zoom is the saved percent that the size popup writes.
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        wsettings = webView.getSettings();
        wsettings.setTextZoom(Session.getSizeContent(ThesaurusDetailActivity.this));
        webView.getSettings().setUseWideViewPort(true);
        wsettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // When the presenter returns, the result goes to the presenter's
        // ResultThesaurusWordDetail. This activity's ResultThesaurusWordDetail then builds the
        // page from the thesaurus field, not from the object passed back.
        thesaurusDetailPresenter.ThesaurusWordDetail(thesaurus, new LoadCallBackListenerOut<Thesaurus>() {
            @Override
            public void onSuccess(Thesaurus thesaurus) {
                thesaurusDetailPresenter.ResultThesaurusWordDetail(thesaurus);
            }

            @Override
            public void onErrorNoNetwork(Thesaurus thesaurus) {

            }
        });
        LoadHitsVideoAds();
    }

    private void InitID() {
        rlWrapper = findViewById(R.id.rlWrapper);
        rlContent = findViewById(R.id.rlContent);
        tvNotification = findViewById(R.id.tvNotification);
        progressBar = findViewById(R.id.progressBar);
        ivClose = findViewById(R.id.ivClose);
        webView = findViewById(R.id.webview);
        tvDestination = findViewById(R.id.tvDestination);
        rlPrev = findViewById(R.id.rlPrev);
        rlNext = findViewById(R.id.rlNext);
        ivPrev = findViewById(R.id.ivPrev);
        tvPrev = findViewById(R.id.tvPrev);
        ivNext = findViewById(R.id.ivNext);
        tvNext = findViewById(R.id.tvNext);

        tvWord = findViewById(R.id.tvWord);
        ivVoice = findViewById(R.id.ivVoice);
        ivSa = findViewById(R.id.ivSa);
        ivLike = findViewById(R.id.ivLike);
        ivSpeaker = findViewById(R.id.ivSpeaker);
        progressBarPhatAm = findViewById(R.id.progressBarPhatAm);

        rlSpeaker = findViewById(R.id.rlSpeaker);
        rlLike = findViewById(R.id.rlLike);
        rlSa = findViewById(R.id.rlSa);
        rlVoice = findViewById(R.id.rlVoice);

        progress_bar_download = findViewById(R.id.progress_bar_download);
        rlPopupDownMp3 = findViewById(R.id.rlPopupDownMp3);

        ivRecordPlay = findViewById(R.id.ivRecordPlay);
        rlRecord = findViewById(R.id.rlRecord);
        ivRecordReplay = findViewById(R.id.ivRecordReplay);
        tvRecordTime = findViewById(R.id.tvRecordTime);
        tvRecordSave = findViewById(R.id.tvRecordSave);
        tvRecordReplay = findViewById(R.id.tvRecordReplay);
        lnRecord = findViewById(R.id.lnRecord);
        ivMore = findViewById(R.id.ivMore);
        rlSpeaker2 = findViewById(R.id.rlSpeaker2);
        ivSpeaker2 = findViewById(R.id.ivSpeaker2);
        progressBarPhatAm2 = findViewById(R.id.progressBarPhatAm2);

        appBarLayout = findViewById(R.id.appbar);
        collapsing_toolbar = findViewById(R.id.collapsing_toolbar);
        detail_toolbar = findViewById(R.id.detail_toolbar);
        rlCopy = findViewById(R.id.rlCopy);
        rlTopBar = findViewById(R.id.rlTopBar);
        rlTong = findViewById(R.id.rlTong);
        rlSize = findViewById(R.id.rlSize);
        rlAudio = findViewById(R.id.rlAudio);

        ivDictionaryUs = findViewById(R.id.ivDictionaryUs);
        rlAddVocabulary = findViewById(R.id.rlAddVocabulary);
        //id
        ivClose.setOnClickListener(this);
        rlPrev.setOnClickListener(this);
        rlNext.setOnClickListener(this);
        rlSpeaker.setOnClickListener(this);
        rlLike.setOnClickListener(this);
        rlSa.setOnClickListener(this);
        rlVoice.setOnClickListener(this);

        ivRecordPlay.setOnClickListener(this);
        ivRecordReplay.setOnClickListener(this);
        tvRecordSave.setOnClickListener(this);
        lnRecord.setOnClickListener(this);
        rlRecord.setOnClickListener(this);

        ivMore.setOnClickListener(this);
        rlSpeaker2.setOnClickListener(this);
        rlCopy.setOnClickListener(this);
        rlSize.setOnClickListener(this);
        ivDictionaryUs.setOnClickListener(this);
        rlAddVocabulary.setOnClickListener(this);

        // The add-vocabulary overlay is an included layout, so its children are looked up inside
        // it. The create-group popup's views are bound later, each time ShowPupopCreateVocabulary
        // inflates it.
        InAddVocabulary = findViewById(R.id.InAddVocabulary);
        rlInWrap = InAddVocabulary.findViewById(R.id.rlInWrap);
        rlWrapAddCircle = InAddVocabulary.findViewById(R.id.rlWrapAddCircle);

        ivIClose = InAddVocabulary.findViewById(R.id.ivIClose);
        recyclerListGroup = InAddVocabulary.findViewById(R.id.recyclerListGroup);
        ivIAdd = InAddVocabulary.findViewById(R.id.ivIAdd);

        rlInWrap.setOnClickListener(this);
        ivIClose.setOnClickListener(this);
        rlWrapAddCircle.setOnClickListener(this);

        ivIAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches every click registered in InitID and ShowPupopCreateVocabulary by view id.
        // Ids that are not listed, and ivMore, do nothing.
        int vId = view.getId();
        if (vId == R.id.ivClose) {
            //finish
            finish();

        } else if (vId == R.id.rlVoice) {
            //ghi âm từ
            Record();

        } else if (vId == R.id.rlSa) {
            //tải về hoặc xóa file âm thanh
            CallDownload();

        } else if (vId == R.id.rlLike) {
            //tùy chỉnh favourite
            SetFavourite();

        } else if (vId == R.id.rlSpeaker) {
            //phát âm bre
            Spelling("bre");

        } else if (vId == R.id.rlSpeaker2) {
            //phát âm ame
            Spelling("ame");

        } else if (vId == R.id.rlPrev) {
            //từ trước
            index--;
            // An empty word makes LoadContent take list.get(index), so the index has to change
            // first. For example, Next from index 2 shows list.get(3).
            LoadContent("");

        } else if (vId == R.id.rlNext) {
            //từ sau
            index++;
            LoadContent("");

        } else if (vId == R.id.ivRecordPlay) {
            //ghi âm
            CallRecord();

        } else if (vId == R.id.ivRecordReplay) {
            //nghe lại bản ghi
            boolean isPlaying = !ivRecordReplay.isSelected();
            // The replay button's selected state means "playing". Tapping while it is selected
            // pauses, and tapping again starts a fresh playback from the beginning.
            ivRecordReplay.setSelected(isPlaying);
            onPlay(isPlaying);

        } else if (vId == R.id.tvRecordSave) {
            //lưu bản ghi
            dialog = new DialogInput(this, "Save Record?", "", true, true, new DialogInput.ProcessDialogInput() {
                @Override
                public void click_Ok(String text) {
                    if (text.length() > 0) {
                        // The saved name is used to rename the recording file. The returned
                        // "filename" and "path" are written back into the stored record with
                        // status 1. An empty name leaves the panel and the pending record for a
                        // retry.
                        HashMap<String, String> hash = Base.replaceFileName(ThesaurusDetailActivity.this, new File(mFileName), text);
                        Toast.makeText(ThesaurusDetailActivity.this, "Finished, your voice has saved on your device", Toast.LENGTH_SHORT).show();
                        stopPlaying();
                        recordTime = 0;
                        tvRecordTime.setText(Base.getStringforTime(recordTime));

                        dialog.dismiss();
                        if (record != null) {
                            record.setName(hash.get("filename"));
                            record.setStatus(1);
                            record.setPath(hash.get("path"));
                            wordDetailInterator.UpdateGhiAm(record);
                        }
                    } else {
                        Toast.makeText(ThesaurusDetailActivity.this, "Please enter your voice name", Toast.LENGTH_SHORT).show();
                        return;

                    }
                    // After a save, the panel is reset and record is set to null. Closing the
                    // panel later then skips DeleteGhiAmByStatus and keeps the saved row.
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

        } else if (vId == R.id.rlRecord) {
            //đóng lại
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

        } else if (vId == R.id.ivMore) {
            // no action
        } else if (vId == R.id.rlCopy) {
            // copy
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Copies the entry's word text, not the page HTML, to the clipboard under the label
            // "label".
            ClipData clip = ClipData.newPlainText("label", thesaurus.getWord());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "You have copied", Toast.LENGTH_SHORT).show();

        } else if (vId == R.id.rlSize) {
            // setting size text content
            ShowPopupChangeSizeContent(view);

        } else if (vId == R.id.ivDictionaryUs) {
            // toàn diện hơn

            Intent intent = new Intent(this, DictionaryUsActivity.class);

            startActivity(intent);
        } else if (vId == R.id.rlAddVocabulary) {
            // thêm từ vựng
            AddVocabulary();
        } else if (vId == R.id.ivIClose) {
            // đóng lại thêm từ vựng
            if (InAddVocabulary.getVisibility() == View.VISIBLE) {
                InAddVocabulary.setVisibility(View.GONE);
            }
        } else if (vId == R.id.rlWrapAddCircle) {
            // tạo nhóm từ vựng
            ShowPupopCreateVocabulary();
        } else if (vId == R.id.tvCreateOk) {
            // tạo nhóm từ vựng OK
            AddGroupVocabulary();
        } else if (vId == R.id.tvCreateCancel) {
            //tạo nhóm từ vựng Cancel
            popup_create_group_vocabulary.dismiss();
        } else if (vId == R.id.rlCreateIcon) {
            // Tạo nhóm từ vựng: Tạo icon cho nhóm từ vựng
            Intent intent = new Intent(this, MyVocabularyIconActivity.class);
            // Sends the current icon name. The picker's answer comes back in onActivityResult when
            // the result code is RESULT_CODE_ICON.
            intent.putExtra("ICON", icon);
            startActivityForResult(intent, REQUEST_CODE_ICON);
        } else if (vId == R.id.ivIAdd) {
            // tạo nhóm từ vựng
            ShowPupopCreateVocabulary();
        }

    }

    //change favourite view
    private void SetFavourite() {
        // The flag sent is the state before the tap: 1 when ivLike is selected, 0 when it is not.
        // The button's new state comes only from the boolean the interactor returns.
        int like = 0;
        if (ivLike.isSelected()) {
            like = 1;
        }
        thesaurusDetailInterator.SetFavourite(thesaurus.getId(), like, new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean isFavourite) {
                ivLike.setSelected(isFavourite);
            }

            @Override
            public void onErrorNoNetwork(Boolean isFavourite) {

            }
        });
    }

    @Override
    public void ResultThesaurusWordDetail(Thesaurus thesaurus) {
        //clear webview
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }
        //view
        String code_html = "";

        // Rewrites the stored entry HTML so it works outside its site. Relative mp3 paths in
        // data-src-mp3 and thumbnail src paths are prefixed with the media host's base path, and
        // the two speaker images are pointed at bundled asset icons.
        if (this.thesaurus.getContext().length() > 0) {
            code_html = this.thesaurus.getContext().replace("data-src-mp3=\"", "data-src-mp3=\"http://media.dictionary.example/resources/longman/advanced-american-dictionary-3nd/mp3/").replace("/img/spkr_b.png", "file:///android_asset/html/images/ame-icon.png").replace("/img/spkr_g.png", "file:///android_asset/html/images/exafile-icon.png").replace("src=\"/res/laad/images/thumbnails/", "src=\"http://media.dictionary.example/resources/longman/advanced-american-dictionary-3nd/images/thumbnails/");
        }
        // phat_am_2 is always defined as a page variable. It holds the absolute path of the cached
        // mp3 only when storage permission is granted and the file exists, and an empty string
        // otherwise.
        String phat_am_2 = " <script type=\"text/javascript\">\n" +
                "\tvar phat_am_2 = '';\n" +
                " </script>";
        if (PermissionUtils.isGrantExternalRW(this)) {
            File file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + this.thesaurus.getAme());
            phat_am_2 = " <script type=\"text/javascript\">\n" +
                    "\tvar phat_am_2 = '" + ((file.exists()) ? file.getAbsolutePath() : "") + "';\n" +
                    " </script>";
        }

        String head = "<!DOCTYPE html>\n" +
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
                phat_am_2 +
                "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/html/js/init_2.js\"></script>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  class=\"entry_content\">";

        // h1 is empty, so even when topic is set the appended title adds nothing to the page.
        String h1 = "";
        String[] title = {h1};
        StringBuilder html = new StringBuilder();
        html.append(head);
        if (topic != null) {
            html.append(title[0]);
        }
        // A page with no stored HTML, or whose text is exactly "null", shows a "No Data" paragraph
        // and hides the audio row. Otherwise the audio row is shown.
        if (code_html.equals("null") || code_html.equals("") || code_html == null) {
            rlAudio.setVisibility(View.GONE);
            code_html = "<p class=\"no-data\">No Data</p>";
        } else {
            rlAudio.setVisibility(View.VISIBLE);
        }
        html.append(code_html);
        html.append("</div>\n" +
                "    \n" +
                "</body>\n" +
                "</html>");
        webView.getSettings().setAllowFileAccess(true);
        webView.loadDataWithBaseURL("file:///android_asset/html", html.toString(), "text/html", "utf-8", null);
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        // Registers the bridge under the name "Android", so page scripts can call
        // Android.ShowInfoKyHieu.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    URL u = new URL(url);
                    if (u.getPath().startsWith("/definition/english/")) {
                        topic = null;
                        type_view = "";
                        String word = u.getPath().replace("/definition/english/", "");
                        LoadContent(word);
                    } else if (u.getPath().startsWith("/img/")) {
                        // Strips the "/img/" prefix and every remaining slash. For example,
                        // "/img/a/b.png" becomes "ab.png", which is appended to the full-size
                        // image path and opened in WordDetailPictureActivity together with the
                        // current entry.
                        String hinhanh = u.getPath().replace("/img/", "").replace("/", "");

                        Intent intent = new Intent(ThesaurusDetailActivity.this, WordDetailPictureActivity.class);
                        intent.putExtra("WORD", ThesaurusDetailActivity.this.thesaurus);
                        intent.putExtra("IMG", "http://media.dictionary.example/resources/longman/advanced-american-dictionary-3nd/images/fullsize/" + hinhanh);
                        startActivity(intent);
                    }
                } catch (MalformedURLException e) {
                    // A link that does not parse as a URL is only logged, and still returns true,
                    // so the page stays where it is.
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
    public void ResultCheckFavourite(boolean isFavourite) {
        // Called with the favourite flag once the presenter has checked it. A selected ivLike also
        // decides the flag SetFavourite sends next.
        ivLike.setSelected(isFavourite);
    }

    private void Spelling(String mode) {
        try {
            String audioName = "";
            // The "bre" mode does nothing, because its speaker is hidden in LoadContent. Only
            // "ame" plays, and only when the entry has an Ame name; an empty name shows the
            // "Empty" toast.
            if (mode.equals("bre")) {
                // bre không có âm thanh
            } else if (mode.equals("ame")) {
                if (thesaurus.getAme().length() > 0) {
                    audioName = thesaurus.getAme();
                    // Only the external "ofamerican.dict" folder is checked for a cached copy.
                    // Without a file there, the audio is streamed from the media host when a
                    // network is present.
                    File file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + audioName);
                    if (file.exists()) {

                        if (PermissionUtils.isGrantExternalRW(this)) {
                            // The speaker icon is replaced by the wave animation at 20x20 dp while
                            // playing. PlayDone restores the ame_icon drawable at 22x20 dp. The
                            // two branches below repeat these steps and differ only in the path
                            // passed to OpenMp3AsyncTask.
                            ivSpeaker2.setImageBitmap(null);
                            ivSpeaker2.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable waveAnimation = (AnimationDrawable) ivSpeaker2.getBackground();
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (getResources().getDisplayMetrics().density * 20), (int) (getResources().getDisplayMetrics().density * 20));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker2.setLayoutParams(params);

                            String path = file.getAbsolutePath();

                            // Start hides the icon behind a spinner. Success brings the icon back
                            // and starts the wave. PlayDone stops the wave and restores the static
                            // icon.
                            new OpenMp3AsyncTask(this, path, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                @Override
                                public void Start() {
                                    ivSpeaker2.setVisibility(View.GONE);
                                    progressBarPhatAm2.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void Success() {
                                    ivSpeaker2.setVisibility(View.VISIBLE);
                                    progressBarPhatAm2.setVisibility(View.GONE);
                                    waveAnimation.start();
                                }

                                @Override
                                public void PlayDone() {
                                    waveAnimation.stop();
                                    ivSpeaker2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (getResources().getDisplayMetrics().density * 22), (int) (getResources().getDisplayMetrics().density * 20));
                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ivSpeaker2.setLayoutParams(params);
                                }
                            }).execute();

                        } else {
                            Toast.makeText(ThesaurusDetailActivity.this, "No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (NetworkUtils.hasNetWork(ThesaurusDetailActivity.this)) {

                            ivSpeaker2.setImageBitmap(null);
                            ivSpeaker2.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable waveAnimation = (AnimationDrawable) ivSpeaker2.getBackground();
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (getResources().getDisplayMetrics().density * 20), (int) (getResources().getDisplayMetrics().density * 20));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker2.setLayoutParams(params);

                            // The stream path is the media host's mp3 base path followed by the
                            // Ame name, the same path CallDownload fetches from.
                            String path = "http://media.dictionary.example/resources/longman/advanced-american-dictionary-3nd/mp3/" + thesaurus.getAme();
                            new OpenMp3AsyncTask(this, path, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                @Override
                                public void Start() {
                                    ivSpeaker2.setVisibility(View.GONE);
                                    progressBarPhatAm2.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void Success() {
                                    ivSpeaker2.setVisibility(View.VISIBLE);
                                    progressBarPhatAm2.setVisibility(View.GONE);
                                    waveAnimation.start();
                                }

                                @Override
                                public void PlayDone() {
                                    waveAnimation.stop();
                                    ivSpeaker2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (getResources().getDisplayMetrics().density * 22), (int) (getResources().getDisplayMetrics().density * 20));
                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ivSpeaker2.setLayoutParams(params);
                                }
                            }).execute();

                        } else {
                            Toast.makeText(ThesaurusDetailActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Toast.makeText(ThesaurusDetailActivity.this, "Empty", Toast.LENGTH_SHORT).show();
                }

            }
        } catch (Exception e) {
            // Any exception while playing, such as a resource or cast failure, is only logged, so
            // a failed tap leaves the icon as it was at that point.
            e.printStackTrace();
        }
    }

    private void CallDownload() {
        // The entry needs an Ame name for either action. ivSa not selected means "download" and
        // selected means "ask to delete". Deletion goes through ConfirmNotification2Activity with
        // request code 456.
        if (thesaurus.getAme() != null && !thesaurus.getAme().equals("")) {
            // Only slot 0 is ever filled and null slots are skipped, so each call starts at most
            // one DownloadTask.
            String[] audioNames = new String[2];

            if (!thesaurus.getAme().equals("")) {
                audioNames[0] = thesaurus.getAme();
            }
            String language = Session.getLangSwitch(this);
            if (language.equals("american")) {
            }
            if (!ivSa.isSelected()) {
                // On Android M and later, write permission is needed first. If permission was
                // denied before, a rationale dialog asks, then request code 99 is sent.
                // onRequestPermissionsResult calls CallDownload again once it is granted.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                            builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                                    .setTitle("Permission required");

                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ActivityCompat.requestPermissions(ThesaurusDetailActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            99);
                                }
                            });

                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    99);
                        }
                    } else {
                        if (audioNames.length > 0) {
                            for (int i = 0; i < audioNames.length; i++) {
                                String name = audioNames[i];
                                if (name == null) {
                                    continue;
                                }
                                String url = "http://media.dictionary.example/resources/longman/advanced-american-dictionary-3nd/mp3/" + audioNames[i];
                                // Each download is reported with id 1 through this activity's
                                // DownloadTaskDelegate callbacks (onStart, onUpdate, onSuccess,
                                // onFailure).
                                downloadTask = new DownloadTask(this, 1, name, this);
                                downloadTask.execute(url);
                            }
                        }
                    }
                } else {
                    if (audioNames.length > 0) {
                        for (int i = 0; i < audioNames.length; i++) {
                            String name = audioNames[i];
                            if (name == null) {
                                continue;
                            }
                            String url = "http://media.dictionary.example/resources/longman/advanced-american-dictionary-3nd/mp3/" + audioNames[i];
                            downloadTask = new DownloadTask(this, 1, name, this);
                            downloadTask.execute(url);
                        }
                    }
                }
            } else {
                Intent intent = new Intent(this, ConfirmNotification2Activity.class);
                intent.putExtra("TITLE", getResources().getString(R.string.notification));
                intent.putExtra("DESCRIPTION", getResources().getString(R.string.want_delete_file));
                intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
                intent.putExtra("TYPE", "");
                startActivityForResult(intent, 456);
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_spelling), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Deletion happens only when the confirm screen returns result code 1456 with STATUS "OK".
        // Any other answer keeps the file and the selected state of ivSa.
        if (requestCode == 456) {
            if (resultCode == 1456) {
                String status = data.getStringExtra("STATUS");
                if (status.equals("OK")) {
                    DeleteFileMp3Local();
                    Toast.makeText(ThesaurusDetailActivity.this, getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == REQUEST_CODE_ICON && resultCode == RESULT_CODE_ICON) {
            // The icon name is mapped to a drawable id by name and shown in the popup's preview.
            // ivCreateIcon exists only once the create popup has been opened.
            icon = (String) data.getSerializableExtra("ICON");
            int resID = getResources().getIdentifier(icon, "drawable", getPackageName());
            ivCreateIcon.setImageResource(resID);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Permission answers are handled only on Android M and later, the only versions where this
        // activity requests them.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            switch (requestCode) {
                case 99: {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Creates the "ofamerican.dict" folder, under external storage when that
                        // directory exists and under the app files directory otherwise, then
                        // retries the download. mkdir creates only the last level of the path.
                        if (Environment.getExternalStorageDirectory().exists()) { // check if available
                            File file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict");
                            if (!file.exists()) {
                                file.mkdir();
                            }
                        } else {
                            File file = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict");
                            if (!file.exists()) {
                                file.mkdir();
                            }
                        }
                        CallDownload();
                    } else {
                        Toast.makeText(this, "App does not download this file because you have denied permission access SD-CARD.", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // Code 100 comes from onRecord. It shares its value with REQUEST_CODE_ICON, but
                // that one arrives through onActivityResult, so the two do not collide. Nothing
                // starts unless every permission asked was granted.
                case 100: {
                    boolean granted = grantResults.length > 0;
                    for (int grant : grantResults) {
                        granted = granted && grant == PackageManager.PERMISSION_GRANTED;
                    }
                    if (!granted) {
                        Toast.makeText(this, "App does not record your voice because you have denied permission access.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (Environment.getExternalStorageDirectory().exists()) { // check if available
                        File file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.record");
                        if (!file.exists()) {
                            file.mkdir();
                        }
                    } else {
                        File file = new File(getFilesDir().getAbsolutePath() + "/ofamerican.record");
                        if (!file.exists()) {
                            file.mkdir();
                        }
                    }
                    startRecording();
                    return;
                }
            }
        }
    }


    @Override
    public void onStart(int id, int count) {
        ivSa.setSelected(false);
        rlPopupDownMp3.setVisibility(View.VISIBLE);
        progress_bar_download.setVisibility(View.VISIBLE);
        is_download = true;
        mHandlerDow = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 0 copies the last stored percent to the ring only while a download is
                // active. Messages that arrive after onSuccess or onFailure change nothing.
                if (msg.what == 0 && is_download) {
                    progress_bar_download.setProgress(progressdow);
                    progress_bar_download.setOnProgressListener(new RingProgressBar.OnProgressListener() {
                        @Override
                        public void progressToComplete() {
                        }
                    });
                }

            }
        };
    }

    @Override
    public void onSuccess(int id, int index, File file) {
        is_download = false;
        rlPopupDownMp3.setVisibility(View.GONE);
        progress_bar_download.setVisibility(View.GONE);
        ivSa.setSelected(true);
        Toast.makeText(this, getResources().getString(R.string.cache_file_success), Toast.LENGTH_SHORT).show();
        LoadHitsVideoAds();
    }

    @Override
    public void onUpdate(int id, int index, final int percent) {
        // Stores the percent in progressdow and sends message 0 to mHandlerDow, whose
        // handleMessage applies it to the ring.
        new Thread(new Runnable() {
            public void run() {
                progress_bar_download.setProgress(percent);
                progressdow = percent;
                mHandlerDow.sendEmptyMessage(0);
            }
        }).start();

    }

    @Override
    public void onFailure(int id, int index, String message) {
        is_download = false;
        rlPopupDownMp3.setVisibility(View.GONE);
        progress_bar_download.setVisibility(View.GONE);
        Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
    }

    private void CheckExistFileMp3Local() {
        // The audio counts as cached when the file is in the external "ofamerican.dict" folder or
        // in the same folder under the app files directory. An empty Ame name always counts as not
        // cached.
        if (!thesaurus.getAme().equals("")) {
            String audioName = thesaurus.getAme();
            File ame_file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + audioName);
            if (ame_file.exists()) {
                ivSa.setSelected(true);
            } else {
                File ame_file_2 = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + audioName);
                if (ame_file_2.exists()) {
                    ivSa.setSelected(true);
                } else {
                    ivSa.setSelected(false);
                }
            }
        } else {
            ivSa.setSelected(false);
        }

    }

    private void DeleteFileMp3Local() {
        // Needs storage permission. It tries the external copy first and the internal copy only
        // when that delete returns false. If neither file is removed, ivSa stays selected.
        if (PermissionUtils.isGrantExternalRW(ThesaurusDetailActivity.this)) {
            if (!thesaurus.getAme().equals("")) {
                String audioName = thesaurus.getAme();
                File ame_file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + audioName);
                if (ame_file.delete()) {
                    ivSa.setSelected(false);
                } else {
                    File ame_file_2 = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + audioName);
                    if (ame_file_2.delete()) {
                        ivSa.setSelected(false);
                    }
                }
            } else {
                ivSa.setSelected(false);
            }
        } else {
            Toast.makeText(ThesaurusDetailActivity.this, "No file permissions", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Bridge that page scripts call as Android.ShowInfoKyHieu(id, hash). Calls come on the
     * WebView's own thread, so the popup is built on the UI thread and shown over the page.
     */
    public class WebAppInterface {
        /**
         * The context is the activity, used as the popup's context.
         */
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void ShowInfoKyHieu(final String id, final String hash) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        View popupView = getLayoutInflater().inflate(R.layout.popup_showinfo_kyhieu, null);
                        TextView tvTit = popupView.findViewById(R.id.tvTit);
                        TextView des = popupView.findViewById(R.id.des);
                        tvTit.setText(id);
                        des.setText(hash);


                        PopupWindow popupWindow = new PopupWindow(mContext);
                        popupWindow.setContentView(popupView);

                        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);

                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setFocusable(true);
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.showAtLocation(webView, Gravity.CENTER, 0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    private void ShowPopupChangeSizeContent(View actionAnchor) {

        View popupView = getLayoutInflater().inflate(R.layout.popup_change_size_content, null);
        RelativeLayout rlWrapSize = popupView.findViewById(R.id.rlWrapSize);
        String colorT = Session.getColorTheme(ThesaurusDetailActivity.this);
        // Only the three theme colors listed get a matching popup background. Any other theme
        // keeps the layout's own background.
        if (colorT.equals("#025197")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_pop));
        } else if (colorT.equals("#03AE9E")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_pop));
        } else if (colorT.equals("#B80E1D")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_pop));
        }

        SeekBar sbSize = popupView.findViewById(R.id.sbSize);
        // The range is 0 to 200, read as a WebView text zoom percent. For example, 150 draws text
        // at one and a half times the default of 100. Each change is applied and saved at once,
        // and LoadContent reads the saved value.
        sbSize.setMax(200);
        sbSize.setProgress(Session.getSizeContent(ThesaurusDetailActivity.this));
        sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                wsettings.setTextZoom(progress);
                Session.setSizeContent(ThesaurusDetailActivity.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Creating the PopupWindow
        PopupWindow popupWindow = new PopupWindow(ThesaurusDetailActivity.this);
        popupWindow.setContentView(popupView);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Being focusable and touchable outside lets a tap outside close the popup. It is shown as
        // a drop-down under the size button.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // this is to get rid of the background/dimmed area around the popup window
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // show the popup below the anchor view
        popupWindow.showAsDropDown(actionAnchor);
    }

    private void Record() {
        // ivVoice being selected mirrors whether the recording panel is open. Tapping again closes
        // the panel without stopping any recording in progress.
        if (!ivVoice.isSelected()) {
            ivVoice.setSelected(true);
            rlRecord.setVisibility(View.VISIBLE);
        } else {
            ivVoice.setSelected(false);
            rlRecord.setVisibility(View.GONE);
        }
    }

    private void CallRecord() {
        // ivRecordPlay being selected means "recording". updateTimeRecord checks the same flag, so
        // toggling it off also ends the per-second count. Replay and save are disabled while
        // recording.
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
     * With storage permission granted, only RECORD_AUDIO is requested, with code 100. Otherwise
     * both permissions are asked for together when either is missing.
     */
    private void onRecord(boolean start) {
        if (start) {
            if (PermissionUtils.isGrantExternalRW(this)) {

                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 100);
                    } else {
                        startRecording();
                    }
                } else {
                    startRecording();
                }
            } else {
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                        && (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                ) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                } else {
                    startRecording();
                }
            }
        } else {
            // Stopping goes through stopRecording, which stores the take before it stops the
            // recorder.
            stopRecording();
        }
    }

    /**
     * The "start" path builds a new player. The pause path acts on the player that startPlaying
     * created.
     */
    private void onPlay(boolean start) {
        if (start) {
            startPlaying();
        } else {
            pausePlaying();
        }
    }

    private void pausePlaying() {
        mPlayer.pause();
    }

    public void startRecording() {
        // Resets the timer and the replay state, then takes a new file path and name from
        // Base.getRecordFile. A new Record is built for the take, and stopRecording stores it
        // later.
        tvRecordReplay.setVisibility(View.GONE);
        recordTime = 0;
        tvRecordTime.setText(Base.getStringforTime(recordTime));
        ivRecordReplay.setSelected(false);
        HashMap<String, String> recordfile = Base.getRecordFile(this);
        mFileName = recordfile.get("path");
        record = new Record(0, recordfile.get("filename"), recordfile.get("path"), "", 0, getCurentTime());
        mRecorder = new MediaRecorder();
        // MediaRecorder requires this order: audio source, then output format, then output file
        // and encoder, then prepare and start. Reordering these calls makes the recorder throw.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            mRecorder.prepare();
            // The timer starts only after start succeeds. If prepare or start throws, the error is
            // logged and no seconds are counted.
            mRecorder.start();
            // Lưu thời gian
            updateTimeRecord();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    private void stopRecording() {
        try {
            if (mRecorder != null) {
                // The record is stored through AddGhiAm before the recorder is stopped, and the
                // returned object replaces the field. The save dialog later updates that same
                // object. With no record, the recorder is left untouched. A take that cannot be
                // stopped, such as one stopped right after its start, is released and its row and
                // file are dropped.
                if (record != null) {
                    record = wordDetailInterator.AddGhiAm(record);
                    mRecorder.stop();
                    mRecorder.release();
                    mRecorder = null;
                }
            }
        } catch (RuntimeException e) {
            // A stop that throws releases the recorder and removes the stored row for this take
            // through DeleteGhiAmById.
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            wordDetailInterator.DeleteGhiAmById(record);
            record = null;
        }
    }

    /**
     * Each start builds a new MediaPlayer from mFileName, so playback begins again from the start
     * of the file rather than resuming where pausePlaying left it. A file that cannot be read
     * plays nothing: the player is released and the replay button cleared.
     */
    private void startPlaying() {
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(mFileName);
            mPlayer.prepare();
            mPlayer.start();
            // The countdown starts at the recorded length. For example, a 7-second take shows 6, 5
            // and so on down to 0, one per second, then stops playback on the next tick.
            playTime = recordTime;
            updateTimePlay();
        } catch (IOException | RuntimeException e) {
            // Any failure to read or start the file releases the player and clears the replay
            // button, which also ends the countdown.
            stopPlaying();
        }
    }

    private void stopPlaying() {
        // Works on a null player too, so the save dialog and the close button can call it whether
        // or not anything is playing. Clearing the replay button also stops the countdown chain.
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = null;
        ivRecordReplay.setSelected(false);
    }

    private void updateTimeRecord() {
        // The runnable posts itself again every second while ivRecordPlay stays selected. For
        // example, 65 ticks leave recordTime at 65, formatted by Base.getStringforTime. Nothing
        // removes it from the handler, so it ends only through that check.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (ivRecordPlay.isSelected()) {
                    recordTime = recordTime + 1;
                    tvRecordTime.setText(Base.getStringforTime(recordTime));
                    updateTimeRecord();
                }
            }
        };
        handlerTimeRecord.postDelayed(r, 1000);
    }

    private void updateTimePlay() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Counts down only while the replay button is selected. Pausing clears the button
                // and ends the chain, and the next start resets playTime.
                if (ivRecordReplay.isSelected()) {
                    if (playTime > 0) {
                        tvRecordReplay.setVisibility(View.VISIBLE);
                        playTime = playTime - 1;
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
        handlerTimeRecord.postDelayed(r, 1000);
    }

    /**
     * Releases the recorder and player without calling stopRecording, so a recording in progress
     * is not passed to AddGhiAm. The replay button is cleared with the player, so its next tap
     * replays anew.
     */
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
        // While a video ad is loaded, back is false and the press is dropped. Otherwise the
        // default back handling runs.
        if (back) {
            super.onBackPressed();
        }
    }

    private void LoadListGroupVocabulary() {
        myVocabularyInterator.GetListVocabularyGroup(new LoadCallBackListenerOut<ArrayList<VocabularyGroup>>() {
            @Override
            public void onSuccess(ArrayList<VocabularyGroup> list) {
                // A non-empty list hides the "add first group" prompt and gets a new adapter each
                // time. Tapping a group stores the current entry as a VocabularyWord of type
                // "thesaurus" and closes the overlay on success.
                list_vocabulary_group = list;
                if (list.size() > 0) {
                    rlWrapAddCircle.setVisibility(View.GONE);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(ThesaurusDetailActivity.this);
                    recyclerListGroup.setLayoutManager(layoutManager);

                    vocabularyGroup2Adapter = new VocabularyGroup2Adapter(ThesaurusDetailActivity.this, list, new VocabularyGroup2Adapter.VocabularyGroup2AdapterListener() {
                        @Override
                        public void click_item(VocabularyGroup vocabularyGroup, int position) {
                            VocabularyWord vocabularyWord = new VocabularyWord(0, vocabularyGroup, null, thesaurus, "thesaurus", 0);
                            myVocabularyInterator.AddThesaurusVocabulary(vocabularyWord, new LoadCallBackListenerOut<Boolean>() {
                                @Override
                                public void onSuccess(Boolean added) {
                                    InAddVocabulary.setVisibility(View.GONE);
                                    Toast.makeText(ThesaurusDetailActivity.this, "Add vocabulary success", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onErrorNoNetwork(Boolean added) {

                                }
                            });
                        }
                    });
                    recyclerListGroup.setItemAnimator(new DefaultItemAnimator());
                    recyclerListGroup.setAdapter(vocabularyGroup2Adapter);

                } else {
                    // With no groups yet, only the prompt to create one is shown, and its tap
                    // opens the create popup.
                    rlWrapAddCircle.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<VocabularyGroup> list) {

            }
        });
    }

    private void AddVocabulary() {
        // Opens the overlay and loads the groups only when it is hidden, so repeated taps do not
        // reload the list.
        if (InAddVocabulary.getVisibility() == View.GONE) {
            InAddVocabulary.setVisibility(View.VISIBLE);
            LoadListGroupVocabulary();
        }
    }

    private void AddGroupVocabulary() {
        String name = edAddGroupVocabulary.getText().toString();
        // An empty name only shows a toast and keeps the popup open. A new group takes the typed
        // name and the current icon, and on success the popup closes and the group list is
        // reloaded, so the new group appears.
        if (name.equals("") || name.length() <= 0) {
            Toast.makeText(this, "Please fill out name field", Toast.LENGTH_SHORT).show();
        } else {
            VocabularyGroup vocabularyGroup = new VocabularyGroup();
            vocabularyGroup.setName(name);
            vocabularyGroup.setIcon(icon);
            myVocabularyInterator.AddVocabularyGroup(vocabularyGroup, new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean added) {
                    popup_create_group_vocabulary.dismiss();
                    LoadListGroupVocabulary();
                }

                @Override
                public void onErrorNoNetwork(Boolean added) {

                }
            });
        }
    }

    private void ShowPupopCreateVocabulary() {
        // Inflates a fresh popup on each call and rebinds its fields, so onClick and
        // onActivityResult always act on the popup shown last. The icon is reset to the default
        // before the user picks one.
        View popupView = getLayoutInflater().inflate(R.layout.activity_my_vocabulary_add_group, null);

        tvTitle2 = popupView.findViewById(R.id.tvTitle);
        rlCreateIcon = popupView.findViewById(R.id.rlCreateIcon);
        ivCreateIcon = popupView.findViewById(R.id.ivCreateIcon);
        tvCreateCancel = popupView.findViewById(R.id.tvCreateCancel);
        tvCreateOk = popupView.findViewById(R.id.tvCreateOk);
        edAddGroupVocabulary = popupView.findViewById(R.id.edAddGroupVocabulary);

        icon = "voca_29";

        tvCreateOk.setText("Create");
        tvTitle2.setText("Create group vocabulary");

        tvCreateOk.setOnClickListener(this);
        tvCreateCancel.setOnClickListener(this);
        rlCreateIcon.setOnClickListener(this);

        popup_create_group_vocabulary = new PopupWindow(this);
        popup_create_group_vocabulary.setContentView(popupView);
        popup_create_group_vocabulary.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // The popup spans the screen width and is centred on the decor view. Being focusable and
        // touchable outside lets a tap outside dismiss it without creating a group.
        popup_create_group_vocabulary.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popup_create_group_vocabulary.setOutsideTouchable(true);
        popup_create_group_vocabulary.setFocusable(true);
        popup_create_group_vocabulary.setBackgroundDrawable(new BitmapDrawable());
        popup_create_group_vocabulary.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

}
