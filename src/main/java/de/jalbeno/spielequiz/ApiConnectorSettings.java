package de.jalbeno.spielequiz;

import org.json.JSONArray;

/**
 * The game settings: SPT, QTS, LIFES, FRETURN, BRETURN, MULTIP, MTF, MPT, QTM, LEVEL and NEXTLEVEL.
 */
public class ApiConnectorSettings {
    public JSONArray GetAllSettings() {
        return ApiRequest.postForArray("https://www.gameserver.example/settings.php");
    }
}
