package de.jalbeno.spielequiz;

import org.json.JSONArray;

/**
 * The shop items: price, igid, pic, itemname, desc and specialoffer.
 */
public class ApiCatchShop {
    public JSONArray CatchLastShop() {
        return ApiRequest.postForArray("https://www.trivia-server.example/catchlastshop.php");
    }
}
