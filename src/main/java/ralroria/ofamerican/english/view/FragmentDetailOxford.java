/*
 * Shows one dictionary entry in a WebView and adds controls around it: British and American
 * pronunciation playback, caching and deleting the entry's mp3 files, a favourite toggle, copying
 * the word, a text-size popup and a voice recorder. onCreateView reads the word list, position and
 * view type from the host activity's "WORD" bundle and binds the views in InitID. LoadContent then
 * picks the current word, sets the speaker and download buttons from its audio file names, checks
 * the favourite state, and either shows the premium page or asks WordDetailPresenterOxford for the
 * detail. ResultDetail turns a Word into an HTML page, and taps on links inside that page come
 * back through LoadContent. Download progress arrives through the DownloadTaskDelegate callbacks,
 * while recording and replay share mRecorder, mPlayer, record, mFileName and the two once-a-second
 * timers posted on handlerTimeRecord.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.ads.Admob;
import ralroria.ofamerican.english.listener.OpenMp3AsyncTask;
import ralroria.ofamerican.english.model.AdsInterator;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.WordDetailInterator;
import ralroria.ofamerican.english.model.entity.Ads;
import ralroria.ofamerican.english.model.entity.Hits;
import ralroria.ofamerican.english.model.entity.Record;
import ralroria.ofamerican.english.model.entity.Topic;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.popup.ConfirmNotification2Activity;
import ralroria.ofamerican.english.presenter.WordDetailPresenterOxford;
import ralroria.ofamerican.english.utils.Base;
import ralroria.ofamerican.english.utils.BaseSettup;
import ralroria.ofamerican.english.utils.DialogInput;
import ralroria.ofamerican.english.utils.DownloadTask;
import ralroria.ofamerican.english.utils.DownloadTaskDelegate;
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
import android.content.res.Resources;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Acts as the view for WordDetailPresenterOxford through FragmentDetailOxfordView, handles every
 * click itself through onClick, and receives mp3 download events as the DownloadTaskDelegate
 * passed to each DownloadTask.
 */
public class FragmentDetailOxford extends Fragment implements View.OnClickListener, FragmentDetailOxfordView, DownloadTaskDelegate {
    /**
     * newInstance stores the page number under this key, but onCreateView never reads it; the word
     * data comes from the host activity's intent instead.
     */
    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * Static, so every instance of this fragment shares one position. onCreateView overwrites it
     * from the bundle, and the prev and next branches of onClick move it before LoadContent reads
     * list.get(index).
     */
    public static int index = 0;
    /**
     * Kept as a field so that the text-size popup can change the zoom later. It is assigned in
     * LoadContent, so the popup depends on LoadContent having run first.
     */
    WebSettings wsettings;
    Admob admob = null;
    Ads ads = null;
    AdsInterator adsInterator = null;
    View rootView;
    WebView webView;
    ImageView ivVoice;
    TextView tvDestination, tvWord;
    WordDetailInterator wordDetailInterator;
    /**
     * The words deserialized from the bundle's "objects" entry. LoadContent indexes into it with
     * the static index whenever it is called with an empty word.
     */
    ArrayList<Word> list;
    WordDetailPresenterOxford presenter;
    ImageView ivSa, ivLike, ivSpeaker, ivSpeaker2, ivRecordPlay, ivRecordReplay;
    ProgressBar progressBar, progressBarPhatAm, progressBarPhatAm2;
    RelativeLayout rlSa, rlLike, rlSpeaker, rlSpeaker2, rlVoice, rlPopupDownMp3, rlAudio, rlRecord, rlCopy, rlTong, rlWrapper, rlContent,rlSize;
    private DownloadTask downloadTask = null;
    private Handler mHandlerDow;
    private RingProgressBar progress_bar_download;
    /**
     * The last percent reported by onUpdate. The download handler reads it when it applies
     * progress to the ring.
     */
    private int progressdow = 0;
    /**
     * True from onStart until onSuccess. The download handler moves the ring only while this is
     * set.
     */
    boolean is_download = false;
    /**
     * The current view mode: "" for a plain entry, "topic" or "full-topic". It is set from the
     * bundle and reset by link taps in the page.
     */
    String type_view = "";
    /**
     * Non-null while a topic is being shown. A "/dictionary/" link clears it, and a topic link
     * replaces it with the fetched Topic.
     */
    Topic topic = null;
    Word word;
    TextView tvPrev, tvNext, tvRecordTime, tvNotification, tvRecordSave, tvRecordReplay;
    /**
     * recordTime counts whole seconds upward while recording. playTime starts from recordTime when
     * a replay begins and counts down to zero.
     */
    private Integer recordTime = 0, playTime = 0;
    private static final String LOG_TAG = "TAGA";
    DialogInput dialog = null;
    /**
     * Path of the most recent recording. startRecording sets it, startPlaying reads it and the
     * save dialog renames that file. Because it is static, it is shared across fragment instances.
     */
    private static String mFileName;
    /**
     * The database row for the pending recording, or null when none is pending. startRecording
     * creates it with status 0, stopRecording replaces it with what AddGhiAm returns, and the save
     * dialog sets status 1 with the renamed file.
     */
    Record record = null;
    /**
     * One handler drives both the recording and the replay timers. It is created with the fragment
     * and runs its posts on the thread that created it.
     */
    private final Handler handlerTimeRecord = new Handler();
    LinearLayout lnRecord;

