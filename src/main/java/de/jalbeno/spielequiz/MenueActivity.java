package de.jalbeno.spielequiz;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * Main menu: one button per screen that nothing else opens, and the switches for sound, music and
 * notifications. The switches write the preferences that SplashScreen reads at the next start
 * and set its fields so that the running app follows at once; switching notifications off also
 * cancels the hourly duel check.
 */
public class MenueActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_menue);
        opener(R.id.menuquiz, QuizActivity.class);
        opener(R.id.menumulti, PreMulti.class);
        opener(R.id.menushop, CallHome.class);
        opener(R.id.menulottery, LotteryBooth.class);
        opener(R.id.menustats, StatisticScreen.class);
        opener(R.id.menuprofil, ProfilStatistics.class);
        opener(R.id.menuvoucher, VoucherController.class);
        opener(R.id.menuoffice, HomeOffice.class);

        switcher(R.id.switchsound, "isSoundon", 1);
        switcher(R.id.switchmusic, "isMusicon", 0);
        switcher(R.id.switchnotify, "isNotifyOn", 1);
    }

    /**
     * Shows the setting under key (1 on, 0 off, fallback when unset, as SplashScreen reads it) and
     * writes it on every change; SplashScreen's fields then follow the stored settings.
     */
    private void switcher(int switchId, final String key, int fallback) {
        final SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        Switch toggle = (Switch) findViewById(switchId);
        toggle.setChecked(pref.getInt(key, fallback) == 1);
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pref.edit().putInt(key, isChecked ? 1 : 0).commit();
                SplashScreen.isSoundOn = pref.getInt("isSoundon", 1);
                SplashScreen.isMusicOn = pref.getInt("isMusicon", 0);
                SplashScreen.isNotifyOn = pref.getInt("isNotifyOn", 1);
                if (key.equals("isNotifyOn") && !isChecked) {
                    // The hourly duel check that SplashScreen registered, under the same request code.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(MenueActivity.this, 100,
                            new Intent(MenueActivity.this, MultiBread.class), PendingIntent.FLAG_UPDATE_CURRENT);
                    ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
                }
            }
        });
    }

    private void opener(int buttonId, final Class<? extends Activity> screen) {
        Button button = (Button) findViewById(buttonId);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(MenueActivity.this, screen));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        PEWebService webService = new PEWebService();
        webService.go(MenueActivity.this, 0, "nothing", "nothing");
    }
}
