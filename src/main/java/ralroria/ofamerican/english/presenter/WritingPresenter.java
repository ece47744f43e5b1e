/*
 * Relays a writing search from a fragment to WritingInterator and hands result lists to
 * FragmentWritingView. SearchWord answers only through the caller's callback. ResultSearchWord is
 * a separate call that updates the view, and this class does not link the two.
 */
package ralroria.ofamerican.english.presenter;

import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.WritingInterator;
import ralroria.ofamerican.english.model.entity.Writing;
import ralroria.ofamerican.english.view.FragmentWritingView;

import android.content.Context;

import java.util.ArrayList;

public class WritingPresenter {

    private Context context;

    private FragmentWritingView fragmentWritingView;
    private WritingInterator writingInterator;

    public WritingPresenter(FragmentWritingView mainView, Context context) {
        this.fragmentWritingView = mainView;
        this.context = context;
        // Built once here and reused by every search.
        writingInterator = new WritingInterator(context);
    }

    //*** Search Word ***
    public void SearchWord(String WORD, final LoadCallBackListenerOut<ArrayList<Writing>> callBackListener) {
        // Takes only WORD, with no MODE or SEARCH_TYPE, and does no null or empty check here.
        writingInterator.SearchWord(WORD, callBackListener);
    }

    public void ResultSearchWord(ArrayList<Writing> lstword){
        // Passes the Writing list to the view as it is, empty or null included.
        fragmentWritingView.ResultSearchWord(lstword);
    }
}
