/*
 * Hosts the main screen: a seven-page ViewPager under a sliding tab strip, a left navigation
 * drawer, a search bar with search-mode boxes, and a footer ad banner. onCreate binds views,
 * creates MainPresenter with this activity as its MainView and FirstLoadPresenter, builds the
 * pager, then sends the installed versionName to the version check, whose success result goes to
 * mainPresenter.ResultCheckVersion. CheckVersion, from MainView, parses the server JSON, stores
 * package and payment flags in Session and can open an update dialog whose answer returns through
 * onActivityResult. Theme color and tab visibility come from Session and are reapplied in every
 * onResume, and all toolbar and mode-box clicks go through onClick.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.menu.MenuLeftDrawerFragment;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.popup.ConfirmNotification2Activity;
import ralroria.ofamerican.english.presenter.FirstLoadPresenter;
import ralroria.ofamerican.english.presenter.MainPresenter;
import ralroria.ofamerican.english.utils.BaseSettup;
import ralroria.ofamerican.english.utils.Helper;
import ralroria.ofamerican.english.utils.MyFragmentActivity;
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends MyFragmentActivity implements View.OnClickListener, MainView {
    private MainPresenter mainPresenter;
    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;
    RelativeLayout rlContent, rlWrapper, rlHome, rlResult;
    FirstLoadPresenter firstLoadPresenter = null;
    public FragmentHome fragmentHome;
    public FragmentWriting fragmentWriting;
    public FragmentThesaurus fragmentThesaurus;
    public FragmentThesaurus2 fragmentThesaurus2;
    public FragmentTopic fragmentTopic;
    public FragmentCollocations fragmentCollocations;
    public FragmentCulture fragmentCulture;
    DrawerLayout drawerLayout = null;
    Toolbar toolbar;
    LinearLayout lnRemoveAds;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        Session.setDoneCopyDb(this,true);
        // The static instance is published here, so getInstance returns null before the first
        // onCreate and afterwards the most recently created MainTabActivity.
        instance=this;
        // InitId must precede LoadTypeSearch, the drawer setup and the pager steps, because all of
        // them use the views it assigns.
        InitId();
        mainPresenter = new MainPresenter(this, this);
        firstLoadPresenter = new FirstLoadPresenter(this);
        firstLoadPresenter.CallSettup();
        LoadTypeSearch();
        // The drawer fragment is looked up by its container id in the inflated layout and set up
        // with the DrawerLayout bound in InitId.
        MenuLeftDrawerFragment drawerFragment = (MenuLeftDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, drawerLayout, toolbar);

        if (Session.getTabConfig(this)){
            tabs.setVisibility(View.VISIBLE);
        }
        else{
            tabs.setVisibility(View.GONE);
        }
        // With shouldExpand on, the tab strip spreads its tabs evenly across its width.
        tabs.setShouldExpand(true);
        // setupViewPager must run before tabs.setViewPager, which builds one tab per adapter page
        // from its titles. SetColorTab must run after, since it colors those tab views.
        setupViewPager(viewPager);
        tabs.setViewPager(viewPager);
        SetColorTab();

        //check version
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;
            // The success result is handed back to the presenter's ResultCheckVersion; the
            // no-network callback is empty, so offline the check is simply skipped.
            mainPresenter.CheckVersion(version, new LoadCallBackListenerOut<String>() {
                @Override
                public void onSuccess(String data) {
                    mainPresenter.ResultCheckVersion(data);
                }

                @Override
                public void onErrorNoNetwork(String message) {

                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //end check version

        //support ads
        BaseSettup baseSettup = new BaseSettup(this);
        baseSettup.SetAdsBannerFooter(getResources().
                getString(R.string.ads_1), rlWrapper, rlContent);
    }


    RelativeLayout rlBoxSearch;
    RelativeLayout rlWrapSearch;
    ImageView ivCloseEditSearch;
    ImageView ivSetting,ivMenu;
    EditText etValueSearch;
    /**
     * Assigns every view field used by onClick, LoadTypeSearch and onResume, and makes this
     * activity the click listener for seven views: menu, clear-search, settings, the three mode
     * boxes and remove-ads.
     */
    private void InitId() {
        rlWrapper = findViewById(R.id.rlWrapper);
        rlContent = findViewById(R.id.rlContent);
        lnRemoveAds = findViewById(R.id.lnRemoveAds);
        viewPager = findViewById(R.id.viewpager);
        tabs = findViewById(R.id.tabs);
        ivCloseEditSearch = findViewById(R.id.ivCloseEditSearch);
        ivSetting = findViewById(R.id.ivSetting);
        rlWrapSearch = findViewById(R.id.rlWrapSearch);
        etValueSearch = findViewById(R.id.etValueSearch);
        // Called as soon as etValueSearch is bound; onClick calls it again when the drawer opens.
        Helper.hideKeyboard(this, etValueSearch);
        rlBoxTypeType1 = findViewById(R.id.rlBoxTypeType1);
        rlBoxTypeType2 = findViewById(R.id.rlBoxTypeType2);
        rlBoxTypeType3 = findViewById(R.id.rlBoxTypeType3);
        tvBoxType1=findViewById(R.id.tvBoxType1);
        tvBoxType2=findViewById(R.id.tvBoxType2);
        ivBoxType1=findViewById(R.id.ivBoxType1);
        ivBoxType2=findViewById(R.id.ivBoxType2);
        ivBoxType3=findViewById(R.id.ivBoxType3);
        tvBoxType3=findViewById(R.id.tvBoxType3);
        ivMenu=findViewById(R.id.ivMenu);
        drawerLayout=findViewById(R.id.drawer_layout);
        ivMenu.setOnClickListener(this);
        ivCloseEditSearch.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        rlBoxTypeType1.setOnClickListener(this);
        rlBoxTypeType2.setOnClickListener(this);
        rlBoxTypeType3.setOnClickListener(this);
        lnRemoveAds.setOnClickListener(this);
    }

    RelativeLayout rlBoxTypeType1;
    RelativeLayout rlBoxTypeType2;
    RelativeLayout rlBoxTypeType3;
    TextView tvBoxType1;
    TextView tvBoxType2;
    ImageView ivBoxType1;
    ImageView ivBoxType2;
    ImageView ivBoxType3;
    TextView tvBoxType3,tvTitleWord;

    /**
     * Reflects the stored search mode, compared case-insensitively: "start" selects box 1 and
     * deselects box 2, and "contain" does the reverse. Any other value changes nothing. Both
     * labels turn white in either branch, so only the icon selection differs.
     */
    private void LoadTypeSearch() {
        String typeSearch = Session.getSearchType(this);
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

    @SuppressLint("ResourceType")
    @Override
    public void onResume() {
        // Theme color and tab setting are reread on every resume, so values saved while another
        // activity such as SettingActivity was in front appear on return. onResume also follows
        // onCreate, which is where rlWrapSearch first gets its color.
        super.onResume();
        String currentStyle = Session.getColorTheme(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(currentStyle));
        }
        rlWrapSearch.setBackgroundColor(Color.parseColor(currentStyle));
        // SetColorTab registers a new page listener that captures the current color, so later page
        // changes use the updated color as well.
        SetColorTab();
        if (Session.getTabConfig(this)){
            tabs.setVisibility(View.VISIBLE);
        }
        else {
            tabs.setVisibility(View.GONE);
        }
    }

    /**
     * Seven pages are added: 0 Dictionary, 1 Thesaurus, 2 Vocabulary, 3 Writing, 4 Topic,
     * 5 Collocations, 6 Culture. An offscreen limit of 6 keeps the current page plus 6 others, so
     * all seven fragments stay alive. Calls such as CloseEditSearch then reach fragments that have
     * their views.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        fragmentHome = (FragmentHome) page(viewPager, 0, new FragmentHome());
        fragmentThesaurus2 = (FragmentThesaurus2) page(viewPager, 1, new FragmentThesaurus2());
        fragmentThesaurus = (FragmentThesaurus) page(viewPager, 2, new FragmentThesaurus());
        fragmentWriting = (FragmentWriting) page(viewPager, 3, new FragmentWriting());
        fragmentTopic = (FragmentTopic) page(viewPager, 4, new FragmentTopic());
        fragmentCollocations = (FragmentCollocations) page(viewPager, 5, new FragmentCollocations());
        fragmentCulture = (FragmentCulture) page(viewPager, 6, new FragmentCulture());

        // The add order sets each page's position and must match the positions passed to page()
        // above. If they differed, a fragment restored at one position could be cast to another
        // page's class and throw ClassCastException.
        adapter.addFragment(fragmentHome, "Dictionary");
        adapter.addFragment(fragmentThesaurus2, "Thesaurus");
        adapter.addFragment(fragmentThesaurus, "Vocabulary");
        adapter.addFragment(fragmentWriting, "Writing");
        adapter.addFragment(fragmentTopic, "Topic");
        adapter.addFragment(fragmentCollocations, "Collocations");
        adapter.addFragment(fragmentCulture, "Culture");
        viewPager.setOffscreenPageLimit(6);
        viewPager.setAdapter(adapter);
    }

    /**
     * After a recreation the FragmentManager has restored the pages under the adapter's tags, and
     * the pager shows those, not new ones; a fresh fragment is used only when none was restored.
     */
    private Fragment page(ViewPager viewPager, int position, Fragment fresh) {
        // FragmentPagerAdapter tags each fragment it adds as android:switcher:<pager view
        // id>:<item id>, and the item id defaults to the position. Position 3, for example, finds
        // the restored Writing page.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
        return restored != null ? restored : fresh;
    }

    /**
     * The selected tab label gets the theme color and every other label gets colorBlack; the same
     * color is used for the indicator.
     */
    private void SetColorTab() {
        String color = Session.getColorTheme(this);
        tabs.setIndicatorColor(Color.parseColor(color));
        tabs.setIndicatorHeight(6);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The strip's first child is the row holding one TextView per tab, so child j is
                // the label of page j; the cast relies on plain text tabs.
                LinearLayout vgTabs = (LinearLayout) tabs.getChildAt(0);
                for (int j = 0; j < vgTabs.getChildCount(); j++) {
                    TextView tvTab = (TextView) vgTabs.getChildAt(j);
                    if (j == i) {
                        tvTab.setTextColor(Color.parseColor(color));
                    } else {
                        tvTab.setTextColor(getResources().getColor(R.color.colorBlack));
                    }
                }
                // The third mode box switches the Dictionary home screen, so it is shown only
                // while page 0 is selected.
                if (i == 0) {
                    rlBoxTypeType3.setVisibility(View.VISIBLE);
                } else {
                    rlBoxTypeType3.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The initial coloring marks page 0 as current; onPageSelected handles every later page
        // change.
        LinearLayout vgTabs = (LinearLayout) tabs.getChildAt(0);
        for (int i = 0; i < vgTabs.getChildCount(); i++) {
            TextView tvTab = (TextView) vgTabs.getChildAt(i);
            if (i == 0) {
                tvTab.setTextColor(Color.parseColor(color));
            } else {
                tvTab.setTextColor(getResources().getColor(R.color.colorBlack));
            }
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists whose indexes are aligned by addFragment.
     * getItem returns the prebuilt instance, and FragmentPagerAdapter calls it only when no
     * fragment with that position's tag exists yet.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();


        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.ivMenu == view.getId()) {
            drawerLayout.openDrawer(Gravity.LEFT);
            Helper.hideKeyboard(this, etValueSearch);
        } else if (view.getId()==R.id.ivCloseEditSearch){
            // Clearing the search closes it on the Dictionary, Thesaurus, Collocations and Culture
            // pages only. Their views exist because the offscreen limit keeps every page alive.
            etValueSearch.setText("");
            fragmentHome.CloseEditSearch();
            fragmentThesaurus2.CloseEditSearch();
            fragmentCollocations.CloseEditSearch();
            fragmentCulture.CloseEditSearch();
        } else if (R.id.rlBoxTypeType1 == view.getId()) {
            Session.setSearchType(this, "start");
            LoadTypeSearch();
        } else if (R.id.rlBoxTypeType2 == view.getId()) {
            Session.setSearchType(this, "contain");
            LoadTypeSearch();
        } else if (R.id.rlBoxTypeType3 == view.getId()) {
            // ivBoxType3's selected state is the toggle flag. A click on a selected box stores
            // "topword" and hides fragmentHome.rlHome. Otherwise it stores "wordday", shows rlHome
            // and reloads it through LoadSrceenHome.
            if (ivBoxType3.isSelected()) {
                Session.setScreenHome(this, "topword");
                fragmentHome.rlHome.setVisibility(View.GONE);
                ivBoxType3.setSelected(false);
            } else {
                Session.setScreenHome(this, "wordday");
                fragmentHome.rlHome.setVisibility(View.VISIBLE);
                ivBoxType3.setSelected(true);
                fragmentHome.LoadSrceenHome();
            }
        } else if (view.getId() == R.id.ivSetting) {
            startActivityForResult(new Intent(this, SettingActivity.class),4567);
        }
        else if (view.getId()==R.id.lnRemoveAds){
            // Opens the store listing of a separate package in whatever app handles the view
            // intent.
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=ralroria.ofamerican.english_premium");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 456 is the request code CheckVersion uses for the update dialog. Only result code 1456
        // together with STATUS "OK" opens this app's store listing.
        if (requestCode == 456 && resultCode == 1456) {
            String status = data.getStringExtra("STATUS");
            if (status.equals("OK")) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=ralroria.ofamerican.english");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }

    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // With the drawer open, Back only closes it. Otherwise the first press sets the flag and
        // shows the exit toast, and a second press within 2000 ms calls super. The posted Runnable
        // clears the flag once that window ends.
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public void ResultSearchWord(ArrayList<Word> data) {

    }

    @Override
    public void CheckVersion(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Boolean.parseBoolean yields true only for "true" in any letter case. Any other
            // success value, including "false", takes the else branch that opens the store
            // listing.
            boolean success = Boolean.parseBoolean(jsonObject.getString("success"));
            if (success) {
                JSONObject json = jsonObject.getJSONObject("data");
                // update and payment are read as strings and then parsed. A non-numeric value
                // throws NumberFormatException, which is not a JSONException and so leaves this
                // method.
                int update = Integer.parseInt(json.getString("update"));
                int payment = Integer.parseInt(json.getString("payment"));
                String packages = json.getString("package");
                boolean isPackages = false;
                // An empty package string clears the stored value; any other string is saved as it
                // is.
                if (!packages.equals("") && packages.length() > 0) {
                    Session.setFirstLoadPackage(this, packages);
                } else {
                    Session.setFirstLoadPackage(this, "");
                }

                // Example: update "1" with payment "0" opens the confirm dialog for request 456
                // and stores false through setPTTT. Update "0" with payment "1" shows nothing and
                // stores true.
                if (update == 1) {
                    Intent intent = new Intent(this, ConfirmNotification2Activity.class);
                    intent.putExtra("TITLE", getResources().getString(R.string.notification));
                    intent.putExtra("DESCRIPTION", getResources().getString(R.string.update_version));
                    intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
                    intent.putExtra("TYPE", "");
                    startActivityForResult(intent, 456);
                }

                if (payment == 1) {
                    isPackages = true;
                }
                Session.setPTTT(this, isPackages);
            } else {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=ralroria.ofamerican.english");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static MainTabActivity instance;
    public static MainTabActivity getInstance() {
        return instance;
    }

    private void ReceiveFirebase(){
        Intent intent=getIntent();
        if (intent!=null&&getIntent().getExtras()!=null){
            String type=intent.getStringExtra("type");
            if (type!=null){
                if (type.equalsIgnoreCase("wordday")){

                }
            }
        }
    }
}
