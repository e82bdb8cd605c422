/*
 * Picks one result text from the extras of the intent that opened it and offers two ways on: play
 * the same mode again or go back to the menu. The error flags are tested before the points, so a
 * flagged intent never shows points. The ismultiplayer extra decides both which score extras are
 * read and which screen play again opens.
 */
package de.jalbeno.spielequiz;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * Result screen at the end of a single-player game (QuizActivity) or a duel (MultiplayerQuiz).
 * It shows the points, or an error text when the game ended on an error flag.
 */
public class WinOrLose extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_win_or_lose);
        Intent result = getIntent();
        final boolean multiplayer = result.getIntExtra("ismultiplayer", 0) == 1;
        TextView resulttext = (TextView) findViewById(R.id.resulttext);
        // The first set flag wins, in the order errorbag, errorguest, toomuch. For example,
        // errorbag=1 together with toomuch=1 shows the connection text.
        if (result.getIntExtra("errorbag", 0) == 1) {
            resulttext.setText("Leider ist die Verbindung zum Server fehlgeschlagen.");
        } else if (result.getIntExtra("errorguest", 0) == 1) {
            resulttext.setText("Die Anmeldung zum Duell wurde abgelehnt.");
        } else if (result.getIntExtra("toomuch", 0) == 1) {
            resulttext.setText("Du kannst heute kein Multiplayer-Spiel mehr starten :(");
        } else if (multiplayer) {
            resulttext.setText("Du hast " + result.getIntExtra("repoints", 0) + " Punkte erreicht!");
        } else {
            // Missing extras read as 0, so an intent without extras shows 0 points in 0 rounds.
            resulttext.setText("Du hast " + result.getIntExtra("punktegesamt", 0) + " Punkte in "
                    + result.getIntExtra("rounds", 0) + " Runden erreicht!");
        }
        Button again = (Button) findViewById(R.id.playagain);
        again.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(WinOrLose.this, multiplayer ? PreMulti.class : QuizActivity.class));
                // Finishing here keeps the result screen out of the back stack behind the new
                // game.
                finish();
            }
        });
        Button menu = (Button) findViewById(R.id.backtomenu);
        menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MenueActivity.class);
                // CLEAR_TOP finishes the screens above a menu already in the task, and then this
                // screen finishes as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        PEWebService webService = new PEWebService();
        webService.go(WinOrLose.this, 0, "nothing", "nothing");
    }
}
