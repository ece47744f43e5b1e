// Stand-in for ChildViewHolder of the expandablerecyclerview library
// (com.bignerdranch.android:expandablerecyclerview). Own code written from the app's callers.
package com.bignerdranch.expandablerecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a child row.
 */
public class ChildViewHolder<C> extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
