/*
 * Fetches a JSON array using the same request-and-parse path as the last-winner call, but from a
 * different server script. It sends a POST with no body through SplashScreen's cookie store, then
 * parses the response body as a JSON array. A network, read or parse error yields null and is not
 * logged, so nothing records why a call returned nothing.
 */
package de.jalbeno.spielequiz;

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

public class ApiCatchTickets {   
    public JSONArray CatchLastTickets() {
        String URL = "https://www.trivia-server.example/catchlasttickets.php";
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
 
        if (httpEntity != null) {
            try {
                String retSrc = EntityUtils.toString(httpEntity);
                // parsing JSON
                
                jarray = new JSONArray(retSrc); // JSON Array
            } catch (JSONException | IOException e) {
            }
        }
        return jarray;
    }
 
}
