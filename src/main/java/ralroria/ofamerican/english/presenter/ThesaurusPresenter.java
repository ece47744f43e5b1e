/*
 * Runs two kinds of thesaurus search for a fragment through ThesaurusInterator. SearchWord returns
 * VocabularyTopic lists and SearchWord2 returns Thesaurus lists, each through its own callback.
 * Each search has its own Result method that pushes a list to a separate method on
 * FragmentThesaurusView. None of these methods calls another.
 */
package ralroria.ofamerican.english.presenter;

import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.ThesaurusInterator;
import ralroria.ofamerican.english.model.entity.Thesaurus;
import ralroria.ofamerican.english.model.entity.VocabularyTopic;
import ralroria.ofamerican.english.view.FragmentThesaurusView;

import android.content.Context;

import java.util.ArrayList;

public class ThesaurusPresenter {

    private Context context;

    private FragmentThesaurusView fragmentThesaurusView;
    private ThesaurusInterator thesaurusInterator;

    public ThesaurusPresenter(FragmentThesaurusView mainView, Context context) {
        this.fragmentThesaurusView = mainView;
        this.context = context;
        // Both searches share this one interactor.
        thesaurusInterator = new ThesaurusInterator(context);
    }

    //*** Search Word ***
    public void SearchWord(String WORD, final LoadCallBackListenerOut<ArrayList<VocabularyTopic>> callBackListener) {
        // Takes only WORD, with no MODE or SEARCH_TYPE filter.
        thesaurusInterator.SearchWord(WORD, callBackListener);
    }

    public void ResultSearchWord(ArrayList<VocabularyTopic> lstword){
        // Sends VocabularyTopic results to the view's ResultSearchWord; Thesaurus lists go through
        // ResultSearchWord2 instead.
        fragmentThesaurusView.ResultSearchWord(lstword);
    }

    //*** Search Word ***
    public void SearchWord2(String WORD, String MODE, String SEARCH_TYPE, final LoadCallBackListenerOut<ArrayList<Thesaurus>> callBackListener) {
        // WORD, MODE and SEARCH_TYPE are passed on with no null or empty check here.
        thesaurusInterator.SearchWord2(WORD, MODE, SEARCH_TYPE, callBackListener);
    }

    public void ResultSearchWord2(ArrayList<Thesaurus> lstword){
        // Passes the Thesaurus list unchanged, empty or null included, to the view's second result
        // method.
        fragmentThesaurusView.ResultSearchWord2(lstword);
    }
}
