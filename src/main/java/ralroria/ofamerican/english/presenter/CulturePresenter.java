/*
 * Relays a culture search from a fragment to CultureInterator and gives a result list back to
 * FragmentCultureView. The search answers through the caller's callback. ResultSearchWord is a
 * separate call that pushes a list to the view.
 */
package ralroria.ofamerican.english.presenter;

import ralroria.ofamerican.english.model.CultureInterator;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.entity.Culture;
import ralroria.ofamerican.english.view.FragmentCultureView;

import android.content.Context;

import java.util.ArrayList;

public class CulturePresenter {

    private Context context;

    private FragmentCultureView fragmentCultureView;
    private CultureInterator cultureInterator;

    public CulturePresenter(FragmentCultureView mainView, Context context) {
        this.fragmentCultureView = mainView;
        this.context = context;
        // Built once here and reused by every SearchWord call.
        cultureInterator = new CultureInterator(context);
    }

    //*** Search Word ***
    public void SearchWord(String WORD, String MODE, String SEARCH_TYPE, final LoadCallBackListenerOut<ArrayList<Culture>> callBackListener) {
        // WORD, MODE and SEARCH_TYPE are passed on with no null or empty check here.
        cultureInterator.SearchWord(WORD, MODE, SEARCH_TYPE, callBackListener);
    }

    public void ResultSearchWord(ArrayList<Culture> lstword){
        // An empty or null list is passed to the view as it is.
        fragmentCultureView.ResultSearchWord(lstword);
    }
}
