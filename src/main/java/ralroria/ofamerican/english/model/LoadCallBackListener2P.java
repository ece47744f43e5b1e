/*
 * Same four-stage callback as LoadCallBackListener, but success carries two results.
 */
package ralroria.ofamerican.english.model;

public interface LoadCallBackListener2P<T, E> {
    public void onSuccess(T result, E second);

    public void onStart();

    public void onFailure(Exception e);

    public void onError(String message);
}
