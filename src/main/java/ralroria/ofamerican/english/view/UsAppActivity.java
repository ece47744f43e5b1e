/*
 * Lists apps fetched through MoreAppInterator with the "study" argument. onCreate shows the
 * spinner, hides the list and attaches the layout manager before the request. The callback then
 * either replaces the spinner with the list through a UsAppAdapter, or hides the spinner and shows
 * a no-network toast.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.adapter.UsAppAdapter;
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

public class UsAppActivity extends MyActivity implements View.OnClickListener {
    //recyclerview
    public RecyclerView recyclerList;
    ProgressBar progressBar;
    UsAppAdapter usAppAdapter;
    ImageView ivClose;
    RelativeLayout rlTopBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_us_app);
        initID();
        SetColorStatusBar();
        //recyclerview list app
        progressBar.setVisibility(View.VISIBLE);
        recyclerList.setVisibility(View.GONE);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        // The layout manager is attached before the request, so the success callback only has to
        // set the adapter.
        recyclerList.setLayoutManager(llm);

            // On a network error the spinner is hidden and the list stays hidden.
            MoreAppInterator.GetListMoreApp(this, "study", new LoadCallBackListenerOut<ArrayList<MoreApp>>() {
                @Override
                public void onSuccess(ArrayList<MoreApp> objects) {
                    // The list becomes visible only here, once data has arrived, and the adapter
                    // wraps exactly the returned objects.
                    recyclerList.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);

                    usAppAdapter = new UsAppAdapter (UsAppActivity.this, objects);
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(usAppAdapter);
                }

                @Override
                public void onErrorNoNetwork (ArrayList<MoreApp> packages) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            });

    }

    private void SetColorStatusBar(){
        String color= Session.getColorTheme(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        // The top bar gets the theme color on every version, the status bar only from API 21; an
        // unparseable stored color makes parseColor throw.
        rlTopBar.setBackgroundColor(Color.parseColor(color));
    }

    private void initID(){
        ivClose = findViewById(R.id.ivClose);
        recyclerList = findViewById(R.id.recyclerList);
        progressBar = findViewById(R.id.progressBar);
        rlTopBar = findViewById(R.id.rlTopBar);
        ivClose.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivClose) {
            finish();
        }
    }
}
