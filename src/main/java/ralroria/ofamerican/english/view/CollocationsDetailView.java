/*
 * Callbacks a collocation detail screen receives: the loaded entry and its favourite state.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.model.entity.Collocations;

public interface CollocationsDetailView {
    void ResultDetail(Collocations collocations);
    void ResultCheckFavourite(boolean isFavourite);

}
