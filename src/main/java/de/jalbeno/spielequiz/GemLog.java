/*
 * Lists the account's gem log in ServerListScreen's table, one row per entry, with the server's
 * date, amount and reason as columns.
 */
package de.jalbeno.spielequiz;

import org.json.JSONArray;

/**
 * The account's gem log.
 */
public class GemLog extends ServerListScreen {
    String[] headers() {
        return new String[] { "Datum:", "Diamanten:", "Grund:" };
    }

    String[] keys() {
        return new String[] { "date", "amount", "reason" };
    }

    JSONArray fetch() {
        return new ApiCatchGemLog().CatchGemLog();
    }
}
