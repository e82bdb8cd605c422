package gameserver;

import java.util.ArrayList;
import java.util.List;

/** Test-only access to the stand-in server: premium vouchers, which its seed holds none of, duels that run out soon, and the reports it took. */
public class ServerTestData {

    /** Issues a voucher code that makes its player premium. */
    public static void premiumVoucher(String code) {
        synchronized (GameServer.class) {
            GameServer.vouchers.put(code, 0);
        }
    }

    /** Opens a duel of the player with this mail that runs out this many seconds from now. */
    public static void openDuel(String mail, int seconds) {
        synchronized (GameServer.class) {
            GameServer.newDuel(GameServer.account(mail)).expires = System.currentTimeMillis() + seconds * 1000L;
        }
    }

    /** The ids of the questions reported since the last reset. */
    public static List<String> reportedQuestions() {
        synchronized (GameServer.class) {
            return new ArrayList<>(GameServer.reports);
        }
    }
}
