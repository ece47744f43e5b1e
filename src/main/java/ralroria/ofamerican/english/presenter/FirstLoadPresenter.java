/*
 * Wraps FirstLoadInterator so that a caller can start its setup step through CallSettup; there is
 * no view and nothing is returned.
 */
package ralroria.ofamerican.english.presenter;

import ralroria.ofamerican.english.model.FirstLoadInterator;

import android.content.Context;

public class FirstLoadPresenter {

    private Context context;

    private FirstLoadInterator firstLoadInterator;

    public FirstLoadPresenter(Context context) {
        this.context = context;

        // Created once per presenter, so repeated CallSettup calls reach the same interactor.
        firstLoadInterator = new FirstLoadInterator(context);
    }

    //*** settup ***
    public void CallSettup() {
        firstLoadInterator.CallSettup();
    }

}
