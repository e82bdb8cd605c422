package de.jalbeno.spielequiz;

import org.json.JSONArray;

/**
 * One single-player question: FRAGE, QID, ANTWORTA to ANTWORTD, PUNKTE and QTS.
 */
public class ApiConnector {
    public JSONArray GetAllQuestions() {
        return ApiRequest.postForArray("https://www.gameserver.example/getquestion.php");
    }
}
