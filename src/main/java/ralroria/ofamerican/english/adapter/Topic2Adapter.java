/*
 * Binds a list of Word entries into RecyclerView rows, using one of two row layouts and speaker
 * icons fixed by type_view at construction. Each bound row shows the word rendered as HTML, its
 * type in parentheses, its spelling between slashes and a thumbnail loaded with Picasso. Taps on
 * the row, the image and the add button go to a Topic2AdapterListener. Tapping the pronunciation
 * area plays the entry's audio file through OpenMp3AsyncTask, from external storage when a copy
 * exists there and otherwise by streaming, and swaps the speaker icon for a wave animation while
 * it plays. The filter narrows mFilteredList, which every bind and the item count read, to words
 * that start with the query.
 */
package ralroria.ofamerican.english.adapter;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.listener.OpenMp3AsyncTask;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.utils.NetworkUtils;
import ralroria.ofamerican.english.utils.PermissionUtils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class Topic2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Full source list; every filter pass scans this one, and an empty query shows it again.
     */
    private ArrayList<Word> mArrayList = new ArrayList<>();
    /**
     * Rows actually shown; it starts as the very same list object as mArrayList, and
     * publishResults replaces it with a new filtered list or with mArrayList again.
     */
    public ArrayList<Word> mFilteredList = new ArrayList<>();
    private Context context;
    private Topic2AdapterListener listener;
    /**
     * Either 1 or 2; it selects both the row layout and the resting speaker icon.
     */
    int type_view;

    /**
     * Shared by all rows, so the playback callbacks keep their own animation instead.
     */
    AnimationDrawable waveAnimation = null;
    /**
     * Speaker icon put back when playback ends; it stays null if type_view is neither 1 nor 2.
     */
    Drawable drawable = null;

    /**
     * Keeps the caller's list by reference without copying it, so later changes to that list show
     * on the next bind or count.
     */
    public Topic2Adapter(Context context, ArrayList<Word> arrayList, int type_view, Topic2AdapterListener listener) {
        this.context = context;
        this.mArrayList = arrayList;
        this.mFilteredList = arrayList;
        this.type_view = type_view;
        this.listener = listener;
        // The icon is resolved once here, so every row's PlayDone puts back this same Drawable
        // instance.
        if (type_view == 1) {
            drawable = context.getResources().getDrawable(R.drawable.ic_speaker);
        } else if (type_view == 2) {
            drawable = context.getResources().getDrawable(R.drawable.ic_speaker_white_2);
        }
    }

    /**
     * Row callbacks; each one receives the Word and the position captured when the row was bound,
     * not the row's current position.
     */
    public abstract static class Topic2AdapterListener {
        public abstract void click_item(Word model, int position);

        public abstract void click_img(Word model, int position);

        public abstract void click_addvocabulary(Word model, int position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = null;

        // Only 1 and 2 pick a layout; for any other value itemView stays null and is passed to
        // MyViewHolder as null.
        if (type_view == 1) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_topic_2, parent, false);
        } else if (type_view == 2) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_topic_2_2, parent, false);
        }

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof MyViewHolder) {
            final MyViewHolder holder = (MyViewHolder) viewHolder;
            // Reads from the filtered list, so position indexes what is shown, not the full source
            // list.
            final Word model = mFilteredList.get(position);

            // getWord may carry HTML markup, which fromHtml turns into styled text.
            holder.tvWord.setText(Html.fromHtml(model.getWord()));

            // A non-empty type such as noun shows as (noun); an empty one clears any text left on
            // a reused holder.
            if (!model.getType().equals("") || model.getType().length() > 0) {
                holder.tvType.setText("(" + model.getType() + ")");
            } else {
                holder.tvType.setText("");
            }

            // The playback Start callback hides this icon, so each bind makes it visible again on
            // a reused row.
            holder.ivPhatAm.setVisibility(View.VISIBLE);

            if (model.getSpelling().length() > 0) {
                holder.tvSpelling.setText("/" + model.getSpelling() + "/");
            } else {
                holder.tvSpelling.setText("");
            }

            // With no audio file name, the pronunciation area is gone from the layout and gets no
            // taps.
            if (model.getAme().length() == 0) {
                holder.rlPhatAm.setVisibility(View.GONE);
            } else {
                holder.rlPhatAm.setVisibility(View.VISIBLE);
            }

            // The thumbnail address is a fixed prefix plus the entry's image file name, and
            // Picasso loads it into ivIcon asynchronously.
            Picasso.with(context).load("http://media.example/resources/longman/dictionary-of-american-english-5th/images/thumbnails/" + model.getImgs()).into(holder.ivIcon);

            // rlItem and rlItem2 both report the same click_item with the position captured at
            // bind time.
            holder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.click_item(model, position);
                }
            });

            holder.rlItem2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.click_item(model, position);
                }
            });

            holder.ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.click_img(model, position);
                }
            });

            holder.ivAddVocabulary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.click_addvocabulary(model, position);
                }
            });

            // Picks the audio source on each tap: a local copy under the external storage
            // directory, otherwise a stream if a network is available. Any exception thrown while
            // setting this up is printed and swallowed.
            holder.rlPhatAm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (model.getAme().length() > 0) {
                            String ame = model.getAme();
                            // Play the downloaded copy if present, otherwise stream it
                            File myFile = new File(Environment.getExternalStorageDirectory() + "/ofamerican.dict/" + ame);
                            if (myFile.exists()) {
                                // When PermissionUtils.isGrantExternalRW returns false, a toast is
                                // shown and nothing plays.
                                if (PermissionUtils.isGrantExternalRW(context)) {
                                    // Clears the foreground image so that only the wave background
                                    // shows.
                                    holder.ivPhatAm.setImageBitmap(null);
                                    holder.ivPhatAm.setBackgroundResource(R.drawable.wave_animation);
                                    // Read right after setBackgroundResource, so it is the wave
                                    // drawable just set on this holder's icon.
                                    final AnimationDrawable waveAnimation = (AnimationDrawable) holder.ivPhatAm.getBackground();

                                    // Enlarges the icon to 24 by 24 dp during playback; density
                                    // converts dp to pixels, so 24 × 2.0 gives 48 px, truncated by
                                    // the int cast.
                                    final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (24 * context.getResources().getDisplayMetrics().density), (int) (24 * context.getResources().getDisplayMetrics().density));
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    holder.ivPhatAm.setLayoutParams(layoutParams);

                                    String url = myFile.getAbsolutePath();
                                    // Start swaps the icon for the progress bar, Success brings
                                    // the icon back and starts the wave, and PlayDone returns the
                                    // row to its resting look.
                                    new OpenMp3AsyncTask(context, url, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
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
                                            // Puts back the speaker icon chosen in the constructor
                                            // and shrinks the view to 24 by 20 dp, which is 48 by
                                            // 40 px at density 2.0.
                                            holder.ivPhatAm.setBackgroundDrawable(drawable);
                                            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int) (24 * context.getResources().getDisplayMetrics().density), (int) (20 * context.getResources().getDisplayMetrics().density));
                                            layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            holder.ivPhatAm.setLayoutParams(layoutParams2);
                                        }
                                    }).execute();
                                } else {
                                    Toast.makeText(context, "No file permissions", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // With no local copy, streaming needs a network; without one, a
                                // toast shows the no_network string.
                                if (NetworkUtils.hasNetWork(context)) {
                                    holder.ivPhatAm.setImageBitmap(null);
                                    holder.ivPhatAm.setBackgroundResource(R.drawable.wave_animation);

                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (24 * context.getResources().getDisplayMetrics().density), (int) (24 * context.getResources().getDisplayMetrics().density));
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    holder.ivPhatAm.setLayoutParams(layoutParams);
                                    // The remote address is a fixed prefix plus the same file name
                                    // that the local copy uses.
                                    String url = "http://media.example/resources/longman/advanced-american-dictionary-3nd/mp3/" + model.getAme();
                                    new OpenMp3AsyncTask(context, url, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                                        AnimationDrawable waveAnimation;

                                        @Override
                                        public void Start() {
                                            holder.ivPhatAm.setVisibility(View.GONE);
                                            holder.progressBarPhatAm.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void Success() {
                                            // The streaming branch reads the animation only once
                                            // loading succeeded. It keeps the animation in this
                                            // listener's own field, which PlayDone then stops.
                                            waveAnimation = (AnimationDrawable) holder.ivPhatAm.getBackground();
                                            holder.ivPhatAm.setVisibility(View.VISIBLE);
                                            holder.progressBarPhatAm.setVisibility(View.GONE);
                                            waveAnimation.start();
                                        }

                                        @Override
                                        public void PlayDone() {
                                            waveAnimation.stop();
                                            // Same restore as in the local branch: resting icon
                                            // and a 24 by 20 dp size.
                                            holder.ivPhatAm.setBackgroundDrawable(drawable);
                                            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int) (24 * context.getResources().getDisplayMetrics().density), (int) (20 * context.getResources().getDisplayMetrics().density));
                                            layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            holder.ivPhatAm.setLayoutParams(layoutParams2);
                                        }
                                    }).execute();
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // Reached only when the audio name is empty at tap time.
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
        // A null list counts as zero rows.
        return mFilteredList == null ? 0 : mFilteredList.size();
    }

    /**
     * Decodes a bitmap from a path inside the app's assets. If opening fails, the error is
     * printed, the stream stays null and closing is skipped.
     */
    public Bitmap ImageViaAssets(String link) {
        AssetManager assetManager = context.getAssets();
        InputStream stream = null;
        try {
            stream = assetManager.open(link);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        try {
            if (stream != null) stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns the hex MD5 of the string's bytes in the platform default charset, 32 lowercase
     * characters for the 16-byte digest, or null if MD5 is unavailable.
     */
    public String MD5(String md5) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(md5.getBytes());
            StringBuffer sb = new StringBuffer();
            // & 0xFF drops sign extension: byte -1 becomes 255, | 0x100 gives 0x1ff, printed as
            // 1ff and kept as ff; byte 0x0a gives 10a, kept as 0a.
            for (int i = 0; i < array.length; ++i) {
                // 0x100 keeps the leading zero; the substring takes two hex digits
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {

        }
        return null;
    }


    /**
     * Looks up the row's views once per inflated layout, finding these ids in whichever of the two
     * layouts was inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlItem;
        public ImageView ivIcon;
        public TextView tvWord;
        public TextView tvType;
        public TextView tvSpelling;
        public ImageView ivAddVocabulary;

        public RelativeLayout rlPhatAm;
        public ImageView ivPhatAm;
        public ProgressBar progressBarPhatAm;

        public RelativeLayout rlItem2;

        public MyViewHolder(View itemView) {
            super(itemView);

            rlItem = itemView.findViewById(R.id.rlItem);
            rlItem2 = itemView.findViewById(R.id.rlItem2);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvWord = itemView.findViewById(R.id.tvWord);
            tvType = itemView.findViewById(R.id.tvType);
            tvSpelling = itemView.findViewById(R.id.tvSpelling);
            ivAddVocabulary = itemView.findViewById(R.id.ivAddVocabulary);

            rlPhatAm = itemView.findViewById(R.id.rlPhatAm);
            ivPhatAm = itemView.findViewById(R.id.ivPhatAm);
            progressBarPhatAm = itemView.findViewById(R.id.progressBarPhatAm);
        }
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; it reads mArrayList and writes only mFilteredList.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Case-insensitive prefix match: the query app becomes APP, which keeps Apple but
                // not Pineapple.
                String charString = charSequence.toString().toUpperCase();
                ArrayList<Word> shownList;
                // An empty query yields mArrayList itself, not a copy.
                if (charString.isEmpty()) {
                    shownList = mArrayList;
                } else {

                    ArrayList<Word> filteredList = new ArrayList<>();
                    for (Word model : mArrayList) {

                        if (model.getWord().toUpperCase().startsWith(charString)) {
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
                // Filter runs this on the UI thread after filtering; it swaps the shown list and
                // redraws every row.
                mFilteredList = (ArrayList<Word>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
