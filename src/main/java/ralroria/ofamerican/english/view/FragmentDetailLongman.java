/*
 * Shows one dictionary entry and the tools around it: it reads a word list and position from the
 * host activity's intent, renders the entry as HTML in a WebView, plays or downloads the two
 * pronunciation clips, toggles a favourite, copies the headword, changes text size and records the
 * user's voice. LoadContent chooses the current word, sets the speaker and download icons, then
 * asks the presenter for the favourite flag and the full entry; ResultDetail and
 * ResultCheckFavourite are the view-side methods that put such results on screen. Links tapped
 * inside the page are caught by a WebViewClient and fed back into LoadContent, so moving between
 * words and topics stays inside this fragment. Downloads report back through the
 * DownloadTaskDelegate callbacks, while recording and replay share mRecorder, mPlayer, record,
 * mFileName and two second counters driven by one Handler.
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
import ralroria.ofamerican.english.model.entity.TopicWord;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.popup.ConfirmNotification2Activity;
import ralroria.ofamerican.english.presenter.WordDetailPresenterLongman;
import ralroria.ofamerican.english.utils.Base;
import ralroria.ofamerican.english.utils.BaseSettup;
import ralroria.ofamerican.english.utils.DialogInput;
import ralroria.ofamerican.english.utils.DownloadTask;
import ralroria.ofamerican.english.utils.DownloadTaskDelegate;
import ralroria.ofamerican.english.utils.NetworkUtils;
import ralroria.ofamerican.english.utils.PermissionUtils;
import ralroria.ofamerican.english.utils.Session;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import java.util.Random;
import java.util.TimeZone;

/**
 * Serves as its own click listener for every control wired in InitID, as the delegate for each
 * DownloadTask it starts, and as the view object handed to WordDetailPresenterLongman.
 */
public class FragmentDetailLongman extends Fragment implements View.OnClickListener, DownloadTaskDelegate, FragmentDetailLongmanView {
    /**
     * Used only to tag the error logged when the recorder cannot be prepared or started.
     */
    private static final String LOG_TAG = "TAGA";
    View rootView;
    RelativeLayout rlWrapper, rlContent;
    ProgressBar progressBar, progressBarPhatAm, progressBarPhatAm2;
    TextView tvNotification;
    WebSettings wsettings;
    WebView webView;
    TextView tvDestination, tvPrev, tvNext;
    RelativeLayout rlTong, rlPopupDownMp3, rlSize;
    /**
     * Ring shown inside rlPopupDownMp3 while a clip downloads; onStart shows it and onSuccess
     * hides it again.
     */
    private RingProgressBar progress_bar_download;
    /**
     * Created in onStart; onUpdate sends message 0 to it, so onUpdate depends on onStart having
     * run first.
     */
    private Handler mHandlerDow;
    /**
     * Last percentage reported by onUpdate; the handler copies it into the ring.
     */
    private int progressdow = 0;
    /**
     * Static, so every instance of this fragment shares one list and one position; onCreateView
     * overwrites both from the intent each time a view is built.
     */
    public static ArrayList<Word> list;
    /**
     * Position in list of the word shown when LoadContent is called with an empty code; the
     * previous and next cases move it by one.
     */
    public static int index = 0;
    Word word;
    TextView tvWord;
    ImageView ivVoice, ivSa, ivLike, ivSpeaker, ivSpeaker2;
    RelativeLayout rlSpeaker, rlLike, rlSa, rlVoice, rlRecord, rlSpeaker2, rlCopy, rlAudio;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * newInstance is the way to pass arguments.
     */
    public FragmentDetailLongman() {
    }

    /**
     * The argument key for the page number this fragment represents.
     */
    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * True from onStart until onSuccess; the download handler only moves the ring while it is set.
     */
    boolean is_download = false;
    /**
     * Holds "" for a plain word, "topic" or "full-topic"; it comes from the intent and from tapped
     * links, and decides how many topic words ResultDetail asks for and whether the show-all link
     * is added.
     */
    String type_view = "";
    /**
     * When non-null, ResultDetail appends a cloud of this topic's words; a tapped /dictionary/
     * link sets it back to null.
     */
    Topic topic = null;

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number.
     */
    public static FragmentDetailLongman newInstance(int page) {
        // The page number travels in the arguments bundle, while the word content itself is taken
        // from the host activity's intent in onCreateView.
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        FragmentDetailLongman fragment = new FragmentDetailLongman();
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
        rootView = inflater.inflate(R.layout.fragment_word_detail_longman, null);
        // The ads record is fetched here, before LoadContent runs, because LoadContent ends with
        // loadHitsAds, which reads ads.getOpen_video().
        admob = new Admob(getActivity());
        adsInterator = new AdsInterator(getActivity());
        ads = adsInterator.GetAds();

        // The intent must carry a "WORD" bundle holding "objects" (a serialized ArrayList of
        // Word), "index" and "type"; without it the lines below cannot find a word.
        Bundle bundle = getActivity().getIntent().getBundleExtra("WORD");
        list = (ArrayList<Word>) bundle.getSerializable("objects");
        index = bundle.getInt("index");
        // index must lie between 0 and list.size() - 1, or list.get throws.
        word = list.get(index);
        type_view = bundle.getString("type");
        // Views must be bound before LoadContent, which sets their visibility and the WebView
        // settings.
        InitID();
        wordDetailInterator = new WordDetailInterator(getActivity());
        // The presenter receives this fragment as its view, and LoadContent calls it right away,
        // so it has to exist first.
        presenter = new WordDetailPresenterLongman(this, getActivity());

        // An empty type shows the word at index; "topic" loads the topic's own word and keeps the
        // topic for the cloud; any other type skips LoadContent, so the page stays as inflated.
        if (type_view.equals("")) {
            LoadContent("", type_view);
        } else if (type_view.equals("topic")) {
            topic = (Topic) bundle.getSerializable("topic");
            LoadContent(topic.getWord(), type_view);
        }

        BaseSettup baseSettup = new BaseSettup(getActivity());
        String id_ads = getResources().getString(R.string.ads_1);
        // Places the footer banner using rlTong and rlRecord from the layout, with the ad unit id
        // held in resources.
        baseSettup.SetAdsBannerFooter(id_ads, rlTong, rlRecord);
        return rootView;
    }

