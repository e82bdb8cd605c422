/*
 * Runs the app's start screen. It loads the sound, music, sprite and notification settings, may
 * schedule an hourly alarm, and then asks the user to pick a Google account. With that account,
 * RetrieveJwtAsyncTask fetches a Google ID token in the background. Back on the UI thread, it
 * builds the login form in nameValuePairsN, and TheTask posts that form through the shared static
 * httpclient, cookieStore and context. TheTask checks the server's "#"-separated reply against the
 * picked account, stores the forum data in preferences and starts the countdown Runnable, which
 * opens MenueActivity. Each step starts only from the callback of the one before it, so this order
 * is fixed.
 */
package de.jalbeno.spielequiz;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.AccountPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class SplashScreen extends Activity {


	public static Integer FID;
	/**
	 * Links the picker started in pickAccount to its result in onActivityResult, which ignores any
	 * other request code.
	 */
	static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
	
	/**
	 * Built in onCreate from httpParameters after the timeouts are set. TheTask posts the login
	 * through it, so it must exist before that task runs.
	 */
	public static DefaultHttpClient httpclient;
	public static HttpParams httpParameters = new BasicHttpParams();
    // Set the timeout in milliseconds until a connection is established.
    // The default value is zero, that means the timeout is not used. 
	public static int timeoutConnection = 30000;
    // Set the default socket timeout (SO_TIMEOUT) 
    // in milliseconds which is the timeout for waiting for data.
    public static int timeoutSocket = 30000;
    /**
     * Set from the third field of the login reply once the reply's mail matches the picked
     * account.
     */
    public static String nickname = "";
    public static Long questionMillis = 1L;
    public static Integer readquestioncount = 0;
    private final String CLIENT_ID2 = "YOUR_CLIENT_ID.apps.googleusercontent.com";
    public static String mEmail; // Received from newChooseAccountIntent(); passed to getToken();
    String authToken;
    public static String FBid = "";
    /**
     * True only when the reply's fifth field is exactly "yes"; case matters, so "Yes" gives false.
     */
    public static boolean remads = false;
    public static String FBmail = "";
    public static Boolean quitByPlayer = false;
    Handler countdownHandler = new Handler();
    /**
     * Loaded in onCreate from the "MyPref" preferences. A missing key gives 1, except music, which
     * defaults to 0.
     */
    public static Integer isSoundOn;
    public static Integer isMusicOn;
    public static Integer isSpriteOn;
    public static Integer isNotifyOn;
    /**
     * TheTask puts this store into the shared context, so cookies set by the login reply stay here
     * for later requests made with that context.
     */
    public static CookieStore cookieStore = new BasicCookieStore();
	public static HttpContext context = new BasicHttpContext();
    public static List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
    /**
     * Login form fields. RetrieveJwtAsyncTask.onPostExecute clears and refills this list before
     * TheTask reads it on its worker thread.
     */
    public static List<NameValuePair> nameValuePairsN = new ArrayList<NameValuePair>(3);
    /**
     * Holds the current date and time from when the activity is built. onCreate overwrites only
     * its hour and minute, so the seconds and milliseconds keep their values from construction.
     */
    Calendar updateTime = Calendar.getInstance();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The timeouts must be written into httpParameters before httpclient is created from them
		// further down.
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        isSoundOn = pref.getInt("isSoundon", 1);
        isMusicOn = pref.getInt("isMusicon", 0);
        isSpriteOn = pref.getInt("isSpriteOn", 1);
        isNotifyOn = pref.getInt("isNotifyOn", 1);
        ServerOnHoliday serverc = new ServerOnHoliday();
        Boolean serverresponse = serverc.executeCommand();
        // The server answer is overridden, so the maintenance screen is never shown
        serverresponse = true;
        if(!serverresponse)
        {
        	serverc.servermaintenance(SplashScreen.this);
        } else {
        	
        	// Send notification setup
        	
        	if(isNotifyOn == 1)
        	{
        		// Reads the hour and minute of now; for example, 14:37 gives 14 and 37. Copying
        		// them into updateTime makes the first alarm fire at about the current time, and
        		// then once per hour after that.
        		String currentTimeStringhour = new SimpleDateFormat("HH").format(new Date());
            	String currentTimeStringminute = new SimpleDateFormat("mm").format(new Date());
            	Integer completehour = Integer.parseInt(currentTimeStringhour);
            	Integer completeminute = Integer.parseInt(currentTimeStringminute);
        		Intent alarmIntent = new Intent(SplashScreen.this, MultiBread.class );
        		updateTime.setTimeZone(TimeZone.getDefault());
                updateTime.set(Calendar.HOUR_OF_DAY, completehour);
                updateTime.set(Calendar.MINUTE, completeminute);
				alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 // The fixed request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent on
				 // every launch, so each start replaces the earlier alarm instead of adding a
				 // second one.
				 PendingIntent pendingIntent = PendingIntent.getBroadcast(SplashScreen.this, 100, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT );
				 AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				 // setInexactRepeating lets the system shift each hourly delivery so it can batch
				 // it with other alarms.
				 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					 alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, pendingIntent);
					} else {
					 alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, pendingIntent);
					}
        		}
			
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		httpclient = new DefaultHttpClient(httpParameters);
		setContentView(R.layout.activity_splash_screen);
		SharedPreferences sharedPref = getSharedPreferences(
		"MyPrefs", Context.MODE_PRIVATE);
		// The picker opens on every create, and the login chain continues only from
		// onActivityResult.
		pickAccount();
        } 
	}
	
	
	public void pickAccount()
    {
   	 String[] accountTypes = new String[]{"com.google"};
        Intent intent = AccountPicker.newChooseAccountIntent(null, null, accountTypes, false, null, null, null, null);
        startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
    }
	 
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only RESULT_OK and RESULT_CANCELED change the status text. After a cancel, nothing here
        // reopens the picker.
        if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
            // Receiving a result from the AccountPicker
        	if (resultCode == RESULT_OK) {
                // mEmail is static. RetrieveJwtAsyncTask reads it, and TheTask later compares it
                // with the mail in the server reply.
                mEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                TextView textView = (TextView) findViewById(R.id.infofensterchen);
                textView.setText("Eine Sekunde, wir loggen Dich ein!");
                // With the account name acquired, go get the auth token
                new RetrieveJwtAsyncTask().execute();
            } else if (resultCode == RESULT_CANCELED) {
            	TextView textView = (TextView) findViewById(R.id.infofensterchen);
            	textView.setText("Bitte Account auswählen um Quiz zu starten!");
                // The account picker dialog closed without selecting an account.
                // Notify users that they must pick an account to proceed.
            }
        }
    }

	/**
	 * Gets a Google ID token off the UI thread. Then, on the UI thread, it puts the device
	 * identifiers and build data into the login form and starts TheTask.
	 */
	public class RetrieveJwtAsyncTask extends AsyncTask<Void, Boolean, String> {
	   
        
        // This should all be done on a background thread
        @Override
        protected String doInBackground(final Void... params) {
            // The "audience:server:client_id:" prefix asks GoogleAuthUtil for an ID token
            // addressed to that server client instead of an access token.
            String scope = "audience:server:client_id:" + CLIENT_ID2;
            try {
                authToken = GoogleAuthUtil.getToken(SplashScreen.this, mEmail, scope);
            } catch (Exception e) {
                e.printStackTrace();
                authToken = null;
            }
            // The token travels through authToken, not the result, so idToken in onPostExecute is
            // always null. If getToken throws, authToken is null and no login request is sent.
            return null;
        }

        @Override
        protected void onPostExecute(final String idToken) {
        	if (authToken == null) {
        		TextView textView = (TextView) findViewById(R.id.infofensterchen);
        		textView.setText("Kein Zugriff auf dein Google-Konto. Bitte starte das Quiz neu!");
        		return;
        	}
        	TelephonyManager  TM;
  	      String              simSerialNo;
  	      TM = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);             
  	      simSerialNo = TM.getSimSerialNumber();

  	      String imeiNo = TM.getDeviceId();

  	      String androidId = Secure.getString(getContentResolver(),Secure.ANDROID_ID); 
  	      
  	      // Joins the values with no separator. A null IMEI or SIM serial becomes the text "null",
  	      // so an id "a1" on a device with no SIM ends in "null".
  	      String secureDevice = androidId+""+imeiNo+""+simSerialNo;
  	      
  	    SharedPreferences pref = SplashScreen.this.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
	       Editor editor = pref.edit();
	       
	       // Saved before the request, so the value is on disk even if the login fails; commit
	       // writes synchronously.
	       editor.putString("securedevice", secureDevice);
	       editor.commit();	
  	      
            String userAgent;
            String sdkcodename = android.os.Build.VERSION.CODENAME;
            String sdkmeincremental = android.os.Build.VERSION.INCREMENTAL;
            String sdkmerelease = android.os.Build.VERSION.RELEASE;
        	userAgent  = System.getProperty("http.agent");
        	
        	 // Clearing first keeps a repeated login from adding a second set of fields to the
        	 // shared static list.
        	 nameValuePairsN.clear();
 	        nameValuePairsN.add(new BasicNameValuePair("mToken",authToken));
 	        nameValuePairsN.add(new BasicNameValuePair("useragent",userAgent));
 	       nameValuePairsN.add(new BasicNameValuePair("codename",sdkcodename));
 	      nameValuePairsN.add(new BasicNameValuePair("incremental",sdkmeincremental));
 	      nameValuePairsN.add(new BasicNameValuePair("release",sdkmerelease));
 	     nameValuePairsN.add(new BasicNameValuePair("securedevice",secureDevice));
 	     
 	     // TheTask reads nameValuePairsN on its worker thread, so the list must be complete before
 	     // this call.
 	     new TheTask().execute("https://www.gameserver.example/oauth2callback/index.php");
        }

    }

	/**
	 * Posts the login form and returns the reply body as text, or null after any exception;
	 * onPostExecute then treats that null as a failed login.
	 */
	class TheTask  extends AsyncTask<String, Void, String>  
    {

    	@Override
        protected void onPreExecute() 
    	{
    		super.onPreExecute();
    	}
    	
    	
    	@Override
		protected String doInBackground(String ... websites) 
    	{
    		HttpPost post = null;
    		HttpResponse response;
    		String text = null;
		
    		try 
    		{
				 post = new HttpPost(websites[0]);
				 // Attaching cookieStore to the shared context keeps any cookies the server sets.
				 context.setAttribute(ClientContext.COOKIE_STORE, cookieStore); 
				 post.setEntity(new UrlEncodedFormEntity(nameValuePairsN));
				 // This header sends a fixed app string, while the device's own agent travels in
				 // the form field "useragent".
				 post.setHeader("user-agent", "Quiz-Fox 1.0 - NoPowerQuizEngine NX-42|DummBatz ^_^ XD");
				 response = httpclient.execute(post, context);
				 HttpEntity ent = response.getEntity();
				
				 text = EntityUtils.toString(ent);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}

    		return text;
    	}

    	@Override
    	protected void onPostExecute(String result) 
    	{
    		super.onPostExecute(result);
    		try
    		{
    		super.onPostExecute(result);
    		 // The reply must hold at least five "#"-separated fields: 0 and 1 numeric, 2 the
    		 // forum nickname, 3 the account mail, 4 "yes" or another word for the ads flag. A
    		 // null reply, too few fields or a non-numeric id throws. The catch then shows that
    		 // the login failed, and the menu is never opened.
    		 String[] callbacker = result.split("#");
    		 String mail = callbacker[3];
    		 Integer freier = Integer.valueOf(callbacker[0]);
    		 Integer forumid = Integer.valueOf(callbacker[1]);
    		 String forumnick = callbacker[2];
    		 String getaddd = callbacker[4];
    		 // If the reply's mail differs from the picked account, nothing is stored and the
    		 // countdown never starts, so the screen keeps its waiting text.
    		 if(mail.equals(mEmail))
    		 {
    		 if(getaddd.equals("yes"))
    		 {
    			 remads = true;
    		 } else {
    			 remads = false;
    		 }
    		 nickname = forumnick;
    		 SharedPreferences pref = SplashScreen.this.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    	       Editor editor = pref.edit();
    	       //----------------store forum nickname and forum id
    	                  editor.putString("GMail", mEmail);
    				       // The id is saved as the parsed number, so "007" in the reply is stored
    				       // as "7".
    				       editor.putString("ForumID",String.valueOf(forumid));
    				       editor.putString("ForumName", nickname);
    				       editor.commit();
    				       
    			  TextView textView = (TextView) findViewById(R.id.infofensterchen);
    			  textView.setText("Jetzt kann es losgehen :)");
    			  // The first tick runs right away on the UI thread. Each later tick reschedules
    			  // itself one second apart through countdownHandler.
    			  countdown.run();
    		 }

    		} catch(Exception e)
    		{
    			TextView textView = (TextView) findViewById(R.id.infofensterchen);
    			textView.setText("Die Anmeldung ist fehlgeschlagen. Bitte starte das Quiz neu!");
    		}
    	 
    	}
    	
    }

	/**
	 * Decremented before each check and never reset, so one instance runs the countdown once: the
	 * ticks leave 2 and then 1, and the third tick, about two seconds after the first, opens the
	 * menu.
	 */
	Integer countdownSeconds = 3;
	// Shows the loading messages once per second, then opens the menu
	Runnable countdown = new Runnable() 
	{
		@Override
		public void run() 
		{
				--countdownSeconds;
				
				if(countdownSeconds <= 0)
				{
					// Dropping the pending callbacks keeps a queued tick from running after the
					// activity finishes; removeCallbacksAndMessages(null) alone clears everything
					// on this handler.
					countdownHandler.removeCallbacks(null);
					countdownHandler.removeCallbacksAndMessages(null);
					countdownHandler.removeCallbacks(countdown);
					// finish is called before MenueActivity starts, so the splash screen does not
					// stay behind it on the back stack.
					finish();
					Intent myIntent = new Intent(SplashScreen.this, MenueActivity.class);
			         startActivity(myIntent);
				} else {
					
					// The three ranges split 10 down to 1 into message stages. Counting down from
					// 3, the ticks at 2 and 1 both fall into the last range.
					if(countdownSeconds <= 10 && countdownSeconds > 6)
					{
						TextView textView = (TextView) findViewById(R.id.infofensterchen);
						textView.setText("Suche Fragen und Antworten...");
					}
					if(countdownSeconds <= 6 && countdownSeconds > 3)
					{
						TextView textView = (TextView) findViewById(R.id.infofensterchen);
						textView.setText("Antwort auf alle Fragen gefunden!");
					}
					if(countdownSeconds <= 3 && countdownSeconds > -1)
					{
						TextView textView = (TextView) findViewById(R.id.infofensterchen);
						textView.setText("42. Wir starten einen Moment bitte...");
					}
					// Runs this Runnable again on the UI thread's handler one second later.
					countdownHandler.postDelayed(this, 1000);
				}
		}
	};
    
}
