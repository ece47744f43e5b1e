/*
 * Shows vocabulary groups as rows with an HTML-rendered name and an icon looked up as a drawable
 * by name, and passes each row tap to an abstract listener with the group and its position.
 */
package ralroria.ofamerican.english.adapter;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.model.entity.VocabularyGroup;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class VocabularyGroup2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<VocabularyGroup> mArrayList = new ArrayList<>();

    private VocabularyGroup2AdapterListener listener;

    private Context context;

    /**
     * The list is kept by reference with no filtering, so positions match the caller's list.
     */
    public VocabularyGroup2Adapter(Context context, ArrayList<VocabularyGroup> mArrayList, VocabularyGroup2AdapterListener listener) {
        this.context = context;
        this.mArrayList = mArrayList;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_vocabulary_add_group_2, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MyViewHolder) {

            MyViewHolder myViewHolder = (MyViewHolder) holder;

            final VocabularyGroup vocabularyGroup = mArrayList.get(position);

            myViewHolder.tvName.setText(Html.fromHtml(vocabularyGroup.getName()));

            // getIdentifier returns 0 when no drawable has this name, and that id is passed on to
            // the icon as is.
            int imageResource = context.getResources().getIdentifier(vocabularyGroup.getIcon(), "drawable", context.getPackageName());
            myViewHolder.ivIcon.setImageResource(imageResource);

            myViewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is captured at bind time and reported as the group's index in the
                    // list.
                    listener.click_item(vocabularyGroup, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (mArrayList == null) ? 0 : mArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlItem;
        public TextView tvName;
        public ImageView ivIcon;

        public MyViewHolder(View itemView) {
            super(itemView);

            rlItem = itemView.findViewById(R.id.rlItem);
            tvName = itemView.findViewById(R.id.tvName);
            ivIcon = itemView.findViewById(R.id.ivIcon);
        }
    }

    /**
     * Callers subclass this to react to a group tap.
     */
    public abstract static class VocabularyGroup2AdapterListener {
        public abstract void click_item(VocabularyGroup vocabularyGroup, int position);
    }
}
