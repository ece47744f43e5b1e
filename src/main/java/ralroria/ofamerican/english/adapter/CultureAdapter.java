/*
 * RecyclerView adapter that shows Culture entries and narrows them with a case-insensitive prefix
 * search on the word. It keeps two lists: mArrayList, the full set that filtering reads, and
 * mFilteredList, the set that binding and counting read. publishResults swaps mFilteredList and
 * reports its size back through the listener. Each bind asks CultureDetailInterator whether the
 * entry is a favourite, to set the like icon. Taps on the row, the pronunciation block or the like
 * button all open PremiumActivity; the like tap first hands the entry to the listener.
 */
package ralroria.ofamerican.english.adapter;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.model.CultureDetailInterator;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.entity.Culture;
import ralroria.ofamerican.english.view.PremiumActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CultureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private Context context;
    private ArrayList<Culture> mArrayList = new ArrayList<>();
    /**
     * Public, and after construction the very same list object as mArrayList until a filter result
     * replaces it.
     */
    public ArrayList<Culture> mFilteredList = new ArrayList<>();
    private CultureAdapterListener listener;
    AnimationDrawable waveAnimation = null;

    private CultureDetailInterator cultureDetailInterator;

    public CultureAdapter(Context context, ArrayList<Culture> mArrayList, CultureAdapterListener listener) {
        this.context = context;
        this.mArrayList = mArrayList;
        this.mFilteredList = mArrayList;
        this.listener = listener;
        // One interactor, built from the adapter's context, serves every favourite check.
        cultureDetailInterator = new CultureDetailInterator(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_culture, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MyViewHolder) {
            final MyViewHolder holder = (MyViewHolder) viewHolder;

            // Positions index the filtered list, so position 0 after searching "CA" is the first
            // match, not the first entry overall.
            final Culture culture = mFilteredList.get(position);
            holder.tvWord.setText(culture.getWord());
            holder.tvType.setText(culture.getType());

            // An empty bre value hides the pronunciation block; any other value shows it.
            if (culture.getBre().length() == 0 || culture.getBre().equals("")) {
                holder.rlPhatAm.setVisibility(View.GONE);
            } else {
                holder.rlPhatAm.setVisibility(View.VISIBLE);
            }

            // Only a success result changes ivLike; on the no-network callback the icon keeps
            // whatever state the recycled holder had.
            cultureDetailInterator.CheckFavourite(culture.getId(), new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    holder.ivLike.setSelected(aBoolean);
                }

                @Override
                public void onErrorNoNetwork(Boolean aBoolean) {

                }
            });

            holder.ivPhatAm.setVisibility(View.VISIBLE);
            // Cleared on every bind so a recycled holder never keeps text from an earlier row.
            holder.tvPhienam.setText("");

            holder.lnItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PremiumActivity.class);
                    context.startActivity(intent);
                }
            });

            holder.rlPhatAm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(context, PremiumActivity.class);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.rlLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The listener gets the entry and its bind-time position before
                    // PremiumActivity opens.
                    listener.click_like(culture, position);

                    Intent intent = new Intent(context, PremiumActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return mFilteredList == null ? 0 : mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Query and word are both upper-cased, and only prefixes count: query "ca" becomes
                // "CA", so "Cat" ("CAT") matches while "Scar" does not. An empty query returns
                // mArrayList itself, not a copy.
                String charString = charSequence.toString().toUpperCase();
                ArrayList<Culture> shownList;
                if (charString.isEmpty()) {
                    shownList = mArrayList;
                } else {

                    ArrayList<Culture> filteredList = new ArrayList<>();
                    for (Culture culture : mArrayList) {

                        if (culture.getWord().toUpperCase().startsWith(charString)) {
                            filteredList.add(culture);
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
                // Replacing the list needs a full notifyDataSetChanged, since rows may come and go
                // anywhere. The listener then gets the new count, 0 when nothing matched.
                mFilteredList = (ArrayList<Culture>) filterResults.values;
                notifyDataSetChanged();

                listener.check_filter(mFilteredList.size());
            }
        };
    }

    /**
     * Holds the row's views, looked up once per inflated row so binding avoids repeated
     * findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlPhatAm;
        public TextView tvWord;
        public TextView tvType;
        public TextView tvPhienam;
        public LinearLayout lnItem;
        public ImageView ivPhatAm;
        public ImageView ivLike;
        public RelativeLayout rlLike;


        public ProgressBar progressBarPhatAm;

        public MyViewHolder(View view) {
            super(view);
            rlPhatAm = view.findViewById(R.id.rlPhatAm);
            tvWord = view.findViewById(R.id.tvWord);
            tvType = view.findViewById(R.id.tvType);
            tvPhienam = view.findViewById(R.id.tvPhienam);

            lnItem = view.findViewById(R.id.lnItem);

            ivPhatAm = view.findViewById(R.id.ivPhatAm);

            ivLike = view.findViewById(R.id.ivLike);
            rlLike = view.findViewById(R.id.rlLike);

            progressBarPhatAm = view.findViewById(R.id.progressBarPhatAm);

        }
    }

    /**
     * Callbacks for the hosting screen; this adapter itself calls only click_like and
     * check_filter.
     */
    public static abstract class CultureAdapterListener {

        public abstract void click_item(Culture culture, int position);

        public abstract void click_like(Culture culture, int position);

        public abstract void click_phatam(Culture culture, int position);

        public abstract void check_filter(int size);
    }


}
