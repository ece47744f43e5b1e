/*
 * Binds thesaurus entries to a RecyclerView: each row shows the word rendered from HTML, its type,
 * its spelling, a favourite toggle and, when the entry has an audio name, a pronunciation button.
 * On every bind the row asks ThesaurusDetailInterator whether the entry is a favourite, and a tap
 * on the like button sends the current state to that same interator, which then sets the icon. Row
 * taps go to a caller-supplied listener. Audio plays from a file under external storage when it
 * exists, or else streams over the network, with a wave animation shown during playback. A prefix
 * filter replaces the displayed list that every bind and position refers to.
 */
package ralroria.ofamerican.english.adapter;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.listener.OpenMp3AsyncTask;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.ThesaurusDetailInterator;
import ralroria.ofamerican.english.model.entity.Thesaurus;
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

public class ThesaurusAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable{
    /**
     * Full source list; the filter always scans this one.
     */
    private ArrayList<Thesaurus> mArrayList = new ArrayList<>();
    /**
     * List currently on screen, read by getItemCount and onBindViewHolder and replaced by
     * publishResults.
     */
    public ArrayList<Thesaurus> mFilteredList = new ArrayList<>();
    private Context context;
    private ThesaurusDetailInterator thesaurusDetailInterator;
    private ThesaurusAdapter2Listener listener;
    AnimationDrawable waveAnimation = null;

