package de.jalbeno.spielequiz;

import org.json.JSONArray;

/**
 * The account's statistics in one object.
 */
public class ApiStatsCatcher {
    public JSONArray CatchLastStats() {
        return ApiRequest.postForArray("https://www.trivia-server.example/catchlaststats.php");
    }
}
