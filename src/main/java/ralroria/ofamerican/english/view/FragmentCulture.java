/*
 * Shows culture entries in a list driven by the shared search box of MainTabActivity. When the
 * view is created, and again whenever the box is emptied, it asks CulturePresenter for the "top"
 * set. Any non-empty text is sent as a "search" query instead. Each successful load is handed to
 * the presenter's ResultSearchWord, and ResultSearchWord here either builds a new adapter for the
 * list or shows "No results". A tap on an entry opens CultureDetailActivity with the whole current
 * list and the tapped index.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.adapter.CultureAdapter;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.entity.Culture;
import ralroria.ofamerican.english.presenter.CulturePresenter;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FragmentCulture extends Fragment implements TextWatcher, FragmentCultureView {

    View rootView;
    public RecyclerView recyclerList;
    RelativeLayout rlBoxSearch, rlWrapper, rlContent, rlResult;
    public TextView tvNotification;
    ProgressBar progressBar;
    /**
     * Set in onCreateView before the first query; every search in this class goes through it.
     */
    CulturePresenter culturePresenter = null;
    /**
     * Stays null until the first non-empty result arrives, which is why CloseEditSearch checks it
     * first.
     */
    CultureAdapter cultureAdapter = null;
    /**
     * Holds the latest non-empty result only; an empty result leaves the previous list here
     * untouched.
     */
    ArrayList<Culture> list = new ArrayList<>();
    TextView tvTitleWord;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_culture, null);
        InitId();
        culturePresenter = new CulturePresenter(this, getActivity());
        // The title and the query mode are set as a pair: "Top culture" goes with "top" and
        // "Results" with "search".
        tvTitleWord.setText("Top culture");
        // Empty text with mode "top" loads the default set, and the success callback passes the
        // list to the presenter's ResultSearchWord.
        culturePresenter.SearchWord("", "top", Session.getSearchType(getActivity()), new LoadCallBackListenerOut<ArrayList<Culture>>() {
            @Override
            public void onSuccess(ArrayList<Culture> list) {
                culturePresenter.ResultSearchWord(list);
            }

            // A network failure is ignored, so whatever is already on screen stays as it is.
            @Override
            public void onErrorNoNetwork(ArrayList<Culture> list) { }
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
        tvTitleWord = rootView.findViewById(R.id.tvTitleWord);

        // Hooks onto the search field owned by MainTabActivity.instance, which must already be set
        // when this view is created. From then on every edit runs afterTextChanged, until
        // onDestroyView removes it.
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        // Any non-empty text starts a new search on every edit; typing "tea" sends "t", then "te",
        // then "tea", one query per keystroke.
        if (s.length() > 0) {
            // The clear button of the shared box is visible only while the box holds text.
            MainTabActivity.instance.ivCloseEditSearch.setVisibility(View.VISIBLE);
            tvTitleWord.setText("Results");
            culturePresenter.SearchWord(s.toString(), "search", Session.getSearchType(getActivity()), new LoadCallBackListenerOut<ArrayList<Culture>>() {
                @Override
                public void onSuccess(ArrayList<Culture> list) {
                    culturePresenter.ResultSearchWord(list);
                }

                @Override
                public void onErrorNoNetwork(ArrayList<Culture> list) { }
            });
        } else {
            // Emptying the box restores the state onCreateView sets up: hidden clear button, "Top
            // culture" title and a "top" query with empty text.
            MainTabActivity.instance.ivCloseEditSearch.setVisibility(View.GONE);
            tvTitleWord.setText("Top culture");
            culturePresenter.SearchWord("", "top", Session.getSearchType(getActivity()), new LoadCallBackListenerOut<ArrayList<Culture>>() {
                @Override
                public void onSuccess(ArrayList<Culture> list) {
                    culturePresenter.ResultSearchWord(list);
                }

                @Override
                public void onErrorNoNetwork(ArrayList<Culture> list) { }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Resets the adapter's filter to empty text; it does nothing if no list has been shown yet.
     */
    public void CloseEditSearch() {
        if(cultureAdapter!= null) {
            cultureAdapter.getFilter().filter("");
        }
    }

    @Override
    public void ResultSearchWord(ArrayList<Culture> list) {
        // Zero entries switch to the notification; otherwise a new layout manager and a new
        // adapter replace any earlier ones.
        if (list.size() > 0) {
            this.list = list;
            rlResult.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.VISIBLE);
            tvNotification.setVisibility(View.GONE);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerList.setLayoutManager(linearLayoutManager);
            // The adapter is given the same list object that is kept in this.list.
            cultureAdapter = new CultureAdapter(getActivity(), this.list, new CultureAdapter.CultureAdapterListener() {
                @Override
                public void click_item(Culture culture, int index) {
                    Intent intent = new Intent(getActivity(), CultureDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The full result list and the tapped position travel together in one Bundle
                    // under "CULTURE". The list goes in as a Serializable, so every Culture in it
                    // must be serializable for the intent to be sent.
                    bundle.putSerializable("objects", list);
                    bundle.putInt("index", index);
                    intent.putExtra("CULTURE", bundle);
                    startActivity(intent);
                }

                // The remaining three adapter events are accepted and do nothing on this screen.
                @Override
                public void click_phatam(Culture culture, int index) {

                }

                @Override
                public void click_like(Culture culture, int index) {

                }

                @Override
                public void check_filter(int size) {

                }

            });

            recyclerList.setItemAnimator(new DefaultItemAnimator());
            recyclerList.setAdapter(cultureAdapter);
        } else {
            // The results block and the list are both hidden, so only the "No results" text is
            // left visible.
            rlResult.setVisibility(View.GONE);
            recyclerList.setVisibility(View.GONE);
            tvNotification.setVisibility(View.VISIBLE);
            tvNotification.setText("No results");
        }
    }
}
