package ralroria.ofamerican.english.model;

import ralroria.ofamerican.english.model.entity.Ads;
import ralroria.ofamerican.english.model.entity.Hits;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ad switches and ad hit counters, kept in the app's preferences so they answer at once, even
 * before the database exists, and last across launches. Banners and full-screen ads are on
 * until DisableAds switches them off.
 */
public class AdsInterator {
    private Context context;

    public AdsInterator(Context context) {
        this.context = context;
    }

    private SharedPreferences pref() {
        return context.getSharedPreferences("ADS", Context.MODE_PRIVATE);
    }

    public Ads GetAds() {
        SharedPreferences pref = pref();
        return new Ads(pref.getInt("open_app", 0), pref.getInt("open_video", 1), pref.getInt("open_banner_footer", 1));
    }

    public void DisableAds(Ads ads) {
        pref().edit()
                .putInt("open_video", ads.getOpen_video())
                .putInt("open_banner_footer", ads.getOpen_banner_footer())
                .commit();
    }

    /**
     * Counts one start of the app.
     */
    public void OpenApp() {
        SharedPreferences pref = pref();
        pref.edit().putInt("open_app", pref.getInt("open_app", 0) + 1).commit();
    }

    /**
     * Adds one hit to the key's counter and reports the new count.
     */
    public void AddHitsAds(String key, LoadCallBackListenerOut<Hits> listener) {
        SharedPreferences pref = pref();
        int post = pref.getInt("hits_" + key, 0) + 1;
        pref.edit().putInt("hits_" + key, post).commit();
        listener.onSuccess(new Hits(post));
    }
}
