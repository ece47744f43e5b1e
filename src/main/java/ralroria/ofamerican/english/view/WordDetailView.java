package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.model.entity.Word;

/**
 * Receives a loaded word entry and the outcome of its favourite lookup.
 */
public interface WordDetailView {
    public void ResultDetail(Word word);
    public void ResultCheckFavourite(boolean isBookmark);
}
