/*
 * Connects a thesaurus detail view to ThesaurusDetailInterator. ThesaurusWordDetail,
 * CheckFavourite and SetFavourite send their arguments and callback to the interactor, which
 * replies through the callback. The Result methods push a finished value to ThesaurusDetailView.
 * Nothing in the class calls a Result method, so the code that supplies the callback decides when
 * the view changes.
 */
package ralroria.ofamerican.english.presenter;

import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.ThesaurusDetailInterator;
import ralroria.ofamerican.english.model.entity.Thesaurus;
import ralroria.ofamerican.english.view.ThesaurusDetailView;

import android.content.Context;

public class ThesaurusDetailPresenter {

    private Context context;

    private ThesaurusDetailView thesaurusDetailView;
    private ThesaurusDetailInterator thesaurusDetailInterator;

    public ThesaurusDetailPresenter(ThesaurusDetailView view, Context context) {
        this.thesaurusDetailView = view;
        this.context = context;
        // Created once here and used by all three requests.
        thesaurusDetailInterator = new ThesaurusDetailInterator(context);
    }

    //*** ThesaurusWordDetail ***
    public void ThesaurusWordDetail(Thesaurus thesaurus, final LoadCallBackListenerOut<Thesaurus> callBackListener) {
        // The Thesaurus answer comes back only through callBackListener, and the view is not
        // touched.
        thesaurusDetailInterator.ThesaurusWordDetail(thesaurus, callBackListener);
    }

    public void ResultThesaurusWordDetail(Thesaurus thesaurus){
        // Forwards the entry to the view's ResultThesaurusWordDetail unchanged, null included.
        thesaurusDetailView.ResultThesaurusWordDetail(thesaurus);
    }

    //*** Check Favourite ***
    public void CheckFavourite(int uniqueID, final LoadCallBackListenerOut<Boolean> callBackListener) {
        // The Boolean favourite state for uniqueID comes back through callBackListener.
        thesaurusDetailInterator.CheckFavourite(uniqueID, callBackListener);
    }

    public void ResultCheckFavourite(Boolean check){
        // A Boolean object is passed, so null can reach the view too.
        thesaurusDetailView.ResultCheckFavourite(check);
    }

    //*** Set Favourite ***
    public void SetFavourite(int uniqueID, int status, final LoadCallBackListenerOut<Boolean> callBackListener) {
        // uniqueID and status reach the interactor unchanged, and the Boolean outcome comes back
        // through callBackListener.
        thesaurusDetailInterator.SetFavourite(uniqueID, status, callBackListener);
    }
}
