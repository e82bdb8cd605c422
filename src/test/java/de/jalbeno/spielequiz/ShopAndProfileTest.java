/*
 * Exercises the shop, lottery, voucher, statistics and profile screens against the test game
 * server, mostly as the signed-in Alice. The shop needs a billing service that resolves on the
 * device, and storeOnDevice registers one with the shadow package manager. row waits until a
 * scroll view holds its table and then returns a row; the tests then pick buttons and texts by
 * their child index in that row. Purchase outcomes are driven by swapping in a PaidIabHelper for a
 * chosen product. Dialogs are compared by title after ShadowAlertDialog.reset has cleared earlier
 * ones.
 */
package de.jalbeno.spielequiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import de.jalbeno.spielequiz.util.PaidIabHelper;

import gameserver.GameServer;
import gameserver.ServerTestData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Shop, lottery, voucher, statistics, profile and avatar. */
public class ShopAndProfileTest extends AppTest {

    /** The device has the store's billing service, as a phone with the store has. */
    static void storeOnDevice() {
        // Registers a resolvable service for the billing bind intent under the store package, so
        // that a query for this intent finds a service. Without this, the shop opens in its
        // offline state.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(bind, info);
    }

    static TableRow row(Activity screen, int scrollView, int row) {
        // Waits until the scroll view holds exactly one child, its table, and then returns the
        // requested row. Row 0 is never used as an item in these tests.
        waitFor(() -> ((ScrollView) screen.findViewById(scrollView)).getChildCount() == 1);
        return (TableRow) ((TableLayout) ((ScrollView) screen.findViewById(scrollView)).getChildAt(0)).getChildAt(row);
    }

    static CallHome shop() {
        return open(signIn("alice@example.org"), R.id.menushop, CallHome.class);
    }

