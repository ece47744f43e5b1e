/*
 * Callbacks a culture detail screen receives: the loaded entry and its favourite state.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.model.entity.Culture;

public interface CultureDetailView {
    void ResultDetail(Culture culture);
    void ResultCheckFavourite(boolean isFavourite);

}
