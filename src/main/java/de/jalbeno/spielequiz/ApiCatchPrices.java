package de.jalbeno.spielequiz;

import org.json.JSONArray;

/**
 * The lottery prizes with the account's coins and tickets.
 */
public class ApiCatchPrices {
    public JSONArray CatchLastPrices() {
        return ApiRequest.postForArray("https://www.trivia-server.example/catchlastprices.php");
    }
}
