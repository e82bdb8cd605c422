package de.jalbeno.spielequiz;

import org.json.JSONArray;

/**
 * The account's gem log: date, amount and reason.
 */
public class ApiCatchGemLog {
    public JSONArray CatchGemLog() {
        return ApiRequest.postForArray("https://www.trivia-server.example/catchgemlog.php");
    }
}
