/*
 * RecyclerView adapter for saved recordings: each row shows the name and creation time and offers
 * share, remove and play actions. Sharing wraps the file in a content URI from the app's
 * FileProvider. Playing starts a fresh MediaPlayer on the file's path. Removing is handed to the
 * Listener, which can then call remove to drop the record from the list. The adapter keeps the
 * list reference it is given and changes it only in remove.
 */
package ralroria.ofamerican.english.adapter;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.model.entity.Record;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<Record> list;
    private Listener listener;

    public RecordAdapter(Context context, ArrayList<Record> list, Listener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_record, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Record record = list.get(position);
        holder.tvTitle.setText(record.getName());

        // Parsing and formatting with the same pattern rewrites a leniently accepted value into
        // the zero-padded form. On a ParseException, tvCreated keeps whatever text it already had.
        SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdfSource.parse(record.getCreated());
            holder.tvCreated.setText(sdfSource.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The play-time label is hidden on every bind.
        holder.tvTimePlay.setVisibility(View.GONE);

        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                File file = new File(record.getPath());
                // The generic audio type lets any audio-capable app offer itself in the chooser.
                Intent share = new Intent(Intent.ACTION_SEND).setType("audio/*");
                // Android 7+ refuses file:// URIs, so the file goes out as a content:// URI.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
                // Without this grant the receiving app could not read the content URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser titled Share to lets the user pick a target each time.
                context.startActivity(Intent.createChooser(share, "Share to"));
            }
        });

        holder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured at bind time; the listener decides whether to
                // delete, and can then call remove.
                listener.click_remove(record, position);
            }
        });

        holder.rlItem.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 File file = new File(record.getPath());
                                                 // A missing file shows a toast instead of creating a
                                                 // player.
                                                 if (file.exists()) {

                                                     // Each tap creates a new MediaPlayer, which is
                                                     // released once it ends or fails to prepare.
                                                     MediaPlayer mp = new MediaPlayer();
                                                     mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                         @Override
                                                         public void onCompletion(MediaPlayer player) {
                                                             player.release();
                                                         }
                                                     });
                                                     try {
                                                         mp.setDataSource(record.getPath());
                                                         mp.prepare();
                                                         mp.start();
                                                     } catch (IOException e) {
                                                         e.printStackTrace();
                                                         // A file that exists but cannot be set as the source
                                                         // or prepared gives the same message as a missing
                                                         // one.
                                                         mp.release();
                                                         Toast.makeText(context, "File does not exist", Toast.LENGTH_SHORT).show();
                                                     }
                                                 } else {
                                                     Toast.makeText(context, "File does not exist", Toast.LENGTH_SHORT).show();
                                                 }
                                             }
                                         }
        );

    }

    @Override
    public int getItemCount() {
        // Row count is the list size, so it drops by one after remove.
        return list.size();
    }

    /**
     * Precondition: the record is in the list. indexOf uses equals and takes the first match, and
     * a -1 result would make list.remove throw IndexOutOfBoundsException. notifyItemRemoved
     * animates only that row, and the rows after it shift up by one.
     */
    public void remove(Record record) {
        int index = list.indexOf(record);
        list.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Looks up the row's views once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlItem;
        public TextView tvTitle;
        public TextView tvCreated;
        public ImageView ivRemove;
        public ImageView ivPlay;
        public ImageView ivShare;
        public TextView tvTimePlay;


        public MyViewHolder(View view) {
            super(view);

            rlItem = view.findViewById(R.id.rlItem);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvCreated = view.findViewById(R.id.tvCreated);
            ivRemove = view.findViewById(R.id.ivRemove);
            ivPlay = view.findViewById(R.id.ivPlay);
            ivShare = view.findViewById(R.id.ivShare);
            tvTimePlay = view.findViewById(R.id.tvTimePlay);

        }

    }

    /**
     * Callback for the screen that owns the list; removal is left to it.
     */
    public static abstract class Listener {

        public abstract void click_remove(Record record, int position);

    }

}
