/*
 * Callbacks to the main screen: a searched word list and the raw version-check response text.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.model.entity.Word;

import java.util.ArrayList;

public interface MainView {
    void ResultSearchWord(ArrayList<Word> data);
    void CheckVersion(String data);
}
