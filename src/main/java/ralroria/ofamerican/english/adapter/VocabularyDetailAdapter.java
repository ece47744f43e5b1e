/*
 * Shows a user's saved vocabulary entries as rows, each taken from either its dictionary or its
 * thesaurus record depending on the entry's type string. The adapter holds a full list and a shown
 * list; a Filter builds a new shown list off the main thread and swaps it in before redrawing, and
 * every bind and count reads only the shown list. Row and "more" taps go to an abstract listener,
 * while the sound button looks for a sound file on external storage, else plays it over the
 * network, with OpenMp3AsyncTask callbacks driving a progress bar, a wave animation and the
 * speaker icon.
 */
package ralroria.ofamerican.english.adapter;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.listener.OpenMp3AsyncTask;
import ralroria.ofamerican.english.model.WordDetailInterator;
import ralroria.ofamerican.english.model.entity.VocabularyWord;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public class VocabularyDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Source list that every filter pass scans; it is never replaced after construction.
     */
    private ArrayList<VocabularyWord> mArrayList = new ArrayList<>();
    /**
     * Rows actually displayed; it starts as the same list object as mArrayList and is replaced by
     * each published filter result.
     */
    public ArrayList<VocabularyWord> mFilteredList = new ArrayList<>();

    private VocabularyDetailAdapterListener listener;

    private Context context;
    private WordDetailInterator wordDetailInterator;

    AnimationDrawable waveAnimation = null;

    /**
     * Both list fields are set to the caller's list instance, so until a filter result is
     * published the rows are exactly that list.
     */
    public VocabularyDetailAdapter(Context context, ArrayList<VocabularyWord> mArrayList, VocabularyDetailAdapterListener listener) {
        this.context = context;
        this.mArrayList = mArrayList;
        this.mFilteredList = mArrayList;
        this.listener = listener;

        wordDetailInterator = new WordDetailInterator(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_vocabulary_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MyViewHolder) {

            MyViewHolder myViewHolder = (MyViewHolder) holder;

            // The position indexes the shown list, so positions later passed to the listener refer
            // to the filtered view, not to mArrayList.
            final VocabularyWord vocabularyWord = mFilteredList.get(position);

            String txtWord = "";
            String txtType = "";
            String txtPhienam = "";
            String txtAme = "";

            // The entry's type picks which record supplies the four strings; any other type leaves
            // them all empty, giving a blank word and a hidden sound button.
            if (vocabularyWord.getType().equals("dictionary")) {
                txtWord = vocabularyWord.getWord().getWord();
                txtType = vocabularyWord.getWord().getType();
                txtPhienam = vocabularyWord.getWord().getSpelling();
                txtAme = vocabularyWord.getWord().getAme();
                myViewHolder.tvTypeShow.setText("W");
            } else if (vocabularyWord.getType().equals("thesaurus")) {
                txtWord = vocabularyWord.getThesaurus().getWord();
                txtType = vocabularyWord.getThesaurus().getType();
                txtPhienam = vocabularyWord.getThesaurus().getSpelling();
                txtAme = vocabularyWord.getThesaurus().getAme();
                myViewHolder.tvTypeShow.setText("T");
            }

            // The word text may carry HTML markup, which is rendered rather than shown literally.
            myViewHolder.tvWord.setText(Html.fromHtml(txtWord));
            myViewHolder.tvType.setText(txtType);

            // The icon is made visible on every bind because a playback Start callback hides it on
            // the same holder.
            myViewHolder.ivPhatAm.setVisibility(View.VISIBLE);

            // A non-empty spelling is wrapped in slashes, e.g. "ab" becomes "/ab/"; otherwise the
            // text is cleared so a recycled holder shows nothing stale.
            if (txtPhienam.length() > 0) {
                myViewHolder.tvPhienam.setText("/" + txtPhienam + "/");
            } else {
                myViewHolder.tvPhienam.setText("");
            }

            // Without a sound name the whole sound button is hidden.
            if (txtAme.length() == 0) {
                myViewHolder.rlPhatAm.setVisibility(View.GONE);
            } else {
                myViewHolder.rlPhatAm.setVisibility(View.VISIBLE);
            }

            // The entry and position are captured at bind time, so a tap reports the row as it was
            // bound.
            myViewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.click_item(vocabularyWord, position);
                }
            });

            myViewHolder.rlMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.click_more(vocabularyWord, position, myViewHolder.ivMore);
                }
            });

            // Copied into a final local so the anonymous click listener can capture it.
            final String finalTxtAme = txtAme;
            // Plays the downloaded sound file if present, otherwise streams it when online
            myViewHolder.rlPhatAm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (finalTxtAme.length() > 0) {

                            // The local path is the external storage root plus "/ofamerican.dict/"
                            // plus the sound name, e.g. name "a.mp3" gives
                            // <root>/ofamerican.dict/a.mp3.
                            File file = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + finalTxtAme);
                            if (file.exists()) {
                                // A local file is played only when the storage permission check
                                // passes; otherwise a toast is shown and nothing plays.
                                if (PermissionUtils.isGrantExternalRW(context)) {

                                    // The bitmap is cleared so the wave animation set as
                                    // background is what shows, and the animation is read from
                                    // that background before the task starts.
                                    myViewHolder.ivPhatAm.setImageBitmap(null);
                                    myViewHolder.ivPhatAm.setBackgroundResource(R.drawable.wave_animation);
                                    final AnimationDrawable waveAnimation = (AnimationDrawable) myViewHolder.ivPhatAm.getBackground();

                                    // The icon is resized to a 22 dp square while playing; e.g. a
                                    // density of 2.0 gives 44 by 44 pixels.
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                            (int) (22 * context.getResources().getDisplayMetrics().density),
                                            (int) (22 * context.getResources().getDisplayMetrics().density));
                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    myViewHolder.ivPhatAm.setLayoutParams(params);

                                    String urlPathOffline = file.getAbsolutePath();
                                    new OpenMp3AsyncTask(context, urlPathOffline, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                        @Override
                                        public void Start() {
                                            // Start swaps the icon for the progress bar while the
                                            // sound is being opened.
                                            myViewHolder.ivPhatAm.setVisibility(View.GONE);
                                            myViewHolder.progressBarPhatAm.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void Success() {
                                            myViewHolder.ivPhatAm.setVisibility(View.VISIBLE);
                                            myViewHolder.progressBarPhatAm.setVisibility(View.GONE);

                                            // Success shows the icon again and runs the wave
                                            // animation on it.
                                            waveAnimation.start();
                                        }

                                        @Override
                                        public void PlayDone() {
                                            // PlayDone stops the animation, restores the speaker
                                            // drawable and shrinks the icon back to 18 by 16 dp,
                                            // e.g. 54 by 48 pixels at density 3.0.
                                            waveAnimation.stop();
                                            myViewHolder.ivPhatAm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));

                                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                                    (int) (18 * context.getResources().getDisplayMetrics().density),
                                                    (int) (16 * context.getResources().getDisplayMetrics().density));
                                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            myViewHolder.ivPhatAm.setLayoutParams(params);
                                        }
                                    }).execute();

                                } else {
                                    Toast.makeText(context, "No file permissions", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // With no local file, playback needs a network connection; the
                                // remote address is a fixed base path with the sound name
                                // appended.
                                if (NetworkUtils.hasNetWork(context)) {

                                    myViewHolder.ivPhatAm.setImageBitmap(null);
                                    myViewHolder.ivPhatAm.setBackgroundResource(R.drawable.wave_animation);

                                    // Same 22 dp resize as the local branch, applied before the
                                    // download starts.
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                            (int) (22 * context.getResources().getDisplayMetrics().density),
                                            (int) (22 * context.getResources().getDisplayMetrics().density));
                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    myViewHolder.ivPhatAm.setLayoutParams(params);

                                    String mp3Path = "http://v2.audio.example/resources/longman/study-dictionary-american/mp3/" + finalTxtAme;

                                    new OpenMp3AsyncTask(context, mp3Path, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                        AnimationDrawable waveAnimation;

                                        @Override
                                        public void Start() {
                                            myViewHolder.ivPhatAm.setVisibility(View.GONE);
                                            myViewHolder.progressBarPhatAm.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void Success() {
                                            // In this branch the animation is read from the
                                            // background only in Success and kept in this
                                            // listener's own field, so PlayDone can stop it.
                                            waveAnimation = (AnimationDrawable) myViewHolder.ivPhatAm.getBackground();

                                            myViewHolder.ivPhatAm.setVisibility(View.VISIBLE);
                                            myViewHolder.progressBarPhatAm.setVisibility(View.GONE);

                                            waveAnimation.start();
                                        }

                                        @Override
                                        public void PlayDone() {
                                            waveAnimation.stop();
                                            myViewHolder.ivPhatAm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));

                                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                                    (int) (18 * context.getResources().getDisplayMetrics().density),
                                                    (int) (16 * context.getResources().getDisplayMetrics().density));
                                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            myViewHolder.ivPhatAm.setLayoutParams(params);
                                        }
                                    }).execute();
                                } else {
                                    // No network: only a toast with the no_network string is
                                    // shown.
                                    Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // An empty sound name only produces a short toast; the visibility rule
                            // above normally keeps this button hidden in that case.
                            Toast.makeText(context, "Empty", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null shown list counts as zero rows.
        return (mFilteredList == null) ? 0 : mFilteredList.size();
    }

    /**
     * Caches the row's child views, looked up once by id when the holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlPhatAm;
        public TextView tvWord, tvType, tvPhienam;
        public RelativeLayout rlItem;
        public ImageView ivPhatAm;
        public ProgressBar progressBarPhatAm;
        public TextView tvTypeShow;

        public RelativeLayout rlMore;
        public ImageView ivMore;
        public ImageView ivLike;

        public MyViewHolder(View itemView) {
            super(itemView);

            rlPhatAm = itemView.findViewById(R.id.rlPhatAm);
            tvWord = itemView.findViewById(R.id.tvWord);
            tvType = itemView.findViewById(R.id.tvType);
            tvPhienam = itemView.findViewById(R.id.tvPhienam);
            rlItem = itemView.findViewById(R.id.rlItem);
            ivPhatAm = itemView.findViewById(R.id.ivPhatAm);
            progressBarPhatAm = itemView.findViewById(R.id.progressBarPhatAm);
            tvTypeShow = itemView.findViewById(R.id.tvTypeShow);

            rlMore = itemView.findViewById(R.id.rlMore);
            ivMore = itemView.findViewById(R.id.ivMore);

        }
    }

    @Override
    public Filter getFilter() {
        // Matching is a case-insensitive prefix test on upper-cased text, e.g. "ab" matches
        // "Abandon" but not "Lab". It reads the thesaurus word for thesaurus items and the
        // dictionary word for the others.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // The query is upper-cased once so each item needs only its own upper-casing.
                String charString = charSequence.toString().toUpperCase();
                ArrayList<VocabularyWord> shownList;
                if (charString.isEmpty()) {
                    // An empty query reuses the full list object itself rather than a copy.
                    shownList = mArrayList;
                } else {
                    ArrayList<VocabularyWord> filteredList = new ArrayList<>();

                    for (VocabularyWord item : mArrayList) {

                        String text = item.getType().equals("thesaurus") ? item.getThesaurus().getWord() : item.getWord().getWord();
                        if (text.toUpperCase().startsWith(charString)) {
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
                // Runs on the main thread; the shown-list reference is replaced and the whole list
                // is redrawn, so positions shift to the new result.
                mFilteredList = (ArrayList<VocabularyWord>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Callers subclass this and implement both callbacks; click_more also receives the row's more
     * icon view.
     */
    public abstract static class VocabularyDetailAdapterListener {

        public abstract void click_item(VocabularyWord vocabularyWord, int position);

        public abstract void click_more(VocabularyWord vocabularyWord, int position, View ivMore);
    }
}
