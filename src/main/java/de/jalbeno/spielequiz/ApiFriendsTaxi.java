package de.jalbeno.spielequiz;

import org.json.JSONArray;

/**
 * The open duels waiting for the account, with the day's game counts in every row.
 */
public class ApiFriendsTaxi {
    public JSONArray GetAllFriends() {
        return ApiRequest.postForArray("https://www.trivia-server.example/catchfriendstaxi.php");
    }
}
