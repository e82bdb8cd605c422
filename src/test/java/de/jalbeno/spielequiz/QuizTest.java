/*
 * Drives the quiz screens through Robolectric against the test game server. A signed-in player
 * opens either the single-player quiz or the multiplayer lobby, and the helpers identify a
 * question by its text and an answer by the button that shows it. RIGHT maps each served question
 * to its correct answer, so answerRight can answer whatever question is on screen. Answers, scores
 * and the next question all arrive after delays, so tests move the clock forward with passTime
 * before checking them. result reads the text of the WinOrLose screen that each game ends on.
 */
package de.jalbeno.spielequiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import gameserver.GameServer;
import gameserver.ServerTestData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Single-player quiz, result, multiplayer lobby and duel. */
public class QuizTest extends AppTest {

    /**
     * Maps question text to its correct answer. Keys must match the responseTextView text exactly.
     * For any other question, answerRight passes null to answer, which then fails with "no button
     * shows null".
     */
    static final Map<String, String> RIGHT = new HashMap<String, String>();
    static {
        RIGHT.put("Wie viele Beine hat eine Spinne?", "Acht");
        RIGHT.put("Welche Farbe entsteht aus Blau und Gelb?", "Grün");
        RIGHT.put("Wie heißt die Hauptstadt von Frankreich?", "Paris");
        RIGHT.put("Wie viele Minuten hat eine Stunde?", "60");
    }
    /**
     * The answer buttons in screen order, which is the order shownAnswers joins them in. For
     * example, "|Acht||Vier|" means buttons one and three are blank.
     */
    static final int[] ANSWERS = { R.id.answerButton1, R.id.answerButton2, R.id.answerButton3, R.id.answerButton4 };

    /**
     * Waits for the expected question text with the progress bar hidden. The tests treat that
     * state as the question being loaded and ready to answer.
     */
    static void question(Activity quiz, String expected) {
        waitFor(() -> text(quiz, R.id.responseTextView).equals(expected)
                && quiz.findViewById(R.id.progressBar1).getVisibility() == View.INVISIBLE);
    }

    /**
     * Appends '|' after every button text, so four blank buttons give "||||". This lets a
     * fifty-fifty result be compared as one string.
     */
    static String shownAnswers(Activity quiz) {
        StringBuilder shown = new StringBuilder();
        for (int id : ANSWERS) {
            shown.append(text(quiz, id)).append('|');
        }
        return shown.toString();
    }

    /** Clicks the button showing this answer and waits for the server's verdict. */
    static void answer(Activity quiz, String answer) {
        // Clicks the first button, in screen order, whose text equals the answer. Waiting for
        // connectioninfo to hide is how the test knows the verdict request has finished before it
        // returns.
        for (int id : ANSWERS) {
            if (text(quiz, id).equals(answer)) {
                click(quiz, id);
                waitFor(() -> quiz.findViewById(R.id.connectioninfo).getVisibility() == View.INVISIBLE);
                return;
            }
        }
        // Reached when no button matches, including the null passed by answerRight for a question
        // that is not in RIGHT.
        throw new AssertionError("no button shows " + answer);
    }

    static void answerRight(Activity quiz) {
        // Looks up the question currently shown in RIGHT, so callers need not know which question
        // the server served.
        answer(quiz, RIGHT.get(text(quiz, R.id.responseTextView)));
    }

    static QuizActivity singlePlayer() {
        // Signs in as Alice, opens the quiz from the menu and waits for the spider question, which
        // is the first question the server serves.
        QuizActivity quiz = open(signIn("alice@example.org"), R.id.menuquiz, QuizActivity.class);
        question(quiz, "Wie viele Beine hat eine Spinne?");
        return quiz;
    }

    static String result(Activity game) {
        // Takes the WinOrLose screen that the game started next and returns its result text.
        return text(next(game, WinOrLose.class), R.id.resulttext);
    }

    @Test
    public void rightAnswerScoresPointsTimesMultiplierAndLoadsTheNextQuestion() {
        QuizActivity quiz = singlePlayer();
        assertEquals("Sechs|Acht|Zehn|Vier|", shownAnswers(quiz));
        assertEquals("5", text(quiz, R.id.questionpoints));
        assertEquals("Alice", text(quiz, R.id.nickname));
        answer(quiz, "Acht");
        assertEquals("1", text(quiz, R.id.multiplier));
        assertTrue(quiz.correctsound != null);
        // 4100 ms lets the delayed score update run. The further 2100 ms below lets the next
        // question load.
        passTime(4100);
        assertEquals("5", text(quiz, R.id.textPoints));
        passTime(2100);
        question(quiz, "Welche Farbe entsteht aus Blau und Gelb?");
        answer(quiz, "Grün");
        passTime(4100);
        assertEquals("25", text(quiz, R.id.textPoints));
    }

