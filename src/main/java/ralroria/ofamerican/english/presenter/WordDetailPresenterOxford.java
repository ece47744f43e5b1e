/*
 * Gives the FragmentDetailOxfordView fragment the word-detail and favourite operations through its
 * own WordDetailInterator. Requests pass to the interactor with a callback that carries the
 * answer. The Result methods forward a finished value to the fragment view. The presenter does not
 * call the Result methods itself.
 */
package ralroria.ofamerican.english.presenter;

import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.WordDetailInterator;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.view.FragmentDetailOxfordView;

import android.content.Context;

public class WordDetailPresenterOxford {

    private Context context;

    private FragmentDetailOxfordView wordDetailView;
    private WordDetailInterator wordDetailInterator;

    public WordDetailPresenterOxford(FragmentDetailOxfordView view, Context context) {
        this.wordDetailView = view;
        this.context = context;
        // Same interactor class as the other word-detail presenters, but a separate instance.
        wordDetailInterator = new WordDetailInterator(context);
    }

    //*** WordDetail ***
    public void WordDetail(Word word, final LoadCallBackListenerOut<Word> callBackListener) {
        // Routes to WordDetailOxford rather than WordDetail, which is the only difference from the
        // Longman presenter.
        wordDetailInterator.WordDetailOxford(word, callBackListener);
    }

    public void ResultWordDetail(Word word){
        // Forwards the Word to the Oxford fragment view unchanged, null included.
        wordDetailView.ResultDetail(word);
    }

    //*** Check Favourite ***
    public void CheckFavourite(int uniqueID, final LoadCallBackListenerOut<Boolean> callBackListener) {
        // The Boolean favourite state for uniqueID comes back through callBackListener.
        wordDetailInterator.CheckFavourite(uniqueID, callBackListener);
    }

    public void ResultCheckFavourite(Boolean check){
        wordDetailView.ResultCheckFavourite(check);
    }

    //*** Set Favourite ***
    public void SetFavourite(String DICT_NOTE, int uniqueID, int status, final LoadCallBackListenerOut<Boolean> callBackListener) {
        // uniqueID and status are passed on unchanged, and the Boolean outcome comes back through
        // callBackListener.
        wordDetailInterator.SetFavourite(uniqueID, status, callBackListener);
    }
}
