/*
 * Lets the user pick a group icon from the app's drawables whose names start with voca_. onCreate
 * collects those names from R.drawable by reflection and sorts them by the number after the
 * prefix. It then hands them to an inline grid adapter that highlights the name equal to current.
 * A tap returns that name in the ICON extra with result code 101 and closes; the close button
 * finishes with no result set.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Grid of the vocabulary group icons (the "voca_" drawables). The current icon, from the "ICON"
 * extra, is marked; a tap returns the picked drawable name as "ICON" with result code 101.
 */
public class MyVocabularyIconActivity extends AppCompatActivity {

    /**
     * The caller tells a picked icon from a plain close by this code.
     */
    private static final int RESULT_CODE_ICON = 101;

    GridView gvIcon;
    TextView tvClose;

    ArrayList<String> icons = new ArrayList<>();
    /**
     * Stays empty when no ICON extra came, so no cell matches it and none is highlighted.
     */
    String current = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vocabulary_icon);

        gvIcon = findViewById(R.id.gvIcon);
        tvClose = findViewById(R.id.tvClose);

        String icon = getIntent().getStringExtra("ICON");
        if (icon != null) {
            current = icon;
        }

        // Every drawable named voca_<n>, in the order of n.
        for (Field field : R.drawable.class.getFields()) {
            // Only names with this prefix are icons; every other drawable field is skipped.
            if (field.getName().startsWith("voca_")) {
                icons.add(field.getName());
            }
        }
        // Numeric rather than text order: voca_10 sorts after voca_9, where a string sort would
        // put "voca_10" before "voca_2".
        Collections.sort(icons, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Integer.compare(number(a), number(b));
            }
        });

        gvIcon.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return icons.size();
            }

            @Override
            public Object getItem(int position) {
                return icons.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled cell when the grid passes one; only new cells get their size
                // and padding set.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    // Sizes are in dp converted to pixels: at density 2.0 a cell is 112 px square
                    // with 16 px padding.
                    int size = (int) (56 * getResources().getDisplayMetrics().density);
                    int pad = (int) (8 * getResources().getDisplayMetrics().density);
                    imageView = new ImageView(MyVocabularyIconActivity.this);
                    imageView.setLayoutParams(new GridView.LayoutParams(size, size));
                    imageView.setPadding(pad, pad, pad, pad);
                }
                String name = icons.get(position);
                // The name is turned back into a resource id at runtime; getIdentifier returns 0
                // when nothing matches.
                imageView.setImageResource(getResources().getIdentifier(name, "drawable", getPackageName()));
                // The background is set on every bind so a reused cell loses an earlier highlight;
                // 0 makes it transparent.
                imageView.setBackgroundColor(name.equals(current)
                        ? ContextCompat.getColor(MyVocabularyIconActivity.this, R.color.colorAccent) : 0);
                return imageView;
            }
        });

        gvIcon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("ICON", icons.get(position));
                setResult(RESULT_CODE_ICON, data);
                finish();
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Parses the digits after the prefix; a name whose rest is not an int, such as voca_a, gets
     * Integer.MAX_VALUE and sorts last.
     */
    private int number(String name) {
        try {
            return Integer.parseInt(name.substring("voca_".length()));
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }
}
