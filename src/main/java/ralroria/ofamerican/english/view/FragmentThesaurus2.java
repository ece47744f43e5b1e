/*
 * Shows thesaurus entries that follow the activity's shared search field. On creation the fragment
 * asks the presenter for the "top" list. Each later text change asks again: in "search" mode for
 * typed text, or in "top" mode once the field is empty. Every request carries the session's search
 * type, and its success callback hands the entries to the presenter's ResultSearchWord2. The
 * fragment's own ResultSearchWord2, its side of FragmentThesaurusView, then rebuilds the list or
 * shows a "No results" note. Tapping an entry opens a detail screen with the whole result list and
 * the tapped position.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.adapter.ThesaurusAdapter2;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.entity.Thesaurus;
import ralroria.ofamerican.english.model.entity.VocabularyTopic;
import ralroria.ofamerican.english.presenter.ThesaurusPresenter;
import ralroria.ofamerican.english.utils.Session;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

public class FragmentThesaurus2 extends Fragment implements FragmentThesaurusView, TextWatcher {

    View rootView;

    RelativeLayout rlWrapper, rlContent, rlBoxSearch, rlResult;

    TextView tvTitleWord;
    public TextView tvNotification;

    public RecyclerView recyclerList;

    ProgressBar progressBar;

    ThesaurusPresenter thesaurusPresenter = null;
    ThesaurusAdapter2 thesaurusAdapter = null;
    /**
     * Holds the last non-empty result set; an empty result leaves it as it was.
     */
    ArrayList<Thesaurus> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_thesaurus_2, null);
        InitId();

        // Created after InitId, with this fragment as its view; afterTextChanged relies on it for
        // every later query.
        thesaurusPresenter = new ThesaurusPresenter(FragmentThesaurus2.this, getActivity());

        tvTitleWord.setText("Top thesaurus");
        // An empty query with mode "top" fills the screen before the user types, matching the
        // title set just above.
        thesaurusPresenter.SearchWord2("", "top", Session.getSearchType(getActivity()), new LoadCallBackListenerOut<ArrayList<Thesaurus>>() {
            @Override
            public void onSuccess(ArrayList<Thesaurus> object) {
                thesaurusPresenter.ResultSearchWord2(object);
            }

            // A no-network failure changes no view, so whatever the screen showed before stays in
            // place.
            @Override
            public void onErrorNoNetwork(ArrayList<Thesaurus> obj) {

            }
        });
        return rootView;
    }

    private void InitId() {
        rlWrapper = rootView.findViewById(R.id.rlWrapper);
        rlContent = rootView.findViewById(R.id.rlContent);

        rlBoxSearch = rootView.findViewById(R.id.rlBoxSearch);

        tvTitleWord = rootView.findViewById(R.id.tvTitleWord);
        tvNotification = rootView.findViewById(R.id.tvNotification);
        recyclerList = rootView.findViewById(R.id.recyclerList);
        rlResult = rootView.findViewById(R.id.rlResult);
        // Registers on the activity's shared search field, so typing there reaches
        // afterTextChanged below until onDestroyView removes it.
        MainTabActivity.instance.etValueSearch.addTextChangedListener(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The search box outlives this view: the watcher added in InitId goes with the view, so a
        // new view adds it once again and a dead fragment no longer reacts to typing.
        MainTabActivity.instance.etValueSearch.removeTextChangedListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void ResultSearchWord(ArrayList<VocabularyTopic> list) {

    }

    @Override
    public void ResultSearchWord2(ArrayList<Thesaurus> list) {
        // Expects a non-null list. A size above zero rebuilds the list area; zero hides it and
        // shows the note instead.
        if (list.size() > 0) {
            this.list = list;

            rlResult.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.VISIBLE);
            tvNotification.setVisibility(View.GONE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerList.setLayoutManager(layoutManager);
            // Each result set gets a fresh adapter that replaces the previous one, so
            // CloseEditSearch only ever filters the newest adapter.
            thesaurusAdapter = new ThesaurusAdapter2(getActivity(), this.list, new ThesaurusAdapter2.ThesaurusAdapter2Listener() {
                @Override
                public void click_item(Thesaurus thesaurus, int position) {
                    Intent intent = new Intent(getActivity(), ThesaurusDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // Sends the full result set plus the position the adapter reports. For
                    // example, a tap on the third row passes every entry and index 2, and the
                    // detail screen starts there.
                    bundle.putSerializable("objects", list);
                    bundle.putInt("index", position);
                    intent.putExtra("THESAURUS", bundle);
                    startActivity(intent);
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
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() > 0) {
            MainTabActivity.instance.ivCloseEditSearch.setVisibility(View.VISIBLE);
            tvTitleWord.setText("Results");
            // Apostrophes are stripped before the query goes out, so typing "don't" searches for
            // "dont".
            thesaurusPresenter.SearchWord2(editable.toString().replace("'", ""), "search", Session.getSearchType(getActivity()), new LoadCallBackListenerOut<ArrayList<Thesaurus>>() {
                @Override
                public void onSuccess(ArrayList<Thesaurus> object) {
                    thesaurusPresenter.ResultSearchWord2(object);
                }

                @Override
                public void onErrorNoNetwork(ArrayList<Thesaurus> obj) {
                }
            });
        } else {
            // An emptied field hides the close icon and repeats the same "top" request that
            // onCreateView makes.
            MainTabActivity.instance.ivCloseEditSearch.setVisibility(View.GONE);
            tvTitleWord.setText("Top thesaurus");
            thesaurusPresenter.SearchWord2("", "top", Session.getSearchType(getActivity()), new LoadCallBackListenerOut<ArrayList<Thesaurus>>() {
                @Override
                public void onSuccess(ArrayList<Thesaurus> list) {
                    thesaurusPresenter.ResultSearchWord2(list);
                }

                @Override
                public void onErrorNoNetwork(ArrayList<Thesaurus> obj) {

                }
            });
        }
    }


    /**
     * Resets the current adapter's filter to an empty string. Before the first non-empty result
     * there is no adapter, so the call does nothing; the search field itself is not touched.
     */
    public void CloseEditSearch() {
        if (thesaurusAdapter != null) {
            thesaurusAdapter.getFilter().filter("");
        }
    }
}
