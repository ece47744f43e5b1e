/*
 * A collocation search tab inside the activity that owns the shared search box,
 * MainTabActivity.instance. When its view is built, it asks CollocationsPresenter for the "top"
 * list and registers itself as a text watcher on that search box. Each edit then triggers a
 * "search" query for the typed text, and clearing the box reloads "top". Every successful query
 * hands its list to collocationsPresenter.ResultSearchWord. This fragment's own ResultSearchWord,
 * from the FragmentCollocationsView contract, rebuilds the adapter for a non-empty list or shows a
 * notice. Opening a result is gated by a counter stored in Session.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.adapter.SearchCollocationsAdapter;
import ralroria.ofamerican.english.model.CollocationsInterator;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.entity.Collocations;
import ralroria.ofamerican.english.presenter.CollocationsPresenter;
import ralroria.ofamerican.english.utils.Helper;
import ralroria.ofamerican.english.utils.Session;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FragmentCollocations extends Fragment implements TextWatcher, FragmentCollocationsView {
    RelativeLayout rlWrapper, rlContent, rlBoxSearch, rlResult,rlBoxTypeType1,rlBoxTypeType2,rlBoxTypeType3
            ,rlWrapSearch,rlThayDoiNN;
    View rootView;

    public static MainActivity instance;

    public RecyclerView recyclerList;
    ImageView ivMenu,ivBoxType1,ivBoxType2,ivBoxType3;
    public TextView tvNotification;
    TextView tvTitleWord,tvBoxType1,tvBoxType2,tvBoxType3;

    ProgressBar progressBar,progressBarHome;


    /**
     * Created in onCreateView with this fragment as its view. Every query and result passes
     * through it.
     */
    CollocationsPresenter collocationsPresenter = null;
    CollocationsInterator collocationsInterator = null;
    SearchCollocationsAdapter searchCollocationsAdapter = null;
    /**
     * Holds the last non-empty result. An empty result leaves it unchanged.
     */
    ArrayList<Collocations> list = new ArrayList<>();

    RelativeLayout rlHome,rlSwitchLang;
    WebView webviewHome;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collocations, null);
        // InitId looks views up on rootView, so it must run after the inflate above.
        InitId();

        // The interactor is used only to record a recent search when a result is opened.
        collocationsPresenter = new CollocationsPresenter(this, getActivity());
        collocationsInterator = new CollocationsInterator(getActivity());
        tvTitleWord.setText("Top collocations");
        // The first load uses an empty term in "top" mode. The search type is read from Session
        // each time, so a changed setting applies to the next query.
        collocationsPresenter.SearchWord("", "top", Session.getSearchType(getActivity())
                , new LoadCallBackListenerOut<ArrayList<Collocations>>() {
                    @Override
                    public void onSuccess(ArrayList<Collocations> object) {
                        collocationsPresenter.ResultSearchWord(object);
                    }

                    @Override
                    public void onErrorNoNetwork(ArrayList<Collocations> result) {
                    }
                });

        return rootView;
    }



    /**
     * Besides finding the views, this hooks the fragment into the activity-owned search box and
     * tries to raise the soft keyboard.
     */
    private void InitId() {
        rlWrapper = rootView.findViewById(R.id.rlWrapper);
        rlContent = rootView.findViewById(R.id.rlContent);
        rlBoxSearch = rootView.findViewById(R.id.rlBoxSearch);
        tvNotification = rootView.findViewById(R.id.tvNotification);
        recyclerList = rootView.findViewById(R.id.recyclerList);
        rlResult = rootView.findViewById(R.id.rlResult);
        tvTitleWord = rootView.findViewById(R.id.tvTitleWord);

        rlHome=rootView.findViewById(R.id.rlHome);
        webviewHome =rootView.findViewById(R.id.webviewHome);
        progressBarHome = rootView.findViewById(R.id.progressBarHome);

        // This requires MainTabActivity.instance and its etValueSearch to exist before this
        // fragment builds its view. onDestroyView removes the watcher again.
        MainTabActivity.instance.etValueSearch.addTextChangedListener(this);
        // The soft keyboard is requested only if the search box actually took focus.
        if (MainTabActivity.instance.etValueSearch.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The search box outlives this view: the watcher added in InitId goes with the view, so a
        // new view adds it once again and a dead fragment no longer reacts to typing.
        MainTabActivity.instance.etValueSearch.removeTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Each edit starts a new query, so typing "make" fires four searches, one per letter. Deleting
     * back to empty takes the else branch.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {

            // While a term is present, the home block is hidden and the close button on the search
            // box is shown.
            rlHome.setVisibility(View.GONE);

            MainTabActivity.instance.ivCloseEditSearch.setVisibility(View.VISIBLE);
            tvTitleWord.setText("Results");
            collocationsPresenter.SearchWord(s.toString(), "search", Session.getSearchType(getActivity())
                    , new LoadCallBackListenerOut<ArrayList<Collocations>>() {
                        @Override
                        public void onSuccess(ArrayList<Collocations> object) {
                            collocationsPresenter.ResultSearchWord(object);
                        }

                        @Override
                        public void onErrorNoNetwork(ArrayList<Collocations> result) {
                        }
                    });
        } else {
            // With an empty box, the home block returns only when the stored home-screen setting
            // is "wordday".
            if(Session.getScreenHome(getActivity()).equals("wordday")){
                rlHome.setVisibility(View.VISIBLE);
            }
            else {
                rlHome.setVisibility(View.GONE);
            }

            MainTabActivity.instance.ivCloseEditSearch.setVisibility(View.GONE);
            tvTitleWord.setText("Top collocations");
            collocationsPresenter.SearchWord("", "top", Session.getSearchType(getActivity())
                    , new LoadCallBackListenerOut<ArrayList<Collocations>>() {
                        @Override
                        public void onSuccess(ArrayList<Collocations> object) {
                            collocationsPresenter.ResultSearchWord(object);
                        }

                        @Override
                        public void onErrorNoNetwork(ArrayList<Collocations> result) {
                        }
                    });
        }
    }

    /**
     * Each non-empty result builds a fresh layout manager and adapter rather than updating the old
     * one. An empty result hides the list and shows "No results".
     */
    @Override
    public void ResultSearchWord(ArrayList<Collocations> data) {
        if (data.size() > 0) {
            list = data;
            rlResult.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.VISIBLE);
            tvNotification.setVisibility(View.GONE);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerList.setLayoutManager(linearLayoutManager);
            // The listener captures data, so a tap always refers to the list this adapter was
            // built from.
            searchCollocationsAdapter = new SearchCollocationsAdapter(getActivity(), list, new SearchCollocationsAdapter.CollocationsAdapterListener() {
                @Override
                public void click_item(Collocations item, int i) {
                    // Once the stored counter exceeds 6, for example at 7, a tap opens
                    // PremiumActivity instead of the detail. At 6 or below the detail opens.
                    if(Session.getLimitCollocations(getActivity()) > 6){
                        Intent intent=new Intent(getActivity(), PremiumActivity.class);
                        startActivity(intent);
                    }
                    else {
                        // The recent entry is saved with an empty first argument and the tapped
                        // item's id before the detail opens.
                        collocationsInterator.SaveRecentSearchWord("", item.getId());
                        Intent intent = new Intent(getActivity(), CollocationsDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // The full result list and the tapped index go into the COLLOCATIONS
                        // bundle, so the detail can start at that entry.
                        bundle.putSerializable("objects", data);
                        bundle.putInt("index", i);
                        intent.putExtra("COLLOCATIONS", bundle);
                        startActivity(intent);
                    }
                }

                @Override
                public void click_like(Collocations item, int i) {

                }

                @Override
                public void click_phatam(Collocations item, int i) {
                    // The pronunciation tap here only hides the keyboard of the shared search box.
                    Helper.hideKeyboard(getActivity(), MainTabActivity.instance.etValueSearch);
                }

                // Receives the count left after the adapter filters. Zero swaps the list for a
                // centered no_result notice, and any other count shows the list again.
                @Override
                public void check_filter(int i) {
                    if (i == 0) {
                        recyclerList.setVisibility(View.GONE);
                        tvNotification.setGravity(Gravity.CENTER_HORIZONTAL);
                        tvNotification.setText(getResources().getString(R.string.no_result));
                        tvNotification.setVisibility(View.VISIBLE);
                    } else {
                        recyclerList.setVisibility(View.VISIBLE);
                        tvNotification.setVisibility(View.GONE);
                    }
                }
            });
            recyclerList.setItemAnimator(new DefaultItemAnimator());
            recyclerList.setAdapter(searchCollocationsAdapter);
        } else {
            rlResult.setVisibility(View.GONE);
            recyclerList.setVisibility(View.GONE);
            tvNotification.setVisibility(View.VISIBLE);
            tvNotification.setText("No results");
        }
    }

    /**
     * Runs the adapter's filter with an empty string. This does nothing until a non-empty result
     * has created an adapter.
     */
    public void CloseEditSearch() {
        if (searchCollocationsAdapter != null) {
            searchCollocationsAdapter.getFilter().filter("");
        }
    }
}
