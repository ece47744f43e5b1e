/*
 * Callback through which a login screen receives a message after a submit.
 */
package ralroria.ofamerican.english.view;

public interface LoginView {
    void Submit(String msg);
}
