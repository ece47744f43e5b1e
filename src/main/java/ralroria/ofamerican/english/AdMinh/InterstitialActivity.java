/*
 * Full-screen activity that asks AdMinhRequest for an interstitial ad as soon as it is created,
 * then shows the result. The ad's resource string is a comma-separated pair. Its first field picks
 * the image or the video layout. Its second field decides whether a tap opens a web address or a
 * Play Store page. onCreate must bind the views in IniID before CallServer, because the request
 * and its callback use them. The activity finishes on a tvNo or rlClose tap, on a load error and
 * whenever it stops.
 */
package ralroria.ofamerican.english.AdMinh;

import ralroria.ofamerican.english.R;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

public class InterstitialActivity extends AppCompatActivity implements View.OnClickListener {

    ProgressBar progressBar;

    RelativeLayout rlBotImage;
    RelativeLayout rlBotVideo;
    RelativeLayout rlClose;

    TextView tvNo;
    TextView tvYes;
    TextView tva;
    TextView tvv;

    VideoView vvVideo;

    ImageView ivImage;
    ImageView ivVideo;

    /**
     * Assigned in onCreate; the same request object and model serve both the load and the click
     * report.
     */
    AdMinhRequest adMinhRequest = null;
    AdModel adModel = null;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_interstitial);
        // Hides the status bar so the ad covers the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams
                .FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        adModel = new AdModel();

        adMinhRequest = new AdMinhRequest(this);

        IniID();

        CallServer();

    }

    private void IniID() {

        progressBar = findViewById(R.id.progressBar);

        rlBotImage = findViewById(R.id.rlBotImage);
        rlBotVideo = findViewById(R.id.rlBotVideo);

        tvNo = findViewById(R.id.tvNo);
        tvYes = findViewById(R.id.tvYes);

        vvVideo = findViewById(R.id.vvVideo);

        rlClose = findViewById(R.id.rlClose);

        ivVideo = findViewById(R.id.ivVideo);

        tva = findViewById(R.id.tva);
        tvv = findViewById(R.id.tvv);

        ivImage = findViewById(R.id.ivImage);

        // Color.parseColor takes #RRGGBB or #AARRGGBB strings; a malformed one throws
        // IllegalArgumentException.
        SetBackground(tvNo, "#4D000000");
        SetBackground(tvYes, "#ffffff");
        SetBackground(rlBotVideo, "#e63319");

        tvNo.setOnClickListener(this);
        tvYes.setOnClickListener(this);
        rlBotVideo.setOnClickListener(this);
        rlClose.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tvNo: {
                finish();
            }
            break;
            case R.id.rlBotVideo:
            case R.id.tvYes: {
                // Precondition: the resource holds a comma, else split[1] throws. For "video,app",
                // split[1] is "app", so the Play Store details page for the package opens. A
                // second field other than web or app opens nothing.
                String[] split = adModel.getResource().split(",");
                if (split[1].equals("web")) {
                    // For web ads the package field carries the full address to open.
                    Uri uri = Uri.parse(adModel.get_package());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else if (split[1].equals("app")) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + adModel.get_package());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                // The click is reported whichever branch ran, even when no page was opened.
                adMinhRequest.AdClick(adModel);
            }
            break;
            case R.id.rlClose: {
                finish();
            }
            break;
        }

    }

    /**
     * Fills a rounded rectangle (radius 10 px) and strokes its 1 px border in the same color, so
     * the border does not show as a separate line.
     */
    private void SetBackground(View view, String ma) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(1, Color.parseColor(ma));
        gradientDrawable.setCornerRadius(10);
        gradientDrawable.setColor(Color.parseColor(ma));

        view.setBackgroundDrawable(gradientDrawable);
    }

    private void CallServer() {

        progressBar.setVisibility(View.VISIBLE);

        // Id and type are set before AdLoad so the request carries them.
        adModel.setId("ralroria.ofamerican.english");
        adModel.setType("interstitial");

        adMinhRequest.AdLoad(adModel, new AdMinhListener() {
            @Override
            public void onAdLoaded(AdModel adModel) {
                String[] split = adModel.getResource().split(",");

                // For "image,web", the image is loaded into ivImage, the label reads Visit website
                // and the image bar appears. A first field other than image or video shows
                // nothing, but the spinner is still hidden below.
                if (split[0].equals("image")) {

                    Picasso.with(InterstitialActivity.this).load(adModel.getUrl()).into(ivImage);
                    ivImage.setVisibility(View.VISIBLE);

                    if (split[1].equals("app")){
                        tva.setText("Install application");
                    }else if (split[1].equals("web")){
                        tva.setText("Visit website");
                    }

                    rlBotImage.setVisibility(View.VISIBLE);
                } else if (split[0].equals("video")) {

                    rlClose.setVisibility(View.VISIBLE);
                    rlBotVideo.setVisibility(View.VISIBLE);

                    // An empty extra URL leaves ivVideo hidden instead of loading nothing into it.
                    if (adModel.getUrladd().length() > 0) {
                        Picasso.with(InterstitialActivity.this).load(adModel.getUrladd()).into(ivVideo);
                        ivVideo.setVisibility(View.VISIBLE);
                    }

                    vvVideo.setVisibility(View.VISIBLE);

                    // The video plays from the ad's main URL, while the extra URL, if any, only
                    // fills ivVideo.
                    Uri uri = Uri.parse(adModel.getUrl());
                    vvVideo.setVideoURI(uri);
                    vvVideo.start();

                    if (split[1].equals("app")){
                        tvv.setText("Install application");
                    }else if (split[1].equals("web")){
                        tvv.setText("Visit website");
                    }

                }

                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onError() {
                // No house ad came: the full-screen page closes instead of keeping the spinner.
                finish();
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving the screen, for example to the browser or Play Store page opened by a tap, ends
        // the activity so it is not shown again on return.
        finish();
    }
}
