package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.adapter.ThesaurusAdapter;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.ThesaurusInterator;
import ralroria.ofamerican.english.model.entity.Thesaurus;
import ralroria.ofamerican.english.utils.Session;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Shows the saved thesaurus entries for the current language switch, inflating the shared
 * fragment_favourite_word layout.
 */
public class FragmentFavouriteThesaurus extends Fragment {

    View rootView;
    public RecyclerView recyclerList;
    TextView tvNotification;
    ProgressBar progressBar;
    ThesaurusAdapter thesaurusAdapter;
    ThesaurusInterator thesaurusInterator;
    ArrayList<Thesaurus> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favourite_word, null);
        InitId();
        thesaurusInterator = new ThesaurusInterator(getActivity());
        // The list depends on Session.getLangSwitch at the time the view is created.
        thesaurusInterator.GetListFavourite(Session.getLangSwitch(getActivity()), new LoadCallBackListenerOut<ArrayList<Thesaurus>>() {
            @Override
            public void onSuccess(ArrayList<Thesaurus> list) {
                // A zero-size result hides the recycler and shows "No result". The callback
                // changes no views for any other size.
                if (list.size() <= 0) {
                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText("No result");
                    recyclerList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Thesaurus> list) {
            }
        });

        return rootView;
    }

    private void InitId() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        recyclerList = (RecyclerView) rootView.findViewById(R.id.recyclerList);
        tvNotification = (TextView) rootView.findViewById(R.id.tvNotification);
    }

}
