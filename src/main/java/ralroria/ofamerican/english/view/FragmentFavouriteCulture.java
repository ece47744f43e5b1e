/*
 * Lists the culture entries that CultureInterator.GetListFavourite returns for the
 * Session.getLangSwitch value, or shows "No result" when the list is empty. The fetch starts in
 * onCreateView, and the success callback builds the adapter and layout manager. A tap opens
 * CultureDetailActivity with the same Bundle shape that FragmentCulture uses: the list under
 * "objects" and the position under "index", wrapped in "CULTURE". Network errors leave the screen
 * unchanged.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.adapter.CultureAdapter;
import ralroria.ofamerican.english.model.CultureInterator;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.entity.Culture;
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

public class FragmentFavouriteCulture extends Fragment {

    View rootView;
    public RecyclerView recyclerList;
    TextView tvNotification;
    ProgressBar progressBar;
    CultureAdapter cultureAdapter;
    CultureInterator cultureInterator;
    ArrayList<Culture> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This class shares the fragment_favourite_word layout, so that layout must contain the
        // progressBar, recyclerList and tvNotification ids looked up in InitId.
        rootView = inflater.inflate(R.layout.fragment_favourite_word, null);
        InitId();
        // A new interator is made for each view, so the favourites are reloaded every time this
        // view is created.
        cultureInterator = new CultureInterator(getActivity());
        cultureInterator.GetListFavourite(Session.getLangSwitch(getActivity()) ,new LoadCallBackListenerOut<ArrayList<Culture>>() {
            @Override
            public void onSuccess(ArrayList<Culture> list) {
                // A non-empty list shows the recycler and hides the notification; a zero-size list
                // does the reverse and shows "No result".
                if(list.size() > 0) {
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerList.setLayoutManager(linearLayoutManager);
                    cultureAdapter = new CultureAdapter(getActivity(), list, new CultureAdapter.CultureAdapterListener() {
                        @Override
                        public void click_item(Culture culture, int index) {
                            Intent intent = new Intent(getActivity(), CultureDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // The list and the tapped position are packed under "CULTURE" exactly
                            // as FragmentCulture packs them, so CultureDetailActivity receives the
                            // same shape from both screens.
                            bundle.putSerializable("objects", list);
                            bundle.putInt("index", index);
                            intent.putExtra("CULTURE", bundle);
                            startActivity(intent);
                        }

                        // The remaining three adapter events are accepted and do nothing here.
                        @Override
                        public void click_phatam(Culture culture, int index) {}

                        @Override
                        public void click_like(Culture culture, int index) {}

                        @Override
                        public void check_filter(int size) {}

                    });

                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(cultureAdapter);
                } else {
                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText("No result");
                    recyclerList.setVisibility(View.GONE);
                }
            }

            // A network failure is ignored, so the layout keeps its inflated state.
            @Override
            public void onErrorNoNetwork(ArrayList<Culture> list) { }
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
