package ralroria.ofamerican.english.utils;

import ralroria.ofamerican.english.ads.AppOpenManager;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: keeps the one Volley queue every interator sends its requests through, and
 * starts the app-open ad manager.
 */
public class App extends Application {

    private static App instance;

    private RequestQueue requestQueue;

    private AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appOpenManager = new AppOpenManager(this);
    }

    public static synchronized App getInstance() {
        return instance;
    }

    /**
     * The queue is built on first use with the application context, so it outlives activities.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