    @Test
    public void shopListsItemsAndAnUnpaidPurchaseReportsNothing() {
        storeOnDevice();
        CallHome shop = shop();
        View buy = row(shop, R.id.shopdisplay, 1).getChildAt(3);
        assertEquals("Für nur\n0,99€\nkaufen", ((android.widget.Button) buy).getText().toString());
        assertEquals("Für nur\n3,99€\nkaufen", ((android.widget.Button) row(shop, R.id.shopdisplay, 2).getChildAt(3)).getText().toString());
        buy.performClick();
        settle();
        assertFalse(buy.isEnabled());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void paidPurchaseIsConsumedAndReportedAndAForeignProductRefused() {
        storeOnDevice();
        CallHome shop = shop();
        shop.mHelper = new PaidIabHelper(shop, "gems100");
        row(shop, R.id.shopdisplay, 1).getChildAt(3).performClick();
        assertEquals("Vielen Dank für deinen Einkauf", dialogTitle(dialog()));
        // Clears the thanks dialog so that dialog() below returns the dialog from the second
        // purchase.
        ShadowAlertDialog.reset();
        shop.mHelper = new PaidIabHelper(shop, "gems999");
        row(shop, R.id.shopdisplay, 2).getChildAt(3).performClick();
        assertEquals("Es ist ein Fehler aufgetreten", dialogTitle(dialog()));
    }

    @Test
    public void shopWithoutBillingServiceIsOffline() {
        shop();
        assertEquals("Shop derzeit offline", dialogTitle(dialog()));
    }

    static String lotteryRow(LotteryBooth booth, int row) {
        // The prize text is the first view of the first layout in child 2 of the row. It starts
        // with the price, followed by the number of tickets owned.
        LinearLayout prize = (LinearLayout) ((LinearLayout) row(booth, R.id.ticketdisplay, row).getChildAt(2)).getChildAt(0);
        return ((android.widget.TextView) prize.getChildAt(0)).getText().toString();
    }

    static String buyTicket(LotteryBooth booth, int row) {
        // Resets dialogs first so the returned title belongs to this click. Then it clicks the
        // row's buy button at child 3.
        ShadowAlertDialog.reset();
        row(booth, R.id.ticketdisplay, row).getChildAt(3).performClick();
        return dialogTitle(dialog());
    }

    @Test
    public void lotteryBuysATicketAndReloadsWithFewerCoins() {
        LotteryBooth booth = open(signIn("alice@example.org"), R.id.menulottery, LotteryBooth.class);
        waitFor(() -> text(booth, R.id.qfcoins).equals("100"));
        assertTrue(lotteryRow(booth, 1).startsWith("30\n\nDu besitzt:\n0"));
        assertEquals("Loskauf erfolgreich", buyTicket(booth, 1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(booth, R.id.qfcoins).equals("70"));
        assertTrue(lotteryRow(booth, 1).startsWith("30\n\nDu besitzt:\n1"));
    }

    @Test
    public void lotteryRefusesPremiumPrizesAndEmptyPurses() {
        LotteryBooth booth = open(signIn("alice@example.org"), R.id.menulottery, LotteryBooth.class);
        waitFor(() -> text(booth, R.id.qfcoins).equals("100"));
        assertEquals("Premium Account erforderlich", buyTicket(booth, 2));
        for (int ticket = 0; ticket < 3; ticket++) {
            assertEquals("Loskauf erfolgreich", buyTicket(booth, 1));
        }
        assertEquals("Nicht genug Diamanten", buyTicket(booth, 1));
    }

    static VoucherController redeem(MenueActivity menu, String code) {
        // Opens the voucher screen, enters the code, sends it and returns once voucherinfo no
        // longer shows the waiting text. Dialogs are reset before sending so that dialog() returns
        // this redemption's dialog. QuizTest also uses this helper.
        VoucherController voucher = open(menu, R.id.menuvoucher, VoucherController.class);
        ShadowAlertDialog.reset();
        ((EditText) voucher.findViewById(R.id.vouchereditor)).setText(code);
        click(voucher, R.id.sendvoucher);
        waitFor(() -> !text(voucher, R.id.voucherinfo).startsWith("Einen Moment"));
        return voucher;
    }

    @Test
    public void vouchersGivePremiumOrGemsOnceAndNoMore() {
        // Each premium code is registered on the server before it is used. The first code makes
        // Alice premium, the second is refused because she already is, and reusing the first is
        // invalid. DIAMANT50 needs no setup and grants 50 gems.
        ServerTestData.premiumVoucher("PREMIUMFUCHS");
        ServerTestData.premiumVoucher("PREMIUMEULE");
        MenueActivity menu = signIn("alice@example.org");
        VoucherController premium = redeem(menu, "PREMIUMFUCHS");
        assertEquals("Das hat geklappt :)", text(premium, R.id.voucherinfo));
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("Premium User"));
        assertEquals("Du bist bereits Premium Kunde", text(redeem(menu, "PREMIUMEULE"), R.id.voucherinfo));
        assertEquals("Gutschein ungültig :(", text(redeem(menu, "PREMIUMFUCHS"), R.id.voucherinfo));
        redeem(menu, "DIAMANT50");
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("50 Diamanten"));
    }

