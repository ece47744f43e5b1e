/*
 * Lists the words that WordInterator.GetListFavourite returns for the Session.getLangSwitch value,
 * or shows "No result" when there are none. The fetch starts in onCreateView, and its success
 * callback builds the adapter and layout manager. A tap opens WordDetailActivity with the whole
 * list, the tapped index and an empty "type" string, all in a Bundle under "WORD". Network errors
 * leave the screen as it was inflated.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.adapter.SearchWordAdapter;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.WordInterator;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.utils.Session;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FragmentFavouriteWord extends Fragment {

    View rootView;
    public RecyclerView recyclerList;
    TextView tvNotification;
    ProgressBar progressBar;
    SearchWordAdapter searchWordAdapter;
    WordInterator wordInterator;
    ArrayList<Word> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favourite_word, null);
        InitId();
        // A new interator is made for each view, so the favourites are fetched again every time
        // this view is created.
        wordInterator = new WordInterator(getActivity());
        wordInterator.GetListFavourite(Session.getLangSwitch(getActivity()), new LoadCallBackListenerOut<ArrayList<Word>>() {
            @Override
            public void onSuccess(ArrayList<Word> list) {
                // A non-empty list shows the recycler and hides the notification; a zero-size list
                // does the reverse and shows "No result".
                if (list.size() > 0) {
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerList.setLayoutManager(linearLayoutManager);
                    searchWordAdapter = new SearchWordAdapter(getActivity(), list, new SearchWordAdapter.WordAdapterListener() {
                        @Override
                        public void click_item(Word word, int index) {
                            Intent intent = new Intent(getActivity(), WordDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // The whole list goes into the Bundle as a Serializable, with the
                            // tapped position under "index", so every Word in it must be
                            // serializable.
                            bundle.putSerializable("objects", list);
                            bundle.putInt("index", index);
                            // This screen always sends an empty "type" value along with the list
                            // and the index.
                            bundle.putString("type", "");
                            intent.putExtra("WORD", bundle);
                            startActivity(intent);
                        }

                        // The remaining three adapter events are accepted and do nothing here.
                        @Override
                        public void click_phatam(Word word, int index) {
                        }

                        @Override
                        public void click_like(Word word, int index) {
                        }

                        @Override
                        public void check_filter(int size) {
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

            // A network failure is ignored, so the layout keeps its inflated state.
            @Override
            public void onErrorNoNetwork(ArrayList<Word> list) {
            }
        });

        return rootView;
    }

    /**
     * Must run right after inflation, because the load callback above uses these views.
     */
    private void InitId() {
        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerList = rootView.findViewById(R.id.recyclerList);
        tvNotification = rootView.findViewById(R.id.tvNotification);
    }
}
