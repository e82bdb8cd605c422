/*
 * Lets the user redeem a voucher code and reports the server's verdict. When the activity is
 * created, it sets timeouts on the shared SplashScreen HTTP parameters and builds a new shared
 * client from them. The send button puts the typed code into the shared
 * SplashScreen.nameValuePairs list and starts TheTask. TheTask posts that list in the background
 * and matches the trimmed reply in onPostExecute. A "greenlight" reply carries an item code and an
 * amount, which showerfolg turns into a success dialog. The other known replies only change the
 * info text.
 */
package de.jalbeno.spielequiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class VoucherController extends Activity {
	/**
	 * Holds the amount from the reply as text, for the message of the item-200 dialog.
	 */
	String gems;
	/**
	 * These four fields hold the title, message and button labels, and are overwritten before each
	 * success dialog is built.
	 */
	String htitle;
	String hmessage;
	String hpositive;
	String hnegative;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HttpConnectionParams.setConnectionTimeout(SplashScreen.httpParameters, SplashScreen.timeoutConnection);
		HttpConnectionParams.setSoTimeout(SplashScreen.httpParameters, SplashScreen.timeoutSocket);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Construct the view
		setContentView(R.layout.activity_voucher_controller);	
		
		// Replaces the shared client each time this activity is created, so requests from here use
		// the timeouts just set.
		SplashScreen.httpclient = new DefaultHttpClient(SplashScreen.httpParameters);

		Button cancelbutton = (Button) findViewById(R.id.cancelvoucher);
		cancelbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				VoucherController.this.finish();
			}
		});

		Button sendvouchernow = (Button) findViewById(R.id.sendvoucher);
		sendvouchernow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText vouchedit = (EditText) VoucherController.this.findViewById(R.id.vouchereditor);
				String code = vouchedit.getText().toString();
				// Clearing the shared list removes pairs left from earlier requests, so the post
				// body holds only the voucher field.
				SplashScreen.nameValuePairs.clear();
				SplashScreen.nameValuePairs.add(new BasicNameValuePair("voucher", code));
				// The URL reaches doInBackground as urls[0].
				new VoucherController.TheTask()
						.execute(new String[] { "https://www.trivia-owl.example/voucher.php" });
			}
		});		 
		
	} //END OF ONCREATE

	
	@Override
	public void onPause() {
		      super.onPause();
	}	
	
	@Override
	public void onDestroy() {
		      super.onDestroy();
	}
	
	
	
	@Override
	public void onResume() {
		      super.onResume();
		// Runs on every resume, including the first one right after onCreate.
		PEWebService webService = new PEWebService();
		webService.go(this, 0, "nothing", "nothing");			
	}




	
	
	/**********************************
	 * showerfolg - Dieser Text wird angezeigt, wenn das Voucher erfolgreich war 
	 */	
	private void showerfolg(Integer myitem,Integer myamount){
		
		// Only item codes 100 and 200 open a dialog; any other code shows nothing beyond the info
		// text already set by onPostExecute.
		if(myitem == 100){
			
		htitle = "Das hat geklappt";
		hmessage = "Herzlichen Willkommen " +SplashScreen.nickname+ "!\n\nDu bist ab sofort Premium User. Um dir einen Ueberblick ueber die zahlreichen Features der Trivia-Owl APP Premium zu informieren, wirf einen Blick auf unsere Webseite: https://www.trivia-owl.example. Dort kannst Du unter anderem deine Stats einsehen und dich ggf. im Public Viewing wiederfinden. Viel Spass beim quizzen. \n\n Dein Trivia-Owl Team";
		hpositive = "Yipiiie";
		hnegative = "F*** Y**";
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(VoucherController.this, R.style.Theme_Quizfox));
		alertDialog.setTitle(htitle).setMessage(hmessage)
		.setPositiveButton(hpositive,new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			
			VoucherController.this.finish();
			}
		}) .setNegativeButton(hnegative,new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			
			// The negative answer opens the whatdidyousay dialog instead of closing the screen.
			whatdidyousay();
			dialog.dismiss();
			}
		});
		
		// Cancelling the dialog, for example with the back key, closes the activity just as the
		// positive button does.
		alertDialog.setOnCancelListener(new OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			VoucherController.this.finish();
		}
		});
		alertDialog.show();
		}
		if(myitem == 200){
			// With myamount 50, the message reads that the user now owns 50 more diamonds.
			gems = String.valueOf(myamount);
			htitle = "Das hat geklappt";
			hmessage = "Hey " +SplashScreen.nickname+ "!\n\nDir wurden gerade deine Diamanten gutgeschrieben. Du besitzt nun stolze "+ gems +" Diamanten mehr!\n\n Dein Trivia-Owl Team";
			hpositive = "Yipiiiie";
			hnegative = "F*** Y**";
			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(VoucherController.this, R.style.Theme_Quizfox));
			alertDialog.setTitle(htitle).setMessage(hmessage)
			.setPositiveButton(hpositive,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
				VoucherController.this.finish();
				}
			}) .setNegativeButton(hnegative,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
				whatdidyousay();
				dialog.dismiss();
				}
			});
			
			alertDialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				VoucherController.this.finish();
			}
			});
			alertDialog.show();
			}
		
		
		
		
	}		
	
	/**********************************
	 * whatdidyousay - Dieser Text wird angezeigt, wenn der Nutzer die Frechheit besitzt, das Voucher undankbar anzunehmen
	 */
	private void whatdidyousay(){
		// The negative button dismisses this dialog and calls this method again, so the user
		// leaves only by the positive button or by cancelling, and both finish the activity.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(VoucherController.this, R.style.Theme_Quizfox));			
		
		alertDialog.setTitle("Nahhhhh?").setMessage("Hey "+SplashScreen.nickname + "!\n\nDu hast einen Gutschein bekommen. Warum fluchst Du denn, hmm?")
		.setPositiveButton("Na gut, akzeptiert",new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			VoucherController.this.finish();
		}
		}) .setNegativeButton("F*** Y***",new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			dialog.dismiss();
			whatdidyousay();
		} 
		});
		alertDialog.setOnCancelListener(new OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
		VoucherController.this.finish();
	}
	});
	alertDialog.show();
	}	
	
	// Diese Klasse führt den HTTP-Aufruf durch
	class TheTask extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... urls) {
			// Any exception leaves text null, and onPostExecute then treats the result as "error".
			String text = null;
			try {
				HttpPost httppost = new HttpPost(urls[0]);
				// Attaching the shared cookie store to the shared context means cookies held there
				// are sent with this post and updated from the response.
				SplashScreen.context.setAttribute(ClientContext.COOKIE_STORE, SplashScreen.cookieStore);
				httppost.setEntity(new UrlEncodedFormEntity(SplashScreen.nameValuePairs));
				HttpResponse resp = SplashScreen.httpclient.execute(httppost,SplashScreen.context);
				HttpEntity ent = resp.getEntity();
				text = EntityUtils.toString(ent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return text;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request starts, so the waiting text shows at once.
			TextView vouchinfo = (TextView)  findViewById(R.id.voucherinfo);
			
			vouchinfo.setText("Einen Moment bitte.......");


		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			TextView vouchinfo = (TextView)  findViewById(R.id.voucherinfo);
			EditText vouchedit = (EditText)  findViewById(R.id.vouchereditor);
			
			
			
			// a failed request yields no answer; treat it like a server error
			String answer = result == null ? "error" : result;

			
			// Uses contains rather than equals, so a reply like "greenlight#200#50" splits into
			// ["greenlight","200","50"], giving item 200 and amount 50. Missing parts or
			// non-numeric parts throw, and the catch shows the error code instead.
			if (answer.trim().contains("greenlight")){
				try {
					
					
					
					String reply = answer.trim();
					String[] array = reply.split("#");
					
					Integer myitem = Integer.valueOf(array[1]);
					Integer myamount = Integer.valueOf(array[2]);
					
					
					vouchedit.setVisibility(View.INVISIBLE);
					vouchinfo.setText("Das hat geklappt :)");
					// A screen closed while the request ran can show no dialog any more.
					if (!isFinishing()) {
						showerfolg(myitem,myamount);
					}
					
				}catch (Exception e) {
					vouchinfo.setText("Error-Code: 1000-V1");
				}									
			}

			
			
			
			// These checks need exact matches after trimming. A reply that matches none of them
			// leaves the waiting text on screen.
			if (answer.trim().equals("redlight")) {
				vouchinfo.setText("Gutschein ungültig :(");
			}
			
			
			if (answer.trim().equals("ispremium")) {
				vouchinfo.setText("Du bist bereits Premium Kunde");
			}			

			// This branch also covers a failed request, because a null result was mapped to
			// "error" above.
			if (answer.trim().equals("error")) {
				vouchinfo.setText("Es ist ein unbekannter Fehler aufgetreten");
			}			
			
		}
	}	
	
}
