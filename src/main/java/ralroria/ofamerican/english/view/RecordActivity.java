/*
 * Shows the recordings that WordInterator.GetListRecord returns and lets the user remove them.
 * onCreate loads the list once. A non-empty result gets a RecordAdapter whose remove callback
 * deletes the record through WordDetailInterator, drops the row from the adapter and shows the "No
 * result" notice when the list is empty. An empty result goes straight to that notice.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.adapter.RecordAdapter;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.WordDetailInterator;
import ralroria.ofamerican.english.model.WordInterator;
import ralroria.ofamerican.english.model.entity.Record;
import ralroria.ofamerican.english.utils.MyActivity;
import ralroria.ofamerican.english.utils.Session;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lists the saved recordings (status 1). RecordAdapter plays and shares a row; its remove deletes
 * the row and the file through WordDetailInterator.DeleteGhiAmById.
 */
public class RecordActivity extends MyActivity implements View.OnClickListener {
    RelativeLayout rlTopBar;
    ImageView ivClose;
    TextView tvNotification;
    public RecyclerView recyclerList;

    WordInterator wordInterator;
    WordDetailInterator wordDetailInterator;
    /**
     * Set only inside the load callback, so it stays null when the result is empty; the remove
     * callback runs only for rows this adapter shows.
     */
    RecordAdapter recordAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        rlTopBar = findViewById(R.id.rlTopBar);
        ivClose = findViewById(R.id.ivClose);
        tvNotification = findViewById(R.id.tvNotification);
        recyclerList = findViewById(R.id.recyclerList);
        ivClose.setOnClickListener(this);
        SetColorStatusBar();

        // Both interactors are created before the load, so the remove callback can use
        // wordDetailInterator.
        wordInterator = new WordInterator(this);
        wordDetailInterator = new WordDetailInterator(this);
        wordInterator.GetListRecord(new LoadCallBackListenerOut<ArrayList<Record>>() {
            @Override
            public void onSuccess(final ArrayList<Record> list) {
                if (list.size() > 0) {
                    // The layout manager and adapter are set only for a non-empty result; an empty
                    // one never gets an adapter.
                    recyclerList.setLayoutManager(new LinearLayoutManager(RecordActivity.this));
                    recordAdapter = new RecordAdapter(RecordActivity.this, list, new RecordAdapter.Listener() {
                        @Override
                        public void click_remove(Record record, int position) {
                            // The record is deleted through the interactor first, then its row is
                            // taken out of the adapter, with no full reload.
                            wordDetailInterator.DeleteGhiAmById(record);
                            recordAdapter.remove(record);
                            // This reads the list passed to the adapter, so it turns true only if
                            // the adapter's remove takes the record out of that list.
                            if (list.size() == 0) {
                                ShowEmpty();
                            }
                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(recordAdapter);
                } else {
                    ShowEmpty();
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Record> list) {

            }
        });
    }

    /**
     * Hides the list and shows the notice; used both for an empty load and after the last removal.
     */
    private void ShowEmpty() {
        tvNotification.setVisibility(View.VISIBLE);
        tvNotification.setText("No result");
        recyclerList.setVisibility(View.GONE);
    }

    /**
     * Same theme coloring as the other list screens: the status bar from API 21 on, the top bar on
     * all versions.
     */
    private void SetColorStatusBar() {
        String color = Session.getColorTheme(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose) {
            finish();
        }
    }
}