    /**
     * Wraps the page number in the arguments bundle. A fragment built this way is recreated by the
     * framework with the same arguments.
     */
    public static FragmentDetailOxford newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        FragmentDetailOxford fragment = new FragmentDetailOxford();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so any layout parameters on the root of
        // fragment_word_detail_oxford are ignored.
        rootView = inflater.inflate(R.layout.fragment_word_detail_oxford, null);
        admob = new Admob(getActivity());
        adsInterator = new AdsInterator(getActivity());
        ads = adsInterator.GetAds();
        // The host activity's intent must carry a "WORD" bundle holding "objects", "index" and
        // "type". If the bundle is missing, getBundleExtra returns null and the next line throws.
        Bundle bundle = getActivity().getIntent().getBundleExtra("WORD");
        list = (ArrayList<Word>) bundle.getSerializable("objects");
        index = bundle.getInt("index");
        word = list.get(index);
        String type = bundle.getString("type");
        type_view = type;
        // Views must be bound before LoadContent runs, because LoadContent immediately touches the
        // speaker, download and web views.
        InitID();
        wordDetailInterator = new WordDetailInterator(getActivity());
        presenter = new WordDetailPresenterOxford(this, getActivity());
        // type must not be null. An empty type shows list.get(index), while "topic" loads the word
        // named by the serialized Topic. Any other value skips both branches, so no content is
        // loaded and the progress bar stays hidden as inflated.
        if (type.equals("")) {
            LoadContent("", type);
        } else if (type.equals("topic")) {
            topic = (Topic) bundle.getSerializable("topic");
            LoadContent(topic.getWord(), type);
        }
        BaseSettup baseSettup = new BaseSettup(getActivity());
        // Places the footer banner ad using the first ad unit string. rlTong and rlRecord are
        // passed as the layouts the helper works with.
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1), rlTong, rlRecord);
        return rootView;
    }

    // Counts a "post" hit and shows a video ad on every fourth hit after the second
    private void addHitsAds() {
        adsInterator.AddHitsAds("post", new LoadCallBackListenerOut<Hits>() {
            @Override
            public void onSuccess(Hits item) {
                // Ads only appear when the ad config enables video. Tracing post counts 3 to 8
                // through the checks, only 4 and 8 pass; 1 and 2 fail the first test and 3, 5, 6
                // and 7 fail the modulo.
                if (ads.getOpen_video() == 1) {
                    if (item.getPost() > 2) {
                        if (item.getPost() % 4 == 0) {
                            // All four listener callbacks are empty, so whether the ad loads,
                            // fails, closes or rewards changes nothing in this fragment.
                            admob.VideoAds(getResources().getString(R.string.ads_fullsreen_1), new Admob.Listener() {
                                @Override
                                public void onRewarded() {

                                }

                                @Override
                                public void onAdClosed() {

                                }

                                @Override
                                public void onAdLoaded() {

                                }

                                @Override
                                public void onAdFailedToLoad() {

                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onErrorNoNetwork(Hits item) {

            }
        });
    }

    /**
     * Chooses the word to show and refreshes the whole screen. An empty wordLoad takes
     * list.get(index). Otherwise a "topic" type looks the word up with GetOneWord, and any other
     * type uses GetWordCode; either replaces the field only when a non-null Word comes back. The
     * steps after the lookup read the word field as it stands when they run.
     */
    public void LoadContent(String wordLoad, String type) {
        Session.setLimitOxford(getActivity(), (Session.getLimitOxford(getActivity()) + 1));
        if (wordLoad.equals("")) {
            word = list.get(index);
        } else {
            if (type.equals("topic")) {
                wordDetailInterator.GetOneWord(wordLoad, new LoadCallBackListenerOut<Word>() {
                    @Override
                    public void onSuccess(Word item) {
                        if (item != null) {
                            word = item;
                        }
                    }

                    @Override
                    public void onErrorNoNetwork(Word item) {

                    }
                });
            } else {
                wordDetailInterator.GetWordCode(wordLoad, new LoadCallBackListenerOut<Word>() {
                    @Override
                    public void onSuccess(Word item) {
                        if (item != null) {
                            word = item;
                        }
                    }

                    @Override
                    public void onErrorNoNetwork(Word item) {

                    }
                });
            }
        }

        // The British speaker button is hidden when the word has no British audio file name, and
        // shown otherwise.
        if (word.getBrex().length() == 0 || word.getBrex().equals("") || word.getBrex() == null) {
            rlSpeaker.setVisibility(View.GONE);
        } else {
            rlSpeaker.setVisibility(View.VISIBLE);
        }


        // The same rule applies to the American speaker button and the word's American file name.
        if (word.getAmex().length() == 0 || word.getAmex().equals("") || word.getAmex() == null) {
            rlSpeaker2.setVisibility(View.GONE);
        } else {
            rlSpeaker2.setVisibility(View.VISIBLE);
        }

        // The download button is hidden only when both names are empty. For example, brex "a.mp3"
        // with amex "" keeps it visible, and CallDownload then fetches just that one file.
        if (word.getBrex().length() == 0 && word.getAmex().length() == 0) {
            rlSa.setVisibility(View.GONE);
        } else {
            rlSa.setVisibility(View.VISIBLE);
        }
        // The favourite lookup returns through the presenter's ResultCheckFavourite.
        // ResultCheckFavourite on this fragment sets the heart's selected state.
        presenter.CheckFavourite(word.getId(), new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean like) {
                presenter.ResultCheckFavourite(like);
            }

            @Override
            public void onErrorNoNetwork(Boolean like) {

            }
        });
        // Marks the download button as selected when the needed mp3 files are already cached.
        // CallDownload relies on that state to choose between downloading the files and offering
        // to delete them.
        CheckExistFileMp3Local();
        // The spinner stays up and the page stays hidden until ResultDetail or UpdatePremium swaps
        // them back.
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);


        wsettings = webView.getSettings();
        // Applies the stored text zoom, which is the same percentage the size popup writes back to
        // the session.
        wsettings.setTextZoom(Session.getSizeContent(getActivity()));
        webView.getSettings().setUseWideViewPort(true);
        wsettings.setJavaScriptEnabled(true);


        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Past the free lookup limit the premium page is shown instead of the entry
        if (Session.getLimitOxford(getActivity()) >= 15) {
            UpdatePremium();
        } else {
            // The detail request returns through the presenter's ResultWordDetail. ResultDetail,
            // which this fragment implements for the view interface, is the method that renders a
            // Word into the page.
            presenter.WordDetail(word, new LoadCallBackListenerOut<Word>() {
                @Override
                public void onSuccess(Word item) {
                    presenter.ResultWordDetail(item);
                }

                @Override
                public void onErrorNoNetwork(Word item) {

                }
            });

            // A "post" hit is counted only for entries that are actually shown, not for the
            // premium page.
            addHitsAds();
        }

    }

    /**
     * Binds every view from rootView and registers this fragment as the click listener for the
     * controls that onClick handles. It must run after inflation and before the first LoadContent
     * call.
     */
    private void InitID() {
        rlWrapper = rootView.findViewById(R.id.rlWrapper);
        rlContent = rootView.findViewById(R.id.rlContent);
        tvNotification = rootView.findViewById(R.id.tvNotification);
        progressBar = rootView.findViewById(R.id.progressBar);
        webView = rootView.findViewById(R.id.webview);
        tvDestination = rootView.findViewById(R.id.tvDestination);
        tvPrev = rootView.findViewById(R.id.tvPrev);
        tvNext = rootView.findViewById(R.id.tvNext);
        tvWord = rootView.findViewById(R.id.tvWord);
        ivVoice = rootView.findViewById(R.id.ivVoice);
        ivSa = rootView.findViewById(R.id.ivSa);
        ivLike = rootView.findViewById(R.id.ivLike);
        ivSpeaker = rootView.findViewById(R.id.ivSpeaker);
        progressBarPhatAm = rootView.findViewById(R.id.progressBarPhatAm);
        rlSpeaker = rootView.findViewById(R.id.rlSpeaker);
        rlLike = rootView.findViewById(R.id.rlLike);
        rlSa = rootView.findViewById(R.id.rlSa);
        rlVoice = rootView.findViewById(R.id.rlVoice);
        progress_bar_download = rootView.findViewById(R.id.progress_bar_download);
        rlPopupDownMp3 = rootView.findViewById(R.id.rlPopupDownMp3);
        ivRecordPlay = rootView.findViewById(R.id.ivRecordPlay);
        rlRecord = rootView.findViewById(R.id.rlRecord);
        ivRecordReplay = rootView.findViewById(R.id.ivRecordReplay);
        tvRecordTime = rootView.findViewById(R.id.tvRecordTime);
        tvRecordSave = rootView.findViewById(R.id.tvRecordSave);
        tvRecordReplay = rootView.findViewById(R.id.tvRecordReplay);
        lnRecord = rootView.findViewById(R.id.lnRecord);
        rlSpeaker2 = rootView.findViewById(R.id.rlSpeaker2);
        ivSpeaker2 = rootView.findViewById(R.id.ivSpeaker2);
        progressBarPhatAm2 = rootView.findViewById(R.id.progressBarPhatAm2);
        rlCopy = rootView.findViewById(R.id.rlCopy);
        rlTong = rootView.findViewById(R.id.rlTong);
        rlSize = rootView.findViewById(R.id.rlSize);
        rlAudio = rootView.findViewById(R.id.rlAudio);
        rlSpeaker.setOnClickListener(this);
        rlLike.setOnClickListener(this);
        rlSa.setOnClickListener(this);
        rlVoice.setOnClickListener(this);

        ivRecordPlay.setOnClickListener(this);
        ivRecordReplay.setOnClickListener(this);
        tvRecordSave.setOnClickListener(this);
        lnRecord.setOnClickListener(this);
        rlRecord.setOnClickListener(this);

        rlSpeaker2.setOnClickListener(this);

        rlCopy.setOnClickListener(this);
        rlSize.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Only views registered in InitID reach this method.
        int id = v.getId();
        if (id == R.id.ivClose) {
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
            // Prev and next step the shared index by one and reload. With empty arguments,
            // LoadContent takes list.get(index) for the new position.
            index--;
            LoadContent("", "");
        } else if (id == R.id.rlNext) {
            index++;
            LoadContent("", "");
        } else if (id == R.id.ivRecordPlay) {
            CallRecord();
        } else if (id == R.id.ivRecordReplay) {
            // The replay button's selected state doubles as the "playing" flag. updateTimePlay
            // checks that flag on every tick to decide whether to continue.
            boolean isPlaying = !ivRecordReplay.isSelected();
            ivRecordReplay.setSelected(isPlaying);
            onPlay(isPlaying);
        } else if (id == R.id.tvRecordSave) {
            // Asks for a name for the recording. Base.replaceFileName renames the file at
            // mFileName using the typed value and returns its new "filename" and "path".
            dialog = new DialogInput(getActivity(), "Save Record?", "", true, true, new DialogInput.ProcessDialogInput() {
                @Override
                public void click_Ok(String value) {
                    // An empty name only shows a toast and returns, so the panel and record stay
                    // for a retry.
                    if (value.length() > 0) {
                        HashMap<String, String> map = Base.replaceFileName(getActivity(), new File(mFileName), value);
                        Toast.makeText(getActivity(), "Finished, your voice has saved on your device", Toast.LENGTH_SHORT).show();
                        stopPlaying();
                        recordTime = 0;
                        tvRecordTime.setText(Base.getStringforTime(recordTime));
                        dialog.dismiss();
                        // record is non-null once recording has stopped. Its row is updated to
                        // status 1 with the renamed file's name and path.
                        if (record != null) {
                            record.setName(map.get("filename"));
                            record.setStatus(1);
                            record.setPath(map.get("path"));
                            wordDetailInterator.UpdateGhiAm(record);
                        }
                    } else {
                        Toast.makeText(getActivity(), "Please enter your voice name", Toast.LENGTH_SHORT).show();
                        return;
                    }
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
            // Tapping the record panel itself closes it and discards the session. It releases any
            // recorder and player, and when a row is pending it removes all recordings stored with
            // status 0.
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
        } else if (id == R.id.ivMore) {
        } else if (id == R.id.rlCopy) {
            // Copies the plain word text to the clipboard under the label "label".
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", word.getWord());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getActivity(), "You have copied", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.rlSize) {
            ShowPopupChangeSizeContent(v);
        }
    }

    /**
     * Sends the heart's current state: 1 if it is already liked, 0 otherwise. The favourite state
     * that comes back in onSuccess is what the heart then shows.
     */
    private void SetFavourite() {
        int status = 0;
        if (ivLike.isSelected()) {
            status = 1;
        } else {
            status = 0;
        }

        presenter.SetFavourite(Session.getLangSwitch(getActivity()), word.getId(), status, new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean like) {
                ivLike.setSelected(like);
            }

            @Override
            public void onErrorNoNetwork(Boolean like) {

            }
        });
    }


    @Override
    public void ResultDetail(final Word word) {
        // An answer that arrives after the screen was left has no page to fill.
        if (getActivity() == null) {
            return;
        }
        // Below API 18, clearView blanks the old page; newer versions load about:blank for the
        // same effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }
        String mp3_script = "";
        // Local audio paths are handed to the page's scripts
        if (PermissionUtils.isGrantExternalRW(getActivity())) {
            // Files live in the "ofamerican.dict" folder on external storage, named exactly by
            // brex and amex. A variable gets the absolute path only if the file exists; for
            // example, a cached British file fills phat_am_1 while phat_am_2 stays ''.
            File new_path_bre = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + word.getBrex());
            File new_path_amer = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + word.getAmex());
            mp3_script = " <script type=\"text/javascript\">\n" +
                    "\tvar phat_am_1 = '" + ((new_path_bre.exists()) ? new_path_bre.getAbsolutePath() : "") + "';\n" +
                    "\tvar phat_am_2 = '" + ((new_path_amer.exists()) ? new_path_amer.getAbsolutePath() : "") + "';\n" +
                    " </script>";
        } else {
            mp3_script = " <script type=\"text/javascript\">\n" +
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
                "    <link href=\"oxf2/css/interface.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"oxf2/css/responsive.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"oxf2/css/oxford.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "\n" +
                "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/oxf2/js/jquery-3.2.1.min.js\"></script>\n" +
                mp3_script +
                "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/oxf2/js/oxford.js\"></script>\n" +
                "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/oxf2/js/jquery.lightbox-0.5.min.js\"></script>\n" +
                "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/oxf2/js/init.js\"></script>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div id=\"main-container\"  class=\"main-container\">";

        StringBuilder stringBuilder = new StringBuilder(header);
        String contents[] = {""};
        if (topic != null) {
            if (type_view.equals("full-topic")) {
            }
        }
        // The body is the word as its heading followed by its Oxford text, or a "No Data" paragraph
        // when it has none. The native audio row is hidden for every rendered entry.
        stringBuilder.append("<h1 class=\"title\">" + word.getWord() + "</h1>");
        if (topic != null) {
            stringBuilder.append(contents[0]);
        }

        rlAudio.setVisibility(View.GONE);
        stringBuilder.append(word.getOxford().equals("") ? "<p class=\"no-data\">No Data</p>" : word.getOxford());
        stringBuilder.append("</div>\n" +
                "    \n" +
                "</body>\n" +
                "</html>");
        // File access allows the page to reach the asset scripts and the local mp3 paths, both of
        // which are given as file URLs.
        webView.getSettings().setAllowFileAccess(true);
        // The page is loaded before it is made visible and before the spinner is hidden, so the
        // user never sees the blank intermediate page.
        webView.loadDataWithBaseURL("file:///android_asset/html", stringBuilder.toString(), "text/html", "utf-8", null);
        webView.setVisibility(View.VISIBLE);

        progressBar.setVisibility(View.GONE);
        // Exposes CallImage to page scripts under the name "OK". A call opens
        // WordDetailPictureActivity with the current Word and the image string exactly as the
        // script passed it.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void CallImage(String img) {
                Intent intent = new Intent(getActivity(), WordDetailPictureActivity.class);
                intent.putExtra("WORD", word);
                intent.putExtra("IMG", img);
                startActivity(intent);
            }
        }, "OK");
        // Every navigation inside the page ends up here, and the method returns true, so the
        // WebView never loads a link itself. The URL path decides the action, and paths that match
        // no prefix are simply swallowed.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    URL path = new URL(url);
                    if (path.getPath().startsWith("/dictionary/")) {
                        topic = null;
                        type_view = "";
                        // Strips the prefix to get the word code. For example, path
                        // "/dictionary/run" gives "run", and LoadContent then fetches it through
                        // GetWordCode.
                        String code = path.getPath().replace("/dictionary/", "");
                        LoadContent(code, "");
                    } else if (path.getPath().startsWith("/topic/")) {
                        type_view = "topic";
                        String code = path.getPath().replace("/topic/", "");
                        // The topic is fetched first. The word it names is then loaded in "topic"
                        // mode, so LoadContent uses GetOneWord for it.
                        wordDetailInterator.GetOneTopic(code, new LoadCallBackListenerOut<Topic>() {
                            @Override
                            public void onSuccess(Topic item) {
                                topic = item;
                                LoadContent(item.getWord(), "topic");
                            }

                            @Override
                            public void onErrorNoNetwork(Topic item) {

                            }
                        });

                    } else if (path.getPath().startsWith("/full-topic/")) {
                        // This branch behaves like the topic branch above, except that it marks
                        // the view as "full-topic".
                        type_view = "full-topic";
                        String code = path.getPath().replace("/full-topic/", "");
                        wordDetailInterator.GetOneTopic(code, new LoadCallBackListenerOut<Topic>() {
                            @Override
                            public void onSuccess(Topic item) {
                                topic = item;
                                LoadContent(item.getWord(), "topic");
                            }

                            @Override
                            public void onErrorNoNetwork(Topic item) {

                            }
                        });
                    } else if (path.getPath().startsWith("/img/")) {
                        // Removes the prefix and every remaining slash. For example,
                        // "/img/a/b.png" becomes "ab.png", which is then appended to the remote
                        // images base.
                        String img = path.getPath().replace("/img/", "").replace("/", "");
                        Intent intent = new Intent(getActivity(), WordDetailPictureActivity.class);
                        // word is the final Word parameter of ResultDetail, not the word field.
                        intent.putExtra("WORD", word);
                        intent.putExtra("IMG", "http://dict.example/resources/oxford/english/images/" + img);
                        startActivity(intent);
                    }
                } catch (MalformedURLException e) {
                    // A malformed URL is only logged. The method still returns true, so nothing is
                    // loaded.
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * Replaces the entry with the bundled premium page. Only links whose path starts with "/now/"
     * act, by opening a store listing with ACTION_VIEW; every other link is consumed without
     * effect.
     */
    private void UpdatePremium() {
        rlAudio.setVisibility(View.GONE);
        webView.loadUrl("file:///android_asset/html/premium.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    URL path = new URL(url);
                    if (path.getPath().startsWith("/now/")) {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=ralroria.ofamerican.english_premium");
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void ResultCheckFavourite(boolean like) {
        // Called back from the presenter with the stored favourite flag for the current word.
        ivLike.setSelected(like);
    }

    /**
     * Plays "bre" or "ame" audio for the current word. An empty file name shows "Empty". A cached
     * file is played from external storage when storage permission is granted. Without a cached
     * file, the audio is streamed from the remote mp3 base when a network is available. While
     * audio plays, the speaker icon is swapped for the wave animation, and PlayDone puts the
     * accent icon back.
     */
    private void Spelling(String spel) {
        try {
            if (spel.equals("bre")) {
                if (word.getBrex().length() > 0) {
                    String bre_name = word.getBrex();
                    File new_path_bre = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + bre_name);
                    if (new_path_bre.exists()) {
                        if (PermissionUtils.isGrantExternalRW(getActivity())) {
                            ivSpeaker.setImageBitmap(null);
                            ivSpeaker.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frameAnimation = (AnimationDrawable) ivSpeaker.getBackground();
                            Resources r = getResources();
                            // The icon size is 22 dp times the screen density. For example, at
                            // density 2.0 this is 44 by 44 pixels here, while most other branches
                            // use 44 by 40.
                            float px = 22 * (r.getDisplayMetrics().density);
                            float py = 22 * (r.getDisplayMetrics().density);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) px, (int) py);
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker.setLayoutParams(params);
                            String bre = new_path_bre.getAbsolutePath();
                            // The listener follows the task's phases: Start hides the icon behind
                            // a spinner, Success shows it and starts the wave, and PlayDone stops
                            // the wave and restores the icon.
                            new OpenMp3AsyncTask(getActivity(), bre, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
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
                                    // getResources throws if the fragment is no longer attached
                                    // when playback ends. The empty catch swallows that case.
                                    try {
                                        frameAnimation.stop();
                                        ivSpeaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));
                                        Resources r = getResources();
                                        float px = 22 * (r.getDisplayMetrics().density);
                                        float py = 20 * (r.getDisplayMetrics().density);
                                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) px, (int) py);
                                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        ivSpeaker.setLayoutParams(params);
                                    } catch (Exception ex) {

                                    }
                                }
                            }).execute();
                        } else {
                            Toast.makeText(getActivity(), "No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A missing local file falls back to streaming. Without a network, the
                        // no_network message is shown and nothing plays.
                        if (NetworkUtils.hasNetWork(getActivity())) {
                            ivSpeaker.setImageBitmap(null);
                            ivSpeaker.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frameAnimation = (AnimationDrawable) ivSpeaker.getBackground();
                            Resources r = getResources();
                            float px = 22 * (r.getDisplayMetrics().density);
                            float py = 20 * (r.getDisplayMetrics().density);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) px, (int) py);
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker.setLayoutParams(params);
                            // The stream URL is the fixed remote mp3 base followed by the word's
                            // British file name.
                            String bre = "http://dict.example/resources/oxford/english/mp3/" + word.getBrex();
                            new OpenMp3AsyncTask(getActivity(), bre, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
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
                                    try {
                                        frameAnimation.stop();
                                        ivSpeaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));
                                        Resources r = getResources();
                                        float px = 22 * (r.getDisplayMetrics().density);
                                        float py = 20 * (r.getDisplayMetrics().density);
                                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) px, (int) py);
                                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        ivSpeaker.setLayoutParams(params);
                                    } catch (Exception ex) {
                                    }
                                }
                            }).execute();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "Empty", Toast.LENGTH_SHORT).show();
                }
            } else if (spel.equals("ame")) {
                // This branch mirrors the British one, using the American name, ivSpeaker2,
                // progressBarPhatAm2 and the ame_icon drawable.
                if (word.getAmex().length() > 0) {
                    String amer_name = word.getAmex();
                    File new_path_amer = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + amer_name);
                    if (new_path_amer.exists()) {
                        if (PermissionUtils.isGrantExternalRW(getActivity())) {
                            ivSpeaker2.setImageBitmap(null);
                            ivSpeaker2.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frameAnimation = (AnimationDrawable) ivSpeaker2.getBackground();
                            Resources r = getResources();
                            float px = 22 * (r.getDisplayMetrics().density);
                            float py = 20 * (r.getDisplayMetrics().density);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) px, (int) py);
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker2.setLayoutParams(params);
                            String amer = new_path_amer.getAbsolutePath();
                            new OpenMp3AsyncTask(getActivity(), amer, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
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
                                    try {
                                        frameAnimation.stop();
                                        ivSpeaker2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
                                        Resources r = getResources();
                                        float px = 22 * (r.getDisplayMetrics().density);
                                        float py = 20 * (r.getDisplayMetrics().density);
                                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) px, (int) py);
                                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        ivSpeaker2.setLayoutParams(params);
                                    } catch (Exception ex) {
                                    }
                                }
                            }).execute();
                        } else {
                            Toast.makeText(getActivity(), "No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (NetworkUtils.hasNetWork(getActivity())) {
                            ivSpeaker2.setImageBitmap(null);
                            ivSpeaker2.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frameAnimation = (AnimationDrawable) ivSpeaker2.getBackground();
                            Resources r = getResources();
                            float px = 22 * (r.getDisplayMetrics().density);
                            float py = 22 * (r.getDisplayMetrics().density);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) px, (int) py);
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker2.setLayoutParams(params);
                            String amer = "http://dict.example/resources/oxford/english/mp3/" + word.getAmex();
                            new OpenMp3AsyncTask(getActivity(), amer, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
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
                                    try {
                                        frameAnimation.stop();
                                        ivSpeaker2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
                                        Resources r = getResources();
                                        float px = 22 * (r.getDisplayMetrics().density);
                                        float py = 20 * (r.getDisplayMetrics().density);
                                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) px, (int) py);
                                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        ivSpeaker2.setLayoutParams(params);
                                    } catch (Exception ex) {
                                    }
                                }
                            }).execute();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "Empty", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Collects up to two file names into all_mp3. For example, brex "" with amex "b.mp3" gives
     * ["b.mp3", null]. When ivSa is not selected, the files are downloaded; when it is selected,
     * the user is asked to confirm deleting the cached files.
     */
    private void CallDownload() {
        if ((word.getBrex() != null && !word.getBrex().equals("")) || (word.getAmex() != null && !word.getAmex().equals(""))) {
            String[] all_mp3 = new String[2];
            if (!word.getBrex().equals("") && !word.getAmex().equals("")) {
                all_mp3[0] = word.getBrex();
                all_mp3[1] = word.getAmex();
            } else if (!word.getBrex().equals("")) {
                all_mp3[0] = word.getBrex();
            } else if (!word.getAmex().equals("")) {
                all_mp3[0] = word.getAmex();
            }

            if (!ivSa.isSelected()) {
                // From API 23, write permission is checked at runtime. Request code 99 is answered
                // in onRequestPermissionsResult, which creates the folder and calls this method
                // again.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // When the system advises a rationale, a dialog explains why the
                            // permission is needed before the permission is requested.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                            builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                                    .setTitle("Permission required");

                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    requestPermissions(
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            99);
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();


                        } else {
                            requestPermissions(
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    99);
                        }
                    } else {
                        if (all_mp3.length > 0) {
                            for (int i = 0; i < all_mp3.length; i++) {
                                // The second slot stays empty when the word has only one pronunciation
                                if (all_mp3[i] == null) {
                                    continue;
                                }
                                String title = all_mp3[i];
                                String url = "http://dict.example/resources/oxford/english/mp3/" + all_mp3[i];
                                // Each file gets its own DownloadTask with this fragment as its
                                // delegate, so the callbacks below fire once per file. The field
                                // keeps only the last task started.
                                downloadTask = new DownloadTask(getActivity(), 1, title, this);
                                downloadTask.execute(url);
                            }
                        }
                    }
                } else {
                    if (all_mp3.length > 0) {
                        for (int i = 0; i < all_mp3.length; i++) {
                            if (all_mp3[i] == null) {
                                continue;
                            }
                            String title = all_mp3[i];
                            String url = "http://dict.example/resources/oxford/english/mp3/" + all_mp3[i];
                            downloadTask = new DownloadTask(getActivity(), 1, title, this);
                            downloadTask.execute(url);
                        }
                    }
                }
            } else {

                // The confirmation result returns to onActivityResult under request code 456.
                Intent intent = new Intent(getActivity(), ConfirmNotification2Activity.class);
                intent.putExtra("TITLE", getResources().getString(R.string.notification));
                intent.putExtra("DESCRIPTION", getResources().getString(R.string.want_delete_file));
                intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
                intent.putExtra("TYPE", "");
                startActivityForResult(intent, 456);

            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_spelling), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Deletion happens only for request 456 with result code 1456 and a STATUS extra of "OK".
        // The data intent must be present when the result code is 1456.
        if (requestCode == 456) {
            if (resultCode == 1456) {
                String status = data.getStringExtra("STATUS");
                if (status.equals("OK")) {
                    DeleteFileMp3Local();
                    Toast.makeText(getActivity(), getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 99 comes from the download permission request and code 100 from the recording
        // request.
        switch (requestCode) {
            case 99: {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // The folder is created on external storage when its root exists, and
                        // under the app's internal files directory otherwise. mkdir creates only
                        // that one level.
                        if (Environment.getExternalStorageDirectory().exists()) {
                            File fileDirRoot = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict");
                            if (!fileDirRoot.exists()) {
                                fileDirRoot.mkdir();
                            }
                        } else {
                            File fileDirRoot = new File(getActivity().getFilesDir().getAbsolutePath() + "/ofamerican.dict");
                            if (!fileDirRoot.exists()) {
                                fileDirRoot.mkdir();
                            }
                        }
                        CallDownload();
                    } else {
                        Toast.makeText(getActivity(), "App does not download this file because you have denied permission access SD-CARD.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
            case 100: {
                // Once every permission asked is granted, this case creates the recordings folder
                // the same way, then starts recording.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    boolean granted = grantResults.length > 0;
                    for (int result : grantResults) {
                        granted = granted && result == PackageManager.PERMISSION_GRANTED;
                    }
                    if (granted) {
                        if (Environment.getExternalStorageDirectory().exists()) {
                            File fileDirRoot = new File(Environment.getExternalStorageDirectory() + "/ofamerican.record");
                            if (!fileDirRoot.exists()) {
                                fileDirRoot.mkdir();
                            }
                        } else {
                            File fileDirRoot = new File(getActivity().getFilesDir().getAbsolutePath() + "/ofamerican.record");
                            if (!fileDirRoot.exists()) {
                                fileDirRoot.mkdir();
                            }
                        }
                        startRecording();
                    } else {
                        Toast.makeText(getActivity(), "App does not record your voice because you have denied permission access.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onStart(int id, int count) {
        ivSa.setSelected(false);
        rlPopupDownMp3.setVisibility(View.VISIBLE);
        progress_bar_download.setVisibility(View.VISIBLE);
        is_download = true;

        // The no-argument Handler binds to the calling thread's Looper. Messages with what 0 move
        // the ring only while is_download is true.
        mHandlerDow = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    if (is_download) {
                        progress_bar_download.setProgress(progressdow);
                        progress_bar_download.setOnProgressListener(new RingProgressBar.OnProgressListener() {
                            @Override
                            public void progressToComplete() {
                            }
                        });
                    }
                }
            }
        };
    }

    @Override
    public void onFailure(int id, int index, String message) {
        is_download = false;
        rlPopupDownMp3.setVisibility(View.GONE);
        progress_bar_download.setVisibility(View.GONE);
        Toast.makeText(getActivity(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int id, int index, File file) {
        is_download = false;
        rlPopupDownMp3.setVisibility(View.GONE);
        progress_bar_download.setVisibility(View.GONE);
        ivSa.setSelected(true);
        Toast.makeText(getActivity(), getResources().getString(R.string.cache_file_success), Toast.LENGTH_SHORT).show();
        addHitsAds();
    }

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
     * Sets ivSa only when every needed file exists in one place: external storage is checked
     * first, then internal files. For example, a British file on external storage with the
     * American file only internal makes neither pair complete, so ivSa ends unselected.
     */
    private void CheckExistFileMp3Local() {
        if (!word.getBrex().equals("") && !word.getAmex().equals("")) {
            String bre_name = word.getBrex();
            String amer_name = word.getAmex();
            File new_path_bre = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + bre_name);
            File new_path_amer = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + amer_name);
            if (new_path_bre.exists() && new_path_amer.exists()) {
                ivSa.setSelected(true);
            } else {
                File new_path_bre_inter = new File(getActivity().getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + bre_name);
                File new_path_amer_inter = new File(getActivity().getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + amer_name);
                if (new_path_bre_inter.exists() && new_path_amer_inter.exists()) {
                    ivSa.setSelected(true);
                } else {
                    ivSa.setSelected(false);
                }
            }

        } else if (!word.getBrex().equals("")) {
            String bre_name = word.getBrex();
            File new_path_bre = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + bre_name);
            if (new_path_bre.exists()) {
                ivSa.setSelected(true);
            } else {
                File new_path_bre_inter = new File(getActivity().getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + bre_name);
                if (new_path_bre_inter.exists()) {
                    ivSa.setSelected(true);
                } else {
                    ivSa.setSelected(false);
                }
            }

        } else if (!word.getAmex().equals("")) {
            String amer_name = word.getAmex();
            File new_path_amer = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + amer_name);
            if (new_path_amer.exists()) {
                ivSa.setSelected(true);
            } else {
                File new_path_amer_inter = new File(getActivity().getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + amer_name);
                if (new_path_amer_inter.exists()) {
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
        // Requires storage permission and mirrors the lookup in CheckExistFileMp3Local. ivSa is
        // cleared only when the deletions report success.
        if (PermissionUtils.isGrantExternalRW(getActivity())) {
            if (!word.getBrex().equals("") && !word.getAmex().equals("")) {
                String bre_name = word.getBrex();
                String amer_name = word.getAmex();
                File new_path_bre = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + bre_name);
                File new_path_amer = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + amer_name);
                if (new_path_bre.exists() && new_path_amer.exists()) {
                    // Deletion of the external pair is tried only when both files exist there.
                    // Because && short-circuits, the American file is not deleted if deleting the
                    // British one fails.
                    if (new_path_bre.delete() && new_path_amer.delete()) {
                        ivSa.setSelected(false);
                    }
                } else {
                    File new_path_bre_inter = new File(getActivity().getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + bre_name);
                    File new_path_amer_inter = new File(getActivity().getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + amer_name);
                    if (new_path_bre_inter.delete() && new_path_amer_inter.delete()) {
                        ivSa.setSelected(false);
                    }
                }
            } else if (!word.getBrex().equals("")) {
                String bre_name = word.getBrex();
                File new_path_bre = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + bre_name);
                // For a single name, the external copy is deleted first. The internal copy is
                // tried only when that delete reports false.
                if (new_path_bre.delete()) {
                    ivSa.setSelected(false);
                } else {
                    File new_path_bre_inter = new File(getActivity().getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + bre_name);
                    if (new_path_bre_inter.delete()) {
                        ivSa.setSelected(false);
                    }
                }
            } else if (!word.getAmex().equals("")) {
                String amer_name = word.getAmex();
                File new_path_amer = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + amer_name);
                if (new_path_amer.delete()) {
                    ivSa.setSelected(false);
                } else {
                    File new_path_amer_inter = new File(getActivity().getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + amer_name);
                    if (new_path_amer_inter.delete()) {
                        ivSa.setSelected(false);
                    }
                }
            } else {
                ivSa.setSelected(false);
            }
        } else {
            Toast.makeText(getActivity(), "No file permissions", Toast.LENGTH_SHORT).show();
        }
    }

    private void ShowPopupChangeSizeContent(View v) {
        LayoutInflater layoutInflater
                = getActivity().getLayoutInflater();
        View popupView = layoutInflater.inflate(R.layout.popup_change_size_content, null);
        RelativeLayout rlWrapSize = popupView.findViewById(R.id.rlWrapSize);
        String color_theme = Session.getColorTheme(getActivity());
        // The popup background follows the stored theme colour. Any colour other than these three
        // keeps the layout's own background.
        if (color_theme.equals("#025197")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_pop));
        } else if (color_theme.equals("#03AE9E")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_pop));
        } else if (color_theme.equals("#B80E1D")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_pop));
        }
        SeekBar bar = popupView.findViewById(R.id.sbSize);
        // The bar's 0 to 200 range is the WebView text zoom in percent. Every move applies the
        // zoom at once and stores it, so the next LoadContent starts at that size.
        bar.setMax(200);
        bar.setProgress(Session.getSizeContent(getActivity()));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                wsettings.setTextZoom(progress);
                Session.setSizeContent(getActivity(), progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        final PopupWindow popupWindow = new PopupWindow(getActivity());
        popupWindow.setContentView(popupView);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A non-null background lets a touch outside the popup dismiss it, together with
        // setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v);
    }

    private void Record() {
        // The microphone button's selected state decides whether the record panel is shown or
        // hidden.
        if (!ivVoice.isSelected()) {
            ivVoice.setSelected(true);
            rlRecord.setVisibility(View.VISIBLE);

        } else {
            ivVoice.setSelected(false);
            rlRecord.setVisibility(View.GONE);
        }


    }

    private void CallRecord() {

        // The record button's selected state marks "recording on". It is set before onRecord, so
        // that updateTimeRecord sees it on its first tick. Replay and save stay disabled until
        // recording stops.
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

    private void onRecord(boolean start) {
        // With storage granted, only the microphone permission is requested, under code 100, if it
        // is missing. Without storage, both permissions are requested when either is missing;
        // otherwise recording starts directly. Before API 23, recording always starts directly.
        if (start) {
            if (PermissionUtils.isGrantExternalRW(getActivity())) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                100);
                    } else {
                        startRecording();
                    }
                } else {
                    startRecording();
                }
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
                            getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(
                                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                100);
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

    private void pausePlaying() {
        // Pausing keeps the player. The next replay tap goes through startPlaying, which builds a
        // new player and plays from the start.
        mPlayer.pause();
    }

    /**
     * Holds the recorder from startRecording until stopRecording, onStop or the panel close
     * releases it and sets it to null.
     */
    private MediaRecorder mRecorder = null;

    public void startRecording() {
        tvRecordReplay.setVisibility(View.GONE);
        recordTime = 0;
        tvRecordTime.setText(Base.getStringforTime(recordTime));
        ivRecordReplay.setSelected(false);
        // Base.getRecordFile supplies the new file's "path" and "filename". The row starts with
        // status 0 and the current time from getCurentTime.
        HashMap<String, String> map = Base.getRecordFile(getActivity());
        mFileName = map.get("path");
        record = new Record(0, map.get("filename"), map.get("path"), "", 0, getCurentTime());
        // The MediaRecorder calls follow the order it requires: source, output format, output
        // file, encoder, then prepare and start. The timer begins only after start succeeds.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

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
            // The row is stored through AddGhiAm before the recorder stops, and the returned
            // Record replaces the field. If stopping fails, as when no audio was captured yet,
            // the row and its file are deleted and the recorder is released.
            if (mRecorder != null && record != null) {
                record = wordDetailInterator.AddGhiAm(record);
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            wordDetailInterator.DeleteGhiAmById(record);
            mRecorder.release();
            mRecorder = null;
        }
    }

    private MediaPlayer mPlayer = null;

    private void startPlaying() {
        // Plays the last recording from the start and counts down from its length. For example, a
        // 5 second recording gives playTime 5. With no recording yet or an unreadable file
        // nothing plays, no countdown starts and replay is deselected.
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

    private void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        // Clearing the replay selection stops the countdown at its next tick.
        mPlayer = null;
        ivRecordReplay.setSelected(false);
    }

    // Ticks the recording timer once a second while recording is on
    private void updateTimeRecord() {
        // Each run posts the next one only while ivRecordPlay stays selected, so deselecting it
        // ends the chain. For example, selected for 3.5 seconds, the timer shows 3.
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

    // Counts the playback time down and stops the player when it reaches zero
    private void updateTimePlay() {
        // With playTime 2, the first tick shows 1, the second shows 0, and the third hides the
        // label and stops the player. Ending therefore takes playTime plus one ticks. Deselecting
        // the replay button stops the chain without resetting playTime.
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


    /**
     * Formats the current moment as "yyyy-MM-dd HH:mm:ss" in the fixed Asia/Ho_Chi_Minh zone,
     * whatever the device's zone is. startRecording stores the result in the new Record.
     */
    public String getCurentTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
        return simpleDateFormat.format(new Date());
    }
}
