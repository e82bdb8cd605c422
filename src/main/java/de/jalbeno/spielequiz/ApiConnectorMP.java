/*
 * Requests the multiplayer question set as a JSON array. It posts the form fields currently held
 * in SplashScreen.nameValuePairs under the shared session cookies. That list is static and is also
 * rebuilt by other screens such as AskQuestion, so callers must fill it with the intended
 * parameters right before calling. On failure the method returns null: read and parse errors print
 * a stack trace, transport errors leave no trace.
 */
package de.jalbeno.spielequiz;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class ApiConnectorMP {   
    public JSONArray GetAllQuestionsMP() {
        String URL = "https://www.trivia-server.example/mpgetquestion.php";
        HttpClient httpclient;
        HttpEntity httpEntity = null;
        JSONArray jarray = null;
 
        try {
            httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(URL);
 
            // share the session cookies
            SplashScreen.context.setAttribute( ClientContext.COOKIE_STORE, SplashScreen.cookieStore);
            // The list is encoded as it stands at this moment; an empty list sends an empty form
            // body.
            httppost.setEntity(new UrlEncodedFormEntity(SplashScreen.nameValuePairs));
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
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return jarray;
    }
 
}
