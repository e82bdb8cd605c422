package gameserver;

import java.util.ArrayList;
import java.util.List;

/** Test-only access to the stand-in server: premium vouchers, which its seed holds none of, and the reports it took. */
public class ServerTestData {

    /** Issues a voucher code that makes its player premium. */
    public static void premiumVoucher(String code) {
        synchronized (GameServer.class) {
            GameServer.vouchers.put(code, 0);
        }
    }

    /** The ids of the questions reported since the last reset. */
    public static List<String> reportedQuestions() {
        synchronized (GameServer.class) {
            return new ArrayList<>(GameServer.reports);
        }
    }
}
