/*
 * Callbacks through which an ad load reports success, a click or failure.
 */
package ralroria.ofamerican.english.AdMinh;

public interface AdMinhListener {

    void onAdLoaded(AdModel adModel);

    void onAdClicked();

    void onError();

}
