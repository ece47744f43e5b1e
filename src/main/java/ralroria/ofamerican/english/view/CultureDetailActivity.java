/*
 * Shows one culture entry chosen from a list passed in the launching intent, renders its HTML in a
 * WebView, and lets the user step to the neighbouring entries. The user can also play, download or
 * delete the entry's two pronunciation clips, mark it as a favourite, copy its word, resize the
 * text and record their own voice. onCreate binds the views, then LoadContent refreshes the
 * Prev/Next state and asks the presenter for the favourite flag and the detail, which come back
 * through ResultCheckFavourite and ResultDetail. Downloads report through the DownloadTaskDelegate
 * callbacks, and permission answers re-enter CallDownload or startRecording. Recording and replay
 * share mFileName, mRecorder, mPlayer, record and one handler that ticks once a second to drive
 * both timers.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.ads.Admob;
import ralroria.ofamerican.english.listener.OpenMp3AsyncTask;
import ralroria.ofamerican.english.model.AdsInterator;
import ralroria.ofamerican.english.model.CultureDetailInterator;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.WordDetailInterator;
import ralroria.ofamerican.english.model.entity.Ads;
import ralroria.ofamerican.english.model.entity.Culture;
import ralroria.ofamerican.english.model.entity.Hits;
import ralroria.ofamerican.english.model.entity.Record;
import ralroria.ofamerican.english.model.entity.Topic;
import ralroria.ofamerican.english.popup.ConfirmNotification2Activity;
import ralroria.ofamerican.english.presenter.CultureDetailPresenter;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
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
 * Serves as the view that CultureDetailPresenter is built with, as the click listener for every
 * button, and as the delegate that DownloadTask reports progress and completion to.
 */
public class CultureDetailActivity extends MyActivity implements CultureDetailView, View.OnClickListener, DownloadTaskDelegate {
    AppBarLayout appBarLayout;
    Toolbar detail_toolbar;
    CollapsingToolbarLayout collapsing_toolbar;
    RelativeLayout rlContent,rlSize,rlTopBar,rlTong;
    ProgressBar progressBarPhatAm2,progressBar;
    ImageView ivSpeaker2,ivMore;
    LinearLayout lnRecord;
    ProgressBar progressBarPhatAm;

    TextView tvWord, tvNotification,tvDestination;

    WebView webView;

    CultureDetailPresenter cultureDetailPresenter;
    CultureDetailInterator cultureDetailInterator;
    WordDetailInterator wordDetailInterator;

    private static final String LOG_TAG = "TAGA";

    TextView tvRecordSave, tvRecordReplay;
    ImageView ivRecordReplay;
    ImageView ivRecordPlay;
    TextView tvRecordTime;

    ImageView ivClose;

    ImageView ivNext, ivPrev, ivVoice, ivSa, ivLike, ivSpeaker;

    TextView tvPrev, tvNext;

    /**
     * The ad helpers and the Ads settings are created once in onCreate. LoadHitsVideoAds() reads
     * ads.getOpen_video() each time it counts a hit.
     */
    Admob admob = null;
    Ads ads = null;
    AdsInterator adsInterator = null;
    /**
     * The entry on screen. LoadContent always re-reads it from list at index, so it follows
     * Prev/Next.
     */
    Culture culture = null;

    RelativeLayout rlNext, rlPrev, rlSa, rlLike, rlSpeaker, rlVoice, rlWrapper, rlRecord, rlPopupDownMp3,rlSpeaker2,rlCopy;

    /**
     * Holds the last task started. When both accents are downloaded, the second task replaces the
     * first here.
     */
    private DownloadTask downloadTask = null;
    private RingProgressBar progress_bar_download;
    /**
     * Latest download percent, written from onUpdate and read by mHandlerDow when it redraws the
     * ring.
     */
    private int progressdow = 0;
    private Handler mHandlerDow;
    /**
     * Set true in onStart and false in onSuccess. While it is false, mHandlerDow ignores progress
     * messages.
     */
    boolean is_download = false;
    String type_view = "";
    Topic topic = null;
    /**
     * Seconds of the current take, counted up by updateTimeRecord. playTime starts as a copy of it
     * and counts down during replay.
     */
    private Integer recordTime = 0;
    private Integer playTime = 0;
    DialogInput dialog = null;
    /**
     * Database row for the current take. startRecording creates it with status 0, stopRecording
     * replaces it with the inserted row, the save dialog updates it, and both dialog buttons set
     * it back to null.
     */
    Record record = null;

    /**
     * The entries passed in the intent and the position shown. LoadContent disables Prev at 0 and
     * Next at size - 1, which keeps index inside the list when the user steps through it.
     */
    ArrayList<Culture> list;
    int index;
    /**
     * Kept so the size popup can change the text zoom of the page already loaded.
     */
    WebSettings wsettings;
    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The setup steps run in this order so that every view exists before the colour, content
        // and banner code touches it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_culture_detail);

        admob = new Admob(this);
        adsInterator = new AdsInterator(this);
        ads = adsInterator.GetAds();

        // The caller must put a bundle under "CULTURE" holding the list as "objects" and the start
        // position as "index". Without them this method fails before any view is bound.
        Bundle bundle = getIntent().getBundleExtra("CULTURE");
        list = (ArrayList<Culture>) bundle.getSerializable("objects");
        index = bundle.getInt("index");
        culture = list.get(index);

