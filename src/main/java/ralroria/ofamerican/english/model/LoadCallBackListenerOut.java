/*
 * Callback with a success result and a separate no-network result of the same type.
 */
package ralroria.ofamerican.english.model;

public interface LoadCallBackListenerOut<T> {
    public void onSuccess(T result);

    public void onErrorNoNetwork(T result);
}
