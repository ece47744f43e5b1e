/*
 * Lists the user's favourite words, queried through WordInterator with the language switch stored
 * in Session. A non-empty result fills the list through a SearchWordAdapter. An empty one hides
 * the list and shows a "No result" notice. Tapping a word opens WordDetailActivity with the whole
 * result list and the tapped position. A right-side drawer hosts MenuMoreAppDrawnerFragment:
 * ivMore opens it and Back closes it before leaving. A footer banner ad is attached through
 * BaseSettup after the query is started.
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

public class FavouriteWordActivity extends MyActivity implements View.OnClickListener {
    ImageView ivClose, ivMore;
    ProgressBar progressBar;
    public RecyclerView recyclerList;
    Toolbar toolbar;
    /**
     * Assigned in initID. Both onClick and the drawer fragment setup need it non-null.
     */
    DrawerLayout drawerLayout = null;
    TextView tvNotification;
    RelativeLayout rlTopBar, rlWrapper, rlContent;

    WordInterator wordInterator;

    SearchWordAdapter searchWordAdapter;
    ArrayList<Word> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_word);
        // initID must come first: SetColorStatusBar paints rlTopBar, and the drawer setup below
        // passes drawerLayout, and both are only found there.
        initID();
        SetColorStatusBar();

        wordInterator=new WordInterator(this);

        // The drawer fragment is declared in the layout and found by id, not added in code. The
        // cast assumes that id holds a MenuMoreAppDrawnerFragment.
        MenuMoreAppDrawnerFragment menuMoreAppDrawnerFragment = (MenuMoreAppDrawnerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        menuMoreAppDrawnerFragment.setUp(R.id.fragment_navigation_drawer, drawerLayout, toolbar);


        // The callback may run after this method returns, so the banner setup below can happen
        // before the list appears.
        wordInterator.GetListFavourite(Session.getLangSwitch(this), new LoadCallBackListenerOut<ArrayList<Word>>() {
            @Override
            public void onSuccess(ArrayList<Word> object) {
                // An empty result swaps the list for the notice. Only the non-empty branch
                // installs a layout manager and adapter.
                if(object.size()>0){
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);

                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FavouriteWordActivity.this);
                    recyclerList.setLayoutManager(linearLayoutManager);

                    searchWordAdapter = new SearchWordAdapter(FavouriteWordActivity.this, object,  new SearchWordAdapter.WordAdapterListener() {
                        @Override
                        public void click_item(Word item, int i) {
                            Intent intent = new Intent(FavouriteWordActivity.this, WordDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // The full favourites list goes into the bundle as a serializable
                            // ArrayList along with the tapped index. This lets WordDetailActivity
                            // open on the chosen word, for example the third of five words gives
                            // index 2. The "type" extra is sent as an empty string.
                            bundle.putSerializable("objects", object);
                            bundle.putInt("index", i);
                            bundle.putString("type", "");
                            intent.putExtra("WORD", bundle);
                            startActivity(intent);
                        }

                        // These adapter callbacks are required by WordAdapterListener but do
                        // nothing on this screen.
                        @Override
                        public void click_phatam(Word item, int i) {

                        }

                        @Override
                        public void check_filter(int i) {
                        }

                        @Override
                        public void click_like(Word word, int position) {

                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(searchWordAdapter);
                }
                else {
                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText("No result");
                    recyclerList.setVisibility(View.GONE);
                }
            }

            // Nothing happens on this path: the list and notice keep their layout visibility and
            // no message is shown.
            @Override
            public void onErrorNoNetwork(ArrayList<Word> result) {

            }
        });


        // The banner is set up in the footer using the wrapper and content containers found in
        // initID.
        BaseSettup baseSettup = new BaseSettup(this);
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1), rlWrapper, rlContent);
    }

    /**
     * Color.parseColor throws on an unparseable theme string. The status bar is tinted only on API
     * 21 and up, but the top bar is painted on every level.
     */
    private void SetColorStatusBar() {
        String color = Session.getColorTheme(FavouriteWordActivity.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Both flag changes are needed before setStatusBarColor has any visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }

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

        ivClose.setOnClickListener(this);
        ivMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;

            // Opens from the right edge. This matches the edge that onBackPressed checks and
            // closes.
            case R.id.ivMore:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
        }
    }

    /**
     * Back first closes an open right drawer. Only a press with the drawer closed leaves the
     * activity.
     */
    @Override
    public void onBackPressed() {
        // This is the same view already held in drawerLayout, looked up again by id.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }
}