        // Must run before SetColorStatusBar, which paints rlTopBar, and before LoadContent, which
        // sets the Prev/Next views.
        InitID();
        SetColorStatusBar();
        // Both objects must exist before LoadContent, because it calls the presenter straight
        // away.
        cultureDetailPresenter = new CultureDetailPresenter(this, this);
        wordDetailInterator = new WordDetailInterator(this);

        LoadContent();
        SetUpCollapsingToolbarLayout();

        BaseSettup baseSettup = new BaseSettup(this);
        // The footer banner is placed using rlTong and rlRecord as reference views.
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1), rlTong, rlRecord);
    }

    /**
     * Colours the status bar and the top bar with the theme colour saved in Session, a string such
     * as "#025197". Color.parseColor throws IllegalArgumentException on a string it cannot read.
     */
    private void SetColorStatusBar() {
        String color_theme = Session.getColorTheme(this);
        // Window.setStatusBarColor exists only from API 21. On older devices only the top bar is
        // coloured.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // The status bar colour is applied only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set
            // and the translucent flag is cleared.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color_theme));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(color_theme));
    }

    /**
     * Fixes the app bar height at 100 dp and tracks when the bar is fully collapsed.
     */
    private void SetUpCollapsingToolbarLayout() {

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Converts 100 dp to pixels. For example, a density of 2.0 gives 200 px and 3.0 gives 300
        // px.
        float pixels = 100 * getResources().getDisplayMetrics().density;
        int width = display.getWidth();

        ViewGroup.LayoutParams params = appBarLayout.getLayoutParams();
        params.height = (int) pixels;
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            // The scroll range is cached on the first offset callback. -1 marks that it has not
            // been read yet.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 down to minus the range, so the sum is 0 only when
                // fully collapsed. For example, a range of 150 and an offset of -150 set isShow to
                // true.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                } else if (isShow) {
                    isShow = false;
                }
            }
        });

    }

    /**
     * Counts a "post" hit on the ad server and may show a full-screen video ad. It runs on every
     * LoadContent and after every successful download.
     */
    private void LoadHitsVideoAds() {
        adsInterator.AddHitsAds("post", new LoadCallBackListenerOut<Hits>() {
            @Override
            public void onSuccess(Hits object) {
                if (ads.getOpen_video() == 1) {
                    // The video plays only when the video flag is 1 and the returned post count is
                    // above 2 and a multiple of 4. Counts 4, 8 and 12 show it, while 3, 5 and 6 do
                    // not.
                    if (object.getPost() > 2) {
                        if (object.getPost() % 4 == 0) {
                            admob.VideoAds(getResources().getString(R.string.ads_fullsreen_1), new Admob.Listener() {
                                @Override
                                public void onAdLoaded() {

                                }

                                @Override
                                public void onAdFailedToLoad() {

                                }

                                @Override
                                public void onAdClosed() {

                                }

                                @Override
                                public void onRewarded() {

                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onErrorNoNetwork(Hits object) {

            }
        });
    }

    /**
     * Redraws the screen for the entry at index. It is called from onCreate and after every
     * Prev/Next tap.
     */
    private void LoadContent() {

        culture = list.get(index);

        // At the last entry, Next is greyed and made unclickable, and Prev gets the same treatment
        // at the first entry. A one-item list hits both branches, so both buttons end up disabled.
        if (index == list.size() - 1) {
            tvNext.setTextColor(Color.parseColor("#c9c7c7"));
            // The MULTIPLY filter tints the icon. Multiplying by white leaves it unchanged, so the
            // enabled branch restores the original look.
            ivNext.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
            rlNext.setClickable(false);
        } else if (index < list.size() - 1) {
            tvNext.setTextColor(Color.parseColor("#ffffff"));
            ivNext.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            rlNext.setClickable(true);
        }
        if (index == 0) {
            tvPrev.setTextColor(Color.parseColor("#c9c7c7"));
            ivPrev.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
            rlPrev.setClickable(false);
        } else if (index > 0) {
            tvPrev.setTextColor(Color.parseColor("#ffffff"));
            ivPrev.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            rlPrev.setClickable(true);
        }

        CheckExistFileMp3Local();
        // Asks asynchronously whether the entry is a favourite. The presenter gets the answer back
        // through ResultCheckFavourite, and the heart is set there.
        cultureDetailPresenter.CheckFavourite(culture.getId(), new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {
                cultureDetailPresenter.ResultCheckFavourite(object);
            }

            @Override
            public void onErrorNoNetwork(Boolean object) {

            }
        });

        // The spinner stays up and the page stays hidden until ResultDetail loads the new HTML and
        // swaps them back.
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        wsettings = webView.getSettings();
        int text_size = Session.getSizeContent(this);
        // Session keeps the zoom as a percentage. For example, 100 is normal size and 150 enlarges
        // text by half, the same value the size popup writes.
        wsettings.setTextZoom(text_size);
        webView.getSettings().setUseWideViewPort(true);
        // JavaScript and DOM storage are turned on because the page runs jQuery and init_2.js from
        // the assets.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // Requests the entry's full content. ResultWordDetail on the presenter is handed the
        // result.
        cultureDetailPresenter.WordDetail(culture, new LoadCallBackListenerOut<Culture>() {
            @Override
            public void onSuccess(Culture object) {
                cultureDetailPresenter.ResultWordDetail(object);
            }

            @Override
            public void onErrorNoNetwork(Culture object) {

            }
        });

        LoadHitsVideoAds();
    }

    /**
     * Binds every view from the layout and routes all their clicks to onClick on this activity.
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
     * Dispatches a click by view id. Each branch either closes the screen, toggles a feature, or
     * steps through the list and reloads.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivClose) {
            finish();
        } else if (id == R.id.rlVoice) {
            Record();
        } else if (id == R.id.rlSa) {
            CallDownload();
        } else if (id == R.id.rlLike) {
            SetFavourite();
        } else if (id == R.id.rlSpeaker) {
            Spelling("bre");
        } else if (id == R.id.rlSpeaker2) {
            Spelling("ame");
        } else if (id == R.id.rlPrev) {
            // Only reachable while rlPrev is clickable, which LoadContent allows only when index
            // is above 0. Next is guarded the same way at the last entry.
            index = index - 1;
            LoadContent();
        } else if (id == R.id.rlNext) {
            index = index + 1;
            LoadContent();
        } else if (id == R.id.ivRecordPlay) {
            CallRecord();
        } else if (id == R.id.ivRecordReplay) {
            // The replay button works as a toggle. Selected means play from the start, and
            // deselected means pause.
            boolean isPlaying = !ivRecordReplay.isSelected();
            ivRecordReplay.setSelected(isPlaying);
            onPlay(isPlaying);
        } else if (id == R.id.tvRecordSave) {
            // Asks for a name under which to keep the take that was just recorded.
            dialog = new DialogInput(this, "Save Record?", "", true, true,
                    new DialogInput.ProcessDialogInput() {
                        @Override
                        public void click_Ok(String text) {

                            // A non-empty name renames the file at mFileName. The returned map's
                            // "filename" and "path" are written to the row, which gets status 1.
                            if (text.length() > 0) {
                                HashMap<String, String> info = Base.replaceFileName(CultureDetailActivity.this, new File(mFileName), text);
                                Toast.makeText(CultureDetailActivity.this, "Finished, your voice has saved on your device", Toast.LENGTH_SHORT).show();
                                // Replay is stopped before the panel closes so the player is
                                // released. The timer text is reset to zero.
                                stopPlaying();
                                recordTime = 0;
                                tvRecordTime.setText(Base.getStringforTime(recordTime));
                                dialog.dismiss();

                                if (record != null) {
                                    record.setName(info.get("filename"));
                                    record.setStatus(1);
                                    record.setPath(info.get("path"));
                                    wordDetailInterator.UpdateGhiAm(record);
                                }
                            } else {
                                Toast.makeText(CultureDetailActivity.this, "Please enter your voice name", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Reached only after a save: an empty name returns above and leaves
                            // the panel and record for a retry.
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
        } else if (id == R.id.rlRecord) {
            // Tapping the record panel itself closes it and throws away the session. The player
            // and recorder are released and the timer is reset.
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
                // Status 0 is the status startRecording gives new rows, and it is passed here when
                // a take is abandoned.
                wordDetailInterator.DeleteGhiAmByStatus(0);
            }
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
        } else if (id == R.id.ivMore) {
        } else if (id == R.id.rlCopy) {
            // Copies the entry's word as plain text under the clip label "label".
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", culture.getWord());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "You have copied", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.rlSize) {
            // Opens the text-size popup as a drop-down anchored under the tapped view.
            ShowPopupChangeSizeContent(v);
        }
    }

    /**
     * Sends the heart's current selection to the presenter: selected sends 1 and unselected sends
     * 0. The Boolean that comes back becomes the new selection.
     */
    private void SetFavourite() {
        Integer status = 0;
        if (ivLike.isSelected()) status = 1;
        cultureDetailPresenter.SetFavourite(culture.getId(), status, new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {
                ivLike.setSelected(object);
            }

            @Override
            public void onErrorNoNetwork(Boolean object) {

            }
        });

    }

    /**
     * Builds an HTML page from the entry's content and loads it into the WebView. It also wires
     * the image-tap bridge and blocks link navigation.
     */
    @Override
    public void ResultDetail(Culture detail) {
        // The old page is blanked first so the previous entry does not remain while the new one
        // loads. Before API 18, clearView does this instead of loading about:blank.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }
        String content = detail.getContext();

        // The stored HTML uses relative names, so image sources, data-src-mp3 audio attributes and
        // CallImage(' arguments get the remote base prepended. For example, src="a.jpg" becomes
        // the images base followed by a.jpg.
        content = content.replace("src=\"", "src=\"http://media.example/resources/longman/english/images/");
        content = content.replace("data-src-mp3=\"", "data-src-mp3=\"http://media.example/resources/longman/english/culture/");
        content = content.replace("CallImage('", "CallImage('http://media.example/resources/longman/english/images/");
        // Replaces the source attribution line in the content with a shorter title.
        content = content.replace("From Longman Dictionary of Contemporary English", "From English Dictionary - Longman");

        String script = "";
        // With storage permission and both clips present, the script passes the absolute paths of
        // any clips already on disk to the page. A missing file gives an empty string.
        if (PermissionUtils.isGrantExternalRW(this)) {
            if (detail.getBre().length() > 0 && detail.getAme().length() > 0) {
                // The file name is the part after the first '/'. For example, "dir/clip.mp3" gives
                // "clip.mp3". A value without '/' throws here.
                String source1 = detail.getBre().split("/")[1];
                String source2 = detail.getAme().split("/")[1];
                File f1 = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + source1);
                File f2 = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + source2);
                String path1 = "";
                String path2 = "";
                if (f1.exists()) path1 = f1.getAbsolutePath();
                if (f2.exists()) path2 = f2.getAbsolutePath();

                // Both paths pass through jsString, so quotes or newlines in a path cannot end the
                // JavaScript literal.
                script = " <script type=\"text/javascript\">\n" +
                        "\tvar phat_am_1 = '" + jsString(path1) + "';\n" +
                        "\tvar phat_am_2 = '" + jsString(path2) + "';\n" +
                        " </script>";
            }
        } else {
            // Without permission both variables are still declared, but empty. With permission and
            // only one clip, script stays empty and no variables are written.
            script = " <script type=\"text/javascript\">\n" +
                    "\tvar phat_am_1 = '';\n" +
                    "\tvar phat_am_2 = '';\n" +
                    " </script>";
        }

        String header = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "   \n" +
                "    <link href=\"html/css/common.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/culture.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "\n" +
                "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n" + script +
                "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/html/js/init_2.js\"></script>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  class=\"entry_content\">";

        // The heading comes from the culture field, not from detail. It is HTML-escaped, and a
        // null word gives an empty heading.
        String title = "<h1 class=\"pagetitle\">" + TextUtils.htmlEncode(culture.getWord() == null ? "" : culture.getWord()) + "</h1>";
        // File access lets the page read asset files and the downloaded mp3 paths handed to it.
        webView.getSettings().setAllowFileAccess(true);

        webView.loadDataWithBaseURL("file:///android_asset/html", header + title + content + "</div>\n"
                + "    \n</body>\n</html>", "text/html", "utf-8", null);

        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // Exposes a bridge to the page under the name "OK". Script calling OK.CallImage(src) opens
        // the picture screen, passing culture as "WORD" and the image address as "IMG".
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void CallImage(String src) {
                Intent intent = new Intent(CultureDetailActivity.this, WordDetailPictureActivity.class);
                intent.putExtra("WORD", culture);
                intent.putExtra("IMG", src);
                startActivity(intent);
            }
        }, "OK");


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

            }

            // Returns true for every URL, so the WebView never navigates away. The path prefix
            // checks all lead to empty branches.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    URL u = new URL(url);
                    String path = u.getPath();
                    if (path.startsWith("/dictionary/")) {

                    } else if (path.startsWith("/topic/")) {

                    } else if (path.startsWith("/full-topic/")) {

                    }

                } catch (MalformedURLException e) {
                    // A URL that does not parse is only logged. The method still returns true, so
                    // that load is blocked as well.
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * Escapes a string so it can sit inside a single-quoted JavaScript literal within a script
     * block. Backslashes go first so the escapes added later are not doubled. For example, O'Neil
     * becomes O\'Neil, and "<" becomes \x3C so a "</script>" inside cannot close the block.
     */
    private static String jsString(String s) {
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("<", "\\x3C");
    }

    /**
     * Callback with the favourite state. It sets the heart's selection, which SetFavourite reads
     * on the next tap.
     */
    @Override
    public void ResultCheckFavourite(boolean b) {
        ivLike.setSelected(b);
    }

    /**
     * Plays one pronunciation. "bre" drives ivSpeaker and progressBarPhatAm, and "ame" drives
     * ivSpeaker2 and progressBarPhatAm2. A clip already on disk is played from there and needs
     * storage permission. Otherwise it is streamed from the remote base and needs a network
     * connection. Any other accent string does nothing.
     */
    private void Spelling(String accent) {
        try {
            if (accent.equals("bre")) {
                if (culture.getBre().length() > 0) {
                    // The local lookup uses only the name after the first '/', while the streamed
                    // URL below appends the whole stored value. For example, "dir/a.mp3" gives the
                    // file a.mp3 but the URL base + dir/a.mp3.
                    String source1 = culture.getBre().split("/")[1];
                    File f1 = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + source1);
                    if (f1.exists()) {
                        if (PermissionUtils.isGrantExternalRW(this)) {
                            ivSpeaker.setImageBitmap(null);
                            // During playback the icon becomes the wave animation at 22 dp square.
                            // PlayDone later restores the accent icon at 18 x 16 dp.
                            ivSpeaker.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable final_icon_animation = (AnimationDrawable) ivSpeaker.getBackground();
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density),
                                    (int) (22 * getResources().getDisplayMetrics().density));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker.setLayoutParams(params);
                            String source = f1.getAbsolutePath();
                            OpenMp3AsyncTask openMp3AsyncTask = new OpenMp3AsyncTask(this, source, "",
                                    new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                        @Override
                                        public void Start() {
                                            // Start swaps the icon for the spinner while the clip
                                            // loads. Success swaps them back and starts the wave.
                                            ivSpeaker.setVisibility(View.GONE);
                                            progressBarPhatAm.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void Success() {
                                            ivSpeaker.setVisibility(View.VISIBLE);
                                            progressBarPhatAm.setVisibility(View.GONE);
                                            final_icon_animation.start();
                                        }

                                        @Override
                                        public void PlayDone() {
                                            final_icon_animation.stop();
                                            ivSpeaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));
                                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (18 * getResources().getDisplayMetrics().density),
                                                    (int) (16 * getResources().getDisplayMetrics().density));
                                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            ivSpeaker.setLayoutParams(params);
                                        }
                                    });

                            openMp3AsyncTask.execute();
                        } else {
                            Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (NetworkUtils.hasNetWork(this)) {
                            ivSpeaker.setImageBitmap(null);
                            ivSpeaker.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable final_icon_animation = (AnimationDrawable) ivSpeaker.getBackground();
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density),
                                    (int) (22 * getResources().getDisplayMetrics().density));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker.setLayoutParams(params);
                            String source = "http://media.example/resources/longman/english/culture/" + culture.getBre();
                            OpenMp3AsyncTask openMp3AsyncTask = new OpenMp3AsyncTask(this, source, "",
                                    new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                        @Override
                                        public void Start() {
                                            ivSpeaker.setVisibility(View.GONE);
                                            progressBarPhatAm.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void Success() {
                                            ivSpeaker.setVisibility(View.VISIBLE);
                                            progressBarPhatAm.setVisibility(View.GONE);
                                            final_icon_animation.start();
                                        }

                                        @Override
                                        public void PlayDone() {
                                            final_icon_animation.stop();
                                            ivSpeaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));
                                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (18 * getResources().getDisplayMetrics().density),
                                                    (int) (16 * getResources().getDisplayMetrics().density));
                                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            ivSpeaker.setLayoutParams(params);
                                        }
                                    });
                            openMp3AsyncTask.execute();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Shown when the entry has no clip for this accent.
                    Toast.makeText(this, "Empty", Toast.LENGTH_SHORT).show();
                }
            } else if (accent.equals("ame")) {
                if (culture.getAme().length() > 0) {
                    String source2 = culture.getAme().split("/")[1];
                    File f1 = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + source2);
                    if (f1.exists()) {
                        if (PermissionUtils.isGrantExternalRW(this)) {

                            ivSpeaker2.setImageBitmap(null);
                            ivSpeaker2.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable final_icon_animation = (AnimationDrawable) ivSpeaker2.getBackground();
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density),
                                    (int) (22 * getResources().getDisplayMetrics().density));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker2.setLayoutParams(params);
                            String source = f1.getAbsolutePath();
                            OpenMp3AsyncTask openMp3AsyncTask = new OpenMp3AsyncTask(this, source, "",
                                    new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                        @Override
                                        public void Start() {
                                            ivSpeaker2.setVisibility(View.GONE);
                                            progressBarPhatAm2.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void Success() {
                                            ivSpeaker2.setVisibility(View.VISIBLE);
                                            progressBarPhatAm2.setVisibility(View.GONE);
                                            final_icon_animation.start();
                                        }

                                        @Override
                                        public void PlayDone() {
                                            final_icon_animation.stop();
                                            ivSpeaker2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
                                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (18 * getResources().getDisplayMetrics().density),
                                                    (int) (16 * getResources().getDisplayMetrics().density));
                                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            ivSpeaker2.setLayoutParams(params);
                                        }
                                    });

                            openMp3AsyncTask.execute();
                        } else {
                            Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (NetworkUtils.hasNetWork(this)) {
                            ivSpeaker2.setImageBitmap(null);
                            ivSpeaker2.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable final_icon_animation = (AnimationDrawable) ivSpeaker2.getBackground();
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density),
                                    (int) (22 * getResources().getDisplayMetrics().density));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker2.setLayoutParams(params);
                            String source = "http://media.example/resources/longman/english/culture/" + culture.getAme();
                            OpenMp3AsyncTask openMp3AsyncTask = new OpenMp3AsyncTask(this, source, "",
                                    new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                        @Override
                                        public void Start() {
                                            ivSpeaker2.setVisibility(View.GONE);
                                            progressBarPhatAm2.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void Success() {
                                            ivSpeaker2.setVisibility(View.VISIBLE);
                                            progressBarPhatAm2.setVisibility(View.GONE);
                                            final_icon_animation.start();
                                        }

                                        @Override
                                        public void PlayDone() {
                                            final_icon_animation.stop();
                                            ivSpeaker2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
                                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (18 * getResources().getDisplayMetrics().density),
                                                    (int) (16 * getResources().getDisplayMetrics().density));
                                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            ivSpeaker2.setLayoutParams(params);
                                        }
                                    });
                            openMp3AsyncTask.execute();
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
     * Either downloads the entry's clips or, when ivSa shows they are already saved, asks whether
     * to delete them. Nothing is tried when both accent values are empty.
     */
    private void CallDownload() {
        if ((culture.getBre() != null && !culture.getBre().equals("")) || (culture.getAme() != null && !culture.getAme().equals(""))) {
            // Slot 0 always gets a clip. Slot 1 is filled only when both accents exist, otherwise
            // it stays null and the loops skip it.
            String source[] = new String[2];
            if (!culture.getBre().equals("") && !culture.getAme().equals("")) {
                source[0] = culture.getBre();
                source[1] = culture.getAme();
            } else {
                if (!culture.getBre().equals("")) source[0] = culture.getBre();
                else if (!culture.getAme().equals("")) source[0] = culture.getAme();
            }
            if (Session.getLangSwitch(this).equals("american")) {

            }
            // ivSa selected means the clips are on disk, so the tap goes to the delete
            // confirmation instead of downloading again.
            if (!ivSa.isSelected()) {
                // From API 23, storage permission is asked at run time. The request uses code 99,
                // and onRequestPermissionsResult calls this method again once it is granted.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        // If the user has already declined once, an explanation dialog comes
                        // first, and its OK button makes the same request.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                            builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                                    .setTitle("Permission required");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(CultureDetailActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();

                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);

                        }
                    } else {
                        if (source.length > 0) {
                            for (int i = 0; i < source.length; i++) {
                                // only one accent may be present
                                if (source[i] == null) continue;
                                // The saved file takes the name after the first '/', while the
                                // download URL uses the whole stored value. For example,
                                // "dir/a.mp3" is fetched from base + dir/a.mp3 and stored as
                                // a.mp3.
                                String fileName = source[i].split("/")[1];
                                String link = "http://media.example/resources/longman/english/culture/" + source[i];
                                // One task per clip. Both report to this activity through the same
                                // delegate callbacks.
                                downloadTask = new DownloadTask(this, 1, fileName, this);
                                downloadTask.execute(link);
                            }
                        }
                    }
                } else {
                    if (source.length > 0) {
                        for (int i = 0; i < source.length; i++) {
                            if (source[i] == null) continue;
                            String fileName = source[i].split("/")[1];
                            String link = "http://media.example/resources/longman/english/culture/" + source[i];
                            downloadTask = new DownloadTask(this, 1, fileName, this);
                            downloadTask.execute(link);
                        }
                    }
                }
            } else {
                // Request code 456 matches onActivityResult, which deletes the files only after
                // the user confirms.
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
        // Only request 456 with result code 1456 and a "STATUS" extra of "OK" counts as a
        // confirmed delete. Other results are ignored.
        if (requestCode == 456 && resultCode == 1456) {
            String status = data.getStringExtra("STATUS");
            if (status.equals("OK")) {
                DeleteFileMp3Local();
                Toast.makeText(this, getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles both permission requests this screen makes: 99 for downloads and 100 for
        // recording.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            switch (requestCode) {
                case 99:
                    // Code 99 checks the first grant result. On success it makes sure the
                    // ofamerican.dict folder exists and retries CallDownload.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // If the external storage root does not exist, the folder is created under
                        // the app's private files directory instead.
                        if (Environment.getExternalStorageDirectory().exists()) {
                            File folder = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict");
                            if (!folder.exists()) {
                                folder.mkdir();
                            }
                        } else {
                            File folder = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict");
                            if (!folder.exists()) {
                                folder.mkdir();
                            }
                        }
                        CallDownload();
                    } else {
                        Toast.makeText(this, "App does not download this file because you have denied permission access SD-CARD.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 100:
                    // Code 100 starts nothing unless every permission asked was granted. Then it
                    // creates the ofamerican.record folder the same way, in external storage or in
                    // the app's files directory, and calls startRecording.
                    boolean granted = grantResults.length > 0;
                    for (int grant : grantResults) {
                        granted = granted && grant == PackageManager.PERMISSION_GRANTED;
                    }
                    if (!granted) {
                        Toast.makeText(this, "App does not record your voice because you have denied permission access.", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (Environment.getExternalStorageDirectory().exists()) {
                        File folder = new File(Environment.getExternalStorageDirectory() + "/ofamerican.record");
                        if (!folder.exists()) {
                            folder.mkdir();
                        }
                    } else {
                        File folder = new File(getFilesDir().getAbsolutePath() + "/ofamerican.record");
                        if (!folder.exists()) {
                            folder.mkdir();
                        }
                    }
                    startRecording();
                    break;
            }
        }
    }

    /**
     * Called when a download begins. It shows the progress popup and clears ivSa until a download
     * succeeds.
     */
    @Override
    public void onStart(int id, int count) {
        ivSa.setSelected(false);
        rlPopupDownMp3.setVisibility(View.VISIBLE);
        progress_bar_download.setVisibility(View.VISIBLE);
        is_download = true;
        // A fresh handler is made for each download. On message 0 it copies progressdow onto the
        // ring, but only while is_download is true.
        mHandlerDow = new Handler() {
            @Override
            public void handleMessage(Message msg) {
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
     * Runs once per finished file, so with two clips the popup hides and ivSa is set after the
     * first one finishes. It also counts an ad hit through LoadHitsVideoAds().
     */
    @Override
    public void onSuccess(int id, int index, File file) {
        is_download = false;
        rlPopupDownMp3.setVisibility(View.GONE);
        progress_bar_download.setVisibility(View.GONE);
        ivSa.setSelected(true);
        Toast.makeText(this, getResources().getString(R.string.cache_file_success), Toast.LENGTH_SHORT).show();
        LoadHitsVideoAds();
    }

    /**
     * Each progress report starts a short thread that stores the percent in progressdow and sends
     * message 0, after which mHandlerDow redraws the ring from that value.
     */
    @Override
    public void onUpdate(int id, int index, final int percent) {
        new Thread(new Runnable() {
            public void run() {
                progress_bar_download.setProgress(percent);
                progressdow = percent;
                mHandlerDow.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * A failed download closes the popup and says there is no network.
     */
    @Override
    public void onFailure(int id, int index, String message) {
        is_download = false;
        rlPopupDownMp3.setVisibility(View.GONE);
        progress_bar_download.setVisibility(View.GONE);
        Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
    }

    /**
     * Selects ivSa when every clip the word has exists in one place: either the external
     * ofamerican.dict folder or the same folder under the app's files directory. For two clips,
     * both must be in the same location. The name after the first '/' of the stored value is
     * looked up, the name the download saves it under.
     */
    private void CheckExistFileMp3Local() {
        if (!culture.getBre().equals("") && !culture.getAme().equals("")) {
            String bre = culture.getBre().split("/")[1];
            String ame = culture.getAme().split("/")[1];
            File file_bre = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + bre);
            File file_ame = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + ame);
            if (file_bre.exists() && file_ame.exists()) {
                ivSa.setSelected(true);
            } else {
                File file_bre_2 = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + bre);
                File file_ame_2 = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + ame);
                if (file_bre_2.exists() && file_ame_2.exists()) {
                    ivSa.setSelected(true);
                } else {
                    ivSa.setSelected(false);
                }
            }
        } else {
            // With a single clip, the external folder is checked first and the app's files
            // directory second. With no clips, ivSa is cleared.
            if (!culture.getBre().equals("")) {
                String bre = culture.getBre().split("/")[1];
                File file_bre = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + bre);
                if (file_bre.exists()) {
                    ivSa.setSelected(true);
                } else {
                    File file_bre_2 = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + bre);
                    if (file_bre_2.exists()) {
                        ivSa.setSelected(true);
                    } else {
                        ivSa.setSelected(false);
                    }
                }
            } else if (!culture.getAme().equals("")) {
                String ame = culture.getAme().split("/")[1];
                File file_ame = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + ame);
                if (file_ame.exists()) {
                    ivSa.setSelected(true);
                } else {
                    File file_ame_2 = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + ame);
                    if (file_ame_2.exists()) {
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

    /**
     * Deletes the word's saved clips and clears ivSa once the deletion succeeds. Nothing is
     * touched without storage permission.
     */
    private void DeleteFileMp3Local() {
        if (PermissionUtils.isGrantExternalRW(this)) {
            if (!culture.getBre().equals("") && !culture.getAme().equals("")) {
                String bre = culture.getBre().split("/")[1];
                String ame = culture.getAme().split("/")[1];
                File file_bre = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + bre);
                File file_ame = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + ame);
                // For two clips, the external pair is deleted when both exist. Otherwise the pair
                // under the app's files directory is tried. ivSa clears only if both deletes in
                // the tried pair succeed.
                if (file_bre.exists() && file_ame.exists()) {
                    if (file_bre.delete() && file_ame.delete()) {
                        ivSa.setSelected(false);
                    }
                } else {
                    File file_bre_2 = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + bre);
                    File file_ame_2 = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + ame);
                    if (file_bre_2.delete() && file_ame_2.delete()) {
                        ivSa.setSelected(false);
                    }
                }
            } else {
                if (!culture.getBre().equals("")) {
                    String bre = culture.getBre().split("/")[1];
                    File file_bre = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + bre);
                    // For one clip, the external file is tried first. If that delete fails, for
                    // example because the file is not there, the copy in the app's files directory
                    // is tried.
                    if (file_bre.delete()) {
                        ivSa.setSelected(false);
                    } else {
                        File file_bre_2 = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + bre);
                        if (file_bre_2.delete()) {
                            ivSa.setSelected(false);
                        }
                    }
                } else if (!culture.getAme().equals("")) {
                    String ame = culture.getAme().split("/")[1];
                    File file_ame = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + ame);
                    if (file_ame.delete()) {
                        ivSa.setSelected(false);
                    } else {
                        File file_ame_2 = new File(getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + ame);
                        if (file_ame_2.delete()) {
                            ivSa.setSelected(false);
                        }
                    }
                } else {
                    ivSa.setSelected(false);
                }
            }
        } else {
            Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a popup with a slider for the page's text zoom. The popup background matches one of
     * three theme colours, and any other theme keeps the layout's own background.
     */
    private void ShowPopupChangeSizeContent(View v) {
        View content = getLayoutInflater().inflate(R.layout.popup_change_size_content, null);
        RelativeLayout rlWrapSize = content.findViewById(R.id.rlWrapSize);
        String color_theme = Session.getColorTheme(this);
        if (color_theme.equals("#025197")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_pop));
        } else if (color_theme.equals("#03AE9E")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_pop));
        } else if (color_theme.equals("#B80E1D")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_pop));
        }
        SeekBar seekbar = content.findViewById(R.id.sbSize);
        // The slider runs from 0 to 200 percent and starts at the saved value. Each move changes
        // the zoom at once and saves it, so a value of 150 shows text at 150% and LoadContent
        // reuses it later.
        seekbar.setMax(200);
        seekbar.setProgress(Session.getSizeContent(this));
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                wsettings.setTextZoom(progress);
                Session.setSizeContent(CultureDetailActivity.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        PopupWindow pw = new PopupWindow(this);
        pw.setContentView(content);
        pw.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pw.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        // An outside-touchable, focusable popup with a background drawable set closes when the
        // user touches outside it.
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.showAsDropDown(v);
    }

    /**
     * Path of the latest take, set by startRecording and read by save and replay. Being static, it
     * is shared by every instance of this activity.
     */
    private static String mFileName = null;
    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;
    /**
     * Created while the activity is constructed. Both the record timer and the replay timer post
     * their one-second ticks to it.
     */
    private final Handler handlerTimeRecord = new Handler();

    /**
     * Opens or closes the record panel and keeps ivVoice's selection in step with it.
     */
    private void Record() {
        if (!ivVoice.isSelected()) {
            ivVoice.setSelected(true);
            rlRecord.setVisibility(View.VISIBLE);
        } else {
            ivVoice.setSelected(false);
            rlRecord.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles recording. The selection is set before onRecord, so the first tick of
     * updateTimeRecord sees ivRecordPlay selected and keeps counting. Replay and save stay
     * disabled while recording and are enabled again when it stops.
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

    /**
     * Starts or stops the recorder. When storage access is already granted, only RECORD_AUDIO is
     * checked. Otherwise, unless both are granted, the audio and storage permissions are asked in
     * one request with code 100, and its answer leads to startRecording.
     */
    private void onRecord(boolean start) {
        if (start) {
            if (PermissionUtils.isGrantExternalRW(this)) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.RECORD_AUDIO}, 100);
                    } else {
                        startRecording();
                    }
                } else {
                    startRecording();
                }
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
                    int permissionCheck2 = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED || permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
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
     * Replay toggle. true builds a new player from mFileName, and false pauses the current one.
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
     * Starts a new take. It resets the timers, gets a fresh file from Base.getRecordFile, and
     * creates the row with status 0 and the current time.
     */
    public void startRecording() {
        tvRecordReplay.setVisibility(View.GONE);
        recordTime = 0;
        tvRecordTime.setText(Base.getStringforTime(recordTime));
        ivRecordReplay.setSelected(false);
        HashMap<String, String> information = Base.getRecordFile(CultureDetailActivity.this);
        mFileName = information.get("path");
        record = new Record(0, information.get("filename"), information.get("path"), "", 0, getCurentTime());
        mRecorder = new MediaRecorder();
        // MediaRecorder needs source, format, output file and encoder set in this order, and
        // prepare before start.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            mRecorder.prepare();
            mRecorder.start();
            // The one-second counter starts only after start succeeds. If prepare fails, the error
            // is logged and no time is counted.
            updateTimeRecord();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Stops the take and saves its row. AddGhiAm returns the stored row, which replaces record so
     * that a later save updates that row. A take that cannot be stopped, such as one stopped right
     * after its start, is released and its row and file are dropped.
     */
    private void stopRecording() {
        try {
            if (mRecorder != null && record != null) {
                record = wordDetailInterator.AddGhiAm(record);
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            wordDetailInterator.DeleteGhiAmById(record);
            record = null;
        }
    }

    /**
     * Plays the take from mFileName in a new player each time. playTime is set from recordTime so
     * replay counts down the length of the take. A take that cannot be read plays nothing: the
     * player is released and the replay button cleared.
     */
    private void startPlaying() {
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(mFileName);
            mPlayer.prepare();
            mPlayer.start();
            playTime = recordTime;
            updateTimePlay();
        } catch (IOException | RuntimeException e) {
            stopPlaying();
        }
    }

    /**
     * Releases the player and clears the replay button's selection, which ends the replay
     * countdown at its next tick.
     */
    private void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = null;
        ivRecordReplay.setSelected(false);
    }

    /**
     * Adds one second each time the handler fires and schedules the next tick while ivRecordPlay
     * is selected. Deselecting it ends the chain at the following tick.
     */
    private void updateTimeRecord() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (ivRecordPlay.isSelected()) {
                    recordTime += 1;
                    tvRecordTime.setText(Base.getStringforTime(recordTime));
                    updateTimeRecord();
                }
            }

        };
        handlerTimeRecord.postDelayed(r, 1000);
    }

    /**
     * Counts replay down once a second while ivRecordReplay is selected. For a 3-second take it
     * shows 2, 1 and 0, then on the next tick hides the label and stops playback.
     */
    private void updateTimePlay() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (ivRecordReplay.isSelected()) {
                    if (playTime > 0) {
                        tvRecordReplay.setVisibility(View.VISIBLE);
                        playTime -= 1;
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
     * Leaving the foreground releases any recorder or player, and clears the replay button so
     * that its next tap replays anew. A take still recording is released without stopRecording,
     * so no row is added for it.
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
     * Keeps the default back behaviour, which finishes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
