/*
 * Drives the office flow end to end under Robolectric: each test signs in through the splash
 * screen and menu, walks through the office to the computer and checks the screens the computer
 * opens. Helpers chain these steps: computerOf goes from menu to office to computer, onComputer
 * adds one more button for a fresh account, and list waits until a ServerListScreen has finished
 * loading. The server starts each test in the seed state that AppTest resets, so the expected rows
 * follow from that state and from what the test itself buys.
 */
package de.jalbeno.spielequiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Office and computer, Sumpfhuhn, ask a question, the list screens, reward cinema. */
public class OfficeTest extends AppTest {

    /**
     * Each call starts a new splash screen and a full sign-in before walking to the computer.
     */
    static ComputerDetailed computer(String account) {
        return computerOf(signIn(account));
    }

    /** Opens one of the computer's screens for a fresh account. */
    static <T extends android.app.Activity> T onComputer(int button, Class<T> screen) {
        ComputerDetailed computer = computer("alice@example.org");
        click(computer, button);
        return next(computer, screen);
    }

    /**
     * Takes a menu that is already signed in, so a test can reach the computer again after other
     * screens without a new sign-in.
     */
    static ComputerDetailed computerOf(MenueActivity menu) {
        HomeOffice office = open(menu, R.id.menuoffice, HomeOffice.class);
        click(office, R.id.opencomputer);
        return next(office, ComputerDetailed.class);
    }

