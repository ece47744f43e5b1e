/*
 * Shows Topic names in RecyclerView rows with a single layout and forwards each tap to a
 * TopicAdapterListener, together with the topic and its bind-time position. Binding and the item
 * count read mFilteredList. That list starts as the caller's list, and the filter replaces it with
 * the topics whose names start with the query, ignoring case. When a filter pass leaves no rows,
 * the listener's filter_empty receives the query.
 */
package ralroria.ofamerican.english.adapter;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.model.entity.Topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class TopicAdaper extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Full list that every filter pass scans; an empty query restores it.
     */
    private ArrayList<Topic> mArrayList = new ArrayList<>();
    public ArrayList<Topic> mFilteredList = new ArrayList<>();
    private Context context;
    private TopicAdapterListener listener;

    /**
     * Both fields take the caller's list by reference, so they are the same object until a
     * non-empty query's result is published.
     */
    public TopicAdaper(Context context, ArrayList<Topic> arrayList, TopicAdapterListener listener) {
        this.context = context;
        this.mArrayList = arrayList;
        this.mFilteredList = arrayList;
        this.listener = listener;
    }

    public abstract static class TopicAdapterListener {
        public abstract void click_item(Topic model, int position);
        /**
         * Called with the query text when a filter pass leaves zero rows.
         */
        public abstract void filter_empty(String key);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_topic_home, parent, false);
        return new TopicAdaper.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof MyViewHolder) {
            final MyViewHolder holder = (MyViewHolder) viewHolder;
            // position indexes the filtered list, the one currently shown.
            final Topic model = mFilteredList.get(position);

            holder.tvName.setText(model.getName());
            holder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.click_item(model, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mFilteredList == null ? 0 : mFilteredList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public RelativeLayout rlItem;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            rlItem = itemView.findViewById(R.id.rlItem);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString().toUpperCase();
                ArrayList<Topic> shownList;
                if (charString.isEmpty()) {
                    shownList = mArrayList;
                } else {

                    ArrayList<Topic> filteredList = new ArrayList<>();
                    for (Topic model : mArrayList) {

                        // Prefix match after uppercasing both sides: the query gar keeps Garden
                        // but not Cigar.
                        if (model.getName().toUpperCase().startsWith(charString)) {
                            filteredList.add(model);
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
                mFilteredList = (ArrayList<Topic>) filterResults.values;
                notifyDataSetChanged();
                // Also fires for an empty query when the full list itself is empty, since the
                // check looks only at the resulting size.
                if (mFilteredList.size() <= 0) {
                    listener.filter_empty(charSequence.toString());
                }
            }
        };
    }
}
