/*
 * A view implements this callback contract to receive a thesaurus entry's details and whether that
 * entry is a favourite.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.model.entity.Thesaurus;

public interface ThesaurusDetailView {
    void ResultThesaurusWordDetail(Thesaurus thesaurus);
    void ResultCheckFavourite(boolean isFavourite);
}
