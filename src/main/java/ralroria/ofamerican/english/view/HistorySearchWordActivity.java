/*
 * Shows the words from search history for the session's current language setting, with a
 * right-side drawer menu and a footer banner ad. onCreate binds the views, tints the status bar
 * and top bar with the session's theme color, and sets up the drawer fragment. It then asks
 * WordInterator for the history list: a non-empty list fills the RecyclerView, and an empty one
 * shows a "No result" note. Tapping a word opens WordDetailActivity with the whole history list
 * and the tapped position. The close button finishes the screen, and Back closes an open drawer
 * before it leaves.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.adapter.SearchWordAdapter;
import ralroria.ofamerican.english.menu.MenuMoreAppDrawnerFragment;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.WordInterator;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.utils.BaseSettup;
import ralroria.ofamerican.english.utils.MyActivity;
import ralroria.ofamerican.english.utils.Session;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class HistorySearchWordActivity extends MyActivity implements View.OnClickListener {

    RelativeLayout rlWrapper, rlContent, rlTopBar;
    ImageView ivClose, ivMore;
    Toolbar toolbar;

    ProgressBar progressBar;

    DrawerLayout drawerLayout = null;
    public RecyclerView recyclerList;

    SearchWordAdapter searchWordAdapter;

    TextView tvNotification;

    ArrayList<Word> list = new ArrayList<>();
    WordInterator wordInterator;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_search_word);
        initID();
        // Must run after initID, because it colors rlTopBar, which initID looks up.
        SetColorStatusBar();
        wordInterator = new WordInterator(this);

        // LOAD MENU
        MenuMoreAppDrawnerFragment mFragmentDrawer = (MenuMoreAppDrawnerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        mFragmentDrawer.setUp(R.id.fragment_navigation_drawer, drawerLayout, toolbar);

        // History is read for the session's language switch, so a different setting lists a
        // different set of words.
        wordInterator.GetListHistory(Session.getLangSwitch(this), new LoadCallBackListenerOut<ArrayList<Word>>() {
            @Override
            public void onSuccess(ArrayList<Word> list) {
                // One or more words shows the list and hides the note; zero does the reverse in
                // the else branch.
                if (list.size() > 0) {
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(HistorySearchWordActivity.this);
                    recyclerList.setLayoutManager(layoutManager);
                    searchWordAdapter = new SearchWordAdapter(HistorySearchWordActivity.this, list, new SearchWordAdapter.WordAdapterListener() {
                        @Override
                        public void check_filter(int count) {

                        }

                        @Override
                        public void click_item(Word data, int position) {
                            Intent intent = new Intent(HistorySearchWordActivity.this, WordDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // Sends the list this callback received, the tapped position and an
                            // empty type, all inside a bundle under "WORD". A tap on the first row
                            // passes every history word with index 0.
                            bundle.putSerializable("objects", list);
                            bundle.putInt("index", position);
                            bundle.putString("type", "");
                            intent.putExtra("WORD", bundle);
                            startActivity(intent);
                        }

                        @Override
                        public void click_like(Word data, int position) {

                        }

                        @Override
                        public void click_phatam(Word data, int position) {

                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(searchWordAdapter);
                } else {
                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText("No result");
                    recyclerList.setVisibility(View.GONE);
                }
            }

            // A no-network failure changes nothing, so the note and the list keep the visibility
            // the layout gave them.
            @Override
            public void onErrorNoNetwork(ArrayList<Word> obj) {

            }
        });

        // The banner goes into rlWrapper and rlContent, which initID found, using the ads_1 string
        // resource; it is set up right after the history request is made.
        BaseSettup baseSettup = new BaseSettup(this);
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1), rlWrapper, rlContent);
    }

    private void SetColorStatusBar() {
        // The color string comes from the session and goes through Color.parseColor, which accepts
        // forms such as "#RRGGBB" and throws IllegalArgumentException on anything it cannot parse.
        String color = Session.getColorTheme(this);
        // setStatusBarColor exists from API 21 on. The color only shows when
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and FLAG_TRANSLUCENT_STATUS is cleared, so
        // older devices keep their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(Color.parseColor(color));
        }

        // The top bar gets the same color on every API level, including those that skip the status
        // bar tint.
        rlTopBar.setBackgroundColor(Color.parseColor(color));
    }

    private void initID() {
        rlWrapper = findViewById(R.id.rlWrapper);
        rlContent = findViewById(R.id.rlContent);
        ivClose = findViewById(R.id.ivClose);
        progressBar = findViewById(R.id.progressBar);
        recyclerList = findViewById(R.id.recyclerList);
        tvNotification = findViewById(R.id.tvNotification);
        ivMore = findViewById(R.id.ivMore);
        drawerLayout = findViewById(R.id.drawer_layout);
        rlTopBar = findViewById(R.id.rlTopBar);
        // Both buttons route to onClick, which tells them apart by view id.
        ivClose.setOnClickListener(this);
        ivMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivClose) {
            finish();
        } else if (id == R.id.ivMore) {
            // The drawer opens from the right edge, the same side onBackPressed checks and closes.
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    @Override
    public void onBackPressed() {
        // Looks up the same drawer_layout id as drawerLayout from initID, so both refer to one
        // view.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer and keeps the screen; only with the drawer already closed
        // does it leave.
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }
}
