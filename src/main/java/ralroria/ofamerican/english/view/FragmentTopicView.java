/*
 * Declares no methods, so implementing it adds no callbacks to a view.
 */
package ralroria.ofamerican.english.view;

public interface FragmentTopicView {
}
