/*
 * Polls a game server each time the service is started and turns a duel challenge in the reply
 * into a system notification. onStartCommand reads the stored device token into secureDevice, then
 * runs TheTask off the main thread. TheTask posts that token as a form field, splits the text
 * reply on '#' back on the main thread, and calls showNotification when the reply reports a duel.
 * Binding is not supported.
 */
package de.jalbeno.spielequiz;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class MultiCaster extends Service {

	/**
	 * Token read from preferences on each start; it is "void" when nothing is stored, and TheTask
	 * posts it unchanged.
	 */
	String secureDevice;
	/**
	 * Form fields for the POST, shared with TheTask, which clears the list before adding the
	 * single securedevice pair so each run sends only its own entry.
	 */
	List<NameValuePair> nameValuePairsN = new ArrayList<NameValuePair>(3); 

	public int onStartCommand (Intent intent, int flags, int startId) {

		SharedPreferences sp = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		secureDevice = sp.getString("securedevice", "void");

		// The request runs in an AsyncTask because Android does not allow network calls on the
		// main thread; the URL reaches doInBackground as param[0].
		new TheTask().execute("https://www.gameserver.example/broadcaster.php");

		// The system recreates the service after killing it.
		return START_STICKY;

	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void showNotification(String title, String text) {

		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Intent notificationIntent = new Intent(this, SplashScreen.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, new Intent(),
				PendingIntent.FLAG_UPDATE_CURRENT); 

		// Tapping the body or the "Spielen" action opens SplashScreen, and auto-cancel removes the
		// notification after the tap.
		Notification mNotification = new Notification.Builder(this)

				.setContentTitle(title)
				.setContentText(text)
				.setSmallIcon(R.drawable.quizfoxlogo)
				.setSound(soundUri)
				.setContentIntent(contentIntent)
				.addAction(0, "Spielen", contentIntent)
				.addAction(0, "Spaeter", resultPendingIntent)
				.setAutoCancel(true).build();

		NotificationManager notificationManager = 
				(NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

		// The fixed id 42 makes a new challenge replace the previous notification instead of
		// stacking, and it is the id to pass to cancelNotification to remove it.
		notificationManager.notify(42, mNotification);
	}

	public void cancelNotification(int notifyId) {
		String ns = Context.NOTIFICATION_SERVICE;
		if (Context.NOTIFICATION_SERVICE != null) {
			NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(ns);
			nMgr.cancel(notifyId);
		}
	}

	class TheTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... param) {
			// Stays null when any of the caught exceptions occurs, and onPostExecute has to absorb
			// that.
			String reply = null;
			try {
				nameValuePairsN.clear();
				nameValuePairsN.add(new BasicNameValuePair("securedevice", secureDevice));
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(param[0]);
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairsN));
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				reply = EntityUtils.toString(entity);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			return reply;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String newsmessage) {
			super.onPostExecute(newsmessage);

			try {
				 
				// The expected reply is kind#name, so "duell#Fox" gives replyParts ["duell","Fox"]
				// and a notification naming Fox. Other kinds show nothing, and a null reply or one
				// with no second part throws and is ignored by the empty catch.
				String[] replyParts = newsmessage.split("#");

				if(replyParts[0].equals("duell")) {

					String herausforderer = replyParts[1];

					String mtitle = "Neuer Herausforderer!";
					String mmessage = "Du wurdest von "+herausforderer+" zu einem Duell herausgefordert!";

					showNotification(mtitle, mmessage);
				} 
			} catch (Exception e){}
		}
	}
}
