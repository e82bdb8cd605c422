/*
 * Fetches a JSON array from the server with a POST that has no body. The request goes through the
 * cookie store kept in SplashScreen, so it runs in the same session as the app's other calls. If
 * the request throws, no entity is kept. A read or parse error is only logged. In each case the
 * caller gets null and must check for it.
 */
package de.jalbeno.spielequiz;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class ApiCatchLastWinner {   
    /**
     * Runs the request on the calling thread. Returns the parsed array, or null if the request,
     * the read or the JSON parse fails.
     */
    public JSONArray CatchLastWinner() {
        String URL = "https://www.trivia-server.example/catchlastwinner.php";
        HttpClient httpclient;
        HttpEntity httpEntity = null;
        JSONArray jarray = null;
 
        try {
            httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(URL);
 
            // share the session cookies
            SplashScreen.context.setAttribute( ClientContext.COOKIE_STORE, SplashScreen.cookieStore);
            HttpResponse resp = httpclient.execute(httppost, SplashScreen.context);
            httpEntity = resp.getEntity();
        } catch (ClientProtocolException e) {
 
        } catch (IOException e) {
 
        }
 
        // Null here means execute threw, or the response had no body, so the parse is skipped and
        // null is returned.
        if (httpEntity != null) {
            try {
                String retSrc = EntityUtils.toString(httpEntity);
                // parsing JSON
                
                jarray = new JSONArray(retSrc); // JSON Array
            } catch (JSONException e) {
                Log.v("AHHH", e.toString());
            } catch (IOException e) {
                Log.v("AHHH", e.toString());
            }
        }
        return jarray;
    }
 
}
