/*
 * Shows dictionary words in a RecyclerView and forwards taps and filter results to a
 * WordAdapterListener. mArrayList and mFilteredList begin as the caller's list. Binding and
 * counting read mFilteredList only, and each filter run swaps that field for a new match list or
 * for mArrayList again. On bind, WordDetailInterator reports whether the word is a favourite and
 * the heart follows its callback; a heart tap sends the current state to SetFavourite and applies
 * the state returned. A speaker tap runs PlaySound, which picks a local file or the stream and
 * drives the row's icon, spinner and wave animation from the OpenMp3AsyncTask callbacks.
 */
package ralroria.ofamerican.english.adapter;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.listener.OpenMp3AsyncTask;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.WordDetailInterator;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.utils.NetworkUtils;
import ralroria.ofamerican.english.utils.PermissionUtils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.text.Html;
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
 * Word rows (word, type, spelling) with a favourite heart and a speaker that plays the American
 * pronunciation, plus prefix filtering. Rows are read from mFilteredList; mArrayList keeps the
 * list the caller passed.
 */
public class SearchWordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private Context context;
    /**
     * Replaced in the constructor and only read afterwards, as the base list that every filter run
     * scans.
     */
    private ArrayList<Word> mArrayList = new ArrayList<>();
    /**
     * Public, and swapped rather than edited by publishResults, so a reference held elsewhere
     * still points at the old list after a filter.
     */
    public ArrayList<Word> mFilteredList = new ArrayList<>();
    private WordAdapterListener listener;
    /**
     * Shared by every row, both for the favourite check on bind and for the toggle on tap.
     */
    private WordDetailInterator wordDetailInterator;

    public SearchWordAdapter(Context context, ArrayList<Word> mArrayList, WordAdapterListener listener) {
        this.context = context;
        this.mArrayList = mArrayList;
        // Both start as the same list, so until a filter runs a row position is also the
        // position in the caller's list.
        this.mFilteredList = mArrayList;
        this.listener = listener;
        this.wordDetailInterator = new WordDetailInterator(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row; the parent is passed so the
        // row gets the right layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_search_word, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof MyViewHolder) {
            final MyViewHolder holder = (MyViewHolder) viewHolder;
            // The index is into mFilteredList, not the caller's list, once a filter has run.
            final Word word = mFilteredList.get(position);

            // The word goes through Html.fromHtml, so markup in the stored text is rendered rather
            // than shown.
            holder.tvWord.setText(Html.fromHtml(word.getWord()));
            holder.tvType.setText(word.getType());
            // The spelling is wrapped in slashes, so "abc" shows as "/abc/". An empty spelling
            // sets empty text, so a recycled row shows no old spelling.
            holder.tvPhienam.setText(word.getSpelling().length() > 0 ? "/" + word.getSpelling() + "/" : "");
            // The speaker goes back to its idle look, icon visible and spinner hidden, in case
            // this holder was mid-load for another word.
            holder.ivPhatAm.setVisibility(View.VISIBLE);
            holder.progressBarPhatAm.setVisibility(View.GONE);
            // A recycled row may come from a word with audio, so the speaker is set both ways.
            holder.rlPhatAm.setVisibility(word.getAme().length() > 0 ? View.VISIBLE : View.GONE);

            wordDetailInterator.CheckFavourite(word.getId(), new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    // Only onSuccess touches the heart; onErrorNoNetwork leaves the holder's
                    // previous state.
                    holder.ivLike.setSelected(aBoolean);
                }

                @Override
                public void onErrorNoNetwork(Boolean aBoolean) {

                }
            });

            // Re-set on each bind, so a tap reports the word and position from this holder's
            // latest binding.
            holder.lnItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.click_item(word, position);
                }
            });

            holder.rlLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The current state is sent (1 = remove, 0 = add); the icon takes the state
                    // the interator returns.
                    wordDetailInterator.SetFavourite(word.getId(), holder.ivLike.isSelected() ? 1 : 0, new LoadCallBackListenerOut<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            holder.ivLike.setSelected(aBoolean);
                        }

                        @Override
                        public void onErrorNoNetwork(Boolean aBoolean) {

                        }
                    });
                    // Runs right after SetFavourite returns, without waiting for its callback, so
                    // the heart may not show the new state yet.
                    listener.click_like(word, position);
                }
            });

            holder.rlPhatAm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is notified before PlaySound, so it also hears of taps that end
                    // in a toast.
                    listener.click_phatam(word, position);
                    PlaySound(holder, word.getAme());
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
        // The order is the external copy, then the private copy, then the stream. For ame "x.mp3"
        // the two checks are <external storage>/ofamerican.dict/x.mp3 and <files
        // dir>/ofamerican.dict/x.mp3.
        if (file.exists()) {
            // An external copy without read/write permission ends the method with a toast; the
            // private copy and the network are not tried.
            if (!PermissionUtils.isGrantExternalRW(context)) {
                Toast.makeText(context, "No file permissions", Toast.LENGTH_SHORT).show();
                return;
            }
            path = file.getAbsolutePath();
        } else if (file2.exists()) {
            path = file2.getAbsolutePath();
        } else if (NetworkUtils.hasNetWork(context)) {
            // Used only when no local copy exists and NetworkUtils reports a connection; the path
            // is the fixed base plus ame.
            path = "http://v2.dictapp.example/resources/longman/advanced-american-dictionary-3nd/mp3/" + ame;
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        // Clearing the bitmap lets the animated background show through. The cast requires
        // wave_animation to load as an AnimationDrawable.
        holder.ivPhatAm.setImageBitmap(null);
        holder.ivPhatAm.setBackgroundResource(R.drawable.wave_animation);
        final AnimationDrawable waveAnimation = (AnimationDrawable) holder.ivPhatAm.getBackground();
        // Start shows the spinner in place of the icon. Success shows the icon again and starts
        // the wave. PlayDone stops the wave and sets the speaker drawable back as the background.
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
                // Only the background changes back; the bitmap stays cleared.
                holder.ivPhatAm.setBackgroundResource(R.drawable.ic_speaker);
            }
        }).execute();
    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty instead of throwing.
        return mFilteredList == null ? 0 : mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        // A fresh Filter on each call. Android's Filter runs performFiltering on a worker thread
        // and publishResults on the main thread, which is the only place mFilteredList changes.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Case-insensitive prefix match on the word; an empty query restores the full
                // list.
                String charString = charSequence.toString().toUpperCase();
                ArrayList<Word> shownList;
                if (charString.isEmpty()) {
                    // Hands back the caller's own list, so both fields are the same list again
                    // once the query is empty.
                    shownList = mArrayList;
                } else {
                    // A new list per run leaves mArrayList untouched; no matches give an empty
                    // list rather than null.
                    ArrayList<Word> filteredList = new ArrayList<>();
                    for (Word word : mArrayList) {
                        // The match uses the raw getWord() string, markup included, while the row
                        // shows it rendered. The query "ab" becomes "AB", which matches "about"
                        // but not "tab".
                        if (word.getWord().toUpperCase().startsWith(charString)) {
                            filteredList.add(word);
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
                mFilteredList = (ArrayList<Word>) filterResults.values;
                // Rebinds all visible rows, since any of them may now show a different word.
                notifyDataSetChanged();
                // check_filter receives the match count after every filter run, including 0.
                listener.check_filter(mFilteredList.size());
            }
        };
    }

    /**
     * Caches the row's views so binding does no lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout lnItem;
        public TextView tvWord;
        public TextView tvType;
        public TextView tvPhienam;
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
            tvPhienam = view.findViewById(R.id.tvPhienam);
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
    public static abstract class WordAdapterListener {

        public abstract void click_item(Word word, int position);

        public abstract void click_phatam(Word word, int position);

        public abstract void click_like(Word word, int position);

        /**
         * Receives the size of the list just published, including 0.
         */
        public abstract void check_filter(int count);
    }
}
