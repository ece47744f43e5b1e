/*
 * Shows the sections of one vocabulary topic as an expandable list whose children are each
 * section's entries. onCreate reads the VocabularyTopic passed under "VOCABULARY_TOPIC". LoadData
 * then fetches the topic's sections and requests the entries of each section. Every section and
 * its entries are wrapped in a Recipe, and the shared list of Recipes is handed to RecipeAdapter.
 * Unlike the other screens, this one extends AppCompatActivity directly.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.crimeparent.Recipe;
import ralroria.ofamerican.english.crimeparent.RecipeAdapter;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.VocabularyTopicInterator;
import ralroria.ofamerican.english.model.entity.VocabularyExponent;
import ralroria.ofamerican.english.model.entity.VocabularySection;
import ralroria.ofamerican.english.model.entity.VocabularyTopic;
import ralroria.ofamerican.english.utils.BaseSettup;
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;

import java.util.ArrayList;

public class VocabularySectionActivity extends AppCompatActivity  implements View.OnClickListener {
    // ID
    RelativeLayout rlWrapper,rlContent,rlTopBar;
    ProgressBar progressBar;
    ImageView ivClose;
    RecyclerView recyclerList;

    //model
    TextView tvTitle;
    VocabularyTopic vocabularyTopic = null;
    VocabularyTopicInterator vocabularyTopicInterator = null;

    private RecipeAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vocabulary_section);
        InitId();
        SetColorStatusBar();
        vocabularyTopicInterator = new VocabularyTopicInterator(this);
        // A VocabularyTopic under "VOCABULARY_TOPIC" is required; without it vocabularyTopic is
        // null and getWord throws.
        vocabularyTopic = (VocabularyTopic) getIntent().getSerializableExtra("VOCABULARY_TOPIC");
        tvTitle.setText(vocabularyTopic.getWord());

        LoadData();
        //Load quang cao
        BaseSettup baseSettup =new BaseSettup(this);
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1),rlWrapper,rlContent);
    }
    private void InitId(){
        //define id
        ivClose = findViewById(R.id.ivClose);
        progressBar = findViewById(R.id.progressBar);
        recyclerList = findViewById(R.id.recyclerList);

        rlWrapper = findViewById(R.id.rlWrapper);

        rlContent = findViewById(R.id.rlContent);
        rlTopBar = findViewById(R.id.rlTopBar);
        tvTitle = findViewById(R.id.tvTitle);

        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivClose) {
            finish();
        }
    }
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
    private void LoadData(){

        // The entry callbacks append to recipes, and the adapter and expand listener read it by
        // position.
        final ArrayList<Recipe> recipes = new ArrayList<>();
        vocabularyTopicInterator.GetListVocabularySection(vocabularyTopic, new LoadCallBackListenerOut<ArrayList<VocabularySection>>() {
            @Override
            public void onSuccess(final ArrayList<VocabularySection> object) {
                for (int i=0;i<object.size();i++){
                    // The loop index is copied into a final local so each anonymous callback keeps
                    // its own section number.
                    final int finalI = i;
                    vocabularyTopicInterator.GetListVocabularyExponent(object.get(i), new LoadCallBackListenerOut<ArrayList<VocabularyExponent>>() {
                        @Override
                        public void onSuccess(ArrayList<VocabularyExponent> objects) {
                            // Titles are numbered from 1, so the section at index 0 titled
                            // "Colors" becomes "1. Colors"; the third argument is true only for
                            // that first section. A section whose entry lookup takes the
                            // no-network path adds no Recipe, yet later sections keep their
                            // index-based numbers.
                            Recipe recipe = new Recipe(finalI +1+". "+object.get(finalI).getTitle(),objects, finalI==0);
                            recipes.add(recipe);
                        }

                        @Override
                        public void onErrorNoNetwork(ArrayList<VocabularyExponent> objects) {

                        }
                    });
                }

                // The adapter is built right after the loop around the same recipes list, so it
                // holds whatever Recipes the entry callbacks have added by then.
                mAdapter = new RecipeAdapter(VocabularySectionActivity.this, recipes, new RecipeAdapter.RecipeAdapterListener() {
                    @Override
                    public void click_child_item(VocabularyExponent object, int groupPosition, int childPosition) {

                    }

                });
                mAdapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
                    @UiThread
                    @Override
                    public void onParentExpanded(int position) {
                        Recipe expandedRecipe = recipes.get(position);
                        String name = expandedRecipe.getName();
                    }
                    @UiThread
                    @Override
                    public void onParentCollapsed(int position) {
                        Recipe collapsedRecipe = recipes.get(position);
                        String name = collapsedRecipe.getName();
                    }
                });
                // The adapter and the linear layout manager are both attached inside onSuccess, so
                // a no-network result for the sections leaves the RecyclerView empty.
                recyclerList.setAdapter(mAdapter);
                recyclerList.setLayoutManager(new LinearLayoutManager(VocabularySectionActivity.this));

            }

            @Override
            public void onErrorNoNetwork(ArrayList<VocabularySection> objects) {

            }
        });

    }
}
