package de.jalbeno.spielequiz;

import org.json.JSONArray;

/**
 * The account's lottery tickets: prize and ticket count.
 */
public class ShowTickets extends ServerListScreen {
    String[] headers() {
        return new String[] { "Gewinn:", "Lose:" };
    }

    String[] keys() {
        return new String[] { "description", "cticket" };
    }

    JSONArray fetch() {
        return new ApiCatchTickets().CatchLastTickets();
    }
}
