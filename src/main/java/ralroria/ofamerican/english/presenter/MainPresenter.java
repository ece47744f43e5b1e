/*
 * Connects the main view to MainInterator for a version check and a word search. Both requests
 * pass their arguments and callback to the interactor and get their answer through that callback.
 * ResultSearchWord and ResultCheckVersion forward a finished value to MainView. The presenter does
 * not call them itself.
 */
package ralroria.ofamerican.english.presenter;

import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.MainInterator;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.view.MainView;

import android.content.Context;

import java.util.ArrayList;

public class MainPresenter {

    private Context context;

    private MainView mainView;
    private MainInterator mainInterator;

    public MainPresenter(MainView mainView, Context context) {
        this.mainView = mainView;
        this.context = context;
        // One interactor serves both the version check and the searches.
        mainInterator = new MainInterator(context);
    }

    //*** check version ***
    public void CheckVersion(String VERSION, final LoadCallBackListenerOut<String> callBackListener) {
        // VERSION is passed on unchanged, and the String answer comes back through
        // callBackListener.
        mainInterator.CheckVersion(VERSION, callBackListener);
    }

    //*** Search Word ***
    public void SearchWord(String WORD, String MODE, String SEARCH_TYPE, final LoadCallBackListenerOut<ArrayList<Word>> callBackListener) {
        // WORD, MODE and SEARCH_TYPE are passed on with no null or empty check here.
        mainInterator.SearchWord(WORD, MODE, SEARCH_TYPE, callBackListener);
    }

    public void ResultSearchWord(ArrayList<Word> lstword){
        // Passes the Word list to the view unchanged, empty or null included.
        mainView.ResultSearchWord(lstword);
    }

    public void ResultCheckVersion(String result){
        // Forwards the string unchanged to the view's CheckVersion method.
        mainView.CheckVersion(result);
    }
}
