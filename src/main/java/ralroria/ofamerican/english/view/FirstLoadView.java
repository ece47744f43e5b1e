/*
 * Callback contract that receives a status string from a server check.
 */
package ralroria.ofamerican.english.view;

public interface FirstLoadView {
    void CheckServer(String status);
}
