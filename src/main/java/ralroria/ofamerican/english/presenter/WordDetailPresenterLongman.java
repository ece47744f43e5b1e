/*
 * Gives a detail view of the FragmentDetailLongmanView type the same word-detail and favourite
 * operations as WordDetailPresenter, through its own WordDetailInterator. Requests go to the
 * interactor with a callback that carries the answer. The Result methods forward a finished value
 * to the fragment view. The class does not connect the two.
 */
package ralroria.ofamerican.english.presenter;

import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.WordDetailInterator;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.view.FragmentDetailLongmanView;

import android.content.Context;

public class WordDetailPresenterLongman {

    private Context context;

    private FragmentDetailLongmanView wordDetailView;
    private WordDetailInterator wordDetailInterator;

    public WordDetailPresenterLongman(FragmentDetailLongmanView view, Context context) {
        this.wordDetailView = view;
        this.context = context;
        // Each presenter has its own interactor instance built from the given context.
        wordDetailInterator = new WordDetailInterator(context);
    }

    //*** WordDetail ***
    public void WordDetail(Word word, final LoadCallBackListenerOut<Word> callBackListener) {
        // Calls the interactor's general WordDetail, whereas the Oxford presenter calls
        // WordDetailOxford; the Word comes back through callBackListener.
        wordDetailInterator.WordDetail(word, callBackListener);
    }

    public void ResultWordDetail(Word word){
        // Forwards the Word to the Longman fragment view unchanged.
        wordDetailView.ResultDetail(word);
    }

    //*** Check Favourite ***
    public void CheckFavourite(int uniqueID, final LoadCallBackListenerOut<Boolean> callBackListener) {
        // The Boolean answer for uniqueID comes back through callBackListener, not through
        // ResultCheckFavourite.
        wordDetailInterator.CheckFavourite(uniqueID, callBackListener);
    }

    public void ResultCheckFavourite(Boolean check){
        wordDetailView.ResultCheckFavourite(check);
    }

    //*** Set Favourite ***
    public void SetFavourite(String DICT_NOTE, int uniqueID, int status, final LoadCallBackListenerOut<Boolean> callBackListener) {
        // uniqueID and status reach the interactor unchanged, and the Boolean result comes back
        // through callBackListener.
        wordDetailInterator.SetFavourite(uniqueID, status, callBackListener);
    }
}
