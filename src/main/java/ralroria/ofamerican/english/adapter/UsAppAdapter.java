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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * List of our other apps: icon from getImg(), name and rating; a tap opens that app's Play Store
 * page.
 */
public class UsAppAdapter extends RecyclerView.Adapter<UsAppAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<MoreApp> list;

    public UsAppAdapter(Context context, ArrayList<MoreApp> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_us_app, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int i) {
        final MoreApp moreApp = list.get(i);

        Picasso.with(context).load(moreApp.getImg()).into(holder.ivIcon);
        holder.tvTitle2.setText(moreApp.getName());
        holder.rbRate.setRating(moreApp.getRate());

        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + moreApp.getPack());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlItem;
        public ImageView ivIcon;
        public TextView tvTitle2;
        public RatingBar rbRate;

        public MyViewHolder(View view) {
            super(view);
            rlItem = view.findViewById(R.id.rlItem);
            ivIcon = view.findViewById(R.id.ivIcon);
            tvTitle2 = view.findViewById(R.id.tvTitle2);
            rbRate = view.findViewById(R.id.rbRate);
        }
    }
}