    @Test
    public void voucherScreenClosedBeforeTheAnswerShowsNoDialog() {
        VoucherController voucher = open(signIn("alice@example.org"), R.id.menuvoucher, VoucherController.class);
        ShadowAlertDialog.reset();
        ((EditText) voucher.findViewById(R.id.vouchereditor)).setText("DIAMANT50");
        voucher.findViewById(R.id.sendvoucher).performClick();
        // Cancelling right after sending still lets the answer reach voucherinfo, but no dialog is
        // shown for the closed screen.
        voucher.findViewById(R.id.cancelvoucher).performClick();
        waitFor(() -> text(voucher, R.id.voucherinfo).equals("Das hat geklappt :)"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void voucherWithoutSessionShowsTheUnknownError() {
        // No sign-in is done, so the voucher request gets the unknown-error text.
        VoucherController voucher = Robolectric.buildActivity(VoucherController.class).setup().get();
        ((EditText) voucher.findViewById(R.id.vouchereditor)).setText("DIAMANT50");
        click(voucher, R.id.sendvoucher);
        waitFor(() -> text(voucher, R.id.voucherinfo).equals("Es ist ein unbekannter Fehler aufgetreten"));
    }

    @Test
    public void statisticsFillTheFiguresAndAddThePie() {
        // Once loaded, the pie chart is the single child of the statistics pane. A fresh player
        // shows 0 wins, level 1 and 100 for the next level.
        StatisticScreen stats = open(signIn("alice@example.org"), R.id.menustats, StatisticScreen.class);
        LinearLayout pane = (LinearLayout) stats.findViewById(R.id.statistics);
        waitFor(() -> pane.getChildCount() == 1);
        assertTrue(pane.getChildAt(0) instanceof StatisticScreen.DrawGraph);
        assertEquals("0", text(stats, R.id.winfield));
        assertEquals("1", text(stats, R.id.lvl));
        assertEquals("100", text(stats, R.id.lvlup));
    }

    static int part(Activity profile, int view) {
        // Returns the drawable resource an ImageView's background was created from, so avatar
        // parts can be compared by resource id.
        return shadowOf(((ImageView) profile.findViewById(view)).getBackground()).getCreatedFromResId();
    }

    static int drawable(String name) {
        // Looks up the resource id of a drawable in the app package by name. getIdentifier returns
        // 0 if no drawable has that name.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "drawable", "de.jalbeno.spielequiz");
    }

    @Test
    public void profileLoadsTheAvatarAndArrowsStepThroughExistingParts() {
        // Alice loads as male with hair 1. The right arrow leaves hair 1 in place, and two left
        // clicks stop at hair 0, so the arrows never step past the parts that exist. Switching to
        // female loads the female body and eyes 0.
        ProfilStatistics profile = open(signIn("alice@example.org"), R.id.menuprofil, ProfilStatistics.class);
        waitFor(() -> text(profile, R.id.forumnick).equals("Alice"));
        assertEquals(drawable("avatarmalebody"), part(profile, R.id.bodypic));
        assertEquals(drawable("avatarmalehair1"), part(profile, R.id.hairpic));
        click(profile, R.id.hairrightbtn);
        assertEquals(drawable("avatarmalehair1"), part(profile, R.id.hairpic));
        click(profile, R.id.hairleftbtn);
        click(profile, R.id.hairleftbtn);
        assertEquals(drawable("avatarmalehair0"), part(profile, R.id.hairpic));
        click(profile, R.id.femalebtn);
        assertEquals(drawable("avatarfemalebody"), part(profile, R.id.bodypic));
        assertEquals(drawable("avatarfemaleeyes0"), part(profile, R.id.eyespic));
    }

    static void save(ProfilStatistics profile, String nick) {
        ((EditText) profile.findViewById(R.id.forumnick)).setText(nick);
        ((android.widget.TextView) profile.findViewById(R.id.savetext)).setText("");
        click(profile, R.id.saveavatar);
    }

    @Test
    public void profileSavesChangesUntilTheGemsRunOut() {
        ProfilStatistics profile = open(signIn("alice@example.org"), R.id.menuprofil, ProfilStatistics.class);
        waitFor(() -> text(profile, R.id.forumnick).equals("Alice"));
        save(profile, "Alicia");
        waitFor(() -> text(profile, R.id.savetext).equals("Gespeichert!"));
        assertEquals("Alicia", SplashScreen.nickname);
        save(profile, "Eule42");
        waitFor(() -> text(profile, R.id.savetext).equals("Nick nicht erlaubt!"));
        save(profile, "Alicia");
        waitFor(() -> text(profile, R.id.savetext).equals("Bild gespeichert!"));
        assertEquals("Alicia", text(profile, R.id.forumnick));
        save(profile, "Alicia");
        assertEquals("Nicht genug Diamanten :(", dialogTitle(dialog()));
    }

    @Test
    public void profileWithoutServerShowsTheDefaultAvatarAndAFailedSaveEndsItsSpinner() {
        // With the server stopped, the profile falls back to the female default. After the delay,
        // the failed save hides the saving spinner and leaves savetext empty.
        GameServer.stop();
        ProfilStatistics profile = Robolectric.buildActivity(ProfilStatistics.class).setup().get();
        settle();
        assertEquals(drawable("avatarfemalebody"), part(profile, R.id.bodypic));
        save(profile, "Alicia");
        settle();
        passTime(4100);
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.saving).getVisibility());
        assertEquals("", text(profile, R.id.savetext));
    }

    @Test
    public void profileWithoutSessionShowsTheDefaultFemaleAvatar() {
        // No sign-in is done, so the nick field shows an error text and the avatar is female with
        // hair 0.
        ProfilStatistics profile = Robolectric.buildActivity(ProfilStatistics.class).setup().get();
        waitFor(() -> text(profile, R.id.forumnick).equals("ERROR *10UNF*"));
        assertEquals(drawable("avatarfemalebody"), part(profile, R.id.bodypic));
        assertEquals(drawable("avatarfemalehair0"), part(profile, R.id.hairpic));
    }
}
