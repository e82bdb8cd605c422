/*
 * Holds two unrelated helpers: a reachability probe for the game server that answers true or
 * false, and a method that shows the maintenance alert on the given activity.
 */
package de.jalbeno.spielequiz;

import android.app.Activity;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks whether the game server answers at all, and shows the maintenance dialog when it does
 * not.
 */
public class ServerOnHoliday {

    public Boolean executeCommand() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("https://www.gameserver.example/").openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // The status code is read only to force the request, so any answer, even an error
            // status, gives true. A timeout of 5 s or any other exception gives false.
            connection.getResponseCode();
            connection.disconnect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void servermaintenance(Activity activity) {
        PEWebService maintenance = new PEWebService();
        maintenance.alert_msg(activity, "Serverwartung", "Wir führen gerade eine Serverwartung durch um Dir das bestmögliche Spielerlebnis bieten zu können. Bitte versuche es in einer halben Stunde erneut.");
    }
}
