/*
 * Binds Recipe groups and their VocabularyExponent children for the expandable list library. The
 * library works out from the list given to super which rows are parents and which are children,
 * and calls the matching create and bind methods. Parent rows show only the title. Child rows
 * render the title and explanation from HTML and pass taps, with both positions, to
 * RecipeAdapterListener.
 */
package ralroria.ofamerican.english.crimeparent;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.model.entity.VocabularyExponent;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import java.util.List;

/**
 * Sections of a vocabulary topic: a parent row per section title (a tap opens or closes it) and
 * a child row per expression, with its type and explanation. A child tap goes to the listener.
 */
public class RecipeAdapter extends ExpandableRecyclerAdapter<Recipe, VocabularyExponent, RecipeAdapter.RecipeViewHolder, RecipeAdapter.ExponentViewHolder> {

    private LayoutInflater inflater;
    private RecipeAdapterListener listener;

    public RecipeAdapter(Context context, List<Recipe> recipeList, RecipeAdapterListener listener) {
        // The library keeps this list and builds the row order from each Recipe's child list and
        // its expanded state.
        super(recipeList);
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public RecipeViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType) {
        return new RecipeViewHolder(inflater.inflate(R.layout.adapter_item_recipe, parentViewGroup, false));
    }

    @Override
    public ExponentViewHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
        return new ExponentViewHolder(inflater.inflate(R.layout.adapter_item_exponent, childViewGroup, false));
    }

    @Override
    public void onBindParentViewHolder(RecipeViewHolder holder, int parentPosition, Recipe recipe) {
        holder.tvTitle.setText(recipe.getName());
    }

    @Override
    public void onBindChildViewHolder(ExponentViewHolder holder, final int parentPosition, final int childPosition, final VocabularyExponent exponent) {
        // The title and explanation go through Html.fromHtml so stored markup is rendered; the
        // type is set as plain text.
        holder.tvTitle.setText(Html.fromHtml(exponent.getTitle()));
        holder.tvType.setText(exponent.getType());
        holder.tvContext.setText(Html.fromHtml(exponent.getContext()));
        // The listener covers the whole child row and is set again on each bind, so it reports the
        // positions from the latest binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // groupPosition is the Recipe's index in the parent list and childPosition the
                // index within its child list, not a flat row index.
                listener.click_child_item(exponent, parentPosition, childPosition);
            }
        });
    }

    /**
     * ParentViewHolder itself expands or collapses the group on a tap, so no click listener is set
     * here.
     */
    public class RecipeViewHolder extends ParentViewHolder<Recipe, VocabularyExponent> {
        public TextView tvTitle;

        public RecipeViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
        }
    }

    public class ExponentViewHolder extends ChildViewHolder<VocabularyExponent> {
        public TextView tvTitle;
        public TextView tvType;
        public TextView tvContext;

        public ExponentViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvType = view.findViewById(R.id.tvType);
            tvContext = view.findViewById(R.id.tvContext);
        }
    }

    /**
     * Only child taps are reported; parent rows send nothing to this listener.
     */
    public static abstract class RecipeAdapterListener {
        public abstract void click_child_item(VocabularyExponent object, int groupPosition, int childPosition);
    }
}
