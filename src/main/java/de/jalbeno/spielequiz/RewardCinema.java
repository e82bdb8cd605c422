/*
 * A landscape, fullscreen screen that loads one banner into its AdView when it is created. Its
 * back button closes it and returns to the screen beneath, which is the computer when the cinema
 * is opened from there.
 */
package de.jalbeno.spielequiz;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Reward cinema: shows an ad; back returns to the computer.
 */
public class RewardCinema extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_reward_cinema);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // A plain request with no extra options. The ad is requested once per creation and not
        // again on resume.
        mAdView.loadAd(new AdRequest.Builder().build());
        Button back = (Button) findViewById(R.id.cinemaback);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the front, after the ad was already requested in onCreate.
        PEWebService webService = new PEWebService();
        webService.go(RewardCinema.this, 0, "nothing", "nothing");
    }
}
