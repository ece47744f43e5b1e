package ralroria.ofamerican.english;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.function.BooleanSupplier;

import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.Oauth2AccessTokenInterator;

/** A listener that keeps what onSuccess got; plus waiting for background results. */
public class Got<T> implements LoadCallBackListenerOut<T> {
    public T value;
    public boolean called;

    @Override
    public void onSuccess(T result) {
        value = result;
        called = true;
    }

    @Override
    public void onErrorNoNetwork(T result) {
    }

    /** Runs the main looper until the condition holds, up to about 10 s. */
    public static void until(String what, BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            TestSupport.idle(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Waits for this listener's onSuccess. */
    public T await(String what) {
        until(what, () -> called);
        return value;
    }

    /** Gets the server token the way the app does at start (SplashActivity / MyActivity). */
    public static void token(Context context) {
        Got<String> token = new Got<>();
        new Oauth2AccessTokenInterator(context).GetToken(token);
        token.await("a token from the server");
    }
}