    /** The cells of the list screen's table rows, header first. */
    static String rows(ServerListScreen screen) {
        // Each row becomes its cells joined by | and ended by a newline, header row first. When
        // only the empty text shows, the table has no children and the result is an empty string.
        TableLayout table = (TableLayout) screen.findViewById(R.id.listtable);
        StringBuilder rows = new StringBuilder();
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                rows.append(((TextView) row.getChildAt(c)).getText()).append(c + 1 < row.getChildCount() ? "|" : "\n");
            }
        }
        return rows.toString();
    }

    static <T extends ServerListScreen> T list(ComputerDetailed computer, int button, Class<T> screen) {
        click(computer, button);
        T list = next(computer, screen);
        // The wait ends once the empty text no longer reads Lade... or has been hidden.
        // ServerListScreen does one or the other in each of its two branches after the load.
        waitFor(() -> !text(list, R.id.listempty).equals("Lade...") || list.findViewById(R.id.listempty).getVisibility() == View.GONE);
        return list;
    }

    @Test
    public void computerButtonsOpenTheirScreensAndShutdownReturnsToTheOffice() {
        ComputerDetailed computer = computer("alice@example.org");
        int[] buttons = { R.id.playsumpf, R.id.opencinema, R.id.dialogbtn, R.id.lastgames, R.id.showtickets,
                R.id.askquestions, R.id.getlastwinner };
        Class<?>[] screens = { SumpfHuhn.class, RewardCinema.class, GemLog.class, LastGames.class,
                ShowTickets.class, AskQuestion.class, ShowLastWinner.class };
        // getNextStartedActivity takes each intent off the queue, so every check sees only the
        // screen opened by its own click.
        for (int i = 0; i < buttons.length; i++) {
            click(computer, buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(computer).getNextStartedActivity().getComponent().getClassName());
        }
        click(computer, R.id.shutdownpc);
        Intent office = shadowOf(computer).getNextStartedActivity();
        assertEquals(HomeOffice.class.getName(), office.getComponent().getClassName());
        // Shutdown must bring back the existing office with exactly these two flags and must
        // finish the computer.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, office.getFlags());
        assertTrue(computer.isFinishing());
    }

    static void miss(SumpfHuhn game) {
        long now = SystemClock.uptimeMillis();
        // A touch at (5, 5) on the activity rather than on the chicken view; the tests expect it
        // to count as a missed shot.
        game.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    @Test
    public void sumpfhuhnRoundScoresHitsAndMissesAndEndsAfterAMinute() {
        SumpfHuhn game = onComputer(R.id.playsumpf, SumpfHuhn.class);
        click(game, R.id.startsumpfhuhn);
        assertEquals("0", text(game, R.id.sumpfpoints));
        assertEquals(Integer.valueOf(5), game.bulletten);
        // The chicken's value is read from the game instead of being fixed in the test.
        int worth = game.huhnonepoints;
        click(game, R.id.huhn);
        assertEquals(String.valueOf(worth), text(game, R.id.sumpfpoints));
        assertEquals(Integer.valueOf(4), game.bulletten);
        miss(game);
        assertEquals(String.valueOf(worth - 10), text(game, R.id.sumpfpoints));
        for (int shot = 0; shot < 3; shot++) {
            miss(game);
        }
        assertEquals(Integer.valueOf(0), game.bulletten);
        assertEquals(View.VISIBLE, game.findViewById(R.id.reloadme).getVisibility());
        click(game, R.id.reloadme);
        assertEquals(Integer.valueOf(5), game.bulletten);
        // Just over a minute, passed in frame-sized steps so that the round's end timer fires.
        passTime(61000);
        assertEquals("Deine Punkte: " + (worth - 40), text(game, R.id.allpoints));
        assertEquals(View.GONE, game.findViewById(R.id.huhn).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.startsumpfhuhn).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.endgame).getVisibility());
    }

    @Test
    public void missWithSoundOffCostsTenPointsToo() {
        SumpfHuhn game = onComputer(R.id.playsumpf, SumpfHuhn.class);
        // Sound is switched off after the screen opens but before the start, so the miss is taken
        // without sound. It still costs 10 points and one shot.
        SplashScreen.isSoundOn = 0;
        click(game, R.id.startsumpfhuhn);
        miss(game);
        assertEquals("-10", text(game, R.id.sumpfpoints));
        assertEquals(Integer.valueOf(4), game.bulletten);
    }

    /**
     * Fills the question and the four answers with Antwort 0 to Antwort 3, but ticks no correct
     * answer.
     */
    static void fill(AskQuestion form, String question) {
        ((EditText) form.findViewById(R.id.question)).setText(question);
        int[] answers = { R.id.answera, R.id.answerb, R.id.answerc, R.id.answerd };
        for (int i = 0; i < answers.length; i++) {
            ((EditText) form.findViewById(answers[i])).setText("Antwort " + i);
        }
    }

    @Test
    public void askQuestionSendsAFullFormAndShowsTheThanks() {
        AskQuestion form = onComputer(R.id.askquestions, AskQuestion.class);
        fill(form, "Wie heißt der Fuchs?");
        click(form, R.id.correctc);
        // Answer C is marked correct and the question is marked hard before sending. On success
        // the form table is hidden and the thanks text and both follow-up buttons appear.
        click(form, R.id.hard);
        click(form, R.id.sendquestion);
        waitFor(() -> form.findViewById(R.id.userinformation).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, form.findViewById(R.id.tableviewer).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.again).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.backtodesktwo).getVisibility());
    }

    @Test
    public void askQuestionRefusesEmptyFieldsAndAFormWithoutCorrectAnswer() {
        AskQuestion form = onComputer(R.id.askquestions, AskQuestion.class);
        ((EditText) form.findViewById(R.id.question)).setText("Nur die Frage");
        click(form, R.id.sendquestion);
        assertEquals("Bitte fülle alle Textfelder aus!", ShadowToast.getTextOfLatestToast());
        assertTrue(SplashScreen.nameValuePairs.isEmpty());
        fill(form, "Ohne richtige Antwort");
        assertTrue(!((CheckBox) form.findViewById(R.id.correcta)).isChecked());
        click(form, R.id.sendquestion);
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Bei der Übermittlung"));
        assertEquals(View.VISIBLE, form.findViewById(R.id.tableviewer).getVisibility());
    }

    @Test
    public void listsShowTheAccountsRowsOrTheEmptyText() {
        MenueActivity menu = signIn("alice@example.org");
        ComputerDetailed computer = computerOf(menu);
        assertEquals("Hier ist noch nichts :(", text(list(computer, R.id.showtickets, ShowTickets.class), R.id.listempty));
        assertEquals("Hier ist noch nichts :(", text(list(computer, R.id.lastgames, LastGames.class), R.id.listempty));
        assertEquals("Gewinner:|Gewinn:\nEule42|Ein Quiz-Fuchs aus Plüsch\n",
                rows(list(computer, R.id.getlastwinner, ShowLastWinner.class)));
        LotteryBooth booth = open(menu, R.id.menulottery, LotteryBooth.class);
        assertEquals("Loskauf erfolgreich", ShopAndProfileTest.buyTicket(booth, 1));
        // A new computer is opened from the same menu, because each list loads only in its
        // screen's onCreate.
        computer = computerOf(menu);
        assertEquals("Gewinn:|Lose:\nEin Quiz-Fuchs aus Plüsch|1\n", rows(list(computer, R.id.showtickets, ShowTickets.class)));
        assertEquals("Datum:|Diamanten:|Grund:\nheute|100|Startguthaben\nheute|-30|Loskauf\n",
                rows(list(computer, R.id.dialogbtn, GemLog.class)));
    }

    @Test
    public void rewardCinemaShowsAnAdAndGoesBack() {
        RewardCinema cinema = onComputer(R.id.opencinema, RewardCinema.class);
        assertEquals("Anzeige", text(cinema, R.id.adView));
        click(cinema, R.id.cinemaback);
        // The back button only finishes the cinema; no new screen is started.
        assertTrue(cinema.isFinishing());
    }
}
