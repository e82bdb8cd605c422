/*
 * Shows the last lottery winners in ServerListScreen's table, with two columns taken from the nick
 * and description keys of each row.
 */
package de.jalbeno.spielequiz;

import org.json.JSONArray;

/**
 * The last lottery winners with their prizes.
 */
public class ShowLastWinner extends ServerListScreen {
    String[] headers() {
        return new String[] { "Gewinner:", "Gewinn:" };
    }

    String[] keys() {
        return new String[] { "nick", "description" };
    }

    JSONArray fetch() {
        return new ApiCatchLastWinner().CatchLastWinner();
    }
}
