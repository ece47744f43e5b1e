/*
 * Shows a list of writings fetched once, when the view is created. onCreateView builds a
 * WritingPresenter with this fragment as its view and asks it to search with an empty query. The
 * success callback passes the writings to the presenter's ResultSearchWord. The fragment's own
 * ResultSearchWord, its side of FragmentWritingView, either fills the list or shows a "No results"
 * note. Tapping a writing opens a detail screen that receives only that writing.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.adapter.WritingAdapter;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.entity.Writing;
import ralroria.ofamerican.english.presenter.WritingPresenter;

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

public class FragmentWriting extends Fragment implements FragmentWritingView {

    View rootView;

    RelativeLayout rlWrapper, rlContent, rlBoxSearch, rlResult;

    public TextView tvNotification;

    public RecyclerView recyclerList;

    ProgressBar progressBar;

    WritingPresenter writingPresenter = null;
    WritingAdapter writingAdapter = null;
    ArrayList<Writing> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_writing, null);
        InitId();

        writingPresenter = new WritingPresenter(FragmentWriting.this, getActivity());
        // The empty query loads the default list. Nothing else in this fragment sends another
        // query, so the list stays as first loaded.
        writingPresenter.SearchWord("", new LoadCallBackListenerOut<ArrayList<Writing>>() {
            @Override
            public void onSuccess(ArrayList<Writing> object) {
                writingPresenter.ResultSearchWord(object);
            }

            // A no-network failure leaves every view exactly as the layout inflated it.
            @Override
            public void onErrorNoNetwork(ArrayList<Writing> obj) {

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


    @Override
    public void ResultSearchWord(ArrayList<Writing> list) {
        // Expects a non-null list. A non-empty list replaces the stored list and gets a new
        // adapter on every call; an empty one hides the list area and shows the note.
        if (list.size() > 0) {
            this.list = list;

            rlResult.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.VISIBLE);
            tvNotification.setVisibility(View.GONE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerList.setLayoutManager(layoutManager);
            writingAdapter = new WritingAdapter(getActivity(), this.list, new WritingAdapter.WritingAdapterListener() {
                @Override
                public void click_item(Writing writing, int position) {
                    Intent intent = new Intent(getActivity(), WritingDetailActivity.class);
                    // Only the tapped writing is passed, under the "WRITING" key. The thesaurus
                    // screen, by contrast, sends its whole list and an index.
                    intent.putExtra("WRITING", writing);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                }
            });
            recyclerList.setItemAnimator(new DefaultItemAnimator());
            recyclerList.setAdapter(writingAdapter);
        } else {
            rlResult.setVisibility(View.GONE);
            recyclerList.setVisibility(View.GONE);
            tvNotification.setVisibility(View.VISIBLE);
            tvNotification.setText("No results");
        }
    }

}
