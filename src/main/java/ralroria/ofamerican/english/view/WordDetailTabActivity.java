/*
 * Shows a word's details in two swipeable tabs, Longman and Oxford, under a top bar tinted with
 * the theme color kept in Session. onCreate binds the views, wires the close button and applies
 * the color. It then fills a pager adapter with the two fragments and hands the pager to the tab
 * strip. The order matters: the color step touches rlTopBar and tabs, so it runs after they are
 * found. The strip builds its tabs from the pager's adapter, so setAdapter comes before
 * setViewPager.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.utils.MyActivity;
import ralroria.ofamerican.english.utils.Session;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

/**
 * Opened by WordDetailActivity when the dictionary setting is "oxford-english". Its intent is
 * WordDetailActivity's, so both tabs read the same "WORD" bundle ("objects", "index", "type").
 */
public class WordDetailTabActivity extends MyActivity implements View.OnClickListener {
    RelativeLayout rlTopBar;
    ImageView ivClose;
    PagerSlidingTabStrip tabs;
    ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail_tab);
        rlTopBar = findViewById(R.id.rlTopBar);
        ivClose = findViewById(R.id.ivClose);
        tabs = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        ivClose.setOnClickListener(this);
        SetColorStatusBar();

        MainTabActivity.ViewPagerAdapter adapter = new MainTabActivity.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(FragmentDetailLongman.newInstance(0), "Longman");
        adapter.addFragment(FragmentDetailOxford.newInstance(1), "Oxford");
        viewPager.setAdapter(adapter);
        // Set before setViewPager, which builds the tabs, so the two tabs share the strip's full
        // width.
        tabs.setShouldExpand(true);
        tabs.setViewPager(viewPager);
    }

    private void SetColorStatusBar() {
        String color = Session.getColorTheme(this);
        // setStatusBarColor exists from API 21 and takes effect only when system-bar backgrounds
        // are drawn and translucent status is cleared. On older versions only the top bar and the
        // indicator change. Color.parseColor throws IllegalArgumentException if the stored theme
        // value is not a color string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(color));
        tabs.setIndicatorColor(Color.parseColor(color));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose) {
            finish();
        }
    }
}
