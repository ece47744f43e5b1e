/*
 * Settings screen that reads and writes preferences through Session: the tab and notification
 * switches, the dictionary choice (american or oxford-english) and the theme color, which recolors
 * the status bar and top bar at once. Clearing favorites or history goes through a confirmation
 * activity, and its result under request code 456 triggers the matching WordInterator delete for
 * the current dictionary. Other rows open the store listing, share a link, open an external page
 * or website, or show the rules, app list or download screens. Watching a rewarded video turns off
 * video and footer banner ads through AdsInterator.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.ads.Admob;
import ralroria.ofamerican.english.model.AdsInterator;
import ralroria.ofamerican.english.model.WordInterator;
import ralroria.ofamerican.english.model.entity.Ads;
import ralroria.ofamerican.english.popup.ConfirmNotification2Activity;
import ralroria.ofamerican.english.utils.BaseSettup;
import ralroria.ofamerican.english.utils.MyActivity;
import ralroria.ofamerican.english.utils.Session;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

public class SettingActivity extends MyActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * These keys go to the confirmation activity as the TYPE extra and are read back from its
     * result, telling onActivityResult which delete to run.
     */
    public static String RESET_FAVORITES ="RESET_FAVORITES";
    public static String RESET_HISTORY ="RESET_HISTORY";
    public static String DONATE ="DONATE";
    public static String DOWNLOAD_DB ="DOWNLOAD_DB";
    Admob admob = null;
    AdsInterator adsInterator = null;
    WordInterator wordInterator;
    RelativeLayout rlContent,rlWrapper;
    ProgressBar progressBar,progress;
    ImageView ivClose;
    RelativeLayout rlRemoveAds,rlDisableAdsView,rlClearFavourite,rlClearHistory,rlRules,rlTellFiends,rlUsApp,rlFanpage,rlBoxRate,rlAboutWebsite,rlDictionary,rlPopupDict,rlTopBar,rlTab;
    Button btnRateCancel,btnRateOk;
    Switch SwitchNotifications,SwitchTab;
    TextView tvDictionary,tvBlue,tvGreen,tvRed;
    RelativeLayout rlDict1,rlDict2;
    RelativeLayout rlNotifications,rlDownload;
    Ads ads;
    BaseSettup baseSettup;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // InitID runs before SetColorStatusBar and before the switches are set, because both use
        // views it looks up.
        InitID();
        SetColorStatusBar();
        admob = new Admob(this);
        adsInterator = new AdsInterator(this);

        // InitID has already registered the change listener, so when the stored value differs from
        // the switch's initial state, onCheckedChanged fires and writes the same value back to
        // Session.
        SwitchTab.setChecked(Session.getTabConfig(this));
        SwitchNotifications.setChecked(Session.getNotificationsSwitch(this));
        // Any value other than "american" shows the second dictionary label, matching the two
        // values ChangeDict can store.
        if(Session.getLangSwitch(this).equals("american")) {
            tvDictionary.setText(getResources().getString(R.string.dict_11));
        }else{
            tvDictionary.setText(getResources().getString(R.string.dict_22));
        }
        wordInterator = new WordInterator(this);
        baseSettup = new BaseSettup(this);
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_2),rlWrapper,rlContent);
    }
    private void SetColorStatusBar() {
        // c must be a string Color.parseColor accepts, or it throws IllegalArgumentException. The
        // three known hex values mark the matching swatch selected; any other value leaves the
        // swatch selection unchanged.
        String c = Session.getColorTheme(this);
        // The status bar color can only be set from API 21; older devices get only the top bar
        // recolored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(Color.parseColor(c));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(c));
        if(c.equals("#2196f3")){
            tvBlue.setSelected(true);
            tvRed.setSelected(false);
            tvGreen.setSelected(false);
        }else if(c.equals("#03AE9E")){
            tvBlue.setSelected(false);
            tvRed.setSelected(false);
            tvGreen.setSelected(true);
        }else if(c.equals("#d33e38")){
            tvBlue.setSelected(false);
            tvRed.setSelected(true);
            tvGreen.setSelected(false);
        }
    }

    /**
     * Looks up the views and registers this activity as the single click and check listener, so
     * onClick and onCheckedChanged dispatch on view id. rlTab is hidden here and nothing in this
     * class shows it again.
     */
    private void InitID() {
        rlWrapper = findViewById(R.id.rlWrapper);
        rlContent = findViewById(R.id.rlContent);
        ivClose = findViewById(R.id.ivClose);
        rlRemoveAds = findViewById(R.id.rlRemoveAds);
        rlDisableAdsView = findViewById(R.id.rlDisableAdsView);
        rlClearFavourite = findViewById(R.id.rlClearFavourite);
        rlClearHistory = findViewById(R.id.rlClearHistory);
        rlRules = findViewById(R.id.rlRules);
        rlTellFiends = findViewById(R.id.rlTellFiends);
        rlUsApp = findViewById(R.id.rlUsApp);
        rlFanpage = findViewById(R.id.rlFanpage);
        rlBoxRate = findViewById(R.id.rlBoxRate);
        btnRateCancel = findViewById(R.id.btnRateCancel);
        btnRateOk = findViewById(R.id.btnRateOk);
        rlAboutWebsite = findViewById(R.id.rlAboutWebsite);
        rlDictionary = findViewById(R.id.rlDictionary);
        rlPopupDict = findViewById(R.id.rlPopupDict);
        rlDict1 = findViewById(R.id.rlDict1);
        rlDict2 = findViewById(R.id.rlDict2);
        tvDictionary = findViewById(R.id.tvDictionary);
        tvBlue = findViewById(R.id.tvBlue);
        tvGreen = findViewById(R.id.tvGreen);
        tvRed = findViewById(R.id.tvRed);
        rlTopBar = findViewById(R.id.rlTopBar);
        SwitchTab = findViewById(R.id.SwitchTab);
        SwitchNotifications = findViewById(R.id.SwitchNotifications);
        rlDownload = findViewById(R.id.rlDownload);
        progress = findViewById(R.id.progress);
        rlTab = findViewById(R.id.rlTab);
        rlTab.setVisibility(View.GONE);
        ivClose.setOnClickListener(this);

        rlRemoveAds.setOnClickListener(this);
        rlDisableAdsView.setOnClickListener(this);
        rlClearFavourite.setOnClickListener(this);
        rlClearHistory.setOnClickListener(this);
        rlRules.setOnClickListener(this);
        rlTellFiends.setOnClickListener(this);
        rlUsApp.setOnClickListener(this);
        rlFanpage.setOnClickListener(this);
        btnRateCancel.setOnClickListener(this);
        btnRateOk.setOnClickListener(this);
        rlAboutWebsite.setOnClickListener(this);
        rlDictionary.setOnClickListener(this);
        rlPopupDict.setOnClickListener(this);
        rlDict1.setOnClickListener(this);
        rlDict2.setOnClickListener(this);
        tvBlue.setOnClickListener(this);
        tvGreen.setOnClickListener(this);
        tvRed.setOnClickListener(this);
        SwitchTab.setOnCheckedChangeListener(this);
        SwitchNotifications.setOnCheckedChangeListener(this);
        rlDownload.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; an id with no branch is ignored.
        int id = view.getId();
        if( id == R.id.ivClose) {
            finish();
        }else if( id == R.id.btnRateCancel) {
            rlBoxRate.setVisibility(View.GONE);
        }else if( id == R.id.btnRateOk) {
            // Opens the app's store listing by URL; if no installed app handles the link,
            // startActivity throws ActivityNotFoundException.
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=ralroria.ofamerican.english");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if(id == R.id.rlRemoveAds){
            // no action
        } else if(id == R.id.rlClearFavourite){
            ResetFavorites();
        } else if(id == R.id.rlClearHistory){
            ResetHistory();
        } else if(id == R.id.rlUsApp){
            startActivity(new Intent(SettingActivity.this, UsAppActivity.class));
        } else if(id == R.id.rlTellFiends){
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    "https://play.google.com/store/apps/details?id=ralroria.ofamerican.english");
            sendIntent.setType("text/plain");
            // A chooser lets the user pick the sharing app each time instead of using a remembered
            // default.
            startActivity(Intent.createChooser(sendIntent, ""));
        } else if(id == R.id.rlFanpage){
            Intent facebookIntent;
            try{
                // getPackageInfo throws NameNotFoundException when that package is not installed,
                // so the catch falls back to a plain web URL; the app-scheme URI is built only
                // when the package is found.
                PackageManager pm = getPackageManager();
                PackageInfo info = pm.getPackageInfo("com.facebook.katana", 0);
                facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + "000000000000000"));
            }catch (Exception e){
                facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://fb.com/examplepage"));
            }
            startActivity(facebookIntent);
        } else if(id == R.id.rlAboutWebsite){
            Uri uri = Uri.parse("https://dictionary.example");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if(id == R.id.rlRules){
            startActivity(new Intent(SettingActivity.this, RulesActivity.class));
        } else if(id == R.id.rlDisableAdsView){
            // The spinner is shown before the ad request and hidden again by each callback of the
            // rewarded-video listener.
            progress.setVisibility(View.VISIBLE);
            DisableAdsClick();
        } else if(id == R.id.rlDictionary){
            // Both the dictionary row and the popup itself toggle the popup, so tapping the open
            // popup closes it.
            ShowHideDict();
        } else if(id == R.id.rlPopupDict){
            ShowHideDict();
        } else if(id == R.id.rlDict1){
            // ChangeDict stores the choice and closes the popup; the label is updated here to
            // match the stored value.
            ChangeDict("american");
            tvDictionary.setText(getResources().getString(R.string.dict_11));
        } else if(id == R.id.rlDict2){
            ChangeDict("oxford-english");
            tvDictionary.setText(getResources().getString(R.string.dict_22));
        } else if(id == R.id.tvBlue){
            ChangeColorTheme("blue");
        } else if(id == R.id.tvGreen){
            ChangeColorTheme("green");
        } else if(id == R.id.tvRed){
            ChangeColorTheme("red");
        } else if(id == R.id.rlDownload){
            DownloadData();
        }
    }
    /**
     * Both reset actions share request code 456; onActivityResult reads the TYPE extra from the
     * returned data to tell them apart.
     */
    private void ResetFavorites(){
        Intent intent = new Intent(SettingActivity.this, ConfirmNotification2Activity.class);
        intent.putExtra("TITLE","Warning");
        intent.putExtra("DESCRIPTION","Are you sure you want remove your favorites ?");
        intent.putExtra("BTN_OK","Remove");
        intent.putExtra("TYPE",RESET_FAVORITES);
        startActivityForResult(intent, 456);
    }
    private void ResetHistory(){
        Intent intent = new Intent(SettingActivity.this, ConfirmNotification2Activity.class);
        intent.putExtra("TITLE","Warning");
        intent.putExtra("DESCRIPTION","Are you sure you want remove your history ?");
        intent.putExtra("BTN_OK","Remove");
        intent.putExtra("TYPE",RESET_HISTORY);
        startActivityForResult(intent, 456);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,data);
        // If data, TYPE or STATUS is null, the resulting exception is caught below, logged, and
        // nothing is deleted.
        try {
            if (requestCode == 456){
                String type = data.getStringExtra("TYPE");
                String status = data.getStringExtra("STATUS");
                if(status.equals("OK")){
                    if(type.equals(RESET_FAVORITES)){
                        // The currently selected dictionary from Session is passed along, so the
                        // delete is tied to that dictionary value.
                        wordInterator.DeleteAllFavorites(Session.getLangSwitch(this));
                        Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
                    }else if(type.equals(RESET_HISTORY)){
                        wordInterator.DeleteAllHistory(Session.getLangSwitch(this));
                        Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
                    }else if(type.equals(DOWNLOAD_DB)){

                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ChangeColorTheme(String type){
        // Only the three swatch clicks call this, each with one of the recognized names. Example:
        // "green" stores "#03AE9E", and SetColorStatusBar then selects tvGreen and deselects the
        // other two.
        String color = "";
        if(type.equals("blue")){
            color = "#2196f3";
        }else if(type.equals("green")){
            color = "#03AE9E";
        }else if(type.equals("red")){
            color = "#d33e38";
        }
        // The color is saved first because SetColorStatusBar reads it back from Session rather
        // than taking a parameter.
        Session.setColorTheme(this,color);
        SetColorStatusBar();
    }
    private void ShowHideDict(){
        if(rlPopupDict.getVisibility() == View.VISIBLE){
            rlPopupDict.setVisibility(View.GONE);
        }else{
            rlPopupDict.setVisibility(View.VISIBLE);
        }
    }
    private void ChangeDict(String type){
        Session.setLangSwitch(this, type);
        ShowHideDict();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch writes straight to Session as it changes, so there is no separate save step.
        int id = buttonView.getId();
        if(R.id.SwitchTab == id){
            Session.setTabConfig(this, isChecked);
        }else if(R.id.SwitchNotifications == id){
            Session.setNotificationsSwitch(this, isChecked);
        }
    }
    private void DownloadData(){
        startActivity(new Intent(SettingActivity.this,DownloadDataActivity.class));
    }
    private void DisableAds(){
    }
    private void DisableAdsClick(){
        // Every callback hides the spinner; only onRewarded changes the ad settings, so closing or
        // failing to load the video leaves ads on.
        admob.SetRewardedVideo(getResources().getString(R.string.ads_video_1),new Admob.Listener() {
            @Override
            public void onAdClosed() {
                Toast.makeText(SettingActivity.this,"Close Ads",Toast.LENGTH_SHORT).show();
                progress.setVisibility(View.GONE);
            }
            @Override
            public void onAdLoaded() {
                progress.setVisibility(View.GONE);
            }
            @Override
            public void onAdFailedToLoad() {
                progress.setVisibility(View.GONE);
            }
            @Override
            public void onRewarded() {
                progress.setVisibility(View.GONE);
                // Reloads the current Ads record, zeroes both the video and footer banner flags,
                // and passes it to AdsInterator.DisableAds.
                ads = adsInterator.GetAds();
                ads.setOpen_video(0);//0 khonh co quang cao
                ads.setOpen_banner_footer(0);
                adsInterator.DisableAds(ads);
                Toast.makeText(SettingActivity.this,"Disable Ads Success",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
