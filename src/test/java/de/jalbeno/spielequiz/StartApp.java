/*
 * Runs the app once under Robolectric, as its host, and prints what each screen shows. The test
 * starts and resets the game server, then launches the splash screen and answers the account
 * request it starts with the chosen account. With an account, it waits for the splash screen to
 * start its next activity and opens that menu. `show` and `collect` turn a screen into one printed
 * line of visible texts. The last screen reached can also be drawn to a PNG.
 */
package de.jalbeno.spielequiz;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gameserver.GameServer;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: Robolectric is the app's host here. This does the host's part and no more: it starts
 * the stand-in game server, knows the raw sounds, launches the launcher screen, answers the
 * account picker with -Daccount (or cancels it without), lets the app run until the menu opens,
 * and prints each screen with its visible texts; -Dscreenshot=FILE writes the last screen as PNG.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        GameServer.start();
        GameServer.reset();
        // Pauses Robolectric's choreographer, so frame callbacks do not run on their own as they
        // are posted.
        ShadowChoreographer.setPaused(true);
        // Every data source counts as a 100 ms clip that needs no preparation time, so the app's
        // sounds load instead of being unknown media.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(100, 0));
        String account = System.getProperty("account", "");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        show(splash);
        // Takes the first intent the splash screen started off the queue and treats it as the
        // account picker.
        Intent picker = shadowOf(splash).getNextStartedActivity();
        if (account.isEmpty()) {
            shadowOf(splash).receiveResult(picker, Activity.RESULT_CANCELED, null);
        } else {
            shadowOf(splash).receiveResult(picker, Activity.RESULT_OK,
                    new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
        }
        // Runs the work the picker's answer set off before the screen is printed again.
        AppTest.frame();
        show(splash);
        Activity last = splash;
        if (!account.isEmpty()) {
            // Waits at most 30 s of real time, not app time, so a reply that never comes cannot
            // hang the run.
            long end = System.currentTimeMillis() + 30000;
            // Peek leaves the intent in the queue, so getNextStartedActivity below still receives
            // it.
            while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                AppTest.passTime(100);
                // The short real sleep lets other threads run between the app-time steps.
                Thread.sleep(10);
            }
            show(splash);
            Intent menu = shadowOf(splash).getNextStartedActivity();
            // Null means the wait timed out, and the splash screen stays the last screen.
            if (menu != null) {
                // Built with the very intent the splash screen sent, so its extras reach the menu.
                last = Robolectric.buildActivity(MenueActivity.class, menu).setup().get();
                AppTest.settle();
                show(last);
            }
        }
        String screenshot = System.getProperty("screenshot", "");
        if (!screenshot.isEmpty()) {
            View decor = last.getWindow().getDecorView();
            // The decor view must already have a nonzero size, because createBitmap rejects a
            // width or height of 0.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(screenshot)) {
                // PNG is lossless, so the quality value has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Bildschirmfoto: " + screenshot);
        }
    }

    /**
     * Prints one line such as "== MenueActivity (geschlossen): A | B", naming the screen, noting
     * whether it is finishing, and listing its texts in tree order.
     */
    static void show(Activity screen) {
        List<String> texts = new ArrayList<String>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (geschlossen)" : "")
                + ": " + String.join(" | ", texts));
    }

    /**
     * Walks the view tree depth first, parent before children. A hidden view ends the walk of its
     * whole subtree.
     */
    static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        // Text views with empty text add nothing, so no blank entries appear between the
        // separators.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
