/*
 * Shows and filters the entries of one vocabulary group. onCreate rebuilds a VocabularyGroup from
 * the ID, NAME and ICON extras and calls LoadWords. LoadWords asks MyVocabularyInterator for the
 * group's entries, switches between the list and the "No result" notice, installs a new
 * VocabularyDetailAdapter and reapplies the current search text. The row listener opens an entry
 * in its detail screen or removes it, after which LoadWords runs again. Each change in the search
 * box goes to the filter of the adapter held in vocabularyDetailAdapter, the same field LoadWords
 * replaces.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.adapter.VocabularyDetailAdapter;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.MyVocabularyInterator;
import ralroria.ofamerican.english.model.entity.Thesaurus;
import ralroria.ofamerican.english.model.entity.VocabularyGroup;
import ralroria.ofamerican.english.model.entity.VocabularyWord;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.utils.MyActivity;
import ralroria.ofamerican.english.utils.Session;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lists the entries of one vocabulary group (extras "ID", "NAME", "ICON" from MyVocabularyActivity).
 * The adapter plays a row's sound; a tap opens the entry, the more menu removes it, and the search
 * box filters the rows.
 */
public class MyVocabularyWordActivity extends MyActivity implements View.OnClickListener, TextWatcher {
    RelativeLayout rlTopBar;
    ImageView ivClose;
    TextView tvTitle, tvNotification;
    EditText etSearch;
    public RecyclerView recyclerList;

    MyVocabularyInterator myVocabularyInterator;
    /**
     * Built from the intent extras, not loaded from the store; the two trailing constructor
     * arguments are passed as 0.
     */
    VocabularyGroup vocabularyGroup;
    /**
     * Replaced on every LoadWords; afterTextChanged filters whichever adapter is current.
     */
    VocabularyDetailAdapter vocabularyDetailAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vocabulary_word);
        rlTopBar = findViewById(R.id.rlTopBar);
        ivClose = findViewById(R.id.ivClose);
        tvTitle = findViewById(R.id.tvTitle);
        tvNotification = findViewById(R.id.tvNotification);
        etSearch = findViewById(R.id.etSearch);
        recyclerList = findViewById(R.id.recyclerList);
        ivClose.setOnClickListener(this);
        etSearch.addTextChangedListener(this);
        SetColorStatusBar();
        recyclerList.setLayoutManager(new LinearLayoutManager(this));
        recyclerList.setItemAnimator(new DefaultItemAnimator());

        Intent intent = getIntent();
        // A missing ID extra yields 0.
        vocabularyGroup = new VocabularyGroup(intent.getIntExtra("ID", 0), intent.getStringExtra("NAME"),
                intent.getStringExtra("ICON"), 0, 0);
        // The name is parsed as HTML, so entities or tags in a group name render rather than show
        // as text.
        tvTitle.setText(Html.fromHtml(vocabularyGroup.getName()));
        myVocabularyInterator = new MyVocabularyInterator(this);
        // Loaded once here; unlike the group list, this screen reloads only after a removal, not
        // on resume.
        LoadWords();
    }

    private void LoadWords() {
        myVocabularyInterator.GetListVocabularyWord(vocabularyGroup, new LoadCallBackListenerOut<ArrayList<VocabularyWord>>() {
            @Override
            public void onSuccess(ArrayList<VocabularyWord> list) {
                if (list.size() > 0) {
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                } else {
                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText("No result");
                    recyclerList.setVisibility(View.GONE);
                }
                // The listener routes a row tap to OpenEntry and the more button to a one-item
                // removal popup.
                vocabularyDetailAdapter = new VocabularyDetailAdapter(MyVocabularyWordActivity.this, list, new VocabularyDetailAdapter.VocabularyDetailAdapterListener() {
                    @Override
                    public void click_item(VocabularyWord vocabularyWord, int position) {
                        OpenEntry(vocabularyWord);
                    }

                    @Override
                    public void click_more(final VocabularyWord vocabularyWord, int position, View ivMore) {
                        PopupMenu popupMenu = new PopupMenu(MyVocabularyWordActivity.this, ivMore);
                        // The menu has only one item, so any click removes the entry, with no
                        // confirmation dialog.
                        popupMenu.getMenu().add(R.string.lists_remove);
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Deletes by the entry's id; on success the whole list is
                                // reloaded, and the reload keeps the search text applied.
                                myVocabularyInterator.DeleteVocabularyWordId(vocabularyWord.getId(), new LoadCallBackListenerOut<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean ok) {
                                        LoadWords();
                                    }

                                    @Override
                                    public void onErrorNoNetwork(Boolean ok) {

                                    }
                                });
                                return true;
                            }
                        });
                        popupMenu.show();
                    }
                });
                recyclerList.setAdapter(vocabularyDetailAdapter);
                // A reload keeps the filter typed so far.
                vocabularyDetailAdapter.getFilter().filter(etSearch.getText().toString());
            }

            @Override
            public void onErrorNoNetwork(ArrayList<VocabularyWord> list) {

            }
        });
    }

    /**
     * A dictionary entry opens WordDetailActivity, a thesaurus entry ThesaurusDetailActivity, each
     * with a one-element list at index 0.
     */
    private void OpenEntry(VocabularyWord vocabularyWord) {
        // index 0 points the detail screen at the single element placed in objects.
        Bundle bundle = new Bundle();
        bundle.putInt("index", 0);
        Intent intent;
        // Any type other than "thesaurus" goes to WordDetailActivity with the entry's Word.
        if (vocabularyWord.getType().equals("thesaurus")) {
            ArrayList<Thesaurus> objects = new ArrayList<>();
            objects.add(vocabularyWord.getThesaurus());
            bundle.putSerializable("objects", objects);
            intent = new Intent(this, ThesaurusDetailActivity.class);
            // The two detail screens read their bundle under different extra keys: THESAURUS here,
            // WORD below.
            intent.putExtra("THESAURUS", bundle);
        } else {
            ArrayList<Word> objects = new ArrayList<>();
            objects.add(vocabularyWord.getWord());
            bundle.putSerializable("objects", objects);
            // The word screen also gets an empty type string.
            bundle.putString("type", "");
            intent = new Intent(this, WordDetailActivity.class);
            intent.putExtra("WORD", bundle);
        }
        startActivity(intent);
    }

    private void SetColorStatusBar() {
        String color = Session.getColorTheme(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose) {
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after each edit; the adapter's Filter does the matching, and LoadWords applies the
        // same text again after a reload.
        vocabularyDetailAdapter.getFilter().filter(s.toString());
    }
}
