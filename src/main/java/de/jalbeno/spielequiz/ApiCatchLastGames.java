package de.jalbeno.spielequiz;

import org.json.JSONArray;

/**
 * The account's last duels: nickone, scorefirst and scoresecond.
 */
public class ApiCatchLastGames {
    public JSONArray CatchLastGames() {
        return ApiRequest.postForArray("https://www.trivia-server.example/catchlastgames.php");
    }
}
