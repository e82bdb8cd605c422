/*
 * Covers app start and login, the session check, the duel reminder, the menu and its settings
 * switches. Login results are read back from the MyPref shared preferences and from SplashScreen
 * statics, and alarms are read from the shadow AlarmManager. duelCheck runs the hourly duel
 * reminder by hand: it broadcasts the alarm's intent, starts the service the receiver asked for
 * and returns notification 42.
 */
package de.jalbeno.spielequiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Switch;

import gameserver.GameServer;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start and login, session check, duel notification, menu and settings. */
public class StartAndMenuTest extends AppTest {

    static SharedPreferences prefs() {
        // Opens the preferences file the app writes its account and switch settings to, in private
        // mode (0).
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
    }

    static List<ScheduledAlarm> alarms() {
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(alarmManager).getScheduledAlarms();
    }

    @Test
    public void loginStoresTheAccountSchedulesTheDuelAlarmAndOpensTheMenu() {
        SplashScreen splash = startAndPick("Carla@Example.org");
        waitFor(() -> "Carla@Example.org".equals(mail()));
        assertEquals("2", prefs().getString("ForumID", null));
        assertEquals("Carla", prefs().getString("ForumName", null));
        assertEquals("Carla", SplashScreen.nickname);
        assertEquals(1, alarms().size());
        assertEquals(MultiBread.class.getName(),
                shadowOf(alarms().get(0).operation).getSavedIntent().getComponent().getClassName());
        passTime(3000);
        assertTrue(splash.isFinishing());
        assertEquals(MenueActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledPickerAsksForAnAccount() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Answers the splash's first started intent with RESULT_CANCELED and no data, which leaves
        // the account prompt on screen.
        shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("Bitte Account auswählen um Quiz zu starten!", text(splash, R.id.infofensterchen));
    }

    @Test
    public void failedTokenOrLoginIsShownAndSendsNoLogin() {
        SplashScreen noToken = startAndPick("");
        waitFor(() -> text(noToken, R.id.infofensterchen).equals("Kein Zugriff auf dein Google-Konto. Bitte starte das Quiz neu!"));
        GameServer.stop();
        SplashScreen noServer = startAndPick("alice@example.org");
        waitFor(() -> text(noServer, R.id.infofensterchen).equals("Die Anmeldung ist fehlgeschlagen. Bitte starte das Quiz neu!"));
        assertNull(mail());
    }

    @Test
    public void notificationsOffScheduleNoAlarm() {
        // isNotifyOn is stored as 0 before the splash starts, so no alarm is scheduled.
        prefs().edit().putInt("isNotifyOn", 0).commit();
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void sessionCheckPassesWithTheLoginCookie() {
        signIn("alice@example.org");
        settle();
        // Maps an existing dialog to its title, so that a failure message names the dialog that
        // appeared. null means no dialog was shown at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog() == null ? null : dialogTitle(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void sessionCheckWithoutSessionAsksForARestart() {
        // No sign-in is done, so the menu shows the expired-session dialog. Confirming it
        // schedules an RTC alarm that starts SplashScreen.
        MenueActivity menu = Robolectric.buildActivity(MenueActivity.class).setup().get();
        AlertDialog dialog = dialog();
        assertEquals("Sitzung abgelaufen", dialogTitle(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        ScheduledAlarm restart = alarms().get(0);
        assertEquals(AlarmManager.RTC, restart.type);
        assertEquals(SplashScreen.class.getName(), shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(menu != null);
    }

    @Test
    public void sessionCheckShowsMaintenanceBanAndConnectionFailure() {
        signIn("alice@example.org");
        settle();
        GameServer.setSessionState("maintenance");
        Robolectric.buildActivity(MenueActivity.class).setup();
        assertEquals("Serverwartung", dialogTitle(dialog()));
        ShadowAlertDialog.reset();
        GameServer.setSessionState("banned#Beleidigungen im Chat");
        Robolectric.buildActivity(MenueActivity.class).setup();
        AlertDialog banned = dialog();
        assertEquals("Banned", dialogTitle(banned));
        assertTrue(shadowOf(banned).getMessage().toString().contains("Grund: Beleidigungen im Chat"));
        ShadowAlertDialog.reset();
        GameServer.stop();
        Robolectric.buildActivity(MenueActivity.class).setup();
        assertEquals("Error 1010", dialogTitle(dialog()));
    }

    private static Notification duelCheck() {
        // Fires the first scheduled alarm by broadcasting its saved intent and expects the
        // receiver to start MultiCaster. It then runs that service's start command by hand and
        // returns notification 42, or null if none was posted.
        ScheduledAlarm alarm = alarms().get(0);
        RuntimeEnvironment.getApplication().sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        settle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MultiCaster.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MultiCaster.class, service).create().startCommand(0, 1);
        settle();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(42);
    }

    @Test
    public void hourlyAlarmAnnouncesAWaitingDuel() {
        signIn("alice@example.org");
        Notification notification = duelCheck();
        assertEquals("Neuer Herausforderer!", shadowOf(notification).getContentTitle().toString());
        assertTrue(shadowOf(notification).getContentText().toString().contains("Eule42"));
    }

    @Test
    public void hourlyAlarmStaysQuietWithoutDuel() {
        signIn("alice@example.org");
        // With no duels on the server, no notification is posted.
        GameServer.clearDuels();
        assertNull(duelCheck());
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        MenueActivity menu = signIn("alice@example.org");
        int[] buttons = { R.id.menuquiz, R.id.menumulti, R.id.menushop, R.id.menulottery, R.id.menustats,
                R.id.menuprofil, R.id.menuvoucher, R.id.menuoffice };
        Class<?>[] screens = { QuizActivity.class, PreMulti.class, CallHome.class, LotteryBooth.class,
                StatisticScreen.class, ProfilStatistics.class, VoucherController.class, HomeOffice.class };
        // Buttons and screens are paired by index, and each click must start exactly its own
        // screen. getNextStartedActivity consumes each intent, so every check sees only the latest
        // one.
        for (int i = 0; i < buttons.length; i++) {
            click(menu, buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void switchesWriteTheSettingsTheAppFollows() {
        MenueActivity menu = signIn("alice@example.org");
        Switch notify = (Switch) menu.findViewById(R.id.switchnotify);
        assertTrue(notify.isChecked());
        assertEquals(1, alarms().size());
        notify.performClick();
        assertTrue(alarms().isEmpty());
        ((Switch) menu.findViewById(R.id.switchsound)).performClick();
        ((Switch) menu.findViewById(R.id.switchmusic)).performClick();
        assertEquals(0, prefs().getInt("isNotifyOn", 1));
        assertEquals(0, prefs().getInt("isSoundon", 1));
        assertEquals(1, prefs().getInt("isMusicon", 0));
        assertEquals(Integer.valueOf(0), SplashScreen.isSoundOn);
        assertEquals(Integer.valueOf(1), SplashScreen.isMusicOn);
        // With sound off, a right answer in the quiz leaves correctsound null.
        QuizActivity quiz = open(menu, R.id.menuquiz, QuizActivity.class);
        QuizTest.question(quiz, "Wie viele Beine hat eine Spinne?");
        QuizTest.answer(quiz, "Acht");
        assertEquals("1", text(quiz, R.id.multiplier));
        assertNull(quiz.correctsound);
    }
}
