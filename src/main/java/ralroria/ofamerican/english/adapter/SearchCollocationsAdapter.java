/*
 * Lists collocations in a RecyclerView and reports row taps, heart taps, speaker taps and filter
 * results to a CollocationsAdapterListener. The constructor points mArrayList and mFilteredList at
 * the caller's list. getItemCount and onBindViewHolder read only mFilteredList, which a filter run
 * swaps for a new match list or back to mArrayList. Each bind asks CollocationsDetailInterator for
 * the favourite state and sets the heart from its callback; a heart tap sends the current state to
 * SetFavourite and shows the state it returns. A speaker tap goes through PlaySound, which picks a
 * local or remote file and lets the OpenMp3AsyncTask callbacks switch the row between icon,
 * spinner and wave animation.
 */
package ralroria.ofamerican.english.adapter;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.listener.OpenMp3AsyncTask;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.CollocationsDetailInterator;
import ralroria.ofamerican.english.model.entity.Collocations;
import ralroria.ofamerican.english.utils.NetworkUtils;
import ralroria.ofamerican.english.utils.PermissionUtils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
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
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

/**
 * Collocation rows (word, type) with a favourite heart and a speaker that plays the American
 * pronunciation, plus prefix filtering. Rows are read from mFilteredList; mArrayList keeps the
 * list the caller passed.
 */
