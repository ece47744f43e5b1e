/*
 * Callbacks through which a detail view receives a loaded Word and a boolean favourite check.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.model.entity.Word;

public interface FragmentDetailLongmanView {
    public void ResultDetail(Word word);
    public void ResultCheckFavourite(boolean isFavourite);
}
