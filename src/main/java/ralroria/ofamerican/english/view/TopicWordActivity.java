/*
 * Shows the words of one topic in a list and opens word detail for a tapped word. onCreate binds
 * views, colors the bars and connects the drawer fragment to the bound DrawerLayout. It then reads
 * the Topic the caller passed and asks WordInterator for that topic's words. The callback either
 * fills the RecyclerView through SearchWordAdapter or shows "No result". The more icon opens a
 * right-side drawer, and the back button closes that drawer before leaving the screen.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.adapter.SearchWordAdapter;
import ralroria.ofamerican.english.menu.MenuMoreAppDrawnerFragment;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.WordInterator;
import ralroria.ofamerican.english.model.entity.Topic;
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

public class TopicWordActivity extends MyActivity implements View.OnClickListener {
    //ID
    RelativeLayout rlContent,rlTopBar,rlWrapper;
    ImageView ivClose,ivMore;
    ProgressBar progressBar;

    public RecyclerView recyclerList;
    SearchWordAdapter searchWordAdapter;

    TextView tvNotification,tvTitle;

    DrawerLayout drawerLayout = null;
    Toolbar toolbar;

    WordInterator wordInterator;

    ArrayList<Word> list = new ArrayList<>();
    Topic topic = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_topic_word);
        initID();
        SetColorStatusBar();
        wordInterator = new WordInterator(this);


        // The fragment is set up with drawerLayout, so initID must run first; a layout without
        // this fragment would leave menuFragment null and setUp would throw.
        MenuMoreAppDrawnerFragment menuFragment = (MenuMoreAppDrawnerFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        menuFragment.setUp( R.id.fragment_navigation_drawer, drawerLayout, toolbar);

        // A Topic under "TOPIC" is required, as TopicActivity sends it; without one, topic is null
        // and getName throws. The name "Animals" becomes the title "Topic Animals".
        topic = (Topic) getIntent().getSerializableExtra("TOPIC");
        tvTitle.setText("Topic "+topic.getName());
        wordInterator.GetListWordTopic(topic, new LoadCallBackListenerOut<ArrayList<Word>>() {
            @Override
            public void onSuccess(ArrayList<Word> objects) {
                // An empty result hides the list and shows "No result"; otherwise the list is
                // shown and its layout manager and adapter are attached.
                if (objects.size()>0){
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                    LinearLayoutManager llm = new LinearLayoutManager(TopicWordActivity.this);
                    recyclerList.setLayoutManager(llm);
                    searchWordAdapter = new SearchWordAdapter(TopicWordActivity.this,objects, new SearchWordAdapter.WordAdapterListener() {
                        @Override
                        public void click_item(Word word, int position) {
                            //Send data
                            Intent my_intent = new Intent(TopicWordActivity.this, WordDetailActivity.class);
                            // A tap forwards the whole word list with the tapped position, type
                            // "topic" and this topic in a Bundle under "WORD", the same shape
                            // TopicActivity builds for a single word.
                            Bundle bun = new Bundle();
                            bun.putSerializable("objects", objects);
                            bun.putInt("index", position);
                            bun.putString("type", "topic");
                            bun.putSerializable("topic",topic);
                            my_intent.putExtra("WORD", bun);
                            startActivity(my_intent);
                        }

                        @Override
                        public void click_like(Word word, int position) {

                        }

                        @Override
                        public void click_phatam(Word word, int position) {

                        }

                        @Override
                        public void check_filter(int count) {

                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(searchWordAdapter);
                }else {
                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText("No result");
                    recyclerList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Word> objects) {

            }
        });

        //Load quang cao
        BaseSettup baseSettup =new BaseSettup(this);
        // Passes the ads_1 string resource and both wrapper layouts to BaseSettup; this runs after
        // the word request has been started.
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1),rlWrapper,rlContent);
    }

    /**
     * Same color routine as the other screens: status bar on API 21 and later, top bar always, and
     * an unparseable stored color makes parseColor throw.
     */
    private void SetColorStatusBar(){
        String color= Session.getColorTheme(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(color));
    }

    private void initID(){

        rlWrapper = findViewById(R.id.rlWrapper);
        rlContent = findViewById(R.id.rlContent);

        ivClose = findViewById(R.id.ivClose);
        progressBar = findViewById(R.id.progressBar);
        recyclerList = findViewById(R.id.recyclerList);
        tvNotification = findViewById(R.id.tvNotification);

        ivMore = findViewById(R.id.ivMore);
        drawerLayout = findViewById(R.id.drawer_layout);

        rlTopBar = findViewById(R.id.rlTopBar);
        tvTitle = findViewById(R.id.tvTitle);

        ivClose.setOnClickListener(this);
        ivMore.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivClose) {
            finish();
        } else if (id == R.id.ivMore) {
            // The drawer is opened and closed on Gravity.RIGHT both here and in onBackPressed, so
            // the layout's drawer must sit on that side.
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout  drawer =findViewById(R.id.drawer_layout);
        // An open drawer is closed and the screen stays; only with the drawer closed does back run
        // the default behavior.
        if (drawer.isDrawerOpen(Gravity.RIGHT)){
            drawer.closeDrawer(Gravity.RIGHT);
            return;
        }
        super.onBackPressed();
    }
}
