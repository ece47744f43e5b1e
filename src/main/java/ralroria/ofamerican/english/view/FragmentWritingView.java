/*
 * Callback through which a loaded list of writings reaches its screen.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.model.entity.Writing;

import java.util.ArrayList;

public interface FragmentWritingView {
    void ResultSearchWord(ArrayList<Writing> list);
}
