// Stand-in for ExpandableRecyclerAdapter of the expandablerecyclerview library
// (com.bignerdranch.android:expandablerecyclerview), on androidx RecyclerView. Own code written
// from the app's callers.
package com.bignerdranch.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of parents. Each parent is one row; while it is expanded its
 * children follow it as rows. Tapping a parent row toggles it. Positions handed to subclasses and
 * to the ExpandCollapseListener are indexes in the parent list and in that parent's child list.
 */
public abstract class ExpandableRecyclerAdapter<P extends Parent<C>, C, PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    public interface ExpandCollapseListener {
        void onParentExpanded(int parentPosition);

        void onParentCollapsed(int parentPosition);
    }

    private List<P> mParentList;
    private final boolean[] mExpanded;
    // One entry per shown row: {parent position, child position or -1 for the parent row}.
    private final List<int[]> mRows = new ArrayList<>();
    private ExpandCollapseListener mExpandCollapseListener;

    public ExpandableRecyclerAdapter(List<P> parentList) {
        mParentList = parentList;
        mExpanded = new boolean[parentList.size()];
        for (int i = 0; i < parentList.size(); i++) {
            mExpanded[i] = parentList.get(i).isInitiallyExpanded();
            mRows.add(new int[]{i, -1});
            if (mExpanded[i]) {
                addChildRows(i, mRows.size());
            }
        }
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup, int viewType);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int parentPosition, P parent);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int parentPosition, int childPosition, C child);

    public void setExpandCollapseListener(ExpandCollapseListener expandCollapseListener) {
        mExpandCollapseListener = expandCollapseListener;
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mRows.get(position)[1] < 0 ? TYPE_PARENT : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PARENT) {
            PVH holder = onCreateParentViewHolder(viewGroup, viewType);
            holder.mAdapter = this;
            return holder;
        }
        return onCreateChildViewHolder(viewGroup, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] row = mRows.get(position);
        P parent = mParentList.get(row[0]);
        if (row[1] < 0) {
            onBindParentViewHolder((PVH) holder, row[0], parent);
        } else {
            onBindChildViewHolder((CVH) holder, row[0], row[1], parent.getChildList().get(row[1]));
        }
    }

    /**
     * Expands or collapses the parent shown at the given adapter position.
     */
    void toggleParent(int position) {
        int parentPosition = mRows.get(position)[0];
        int count = mParentList.get(parentPosition).getChildList().size();
        if (mExpanded[parentPosition]) {
            mExpanded[parentPosition] = false;
            mRows.subList(position + 1, position + 1 + count).clear();
            notifyItemChanged(position);
            notifyItemRangeRemoved(position + 1, count);
            if (mExpandCollapseListener != null) {
                mExpandCollapseListener.onParentCollapsed(parentPosition);
            }
        } else {
            mExpanded[parentPosition] = true;
            addChildRows(parentPosition, position + 1);
            notifyItemChanged(position);
            notifyItemRangeInserted(position + 1, count);
            if (mExpandCollapseListener != null) {
                mExpandCollapseListener.onParentExpanded(parentPosition);
            }
        }
    }

    private void addChildRows(int parentPosition, int at) {
        List<C> children = mParentList.get(parentPosition).getChildList();
        for (int j = 0; j < children.size(); j++) {
            mRows.add(at + j, new int[]{parentPosition, j});
        }
    }
}
