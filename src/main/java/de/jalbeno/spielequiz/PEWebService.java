/*
 * Checks the player's session with the game server and shows German alert dialogs for its state.
 * go with mode 0 stores the caller's context and starts proofwebservice, whose background step
 * calls WebService on a fresh instance to POST with SplashScreen's cookies and parse the reply as
 * a JSON array. Back on the main thread, curstate in the first element picks the outcome: nothing
 * for sessionok, a restart dialog for sessionerror, and an exit dialog for maintenance or a ban.
 * Any failure shows Error 1010. Each dialog uses contexting, so mode 0 must run first.
 */
package de.jalbeno.spielequiz;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.ContextThemeWrapper;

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
import org.json.JSONObject;

public class PEWebService extends Activity {

	Context contexting;
	/**
	 * Parts of a ban state split on '#'; index 1 holds the reason shown to the player.
	 */
	String[] hitban = null;


	/**
	 * Returns null when the request fails or the body is not a JSON array; the exceptions are only
	 * printed.
	 */
	public JSONArray WebService() {
		HttpClient httpclient = null;
		HttpPost httppost = null;
		HttpResponse response = null;
		HttpEntity entity = null;

		String url = "https://www.gameserver.example/webservice.php";
		try {
			httpclient = new DefaultHttpClient();
			httppost = new HttpPost(url);
			// Puts SplashScreen's cookie store into its shared request context, so this POST
			// carries the cookies kept there.
			SplashScreen.context.setAttribute(ClientContext.COOKIE_STORE, SplashScreen.cookieStore);
			response = httpclient.execute(httppost, SplashScreen.context);
			entity = response.getEntity();
		} catch (ClientProtocolException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();}
		JSONArray jArray = null;
		if (entity != null) {
			try {
				String returnString = EntityUtils.toString(entity);
				jArray = new JSONArray(returnString);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return jArray;
	}

	public void alert_msg(Context contextp, String title, String dialog_msg) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				new ContextThemeWrapper(contextp, R.style.Theme_Quizfox));

		alertDialog.setTitle(title);
		alertDialog.setMessage(dialog_msg);
		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The title decides what OK does: "Sitzung abgelaufen" schedules a
						// restart, "Banned" and "Serverwartung" end the process, and any other
						// title just closes the dialog.
						if(title.equals("Sitzung abgelaufen")) {
							restartApp();
						} else if (title.equals("Banned")) {
							
							android.os.Process.killProcess(android.os.Process.myPid());
							
						} else if (title.equals("Serverwartung")) {
							
							android.os.Process.killProcess(android.os.Process.myPid());
							
						}						
					}
				});
		alertDialog.show();
	}

	public void restartApp () {

		// Needs contexting set by go with mode 0, or this throws. It only schedules SplashScreen
		// to launch one second later and does not end the running process.
		AlarmManager alm = (AlarmManager) contexting.getSystemService(Context.ALARM_SERVICE);
		alm.set(AlarmManager.RTC, System.currentTimeMillis()+1000, PendingIntent.getActivity(contexting, 0, new Intent(contexting, SplashScreen.class), 0));

	}

	public void sessionExpired() {

		String dialog_title = "Sitzung abgelaufen";
		String dialog_msg = "Leider ist deine Sitzung abgelaufen. Die APP muss neugestartet werden. Solltest Du öfter diese Probleme haben, wende dich bitte an unseren Support!";
		alert_msg(contexting, dialog_title, dialog_msg);

	}

	/**
	 * mode 0 stores the context and starts the check, and mode 1 shows a dialog on the stored
	 * context. Other values do nothing, and a null mode throws.
	 */
	public void go(Context context, Integer mode, String mytitle, String mymessage) {
		if(mode.equals(0)) {
			contexting = context;
			// The background step calls WebService on this new instance, while onPostExecute runs
			// on the outer instance, whose contexting was just set.
			new proofwebservice().execute(new PEWebService());
		}
		if(mode.equals(1)) alert_msg(contexting, mytitle, mymessage);
	}

	private class proofwebservice extends AsyncTask<PEWebService, Long, JSONArray> {

		protected void onPreExecute() {
			super.onPreExecute();

		}
		@Override
		protected void onPostExecute(JSONArray jArray){
			super.onPostExecute(jArray);

			try {


				// A null array from a failed request or a non-JSON body throws here and lands in
				// the catch below, which shows Error 1010.
				JSONObject jObject = jArray.getJSONObject(0);
				String idata = jObject.getString("curstate");
				if(!(idata.equals("sessionok"))) {

					if(idata.equals("sessionerror")) {

						sessionExpired();

					} else if(idata.equals("maintenance")) {

						alert_msg(contexting, "Serverwartung", "Wir führen gerade eine Serverwartung durch um Dir das bestmögliche Spielerlebnis bieten zu können. Bitte versuche es in einer halben Stunde erneut.");

					} else if (idata.contains("banned")) {

						// "banned#cheating" gives reason "cheating"; a ban state without '#' has
						// no index 1 and also falls through to the Error 1010 dialog.
						hitban = idata.split("#");

						String reason = hitban[1];
						String dialog_title = "Banned";
						String dialog_msg = "Dein Account wurde gesperrt.\n\nGrund: "+reason+"\n\nFalls Du dir sicher bist, dass Du zu unrecht gebanned wurdest, wende dich bitte an unseren Support. Zuvor beachte bitte unsere AGB!";
						alert_msg(contexting, dialog_title, dialog_msg);
					}
				}

			} catch (Exception e) {
				String dialog_title = "Error 1010";
				String dialog_msg = "Es konnte keine Verbindung zum Server aufgebaut werden...";
				alert_msg(contexting, dialog_title, dialog_msg);
			}
		}

		@Override
		protected JSONArray doInBackground(PEWebService... params) {

			return params[0].WebService();

		}
	}

}
