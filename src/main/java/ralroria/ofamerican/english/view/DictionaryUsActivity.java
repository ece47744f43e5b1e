/*
 * Shows a list of MoreApp entries fetched through MoreAppInterator under the "study" key. A
 * progress bar stays up until the fetch calls back. On success the list becomes visible and gets
 * its adapter. The screen's top bar and status bar take the theme color stored in Session, and the
 * close icon finishes the activity.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.adapter.DictionaryUsAdapter;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.MoreAppInterator;
import ralroria.ofamerican.english.model.entity.MoreApp;
import ralroria.ofamerican.english.utils.MyActivity;
import ralroria.ofamerican.english.utils.Session;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class DictionaryUsActivity extends MyActivity implements View.OnClickListener {
    ImageView ivClose;
    ProgressBar progressBar;
    RecyclerView recyclerList;
    /**
     * Stays null until the fetch succeeds, so nothing may assume an adapter exists before
     * onSuccess runs.
     */
    DictionaryUsAdapter dictionaryUsAdapter = null;

    RelativeLayout rlTopBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary_us);
        // InitId must run first, because SetColorStatusBar paints rlTopBar, which is only found
        // there.
        InitId();
        SetColorStatusBar();

        // Loading state: the spinner shows and the list is hidden until the callback picks one of
        // the two outcomes.
        progressBar.setVisibility(View.VISIBLE);
        recyclerList.setVisibility(View.GONE);

        // The layout manager is attached now, so the list can take an adapter as soon as the data
        // arrives.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerList.setLayoutManager(linearLayoutManager);

        // The adapter is created only on success. On a network error the progress bar is hidden
        // and the list stays hidden.
        MoreAppInterator.GetListMoreApp(this, "study", new LoadCallBackListenerOut<ArrayList<MoreApp>>() {
            @Override
            public void onSuccess(ArrayList<MoreApp> object) {
                recyclerList.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                dictionaryUsAdapter = new DictionaryUsAdapter(DictionaryUsActivity.this,object);
                recyclerList.setItemAnimator(new DefaultItemAnimator());
                recyclerList.setAdapter(dictionaryUsAdapter);
            }

            @Override
            public void onErrorNoNetwork(ArrayList<MoreApp> result) {
                // Only the spinner is hidden here and nothing retries, so the screen stays empty
                // apart from the toast.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void InitId() {
        ivClose = findViewById(R.id.ivClose);
        progressBar = findViewById(R.id.progressBar);
        recyclerList = findViewById(R.id.recyclerList);
        rlTopBar=findViewById(R.id.rlTopBar);

        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.ivClose){
            finish();
        }
    }

    /**
     * Color.parseColor throws if the stored theme string is not a parseable color, which would
     * crash onCreate.
     */
    private void SetColorStatusBar(){
        String color= Session.getColorTheme(DictionaryUsActivity.this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws system bar backgrounds and
            // translucent status is off, hence these two flag calls first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }

        // Runs on every API level, unlike the status bar tint above.
        rlTopBar.setBackgroundColor(Color.parseColor(color));
    }
}
