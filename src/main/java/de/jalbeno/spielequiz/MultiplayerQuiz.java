/*
 * Runs one timed multiplayer quiz session against a server, one question at a time. Startup goes
 * from settingloader to setStartVariables to Loggin. Each round then goes from GetAllQuestionsMP
 * to an answer click, TheTask, the questiontickcounter blink, and resetter, which fetches the next
 * question (after a right answer, resetquestioncounter adds a two-second pause first). Two
 * Runnables, posted on handler and qhandler, count down a global clock and a per-question clock
 * once a second. Running out of time or lives, a back press or a failed reply sets gameover, and
 * resetter then passes the score and error flags to WinOrLose. Every request reads the shared form
 * list SplashScreen.nameValuePairs, so each sender clears and refills it right before calling
 * execute.
 */
package de.jalbeno.spielequiz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiplayerQuiz extends Activity {
	/**
	 * False until the first onResume; every later resume is treated as leaving a running question.
	 */
	boolean shouldExecuteOnResume;
	
	public AdView mAdView;
	
	
	/**
	 * handler carries globalcountdown and qhandler carries questioncountdowner; as static fields
	 * they are shared by every instance of this activity.
	 */
	private static Handler handler = new Handler();	
	private static Handler qhandler = new Handler();	//Handler für die beiden Countdowns
	
    /**
     * Raw question text, shown through Html.fromHtml.
     */
    String s = "";
    
    /**
     * Set to 1 when the login reply is "fail"; handed to WinOrLose.
     */
    Integer errorguest = 0;
    
    TextView responseTextView;			//TextView-Felder
    String answ1 ="";					//Antwort 1
    String answ2 ="";					//Antwort 2
    String answ3 ="";					//Antwort 3
    String answ4 ="";					//Antwort 4
    
    /**
     * level and nextlevel come from the settings reply and are displayed only in the ad-free
     * layout.
     */
    Integer level = 0;
    Integer nextlevel = 0;
    Integer fiftyblock = 0;
    Integer buyblock = 0;
    Integer multiplierblock = 0;
    /**
     * Scales the time penalty, which is minustimefactor*2 + 8 seconds: 1 costs 10 seconds, 3 costs
     * 14.
     */
    Integer minustimefactor = 1;
    /**
     * 1 once the login reply carried opponent data; resetter then takes question ids from
     * opponentData.
     */
    Integer secondplayer = 0;
    
    /**
     * Points of the current question; a timeout or wrong answer costs global time only when this
     * is above 0.
     */
    Integer points = 0;					//Punkte der Frage
    /**
     * Seconds left on the global clock; replaced by the MPT setting, lowered by one per tick, by
     * the penalty, and by 20 on each pause.
     */
    Integer globalnumber = 90;			//allgemein verfügbare Uhr
		Integer totalTimeToRun = globalnumber;	//Startzeit der allgemeinen Uhr
		/**
		 * 0 lets answer and joker clicks through; only myHandler message 0 sets it to 0, after a
		 * question is shown.
		 */
		Integer itsdown = 1;				//verhindert schnelles klicken
		/**
		 * Flips on every blink tick, so the chosen button alternates between locked and result
		 * colour.
		 */
		Integer hopp = 0;					//sorgt dafür, dass die Buttons blinken
		/**
		 * Set to 1 when the login reply is "toomuch"; handed to WinOrLose.
		 */
		Integer toomuch = 0;
		Integer blinkblink = 0;				//lässt Buttons blinkend
		/**
		 * Set by both jokers while their request runs; FiftyBuys and FiftyShades set it back to 0
		 * on a usable reply.
		 */
		Integer stopjoker = 0;				//stoppt Uhr, wenn Joker einsetzt wird
		/**
		 * Login reply split on '#': entry 0 is "name_duelid", the rest are question ids.
		 */
		String[] opponentData = null;
		
	//Daten für ein angenehmeres Spielen		
    Integer blinkcolorchooser = 0;	//Nummer des gewählten Buttons (1-4)
    /**
     * Changed only from opponentData for the second player.
     */
    Integer questioncounter = 1;  	//Startfrage
    Integer currentpoints = 0;		//Punktekonto
    /**
     * 1 after a wrong answer or an interrupted question; picks the red drawable and the immediate
     * resetter path in questiontickcounter.
     */
    Integer itswrong = 0;			//wird eingeschaltet bei falscher Antwort
    /**
     * Server id of the shown question, sent with answers, jokers and reports.
     */
    Integer quizid = 0;				//aktuelle ID 
		/**
		 * Seconds left for the current question; each question's QTM value replaces it.
		 */
		Integer countnumber = 0;			//Countdown für die aktuelle Frage (0 = Zeit abgelaufen)
    String status = "";				//Statusmeldung vom Server
		/**
		 * Score as last reported by the server in answer or buy-joker replies.
		 */
		Integer rePoints = 0;				//Punktestand
    /**
     * Lives left, starting from the LIFES setting; heartcontroller shows up to three.
     */
    Integer life = 0;				//Leben
		Integer errorcloser = 0;
		/**
		 * Parsed from the opponent header in the login reply.
		 */
		Integer duellid = 0;				//ID des Duells
		/**
		 * 1 makes the next resetter call end the session.
		 */
		Integer gameover = 0;				//Spiel geht vorbei wenn 1
    Integer jokerdown = 0;			//schaltet Joker kurz aus damit diese nicht hinterenander benutzt werden
    
	//Joker-Controls
    Integer fiftystate = 3;		//Fifty-Joker Status
    Integer joker = 0;
    Integer locked = 0;
    Integer errorbag = 0;
    /**
     * Same scale as fiftystate, for the joker that picks the right answer.
     */
    Integer buystate = 3;		//Buy-Joker Status
    /**
     * Streak of correct answers, from 0 to 9, shown in the multiplier field.
     */
    Integer multiplia = 0;
    Integer startValue = 1;
    /**
     * Counts questions fetched in this session.
     */
    Integer rounds = 0;
    private ProgressBar progressBar;
    /**
     * Background music player; stopPlaying releases it and nulls it.
     */
    private MediaPlayer theming;
    
    String mpquestions = "";
    
    
    /**
     * Index into opponentData. Index 0 holds the opponent header, and question ids follow.
     */
    Integer opponentIndex = 1;
/**
 * Duel id from the launching intent; 1 or more marks the duel as reserved for the login request.
 */
Integer searchduellid = 0;
boolean reserved = false;

//MULTIPLAYER
boolean firstPlayer;


 /**
  * Applies the shared HTTP timeouts, forces a landscape, fullscreen, keep-on window, picks the
  * layout, reads the duel extras, wires the report button and starts the settings load, which
  * drives the rest of startup.
  */
 @Override
    protected void onCreate(Bundle savedInstanceState) {
	 // Stays false through the onResume that follows creation, so that first resume costs no life.
	 shouldExecuteOnResume = false;
	 
	 
		 super.onCreate(savedInstanceState);
	// These timeouts only reach SplashScreen.httpclient, which TheTask, FiftyBuys, FiftyShades and
	// QuestionAlertMP use; Loggin builds its own client.
	HttpConnectionParams.setConnectionTimeout(SplashScreen.httpParameters, SplashScreen.timeoutConnection);
	HttpConnectionParams.setSoTimeout(SplashScreen.httpParameters, SplashScreen.timeoutSocket);
	SplashScreen.httpclient.setParams(SplashScreen.httpParameters);
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //Querformat
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	 
		// With remads set, the layout has no ad view, so mAdView stays null and no ad request is
		// made.
		if(SplashScreen.remads){
			setContentView(R.layout.activity_multiplayer_quizna);
		}
		else{
       setContentView(R.layout.activity_multiplayer_quiz);
       
       
       
        // Werbung
				AdRequest adRequest = new AdRequest.Builder().addTestDevice("44E5EFD320FE942ED9EE1A4D8CAA7019").addTestDevice("B69745372186B937C5AE49612D222FAA").addTestDevice("E06F0CCF93C069D0B0E28DB545287F93").addTestDevice("B1CD73FE445E2A2AAD04C14A38378244").addTestDevice("101103D1689C4011395FDBB33E0DA3C4").build();
				
				// The ad view exists only in the layout with ads, so it is looked up only in this
				// branch.
				mAdView = (AdView) findViewById(R.id.adView);
				mAdView.loadAd(adRequest);
		}
       
        
      //Variablen an dieses MPQuiz lassen
		try{
		
		// Both extras are optional. Without them the catch leaves searchduellid at 0 and
		// firstPlayer false, and no duel is reserved.
		searchduellid = getIntent().getExtras().getInt("duellid");
		firstPlayer = getIntent().getExtras().getBoolean("firstplayer");
		
		
		
		}
		catch(Exception e){}
		
		// A reserved duel adds the "reserved" field to the login request.
		if(searchduellid >= 1){reserved = true;}
		
        
        TextView reportbutton = (TextView) findViewById(R.id.shotmemp);//Button zum Melden der Frage
		// Reports the question whose quizid is current when tapped; QuestionAlertMP shows the
		// outcome and resetter re-enables the button for the next question.
		reportbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SplashScreen.nameValuePairs.clear();
				SplashScreen.nameValuePairs.add(new BasicNameValuePair("id",quizid.toString()));
				new QuestionAlertMP().execute("https://www.triviaserver.example/questionalert.php");
			}
		});

  	//Einstellungen vom Server laden
		new settingloader().execute(new ApiConnectorSettings());
}


 /**
  * Reads the first settings object. A missing key, or no answer at all, ends the game with the
  * connection error before the login below.
  */
 public void setStartVariables(JSONArray response) {
	 try {
		 // Only the first object of the settings array is read.
		 JSONObject jsonStartVariables = response.getJSONObject(0);
		 
		 globalnumber = jsonStartVariables.getInt("MPT");
		 countnumber = jsonStartVariables.getInt("QTM");
		 life = jsonStartVariables.getInt("LIFES");
		 fiftyblock = jsonStartVariables.getInt("FRETURN");
		 buyblock = jsonStartVariables.getInt("BRETURN");
		 multiplierblock = jsonStartVariables.getInt("MULTIP");
		 minustimefactor = jsonStartVariables.getInt("MTF");
		 level = jsonStartVariables.getInt("LEVEL");
		 nextlevel = jsonStartVariables.getInt("NEXTLEVEL");
		 
		 // Both joker states start at 3, so both jokers are drawn green at startup.
		 fiftyjokercaller(fiftystate);
		 buyjokercaller(buystate);
		 heartcontroller(life);
		 multiplia = 0;
		 mpquestions = "";
		 
		 // The level fields are filled only for the ad-free layout.
		 if(SplashScreen.remads){
			 ((TextView) findViewById(R.id.yourlevel)).setText(level.toString());
			 ((TextView) findViewById(R.id.nextlevel)).setText(nextlevel.toString());
		 }
		 
		 ((TextView) findViewById(R.id.globaltime)).setText(globalnumber.toString()); //zeiget Zeitfeld an
		 
		 // An empty nickname, or an exception such as a null nickname, shows "Gast".
		 try{
			 if(SplashScreen.nickname.isEmpty()){
				((TextView) findViewById(R.id.nickname)).setText("Gast");
			 	}
			 else{
				 ((TextView) findViewById(R.id.nickname)).setText(SplashScreen.nickname);
			 	}
			 }catch(Exception e){((TextView) findViewById(R.id.nickname)).setText("Gast");}
		 
		//DATEN holen und Q starten
		if(startValue.equals(1)){
			// Stored mail preference, or "none" when absent; sent with the login.
			SharedPreferences GetPref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
			String GiMail = GetPref.getString("GMail", "none");
			
			
			mpquestions = "";
			SplashScreen.nameValuePairs.clear();
			
			// Both branches send the same fields: optional reserved and firsttaximan, then gmail
			// and fbid. With an empty FBid the fbid value is an empty string.
			if(SplashScreen.FBid.isEmpty()){
				if(reserved){
					SplashScreen.nameValuePairs.add(new BasicNameValuePair("reserved", String.valueOf(searchduellid))); }
				if(firstPlayer){
					SplashScreen.nameValuePairs.add(new BasicNameValuePair("firsttaximan", "yes"));
					}
				
				SplashScreen.nameValuePairs.add(new BasicNameValuePair("fbid", ""));
				SplashScreen.nameValuePairs.add(new BasicNameValuePair("gmail", GiMail));
			new Loggin().execute("https://www.triviaserver.example/mplogin.php");
			}else{
				if(reserved){
					SplashScreen.nameValuePairs.add(new BasicNameValuePair("reserved", String.valueOf(searchduellid))); }
				if(firstPlayer){
				SplashScreen.nameValuePairs.add(new BasicNameValuePair("firsttaximan", "yes"));
				}
				SplashScreen.nameValuePairs.add(new BasicNameValuePair("gmail", GiMail));
				SplashScreen.nameValuePairs.add(new BasicNameValuePair("fbid", SplashScreen.FBid));
				new Loggin().execute("https://www.triviaserver.example/mplogin.php");
				}
		}
	} catch (JSONException | RuntimeException e) {
		// errorbag tells WinOrLose the session ended on an error; gameover makes resetter leave
		// the screen.
		e.printStackTrace();
		errorbag = 1;
		gameover = 1;
		resetter();
	}
}
 
 
 
 
    /**
     * From the second resume on, the running question counts as failed. The code stops every timer
     * and runnable, marks the answer wrong and takes a life. resetter then either ends the game or
     * fetches the next question, for example life 2 becomes 1 and play goes on.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	PEWebService webService = new PEWebService();
    	webService.go(this, 0, "nothing", "nothing");
    	
    	
    	//PExcutionControl
    	if(shouldExecuteOnResume){
    		// Clears the lock set in onPause so the countdown runnables work again once resetter
    		// reposts them.
    		locked = 0;
    		itsdown = 1;	//Button-Freischalter
        itswrong =1;	//zählt als falsche Antwort
        blinkblink = 0;
        questiontickcounter.cancel();
        resetquestioncounter.cancel();
        handler.removeCallbacks(globalcountdown);
        qhandler.removeCallbacks(questioncountdowner);
        handler.removeCallbacks(null);
        
        life = life -1;
        // Life at 1 drops to 0 here, so the game ends; negative values also end it.
        if(life <= 0){
      	  gameover = 1;
        }
        
        resetter();
    	}
    	else{
    		shouldExecuteOnResume=true;
    	}
    }
 
 
 
    /**
     * The super call finishes the activity; the code then stops music and timers and forces
     * gameover so resetter opens WinOrLose.
     */
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	stopPlaying();
    	itsdown = 1;	//Button-Freischalter
      questiontickcounter.cancel();
      resetquestioncounter.cancel();
      handler.removeCallbacks(globalcountdown);
      qhandler.removeCallbacks(questioncountdowner);
      handler.removeCallbacks(null);
    	gameover = 1;
    	resetter();
    }
    
    
    /**
     * Stops both timers and removes the countdown runnables; locked = 1 makes any run still queued
     * do nothing.
     */
    @Override
    public void onPause(){
    	super.onPause();
    	questiontickcounter.cancel();
      resetquestioncounter.cancel();
    	
    	handler.removeCallbacks(globalcountdown);
    	qhandler.removeCallbacks(questioncountdowner);
    	handler.removeCallbacks(null);
    	locked = 1;
    	stopPlaying();
    	itsdown = 1;	//Button-Freischalter
    	// Each pause costs 20 seconds of global time, for example 60 becomes 40, which shows once
    	// play resumes.
    	globalnumber = globalnumber - 20;
    }
    
    

    @Override
    public void onDestroy(){
    	super.onDestroy();
    	stopPlaying();
    }
    
    
     
   
    /**
     * Restarts with the same intent, so the duel extras are used again.
     */
    public void onClickPlayAgain (View view) {
    	Intent intent = getIntent();		//lädt diese activity nochmals
	    finish();
	    startActivity(intent);
	}
    
    
    
    /**
     * Fires only with the joker at 3, clicks open, and a question on screen. It greys the joker,
     * asks the server for two wrong answers and stops both clocks until FiftyShades posts them
     * again.
     */
    public void onclickFifty(View view) {
    	if(fiftystate.equals(3) && itsdown.equals(0) && !((TextView)findViewById(R.id.responseTextView)).getText().toString().equals("")){
        	jokerdown=1;
        fiftystate = 0;
      stopjoker = 1;
      
      
				fiftyjokercaller(fiftystate);
					
					SplashScreen.nameValuePairs.clear();
					SplashScreen.nameValuePairs.add(new BasicNameValuePair("id",quizid.toString()));
					SplashScreen.nameValuePairs.add(new BasicNameValuePair("joker","fiftyshades"));
					new FiftyShades().execute("https://www.triviaserver.example/joker.php");
					
					// Removing the posted runnables freezes both clocks while the joker request
					// runs.
					qhandler.removeCallbacks(questioncountdowner);
					handler.removeCallbacks(globalcountdown);
    	 		
    	 	}
    }
    
    
    /**
     * Same gate as onclickFifty. The server returns the right answer, and FiftyBuys clicks that
     * button. The clocks stay stopped, since the simulated click sends the answer as if the player
     * chose it.
     */
    public void onclickBuyer(View view) {
    	if(buystate.equals(3) && itsdown.equals(0) && !((TextView)findViewById(R.id.responseTextView)).getText().toString().equals("")){
    	
    	
        	jokerdown=1;
        buystate = 0;
      
      stopjoker = 1;
    	
    			buyjokercaller(buystate);
    			
		
    			SplashScreen.nameValuePairs.clear();
    			SplashScreen.nameValuePairs.add(new BasicNameValuePair("id",quizid.toString()));
    			SplashScreen.nameValuePairs.add(new BasicNameValuePair("joker","fiftybuys"));
    			new FiftyBuys().execute("https://www.triviaserver.example/joker.php");

    			
    			qhandler.removeCallbacks(questioncountdowner);
    			handler.removeCallbacks(globalcountdown);
    			
    	}
    }
    
   /**
    * The flags make the menu the only activity left in the task.
    */
   public void onClickMainMenue(View view) {
	   Intent intent = new Intent(getApplicationContext(),MenueActivity.class); 
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
   }
    
    
    
    /**
     * Accepts the click only when clicks are open and the button has text; the fifty joker blanks
     * removed answers, so they cannot be chosen. It stops both clocks, sends id, start and the
     * button text to the server, and locks the button. blinkcolorchooser remembers the button for
     * questiontickcounter. The other three answer handlers differ only in button id and chooser
     * number.
     */
    public void onClickAnswer1(View view) {
    	
    	if(itsdown.equals(0) && !((Button)findViewById(R.id.answerButton1)).getText().equals("")){
        handler.removeCallbacks(globalcountdown);
        qhandler.removeCallbacks(questioncountdowner);
    	    			// "start" carries startValue: 1 on the first answer, 10000 afterwards.
    	    			SplashScreen.nameValuePairs.clear();
				SplashScreen.nameValuePairs.add(new BasicNameValuePair("id",quizid.toString()));
				SplashScreen.nameValuePairs.add(new BasicNameValuePair("start",startValue.toString()));
				SplashScreen.nameValuePairs.add(new BasicNameValuePair("answer",((Button)findViewById(R.id.answerButton1)).getText().toString()));
				
				new TheTask().execute("https://www.triviaserver.example/answeringmachine.php");
				
				// Blocks further clicks until the next question unlocks them.
				itsdown = 1;
				blinkcolorchooser = 1;
				findViewById(R.id.answerButton1).setBackgroundResource(R.drawable.buttonlocked);
				if(startValue.equals(1)){startValue = 10000;}
			}
    }
    	    	
    	    
    /**
     * Same as onClickAnswer1 for the second button, chooser 2.
     */
    public void onClickAnswer2(View view) {
    	if(itsdown.equals(0) && !((Button)findViewById(R.id.answerButton2)).getText().equals("")){
    		
        handler.removeCallbacks(globalcountdown);
        qhandler.removeCallbacks(questioncountdowner);
    	     SplashScreen.nameValuePairs.clear();
				SplashScreen.nameValuePairs.add(new BasicNameValuePair("id",quizid.toString()));
				SplashScreen.nameValuePairs.add(new BasicNameValuePair("start",startValue.toString()));
				SplashScreen.nameValuePairs.add(new BasicNameValuePair("answer",((Button)findViewById(R.id.answerButton2)).getText().toString()));
				
				new TheTask().execute("https://www.triviaserver.example/answeringmachine.php");
				
				findViewById(R.id.answerButton2).setBackgroundResource(R.drawable.buttonlocked);
				itsdown = 1;
				blinkcolorchooser = 2;
				if(startValue.equals(1)){startValue = 10000;}
	}
    }
    
    /**
     * Same as onClickAnswer1 for the third button, chooser 3.
     */
    public void onClickAnswer3(View view) {
    	
    	if(itsdown.equals(0) && !((Button)findViewById(R.id.answerButton3)).getText().equals("")){
    		
    		
        qhandler.removeCallbacks(questioncountdowner);
        handler.removeCallbacks(globalcountdown);
    	     SplashScreen.nameValuePairs.clear();
				SplashScreen.nameValuePairs.add(new BasicNameValuePair("id",quizid.toString()));
				SplashScreen.nameValuePairs.add(new BasicNameValuePair("start",startValue.toString()));
				SplashScreen.nameValuePairs.add(new BasicNameValuePair("answer",((Button)findViewById(R.id.answerButton3)).getText().toString()));
				
				new TheTask().execute("https://www.triviaserver.example/answeringmachine.php");
				
				findViewById(R.id.answerButton3).setBackgroundResource(R.drawable.buttonlocked);
				itsdown = 1;
				blinkcolorchooser = 3;
				if(startValue.equals(1)){startValue = 10000;}
		}
	}
    
    /**
     * Same as onClickAnswer1 for the fourth button, chooser 4.
     */
    public void onClickAnswer4(View view) {
    	if(itsdown.equals(0) && !((Button)findViewById(R.id.answerButton4)).getText().equals("")){
    		
        handler.removeCallbacks(globalcountdown);
        qhandler.removeCallbacks(questioncountdowner);	
    	    			SplashScreen.nameValuePairs.clear();
				SplashScreen.nameValuePairs.add(new BasicNameValuePair("id",quizid.toString()));
				SplashScreen.nameValuePairs.add(new BasicNameValuePair("start",startValue.toString()));
				SplashScreen.nameValuePairs.add(new BasicNameValuePair("answer",((Button)findViewById(R.id.answerButton4)).getText().toString()));
				
				new TheTask().execute("https://www.triviaserver.example/answeringmachine.php");
				
				findViewById(R.id.answerButton4).setBackgroundResource(R.drawable.buttonlocked);
				itsdown = 1;
				blinkcolorchooser = 4;
				qhandler.removeCallbacks(questioncountdowner);
				if(startValue.equals(1)){startValue = 10000;}
			}
    }
    
    
    
    /**
     * Ends or advances the session. With gameover at 1, it stops music, timers and runnables, then
     * starts WinOrLose with the score, the error flags and ismultiplayer = 1, and finishes.
     * Otherwise it clears the per-question flags, resets the buttons and fetches the next
     * question.
     */
    public void resetter(){
    	
    	heartcontroller(life);
    	if(gameover.equals(1)){
    		stopPlaying();
    		itsdown = 1;	//Button-Freischalter
    		opponentIndex = 0;
    	    questiontickcounter.cancel();
    	    resetquestioncounter.cancel();
    		qhandler.removeCallbacks(questioncountdowner);
    		handler.removeCallbacks(globalcountdown);
    		Intent winandlose = new Intent(this, WinOrLose.class);
        	winandlose.putExtra("repoints", rePoints);
        	winandlose.putExtra("errorcloser", errorcloser);
        	winandlose.putExtra("errorguest", errorguest);
        	winandlose.putExtra("ismultiplayer", 1);
        	winandlose.putExtra("errorbag", errorbag);
        	winandlose.putExtra("toomuch", toomuch);
		startActivity(winandlose);
		finish();
    	}
    	else{
    		// QuestionAlertMP disables the report button; it is enabled again for each new
    		// question.
    		findViewById(R.id.shotmemp).setEnabled(true);
	    	((TextView)findViewById(R.id.shotmemp)).setText("Frage melden");
    		qhandler.removeCallbacks(questioncountdowner);
    		handler.removeCallbacks(globalcountdown);
           
    		itswrong = 0;
			blinkcolorchooser = 0;
			blinkblink = 0;
			itsdown = 1;
			jokerdown = 0;
			stopjoker = 0;
			// From here on startValue stays at 10000. So "start" is sent as 1 only with the first
			// answer, and setStartVariables will not log in again.
			startValue = 10000;
			
			findViewById(R.id.answerButton1).setBackgroundResource(R.drawable.buttonimage);
			findViewById(R.id.answerButton2).setBackgroundResource(R.drawable.buttonimage);
			findViewById(R.id.answerButton3).setBackgroundResource(R.drawable.buttonimage);
			findViewById(R.id.answerButton4).setBackgroundResource(R.drawable.buttonimage);
			
			
			// For the second player, this steps through the opponent's question ids in opponentData. An
			// index past the last id, or an id that is not a number, is swallowed by the catch,
			// and questioncounter keeps its previous value.
			if(secondplayer.equals(1)){
				try{
					opponentIndex = opponentIndex +1;
					if(opponentIndex <= opponentData.length){
						questioncounter = Integer.parseInt(opponentData[opponentIndex]);}}catch(Exception e){}
				
			}
			
		   	//Daten holen und Q starten
				new GetAllQuestionsMP().execute(new ApiConnectorMP());
    	}
    }
    
    /**
     * Walks every object in the array, and each one overwrites the question fields, so the last
     * one stays on screen. An empty array leaves the previous question showing. A JSON error shows
     * the error text, while a non-numeric QID or PUNKTE throws past this catch into
     * GetAllQuestionsMP, which ends the game.
     */
    public void setTextToTextView(JSONArray questionlist) {
        for (int i = 0; i < questionlist.length(); i++) {
			try {
				JSONObject jsonquestionlist = questionlist.getJSONObject(i);
				s = jsonquestionlist.getString("FRAGE");
				quizid = Integer.valueOf(jsonquestionlist.getString("QID"));
				answ1 = jsonquestionlist.getString("ANTWORTA");
				answ2 = jsonquestionlist.getString("ANTWORTB");
				answ3 = jsonquestionlist.getString("ANTWORTC");
				answ4 = jsonquestionlist.getString("ANTWORTD");
				points = Integer.valueOf(jsonquestionlist.getString("PUNKTE"));
				// Each question brings its own QTM, replacing the per-question countdown start.
				countnumber = jsonquestionlist.getInt("QTM");
				((TextView) findViewById(R.id.countmemuh)).setText(countnumber.toString());
				
				((Button)findViewById(R.id.answerButton1)).setMaxLines(2);
				((Button)findViewById(R.id.answerButton2)).setMaxLines(2);
				((Button)findViewById(R.id.answerButton3)).setMaxLines(2);
				((Button)findViewById(R.id.answerButton4)).setMaxLines(2);
				
				//Text als HTML wird besser dargestellt
				((TextView) findViewById(R.id.responseTextView)).setText(Html.fromHtml(s));
				((Button)findViewById(R.id.answerButton1)).setText(answ1);
				((Button)findViewById(R.id.answerButton2)).setText(answ2);
				((Button)findViewById(R.id.answerButton3)).setText(answ3);
				((Button)findViewById(R.id.answerButton4)).setText(answ4);
				((TextView) findViewById(R.id.questionpoints)).setText(points.toString());

			} catch (JSONException e) {
				e.printStackTrace();
				((TextView) findViewById(R.id.responseTextView)).setText("Leider ist ein Fehler aufgetreten...");
			}
		}
    }
    
    
    /**
     * Setting the field to null makes a second call skip the release.
     */
    private void stopPlaying() {
		if (theming != null) {
			theming.release();
			theming = null;
        }
	}
    
    /**
     * Only 0 to 3 are handled; any other value, such as -1 or 4, leaves the hearts as they were.
     */
    public void heartcontroller(Integer hearts){
		 
		 if(hearts.equals(0)){
			 findViewById(R.id.heartOne).setVisibility(View.INVISIBLE);
			 findViewById(R.id.heartTwo).setVisibility(View.INVISIBLE);
			 findViewById(R.id.heartThree).setVisibility(View.INVISIBLE);
		 }
		 else if(hearts.equals(1)){
			 findViewById(R.id.heartOne).setVisibility(View.VISIBLE);
			 findViewById(R.id.heartTwo).setVisibility(View.INVISIBLE);
			 findViewById(R.id.heartThree).setVisibility(View.INVISIBLE);
		 }
		 else if(hearts.equals(2)){
			 findViewById(R.id.heartOne).setVisibility(View.VISIBLE);
			 findViewById(R.id.heartTwo).setVisibility(View.VISIBLE);
			 findViewById(R.id.heartThree).setVisibility(View.INVISIBLE);
		 }
		 else if(hearts.equals(3)){
			 findViewById(R.id.heartOne).setVisibility(View.VISIBLE);
			 findViewById(R.id.heartTwo).setVisibility(View.VISIBLE);
			 findViewById(R.id.heartThree).setVisibility(View.VISIBLE);
		 }
	 }
    
    /**
     * 0 is the plain drawable, 1 red, 2 orange, 3 green; only 3 lets onclickFifty fire. Other
     * values leave the drawable unchanged.
     */
    public void fiftyjokercaller(Integer fifty){
   	 if(fifty.equals(0)){findViewById(R.id.fiftyJoker).setBackgroundResource(R.drawable.jokerfifty);}
   	 else if(fifty.equals(1)){findViewById(R.id.fiftyJoker).setBackgroundResource(R.drawable.jokerfiftyred);}
   	 else if(fifty.equals(2)){findViewById(R.id.fiftyJoker).setBackgroundResource(R.drawable.jokerfiftyorange);}
   	 else if(fifty.equals(3)){findViewById(R.id.fiftyJoker).setBackgroundResource(R.drawable.jokerfiftygreen);}
    }
    
    /**
     * Same scale as fiftyjokercaller; only 3 lets onclickBuyer fire.
     */
    public void buyjokercaller(Integer buyer){
		 if(buyer.equals(0)){findViewById(R.id.buyJoker).setBackgroundResource(R.drawable.jokerbuy);}
		 else if(buyer.equals(1)){findViewById(R.id.buyJoker).setBackgroundResource(R.drawable.jokerbuyred);}
		 else if(buyer.equals(2)){findViewById(R.id.buyJoker).setBackgroundResource(R.drawable.jokerbuyorange);}
		 else if(buyer.equals(3)){findViewById(R.id.buyJoker).setBackgroundResource(R.drawable.jokerbuygreen);}
	 }
    
    
    /**
     * Two-second pause after a right answer, started by questiontickcounter.onFinish; when it
     * ends, it redraws hearts, resets the buttons and calls resetter for the next question.
     */
    CountDownTimer resetquestioncounter = new CountDownTimer(2000, 1000) {		//Zeit des Countdowners gilt für diesen
     	    // der 1000 bedeutet dass der Countdown jeden Schritt ausführt
          public void onTick(long millisUntilFinished) {
          }
				//Wenn Countdown vorbei ist geht er folgendes durch
				public void onFinish() {
					heartcontroller(life);
					findViewById(R.id.answerButton1).setBackgroundResource(R.drawable.buttonimage);
					findViewById(R.id.answerButton2).setBackgroundResource(R.drawable.buttonimage);
					findViewById(R.id.answerButton3).setBackgroundResource(R.drawable.buttonimage);
					findViewById(R.id.answerButton4).setBackgroundResource(R.drawable.buttonimage);
					resetter();
				}
			};
			
		/**
		 * 2.6-second blink started by TheTask after each reply, ticking every 250 ms. hopp flips
		 * first, so the first tick draws the locked look, the second the result colour, and so on.
		 */
		CountDownTimer questiontickcounter = new CountDownTimer(2600, 250) {		//Zeit des Countdowners gilt für diesen
       	    // der 250 bedeutet dass der Countdown jeden Schritt ausführt
            public void onTick(long millisUntilFinished) {
            		
					// Keeps clicks blocked for the whole blink.
					itsdown = 1;

					if(hopp.equals(0)){
						hopp = 1;
					}
					else if(hopp.equals(1)){
						hopp = 0;
					}
					
					if(blinkcolorchooser.equals(1)){
						if(hopp.equals(0)){
						if(itswrong.equals(1)){findViewById(R.id.answerButton1).setBackgroundResource(R.drawable.buttonwrong);}
						else{findViewById(R.id.answerButton1).setBackgroundResource(R.drawable.buttonright);}
						}
						else{
							findViewById(R.id.answerButton1).setBackgroundResource(R.drawable.buttonlocked);
						}
					}
					if(blinkcolorchooser.equals(2)){
						if(hopp.equals(0)){
						if(itswrong.equals(1)){findViewById(R.id.answerButton2).setBackgroundResource(R.drawable.buttonwrong);}
						else{findViewById(R.id.answerButton2).setBackgroundResource(R.drawable.buttonright);}
						}
						else{
							findViewById(R.id.answerButton2).setBackgroundResource(R.drawable.buttonlocked);
						}
					}
					if(blinkcolorchooser.equals(3)){
						if(hopp.equals(0)){
						if(itswrong.equals(1)){findViewById(R.id.answerButton3).setBackgroundResource(R.drawable.buttonwrong);}
						else{findViewById(R.id.answerButton3).setBackgroundResource(R.drawable.buttonright);}
						}
						else{
							findViewById(R.id.answerButton3).setBackgroundResource(R.drawable.buttonlocked);
						}
					}
					if(blinkcolorchooser.equals(4)){
						if(hopp.equals(0)){
						if(itswrong.equals(1)){findViewById(R.id.answerButton4).setBackgroundResource(R.drawable.buttonwrong);}
						else{findViewById(R.id.answerButton4).setBackgroundResource(R.drawable.buttonright);}
						}
						else{
							findViewById(R.id.answerButton4).setBackgroundResource(R.drawable.buttonlocked);
						}
					}
            	}
            //Wenn Countdown vorbei ist geht er folgendes durch
           public void onFinish() {
        	   // Leaves the chosen button on its result colour. Lives and penalties were already
        	   // applied in TheTask.
        	   itsdown = 1;
        	   
        	   
					if(blinkcolorchooser.equals(1)){
						if(itswrong.equals(1)){findViewById(R.id.answerButton1).setBackgroundResource(R.drawable.buttonwrong);}
						else{findViewById(R.id.answerButton1).setBackgroundResource(R.drawable.buttonright);}
					}
					if(blinkcolorchooser.equals(2)){
						if(itswrong.equals(1)){findViewById(R.id.answerButton2).setBackgroundResource(R.drawable.buttonwrong);}
						else{findViewById(R.id.answerButton2).setBackgroundResource(R.drawable.buttonright);}
					}
					if(blinkcolorchooser.equals(3)){
						if(itswrong.equals(1)){findViewById(R.id.answerButton3).setBackgroundResource(R.drawable.buttonwrong);}
						else{findViewById(R.id.answerButton3).setBackgroundResource(R.drawable.buttonright);}
					}
					if(blinkcolorchooser.equals(4)){
						if(itswrong.equals(1)){findViewById(R.id.answerButton4).setBackgroundResource(R.drawable.buttonwrong);}
						else{findViewById(R.id.answerButton4).setBackgroundResource(R.drawable.buttonright);}
					}
        	   
        	   // A wrong answer goes to resetter at once; a right one shows the score and waits
        	   // for resetquestioncounter.
        	   if(itswrong.equals(1)){
        		   itsdown = 1;
        		   blinkblink = 0;
        		   questiontickcounter.cancel();
        		   resetquestioncounter.cancel();
        			qhandler.removeCallbacks(questioncountdowner);
        			handler.removeCallbacks(globalcountdown);
        		   
       			resetter();
        	   }else{       		   
        		   //wenn RICHTIG
        		   itsdown = 1;
        	   	currentpoints = rePoints;
        	   	((TextView) findViewById(R.id.textPoints)).setText(rePoints.toString());//zeiget Punkte an
        	   	blinkcolorchooser = 0;
        	   	blinkblink = 0;
				joker = 1;
				resetquestioncounter.start();
        	    }
            }
        };
    
        
    /**
     * Fetches one question in the background through ApiConnectorMP. Before the fetch it clears
     * the question text, which keeps the joker clicks off, and shows the spinner. After it, it
     * restarts music, starts both clocks, shows the question and unlocks the buttons. Any
     * exception, such as a null list, ends the game with errorbag.
     */
    public class GetAllQuestionsMP extends AsyncTask<ApiConnectorMP, Long, JSONArray> {
   	 
     	@Override
     	protected void onPreExecute() {
     		super.onPreExecute();
     		((TextView) findViewById(R.id.responseTextView)).setText("");
					progressBar = (ProgressBar) findViewById(R.id.progressBar1);
					progressBar.setVisibility(View.VISIBLE);
     	}

     	@Override
     	protected JSONArray doInBackground(ApiConnectorMP... params) {	
     		return params[0].GetAllQuestionsMP();
     	}

     	@Override
     	protected void onPostExecute(JSONArray questionlist) {
     		try {
     		// With music on, the theme restarts from the beginning for every question; the old
     		// player is released first.
     		if (SplashScreen.isMusicOn.intValue() == 1) {
    				stopPlaying();
    				theming = MediaPlayer.create(MultiplayerQuiz.this, R.raw.maintheme);
    				theming.start();
    			}
     		
     		rounds = rounds + 1;
     		
				// Both runnables start right away, so each clock drops by one as soon as the
				// question appears, for example a QTM of 20 shows 19.
				handler.post(globalcountdown);		//Starte Countdown für die allgemeine Uhr
		  		qhandler.post(questioncountdowner);		//Starte Countdown für die Fragen Buttons
		  		
		  		
		  		
     		setTextToTextView(questionlist);
				progressBar = (ProgressBar) findViewById(R.id.progressBar1);
				progressBar.setVisibility(View.INVISIBLE);
				// Answers are accepted only after the question text and buttons are filled.
				myHandler.sendEmptyMessage(0);  //Buttons freigeben
     		}
     		catch(Exception e){
     			// progressBar was set in onPreExecute, so it exists here.
     			progressBar.setVisibility(View.INVISIBLE);
     			errorbag = 1;
     			gameover = 1;
     			resetter(); 
     		}
     		}
     }
    
   
    /**
     * Ticks once a second while locked is 0, counting the question clock down and showing it.
     */
    Runnable questioncountdowner = new Runnable() {

		@Override
		public void run() {
			
			if(locked.equals(0)){
		countnumber = countnumber - 1;
		((TextView) findViewById(R.id.countmemuh)).setText(countnumber.toString());


		// stopjoker at 1 removes the queued countdown callbacks from both handlers.
		if(stopjoker.equals(1)){
        qhandler.removeCallbacks(questioncountdowner);
        handler.removeCallbacks(globalcountdown);
        handler.removeCallbacks(null);
		}

		// On timeout a life is lost. If that leaves exactly 0 the game ends. Otherwise a question
		// worth points also costs minustimefactor*2 + 8 seconds, for example 2 costs 12, so 50
		// becomes 38. resetter then decides the next step.
		if(countnumber < 1){
			
			
			life = life - 1;
			
			if (life.equals(0)) {
					gameover = 1;
			
			}
			else if(points > 0){
				globalnumber = globalnumber - (minustimefactor*2 + 8);
				if(globalnumber <= 0){
					gameover = 1;
					((TextView) findViewById(R.id.globaltime)).setText("0");
				}
				((TextView) findViewById(R.id.globaltime)).setText(globalnumber.toString());
			}
			resetter();
		}else{
		qhandler.postDelayed(questioncountdowner, 1000);
				}
			}
		}
    };
    	
    /**
     * Posts the login form with its own HttpClient but the shared cookie store in
     * SplashScreen.context, so the session cookie carries over to later requests. It returns null
     * on failure.
     */
    class Loggin extends AsyncTask<String, Void, String> {

     	@Override
     	protected String doInBackground(String... params) {
String text = null;
     		try {

     			// Create Apache HttpClient
     			HttpClient httpclient = new DefaultHttpClient();

     			// Declare http post
     			HttpPost httppost = new HttpPost(params[0]);

				SplashScreen.context.setAttribute(ClientContext.COOKIE_STORE, SplashScreen.cookieStore);
					httppost.setEntity(new UrlEncodedFormEntity(SplashScreen.nameValuePairs));
					// Execute http request
					HttpResponse resp = httpclient.execute(httppost,SplashScreen.context); 
					HttpEntity ent = resp.getEntity();
					text = EntityUtils.toString(ent);
				
     		} catch (Exception e) {
     			e.printStackTrace();
     		}

     		return text;
     	}

     	@Override
     	protected void onPreExecute() {
     		super.onPreExecute();
     	}

     	/**
     	 * A null result throws on the first equals and ends the game through the catch. "toomuch"
     	 * and "fail" end it with their own flags. Replies containing "replay" or "first", or empty
     	 * replies, start play as first player. Anything else is read as opponent data.
     	 */
     	@Override
     	protected void onPostExecute(String result) {

     		super.onPostExecute(result);
     		
     		try{
	
				if (result.equals("toomuch")) {
					gameover = 1;
					toomuch = 1;
					resetter();
				}else if(result.equals("fail")){
					errorguest = 1;
					gameover = 1;
					resetter();
				}
				else if(result.contains("replay")){
					// A replay plays as first player, so no opponent ids are used.
					secondplayer = 0;
					new GetAllQuestionsMP().execute(new ApiConnectorMP());
				}
				else if(result.contains("first")){
					new GetAllQuestionsMP().execute(new ApiConnectorMP());
				}
				else if(result.isEmpty()){
					//Ladet wenn results empty ist
					
					new GetAllQuestionsMP().execute(new ApiConnectorMP());
				}else{
					//Duell-Daten des Gegners: Name_DuellID#Fragen...
     			secondplayer = 1;
     			// Example reply "Name_17#5#9#12": opponentData[0] is "Name_17", which splits on "_" into
     			// the opponent name and duellid 17. The question ids follow from opponentData[1].
     			opponentData = result.split("#");
     			// A header without "_", or a non-numeric duel id, throws here and ends the game
     			// through the catch.
     			String nameAndDuel[] = opponentData[0].split("_");
     		duellid = Integer.valueOf(nameAndDuel[1]);
     			opponentIndex = 1;

     			// The opponent name labels are shown only to the second player.
     			findViewById(R.id.textView6).setVisibility(View.VISIBLE);
     			findViewById(R.id.textView5).setVisibility(View.VISIBLE);
     			((TextView) findViewById(R.id.textView6)).setText(nameAndDuel[0]);
     			
     			new GetAllQuestionsMP().execute(new ApiConnectorMP());
				}
     		} catch (Exception e) {
     			errorbag = 1;
     			gameover = 1;
     			resetter();
     		}
     	}
    }
    
    
	/**
	 * Message 0 opens answer and joker clicks; GetAllQuestionsMP sends it once the question is
	 * shown.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				itsdown =0;
				break;
			}
		}
	};
		
	/**
	 * Ticks once a second while locked is 0. Below 1 it shows 0, stops every timer, sets locked so
	 * any queued run does nothing, and ends the game.
	 */
	Runnable globalcountdown = new Runnable() {

		
		@Override
		public void run(){
			if(locked.equals(0)){
			globalnumber = globalnumber - 1;
			
			((TextView) findViewById(R.id.globaltime)).setText(globalnumber.toString());
			
			if (globalnumber < 1) {
				((TextView) findViewById(R.id.globaltime)).setText("0"); // zeiget Zeitfeld an
				handler.removeCallbacks(globalcountdown);
				qhandler.removeCallbacks(questioncountdowner);
				
				questiontickcounter.cancel();
				resetquestioncounter.cancel();
				gameover = 1;
				itsdown = 1;	//Button-Freischalter
				locked = 1;
				resetter();
			}else{
				handler.postDelayed(this, 1000);
			}
			}
	}
};
    
    
 /**
  * Sends the chosen answer over the shared client and cookie store; returns null on failure.
  */
 class TheTask extends AsyncTask <String, Void, String > {

	 	protected String doInBackground(String... theURL) {
		String result = null;
     		try {
				HttpPost httppost = new HttpPost(theURL[0]);
				SplashScreen.context.setAttribute(ClientContext.COOKIE_STORE, SplashScreen.cookieStore);
					httppost.setEntity(new UrlEncodedFormEntity(SplashScreen.nameValuePairs));
					HttpResponse resp = SplashScreen.httpclient.execute(httppost,SplashScreen.context); 
					HttpEntity ent = resp.getEntity();
					result= EntityUtils.toString(ent);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
         return result;
     	}

     	/**
     	 * Blocks clicks and shows the connection indicator while the answer is in flight.
     	 */
     	protected void onPreExecute() {
			itsdown = 1;
			findViewById(R.id.connectioninfo).setVisibility(View.VISIBLE);
			findViewById(R.id.connectionbild).setVisibility(View.VISIBLE);
     		super.onPreExecute();
     	}

     	/**
     	 * The reply is "status#points#gameover#joker#amount". For "correct#120#x#fifty#2",
     	 * rePoints becomes 120 and the fifty joker goes to state 2, orange. A reply with fewer
     	 * than five fields, or a null one, throws and ends the game with errorbag.
     	 */
     	protected void onPostExecute(String result) {
     		super.onPostExecute(result);
	
     		
     		try {
     			String[] antw = result.split("#");
     			status = antw[0];
				//Punktestand
     			rePoints = Integer.parseInt(antw[1]);
     			
				//Gameover?
     			String gover = antw[2];
     			
     			String whatjoker = antw[3];
     			String jamount = antw[4];
			
				// richtig
				if (status.equals("correct")) {
					//richtigen Joker erhöhen
					if(whatjoker.equals("fifty")){
						fiftystate = Integer.valueOf(jamount);
						fiftyjokercaller(fiftystate);}
					if(whatjoker.equals("buys")){
						buystate = Integer.valueOf(jamount);
						buyjokercaller(buystate);}
					
					//Sound
					if (SplashScreen.isSoundOn.intValue() == 1) {
						MediaPlayer correctsound =  MediaPlayer.create(MultiplayerQuiz.this, R.raw.correct);
						correctsound.start();
						// Each sound gets its own player, released once it has played.
						correctsound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) { mp.release(); }
						});
					}
							//Multiplier
								if(!multiplia.equals(9)){
									multiplia++;
									}//+1
								((TextView) findViewById(R.id.multiplier)).setText(multiplia.toString()); //Multiplier anzeigen
								//farbe des Feldes ändern je nach Multi
								if (multiplia.intValue() <= 2){
									findViewById(R.id.multiplier).setBackgroundResource(R.drawable.multiplierred);}
								if(multiplia.intValue() > 2 && multiplia.intValue() <= 6){
									findViewById(R.id.multiplier).setBackgroundResource(R.drawable.multiplierorange);}
								if(multiplia.intValue() > 6){
									findViewById(R.id.multiplier).setBackgroundResource(R.drawable.multipliergreen);}
				} 
				else if (status.equals("wrong")) {//wenn falsch
					if (SplashScreen.isSoundOn.intValue() == 1) {
						MediaPlayer wrongsound = MediaPlayer.create(MultiplayerQuiz.this, R.raw.wrong);
						wrongsound.start();
						wrongsound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) { mp.release(); }
						});
					}
						itsdown = 1;
						multiplia = 0; //Multiplier auf null wenn falsch
						findViewById(R.id.multiplier).setBackgroundResource(R.drawable.multiplierred);
						((TextView) findViewById(R.id.multiplier)).setText("0"); //Multiplier anzeigen
						
						if(points > 0){
							globalnumber = globalnumber - (minustimefactor*2 + 8);
							if(globalnumber <= 0){
								gameover = 1;
								((TextView) findViewById(R.id.globaltime)).setText("0");
							}
							((TextView) findViewById(R.id.globaltime)).setText(globalnumber.toString());
						}
						itswrong =1;
						
						life = life - 1;
						
						if (gover.equals("nolifesleft") || life.equals(0)) {
	   	   				gameover = 1;
								}
				}
				
				findViewById(R.id.connectioninfo).setVisibility(View.INVISIBLE);
				findViewById(R.id.connectionbild).setVisibility(View.INVISIBLE);
				// The blink runs for both outcomes; its onFinish picks the next step.
				questiontickcounter.start();
			} catch (Exception e) {
				
				gameover = 1;
				errorbag = 1;
				resetter();
			}
		}

	}
 
 
 /**
  * Requests the right answer for the buy joker; the reply is "answer#points".
  */
 class FiftyBuys extends AsyncTask <String, Void, String > {
	 
	 protected String doInBackground(String... theURL) {
		String result = null;
 		try {		
			HttpPost httppost = new HttpPost(theURL[0]);
			SplashScreen.context.setAttribute(ClientContext.COOKIE_STORE, SplashScreen.cookieStore);
				httppost.setEntity(new UrlEncodedFormEntity(SplashScreen.nameValuePairs));
				HttpResponse resp = SplashScreen.httpclient.execute(httppost,SplashScreen.context); 
				HttpEntity ent = resp.getEntity();
				result= EntityUtils.toString(ent);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
     return result;
 	}
 
	protected void onPreExecute() {

		findViewById(R.id.connectioninfo).setVisibility(View.VISIBLE);
		findViewById(R.id.connectionbild).setVisibility(View.VISIBLE);
 		super.onPreExecute();
 	}

	protected void onPostExecute(String result) {
 		
		
		super.onPostExecute(result);
		
		try{
			String[] array = result.split("#");
		
		
		// The button whose text equals the returned answer is clicked in code, so onClickAnswerN
		// sends it like a player's choice. It passes the itsdown gate because the joker path
		// leaves itsdown at 0.
		rePoints = Integer.parseInt(array[1]);
				if(((Button)findViewById(R.id.answerButton1)).getText().equals(array[0])){findViewById(R.id.answerButton1).performClick();
					((TextView) findViewById(R.id.textPoints)).setText(rePoints.toString());}
				if(((Button)findViewById(R.id.answerButton2)).getText().equals(array[0])){findViewById(R.id.answerButton2).performClick();
					((TextView) findViewById(R.id.textPoints)).setText(rePoints.toString());}
				if(((Button)findViewById(R.id.answerButton3)).getText().equals(array[0])){findViewById(R.id.answerButton3).performClick();
					((TextView) findViewById(R.id.textPoints)).setText(rePoints.toString());}
				if(((Button)findViewById(R.id.answerButton4)).getText().equals(array[0])){findViewById(R.id.answerButton4).performClick();
					((TextView) findViewById(R.id.textPoints)).setText(rePoints.toString());}    		
		
		findViewById(R.id.connectioninfo).setVisibility(View.INVISIBLE);
		findViewById(R.id.connectionbild).setVisibility(View.INVISIBLE);
		
		stopjoker = 0;
		}
		catch(Exception e){
			errorbag = 1;
			gameover = 1;
			resetter();
		}
	}
	
}
 
 /**
  * Requests two wrong answers; the reply is "wrongA#wrongB".
  */
 class FiftyShades extends AsyncTask <String, Void, String > {
	 
	 protected String doInBackground(String... theURL) {
 		String result = null;
     		try {		
				HttpPost httppost = new HttpPost(theURL[0]);
				SplashScreen.context.setAttribute(ClientContext.COOKIE_STORE, SplashScreen.cookieStore);
					httppost.setEntity(new UrlEncodedFormEntity(SplashScreen.nameValuePairs));
					HttpResponse resp = SplashScreen.httpclient.execute(httppost,SplashScreen.context); 
					HttpEntity ent = resp.getEntity();
					result= EntityUtils.toString(ent);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
         return result;
     	}
	 
		protected void onPreExecute() {

			findViewById(R.id.connectioninfo).setVisibility(View.VISIBLE);
			findViewById(R.id.connectionbild).setVisibility(View.VISIBLE);
     		super.onPreExecute();
     	}

     	protected void onPostExecute(String result) {
     		super.onPostExecute(result);
     		
     		try {
     			String[] array = result.split("#");
				
 				
     			// Buttons matching either answer are blanked, and the empty-text gate then blocks
     			// them. A reply longer than one character without '#' throws on array[1] and ends
     			// the game.
     			if(result.length() > 1){
     				
     				
						if(((Button)findViewById(R.id.answerButton1)).getText().equals(array[0])){((Button)findViewById(R.id.answerButton1)).setText("");}
						if(((Button)findViewById(R.id.answerButton2)).getText().equals(array[0])){((Button)findViewById(R.id.answerButton2)).setText("");}
						if(((Button)findViewById(R.id.answerButton3)).getText().equals(array[0])){((Button)findViewById(R.id.answerButton3)).setText("");}
						if(((Button)findViewById(R.id.answerButton4)).getText().equals(array[0])){((Button)findViewById(R.id.answerButton4)).setText("");}
						if(((Button)findViewById(R.id.answerButton1)).getText().equals(array[1])){((Button)findViewById(R.id.answerButton1)).setText("");}
						if(((Button)findViewById(R.id.answerButton2)).getText().equals(array[1])){((Button)findViewById(R.id.answerButton2)).setText("");}
						if(((Button)findViewById(R.id.answerButton3)).getText().equals(array[1])){((Button)findViewById(R.id.answerButton3)).setText("");}
						if(((Button)findViewById(R.id.answerButton4)).getText().equals(array[1])){((Button)findViewById(R.id.answerButton4)).setText("");}
						
						stopjoker = 0;
         		}
				 
				findViewById(R.id.connectioninfo).setVisibility(View.INVISIBLE);
				findViewById(R.id.connectionbild).setVisibility(View.INVISIBLE);
				
				// Both clocks resume after the reply, blanked or not.
				handler.post(globalcountdown);
        		qhandler.post(questioncountdowner);
				
				
     		} catch (Exception e) {
	
				errorbag = 1;
     			gameover = 1;
     			resetter();
     		}
     		
     	}

}
 
 	
 /**
  * Reports the current question. The report button is disabled and reads "bitte warten..." while
  * the request runs.
  */
 class QuestionAlertMP extends AsyncTask<String, Void, String> {
	 
	 protected String doInBackground(String... urls) {
	 	String result = null;
	     		try {		
					HttpPost httppost = new HttpPost(urls[0]);
					
					SplashScreen.context.setAttribute(ClientContext.COOKIE_STORE, SplashScreen.cookieStore);
					httppost.setEntity(new UrlEncodedFormEntity(SplashScreen.nameValuePairs));
					HttpResponse resp = SplashScreen.httpclient.execute(httppost,SplashScreen.context); 
					HttpEntity ent = resp.getEntity();
					result = EntityUtils.toString(ent);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
	         return result;
	     	}
	 
			protected void onPreExecute() {
				findViewById(R.id.shotmemp).setEnabled(false);
				((TextView)findViewById(R.id.shotmemp)).setText("bitte warten...");
	     		super.onPreExecute();
	     	}

	     	protected void onPostExecute(String result) {
	     		super.onPostExecute(result);
	     		
	     		// A null or any other reply shows the transfer error text.
	     		if("done".equals(result)){
					((TextView)findViewById(R.id.shotmemp)).setText("Erfolg!");
	     		}
	     		else{
				((TextView)findViewById(R.id.shotmemp)).setText("Übertragungsfehler");
	     		}
	     	}
	
	}
 
    
    
    
    //Lade Einstellungen
	private class settingloader extends AsyncTask<ApiConnectorSettings, Long, JSONArray> {

		/**
		 * Loads the settings array in the background; onPostExecute hands it to setStartVariables
		 * on the UI thread.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONArray doInBackground(ApiConnectorSettings... params) {
			return params[0].GetAllSettings();
		}

		
		@Override
		protected void onPostExecute(JSONArray result) { 
			        super.onPostExecute(result);
			        setStartVariables(result);
			    }
	}

	
	
}
