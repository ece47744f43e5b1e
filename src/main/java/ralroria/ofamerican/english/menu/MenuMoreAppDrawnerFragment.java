/*
 * Shows a three-column grid of app entries behind a progress spinner. It asks MoreAppInterator for
 * the list under the "study" key, then swaps the spinner for a MoreAppAdapter when the list
 * arrives. setUp only stores the host's container view and drawer, and nothing else in the
 * fragment reads them.
 */
package ralroria.ofamerican.english.menu;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.adapter.MoreAppAdapter;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.MoreAppInterator;
import ralroria.ofamerican.english.model.entity.MoreApp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Right-hand drawer listing our other apps as icons; a tap on an icon opens its store page.
 */
public class MenuMoreAppDrawnerFragment extends Fragment {

    private RecyclerView recyclerList;
    private ProgressBar progressBar;

    private View containerView;
    private DrawerLayout mDrawerLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_more_app, container, false);
        // Both ids must exist in fragment_menu_more_app, or these fields stay null and the
        // callback fails when it touches them.
        recyclerList = view.findViewById(R.id.recyclerList);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerList.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        // Stays on the spinner when the list cannot be fetched.
        MoreAppInterator.GetListMoreApp(getActivity(), "study", new LoadCallBackListenerOut<ArrayList<MoreApp>>() {
            @Override
            public void onSuccess(ArrayList<MoreApp> list) {
                // The reply can arrive after the fragment is detached. getActivity() is then null,
                // so there is no context for the adapter and the list is dropped.
                if (getActivity() == null) {
                    return;
                }
                // The spinner is hidden only on this path.
                progressBar.setVisibility(View.GONE);
                recyclerList.setAdapter(new MoreAppAdapter(getActivity(), list));
            }

            @Override
            public void onErrorNoNetwork(ArrayList<MoreApp> list) {

            }
        });
        return view;
    }

    /**
     * Ties the drawer to its host; the toolbar may be null.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // The fragment must already be attached, because getActivity() is used at once to look up
        // the view with fragmentId.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }
}