public class SearchCollocationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private Context context;
    /**
     * Its empty starting value is always replaced in the constructor. After that it is only read,
     * as the list every filter run starts from.
     */
    private ArrayList<Collocations> mArrayList = new ArrayList<>();
    /**
     * Public, and reassigned rather than edited: publishResults stores a new list here (or
     * mArrayList again), so a reference taken earlier keeps pointing at the old list.
     */
    public ArrayList<Collocations> mFilteredList = new ArrayList<>();
    private CollocationsAdapterListener listener;
    /**
     * One interator serves every row, both for the favourite check on bind and for the toggle on
     * tap.
     */
    private CollocationsDetailInterator collocationsDetailInterator;

    public SearchCollocationsAdapter(Context context, ArrayList<Collocations> mArrayList, CollocationsAdapterListener listener) {
        this.context = context;
        this.mArrayList = mArrayList;
        // Both start as the same list, so until a filter runs a row position is also the
        // position in the caller's list.
        this.mFilteredList = mArrayList;
        this.listener = listener;
        this.collocationsDetailInterator = new CollocationsDetailInterator(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // gives the row its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_search_collocations, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof MyViewHolder) {
            final MyViewHolder holder = (MyViewHolder) viewHolder;
            // position indexes mFilteredList, so after a filter run it is not the index in the
            // caller's list.
            final Collocations collocations = mFilteredList.get(position);

            holder.tvWord.setText(collocations.getWord());
            holder.tvType.setText(collocations.getType());
            // Resets the speaker to its idle look, with the icon shown and the spinner hidden,
            // since a recycled holder may still show a previous row's loading state.
            holder.ivPhatAm.setVisibility(View.VISIBLE);
            holder.progressBarPhatAm.setVisibility(View.GONE);
            // A recycled row may come from an entry with audio, so the speaker is set both ways.
            holder.rlPhatAm.setVisibility(collocations.getAme().length() > 0 ? View.VISIBLE : View.GONE);

            collocationsDetailInterator.CheckFavourite(collocations.getId(), new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    // Only onSuccess changes the heart; after onErrorNoNetwork the heart keeps
                    // whatever state the holder already had.
                    holder.ivLike.setSelected(aBoolean);
                }

                @Override
                public void onErrorNoNetwork(Boolean aBoolean) {

                }
            });

            // Listeners are set again on every bind, so a tap always uses the entry and position
            // captured in this holder's latest binding.
            holder.lnItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.click_item(collocations, position);
                }
            });

            holder.rlLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The current state is sent (1 = remove, 0 = add); the icon takes the state
                    // the interator returns.
                    collocationsDetailInterator.SetFavourite(collocations.getId(), holder.ivLike.isSelected() ? 1 : 0, new LoadCallBackListenerOut<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            holder.ivLike.setSelected(aBoolean);
                        }

                        @Override
                        public void onErrorNoNetwork(Boolean aBoolean) {

                        }
                    });
                    // Called as soon as SetFavourite returns, without waiting for its callback, so
                    // the listener cannot count on the heart already showing the new state.
                    listener.click_like(collocations, position);
                }
            });

            holder.rlPhatAm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener hears of the tap before a sound source is chosen, so it is told
                    // even when PlaySound returns early with a toast.
                    listener.click_phatam(collocations, position);
                    PlaySound(holder, collocations.getAme());
                }
            });
        }
    }

    /**
     * Plays a saved copy from "ofamerican.dict" (external storage, then the app's files dir) when
     * there is one, else streams the file when a network is available.
     */
    private void PlaySound(final MyViewHolder holder, String ame) {
        String path;
        File file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + ame);
        File file2 = new File(context.getFilesDir().getAbsolutePath() + "/ofamerican.dict/" + ame);
        // Sources are tried in a fixed order: the external copy, then the app-private copy, then
        // the network. For ame "x.mp3" the first check is <external storage>/ofamerican.dict/x.mp3
        // and the second is <files dir>/ofamerican.dict/x.mp3.
        if (file.exists()) {
            // If the external copy exists but read/write permission is not granted, the method
            // stops here with a toast and does not fall back to the private copy or the network.
            if (!PermissionUtils.isGrantExternalRW(context)) {
                Toast.makeText(context, "No file permissions", Toast.LENGTH_SHORT).show();
                return;
            }
            path = file.getAbsolutePath();
        } else if (file2.exists()) {
            path = file2.getAbsolutePath();
        } else if (NetworkUtils.hasNetWork(context)) {
            // Streaming is chosen only when neither local copy exists and NetworkUtils reports a
            // connection; the path is the fixed base followed by ame.
            path = "http://media.example/resources/longman/english/collocations/ame/" + ame;
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        // The bitmap is cleared so it does not cover the animated background. The cast below
        // relies on wave_animation loading as an AnimationDrawable.
        holder.ivPhatAm.setImageBitmap(null);
        holder.ivPhatAm.setBackgroundResource(R.drawable.wave_animation);
        final AnimationDrawable waveAnimation = (AnimationDrawable) holder.ivPhatAm.getBackground();
        // Start swaps the icon for the spinner. Success brings the icon back and starts the wave.
        // PlayDone stops the wave and puts the speaker drawable back as the background.
        new OpenMp3AsyncTask(context, path, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
            @Override
            public void Start() {
                holder.ivPhatAm.setVisibility(View.GONE);
                holder.progressBarPhatAm.setVisibility(View.VISIBLE);
            }

            @Override
            public void Success() {
                holder.ivPhatAm.setVisibility(View.VISIBLE);
                holder.progressBarPhatAm.setVisibility(View.GONE);
                waveAnimation.start();
            }

            @Override
            public void PlayDone() {
                waveAnimation.stop();
                // Only the background is restored; the image bitmap stays cleared from the start
                // of playback.
                holder.ivPhatAm.setBackgroundResource(R.drawable.ic_speaker);
            }
        }).execute();
    }

    @Override
    public int getItemCount() {
        // A null list reads as zero rows instead of throwing.
        return mFilteredList == null ? 0 : mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call. Android's Filter runs performFiltering off the main
        // thread and publishResults on it, so only publishResults touches mFilteredList and the
        // adapter.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Case-insensitive prefix match on the word; an empty query restores the full
                // list.
                String charString = charSequence.toString().toUpperCase();
                ArrayList<Collocations> shownList;
                if (charString.isEmpty()) {
                    // This is the very list the caller passed, so after the query is cleared both
                    // fields point at one list again.
                    shownList = mArrayList;
                } else {
                    // Matches go into a fresh list, so filtering never changes mArrayList. A query
                    // with no matches gives an empty list, not null.
                    ArrayList<Collocations> filteredList = new ArrayList<>();
                    for (Collocations collocations : mArrayList) {
                        // Both sides are upper-cased: the query "ma" becomes "MA", which matches
                        // "make a decision" but not "remake".
                        if (collocations.getWord().toUpperCase().startsWith(charString)) {
                            filteredList.add(collocations);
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
                mFilteredList = (ArrayList<Collocations>) filterResults.values;
                // Rebinds every visible row, since the whole list may have changed.
                notifyDataSetChanged();
                // check_filter receives the match count after every filter run, including 0.
                listener.check_filter(mFilteredList.size());
            }
        };
    }

    /**
     * Holds the row's views, looked up once per inflated row so binding needs no lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout lnItem;
        public TextView tvWord;
        public TextView tvType;
        public RelativeLayout rlPhatAm;
        public ImageView ivPhatAm;
        public ProgressBar progressBarPhatAm;
        public RelativeLayout rlLike;
        public ImageView ivLike;

        public MyViewHolder(View view) {
            super(view);
            lnItem = view.findViewById(R.id.lnItem);
            tvWord = view.findViewById(R.id.tvWord);
            tvType = view.findViewById(R.id.tvType);
            rlPhatAm = view.findViewById(R.id.rlPhatAm);
            ivPhatAm = view.findViewById(R.id.ivPhatAm);
            progressBarPhatAm = view.findViewById(R.id.progressBarPhatAm);
            rlLike = view.findViewById(R.id.rlLike);
            ivLike = view.findViewById(R.id.ivLike);
        }
    }

    /**
     * Row callbacks; position is the row in the list shown.
     */
    public static abstract class CollocationsAdapterListener {

        public abstract void click_item(Collocations collocations, int position);

        public abstract void click_like(Collocations collocations, int position);

        public abstract void click_phatam(Collocations collocations, int position);

        /**
         * Called from publishResults with the size of the list now shown.
         */
        public abstract void check_filter(int size);
    }
}
