/*
 * Connects a word detail view to WordDetailInterator. WordDetail, CheckFavourite and SetFavourite
 * pass their arguments and callback to the interactor, which replies through the callback. The
 * Result methods forward a finished value to WordDetailView. The presenter never calls its own
 * Result methods, so the caller joins callback and view.
 */
package ralroria.ofamerican.english.presenter;

import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.WordDetailInterator;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.view.WordDetailView;

import android.content.Context;

public class WordDetailPresenter {

    private Context context;

    private WordDetailView wordDetailView;
    private WordDetailInterator wordDetailInterator;

    public WordDetailPresenter(WordDetailView view, Context context) {
        this.wordDetailView = view;
        this.context = context;
        // Created once per presenter and shared by all three requests.
        wordDetailInterator = new WordDetailInterator(context);
    }

    //*** WordDetail ***
    public void WordDetail(Word word, final LoadCallBackListenerOut<Word> callBackListener) {
        // Uses the interactor's WordDetail method, not its Oxford variant, and the Word comes back
        // through callBackListener.
        wordDetailInterator.WordDetail(word, callBackListener);
    }

    public void ResultWordDetail(Word word){
        // Passes the Word to the view unchanged, null included.
        wordDetailView.ResultDetail(word);
    }

    //*** Check Favourite ***
    public void CheckFavourite(int uniqueID, final LoadCallBackListenerOut<Boolean> callBackListener) {
        // The Boolean favourite state for uniqueID arrives through callBackListener.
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
