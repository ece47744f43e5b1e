/*
 * Connects a culture detail view to CultureDetailInterator. The detail and favourite requests go
 * to the interactor with the caller's callback, and the interactor answers through that callback.
 * The two Result methods forward a finished value to CultureDetailView. The class never calls its
 * own Result methods, so the caller joins the callback to the view.
 */
package ralroria.ofamerican.english.presenter;

import ralroria.ofamerican.english.model.CultureDetailInterator;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.entity.Culture;
import ralroria.ofamerican.english.view.CultureDetailView;

import android.content.Context;

public class CultureDetailPresenter {

    private Context context;

    private CultureDetailView cultureDetailView;
    private CultureDetailInterator cultureDetailInterator;

    public CultureDetailPresenter(CultureDetailView view, Context context) {
        this.cultureDetailView = view;
        this.context = context;
        // Created once per presenter and shared by all three requests.
        cultureDetailInterator = new CultureDetailInterator(context);
    }

    //*** WordDetail ***
    public void WordDetail(Culture culture, final LoadCallBackListenerOut<Culture> callBackListener) {
        // The Culture result comes back through callBackListener only, and the view is not updated
        // here.
        cultureDetailInterator.WordDetail(culture, callBackListener);
    }

    public void ResultWordDetail(Culture culture){
        // Forwards the value to the view unchanged, null included.
        cultureDetailView.ResultDetail(culture);
    }

    //*** Check Favourite ***
    public void CheckFavourite(int uniqueID, final LoadCallBackListenerOut<Boolean> callBackListener) {
        // The Boolean answer for uniqueID arrives through callBackListener, not through
        // ResultCheckFavourite.
        cultureDetailInterator.CheckFavourite(uniqueID, callBackListener);
    }

    public void ResultCheckFavourite(Boolean check){
        cultureDetailView.ResultCheckFavourite(check);
    }

    //*** Set Favourite ***
    public void SetFavourite(int uniqueID, int status, final LoadCallBackListenerOut<Boolean> callBackListener) {
        // uniqueID and status reach the interactor unchanged, and the Boolean outcome comes back
        // through callBackListener.
        cultureDetailInterator.SetFavourite(uniqueID, status, callBackListener);
    }
}
