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

/**
 * The shared body of the Api* data classes: posts with no body and the session cookies of
 * SplashScreen.context, and returns the reply as a JSON array, or null when the request fails,
 * there is no entity, or the body is not a JSON array.
 */
class ApiRequest {
    static JSONArray postForArray(String URL) {
        HttpEntity httpEntity = null;
        JSONArray jarray = null;

        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(URL);

            // share the session cookies
            SplashScreen.context.setAttribute(ClientContext.COOKIE_STORE, SplashScreen.cookieStore);
            HttpResponse resp = httpclient.execute(httppost, SplashScreen.context);
            httpEntity = resp.getEntity();
        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        }

        if (httpEntity != null) {
            try {
                jarray = new JSONArray(EntityUtils.toString(httpEntity));
            } catch (JSONException | IOException e) {
            }
        }
        return jarray;
    }
}
