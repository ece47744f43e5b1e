/*
 * Shows one collocation entry from a list passed in the launching intent. The entry's HTML is
 * rendered in a WebView, and the user can step to the previous or next entry, play British and
 * American pronunciations from local files or the network, cache or delete those audio files, mark
 * a favourite, copy the word, resize the text, and record and replay their own voice. LoadContent
 * drives each entry: it sets the navigation and button state and asks the presenter for favourite
 * status and detail, after which ResultDetail builds and loads the page. Downloads report back
 * through the DownloadTaskDelegate callbacks. Recording and replay share mFileName, record,
 * recordTime and one main-thread Handler that ticks once a second.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.ads.Admob;
import ralroria.ofamerican.english.listener.OpenMp3AsyncTask;
import ralroria.ofamerican.english.model.AdsInterator;
import ralroria.ofamerican.english.model.CollocationsDetailInterator;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.WordDetailInterator;
import ralroria.ofamerican.english.model.entity.Ads;
import ralroria.ofamerican.english.model.entity.Collocations;
import ralroria.ofamerican.english.model.entity.Hits;
import ralroria.ofamerican.english.model.entity.Record;
import ralroria.ofamerican.english.popup.ConfirmNotification2Activity;
import ralroria.ofamerican.english.presenter.CollocationsDetailPresenter;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the view the presenter reports to, as the single click listener for every button wired
 * in InitID, and as the delegate that receives progress and results from each DownloadTask it
 * starts.
 */
public class CollocationsDetailActivity extends MyActivity implements CollocationsDetailView, View.OnClickListener, DownloadTaskDelegate {
    /**
     * Built in onCreate before LoadContent, which calls it on every entry change for favourite
     * state and detail; answers come back through callbacks.
     */
    CollocationsDetailPresenter presenter;
    Collocations collocations;
    RelativeLayout rlWrapper;
    RelativeLayout rlContent;
    RelativeLayout rlNext;

    TextView tvNotification;
    ProgressBar progressBar;
    ImageView ivClose;
    WebView webView;
    TextView tvDestination;

    RelativeLayout rlPrev;
    ImageView ivPrev;
    TextView tvPrev;

    ImageView ivNext;
    TextView tvNext;
    TextView tvWord;
    ImageView ivVoice;
    ImageView ivSa;
    ImageView ivLike;
    ImageView ivSpeaker;
    ProgressBar progressBarPhatAm;
    RelativeLayout rlSpeaker;
    RelativeLayout rlLike;
    RelativeLayout rlSa;
    RelativeLayout rlVoice;
    /**
     * Entries handed over in the intent bundle; together with index it decides which entry is
     * current and whether Prev and Next can be tapped.
     */
    ArrayList<Collocations> list;
    /**
     * Used only for the rows of recorded takes: AddGhiAm, UpdateGhiAm, DeleteGhiAmById and
     * DeleteGhiAmByStatus.
     */
    WordDetailInterator wordDetailInterator;
    /**
     * Position of the current entry in list. onClick moves it by one and LoadContent reads it; it
     * stays between 0 and size minus 1 because LoadContent makes the arrow at each end
     * unclickable.
     */
    int index;
    /**
     * Created fresh in onStart for each download and bound to the looper of the thread that calls
     * onStart; onUpdate posts message 0 to it.
     */
    private Handler mHandlerDow;
    private RingProgressBar progress_bar_download;
    RelativeLayout rlPopupDownMp3;
    /**
     * Settings of webView captured in LoadContent; the size popup writes the zoom through this
     * reference, which onCreate has always set by the time the popup can open.
     */
    WebSettings wsettings;
    Admob admob = null;
    Ads ads = null;
    AdsInterator adsInterator = null;
    /**
     * Holds only the most recently started task, since CallDownload can start two in a row, one
     * per pronunciation.
     */
    private DownloadTask downloadTask = null;
    /**
     * Last progress value from onUpdate, read by mHandlerDow when it handles message 0.
     */
    private int progressdow = 0;
    /**
     * True between onStart and onSuccess or onFailure; messages that arrive while it is false
     * leave the ring unchanged.
     */
    boolean is_download = false;

    /**
     * Seconds counted while recording, one per tick of updateTimeRecord; it also seeds playTime,
     * so replay counts down from the length of the take.
     */
    private Integer recordTime = 0;
    /**
     * Seconds left in the replay countdown shown in tvRecordReplay.
     */
    private Integer playTime = 0;

    DialogInput dialog = null;
    /**
     * The take in progress or awaiting a name: built in startRecording, stored by stopRecording,
     * completed by the save dialog, and set back to null after save or cancel.
     */
    Record record = null;

    ImageView ivRecordPlay;
    RelativeLayout rlRecord;
    ImageView ivRecordReplay;
    TextView tvRecordTime;
    TextView tvRecordSave;
    TextView tvRecordReplay;
    LinearLayout lnRecord;
    ImageView ivMore;
    RelativeLayout rlSpeaker2;
    ImageView ivSpeaker2;
    ProgressBar progressBarPhatAm2;

    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsing_toolbar;
    Toolbar detail_toolbar;
    RelativeLayout rlCopy;
    CollocationsDetailInterator collocationsDetailInterator;

    RelativeLayout rlTopBar;
    RelativeLayout rlTong;
    RelativeLayout rlSize;
    /**
     * Created with the activity, so its ticks run on the main thread and may touch views; both the
     * record timer and the replay countdown post to it.
     */
    private final Handler handlerTimeRecord = new Handler();