    public ThesaurusAdapter2(Context mcontext,ArrayList<Thesaurus> mArrayList, ThesaurusAdapter2Listener listener) {
        this.context =mcontext;
        this.mArrayList = mArrayList;
        // Both fields start as the same list instance, so until a non-empty filter runs, the rows
        // are the caller's list as given.
        this.mFilteredList= mArrayList;
        this.listener = listener;
        // The interator serves both the favourite lookup on bind and the favourite update on tap.
        this.thesaurusDetailInterator = new ThesaurusDetailInterator(mcontext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_thesaurus_2, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            // position indexes mFilteredList, so it shifts whenever the filter changes.
            final Thesaurus thesaurus = mFilteredList.get(position);
            viewHolder.tvWord.setText(Html.fromHtml(thesaurus.getWord()));
            viewHolder.tvType.setText(thesaurus.getType());
            viewHolder.tvPhienam.setText(thesaurus.getSpelling());
            // Reset on every bind because a recycled holder may still have the icon hidden by an
            // earlier playback's Start callback.
            viewHolder.ivPhatAm.setVisibility(View.VISIBLE);

            // An empty audio name means nothing to play, so the button is hidden; the else branch
            // matters because recycled holders keep their last visibility.
            if (thesaurus.getAme().length() == 0) {
                viewHolder.rlPhatAm.setVisibility(View.GONE);
            } else {
                viewHolder.rlPhatAm.setVisibility(View.VISIBLE);
            }

            // The like icon's selected state is set from the interator's answer for this entry's
            // id; the no-network callback leaves the icon as it was.
            thesaurusDetailInterator.CheckFavourite(thesaurus.getId(), new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onErrorNoNetwork(Boolean datas) {}

                @Override
                public void onSuccess(Boolean datas) {
                    viewHolder.ivLike.setSelected(datas);
                }
            });

            viewHolder.rlLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The current selected state is sent as 1 when selected and 0 otherwise, and
                    // the icon then takes whatever value onSuccess returns, so the view follows
                    // the interator's answer rather than being flipped here.
                    boolean isLike = viewHolder.ivLike.isSelected();
                    thesaurusDetailInterator.SetFavourite(thesaurus.getId(), isLike ? 1 : 0, new LoadCallBackListenerOut<Boolean>() {
                        @Override
                        public void onErrorNoNetwork(Boolean datas) {
                        }

                        @Override
                        public void onSuccess(Boolean datas) {
                            viewHolder.ivLike.setSelected(datas);
                        }
                    });
                }
            });

            viewHolder.lnItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the one captured at bind time, counted in the filtered list.
                    listener.click_item(thesaurus,position);
                }
            });

            viewHolder.rlPhatAm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any exception thrown while setting up playback is printed and swallowed, so
                    // the tap has no visible effect.
                    try {
                        if (thesaurus.getAme().length() > 0) {
                            String ame = thesaurus.getAme();
                            // Local path is the external storage root, the fixed folder and the
                            // audio name, e.g. name "abc.mp3" gives
                            // <root>/ofamerican.dict/abc.mp3.
                            final File samplePath = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + ame);
                            if (samplePath.exists()) {
                                // A local file is only played when read/write permission is
                                // reported; without it a toast is shown and the network is not
                                // tried.
                                boolean grant = PermissionUtils.isGrantExternalRW(context);
                                if (grant) {
                                    viewHolder.ivPhatAm.setImageBitmap(null);
                                    // The background is set to wave_animation before getBackground
                                    // is read, so the captured animation is the one later started
                                    // and stopped.
                                    viewHolder.ivPhatAm.setBackgroundResource(R.drawable.wave_animation);
                                     final AnimationDrawable waveAnimation = (AnimationDrawable) viewHolder.ivPhatAm.getBackground();
                                    // 22 dp becomes pixels via screen density and is truncated by
                                    // the cast, e.g. density 1.5 gives a 33×33 px square centred
                                    // in the button.
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(22 * context.getResources().getDisplayMetrics().density), (int)(22 * context.getResources().getDisplayMetrics().density));
                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    viewHolder.ivPhatAm.setLayoutParams(params);

                                    String urlsample = samplePath.getAbsolutePath();
                                    // Start swaps the icon for the progress bar, Success brings
                                    // the icon back and starts the wave, and PlayDone stops it and
                                    // restores the speaker icon.
                                    new OpenMp3AsyncTask(context, urlsample, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                        @Override
                                        public void Start() {
                                            viewHolder.ivPhatAm.setVisibility(View.GONE);
                                            viewHolder.progressBarPhatAm.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void Success() {
                                            viewHolder.ivPhatAm.setVisibility(View.VISIBLE);
                                            viewHolder.progressBarPhatAm.setVisibility(View.GONE);
                                            waveAnimation.start();
                                        }

                                        @Override
                                        public void PlayDone() {
                                            waveAnimation.stop();
                                            viewHolder.ivPhatAm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));
                                            // Speaker icon size 18×16 dp, e.g. density 2.0 gives
                                            // 36×32 px.
                                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(18 * context.getResources().getDisplayMetrics().density), (int)(16 * context.getResources().getDisplayMetrics().density));
                                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            viewHolder.ivPhatAm.setLayoutParams(params);
                                        }
                                    }).execute();
                                } else {
                                    Toast.makeText(context, "No file permissions", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // play in web if network available
                                boolean hasInet = NetworkUtils.hasNetWork(context);
                                // Only reached when no local file exists; without a connection a
                                // toast is shown instead.
                                if (hasInet) {
                                    viewHolder.ivPhatAm.setImageBitmap(null);
                                    viewHolder.ivPhatAm.setBackgroundResource(R.drawable.wave_animation);
                                     RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(22 * context.getResources().getDisplayMetrics().density), (int)(22 * context.getResources().getDisplayMetrics().density));
                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    viewHolder.ivPhatAm.setLayoutParams(params);
                                    // The stream URL appends the audio name to a fixed base path
                                    // that differs from the one ThesaurusAdapter uses.
                                    String samplePathWeb = "http://media.dictapp.example/resources/longman/advanced-american-dictionary-3nd/mp3/" + thesaurus.getAme();

                                    new OpenMp3AsyncTask(context, samplePathWeb, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                        // Null until Success assigns it, so PlayDone relies on
                                        // Success having run first.
                                        AnimationDrawable waveAnimation;

                                        @Override
                                        public void Start() {
                                            viewHolder.ivPhatAm.setVisibility(View.GONE);
                                            viewHolder.progressBarPhatAm.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void Success() {
                                            // This branch reads the animation into this listener's
                                            // own field at Success time, from the background that
                                            // was set to wave_animation before the task started.
                                            waveAnimation = (AnimationDrawable) viewHolder.ivPhatAm.getBackground();
                                            viewHolder.ivPhatAm.setVisibility(View.VISIBLE);
                                            viewHolder.progressBarPhatAm.setVisibility(View.GONE);
                                            waveAnimation.start();
                                        }

                                        @Override
                                        public void PlayDone() {
                                            waveAnimation.stop();
                                            viewHolder.ivPhatAm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));
                                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(18 * context.getResources().getDisplayMetrics().density), (int)(16 * context.getResources().getDisplayMetrics().density));
                                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            viewHolder.ivPhatAm.setLayoutParams(params);
                                        }
                                    }).execute();
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // Reached only if the name is empty at tap time; the bind normally
                            // hides the button in that case.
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
        // A null displayed list counts as zero rows.
        return mFilteredList == null ? 0 : mFilteredList.size();
    }

    /**
     * Caches the views of one adapter_item_thesaurus_2 row; tvType receives the entry's type and
     * tvPhienam its spelling.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView tvWord, tvType, tvPhienam;
        public RelativeLayout rlLike,rlPhatAm;
        public ImageView ivLike;
        public LinearLayout lnItem;
        public ImageView ivPhatAm;
        public ProgressBar progressBarPhatAm;
        public MyViewHolder(View itemView) {
            super(itemView);
            rlLike = itemView.findViewById(R.id.rlLike);
            rlPhatAm = itemView.findViewById(R.id.rlPhatAm);
            tvWord = itemView.findViewById(R.id.tvWord);
            tvType = itemView.findViewById(R.id.tvType);
            tvPhienam = itemView.findViewById(R.id.tvPhienam);
            ivLike = itemView.findViewById(R.id.ivLike);
            lnItem = itemView.findViewById(R.id.lnItem);
            ivPhatAm = itemView.findViewById(R.id.ivPhatAm);
            progressBarPhatAm = itemView.findViewById(R.id.progressBarPhatAm);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Query and words are both upper-cased, so matching ignores case: "ru" matches
                // "Run" because "RUN" starts with "RU".
                String charString = charSequence.toString().toUpperCase();
                ArrayList<Thesaurus> shownList;
                // An empty query shows the original list object itself, not a copy.
                if (charString.isEmpty()) {
                    shownList = mArrayList;
                } else {
                    ArrayList<Thesaurus> filteredList = new ArrayList<>();
                    for (Thesaurus thesaurus : mArrayList) {
                        String word = thesaurus.getWord().toUpperCase();
                        // Prefix match only: "un" does not match "run".
                        if (word.startsWith(charString)) {
                            filteredList.add(thesaurus);
                        }
                    }
                    shownList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, final FilterResults filterResults) {
                // Swaps the displayed list and redraws every row; the Filter contract calls this
                // on the UI thread after performFiltering has run off it.
                mFilteredList = (ArrayList<Thesaurus>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Row-tap callback that callers implement by subclassing.
     */
    public static abstract class ThesaurusAdapter2Listener {
        public abstract void click_item(Thesaurus thesaurus, int position);
    }


}
