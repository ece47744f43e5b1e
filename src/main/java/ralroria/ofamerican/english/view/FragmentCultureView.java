/*
 * Callback through which a presenter hands a list of culture search results to its view.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.model.entity.Culture;

import java.util.ArrayList;

public interface FragmentCultureView{
    void ResultSearchWord(ArrayList<Culture> list);
}
