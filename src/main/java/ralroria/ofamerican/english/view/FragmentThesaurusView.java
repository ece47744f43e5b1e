/*
 * Callbacks that carry search results to a thesaurus screen: one for vocabulary-topic lists and
 * one for thesaurus entries.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.model.entity.Thesaurus;
import ralroria.ofamerican.english.model.entity.VocabularyTopic;

import java.util.ArrayList;

public interface FragmentThesaurusView {
    void ResultSearchWord(ArrayList<VocabularyTopic> list);
    void ResultSearchWord2(ArrayList<Thesaurus> list);
}
