/*
 * Fills ServerListScreen's table with the account's last duels. The header names scorefirst as the
 * opponent's points and scoresecond as the account's own.
 */
package de.jalbeno.spielequiz;

import org.json.JSONArray;

/**
 * The account's last duels.
 */
public class LastGames extends ServerListScreen {
    String[] headers() {
        return new String[] { "Gegner:", "Punkte Gegner:", "Deine Punkte:" };
    }

    String[] keys() {
        return new String[] { "nickone", "scorefirst", "scoresecond" };
    }

    JSONArray fetch() {
        return new ApiCatchLastGames().CatchLastGames();
    }
}
