/*
 * Holds a section title and its expressions so the expandable list library can show the title as a
 * parent row and the list as its children. The list is kept as passed, and isInitiallyExpanded
 * tells the library whether the group starts open.
 */
package ralroria.ofamerican.english.crimeparent;

import ralroria.ofamerican.english.model.entity.VocabularyExponent;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.List;

/**
 * One vocabulary section as an expandable group: its title and its expressions.
 */
public class Recipe implements Parent<VocabularyExponent> {

    private String name;
    private List<VocabularyExponent> children;
    private boolean initiallyExpanded;

    public Recipe(String name, List<VocabularyExponent> children, boolean initiallyExpanded) {
        this.name = name;
        this.children = children;
        this.initiallyExpanded = initiallyExpanded;
    }

    public String getName() {
        return name;
    }

    @Override
    public List<VocabularyExponent> getChildList() {
        return children;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return initiallyExpanded;
    }
}