    /**
     * Order matters here. The ads objects must exist before LoadContent, which ends by calling
     * addHitsAndShowAds. InitID must run before SetColorStatusBar and LoadContent, which both use
     * the views. The presenter must be built before LoadContent asks it for favourite state and
     * detail.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collocations_detail);
        admob = new Admob(this);
        adsInterator = new AdsInterator(this);
        ads = adsInterator.GetAds();
        // The launcher must supply a Bundle under COLLOCATIONS holding the serializable list under
        // objects and the start position under index, because the lines below read them directly.
        Bundle bundle = getIntent().getBundleExtra("COLLOCATIONS");
        list = (ArrayList<Collocations>) bundle.getSerializable("objects");
        index = bundle.getInt("index");
        collocations = list.get(index);
        InitID();
        SetColorStatusBar();
        collocationsDetailInterator = new CollocationsDetailInterator(this);
        presenter = new CollocationsDetailPresenter(this, this);
        wordDetailInterator = new WordDetailInterator(this);
        // An empty destination selects the list-driven path, which also sets the Prev and Next
        // state for the starting index.
        LoadContent("","");
        SetUpCollapsingToolbarLayout();
        BaseSettup baseSettup = new BaseSettup(this);
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1),rlTong,rlRecord );
    }

    /**
     * The theme colour string from Session tints both the status bar and rlTopBar.
     * Color.parseColor throws IllegalArgumentException if the stored value is not a colour string
     * in a form such as #03AE9E.
     */
    private void SetColorStatusBar(){
        String color = Session.getColorTheme(this);
        // Status bar colouring needs API 21, so below that only the top bar changes. The
        // system-bar flag must be on and the translucent flag off for setStatusBarColor to take
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(color));
    }
    private void SetUpCollapsingToolbarLayout() {
        ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams params = appBarLayout.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Sets the app bar's layout height to 100 dp converted to pixels; at density 3.0 that is
        // 300 px.
        float dp = 100;
        params.height = (int) (dp * dm.density);

        // scrollRange is read once, on the first offset callback, and then cached. isShow becomes
        // true when the bar is fully collapsed, that is when verticalOffset is minus the total
        // range (for example -250 with a range of 250). It becomes false again on the next offset
        // that is not fully collapsed.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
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
     * Records a post hit. When the ads settings have open_video equal to 1, it shows a video ad
     * through admob.VideoAds on every post count that is above 2 and divisible by 4: counts 4, 8
     * and 12 show one, while 3, 5 and 6 do not. This runs once per LoadContent and once per
     * successful download, and the empty listener means nothing follows the ad.
     */
    private void addHitsAndShowAds() {
        adsInterator.AddHitsAds("post", new LoadCallBackListenerOut<Hits>() {
            @Override
            public void onSuccess(Hits o) {
                if (ads.getOpen_video() == 1) {
                    if (o.getPost() > 2) {
                        if (o.getPost() % 4 == 0) {
                            admob.VideoAds(getResources().getString(R.string.ads_fullsreen_1),
                                    new Admob.Listener() {
                                        @Override
                                        public void onAdFailedToLoad() {

                                        }

                                        @Override
                                        public void onAdLoaded() {

                                        }

                                        @Override
                                        public void onRewarded() {

                                        }

                                        @Override
                                        public void onAdClosed() {

                                        }
                                    });

                        }
                    }
                }
            }

            // Without a network no hit is counted here and no ad is shown.
            @Override
            public void onErrorNoNetwork(Hits o) {

            }
        });

    }
    /**
     * Refreshes every part of the screen for the current entry; it is called on create and on each
     * Prev or Next tap. Each call adds one to the collocations counter kept in Session, whichever
     * path it then takes.
     */
    private void LoadContent(String destination,String word) {
        Session.setLimitCollocations(this, (Session.getLimitCollocations(this) + 1));
        // With an empty destination the entry comes from list at index, and the arrows are set
        // from it. With 5 entries, index 0 gives Prev the #c9c7c7 tint and makes it unclickable,
        // and index 4 does the same to Next; a single-entry list does this to both.
        if(destination.equals("")){
            collocations = list.get(index);
            if(index==(list.size()-1)){
                tvNext.setTextColor(Color.parseColor("#c9c7c7"));
                ivNext.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
                rlNext.setClickable(false);
            } else if(index<(list.size()-1)){
                tvNext.setTextColor(Color.parseColor("#ffffff"));
                ivNext.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
                rlNext.setClickable(true);
            }
            if(index==0){
                tvPrev.setTextColor(Color.parseColor("#c9c7c7"));
                ivPrev.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
                rlPrev.setClickable(false);
            }else if(index>0){
                tvPrev.setTextColor(Color.parseColor("#ffffff"));
                ivPrev.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
                rlPrev.setClickable(true);
            }
        }

        // Each speaker button shows only when its audio name is non-empty. The download button
        // rlSa shows when at least one of the two names is non-empty.
        if(collocations.getBre().length()!=0&&!collocations.getBre().equals("")&&collocations.getBre()!=null){
            rlSpeaker.setVisibility(View.VISIBLE);
        }else{
            rlSpeaker.setVisibility(View.GONE);
        }
        if(collocations.getAme().length()!=0&&!collocations.getAme().equals("")&&collocations.getAme()!=null){
            rlSpeaker2.setVisibility(View.VISIBLE);
        }else{
            rlSpeaker2.setVisibility(View.GONE);
        }
        if(collocations.getBre().length()!=0||collocations.getAme().length()!=0){
            rlSa.setVisibility(View.VISIBLE);
        }else{
            rlSa.setVisibility(View.GONE);
        }
        // The answer goes to presenter.ResultCheckFavourite, and ResultCheckFavourite in this
        // class sets ivLike from a boolean.
        presenter.CheckFavourite(collocations.getId(), new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean o) {
                presenter.ResultCheckFavourite(o);
            }

            @Override
            public void onErrorNoNetwork(Boolean o) {

            }
        });
        // Selects ivSa when this entry's audio is already cached, which later makes CallDownload
        // offer deletion instead of a download.
        CheckExistFileMp3Local();
        // The spinner stays up and the WebView hidden until ResultDetail loads the page and swaps
        // them.
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        wsettings = webView.getSettings();
        // Text zoom is the percentage saved by the size popup, so a stored 150 shows text at one
        // and a half times normal size. It is reapplied here for every entry.
        int textZoom = Session.getSizeContent(this);
        wsettings.setTextZoom(textZoom);
        webView.getSettings().setUseWideViewPort(true);
        // JavaScript and DOM storage are turned on for the jQuery and asset scripts that
        // ResultDetail links into the page.
        wsettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // The detail is handed to presenter.ResultWordDetail. The no-network callback does
        // nothing, so nothing on that path hides the spinner.
        presenter.WordDetail(collocations, new LoadCallBackListenerOut<Collocations>() {
            @Override
            public void onSuccess(Collocations word) {
                presenter.ResultWordDetail(word);
            }

            @Override
            public void onErrorNoNetwork(Collocations word) {

            }
        });
        addHitsAndShowAds();
    }

    /**
     * Binds every view and routes all clickable ones to onClick, so it must run before any method
     * that touches a view.
     */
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
    }

    /**
     * A single dispatcher for every view registered in InitID, switching on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
            // Stepping relies on LoadContent having made the arrow unclickable at each end of
            // list.
            case R.id.rlPrev:
                index=index-1;
                LoadContent("","");
                break;
            case R.id.rlNext:
                index=index+1;
                LoadContent("","");
                break;
            case R.id.ivRecordPlay:
                CallRecord();
                break;
            case R.id.ivRecordReplay:
                // The selected state of ivRecordReplay means that a take is playing. Each tap
                // flips it and starts or pauses playback to match, and updateTimePlay watches the
                // same flag.
                boolean isPlaying = !ivRecordReplay.isSelected();
                ivRecordReplay.setSelected(isPlaying);
                onPlay(isPlaying);
                break;
            case R.id.tvRecordSave:
                // Save asks for a name. A non-empty name renames the take through
                // Base.replaceFileName, which returns the new filename and path. An empty name
                // shows a toast and returns before the dialog is dismissed, so the panel stays as
                // it was.
                dialog = new DialogInput(this, "Save Record?", "", true, true, new DialogInput.ProcessDialogInput() {
                    @Override
                    public void click_Ok(String title) {
                        if (title.length() > 0) {
                            HashMap<String, String> hm = Base.replaceFileName(CollocationsDetailActivity.this, new File(mFileName), title);
                            Toast.makeText(CollocationsDetailActivity.this, "Finished, your voice has saved on your device", Toast.LENGTH_SHORT).show();
                            stopPlaying();
                            recordTime = 0;
                            tvRecordTime.setText(Base.getStringforTime(recordTime));
                            dialog.dismiss();
                            // The stored row is updated with the new name and path, and status 1,
                            // only while a take is held in record. Status 1 is what keeps the row
                            // out of the status-0 cleanup that rlRecord performs.
                            if(record!=null){
                                record.setName(hm.get("filename"));
                                record.setStatus(1);
                                record.setPath(hm.get("path"));
                                wordDetailInterator.UpdateGhiAm(record);
                            }
                        } else {
                            Toast.makeText(CollocationsDetailActivity.this, "Please enter your voice name", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // After a successful save the panel closes and all record and replay state
                        // is reset, so the next take counts from zero.
                        rlRecord.setVisibility(View.GONE);
                        ivRecordReplay.setSelected(false);
                        ivVoice.setSelected(false);
                        recordTime = 0;
                        tvRecordTime.setText(Base.getStringforTime(recordTime));
                        record=null;
                    }

                    @Override
                    public void click_Cancel() {
                        rlRecord.setVisibility(View.GONE);
                        ivVoice.setSelected(false);
                        recordTime = 0;
                        tvRecordTime.setText(Base.getStringforTime(recordTime));
                        ivRecordReplay.setSelected(false);
                        record=null;
                    }
                });
                dialog.show();
                break;
            // Tapping the panel itself discards the session. Both timer loops end because
            // ivRecordPlay is deselected here and stopPlaying deselects ivRecordReplay. The
            // recorder and player are released, and rows still at status 0, meaning never saved,
            // are deleted when a take exists.
            case R.id.rlRecord:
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
            // Copies the entry's word to the clipboard as plain text under the label "label".
            case R.id.rlCopy:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", collocations.getWord());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this, "You have copied", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rlSize:
                // The tapped view is passed on so the popup opens anchored below the size button.
                ShowPopupChangeSizeContent(v);
                break;
        }
    }

    /**
     * Sends 1 when the heart is currently selected and 0 otherwise. The icon then takes whatever
     * boolean the presenter returns, and on the no-network callback it stays unchanged.
     */
    private void SetFavourite() {
        int like = 0;
        if(ivLike.isSelected()) like = 1;
            presenter.SetFavourite(collocations.getId(), like, new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean o) {
                    ivLike.setSelected(o);
                }

                @Override
                public void onErrorNoNetwork(Boolean o) {

                }
            });


    }

    /**
     * Builds an HTML page around the entry's content, loads it from memory with the asset html
     * folder as base, swaps the spinner for the WebView, and wires up the page's callbacks.
     */
    @Override
    public void ResultDetail(final Collocations word) {

        // Blanks the previous entry's page first, using about:blank from API 18 and clearView
        // below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.loadUrl("about:blank");
        } else {
            webView.clearView();
        }
        String content = word.getContext();
        // Relative data-src-mp3 values are prefixed with the remote collocations media folder, so
        // each attribute holds a full address; one fixed credit string is also swapped for
        // another. Empty content stays empty.
        if(content.length()>0){
            content=content.replace("data-src-mp3=\"","data-src-mp3=\"http://media.example/resources/longman/english/collocations/");
            content=content.replace("From Longman Dictionary of Contemporary English","From English Dictionary - Longman");
        }else{
            content = "";
        }
        String js;
        // When storage access is granted, the page gets phat_am_1 and phat_am_2 holding the
        // absolute paths of the cached bre- and ame- files, each left empty if that file is
        // absent. Without access both are empty.
        if (PermissionUtils.isGrantExternalRW(CollocationsDetailActivity.this)) {
            File bre = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/bre-" + word.getBre());
            File ame = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/ame-" + word.getAme());
            js = " <script type=\"text/javascript\">\n" +
                    "\tvar phat_am_1 = '"+(bre.exists()?bre.getAbsolutePath():"")+"';\n" +
                    "\tvar phat_am_2 = '"+(ame.exists()?ame.getAbsolutePath():"")+"';\n" +
                    " </script>";
        } else {
            js = " <script type=\"text/javascript\">\n" +
                    "\tvar phat_am_1 = '';\n" +
                    "\tvar phat_am_2 = '';\n" +
                    " </script>";
        }
        String html = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "   \n" +
                "    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/culture.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/lcdt.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "\n" +
                "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n"
                + js +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/udo.dblclk.js\"></script>\n"
                + js +
                "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/html/js/init_2.js\"></script>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  class=\"entry_content\"><div id=\"activity_area\" >";
        // Closing part: an empty ready handler, then the end tags for the two divs opened at the
        // end of html, and for body and document. The entry content sits between html and this
        // part.
        String js2 = " <script type=\"text/javascript\">\n" +
                "\t  $(document).ready(function(){ }); \n" +
                " </script></div></div>\n" +
                "    \n" +
                "</body>\n" +
                "</html>";
        // File access is enabled for the file URLs the page uses, such as the cached audio paths
        // passed in phat_am_1 and phat_am_2.
        webView.getSettings().setAllowFileAccess(true);
        webView.loadDataWithBaseURL("file:///android_asset/html", html + content + js2, "text/html", "utf-8",null);
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        // Exposes CallImage to page scripts as OK.CallImage(id), which opens
        // WordDetailPictureActivity with this entry and the image id.
        webView.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void CallImage(String id) {
                Intent intent = new Intent(CollocationsDetailActivity.this, WordDetailPictureActivity.class);
                intent.putExtra("WORD", word);
                intent.putExtra("IMG", id);
                startActivity(intent);
            }
        }, "OK");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Parsing uses java.net.URL, so a scheme it has no handler for throws
                // MalformedURLException; the exception is printed and the link is still blocked.
                try {
                    URL u = new URL(url);
                    if (u.getPath().startsWith("/info/")) {

                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=dictionary.english.longman");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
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

    /**
     * Receives the favourite check result and sets the heart's selected state from it.
     */
    @Override
    public void ResultCheckFavourite(boolean b) {
        ivLike.setSelected(b);
    }


    /**
     * Plays one pronunciation, bre or ame, for the current entry. A cached file under
     * ofamerican.dict on external storage is played when it exists and storage access is granted;
     * otherwise, if there is a network, the same name is streamed from the remote folder.
     * OpenMp3AsyncTask drives the icon: Start shows the spinner, Success starts the wave
     * animation, and PlayDone restores the static icon.
     */
    private void Spelling(String type) {
        try {

            if (type.equals("bre")) {
                if (collocations.getBre().length() > 0) {
                    String file_bre = "bre-" + collocations.getBre();
                    File file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + file_bre);
                    if (file.exists()) {
                        if (PermissionUtils.isGrantExternalRW(CollocationsDetailActivity.this)) {
                            ivSpeaker.setImageBitmap(null);
                            // The cast below needs wave_animation to be an animation-list
                            // drawable. Any exception in this method, that one included, ends in
                            // the catch at the bottom.
                            ivSpeaker.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frameAnimation = (AnimationDrawable) ivSpeaker.getBackground();
                            // The icon is sized 22 by 20 dp in pixels and centred, which at
                            // density 2.0 is 44 by 40 px. PlayDone repeats the same sizing after
                            // restoring bre_icon.
                            RelativeLayout.LayoutParams linearParams =  new RelativeLayout.LayoutParams(
                                    (int) (getResources().getDisplayMetrics().density *  22), (int) (getResources().getDisplayMetrics().density *  20));
                            linearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker.setLayoutParams(linearParams);
                            OpenMp3AsyncTask openMp3AsyncTask = new OpenMp3AsyncTask(this, file.getAbsolutePath(), "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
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
                                    RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                                            (int) (getResources().getDisplayMetrics().density * 22), (int) (getResources().getDisplayMetrics().density * 20));
                                    linearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ivSpeaker.setLayoutParams(linearParams);
                                }
                            });
                            openMp3AsyncTask.execute();
                        } else {
                            Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // With no cached file and no network, only a toast is shown and the icon
                        // is left as it was.
                        if (!NetworkUtils.hasNetWork(this)) {
                            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        } else {
                            ivSpeaker.setImageBitmap(null);
                            ivSpeaker.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frameAnimation = (AnimationDrawable) ivSpeaker.getBackground();
                            RelativeLayout.LayoutParams linearParams =   new RelativeLayout.LayoutParams(
                                    (int) (getResources().getDisplayMetrics().density *  22), (int) (getResources().getDisplayMetrics().density *  20));
                            linearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker.setLayoutParams(linearParams);
                            // Streaming reads bre/ plus the stored name from the remote folder,
                            // the same relative path that CallDownload fetches.
                            String url = "http://media.example/resources/longman/english/collocations/bre/"+collocations.getBre();
                            OpenMp3AsyncTask openMp3AsyncTask = new OpenMp3AsyncTask(CollocationsDetailActivity.this, url, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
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
                                    RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                                            (int) (getResources().getDisplayMetrics().density * 22), (int) (getResources().getDisplayMetrics().density * 20));
                                    linearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ivSpeaker.setLayoutParams(linearParams);
                                }
                            });
                            openMp3AsyncTask.execute();
                        }
                    }
                }  else {
                    // An empty name for the requested accent only shows a toast; LoadContent hides
                    // the button in that case.
                    Toast.makeText(this, "Empty", Toast.LENGTH_SHORT).show();
                }
            } else if (type.equals("ame")) {
                // The ame branch mirrors the bre one, using ivSpeaker2, progressBarPhatAm2, the
                // ame- prefix, the ame remote folder and ame_icon.
                if (collocations.getAme().length() > 0) {
                    String file_ame = "ame-" + collocations.getAme();
                    File file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + file_ame);
                    if (file.exists()) {
                        if (PermissionUtils.isGrantExternalRW(CollocationsDetailActivity.this)) {
                            ivSpeaker2.setImageBitmap(null);
                            ivSpeaker2.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frameAnimation = (AnimationDrawable) ivSpeaker2.getBackground();
                            RelativeLayout.LayoutParams linearParams =   new RelativeLayout.LayoutParams(
                                    (int) (getResources().getDisplayMetrics().density *  22), (int) (getResources().getDisplayMetrics().density *  20));
                            linearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker2.setLayoutParams(linearParams);
                            OpenMp3AsyncTask openMp3AsyncTask = new OpenMp3AsyncTask(this, file.getAbsolutePath(), "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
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
                                    RelativeLayout.LayoutParams linearParams =   new RelativeLayout.LayoutParams(
                                            (int) (getResources().getDisplayMetrics().density *  22), (int) (getResources().getDisplayMetrics().density *  20));
                                    linearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ivSpeaker2.setLayoutParams(linearParams);
                                }
                            });
                            openMp3AsyncTask.execute();
                        } else {
                            Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (!NetworkUtils.hasNetWork(this)) {
                            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        } else {
                            ivSpeaker2.setImageBitmap(null);
                            ivSpeaker2.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frameAnimation = (AnimationDrawable) ivSpeaker2.getBackground();
                            RelativeLayout.LayoutParams linearParams =  new RelativeLayout.LayoutParams(
                                    (int) (getResources().getDisplayMetrics().density *  22), (int) (getResources().getDisplayMetrics().density *  20));
                            linearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker2.setLayoutParams(linearParams);
                            String url = "http://media.example/resources/longman/english/collocations/ame/"+collocations.getAme();
                            OpenMp3AsyncTask openMp3AsyncTask = new OpenMp3AsyncTask(CollocationsDetailActivity.this, url, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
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
                                    RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                                            (int) (getResources().getDisplayMetrics().density * 22), (int) (getResources().getDisplayMetrics().density * 20));
                                    linearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ivSpeaker2.setLayoutParams(linearParams);
                                }
                            });
                            openMp3AsyncTask.execute();
                        }
                    }
                }  else {
                    Toast.makeText(this, "Empty", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Toggles the local audio cache for the entry. When ivSa is not selected it downloads
     * whichever of the bre and ame files exist, asking for storage permission first on API 23 and
     * later. When ivSa is selected it asks for confirmation to delete them.
     */
    private void CallDownload() {

        if ((collocations.getBre() != null && !collocations.getBre().equals("")) || ((collocations.getAme() != null && !collocations.getAme().equals("")))) {
            // Slot 0 gets bre when it exists, otherwise ame; slot 1 is filled only when both
            // exist. Each entry is a relative path such as bre/x.mp3.
            String fileToDownload[] = new String[2];
            if (!collocations.getBre().equals("") && !collocations.getAme().equals("")) {
                fileToDownload[0] = "bre/" + collocations.getBre();
                fileToDownload[1] = "ame/" + collocations.getAme();
            } else {
                if (!collocations.getBre().equals("")) {
                    fileToDownload[0] = "bre/" + collocations.getBre();
                } else {
                    if (!collocations.getAme().equals("")) {
                        fileToDownload[0] = "ame/" + collocations.getAme();
                    }
                }
            }
            String langType = Session.getLangSwitch(this);
            if(langType.equals("american")){
            }
            if (!ivSa.isSelected()) {
                // Above LOLLIPOP_MR1, that is on API 23 and later, storage permission is checked
                // at runtime. If the user refused it before, an explanation dialog appears first
                // and its OK button requests it again. Request code 99 brings the answer to
                // onRequestPermissionsResult, which calls this method again.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                            builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                                    .setTitle("Permission required");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ActivityCompat.requestPermissions(CollocationsDetailActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                        }
                    } else {
                        if(fileToDownload.length>0) {
                            for (int i = 0; i < fileToDownload.length; i++) {
                                // only one entry is set when the word has a single pronunciation
                                if (fileToDownload[i] == null) continue;
                                // The local name joins folder and file with a dash, so bre/x.mp3
                                // becomes bre-x.mp3. That is the name CheckExistFileMp3Local,
                                // Spelling and DeleteFileMp3Local look for under ofamerican.dict.
                                String splitStr[] = fileToDownload[i].split("/");
                                String fileName = splitStr[0]+"-"+splitStr[1];
                                String url = "http://media.example/resources/longman/english/collocations/" + fileToDownload[i];
                                // One DownloadTask per file, each reporting to this activity's
                                // delegate callbacks; with two files, both run and both report.
                                downloadTask = new DownloadTask(this, 1, fileName, this);
                                downloadTask.execute(new String[]{url});
                            }
                        }
                    }
                } else {
                    // Before API 23 storage permission is granted at install, so downloads start
                    // directly.
                    if(fileToDownload.length>0) {
                        for (int i = 0; i < fileToDownload.length; i++) {
                            if (fileToDownload[i] == null) continue;
                            String splitStr[] = fileToDownload[i].split("/");
                            String fileName = splitStr[0]+"-"+splitStr[1];
                            String url = "http://media.example/resources/longman/english/collocations/" + fileToDownload[i];
                            downloadTask = new DownloadTask(this, 1, fileName, this);
                            downloadTask.execute(new String[]{url});
                        }
                    }
                }
            } else {
                // The entry is already cached, so a confirmation screen opens and its answer
                // returns through onActivityResult under request code 456.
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

    /**
     * Deletes the cached audio only when the confirmation activity finishes with result code 1456
     * and a STATUS extra of OK; any other result leaves the files alone.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 456 && resultCode == 1456) {
            String result = data.getStringExtra("STATUS");
            if (result.equals("OK")) {
                DeleteFileMp3Local();
                Toast.makeText(this, getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles code 99 from CallDownload and code 100 from onRecord, and only on API 23 and later.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            switch (requestCode) {
                case 99:
                    // Storage is granted, so the ofamerican.dict folder is created on external
                    // storage, or under the app files directory when the external directory does
                    // not exist. CallDownload then runs again and now passes the permission check.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        File file;
                        if (Environment.getExternalStorageDirectory().exists()) {
                            file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict");
                            if (!file.exists()) file.mkdir();
                        } else {
                            file = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict");
                            if (!file.exists()) file.mkdir();
                        }
                        CallDownload();
                    } else {
                        Toast.makeText(this, "App does not download this file because you have denied permission access SD-CARD.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 100:
                    // Recording needs every requested permission. An empty result array gives
                    // false, and a result of granted then denied turns false at the second
                    // element.
                    boolean granted = grantResults.length > 0;
                    for (int result : grantResults) {
                        granted = granted && result == PackageManager.PERMISSION_GRANTED;
                    }
                    if (granted) {
                        File file;
                        // Prepares ofamerican.record in the same way, then starts recording; the
                        // path for the take itself comes from Base.getRecordFile.
                        if (Environment.getExternalStorageDirectory().exists()) {
                            file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.record");
                            if (!file.exists()) file.mkdir();
                        } else {
                            file = new File(getFilesDir().getAbsolutePath() + "/ofamerican.record");
                            if (!file.exists()) file.mkdir();
                        }
                        startRecording();
                    } else {
                        Toast.makeText(this, "App does not record your voice because you have denied permission access.", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * First delegate callback of a download: shows the ring popup, clears ivSa and sets
     * is_download.
     */
    @Override
    public void onStart(int id, int count) {
        ivSa.setSelected(false);
        rlPopupDownMp3.setVisibility(View.VISIBLE);
        progress_bar_download.setVisibility(View.VISIBLE);
        is_download = true;
        // Message 0 makes this handler copy progressdow into the ring while is_download is still
        // true.
        mHandlerDow = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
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

    /**
     * Runs once per finished file, so a two-file download hides the popup, shows the toast and
     * counts a hit twice; ivSa becomes selected on the first success.
     */
    @Override
    public void onSuccess(int id, int index, File file) {
        is_download = false;
        rlPopupDownMp3.setVisibility(View.GONE);
        progress_bar_download.setVisibility(View.GONE);
        ivSa.setSelected(true);
        Toast.makeText(this, getResources().getString(R.string.cache_file_success), Toast.LENGTH_SHORT).show();
        addHitsAndShowAds();
    }

    /**
     * Any failure is reported with the no-network message and leaves ivSa unselected, as onStart
     * set it.
     */
    @Override
    public void onFailure(int id, int index, String message) {
        is_download = false;
        rlPopupDownMp3.setVisibility(View.GONE);
        progress_bar_download.setVisibility(View.GONE);
        Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
    }

    /**
     * Each update starts a short thread that stores the value in progressdow and posts message 0
     * to mHandlerDow. mHandlerDow is set in onStart, so this relies on onStart having run first.
     */
    @Override
    public void onUpdate(int id, int index, final int progress) {
        Thread background = new Thread(new Runnable() {
            public void run() {
                progress_bar_download.setProgress(progress);
                progressdow = progress;
                mHandlerDow.sendEmptyMessage(0);
            }
        });
        background.start();
    }

    /**
     * Sets ivSa when the entry's audio is cached. With both names present, both files must exist
     * together, checked first under external ofamerican.dict and then under the app files
     * directory; a pair split across the two places counts as not cached. With one name, only that
     * file is checked in the same two places. With no names, ivSa is cleared.
     */
    private void CheckExistFileMp3Local() {
        if (!collocations.getBre().equals("") && !collocations.getAme().equals("") ){
            String file_bre = "bre-" + collocations.getBre();
            String file_ame = "ame-" + collocations.getAme();
            File file_1 = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + file_bre);
            File file_2 = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + file_ame);
            if (file_1.exists() && file_2.exists()) {
                ivSa.setSelected(true);
            } else {
                file_1 = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + file_bre);
                file_2 = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + file_ame);
                if (file_1.exists() && file_2.exists()) {
                    ivSa.setSelected(true);
                } else {
                    ivSa.setSelected(false);
                }
            }
        } else {
            if (!collocations.getBre().equals("")) {
                String file = "bre-" + collocations.getBre();
                File f = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + file);
                if (f.exists()) {
                    ivSa.setSelected(true);
                } else {
                    f = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + file);
                    if (f.exists()) {
                        ivSa.setSelected(true);
                    } else {
                        ivSa.setSelected(false);
                    }
                }
            } else {
                if (!collocations.getAme().equals("")) {
                    String file = "ame-" + collocations.getAme();
                    File f = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + file);
                    if (f.exists()) {
                        ivSa.setSelected(true);
                    } else {
                        f = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + file);
                        if (f.exists()) {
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
     * Removes the cached audio, trying external ofamerican.dict first and the app files directory
     * second, and clears ivSa when deletion succeeds. For a pair, the second delete runs only if
     * the first succeeds, and ivSa clears only when both do. Without storage access only a toast
     * is shown.
     */
    private void DeleteFileMp3Local() {
        if (PermissionUtils.isGrantExternalRW(this)) {
            if (!collocations.getBre().equals("") && !collocations.getAme().equals("")){
                String file_bre = "bre-" + collocations.getBre();
                String file_ame = "ame-" + collocations.getAme();
                File file_1 = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + file_bre);
                File file_2 = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + file_ame);
                if (file_1.exists() && file_2.exists()) {
                    if (file_1.delete() && file_2.delete()) {
                        ivSa.setSelected(false);
                    }
                } else {
                    file_1 = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + file_bre);
                    file_2 = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + file_ame);
                    if (file_1.delete() && file_2.delete()) {
                        ivSa.setSelected(false);
                    }
                }
            } else {
                if (!collocations.getBre().equals("")) {
                    String file = "bre-" + collocations.getBre();
                    File f = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + file);
                    if (f.delete()) {
                        ivSa.setSelected(false);
                    } else {
                        f = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + file);
                        if (f.delete()) {
                            ivSa.setSelected(false);
                        }
                    }
                } else {
                    if (!collocations.getAme().equals("")) {
                        String file = "ame-" + collocations.getAme();
                        File f = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + file);
                        if (f.delete()) {
                            ivSa.setSelected(false);
                        } else {
                            f = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + file);
                            if (f.delete()) {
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


    private void ShowPopupChangeSizeContent(View v) {
        View popupView = getLayoutInflater().inflate(R.layout.popup_change_size_content, null);
        RelativeLayout rlWrapSize = popupView.findViewById(R.id.rlWrapSize);
        String color = Session.getColorTheme(this);
        // The popup background follows the three theme colours; any other stored colour keeps the
        // layout's own background.
        if (color.equals("#025197")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_pop));
        } else if (color.equals("#03AE9E")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_pop));
        } else if (color.equals("#B80E1D")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_pop));
        }
        SeekBar sbSize = popupView.findViewById(R.id.sbSize);
        // The slider covers 0 to 200 percent and starts at the saved zoom. Each move applies the
        // zoom at once and saves it, so LoadContent reuses it for later entries; a value of 120
        // shows text at 1.2 times normal size.
        sbSize.setMax(200);
        sbSize.setProgress(Session.getSizeContent(this));
        sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                wsettings.setTextZoom(progress);
                Session.setSizeContent(CollocationsDetailActivity.this, progress);
            }

            public void onStartTrackingTouch(SeekBar bar) {

            }

            public void onStopTrackingTouch(SeekBar bar) {


            }
        });

        PopupWindow popup = new PopupWindow(this);
        popup.setContentView(popupView);
        popup.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        popup.setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        // The popup is outside-touchable and focusable with a background set, so a tap outside
        // closes it; it opens below the tapped view.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAsDropDown(v);
    }


    /**
     * Toggles the record panel, and ivVoice's selected state mirrors whether the panel is shown.
     * Recording itself starts only from ivRecordPlay.
     */
    private void Record() {
        if (!ivVoice.isSelected()) {
            ivVoice.setSelected(true);
            rlRecord.setVisibility(View.VISIBLE);
        }else{
            ivVoice.setSelected(false);
            rlRecord.setVisibility(View.GONE);
        }
    }

    /**
     * ivRecordPlay's selected state means recording: each tap flips it and starts or stops. Replay
     * and save stay disabled while recording, so they never act on an unfinished take.
     */
    private void CallRecord() {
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

    private static final String LOG_TAG = "TAGA";
    /**
     * Static, so the path of the latest take is shared by every instance of this activity.
     * startRecording sets it, startPlaying reads it, and the save dialog renames the file it
     * points to.
     */
    private static String mFileName = null;
    /**
     * Non-null from startRecording until stopRecording, a tap on rlRecord or onStop releases it.
     */
    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;

    /**
     * Starting needs microphone access on API 23 and later, and also storage access when
     * PermissionUtils reports it as not granted. Any permission not yet granted is requested with
     * code 100, and recording then resumes from onRequestPermissionsResult. Below API 23 recording
     * starts at once. Stopping goes to stopRecording.
     */
    private void onRecord(boolean start) {
        if (start) {
            if (PermissionUtils.isGrantExternalRW(this)) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(CollocationsDetailActivity.this,
                                new String[]{Manifest.permission.RECORD_AUDIO}, 100);
                    } else {
                        startRecording();
                    }
                } else {
                    startRecording();
                }

            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                            || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            ) {

                        ActivityCompat.requestPermissions(CollocationsDetailActivity.this,
                                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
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

    /**
     * Starting builds a new player each time, so replay begins at the start of the take; stopping
     * pauses the existing player.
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

    /**
     * Resets the counter and replay state, asks Base.getRecordFile for a new filename and path,
     * builds the Record for it, and starts capturing microphone audio as AAC in an MPEG-4
     * container.
     */
    public void startRecording() {
        tvRecordReplay.setVisibility(View.GONE);
        recordTime = 0;
        tvRecordTime.setText(Base.getStringforTime(recordTime));
        ivRecordReplay.setSelected(false);

        HashMap<String,String> hm = Base.getRecordFile(this);
        mFileName = hm.get("path");
        // The Record is created with the new filename, the path and the current time;
        // stopRecording stores it, and the save dialog later renames it.
        record = new Record(0, hm.get("filename"), hm.get("path"), "", 0, getCurentTime());
        // MediaRecorder needs this order: audio source before output format, format before encoder
        // and output file, and all of these before prepare and start.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            mRecorder.prepare();
            mRecorder.start();

            // The once-a-second counter starts only after start succeeds; if prepare or start
            // throws IOException, the error is logged and no timer runs.
            updateTimeRecord();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Stores the take through AddGhiAm and keeps the Record it returns, then stops and releases
     * the recorder. Nothing happens when there is no recorder or no record.
     */
    private void stopRecording() {
        try {
            if (mRecorder != null) {
                if (record != null) {
                    record = wordDetailInterator.AddGhiAm(record);
                    mRecorder.stop();
                    mRecorder.release();
                    mRecorder = null;
                }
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


    /**
     * Plays the latest take from mFileName with a fresh player and starts a countdown from the
     * recorded length: a 5-second take shows 4, 3, 2, 1, 0 and then stops on the next tick.
     */
    private void startPlaying() {
        mPlayer = new MediaPlayer();
        try {

            mPlayer.setDataSource(mFileName);
            mPlayer.prepare();
            mPlayer.start();
            playTime= recordTime;
            updateTimePlay();
        } catch (IOException | RuntimeException e) {
            // No take to play yet, or its file is gone: nothing plays and replay is off again.
            stopPlaying();
        }
    }

    /**
     * Releases any player and clears the replay flag, which also ends the updateTimePlay loop at
     * its next tick.
     */
    private void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = null;
        ivRecordReplay.setSelected(false);

    }

    /**
     * Posts a tick one second ahead. Each tick that finds ivRecordPlay still selected adds a
     * second, shows it through Base.getStringforTime and posts the next tick, so clearing the flag
     * ends the chain.
     */
    private void updateTimeRecord(){
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if(ivRecordPlay.isSelected()) {
                    recordTime = recordTime+1;
                    tvRecordTime.setText(Base.getStringforTime(recordTime));
                    updateTimeRecord();
                }
            }
        };
        handlerTimeRecord.postDelayed(task, 1000);
    }

    /**
     * Counts playTime down once a second while ivRecordReplay is selected, and at zero hides the
     * countdown and stops playback. If replay was paused the flag is clear, so the chain simply
     * ends.
     */
    private void updateTimePlay(){
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if(ivRecordReplay.isSelected()) {
                    if(playTime>0) {
                        tvRecordReplay.setVisibility(View.VISIBLE);
                        playTime = playTime - 1;
                        tvRecordReplay.setText(Base.getStringforTime(playTime));
                        updateTimePlay();
                    }else{
                        tvRecordReplay.setVisibility(View.GONE);
                        ivRecordReplay.setSelected(false);
                        stopPlaying();
                    }
                }

            }
        };
        handlerTimeRecord.postDelayed(task, 1000);
    }

    /**
     * Releases the recorder and player when the activity leaves the screen and clears the replay
     * flag, so neither keeps the microphone or audio output while the activity is stopped.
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

    /**
     * Defers entirely to the superclass.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
