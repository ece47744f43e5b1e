/*
 * Shows writing entries as rows of HTML-rendered words and reports a row tap to an abstract
 * listener with the entry and its position. It keeps a full list and a shown list that start as
 * the same object; its Filter keeps entries whose word starts with the query, ignoring case, and
 * swaps the shown list before redrawing.
 */
package ralroria.ofamerican.english.adapter;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.model.entity.Writing;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class WritingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private ArrayList<Writing> mArrayList = new ArrayList<>();
    public ArrayList<Writing> mFilteredList = new ArrayList<>();

    private WritingAdapterListener listener;

    private Context context;

    public WritingAdapter(Context context, ArrayList<Writing> mArrayList, WritingAdapterListener listener) {
        this.context = context;
        this.mArrayList = mArrayList;
        // Both list fields point at the caller's list until the first filter result is published.
        this.mFilteredList = mArrayList;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_writing, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MyViewHolder) {

            MyViewHolder myViewHolder = (MyViewHolder) holder;

            // The position indexes the shown list, so the position passed to the listener is
            // relative to the current filter.
            final Writing writing = mFilteredList.get(position);

            String txtWord = writing.getWord();

            myViewHolder.tvWord.setText(Html.fromHtml(txtWord));

            myViewHolder.lnItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.click_item(writing, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null shown list counts as zero rows.
        return (mFilteredList == null) ? 0 : mFilteredList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvWord;
        public LinearLayout lnItem;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvWord = itemView.findViewById(R.id.tvWord);
            lnItem = itemView.findViewById(R.id.lnItem);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // Upper-casing both the query and each word makes the prefix test
                // case-insensitive.
                String charString = charSequence.toString().toUpperCase();
                ArrayList<Writing> shownList;
                // An empty query restores the full list object itself.
                if (charString.isEmpty()) {
                    shownList = mArrayList;
                } else {
                    ArrayList<Writing> filteredList = new ArrayList<>();

                    for (Writing item : mArrayList) {

                        // A prefix match only, e.g. query "wr" keeps "Writing" but not "Rewrite".
                        if (item.getWord().toUpperCase().startsWith(charString)) {
                            filteredList.add(item);
                        }
                    }
                    shownList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread; the shown-list reference is swapped and every row is
                // rebound.
                mFilteredList = (ArrayList<Writing>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Callers subclass this to react to a tap on a writing row.
     */
    public abstract static class WritingAdapterListener {

        public abstract void click_item(Writing writing, int position);
    }
}
