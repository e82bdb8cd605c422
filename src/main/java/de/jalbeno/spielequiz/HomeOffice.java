/*
 * The office screen, held in landscape, fullscreen and awake: one button opens the computer on top
 * of it, and the other goes back to the menu and closes the office. The same PEWebService call as
 * on the other screens runs each time the office comes to the front.
 */
package de.jalbeno.spielequiz;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

/**
 * The office: its computer opens ComputerDetailed, whose shutdown returns here.
 */
public class HomeOffice extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home_office);
        Button computer = (Button) findViewById(R.id.opencomputer);
        computer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The office is not finished here, so when the computer closes or shuts down it
                // finds the office below it.
                startActivity(new Intent(HomeOffice.this, ComputerDetailed.class));
            }
        });
        Button menu = (Button) findViewById(R.id.officemenu);
        menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MenueActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, a menu already lower in the task is reused
                // instead of a second copy being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        PEWebService webService = new PEWebService();
        webService.go(HomeOffice.this, 0, "nothing", "nothing");
    }
}
