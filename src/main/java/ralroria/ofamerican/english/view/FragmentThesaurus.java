/*
 * Shows the list of vocabulary topics. onCreateView asks ThesaurusPresenter for topics with an
 * empty query, and the presenter hands the result back through ResultSearchWord, which builds the
 * adapter. A tap on a row opens VocabularySectionActivity for that topic with a slide transition.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.adapter.ThesaurusAdapter;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.entity.Thesaurus;
import ralroria.ofamerican.english.model.entity.VocabularyTopic;
import ralroria.ofamerican.english.presenter.ThesaurusPresenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FragmentThesaurus extends Fragment implements FragmentThesaurusView {
    View rootView;
    public TextView tvNotification;
    RelativeLayout rlBoxSearch, rlResult, rlWrapper, rlContent;
    ProgressBar progressBar;
    public RecyclerView recyclerList;
    TextView tvTitleWord;

    //presenter
    ThesaurusPresenter thesaurusPresenter = null;
    ThesaurusAdapter thesaurusAdapter = null;
    /**
     * Replaced only by a non-empty result, so an empty result leaves the previous list here.
     */
    ArrayList<VocabularyTopic> list = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_thesaurus, null);
        // InitId has to run before the presenter request, because ResultSearchWord uses the views
        // it finds.
        InitId();
        thesaurusPresenter = new ThesaurusPresenter(this, getActivity());
        // The empty query loads the whole topic list. With no network nothing happens and the
        // inflated layout stays as it is.
        thesaurusPresenter.SearchWord("", new LoadCallBackListenerOut<ArrayList<VocabularyTopic>>() {
            @Override
            public void onSuccess(ArrayList<VocabularyTopic> list) {
                thesaurusPresenter.ResultSearchWord(list);
            }

            @Override
            public void onErrorNoNetwork(ArrayList<VocabularyTopic> list) {

            }
        });
        return rootView;
    }

    private void InitId() {
        rlWrapper = rootView.findViewById(R.id.rlWrapper);
        rlContent = rootView.findViewById(R.id.rlContent);
        rlBoxSearch = rootView.findViewById(R.id.rlBoxSearch);
        tvNotification = rootView.findViewById(R.id.tvNotification);
        recyclerList = rootView.findViewById(R.id.recyclerList);
        rlResult = rootView.findViewById(R.id.rlResult);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A non-empty list gets a new layout manager and adapter on every call. An empty list hides
     * the result area and shows a fixed "No results" text.
     */
    @Override
    public void ResultSearchWord(ArrayList<VocabularyTopic> list) {
        if (list.size() > 0) {
            this.list = list;
            rlResult.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.VISIBLE);
            tvNotification.setVisibility(View.GONE);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            recyclerList.setLayoutManager(llm);

            thesaurusAdapter = new ThesaurusAdapter(getActivity(), this.list, new ThesaurusAdapter.ThesaurusAdapterListener() {
                @Override
                public void click_item(VocabularyTopic item, int position) {
                    Intent intent = new Intent(getActivity(), VocabularySectionActivity.class);
                    // The tapped topic travels whole as the VOCABULARY_TOPIC extra, so it has to
                    // be Serializable or Parcelable.
                    intent.putExtra("VOCABULARY_TOPIC", item);
                    startActivity(intent);
                    // The slide animation applies to the activity just started, so this call has
                    // to follow startActivity.
                    getActivity().overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                }
            });
            recyclerList.setItemAnimator(new DefaultItemAnimator());
            recyclerList.setAdapter(thesaurusAdapter);
        } else {
            rlResult.setVisibility(View.GONE);
            recyclerList.setVisibility(View.GONE);
            tvNotification.setVisibility(View.VISIBLE);
            tvNotification.setText("No results");
        }
    }

    @Override
    public void ResultSearchWord2(ArrayList<Thesaurus> list) {

    }
}
