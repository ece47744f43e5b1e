/*
 * Relays a collocation search from a fragment to CollocationsInterator. SearchWord returns its
 * list through the caller's callback and never touches the view. ResultSearchWord hands a list to
 * the fragment view, and this class does not link the two.
 */
package ralroria.ofamerican.english.presenter;

import ralroria.ofamerican.english.model.CollocationsInterator;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.entity.Collocations;
import ralroria.ofamerican.english.view.FragmentCollocationsView;

import android.content.Context;

import java.util.ArrayList;

public class CollocationsPresenter {

    private Context context;

    private FragmentCollocationsView fragmentCollocationsView;
    private CollocationsInterator collocationsInterator;

    public CollocationsPresenter(FragmentCollocationsView mainView, Context context) {
        this.fragmentCollocationsView = mainView;
        this.context = context;
        // Created once here and reused for every search this presenter runs.
        collocationsInterator = new CollocationsInterator(context);
    }

    //*** Search Word ***
    public void SearchWord(String WORD, String MODE, String SEARCH_TYPE, final LoadCallBackListenerOut<ArrayList<Collocations>> callBackListener) {
        // WORD, MODE and SEARCH_TYPE are passed on with no null or empty check here.
        collocationsInterator.SearchWord(WORD, MODE, SEARCH_TYPE, callBackListener);
    }

    public void ResultSearchWord(ArrayList<Collocations> lstword){
        // Passes the list on as is, so an empty or null list reaches the view unchanged.
        fragmentCollocationsView.ResultSearchWord(lstword);
    }
}
