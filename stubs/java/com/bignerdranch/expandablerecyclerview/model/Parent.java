// Stand-in for the Parent model interface of the expandablerecyclerview library
// (com.bignerdranch.android:expandablerecyclerview). Own code written from the app's callers.
package com.bignerdranch.expandablerecyclerview.model;

import java.util.List;

/**
 * A group row of an ExpandableRecyclerAdapter. Its children are shown under it while it is
 * expanded.
 */
public interface Parent<C> {

    List<C> getChildList();

    /**
     * Read once, when the adapter is built.
     */
    boolean isInitiallyExpanded();
}
