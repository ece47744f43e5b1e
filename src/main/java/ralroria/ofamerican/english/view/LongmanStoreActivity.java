/*
 * Shows a fixed catalog of six dictionary products in a vertical RecyclerView, with a close button
 * and a top bar and status bar tinted from the saved theme color. onCreate inflates the layout,
 * binds views in InitId and applies the color. It then builds the entries in memory and hands them
 * to LongmanStoreAdapter, so nothing is loaded in the background. Each entry carries an id, title,
 * description, icon resource and one of the PACK string constants declared at the end of the
 * class.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.adapter.LongmanStoreAdapter;
import ralroria.ofamerican.english.model.entity.LongmanStore;
import ralroria.ofamerican.english.utils.MyActivity;
import ralroria.ofamerican.english.utils.Session;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class LongmanStoreActivity extends MyActivity implements View.OnClickListener {
    ProgressBar progressBar;
    RecyclerView recyclerList;
    LongmanStoreAdapter longmanStoreAdapter = null;
    RelativeLayout rlTopBar;
    ImageView ivClose;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_longman_store);
        // InitId must run before SetColorStatusBar, because SetColorStatusBar tints rlTopBar,
        // which stays null until findViewById assigns it.
        InitId();
        SetColorStatusBar();

        // All four visibility changes run before onCreate returns, so the screen only shows their
        // final state: list visible, progress bar gone.
        progressBar.setVisibility(View.VISIBLE);
        recyclerList.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerList.setLayoutManager(layoutManager);
        recyclerList.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // Entries get ids 1 to 6 in the same order they are added to this list below.
        ArrayList<LongmanStore> listData = new ArrayList<>();

        // The constructor takes, in order, a numeric id, title, description, mipmap icon and one
        // of the PACK constants.
        LongmanStore laad = new LongmanStore(1,
                "Longman Advanced American Dictionary",
                "The Longman Study Dictionary of American English is guaranteed to help students without confusing them. It makes even the most difficult of words and concepts easy to understand first time.",
                R.mipmap.laad2_small, PACK_LONGMAN_ADVANCED_AMERICAN_DICTIONARY);
        LongmanStore lsdae = new LongmanStore(2,
                "Longman Study Dictionary of American English",
                "Especially developed for pre- and low-intermediate students, this dictionary contains all the vocabulary learners need for school, along with useful Thesaurus, Word Family, Grammar and Usage boxes.",
                R.mipmap.lsdae_small, PACK_LONGMAN_STUDY_AMERICAN_DICTIONARY);
        LongmanStore ldae = new LongmanStore(3,
                "Longman Dictionary of American English",
                "The best-selling American English learners’ dictionary helps intermediate students build their vocabulary, and offers extra help and support for students who are studying other subjects in English.",
                R.mipmap.ldae4_small, PACK_LONGMAN_DICTIONARY_OF_AMERICAN_ENGLISH);
        LongmanStore ltae = new LongmanStore(4,
                "Longman Thesaurus of American English",
                "The new Longman Thesaurus of American English helps build your vocabulary, and offers guidance on finding the words that you need to express yourself correctly and precisely.",
                R.mipmap.ltae_small, PACK_LONGMAN_THESAURUS_OF_AMERICAN_ENGLISH);

        LongmanStore laad3rd = new LongmanStore(5,
                "Longman Advanced American Dictionary 3rd edition",
                "Longman Advanced American Dictionary 3rd edition – with new collocation information and vocabulary practice.",
                R.mipmap.laad_small, PACK_LONGMAN_ADVANCED_AMERICAN_DICTIONARY_3RD);

        LongmanStore ldae5th = new LongmanStore(6,
                "Longman Dictionary of American English 5th edition",
                "Longman Dictionary of American English 5th edition – with new collocation information and vocabulary practice.",
                R.mipmap.ldae5_small, PACK_LONGMAN_ADVANCED_AMERICAN_DICTIONARY_5TH);

        listData.add(laad);
        listData.add(lsdae);
        listData.add(ldae);
        listData.add(ltae);
        listData.add(laad3rd);
        listData.add(ldae5th);

        longmanStoreAdapter = new LongmanStoreAdapter(this, listData);
        // The adapter is attached last, once the layout manager and item animator are in place.
        recyclerList.setItemAnimator(new DefaultItemAnimator());
        recyclerList.setAdapter(longmanStoreAdapter);
    }

    /**
     * Binds the four views this screen uses and registers the activity as the close button's click
     * listener, which is the only view onClick is attached to.
     */
    private void InitId(){
        ivClose=findViewById(R.id.ivClose);
        progressBar = findViewById(R.id.progressBar);
        recyclerList = findViewById(R.id.recyclerList);
        rlTopBar=findViewById(R.id.rlTopBar);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only ivClose is registered, so any other view id falls through and does nothing.
        if (view.getId()==R.id.ivClose){
            finish();
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException if the stored theme string is not a color
     * form it accepts, such as #RRGGBB.
     */
    private void SetColorStatusBar(){
        String currentStyle = Session.getColorTheme(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // setStatusBarColor only shows when the window draws system bar backgrounds and the
            // status bar is not translucent; the call exists only from Lollipop (API 21), hence
            // the version check.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(currentStyle));
        }
        // The top bar is tinted on every API level, so below Lollipop only the status bar keeps
        // its default color.
        rlTopBar.setBackgroundColor(Color.parseColor(currentStyle));
    }

    /**
     * Each constant is the last constructor argument of one catalog entry built in onCreate.
     */
    public final static String PACK_LONGMAN_ADVANCED_AMERICAN_DICTIONARY_3RD = "thesaurus.ofamerican.english3rd";
    public final static String PACK_LONGMAN_ADVANCED_AMERICAN_DICTIONARY_5TH = "thesaurus.ofamerican.english5th";
    public final static String PACK_LONGMAN_ADVANCED_AMERICAN_DICTIONARY = "advanced.american.dictionary";
    public final static String PACK_LONGMAN_STUDY_AMERICAN_DICTIONARY = "study.american.dictionary";
    public final static String PACK_LONGMAN_DICTIONARY_OF_AMERICAN_ENGLISH = "dictionary.ofamerican.english";
    public final static String PACK_LONGMAN_THESAURUS_OF_AMERICAN_ENGLISH = "thesaurus.ofamerican.english";
}