    Admob admob = null;
    Ads ads = null;
    AdsInterator adsInterator = null;

    /**
     * Records one "post" hit and, when the ads record allows video (open_video == 1), shows a
     * full-screen video ad on every fourth hit past the second. For example, counts 4, 8 and 12
     * pass both tests, while 2 fails the "> 2" test and 3, 5 and 6 fail the "% 4" test.
     */
    private void loadHitsAds() {
        adsInterator.AddHitsAds("post", new LoadCallBackListenerOut<Hits>() {
            @Override
            public void onSuccess(Hits obj) {
                if (ads.getOpen_video() == 1) {
                    if (obj.getPost() > 2 && (obj.getPost() % 4) == 0) {
                        // All four ad listener callbacks are empty, so loading, failing, closing
                        // and rewarding cause no change in this fragment.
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

            @Override
            public void onErrorNoNetwork(Hits obj) {

            }
        });
    }

    WordDetailPresenterLongman presenter;
    WordDetailInterator wordDetailInterator;

    /**
     * Sets word and refreshes everything that depends on it. An empty code_word takes
     * list.get(index); type "topic" looks the code up with GetOneWord, and any other type uses
     * GetWordCode. The lookup callbacks replace word only when a non-null Word arrives, so a null
     * result keeps the word shown before. Everything after the lookup branch reads word directly,
     * then starts the asynchronous favourite and detail requests and counts an ad hit.
     */
    public void LoadContent(String code_word, String type) {
        if (code_word.equals("")) {
            word = list.get(index);
        } else if (type.equals("topic")) {
            wordDetailInterator.GetOneWord(code_word, new LoadCallBackListenerOut<Word>() {
                @Override
                public void onSuccess(Word obj) {
                    if (obj != null) {
                        word = obj;
                    }
                }

                @Override
                public void onErrorNoNetwork(Word obj) {

                }
            });
        } else {
            wordDetailInterator.GetWordCode(code_word, new LoadCallBackListenerOut<Word>() {
                @Override
                public void onSuccess(Word obj) {
                    if (obj != null) {
                        word = obj;
                    }
                }

                @Override
                public void onErrorNoNetwork(Word obj) {

                }
            });
        }

        // The BrE speaker button is hidden when the word has no BrE clip name.
        if (word.getBre().length() == 0 || word.getBre().equals("") || word.getBre() == null) {
            rlSpeaker.setVisibility(View.GONE);
        } else {
            rlSpeaker.setVisibility(View.VISIBLE);
        }

        // The same rule applies to the AmE speaker button and the AmE clip name.
        if (word.getAme().length() == 0 || word.getAme().equals("") || word.getAme() == null) {
            rlSpeaker2.setVisibility(View.GONE);
        } else {
            rlSpeaker2.setVisibility(View.VISIBLE);
        }

        // The download button disappears only when both names are empty; with bre "a.mp3" and ame
        // "", the first speaker and the download button stay visible and the second speaker is
        // hidden.
        if (word.getBre().length() == 0 && word.getAme().length() == 0) {
            rlSa.setVisibility(View.GONE);
        } else {
            rlSa.setVisibility(View.VISIBLE);
        }

        // The stored favourite state is handed back to the presenter, which decides what the heart
        // icon should show.
        presenter.CheckFavourite(word.getId(), new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean obj) {
                presenter.ResultCheckFavourite(obj);
            }

            @Override
            public void onErrorNoNetwork(Boolean obj) {

            }
        });

        // Sets the download icon from files already on disk before the page is rebuilt, so the
        // icon matches the new word.
        CheckExistFileMp3Local();
        // The spinner stays up and the WebView stays hidden until ResultDetail loads the new page.
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        // wsettings is kept in a field because the text-size popup changes its zoom later; the
        // zoom starts from the value saved in Session.
        wsettings = webView.getSettings();
        wsettings.setTextZoom(Session.getSizeContent(getActivity()));
        webView.getSettings().setUseWideViewPort(true);
        // JavaScript has to be on for the bundled jQuery and init.js scripts and for the CallImage
        // bridge that ResultDetail adds.
        wsettings.setJavaScriptEnabled(true);

        webView.getSettings().setDomStorageEnabled(true);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // Requests the full entry for the current word; the result goes to
        // presenter.ResultWordDetail, and no-network errors are ignored.
        presenter.WordDetail(word, new LoadCallBackListenerOut<Word>() {
            @Override
            public void onSuccess(Word obj) {
                presenter.ResultWordDetail(obj);
            }

            @Override
            public void onErrorNoNetwork(Word obj) {

            }
        });

        // Each word load counts as one ad hit, just as each finished download does.
        loadHitsAds();
    }

    /**
     * Binds every view from rootView, so it must run after inflation, and registers this fragment
     * as the click listener for the controls that onClick handles.
     */
    private void InitID() {
        rlSize = rootView.findViewById(R.id.rlSize);
        rlAudio = rootView.findViewById(R.id.rlAudio);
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
    public void onClick(View view) {
        // Dispatches every tap wired in InitID by view id; cases with an empty body do nothing.
        switch (view.getId()) {
            case R.id.ivMore:
                break;
            case R.id.ivClose:
                break;
            // Moves within the shared list and reloads; an empty code makes LoadContent read
            // list.get(index), so the new index has to be in range.
            case R.id.rlPrev:
                index--;
                LoadContent("", "");
                break;
            case R.id.rlNext:
                index++;
                LoadContent("", "");
                break;
            // rlSpeaker plays the BrE clip and rlSpeaker2 plays the AmE clip; both go through
            // Spelling.
            case R.id.rlSpeaker:
                Spelling("bre");
                break;
            case R.id.rlSpeaker2:
                Spelling("ame");
                break;
            case R.id.rlSa:
                CallDownload();
                break;
            case R.id.rlVoice:
                Record();
                break;
            case R.id.rlLike:
                SetFavourite();
                break;
            case R.id.ivRecordPlay:
                CallRecord();
                break;
            case R.id.ivRecordReplay:
                // Each tap flips the replay icon; the new state starts playback when selected and
                // pauses it when not.
                boolean status = !ivRecordReplay.isSelected();
                ivRecordReplay.setSelected(status);
                onPlay(status);
                break;

            case R.id.tvRecordSave:
                // On OK with a non-empty name, Base.replaceFileName renames the recorded file, and
                // the pending Record is updated with the new name and path and status 1 before
                // being stored. An empty name leaves the panel open and record pending, so the
                // next OK can save it.
                dialog = new DialogInput(getActivity(), "Save Record?", "", true, true, new DialogInput.ProcessDialogInput() {
                    @Override
                    public void click_Ok(String name_record) {
                        if (name_record.length() > 0) {
                            // replace and get file
                            HashMap<String, String> mapRecord = Base.replaceFileName(getActivity(), new File(mFileName), name_record);
                            Toast.makeText(getActivity(), "Finished, your voice has saved on your device", Toast.LENGTH_SHORT).show();
                            // Playback is stopped before the counter resets, so no replay
                            // countdown keeps running against the old recording.
                            stopPlaying();
                            recordTime = 0;
                            tvRecordTime.setText(Base.getStringforTime(recordTime));
                            dialog.dismiss();
                            if (record != null) {
                                record.setName(mapRecord.get("filename"));
                                // Status 1 marks the recording as saved; closing the panel with
                                // rlRecord deletes rows whose status is 0.
                                record.setStatus(1);
                                record.setPath(mapRecord.get("path"));
                                wordDetailInterator.UpdateGhiAm(record);
                            }
                        } else {
                            Toast.makeText(getActivity(), "Please enter your voice name", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Reached only after a save, so the record panel closes once it is named.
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


            // Closing the panel ends everything in progress: the recorder and player are released,
            // the counter returns to zero, and when a recording is pending the rows with status 0
            // are deleted.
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
            case R.id.rlCopy:

                // Copies only the headword text as a plain-text clip.
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", word.getWord());
                clipboard.setPrimaryClip(clip);

                Toast.makeText(getActivity(), "You have copied", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rlSize:
                // The size popup drops down under the tapped button.
                ShowPopupChangeSizeContent(view);
                break;
        }
    }

    /**
     * Sends the heart's current state as status, 1 when selected and 0 when not, with the language
     * setting from Session. The icon then takes whatever boolean the presenter returns, so the
     * presenter's answer, not this method, decides the final state.
     */
    private void SetFavourite() {
        int status = (ivLike.isSelected() ? 1 : 0);
        presenter.SetFavourite(Session.getLangSwitch(getActivity()), word.getId(), status, new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean obj) {
                ivLike.setSelected(obj);
            }

            @Override
            public void onErrorNoNetwork(Boolean obj) {

            }
        });

    }

    @Override
    public void ResultDetail(Word word) {
        // Clears the previous page first; below API 18 this uses clearView, newer versions load a
        // blank page instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }

        // The entry markup uses relative file names for images, mp3 data attributes and CallImage
        // arguments. Each is prefixed with the remote resource base, so src="cat.jpg" becomes the
        // full remote image address and does not resolve against the local asset base URL. The
        // credit line is also shortened.
        String context = "";
        if (word.getContext().length() > 0) {
            context = word.getContext();
            context = context.replace("src=\"", "src=\"http://dict.example/resources/longman/english/images/");
            context = context.replace("data-src-mp3=\"", "data-src-mp3=\"http://dict.example/resources/longman/english/mp3/");
            context = context.replace("CallImage('", "CallImage('http://dict.example/resources/longman/english/images/");
            context = context.replace("From English Dictionary - King", "From English Dictionary");

        }


        // Builds a script that sets phat_am_1 and phat_am_2 to the absolute paths of downloaded
        // BrE and AmE clips, or to '' when a file is missing. It is placed before init.js in the
        // head, so that script and later ones can read both variables.
        String mp3_script = "";
        String path_bre = "";
        String path_ame = "";
        // Both branches emit the same script; without storage permission the paths simply stay "".
        if (PermissionUtils.isGrantExternalRW(getActivity())) {
            File bre = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + word.getBre());
            File ame = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + word.getAme());

            path_bre = bre.exists() ? bre.getAbsolutePath() : "";
            path_ame = ame.exists() ? ame.getAbsolutePath() : "";

            mp3_script = " <script type=\"text/javascript\">\n" +
                    "\tvar phat_am_1 = '" + path_bre + "';\n" +
                    "\tvar phat_am_2 = '" + path_ame + "';\n" +
                    " </script>";

        } else {
            mp3_script = " <script type=\"text/javascript\">\n" +
                    "\tvar phat_am_1 = '" + path_bre + "';\n" +
                    "\tvar phat_am_2 = '" + path_ame + "';\n" +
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
                "    <link href=\"html/css/common.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "\n" +
                "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n" +
                mp3_script +
                "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/html/js/init.js\"></script>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  class=\"entry_content\">";

        // A one-element array lets the anonymous callback append to the string while the local
        // stays effectively final; the page gets whatever text the callback has added by the time
        // the builder appends it below.
        String[] div_topic = {""};

        if (topic != null) {
            // A full-topic view passes 0 as the second argument to GetListTopicWord, and every
            // other view passes 24.
            int limit_topic = (type_view.equals("full-topic") ? 0 : 24);

            wordDetailInterator.GetListTopicWord(topic, limit_topic, new LoadCallBackListenerOut<ArrayList<TopicWord>>() {
                @Override
                public void onSuccess(ArrayList<TopicWord> obj) {
                    if (obj.size() > 0) {
                        // Each word in the cloud gets a random style class from topic_1 to
                        // topic_10, drawn separately for every word.
                        String[] topicStyle = {"topic_1", "topic_2", "topic_3", "topic_4", "topic_5", "topic_6", "topic_7", "topic_8", "topic_9", "topic_10",};
                        div_topic[0] += "<div class=\"topicCloud\">\n";

                        div_topic[0] += "<span class=\"topic_intro span\">Explore " + topic.getName() + " Topic</span>";
                        div_topic[0] += "<ul class=\"cloud\">";
                        for (int i = 0; i < obj.size(); i++) {
                            String style = topicStyle[new Random().nextInt(topicStyle.length)];
                            // Links use the path /dictionary/<code>, which
                            // shouldOverrideUrlLoading below turns into a word load.
                            div_topic[0] += "<li><a class=" + style + " style=\"padding-right: 4px;text-align: justify;\"  href=\"/dictionary/" + obj.get(i).getCode() + "\">" + obj.get(i).getWord() + "</a></li>";
                        }
                        div_topic[0] += "</ul>";
                        // The show-all link appears only in the limited "topic" view and leads to
                        // /full-topic/<code>, which reloads the page with the full list.
                        if (type_view.equals("topic"))
                            div_topic[0] += "<a class=\"topic_other\" href=\"/full-topic/" + topic.getCode() + "\">Show all entries from Topic: " + topic.getName() + "</a>";
                        div_topic[0] += "</div>\n";

                    }
                }

                @Override
                public void onErrorNoNetwork(ArrayList<TopicWord> obj) {

                }
            });
        }
        StringBuilder builder = new StringBuilder();
        builder.append(html);


        // The page title is added only when there is real markup, meaning text that is neither
        // empty nor the literal "null".
        if (!context.equals("null") && !context.equals("") && context != null) {
            builder.append("<h1 class=\"pagetitle\">" + word.getWord() + "</h1>");
        }

        if (topic != null) {
            builder.append(div_topic[0]);
        }

        // With no markup the audio bar is hidden and a "No Data" paragraph takes the place of the
        // entry.
        if (context.equals("null") || context.equals("") || context == null) {
            rlAudio.setVisibility(View.GONE);
            context = "<p class=\"no-data\">No Data</p>";
        } else {
            rlAudio.setVisibility(View.VISIBLE);
        }

        builder.append(context)
                .append("</div>\n" +
                        "    \n" +
                        "</body>\n" +
                        "</html>");

        webView.getSettings().setAllowFileAccess(true);

        // The asset base URL lets the relative stylesheet links resolve into the app's bundled
        // html folder.
        webView.loadDataWithBaseURL("file:///android_asset/html", builder.toString(), "text/html", "utf-8", null);
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // Exposes an object named "OK" to page scripts; OK.CallImage(src) opens
        // WordDetailPictureActivity with the current word and the tapped image.
        webView.addJavascriptInterface(new Object()
        {
            @JavascriptInterface           // For API 17+
            public void CallImage(String link){
                Intent intent=new Intent(getActivity(), WordDetailPictureActivity.class);
                intent.putExtra("WORD",word);
                intent.putExtra("IMG",link);
                startActivity(intent);
                }
        }, "OK");

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    URL url2 = new URL(url);
                    if (url2.getPath().startsWith("/dictionary/")) {
                        // Following a plain word link leaves topic mode, so the next ResultDetail
                        // adds no topic cloud.
                        topic = null;
                        type_view = "";
                        String code = url2.getPath().replace("/dictionary/", "");
                        // Type "" sends the code through the GetWordCode branch of LoadContent.
                        LoadContent(code, "");

                    } else if (url2.getPath().startsWith("/topic/")) {
                        // The topic record is fetched first; its own word is then loaded through
                        // the GetOneWord branch, and the stored topic produces the cloud.
                        type_view = "topic";

                        String code = url2.getPath().replace("/topic/", "");
                        wordDetailInterator.GetOneTopic(code, new LoadCallBackListenerOut<Topic>() {
                            @Override
                            public void onSuccess(Topic obj) {
                                topic = obj;
                                LoadContent(obj.getWord(), "topic");
                            }

                            @Override
                            public void onErrorNoNetwork(Topic obj) {

                            }
                        });
                    } else if (url2.getPath().startsWith("/full-topic/")) {
                        // Same as the topic case, but "full-topic" makes ResultDetail pass 0
                        // instead of 24 when asking for the topic's words.
                        type_view = "full-topic";

                        String code = url2.getPath().replace("/full-topic/", "");
                        wordDetailInterator.GetOneTopic(code, new LoadCallBackListenerOut<Topic>() {
                            @Override
                            public void onSuccess(Topic obj) {
                                topic = obj;
                                LoadContent(obj.getWord(), "topic");
                            }

                            @Override
                            public void onErrorNoNetwork(Topic obj) {

                            }
                        });
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                // Paths that match none of the prefixes are also consumed, so those taps do
                // nothing.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
    }

    @Override
    public void ResultCheckFavourite(boolean flag) {
        ivLike.setSelected(flag);
    }

    /**
     * One recorder and one player are shared by all recording actions; onStop and the close action
     * on rlRecord release both.
     */
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;

    /**
     * Plays the BrE or AmE clip. If the file is already under the ofamerican.dict folder on
     * external storage and storage permission is granted, it plays from disk; if the file is
     * absent and a network is available, it streams from the remote mp3 base; otherwise a toast
     * explains why nothing plays. While playing, the speaker icon is swapped for the wave
     * animation and restored when playback ends.
     */
    private void Spelling(String type) {
        try {
            if (type.equals("bre")) {
                if (word.getBre().length() > 0) {
                    String bre = word.getBre();
                    File file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + bre);
                    if (file.exists()) {
                        if (PermissionUtils.isGrantExternalRW(getActivity())) {
                            ivSpeaker.setImageBitmap(null);
                            ivSpeaker.setBackgroundResource(R.drawable.wave_animation);

                            final AnimationDrawable frameAnimation = (AnimationDrawable)
                                    ivSpeaker.getBackground();

                            // Sizes the animated icon in dp: 22 × density, truncated to int, so at
                            // density 1.5 the square is 33 px on each side.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (22 * getResources().getDisplayMetrics().density));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker.setLayoutParams(params);

                            String absolutePath = file.getAbsolutePath();
                            new OpenMp3AsyncTask(getActivity(), absolutePath, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                @Override
                                public void Start() {
                                    // Start hides the icon and shows the small spinner; Success
                                    // swaps them back and starts the wave.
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
                                    // getResources throws when the fragment is no longer attached
                                    // as playback ends; the catch keeps that from escaping the
                                    // callback.
                                    try {
                                        frameAnimation.stop();
                                        ivSpeaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));
                                        // Restores the static icon at 22 by 20 dp, so at density
                                        // 2.0 it measures 44 by 40 px.
                                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                                        params.addRule(RelativeLayout.CENTER_IN_PARENT);

                                        ivSpeaker.setLayoutParams(params);
                                    } catch (Exception e) {
                                    }
                                }
                            }).execute();

                        } else {
                            Toast.makeText(getActivity(), "No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Without a local copy the clip can only be streamed, so a network
                        // connection is required.
                        if (NetworkUtils.hasNetWork(getActivity())) {
                            ivSpeaker.setImageBitmap(null);
                            ivSpeaker.setBackgroundResource(R.drawable.wave_animation);

                            final AnimationDrawable frameAnimation = (AnimationDrawable)
                                    ivSpeaker.getBackground();

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);

                            ivSpeaker.setLayoutParams(params);

                            String url = "http://dict.example/resources/longman/english/mp3/" + word.getBre();
                            new OpenMp3AsyncTask(getActivity(), url, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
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
                                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                                        params.addRule(RelativeLayout.CENTER_IN_PARENT);

                                        ivSpeaker.setLayoutParams(params);
                                    } catch (Exception e) {
                                    }
                                }
                            }).execute();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    // An empty clip name gets an "Empty" toast and plays nothing.
                    Toast.makeText(getActivity(), "Empty", Toast.LENGTH_SHORT).show();
                }
            } else if (type.equals("ame")) {
                if (word.getAme().length() > 0) {
                    String ame = word.getAme();
                    File file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + ame);
                    if (file.exists()) {
                        if (PermissionUtils.isGrantExternalRW(getActivity())) {
                            ivSpeaker2.setImageBitmap(null);
                            ivSpeaker2.setBackgroundResource(R.drawable.wave_animation);

                            final AnimationDrawable frameAnimation = (AnimationDrawable)
                                    ivSpeaker2.getBackground();

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker2.setLayoutParams(params);

                            String absolutePath = file.getAbsolutePath();

                            new OpenMp3AsyncTask(getActivity(), absolutePath, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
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
                                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                                        params.addRule(RelativeLayout.CENTER_IN_PARENT);

                                        ivSpeaker2.setLayoutParams(params);
                                    } catch (Exception e) {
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

                            final AnimationDrawable frameAnimation = (AnimationDrawable)
                                    ivSpeaker2.getBackground();

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (22 * getResources().getDisplayMetrics().density));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker2.setLayoutParams(params);

                            String url = "http://dict.example/resources/longman/english/mp3/" + word.getAme();
                            new OpenMp3AsyncTask(getActivity(), url, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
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
                                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                                        params.addRule(RelativeLayout.CENTER_IN_PARENT);

                                        ivSpeaker2.setLayoutParams(params);
                                    } catch (Exception e) {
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

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When the download icon is not selected, downloads the word's clip files. When it is already
     * selected, opens a confirmation screen whose answer reaches onActivityResult and can delete
     * them. Names are gathered into a two-slot array: with both names present, BrE goes to slot 0
     * and AmE to slot 1, and with only one name it goes to slot 0.
     */
    private void CallDownload() {
        if ((word.getBre() != null && !word.getBre().equals("")) ||
                (word.getAme() != null && !word.getAme().equals(""))) {

            String[] filename = new String[2];
            if (!word.getBre().equals("") && !word.getAme().equals("")) {
                filename[0] = word.getBre();
                filename[1] = word.getAme();
            } else if (!word.getBre().equals("")) {
                filename[0] = word.getBre();
            } else if (!word.getAme().equals("")) {
                filename[0] = word.getAme();
            }

            if (!ivSa.isSelected()) {
                // From API 23 on, storage access needs a runtime grant; request code 99 is
                // answered in onRequestPermissionsResult, which creates the folder and calls this
                // method again.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                    if (ContextCompat.checkSelfPermission(getActivity(),
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            // Explain to the user why storage access is needed
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);

                            // When the rationale should be shown, the request is made only after
                            // the user presses OK on this dialog.
                            builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                                    .setTitle("Permission required");

                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                                }
                            });


                            AlertDialog dialog = builder.create();
                            dialog.show();

                        } else {

                            // No explanation needed, we can request the permission.
                            requestPermissions(
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    99);
                        }
                    } else {
                        if (filename.length > 0) {
                            // One DownloadTask is started for each slot, with id 1 and this
                            // fragment as delegate, so onStart, onUpdate and onSuccess run once
                            // for every file.
                            for (int i = 0; i < filename.length; i++) {
                                if (filename[i] == null) {
                                    continue;
                                }
                                String name = filename[i];

                                String url = "http://dict.example/resources/longman/english/mp3/" + filename[i];
                                downloadTask = new DownloadTask(getActivity(), 1, name, this);
                                downloadTask.execute(url);
                            }

                        }
                    }
                } else {
                    if (filename.length > 0) {
                        for (int i = 0; i < filename.length; i++) {
                            if (filename[i] == null) {
                                continue;
                            }
                            String name = filename[i];

                            String url = "http://dict.example/resources/longman/english/mp3/" + filename[i];
                            downloadTask = new DownloadTask(getActivity(), 1, name, this);
                            downloadTask.execute(url);
                        }

                    }
                }


            } else {
                Intent intent = new Intent(getActivity(), ConfirmNotification2Activity.class);
                intent.putExtra("TITLE", getResources().getString(R.string.notification));
                intent.putExtra("DESCRIPTION", getResources().getString(R.string.want_delete_file));
                intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
                intent.putExtra("TYPE", "");

                // Request code 456 identifies this confirmation in onActivityResult.
                startActivityForResult(intent, 456);
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_spelling), Toast.LENGTH_SHORT).show();
        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 456 && resultCode == 1456) {
            String status = data.getStringExtra("STATUS");
            if (status.equals("OK")) {
                // Delete File
                DeleteFileMp3Local();
                Toast.makeText(getActivity(), getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Answers the fragment's permission requests from API 23 on. Code 99 (storage for downloads)
     * creates the ofamerican.dict folder, on external storage when its root exists and in the
     * app's files dir otherwise, then retries CallDownload. Code 100 (recording), once every
     * permission asked is granted, creates the ofamerican.record folder the same way and starts
     * recording; a denial shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,

                                           int[] grantResults) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            switch (requestCode) {
                case 99: {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                        if (Environment.getExternalStorageDirectory().exists()) {
                            File mypath = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict");
                            if (!mypath.exists()) {
                                mypath.mkdir();
                            }
                        } else {
                            File mypath = new File(getActivity().getFilesDir().getAbsolutePath() + "/ofamerican.dict");
                            if (!mypath.exists()) {
                                mypath.mkdir();
                            }
                        }

                        CallDownload();
                    } else {
                        // permission denied,Disable the functionality that depends on this permission.
                        Toast.makeText(getActivity(), "App does not download this file because you have denied permission access SD-CARD.", Toast.LENGTH_SHORT).show();
                    }
                    // A denied or cancelled storage request shows a toast and starts no download.
                    break;
                }
                case 100: {
                    // Like case 99, but every permission asked must be granted.
                    boolean granted = grantResults.length > 0;
                    for (int result : grantResults) {
                        granted = granted && result == PackageManager.PERMISSION_GRANTED;
                    }
                    if (granted) {
                        if (Environment.getExternalStorageDirectory().exists()) {
                            File mypath = new File(Environment.getExternalStorageDirectory() + "/ofamerican.record");
                            if (!mypath.exists()) {
                                mypath.mkdir();
                            }
                        } else {
                            File mypath = new File(getActivity().getFilesDir().getAbsolutePath() + "/ofamerican.record");
                            if (!mypath.exists()) {
                                mypath.mkdir();
                            }
                        }
                        startRecording();
                    } else {
                        Toast.makeText(getActivity(), "App does not record your voice because you have denied permission access.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

            }

        }

    }


    /**
     * Holds the most recently started task; each new download replaces the reference.
     */
    private DownloadTask downloadTask = null;

    @Override
    public void onStart(int id, int count) {
        ivSa.setSelected(false);

        rlPopupDownMp3.setVisibility(View.VISIBLE);
        progress_bar_download.setVisibility(View.VISIBLE);

        is_download = true;
        // A no-argument Handler binds to the looper of the thread that calls onStart, so progress
        // messages are handled on that thread.
        mHandlerDow = new Handler() {
            public void handleMessage(Message msg) {
                // Message 0 is the only one acted on, and only while a download is marked active.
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
        Toast.makeText(getActivity(), getResources().getString(R.string.cache_file_success), Toast.LENGTH_SHORT).show();
        loadHitsAds();
    }

    @Override
    public void onFailure(int id, int index, String message) {
        is_download = false;
        rlPopupDownMp3.setVisibility(View.GONE);
        progress_bar_download.setVisibility(View.GONE);
        Toast.makeText(getActivity(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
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
     * Selects the download icon when every non-empty clip name exists, either all on external
     * storage or all in the app's files dir. For example, with bre present on external storage and
     * ame present only in the files dir, neither pair matches and the icon stays unselected.
     */
    private void CheckExistFileMp3Local() {
        if (!word.getBre().equals("") && !word.getAme().equals("")) {
            String bre = word.getBre();
            String ame = word.getAme();
            File file_bre = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + bre);
            File file_ame = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + ame);
            if (file_bre.exists() && file_ame.exists()) {
                ivSa.setSelected(true);
            } else {
                File file_bre_2 = new File(getActivity().getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + bre);
                File file_ame_2 = new File(getActivity().getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + ame);
                if (file_bre_2.exists() && file_ame_2.exists()) {
                    ivSa.setSelected(true);
                } else {
                    ivSa.setSelected(false);
                }
            }
        } else if (!word.getBre().equals("")) {
            String filename = word.getBre();
            File file_bre = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + filename);
            if (file_bre.exists()) {
                ivSa.setSelected(true);
            } else {
                File file_bre_2 = new File(getActivity().getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + filename);
                if (file_bre_2.exists()) {
                    ivSa.setSelected(true);
                } else {
                    ivSa.setSelected(false);
                }
            }
        } else if (!word.getAme().equals("")) {
            String filename = word.getAme();
            File file_ame = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + filename);
            if (file_ame.exists()) {
                ivSa.setSelected(true);
            } else {
                File file_ame_2 = new File(getActivity().getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + filename);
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


    /**
     * Needs storage permission. With both names, it deletes the external pair when both exist, and
     * otherwise tries the pair in the files dir. With one name, it tries external storage first
     * and then the files dir. The icon is cleared only when a deletion succeeds.
     */
    public void DeleteFileMp3Local() {
        if (PermissionUtils.isGrantExternalRW(getActivity())) {

            if (!word.getBre().equals("") && !word.getAme().equals("")) {
                String bre = word.getBre();
                String ame = word.getAme();
                File file_bre = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + bre);
                File file_ame = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + ame);
                if (file_bre.exists() && file_ame.exists()) {
                    // && stops early: if the first delete fails, the second file is not tried and
                    // the icon stays selected.
                    if (file_bre.delete() && file_ame.delete()) {
                        ivSa.setSelected(false);
                    }
                } else {
                    File file_bre_2 = new File(getActivity().getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + bre);
                    File file_ame_2 = new File(getActivity().getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + ame);
                    if (file_bre_2.delete() && file_ame_2.delete()) {
                        ivSa.setSelected(false);
                    }
                }
            } else if (!word.getBre().equals("")) {
                String filename = word.getBre();

                File file_bre = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + filename);
                if (file_bre.delete()) {
                    ivSa.setSelected(false);
                } else {
                    File file_bre_2 = new File(getActivity().getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + filename);
                    if (file_bre_2.delete()) {
                        ivSa.setSelected(false);
                    }
                }
            } else if (!word.getAme().equals("")) {
                String filename = word.getAme();

                File file_ame = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + filename);
                if (file_ame.delete()) {
                    ivSa.setSelected(false);
                } else {
                    File file_ame_2 = new File(getActivity().getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + filename);
                    if (file_ame_2.delete()) {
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

    ImageView ivRecordReplay, ivRecordPlay;
    TextView tvRecordSave, tvRecordReplay, tvRecordTime;
    LinearLayout lnRecord;

    /**
     * Only opens or closes the record panel and flips the mic icon; recording itself starts from
     * the play button in the panel.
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

    private void CallRecord() {
        // The play button's selection means "recording". It also keeps updateTimeRecord ticking,
        // and while it is on, replay and save are disabled so they cannot touch a file that is
        // still being written.
        boolean status = !ivRecordPlay.isSelected();
        ivRecordPlay.setSelected(status);

        onRecord(status);
        tvRecordTime.setSelected(status);

        if (status) {
            ivRecordReplay.setEnabled(false);
            tvRecordSave.setEnabled(false);
        } else {
            ivRecordReplay.setEnabled(true);
            tvRecordSave.setEnabled(true);
        }
    }

    /**
     * Seconds recorded, increased once per tick by updateTimeRecord; replay counts down from this
     * value.
     */
    private Integer recordTime = 0;

    /**
     * Starting asks for the needed permissions, with code 100, or records at once if they are
     * granted. When storage is already granted, only RECORD_AUDIO is requested if it is missing.
     * Otherwise both are requested when either is missing, and recording starts at once when
     * both are held. Stopping persists and releases the recorder.
     */
    private void onRecord(boolean start) {
        if (start) {
            if (PermissionUtils.isGrantExternalRW(getActivity())) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, 100);
                    } else {
                        startRecording();
                    }
                } else {
                    startRecording();
                }
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED || getActivity().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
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
     * Turning replay back on runs startPlaying, which makes a new player, so playback restarts
     * from the beginning rather than resuming.
     */
    private void onPlay(boolean status) {
        if (status) {
            startPlaying();
        } else {
            pausePlaying();
        }
    }

    /**
     * Clearing the replay icon also ends the updateTimePlay loop on its next tick, since that loop
     * checks the icon's selection.
     */
    private void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = null;
        ivRecordReplay.setSelected(false);
    }

    /**
     * Requires mPlayer to be non-null, which holds only after startPlaying has created it.
     */
    private void pausePlaying() {
        mPlayer.pause();
    }

    /**
     * Static path of the latest recording, set by startRecording and read by startPlaying and the
     * save dialog; all instances share it.
     */
    private static String mFileName = null;

    /**
     * Resets the counter, gets a new output file from Base.getRecordFile and creates a pending
     * Record stamped with getCurentTime. The MediaRecorder setters run in the order the recorder
     * requires (source, then output format, then file and encoder) before prepare and start. If
     * prepare or start throws IOException, the error is logged and the counter does not start.
     */
    public void startRecording() {
        tvRecordReplay.setVisibility(View.GONE);
        recordTime = 0;
        tvRecordTime.setText(Base.getStringforTime(recordTime));
        ivRecordReplay.setSelected(false);
        HashMap<String, String> mapRecord = Base.getRecordFile(getActivity());
        mFileName = mapRecord.get("path");
        record = new Record(0, mapRecord.get("filename"), mapRecord.get("path"), "", 0, getCurentTime());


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

    /**
     * The pending recording, set in startRecording; stopRecording replaces it with the object
     * AddGhiAm returns, and save or close sets it back to null.
     */
    Record record = null;

    /**
     * The record is stored through AddGhiAm before the recorder stops. If stopping fails, as when
     * no audio was captured yet, the row and its file are deleted and the recorder is released.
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
            wordDetailInterator.DeleteGhiAmById(record);
            mRecorder.release();
            mRecorder = null;
        }


    }

    /**
     * Plays mFileName with a fresh player and seeds the countdown from the recorded length, so the
     * replay label runs down from the recording's duration. With no recording yet or an
     * unreadable file nothing plays, no countdown starts and replay is deselected.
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
     * Kept in a field so click_Ok can dismiss the dialog it belongs to.
     */
    DialogInput dialog = null;

    /**
     * One handler drives both the recording counter and the replay countdown, each posting one
     * runnable per second.
     */
    private final Handler handlerTimeRecord = new Handler();

    /**
     * Every second, while the record button is selected, adds one to recordTime, updates the label
     * and schedules the next tick; after the button is cleared, at most one more tick runs and it
     * does nothing.
     */
    private void updateTimeRecord() {
        final Runnable r = new Runnable() {
            public void run() {

                if (ivRecordPlay.isSelected()) {
                    recordTime++;
                    tvRecordTime.setText(Base.getStringforTime(recordTime));
                    updateTimeRecord();
                }
            }
        };
        handlerTimeRecord.postDelayed(r, 1000);
    }

    private Integer playTime = 0;

    /**
     * Counts playTime down once per second while replay is selected. Starting from 3, ticks show
     * 2, 1 and 0, and the fourth tick finds 0, hides the label and stops playback, about four
     * seconds after start.
     */
    private void updateTimePlay() {
        final Runnable r = new Runnable() {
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
        handlerTimeRecord.postDelayed(r, 1000);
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
     * Formats the current time as year-month-day and 24-hour time in the fixed zone set below, not
     * the device's zone; the result becomes the pending Record's timestamp.
     */
    public String getCurentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));

        return formatter.format(new Date());
    }

    /**
     * Shows a popup whose background matches the stored theme color string; an unknown value keeps
     * the layout's default. The seek bar runs from 0 to 200 and starts at the saved zoom. Every
     * change applies the value to wsettings and saves it, so 150 means 150% text now and on the
     * next LoadContent. wsettings must already be set by LoadContent.
     */
    private void ShowPopupChangeSizeContent(View anchorView) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View popupView = layoutInflater.inflate(R.layout.popup_change_size_content, null);
        RelativeLayout rlWrapSize = popupView.findViewById(R.id.rlWrapSize);

        String color_theme = Session.getColorTheme(getActivity());
        if (color_theme.equals("#025197")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_pop));
        } else if (color_theme.equals("#03AE9E")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_pop));
        } else if (color_theme.equals("#B80E1D")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_pop));
        }


        SeekBar sbSize = popupView.findViewById(R.id.sbSize);

        sbSize.setMax(200);

        sbSize.setProgress(Session.getSizeContent(getActivity()));
        sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                wsettings.setTextZoom(i);
                Session.setSizeContent(getActivity(), i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // create the popup window
        final PopupWindow popupWindow = new PopupWindow(getActivity());

        // set the inflated view as what we want to display
        popupWindow.setContentView(popupView);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Outside-touchable and focusable together with a background drawable let a tap outside
        // the popup dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.showAsDropDown(anchorView);

    }
}
