package de.jalbeno.spielequiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import gameserver.GameServer;

import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Base of the job tests: the stand-in server in its seed state, the device's media, fresh app
 * statics, and helpers that wait for the app's background tasks as a user waits for the screen.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    @Before
    public void resetWorld() throws Exception {
        GameServer.start();
        GameServer.reset();
        // Frames advance only with the app time a test lets pass, as the clock does for a user.
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(100, 0));
        SplashScreen.cookieStore.clear();
        SplashScreen.nameValuePairs.clear();
        SplashScreen.nickname = "";
        SplashScreen.mEmail = null;
        SplashScreen.remads = false;
        SplashScreen.isSoundOn = 1;
        SplashScreen.isMusicOn = 0;
        SplashScreen.isNotifyOn = 1;
    }

    /** Lets the app's last background tasks end inside this test, not in the next one's set-up. */
    @After
    public void drainTasks() {
        settle();
    }

    /** Runs the main looper and lets background tasks finish until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("the screen did not reach the expected state");
            }
            frame();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the app's chained background tasks and their screen updates finish. */
    static void settle() {
        for (int round = 0; round < 5; round++) {
            FutureTask<Void> marker = new FutureTask<Void>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(marker);
            try {
                marker.get(10, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            frame();
        }
    }

    /**
     * Lets one frame's time pass: the screen is drawn, which lifts the draw barrier that holds the
     * main looper's other messages.
     */
    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Lets this much app time pass on the main looper. */
    static void passTime(long millis) {
        // In frame-sized steps, so that each redraw lifts its barrier before later messages are due.
        for (long step = 0; step < millis; step += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(20, millis - step)));
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        frame();
    }

    /** The dialog shown last, once a background answer has opened one. */
    static AlertDialog dialog() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String dialogTitle(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    /** The screen the activity opened next, built and shown as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the launcher screen, answers the account picker with the account, as the host does. */
    static SplashScreen startAndPick(String account) {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent picked = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account);
        shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivity(), Activity.RESULT_OK, picked);
        return splash;
    }

    /** Start and login as the user goes through it, up to the menu. */
    static MenueActivity signIn(String account) {
        SplashScreen splash = startAndPick(account);
        waitFor(() -> account.equals(mail()));
        passTime(3000);
        return next(splash, MenueActivity.class);
    }

    static <T extends Activity> T open(MenueActivity menu, int button, Class<T> screen) {
        click(menu, button);
        return next(menu, screen);
    }

    static String mail() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).getString("GMail", null);
    }
}