    @Test
    public void wrongAnswerCostsALifeAndTimeUntilTheLastLifeEndsTheGame() {
        QuizActivity quiz = singlePlayer();
        int before = Integer.parseInt(text(quiz, R.id.globaltime));
        // Button one shows "Sechs", which is wrong for the spider question.
        click(quiz, R.id.answerButton1);
        waitFor(() -> quiz.findViewById(R.id.connectioninfo).getVisibility() == View.INVISIBLE);
        assertEquals(String.valueOf(before - 10), text(quiz, R.id.globaltime));
        passTime(4100);
        // The third heart hides only after the delay, while the second heart is still shown.
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.heartThree).getVisibility());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.heartTwo).getVisibility());
        question(quiz, "Welche Farbe entsteht aus Blau und Gelb?");
        answer(quiz, "Rot");
        passTime(4100);
        question(quiz, "Wie heißt die Hauptstadt von Frankreich?");
        answer(quiz, "Lyon");
        passTime(4100);
        assertEquals("Du hast 0 Punkte in 3 Runden erreicht!", result(quiz));
    }

    @Test
    public void jokersBlankTwoWrongAnswersAndBuyTheRightOneForHalfTheScore() {
        QuizActivity quiz = singlePlayer();
        click(quiz, R.id.fiftyJoker);
        waitFor(() -> text(quiz, R.id.answerButton1).isEmpty());
        assertEquals("|Acht||Vier|", shownAnswers(quiz));
        answer(quiz, "Acht");
        passTime(6200);
        question(quiz, "Welche Farbe entsteht aus Blau und Gelb?");
        assertEquals("5", text(quiz, R.id.textPoints));
        click(quiz, R.id.buyJoker);
        waitFor(() -> "2".equals(text(quiz, R.id.multiplier)));
        assertEquals("2", text(quiz, R.id.textPoints));
        passTime(4100);
        assertEquals("22", text(quiz, R.id.textPoints));
    }

    @Test
    public void reportedQuestionShowsSuccessAndTheEndButtonShowsTheResult() {
        QuizActivity quiz = singlePlayer();
        click(quiz, R.id.shotme);
        waitFor(() -> text(quiz, R.id.shotme).equals("Erfolg!"));
        answerRight(quiz);
        passTime(6200);
        question(quiz, "Welche Farbe entsteht aus Blau und Gelb?");
        click(quiz, R.id.shotme);
        waitFor(() -> text(quiz, R.id.shotme).equals("Erfolg!"));
        assertEquals(Arrays.asList("1", "2"), ServerTestData.reportedQuestions());
        click(quiz, R.id.endgamenow);
        WinOrLose result = next(quiz, WinOrLose.class);
        assertEquals("Du hast 5 Punkte in 2 Runden erreicht!", text(result, R.id.resulttext));
        click(result, R.id.playagain);
        assertEquals(QuizActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clockAtZeroEndsTheGame() {
        QuizActivity quiz = singlePlayer();
        // Runs at most eight rounds and stops as soon as any activity has been started. Each round
        // waits for either a known question or the end, lets 8000 ms run off the clock, and
        // answers right only if the game is still going. This way the clock, not lost lives, ends
        // the game.
        for (int round = 0; round < 8 && shadowOf(quiz).peekNextStartedActivity() == null; round++) {
            waitFor(() -> shadowOf(quiz).peekNextStartedActivity() != null
                    || RIGHT.containsKey(text(quiz, R.id.responseTextView)));
            passTime(8000);
            if (shadowOf(quiz).peekNextStartedActivity() == null) {
                answerRight(quiz);
                passTime(6200);
            }
        }
        assertEquals("0", text(quiz, R.id.globaltime));
        // Only the prefix of the result is checked, because how many points and rounds fit before
        // the clock runs out is not fixed here.
        assertTrue(result(quiz).startsWith("Du hast "));
    }

    @Test
    public void refusedLoginEndsWithTheConnectionError() {
        // The splash screen is built, but its started intent is taken without any account being
        // picked. So no login is done before QuizActivity starts, and its login is refused.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(splash).getNextStartedActivity();
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class).setup().get();
        WinOrLose result = next(quiz, WinOrLose.class);
        assertEquals("Leider ist die Verbindung zum Server fehlgeschlagen.", text(result, R.id.resulttext));
        click(result, R.id.backtomenu);
        Intent menu = shadowOf(result).getNextStartedActivity();
        assertEquals(MenueActivity.class.getName(), menu.getComponent().getClassName());
        // Going back to the menu must clear the task, checked as exactly these two flags.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK, menu.getFlags());
        assertTrue(splash != null);
    }

    @Test
    public void questionThatCannotBeLoadedEndsWithTheConnectionError() {
        QuizActivity quiz = singlePlayer();
        answerRight(quiz);
        // The server stops after the first answer, so loading the second question after the delay
        // fails.
        GameServer.stop();
        passTime(6200);
        assertEquals("Leider ist die Verbindung zum Server fehlgeschlagen.", result(quiz));
    }

    static PreMulti lobby(MenueActivity menu) {
        // Opens the lobby from the menu and waits until escargoimg is hidden. The tests take that
        // as the duel list having loaded.
        PreMulti lobby = open(menu, R.id.menumulti, PreMulti.class);
        waitFor(() -> lobby.findViewById(R.id.escargoimg).getVisibility() == View.INVISIBLE);
        return lobby;
    }

    static TableRow duelRow(PreMulti lobby) {
        // The table is the scroll view's only child. The tests treat its row 1 as the first duel
        // row.
        TableLayout table = (TableLayout) ((ScrollView) lobby.findViewById(R.id.friendstaxi)).getChildAt(0);
        return (TableRow) table.getChildAt(1);
    }

    @Test
    public void lobbyListsTheOpenDuelWithItsCountdownAndDeclineRemovesIt() {
        PreMulti lobby = lobby(signIn("alice@example.org"));
        assertEquals("#3", text(lobby, R.id.newgames));
        assertEquals("#1", text(lobby, R.id.open));
        String countdown = ((android.widget.TextView) duelRow(lobby).findViewWithTag("crow")).getText().toString();
        assertTrue(countdown, countdown.matches("23:59:5\\d"));
        passTime(1000);
        assertTrue(!countdown.equals(((android.widget.TextView) duelRow(lobby).findViewWithTag("crow")).getText().toString()));
        // Child 5 of the duel row declines the duel. Afterwards the scroll view is emptied once
        // the reload has finished.
        ImageButton decline = (ImageButton) duelRow(lobby).getChildAt(5);
        decline.performClick();
        waitFor(() -> ((ScrollView) lobby.findViewById(R.id.friendstaxi)).getChildCount() == 0
                && lobby.findViewById(R.id.escargoimg).getVisibility() == View.INVISIBLE);
        // Checked again after settle, so that a pending reload cannot have put the table back.
        settle();
        assertEquals(0, ((ScrollView) lobby.findViewById(R.id.friendstaxi)).getChildCount());
    }

    static View table(PreMulti lobby) {
        // Returns the table currently in the scroll view, or null while none is added. Comparing
        // object identity shows whether the lobby replaced the table.
        return ((ScrollView) lobby.findViewById(R.id.friendstaxi)).getChildAt(0);
    }

    @Test
    public void rowCountdownRunsOnAfterARowRanOutAndEndsWithTheLobby() {
        signIn("alice@example.org");
        ServerTestData.openDuel("bob@example.org", 6);
        // The first table has three children, one of which is Bob's extra duel row. A new table
        // object means the list was reloaded; a table with two children means the server dropped
        // Bob's row.
        ActivityController<PreMulti> controller = Robolectric.buildActivity(PreMulti.class).setup();
        PreMulti lobby = controller.get();
        waitFor(() -> table(lobby) != null);
        View first = table(lobby);
        assertEquals(3, ((TableLayout) first).getChildCount());
        // Bob's row runs out and the list is loaded again, without it once the server drops it.
        waitFor(() -> table(lobby) != null && table(lobby) != first);
        waitFor(() -> table(lobby) != null && ((TableLayout) table(lobby)).getChildCount() == 2);
        // The countdown of the remaining row must still tick after the reload.
        TextView countdown = (TextView) duelRow(lobby).findViewWithTag("crow");
        String shown = countdown.getText().toString();
        passTime(1000);
        assertNotEquals(shown, countdown.getText().toString());
        // Destroying the activity must remove both rowCountdown and reloadCountdown from their
        // handlers, so that neither runs after the lobby is gone.
        controller.pause().stop().destroy();
        assertFalse(lobby.handler.hasCallbacks(lobby.rowCountdown));
        assertFalse(lobby.apphandler.hasCallbacks(lobby.reloadCountdown));
    }

    @Test
    public void acceptedDuelIsPlayedAgainstTheChallengersQuestions() {
        PreMulti lobby = lobby(signIn("alice@example.org"));
        duelRow(lobby).getChildAt(4).performClick();
        MultiplayerQuiz duel = next(lobby, MultiplayerQuiz.class);
        assertEquals(1, duel.getIntent().getIntExtra("duellid", 0));
        question(duel, "Wie viele Beine hat eine Spinne?");
        assertEquals(null, duel.findViewById(R.id.yourlevel));
        assertEquals("Eule42", text(duel, R.id.textView6));
        assertEquals(View.VISIBLE, duel.findViewById(R.id.textView6).getVisibility());
        click(duel, R.id.fiftyJoker);
        waitFor(() -> text(duel, R.id.answerButton1).isEmpty());
        assertEquals("|Acht||Vier|", shownAnswers(duel));
        answer(duel, "Acht");
        // In the duel, 2700 ms is enough for the score to show, and the next question loads 2100
        // ms after that.
        passTime(2700);
        assertEquals("5", text(duel, R.id.textPoints));
        passTime(2100);
        question(duel, "Welche Farbe entsteht aus Blau und Gelb?");
        click(duel, R.id.shotmemp);
        waitFor(() -> text(duel, R.id.shotmemp).equals("Erfolg!"));
        // Only question 2 is reported in this duel, so the list holds just "2".
        assertEquals(Arrays.asList("2"), ServerTestData.reportedQuestions());
        // Going back ends the duel early. The result text names no rounds, and play again returns
        // to the lobby.
        duel.onBackPressed();
        WinOrLose result = next(duel, WinOrLose.class);
        assertEquals("Du hast 5 Punkte erreicht!", text(result, R.id.resulttext));
        click(result, R.id.playagain);
        assertEquals(PreMulti.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void premiumPlayerDuelsWithoutAdsAndSeesTheLevel() {
        // Redeeming a premium voucher and then signing in again sets SplashScreen.remads. After
        // that, neither the quiz nor a new duel has an adView, and the duel shows level 1 and 100
        // for the next level.
        ServerTestData.premiumVoucher("PREMIUMFUCHS");
        ShopAndProfileTest.redeem(signIn("alice@example.org"), "PREMIUMFUCHS");
        MenueActivity menu = signIn("alice@example.org");
        assertTrue(SplashScreen.remads);
        QuizActivity quiz = open(menu, R.id.menuquiz, QuizActivity.class);
        question(quiz, "Wie viele Beine hat eine Spinne?");
        assertEquals(null, quiz.findViewById(R.id.adView));
        PreMulti lobby = lobby(menu);
        click(lobby, R.id.startnewgame);
        MultiplayerQuiz duel = next(lobby, MultiplayerQuiz.class);
        question(duel, "Wie viele Beine hat eine Spinne?");
        assertEquals("1", text(duel, R.id.yourlevel));
        assertEquals("100", text(duel, R.id.nextlevel));
        assertEquals(null, duel.findViewById(R.id.adView));
    }

    @Test
    public void duelForAnotherPlayersTakenIdIsRefused() {
        signIn("alice@example.org");
        // Duel id 99 is taken by another player, so the duel ends straight away on the refusal
        // text.
        Intent taken = new Intent().putExtra("duellid", 99);
        MultiplayerQuiz duel = Robolectric.buildActivity(MultiplayerQuiz.class, taken).setup().get();
        assertEquals("Die Anmeldung zum Duell wurde abgelehnt.", result(duel));
    }

    @Test
    public void newDuelsStopAtTheDailyLimit() {
        MenueActivity menu = signIn("alice@example.org");
        MultiplayerQuiz duel = null;
        // Starts three new duels in a row. None of them shows an opponent name in textView6.
        for (int game = 0; game < 3; game++) {
            PreMulti lobby = lobby(menu);
            click(lobby, R.id.startnewgame);
            duel = next(lobby, MultiplayerQuiz.class);
            question(duel, "Wie viele Beine hat eine Spinne?");
            assertEquals(View.INVISIBLE, duel.findViewById(R.id.textView6).getVisibility());
        }
        PreMulti lobby = lobby(menu);
        click(lobby, R.id.startnewgame);
        // The fourth start from the lobby only shows the daily-limit toast.
        waitFor(() -> "Du kannst heute kein Multiplayer-Spiel mehr starten :(".equals(ShadowToast.getTextOfLatestToast()));
        // Play again on the last duel opens a duel that ends at once with the same limit text and
        // no answers loaded.
        duel.onClickPlayAgain(null);
        MultiplayerQuiz again = next(duel, MultiplayerQuiz.class);
        assertEquals("Du kannst heute kein Multiplayer-Spiel mehr starten :(", result(again));
        assertTrue(((Button) again.findViewById(R.id.answerButton1)).getText().length() == 0);
    }
}
