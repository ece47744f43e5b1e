/*
 * Callback through which a presenter hands a list of collocation search results to its view.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.model.entity.Collocations;

import java.util.ArrayList;

public interface FragmentCollocationsView{
    void ResultSearchWord(ArrayList<Collocations> list);
}
