// Stand-in for ParentViewHolder of the expandablerecyclerview library
// (com.bignerdranch.android:expandablerecyclerview). Own code written from the app's callers.
package com.bignerdranch.expandablerecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.model.Parent;

/**
 * Holder of a group row. A tap on the row expands or collapses the group's children.
 */
public class ParentViewHolder<P extends Parent<C>, C> extends RecyclerView.ViewHolder {

    ExpandableRecyclerAdapter mAdapter;

    public ParentViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (mAdapter != null && position != RecyclerView.NO_POSITION) {
                    mAdapter.toggleParent(position);
                }
            }
        });
    }
}
