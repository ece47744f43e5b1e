/*
 * Lists the collocations that CollocationsInterator.GetListFavourite returns for the
 * Session.getLangSwitch value, or shows "No result" when there are none. The list is built once,
 * inside the success callback started from onCreateView. A tap opens CollocationsDetailActivity
 * with the whole list and the tapped index. Once the count from Session.getLimitCollocations
 * reaches 10, a tap opens PremiumActivity instead. Network errors leave the screen as it was
 * inflated.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.adapter.SearchCollocationsAdapter;
import ralroria.ofamerican.english.model.CollocationsInterator;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.entity.Collocations;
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

public class FragmentFavouriteCollocations extends Fragment {

    View rootView;
    public RecyclerView recyclerList;
    TextView tvNotification;
    ProgressBar progressBar;
    SearchCollocationsAdapter searchCollocationsAdapter = null;
    CollocationsInterator collocationsInterator = null;
    String type = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favourite_collocations, null);
        InitId();
        // A new interator is made for each view, so the favourites are fetched again every time
        // this view is created.
        collocationsInterator = new CollocationsInterator(getActivity());
        collocationsInterator.GetListFavourite(Session.getLangSwitch(getActivity()), new LoadCallBackListenerOut<ArrayList<Collocations>>() {
            @Override
            public void onSuccess(ArrayList<Collocations> list) {
                // Zero entries switch to the notification text; otherwise the list is shown
                // through a new adapter and layout manager.
                if (list.size() > 0) {
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerList.setLayoutManager(linearLayoutManager);
                    searchCollocationsAdapter = new SearchCollocationsAdapter(getActivity(), list, new SearchCollocationsAdapter.CollocationsAdapterListener() {
                        @Override
                        public void click_item(Collocations collocations, int index) {
                            // A stored count of 10 or more sends the tap to PremiumActivity
                            // instead: a count of 9 still opens the detail screen, and 10 does
                            // not. This class only reads the count and never changes it.
                            if(Session.getLimitCollocations(getActivity()) >= 10) {
                                Intent intent = new Intent(getActivity(), PremiumActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), CollocationsDetailActivity.class);
                                Bundle bundle = new Bundle();
                                // The whole list and the tapped index go into one Bundle under
                                // "COLLOCATIONS", and the list is stored as a Serializable.
                                bundle.putSerializable("objects", list);
                                bundle.putInt("index", index);
                                intent.putExtra("COLLOCATIONS", bundle);
                                startActivity(intent);
                            }
                        }

                        // The remaining three adapter events are accepted and do nothing on this
                        // screen.
                        @Override
                        public void click_phatam(Collocations collocations, int index) {

                        }

                        @Override
                        public void click_like(Collocations collocations, int index) {

                        }

                        @Override
                        public void check_filter(int size) {

                        }

                    });

                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(searchCollocationsAdapter);
                } else {
                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText("No result");
                    recyclerList.setVisibility(View.GONE);
                }
            }

            // Results that arrive with a network error are dropped, and the views keep their
            // inflated state.
            @Override
            public void onErrorNoNetwork(ArrayList<Collocations> list) {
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
