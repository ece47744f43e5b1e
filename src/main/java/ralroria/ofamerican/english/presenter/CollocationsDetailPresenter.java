/*
 * Connects a collocation detail view to CollocationsDetailInterator in two directions. WordDetail,
 * CheckFavourite and SetFavourite pass their arguments and callback to the interactor, which
 * answers through that callback. The Result methods push a finished value to the view. No method
 * here calls a Result method, so the code that supplies the callback decides when the view is
 * updated.
 */
package ralroria.ofamerican.english.presenter;

import ralroria.ofamerican.english.model.CollocationsDetailInterator;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.entity.Collocations;
import ralroria.ofamerican.english.view.CollocationsDetailView;

import android.content.Context;

public class CollocationsDetailPresenter {

    private Context context;

    private CollocationsDetailView collocationsDetailView;
    private CollocationsDetailInterator collocationsDetailInterator;

    public CollocationsDetailPresenter(CollocationsDetailView view, Context context) {
        this.collocationsDetailView = view;
        this.context = context;
        // Each presenter builds its own interactor from the context it receives.
        collocationsDetailInterator = new CollocationsDetailInterator(context);
    }

    //*** WordDetail ***
    public void WordDetail(Collocations collocations, final LoadCallBackListenerOut<Collocations> callBackListener) {
        // The interactor's answer, a Collocations value, comes back only through callBackListener,
        // and the view is not updated here.
        collocationsDetailInterator.WordDetail(collocations, callBackListener);
    }

    public void ResultWordDetail(Collocations collocations){
        // Passes the value to the view unchanged, including null.
        collocationsDetailView.ResultDetail(collocations);
    }

    //*** Check Favourite ***
    public void CheckFavourite(int uniqueID, final LoadCallBackListenerOut<Boolean> callBackListener) {
        // The favourite state for uniqueID comes back as a Boolean through callBackListener and
        // not to the view.
        collocationsDetailInterator.CheckFavourite(uniqueID, callBackListener);
    }

    public void ResultCheckFavourite(Boolean check){
        // A Boolean object is passed, so null can reach the view as well as true or false.
        collocationsDetailView.ResultCheckFavourite(check);
    }

    //*** Set Favourite ***
    public void SetFavourite(int uniqueID, int status, final LoadCallBackListenerOut<Boolean> callBackListener) {
        // uniqueID and status are passed on unchanged, and the outcome comes back as a Boolean
        // through callBackListener.
        collocationsDetailInterator.SetFavourite(uniqueID, status, callBackListener);
    }
}
