/*
 * Shows vocabulary groups as rows with an HTML-rendered name, a line giving the group's word and
 * thesaurus counts, and an icon found as a drawable by name. Row taps and taps on the row's menu
 * icon go to an abstract listener along with the group, its position and, for the menu, the icon
 * view. Two helpers load a drawable by resource name or decode a bitmap from the app's assets;
 * neither is called from the binding code.
 */
package ralroria.ofamerican.english.adapter;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.model.entity.VocabularyGroup;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class VocabularyGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<VocabularyGroup> mArrayList = new ArrayList<>();

    private VocabularyGroupAdapterListener listener;

    private Context context;

    public VocabularyGroupAdapter(Context context, ArrayList<VocabularyGroup> mArrayList, VocabularyGroupAdapterListener listener) {
        this.context = context;
        // The list is kept by reference, so positions match the caller's list.
        this.mArrayList = mArrayList;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_vocabulary_group, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MyViewHolder) {

            final MyViewHolder myViewHolder = (MyViewHolder) holder;

            final VocabularyGroup vocabularyGroup = mArrayList.get(position);

            myViewHolder.tvName.setText(Html.fromHtml(vocabularyGroup.getName()));

            // Both counts are joined into one line, e.g. word 12 and thesaurus 3 give "Word: 12 -
            // Thesaurus: 3".
            myViewHolder.tvNumber.setText("Word: " + vocabularyGroup.getWord() + " - " +
                    "Thesaurus: " + vocabularyGroup.getThesaurus());

            // getIdentifier returns 0 when no drawable has this name.
            int imageResource = context.getResources().getIdentifier(vocabularyGroup.getIcon(), "drawable", context.getPackageName());
            myViewHolder.ivIcon.setImageResource(imageResource);

            myViewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.click_item(vocabularyGroup, position);
                }
            });

            myViewHolder.ivMenuMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped menu icon is handed to the listener together with the group and
                    // its bound position.
                    listener.click_more(vocabularyGroup, position, myViewHolder.ivMenuMore);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (mArrayList == null) ? 0 : mArrayList.size();
    }

    /**
     * Caches the row's child views, looked up once by id when the holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlItem;
        public ImageView ivIcon;
        public ImageView ivMenuMore;
        public TextView tvName, tvNumber;

        public MyViewHolder(View itemView) {
            super(itemView);

            rlItem = itemView.findViewById(R.id.rlItem);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            ivMenuMore = itemView.findViewById(R.id.ivMenuMore);
            tvName = itemView.findViewById(R.id.tvName);
            tvNumber = itemView.findViewById(R.id.tvNumber);
        }
    }

    /**
     * Callers subclass this and implement both the row tap and the menu tap callbacks.
     */
    public abstract static class VocabularyGroupAdapterListener {

        public abstract void click_item(VocabularyGroup vocabularyGroup, int position);

        public abstract void click_more(VocabularyGroup vocabularyGroup, int position, ImageView ivMore);

    }

    /**
     * Resolves the name to a drawable id using the given context; a name with no matching drawable
     * gives id 0, which makes getDrawable throw Resources.NotFoundException.
     */
    public Drawable getDrawable(Context context, String name) {
        int resourceId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return context.getResources().getDrawable(resourceId);
    }

    /**
     * Opens the named asset file and decodes it; if opening fails the stream stays null and
     * decodeStream returns null, so callers must handle a null bitmap.
     */
    public Bitmap ImageViaAssets(String imageName) {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(imageName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        try {
            // The stream is closed after decoding, and close failures are only printed.
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
