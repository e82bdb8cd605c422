/*
 * Shows the in-game computer screen as a landscape, full-screen menu whose buttons each open
 * another activity. Most buttons stack the new screen on top of this one, so Back returns here,
 * while the shutdown button goes back to HomeOffice and closes this screen.
 */
package de.jalbeno.spielequiz;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

public class ComputerDetailed extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_computer_detailed);
        Button startsumpf = (Button) findViewById(R.id.playsumpf);
        startsumpf.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The activity is started without finish, so the computer menu stays on the back
                // stack under the game.
                Intent myIntent = new Intent(ComputerDetailed.this, SumpfHuhn.class);
                startActivity(myIntent);
            }

        });
        Button startcinema = (Button) findViewById(R.id.opencinema);
        startcinema.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(ComputerDetailed.this, RewardCinema.class);
                startActivity(myIntent);
            }

        });
        Button shutdown = (Button) findViewById(R.id.shutdownpc);
        shutdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP with SINGLE_TOP reuses an existing HomeOffice in the back stack and
                // drops whatever sits above it, and finish removes this screen as well.
                Intent intent = new Intent(getApplicationContext(), HomeOffice.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }

        });
        Button showgemlog = (Button) findViewById(R.id.dialogbtn);
        showgemlog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(ComputerDetailed.this, GemLog.class);
                startActivity(myIntent);
            }

        });
        Button lastgames = (Button) findViewById(R.id.lastgames);
        lastgames.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(ComputerDetailed.this, LastGames.class);
                startActivity(myIntent);
            }

        });
        Button showtickets = (Button) findViewById(R.id.showtickets);
        showtickets.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(ComputerDetailed.this, ShowTickets.class);
                startActivity(myIntent);
            }

        });
        Button asknow = (Button) findViewById(R.id.askquestions);
        asknow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(ComputerDetailed.this, AskQuestion.class);
                startActivity(myIntent);
            }

        });
        Button lastwinner = (Button) findViewById(R.id.getlastwinner);
        lastwinner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(ComputerDetailed.this, ShowLastWinner.class);
                startActivity(myIntent);
            }

        });
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        PEWebService webService = new PEWebService();
        // Runs every time this screen comes back to the foreground, including returning from any
        // of the activities opened above.
        webService.go(ComputerDetailed.this, 0, "nothing", "nothing");
    }
}
