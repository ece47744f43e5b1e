/*
 * RecyclerView adapter showing MoreApp entries as icons only; tapping an icon opens that app's
 * Play Store details page.
 */
package ralroria.ofamerican.english.adapter;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.model.entity.MoreApp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<MoreApp> list;

    public MoreAppAdapter(Context context, ArrayList<MoreApp> list) {
        this.context = context;
        // Kept by reference and never modified here.
        this.list = list;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_moreapp, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int i) {
        final MoreApp moreApp = list.get(i);
        // Picasso loads the icon from the entry's image address into ivIcon once the download
        // completes.
        Picasso.with(context).load(moreApp.getImg()).into(holder.ivIcon);

        holder.rlIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pack "a.b" gives "...details?id=a.b"; the click is set on rlIcon, the container,
                // rather than on the image.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + moreApp.getPack());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per entry; an empty list shows nothing.
        return list.size();
    }

    /**
     * Holds the icon container and image, found once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlIcon;
        public ImageView ivIcon;

        public MyViewHolder(View view) {
            super(view);

            rlIcon = view.findViewById(R.id.rlIcon);
            ivIcon = view.findViewById(R.id.ivIcon);

        }
    }
}
