/*
 * Lists the thesaurus entries that ThesaurusInterator.GetListFavourite returns for the
 * Session.getLangSwitch value. The fetch starts in onCreateView, and all screen changes happen in
 * its success callback. A tap opens ThesaurusDetailActivity with the whole list and the tapped
 * position in a Bundle under "THESAURUS". Network errors are ignored.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.adapter.ThesaurusAdapter2;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.ThesaurusInterator;
import ralroria.ofamerican.english.model.entity.Thesaurus;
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

public class FragmentFavouriteThesaurus extends Fragment {

    View rootView;
    public RecyclerView recyclerList;
    TextView tvNotification;
    ProgressBar progressBar;
    ThesaurusAdapter2 thesaurusAdapter;
    ThesaurusInterator thesaurusInterator;
    ArrayList<Thesaurus> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This class shares the fragment_favourite_word layout, so that layout must contain the
        // ids that InitId looks up.
        rootView = inflater.inflate(R.layout.fragment_favourite_word, null);
        InitId();
        // A new interator is made for each view, so the favourites are reloaded every time this
        // view is created.
        thesaurusInterator = new ThesaurusInterator(getActivity());
        thesaurusInterator.GetListFavourite(Session.getLangSwitch(getActivity()), new LoadCallBackListenerOut<ArrayList<Thesaurus>>() {
            @Override
            public void onSuccess(ArrayList<Thesaurus> list) {
                // A zero-size result hides the recycler and shows "No result"; otherwise the
                // entries are listed and a tap opens ThesaurusDetailActivity.
                if (list.size() <= 0) {
                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText("No result");
                    recyclerList.setVisibility(View.GONE);
                } else {
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                    recyclerList.setLayoutManager(new LinearLayoutManager(getActivity()));
                    // The listener of ThesaurusAdapter2 has a single tap callback, so no other
                    // events need handling here.
                    thesaurusAdapter = new ThesaurusAdapter2(getActivity(), list, new ThesaurusAdapter2.ThesaurusAdapter2Listener() {
                        @Override
                        public void click_item(Thesaurus thesaurus, int position) {
                            Intent intent = new Intent(getActivity(), ThesaurusDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // The list goes into the Bundle as a Serializable, so every Thesaurus
                            // entry in it must be serializable for the intent to be sent.
                            bundle.putSerializable("objects", list);
                            bundle.putInt("index", position);
                            intent.putExtra("THESAURUS", bundle);
                            startActivity(intent);
                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(thesaurusAdapter);
                }
            }

            // A network failure is ignored, so the views keep their inflated state.
            @Override
            public void onErrorNoNetwork(ArrayList<Thesaurus> list) {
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
