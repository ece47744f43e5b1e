/*
 * RecyclerView adapter listing LongmanStore entries with a bundled cover image, title and
 * description; tapping a row opens the entry's Play Store details page.
 */
package ralroria.ofamerican.english.adapter;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.model.entity.LongmanStore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class LongmanStoreAdapter extends RecyclerView.Adapter<LongmanStoreAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<LongmanStore> list;

    public LongmanStoreAdapter(Context context, ArrayList<LongmanStore> list) {
        this.context = context;
        // Kept by reference; the adapter never copies or changes it.
        this.list = list;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_longman_store, parent, false);
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int i) {
        // Captured as final so the click listener below opens the entry bound here.
        final LongmanStore longmanStore = list.get(i);

        holder.tvTitle.setText(longmanStore.getTitle());
        // getImage supplies a drawable resource id, so the cover comes from the app's own
        // resources with no network load.
        holder.ivBia.setImageResource(longmanStore.getImage());
        holder.tvDescription.setText(longmanStore.getDescription());

        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The package name becomes the id query value, so pack "a.b" gives
                // "...details?id=a.b".
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + longmanStore.getPack());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per list entry.
        return list.size();
    }

    /**
     * Finds the row's container, cover, title and description views once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlItem;
        public ImageView ivBia;
        public TextView tvTitle;
        public TextView tvDescription;

        public MyViewHolder(View view) {
            super(view);

            rlItem = view.findViewById(R.id.rlItem);
            ivBia = view.findViewById(R.id.ivBia);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvDescription = view.findViewById(R.id.tvDescription);

        }
    }
}
