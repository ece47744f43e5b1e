/*
 * Callback for a load with one result, with hooks for start, exceptions and error messages.
 */
package ralroria.ofamerican.english.model;

public interface LoadCallBackListener<T> {
    public void onSuccess(T result);

    public void onStart();

    public void onFailure(Exception e);

    public void onError(String message);
}
