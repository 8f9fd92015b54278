package photo.editor.monstyfacechanger.video.maker.appt.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import photo.editor.monstyfacechanger.video.maker.R;
import photo.editor.monstyfacechanger.video.maker.appt.newphoto.ImageFragment;
import photo.editor.monstyfacechanger.video.maker.appt.newphoto.VideoFragment;

/**
 * My creations: the exported images and videos, one list at a time, chosen by two tabs.
 */
public class Creation_Activity extends AppCompatActivity {

    /**
     * The running instance, so the share screen can close it before opening a fresh one.
     */
    public static Creation_Activity creation_activity;
    /**
     * Shown by the lists when a creation is opened, if it has loaded.
     */
    public static InterstitialAd mInterstitialAd;

    Button imagesTab, videosTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        creation_activity = this;

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        imagesTab = findViewById(R.id.creation_tab_images);
        videosTab = findViewById(R.id.creation_tab_videos);
        imagesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(true);
            }
        });
        videosTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(false);
            }
        });
        showTab(true);
    }

    void showTab(boolean images) {
        Fragment fragment = images ? new ImageFragment() : new VideoFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.creation_container, fragment).commit();
        imagesTab.setBackgroundColor(images ? Color.parseColor("#44954f") : Color.parseColor("#333333"));
        videosTab.setBackgroundColor(images ? Color.parseColor("#333333") : Color.parseColor("#44954f"));
    }
}
