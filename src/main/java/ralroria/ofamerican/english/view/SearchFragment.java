/*
 * Shows one tab of search results, one instance per tab. newInstance packs a tab number, a Word
 * whose type acts as the tab's filter, and the full result list into the fragment arguments.
 * onCreate narrows that list to words of the same type, and onCreateView binds the narrowed list
 * to a RecyclerView. The type "All matches" keeps the whole list. Tapping a row opens
 * WordDetailActivity with the narrowed list and the tapped index, so the detail screen works on
 * the same results this tab shows; the other adapter callbacks are empty.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.adapter.SearchWordAdapter;
import ralroria.ofamerican.english.ads.Admob;
import ralroria.ofamerican.english.model.AdsInterator;
import ralroria.ofamerican.english.model.MainInterator;
import ralroria.ofamerican.english.model.entity.Ads;
import ralroria.ofamerican.english.model.entity.Word;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class SearchFragment extends Fragment implements View.OnClickListener {
    public static final String ARG_PAGE = "ARG_PAGE";
    public static final String WORD = "WORD";
    public static final String LIST_WORD = "LIST_WORD";
    Admob admob = null;
    Ads ads = null;
    AdsInterator adsInterator = null;
    private int mPage;
    Word word = null;
    ArrayList<Word> list = new ArrayList<Word>();
    ArrayList<Word> list_active = new ArrayList<Word>();
    View view;
    SearchWordAdapter searchWordAdapter;
    RecyclerView recyclerList;
    RelativeLayout rlResult;
    private MainInterator mainInterator;

    /**
     * Values go into the argument Bundle rather than fields, so the framework can recreate the
     * fragment with the same tab, filter word and list; the Word and the list are stored as
     * Serializable.
     */
    public static SearchFragment newInstance(int page,Word w,ArrayList<Word> list) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putSerializable(WORD,w);
        args.putSerializable(LIST_WORD,list);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);
        word = (Word) getArguments().getSerializable(WORD);
        list = (ArrayList<Word>) getArguments().getSerializable(LIST_WORD);
        // word.getType() must not be null. Example: with list types [noun, verb, noun] and a tab
        // word of type noun, list_active gets the two noun entries in their original order; for
        // "All matches" list_active refers to the same list object rather than a copy.
        if(word.getType().equals("All matches")){
            list_active = list;
        }else{
            for(int i=0;i<list.size();i++){
                if(list.get(i).getType().equals(word.getType())){
                    list_active.add(list.get(i));
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search, container, false);
        admob = new Admob(getActivity());
        adsInterator = new AdsInterator(getActivity());
        ads =adsInterator.GetAds();
        mainInterator = new MainInterator(getActivity());
        // InitId must run before the RecyclerView is configured, because it assigns recyclerList
        // from the view inflated above.
        InitId();
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerList.setLayoutManager(llm);
        searchWordAdapter = new SearchWordAdapter(getActivity(), list_active, new SearchWordAdapter.WordAdapterListener() {
            @Override
            public void click_like(Word w, int index) {
            }
            @Override
            public void click_phatam(Word w, int index) {
            }
            @Override
            public void click_item(Word w, int index) {
                // The detail screen receives the filtered list and the position within it, not
                // within the full list, wrapped in a Bundle under the extra key "WORD" along with
                // an empty type string.
                Intent intent = new Intent(getActivity(), WordDetailActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("objects",list_active);
                b.putInt("index",index);
                b.putString("type",  "");

                intent.putExtra("WORD", b);
                startActivity(intent);
            }
            @Override
            public void check_filter(int count) {
            }
        });
        recyclerList.setItemAnimator(new DefaultItemAnimator());
        recyclerList.setAdapter(searchWordAdapter);
        recyclerList.setVisibility(View.VISIBLE);
        return view;
    }
    private void InitId() {
        rlResult = view.findViewById(R.id.rlResult);
        recyclerList = view.findViewById(R.id.recyclerList);

    }
    @Override
    public void onClick(View v) {
    }
}
