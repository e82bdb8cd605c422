/*
 * Runs one single-player quiz game. It loads the game settings, logs in, then fetches a question,
 * times it and posts the chosen answer to a game server. Control moves through chained AsyncTasks:
 * settingloader, then Loggin, then GetAllQuestions. For each question it goes from an answer click
 * through TheTask, the 4-second blink timer and the 2-second reset timer back to resetter, which
 * either loads the next question or opens WinOrLose. Two Handler runnables count down the game
 * clock and the question clock once a second. The UI callbacks, timers and task callbacks all read
 * and write shared Integer flags such as itsdown, gameover, life and multiplia.
 */
package de.jalbeno.spielequiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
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

public class QuizActivity extends Activity {
	
	/**
	 * Both handlers are static, so every instance of this activity shares them, and they stay
	 * bound to the looper of the thread that first loaded the class. globalcountdown runs on
	 * handler and questioncountdowner runs on qhandler.
	 */
	private static Handler handler = new Handler();
	private static Handler qhandler = new Handler();
	/**
	 * False until the first onResume after onCreate. From then on, each onResume counts as a
	 * return from the background and costs a life.
	 */
	boolean shouldExecuteOnResume;
	public AdView mAdView;
	private ProgressBar progressBar;
	TextView responseTextView;
	Integer fiftyblock = 0;
	Integer buyblock = 0;
	Integer multiplierblock = 0;
	/**
	 * Scales the time penalty for a wrong or timed-out answer, which is 8 + 2 × this value seconds
	 * off the game clock. MTF 1 gives 10 seconds and MTF 3 gives 14.
	 */
	Integer minustimefactor = 1;
	String s = "";
	String answ1 = "";
	String answ2 = "";
	String answ3 = "";
	String answ4 = "";
	Integer points = 0;
	/**
	 * Remaining seconds of the whole game. The 60 is only a start value: setStartVariables
	 * replaces it with SPT, and globalcountdown, wrong answers, timeouts and onPause subtract from
	 * it.
	 */
	Integer globalnumber = 60;
	Integer totalTimeToRun = globalnumber;
	/**
	 * 1 blocks answer clicks and jokers, 0 opens them. Only GetAllQuestions.onPostExecute sets it
	 * to 0, once a question is on screen; each answer click, pause and reset sets it back to 1.
	 */
	Integer itsdown = 1;
	Integer hopp = 0;
	Integer errorcloser = 0;
	Integer blinkblink = 0;
	/**
	 * Set to 1 while a joker request is in flight, and questioncountdowner checks it on each tick.
	 * FiftyShades and FiftyBuys set it back to 0 when they handle a usable reply.
	 */
	Integer stopjoker = 0;
	/**
	 * Which answer button (1–4) was last chosen, so the blink timer knows which one to colour. 0
	 * means none.
	 */
	Integer blinkcolorchooser = 0;
	Integer questioncounter = 1;
	Integer currentpoints = 0;
	Integer itswrong = 0;
	Integer quizid = 0;
	/**
	 * Seconds left for the current question, taken from QTS. questioncountdowner shows it and ends
	 * the question when it drops below 1.
	 */
	Integer countnumber = 10;
	String status = "";
	Integer rePoints = 0;
	Integer life = 0;
	Integer gameover = 0;
	Integer jokerdown = 0;
	/**
	 * Charge of the fifty-fifty joker, 0 to 3, which fiftyjokercaller maps to an icon. The joker
	 * can only be used at 3; using it sets 0, and the server's reply to a correct answer can raise
	 * it again. buystate works the same way for the buy joker.
	 */
	Integer fiftystate = 3;
	Integer joker = 0;
	Integer errorbag = 0;
	Integer buystate = 3;
	Integer multiplia = 0;
	/**
	 * Sent as the start field of each answer. setStartVariables and the game-over path of resetter
	 * set it to 1; the first answer after that sends 1 and then switches it to 10000.
	 */
	Integer startValue = 10000;
	Integer rounds = 0;
	/**
	 * Shared body for every POST of this activity. doInBackground reads it on the worker thread,
	 * so each caller clears and refills it just before execute.
	 */
	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	/**
	 * 1 while the activity is paused or the game clock has run out. While it is not 0, both
	 * runnables skip their work and do not repost themselves, so they stay stopped until something
	 * posts them again.
	 */
	Integer locked = 0;
	private MediaPlayer theming;
	MediaPlayer correctsound;
	MediaPlayer wrongsound;
	
	
  @Override
  protected void onCreate(Bundle savedInstanceState) {
	// Reset here so the onResume that directly follows creation is not treated as a return from
	// the background.
	shouldExecuteOnResume = false;
	super.onCreate(savedInstanceState);
	
	// Applies the timeouts held in SplashScreen to the shared HTTP client before any request below
	// is sent.
	HttpConnectionParams.setConnectionTimeout(SplashScreen.httpParameters, SplashScreen.timeoutConnection);
	HttpConnectionParams.setSoTimeout(SplashScreen.httpParameters, SplashScreen.timeoutSocket);
	SplashScreen.httpclient.setParams(SplashScreen.httpParameters);
	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    		  WindowManager.LayoutParams.FLAG_FULLSCREEN);
	// With ads removed, the layout without an ad view is used; otherwise the ad view is looked up
	// and a banner is requested.
	if(SplashScreen.remads)
	{
		setContentView(R.layout.activity_quizna);
	}
	else
	{
		setContentView(R.layout.activity_quiz);
		this.mAdView = (AdView) findViewById(R.id.adView);
		// The fixed ids register devices that are served test ads instead of live ones.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("44E5EFD320FE942ED9EE1A4D8CAA7019").addTestDevice("B69745372186B937C5AE49612D222FAA").addTestDevice("E06F0CCF93C069D0B0E28DB545287F93").addTestDevice("B1CD73FE445E2A2AAD04C14A38378244").addTestDevice("101103D1689C4011395FDBB33E0DA3C4").build();
		mAdView.loadAd(adRequest);
	}
	TextView endbutton = (TextView) findViewById(R.id.endgamenow);
	// Ending by the player sets quitByPlayer, frees the sounds and goes through the game-over path
	// of resetter, which opens WinOrLose with the current points.
	endbutton.setOnClickListener(new OnClickListener() {
        public void onClick(View v)
		{
			SplashScreen.quitByPlayer = true;
			stopPlaying();
			stopcorrectsound();
			stopwrongsound();
			gameover = 1;
			resetter();
		}
	});
	TextView reportbutton = (TextView) findViewById(R.id.shotme);
	// Reports the current question by its id. The button stays disabled from
	// QuestionAlert.onPreExecute until resetter enables it for the next question.
	reportbutton.setOnClickListener(new OnClickListener() {
        public void onClick(View v)
		{
			nameValuePairs.clear();
			nameValuePairs.add(new BasicNameValuePair("id", quizid.toString()));
			new QuestionAlert().execute("https://www.gameserver.example/questionalert.php");
		}
	});
	SplashScreen.quitByPlayer = false;
	// Starts the load chain of settings, then login, then the first question. quitByPlayer is
	// cleared first, so within this game only an end-button press sets it.
	new settingloader().execute(new ApiConnectorSettings());     
  }
  
  /**
   * Writes the bitmap as a PNG into the app's private files, replacing any earlier file of that
   * name. Any exception makes it return false instead of throwing. PNG is lossless, so the quality
   * value 100 has no effect.
   */
  public boolean saveImageToInternalStorage(Bitmap image) {
	  try {
	    // Use the compress method on the Bitmap object to write image to
	    // the OutputStream
	    FileOutputStream fos = openFileOutput("quiz-fox.png", Context.MODE_PRIVATE);

	    // Writing the bitmap to the output stream
	    image.compress(Bitmap.CompressFormat.PNG, 100, fos);
	    fos.close();

	    return true;
	} catch (Exception e) {
	    return false;
	}
	}
  
  @Override	
	protected void onResume() {
	  	super.onResume();
	  	PEWebService webService = new PEWebService();
		webService.go(this, 0, "nothing", "nothing");
		// On a return from the background the current question is abandoned. Clocks are unlocked
		// but cancelled, itswrong is set and a life is taken. At 0 or fewer lives the game ends;
		// otherwise resetter loads a fresh question.
		if (shouldExecuteOnResume) { 
			locked = 0;
			itsdown = 1;
			itswrong = 1;
			blinkblink = 0;
			questiontickcounter.cancel();
	  		resetquestioncounter.cancel();
	  		handler.removeCallbacks(globalcountdown);
	  	    qhandler.removeCallbacks(questioncountdowner);
	  	    handler.removeCallbacks(null);
	  	    life=life-1;
			if(life<=0)
			{
				gameover=1;
			}
			resetter();
		} else {
			shouldExecuteOnResume = true;
		}
	}
  
  @Override
  protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
  }
  
  @Override
  public void onBackPressed()
  {
      super.onBackPressed();
      // Stops sounds and every timer before returning to the menu, so no runnable fires into this
      // finishing activity. CLEAR_TOP and CLEAR_TASK drop the rest of the task's stack.
      stopPlaying();
      stopcorrectsound();
      stopwrongsound();
      itsdown = 1;
      questiontickcounter.cancel();
	  resetquestioncounter.cancel();
      handler.removeCallbacks(globalcountdown);
      qhandler.removeCallbacks(questioncountdowner);
      handler.removeCallbacks(null);
      Intent intent = new Intent(getApplicationContext(), MenueActivity.class);   
  	  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
  	  startActivity(intent);
	  finish();
  }
  
  @Override
  public void onPause()
  	{
	  	// Cancels both timers and both runnables, and sets locked so neither runnable reposts
	  	// itself while paused.
	  	super.onPause();
	  	questiontickcounter.cancel();
		resetquestioncounter.cancel();
	  	handler.removeCallbacks(globalcountdown);
	  	qhandler.removeCallbacks(questioncountdowner);
	  	handler.removeCallbacks(null);
	  	locked = 1;
	  	stopPlaying();
		stopcorrectsound();
		stopwrongsound();
		itsdown = 1;
		// Leaving the screen costs 20 seconds of the game clock; for example, 45 becomes 25.
		// Together with the life that onResume takes, this is the cost of pausing.
		globalnumber = globalnumber-20;
  	}
  
  @Override
  public void onDestroy() 
  {
	  super.onDestroy();
	  stopPlaying();
		stopcorrectsound();
		stopwrongsound();
  }
  
  /**
   * Restarts the quiz by finishing and relaunching with the intent that started this activity.
   */
  public void onClickPlayAgain(View view) 
  {
	  Intent intent = getIntent();
	    finish();
	    startActivity(intent);
  }
  
  public void onclickFifty(View view) 
  {
	  // Allowed only with a full charge (3), while answers are open and a question text is
	  // showing.
	  if(fiftystate.equals(3) && itsdown.equals(0) && ((TextView) findViewById(R.id.responseTextView)).getText().toString().equals("")==false)
	  {
		  jokerdown = 1;
		  fiftystate = 0;
		  stopjoker = 1;
		  // Shows the used-up icon at once, before the server replies.
		  fiftyjokercaller(fiftystate);
		  nameValuePairs.clear();
		  nameValuePairs.add(new BasicNameValuePair("id", quizid.toString()));
		  nameValuePairs.add(new BasicNameValuePair("joker", "fiftyshades"));
		  new FiftyShades().execute("https://www.gameserver.example/joker.php");
		  // Both clocks stop while the joker request runs; FiftyShades posts them again once it
		  // has handled the reply.
		  handler.removeCallbacks(globalcountdown);
		  qhandler.removeCallbacks(questioncountdowner);
		  handler.removeCallbacks(null);
	  }
  }
  
  /**
   * Handles the buy joker's reply, which has the form answer#points. The answer text is matched
   * against the four buttons, the matching one is clicked, and the shown points are halved as the
   * price.
   */
  class FiftyBuys extends AsyncTask<String, Void, String>
  { 
      
      @Override
      protected String doInBackground(String... urls)
      { 
          String text = null;
     
          try 
          {
        	  HttpPost httppost = new HttpPost(urls[0]);
        	    
        	  SplashScreen.context.setAttribute(ClientContext.COOKIE_STORE, SplashScreen.cookieStore);
        	  httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs)); 
          	  HttpResponse resp = SplashScreen.httpclient.execute(httppost, SplashScreen.context);           
          	  HttpEntity ent = resp.getEntity();          
          	  text = EntityUtils.toString(ent);
   
          } 
          catch(Exception e)
          {
        	  e.printStackTrace();
          }
           
          return text;        
      }
      
      @Override protected void onPreExecute() 
      {
          findViewById(R.id.connectioninfo).setVisibility(View.VISIBLE);
          findViewById(R.id.connectionbild).setVisibility(View.VISIBLE);
          super.onPreExecute();
          
      }
      
      @Override
      protected void onPostExecute(String result) 
      {    
    	  super.onPostExecute(result);
    	  try
    	  {
    	  String[] array = result.split("#");  
    	  rePoints=Integer.parseInt(array[1]);
    	  Integer curpoints = Integer.parseInt(((TextView) findViewById(R.id.textPoints)).getText().toString());
    	  if(curpoints>0)
    	  {
    		  // Integer halving of the shown points, so 151 becomes 75; a total of 0 or less stays
    		  // as it is.
    		  curpoints = curpoints/2;
    	  }
    	  if(((Button) findViewById(R.id.answerButton1)).getText().equals(array[0]))
    	  {
    		  // performClick runs the button's click handler as a tap would. The halved points are
    		  // written right after it.
    		  findViewById(R.id.answerButton1).performClick();
    		  ((TextView) findViewById(R.id.textPoints)).setText(curpoints.toString());
 		  }
    	  if(((Button) findViewById(R.id.answerButton2)).getText().equals(array[0]))
    	  {
    		  findViewById(R.id.answerButton2).performClick();
    		  ((TextView) findViewById(R.id.textPoints)).setText(curpoints.toString());
    	  }
    	  if(((Button) findViewById(R.id.answerButton3)).getText().equals(array[0]))
    	  {
    		  findViewById(R.id.answerButton3).performClick();
    		  ((TextView) findViewById(R.id.textPoints)).setText(curpoints.toString());
    	  }
    	  if(((Button) findViewById(R.id.answerButton4)).getText().equals(array[0]))
    	  {
    		  findViewById(R.id.answerButton4).performClick();
    		  ((TextView) findViewById(R.id.textPoints)).setText(curpoints.toString());
    	  }
    	  findViewById(R.id.connectioninfo).setVisibility(View.INVISIBLE);
          findViewById(R.id.connectionbild).setVisibility(View.INVISIBLE);
          stopjoker = 0;
    	  }
    	  catch(Exception e)
    	  {
    		  // A null reply, a missing points field or a non-number ends the game and marks it as
    		  // an error.
    		  errorbag = 1;
    		  gameover = 1;
    		  resetter();
    	  }         
      }
  }
  
  public void onclickBuyer(View view) 
  {
	  // Same guard as the fifty joker, but on buystate.
	  if(buystate.equals(3) && itsdown.equals(0) && ((TextView) findViewById(R.id.responseTextView)).getText().toString().equals("")==false)
	  {
		  jokerdown = 1;
		  buystate = 0;
		  stopjoker = 1;
		  buyjokercaller(buystate);
		  nameValuePairs.clear();
		  nameValuePairs.add(new BasicNameValuePair("id", quizid.toString()));
		  nameValuePairs.add(new BasicNameValuePair("joker", "fiftybuys"));
		  new FiftyBuys().execute("https://www.gameserver.example/joker.php");
		  handler.removeCallbacks(globalcountdown);
		  qhandler.removeCallbacks(questioncountdowner);
		  handler.removeCallbacks(null);
	  }
  }
  
  /**
   * Returns to the menu with CLEAR_TOP and CLEAR_TASK and finishes this activity.
   */
  public void onClickMainMenue(View view) 
  {
	  Intent intent = new Intent(getApplicationContext(), MenueActivity.class);   
	  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	  startActivity(intent);
	  finish();
  }
  
  public void onClickAnswer1(View view) 
  {
	  // Answers are taken only while itsdown is 0 and the button still has text, so buttons
	  // blanked by the fifty joker do nothing.
	  if(itsdown.equals(0) && ((Button) findViewById(R.id.answerButton1)).getText().equals("")==false)
	  {
		  handler.removeCallbacks(globalcountdown);
	      qhandler.removeCallbacks(questioncountdowner);
	      handler.removeCallbacks(null);
	      // The clocks stop before the request, so no timeout can fire while the server judges the
	      // answer. The request body is the question id, startValue and the button text.
	      nameValuePairs.clear();
		  nameValuePairs.add(new BasicNameValuePair("id", quizid.toString()));
		  nameValuePairs.add(new BasicNameValuePair("start", startValue.toString()));
		  nameValuePairs.add(new BasicNameValuePair("answer", ((Button) findViewById(R.id.answerButton1)).getText().toString()));
		  new TheTask().execute("https://www.gameserver.example/answeringmachine.php");
		  // Setting itsdown at once blocks a second click before the reply arrives.
		  // blinkcolorchooser records the button for the blink timer.
		  itsdown = 1;
		  blinkcolorchooser = 1;
		  findViewById(R.id.answerButton1).setBackgroundResource(R.drawable.buttonlocked);
		  // The first answer after a start or a game over sends start=1; from then on, 10000 is
		  // sent.
		  if(startValue.equals(1))
		  {
		  startValue = 10000;
		  }
	  }
  }
  
  public void onClickAnswer2(View view) 
  {
	  // Same flow as onClickAnswer1, for the second button.
	  if(itsdown.equals(0) && ((Button) findViewById(R.id.answerButton2)).getText().equals("")==false)
	  {
		  handler.removeCallbacks(globalcountdown);
	      qhandler.removeCallbacks(questioncountdowner);
	      handler.removeCallbacks(null);
	      nameValuePairs.clear();
		  nameValuePairs.add(new BasicNameValuePair("id", quizid.toString()));
		  nameValuePairs.add(new BasicNameValuePair("start", startValue.toString()));
		  nameValuePairs.add(new BasicNameValuePair("answer", ((Button) findViewById(R.id.answerButton2)).getText().toString()));
		  new TheTask().execute("https://www.gameserver.example/answeringmachine.php");
		  findViewById(R.id.answerButton2).setBackgroundResource(R.drawable.buttonlocked);
		  itsdown = 1;
		  blinkcolorchooser = 2;
		  if(startValue.equals(1))
		  {
		  startValue = 10000;
		  }
	  }
  }
  
  public void onClickAnswer3(View view) 
  {
	  if(itsdown.equals(0) && ((Button) findViewById(R.id.answerButton3)).getText().equals("")==false)
	  {
		  handler.removeCallbacks(globalcountdown);
	      qhandler.removeCallbacks(questioncountdowner);
	      handler.removeCallbacks(null);
	      nameValuePairs.clear();
		  nameValuePairs.add(new BasicNameValuePair("id", quizid.toString()));
		  nameValuePairs.add(new BasicNameValuePair("start", startValue.toString()));
		  nameValuePairs.add(new BasicNameValuePair("answer", ((Button) findViewById(R.id.answerButton3)).getText().toString()));
		  new TheTask().execute("https://www.gameserver.example/answeringmachine.php");
		  findViewById(R.id.answerButton3).setBackgroundResource(R.drawable.buttonlocked);
		  itsdown = 1;
		  blinkcolorchooser = 3;
		  if(startValue.equals(1))
		  {
		  startValue = 10000;
		  }
	  }
  }
  
  public void onClickAnswer4(View view) 
  {
	  if(itsdown.equals(0) && ((Button) findViewById(R.id.answerButton4)).getText().equals("")==false)
	  {
		  handler.removeCallbacks(globalcountdown);
	      qhandler.removeCallbacks(questioncountdowner);
	      handler.removeCallbacks(null);
	      nameValuePairs.clear();
		  nameValuePairs.add(new BasicNameValuePair("id", quizid.toString()));
		  nameValuePairs.add(new BasicNameValuePair("start", startValue.toString()));
		  nameValuePairs.add(new BasicNameValuePair("answer", ((Button) findViewById(R.id.answerButton4)).getText().toString()));
		  new TheTask().execute("https://www.gameserver.example/answeringmachine.php");
		  findViewById(R.id.answerButton4).setBackgroundResource(R.drawable.buttonlocked);
		  itsdown = 1;
		  blinkcolorchooser = 4;
		  qhandler.removeCallbacks(questioncountdowner);
		  if(startValue.equals(1))
		  {
		  startValue = 10000;
		  }
	  }
  }
  
  /**
   * Posts an answer and applies the verdict. The reply has five '#'-separated fields: status,
   * points passed on to the result screen, a game-over flag, a joker name and that joker's new
   * charge.
   */
  class TheTask extends AsyncTask<String, Void, String>
  { 
      
      @Override
      protected String doInBackground(String... urls)
      { 
          String text = null;
     
          try 
          {
        	  HttpPost httppost = new HttpPost(urls[0]);
        	    
        	  SplashScreen.context.setAttribute(ClientContext.COOKIE_STORE, SplashScreen.cookieStore);
        	  httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs)); 
          	  HttpResponse resp = SplashScreen.httpclient.execute(httppost, SplashScreen.context);           
          	  HttpEntity ent = resp.getEntity();          
          	  text = EntityUtils.toString(ent);
   
          } 
          catch(Exception e)
          {
        	  e.printStackTrace();
          }
           
          return text;        
      }
      
      @Override protected void onPreExecute() 
      {
    	  // Blocks further answers and shows the connection indicator while waiting.
    	  itsdown = 1;
          findViewById(R.id.connectioninfo).setVisibility(View.VISIBLE);
          findViewById(R.id.connectionbild).setVisibility(View.VISIBLE);
          super.onPreExecute();
          
      }
      
      @Override
      protected void onPostExecute(String result) 
      {    
    	  super.onPostExecute(result);
    	  try
    	  {
    	  String[] array = result.split("#");  
    	  status = array[0];
    	  rePoints = Integer.parseInt(array[1]);
    	  String gover = array[2];
    	  String whatjoker = array[3];
    	  String jamount = array[4];
    	  	if(status.equals("correct"))
    	  	{
    	  		// On a correct answer the server may recharge one joker; its new level is stored
    	  		// and the icon repainted.
    	  		if(whatjoker.equals("fifty"))
      		  	{
      		  		fiftystate = Integer.valueOf(jamount);
      		  		fiftyjokercaller(fiftystate);
      		  	}
    	  		if(whatjoker.equals("buys"))
    	  		{
    	  		  	buystate = Integer.valueOf(jamount);
      		  		buyjokercaller(buystate);
    	  		}
    	  		if(SplashScreen.isSoundOn.equals(1))
				{
					stopcorrectsound();
					correctsound = MediaPlayer.create(QuizActivity.this, R.raw.correct);
					correctsound.start();
				}
    	  		// The multiplier rises by one per correct answer, up to 9. It stays at 0 when
    	  		// MULTIP was 0.
    	  		if(multiplia.equals(9) || multiplierblock==0)
      		  	{}
      		  	else
      		  	{
      		  		multiplia++;
      		  	}
    	  		((TextView) findViewById(R.id.multiplier)).setText(multiplia.toString());
    	  		// Colour bands: 0–2 red, 3–6 orange, 7–9 green.
    	  		if(multiplia<=2)
    	  		{
    	  			findViewById(R.id.multiplier).setBackgroundResource(R.drawable.multiplierred);
    	  		}
    	  		if(multiplia>2 && multiplia<=6)
    	  		{
    	  			findViewById(R.id.multiplier).setBackgroundResource(R.drawable.multiplierorange);
    	  		}
    	  		if(multiplia>6)
    	  		{
    	  			findViewById(R.id.multiplier).setBackgroundResource(R.drawable.multipliergreen);
    	  		}
    	  	}
    	  	else if(status.equals("wrong"))
    	  	{
    	  		if(SplashScreen.isSoundOn.equals(1))
				{
					stopwrongsound();
					wrongsound = MediaPlayer.create(QuizActivity.this, R.raw.wrong);
					wrongsound.start();
				}
    	  		itsdown = 1;
    	  		multiplia = 0;
    	  		findViewById(R.id.multiplier).setBackgroundResource(R.drawable.multiplierred);
    	  		((TextView) findViewById(R.id.multiplier)).setText("0");
    	  		// The wrong-answer time penalty applies only to questions worth more than 0
    	  		// points. For example, 40 seconds left with MTF 1 leaves 30. At 0 or below the
    	  		// game is marked over.
    	  		if(points>0)
    	  		{
    	  			globalnumber=globalnumber-(8+(2*minustimefactor));
    	  			if(globalnumber<=0)
    	  			{
    	  				gameover=1;
    	  				((TextView) findViewById(R.id.globaltime)).setText("0");
    	  				//GLOBAL AUF 0 SETZEN
    	  			}
    	  			((TextView) findViewById(R.id.globaltime)).setText(globalnumber.toString());
    	  		}
    	  		itswrong = 1;
    	  		life=life-1;
    	  		// Either the server's nolifesleft flag or the local count reaching 0 ends the
    	  		// game. The ending itself happens later, when the blink timer sees itswrong and
    	  		// calls resetter.
    	  		if(gover.equals("nolifesleft") || life.equals(0))
    	  		{
    	  			gameover = 1;
    	  		}
    	  	}
    	  findViewById(R.id.connectioninfo).setVisibility(View.INVISIBLE);
          findViewById(R.id.connectionbild).setVisibility(View.INVISIBLE);
          // Starts the 4-second blink of the chosen button for both verdicts. A status other than
          // correct or wrong also reaches here, with no state changed.
          questiontickcounter.start();
	  	}
    	  catch(Exception e)
    	  {
    		  // A null reply, too few fields or a non-numeric points field ends the game as an
    		  // error.
    		  gameover = 1;
    		  errorbag = 1;
    		  resetter();
    	  }   
      }
  }
  
  
	 /**
	  * Central step after every question and on every ending. With gameover set, it stops
	  * everything, resets the round flags and opens WinOrLose; otherwise it clears the round state
	  * and fetches the next question. Callers set gameover, errorbag and life before calling it.
	  */
	 public void resetter() 
	 {
		 heartcontroller(life);
		 if(gameover.equals(1))
		 {
			 stopPlaying();
			 stopcorrectsound();
			 stopwrongsound();
			 itsdown = 1;
			 questiontickcounter.cancel();
			 resetquestioncounter.cancel();
		     handler.removeCallbacks(globalcountdown);
		     qhandler.removeCallbacks(questioncountdowner);
		     handler.removeCallbacks(null);
			 jokerdown = 0;
		     stopjoker = 0;
		     gameover = 0;
		     itswrong = 0;
		     blinkcolorchooser = 0;
		     blinkblink = 0;
		     multiplia = 0;
		     // Back to 1, so the next game's first answer again sends start=1.
		     startValue = 1;
		     final Intent winandlose = new Intent(this, WinOrLose.class);
		     // The total is read back from the points label, so that label must hold an integer.
		     // rounds counts the questions shown.
		     winandlose.putExtra("punktegesamt", Integer.parseInt(((TextView) findViewById(R.id.textPoints)).getText().toString()));
		     winandlose.putExtra("repoints", rePoints);
		     winandlose.putExtra("errorbag", errorbag);
		     winandlose.putExtra("rounds", rounds);
		     winandlose.putExtra("ismulti", 0);
		     winandlose.putExtra("errorcloser", errorcloser);
		     finish();
			 startActivity(winandlose);
		 }
		 else
		 {
			 // Re-enables reporting for the new question in case a report disabled it.
			 findViewById(R.id.shotme).setEnabled(true);
			 ((TextView) findViewById(R.id.shotme)).setText("Frage melden");
			 handler.removeCallbacks(globalcountdown);
			 qhandler.removeCallbacks(questioncountdowner);
			 handler.removeCallbacks(null); 
			 itswrong = 0;
		     blinkcolorchooser = 0;
		     blinkblink = 0;
		     itsdown = 1;
		     jokerdown = 0;
		     stopjoker = 0;
		     stopPlaying();
		     stopcorrectsound();
		     stopwrongsound();
			 findViewById(R.id.answerButton1).setBackgroundResource(R.drawable.buttonimage);
			 findViewById(R.id.answerButton2).setBackgroundResource(R.drawable.buttonimage);
			 findViewById(R.id.answerButton3).setBackgroundResource(R.drawable.buttonimage);
			 findViewById(R.id.answerButton4).setBackgroundResource(R.drawable.buttonimage);
			 // Loads the next question; itsdown stays 1 until it is on screen.
			 new GetAllQuestions().execute(new ApiConnector());
		 }
	 }
  
  /**
   * Per-question clock, ticking once a second on qhandler. At 0 it takes a life, applies the time
   * penalty if lives remain and the question had points, and calls resetter; otherwise it reposts
   * itself.
   */
  Runnable questioncountdowner = new Runnable()
  {
        @Override
        public void run()
        {
        	if(locked.equals(0))
        	{
	        	countnumber--;
		     	((TextView) (findViewById(R.id.countmemuh))).setText(countnumber.toString());
		     	if(stopjoker.equals(1))
		     	{
		     		qhandler.removeCallbacks(questioncountdowner);
		     		handler.removeCallbacks(globalcountdown);
	        	    handler.removeCallbacks(null);
		     	}
		     	// letsplay posts the first run without delay, so QTS 10 shows 9 at once and
		     	// reaches 0, timing out, about 9 seconds later.
		     	if(countnumber<1)
				{
					life = life-1;
					// Only exactly 0 ends the game here, and the penalty is skipped when this was
					// the last life.
					if(life.equals(0))
					{
						gameover=1;
					}
					else
					{
						if(points>0)
						{
	  	    			globalnumber=globalnumber-(8+(2*minustimefactor));
	  	    			if(globalnumber<=0)
	  	    			{
	  	    				gameover=1;
	  	    				((TextView) findViewById(R.id.globaltime)).setText("0");
	  	    				//GLOBAL AUF 0 SETZEN
	  	    			}
	  	    			((TextView) findViewById(R.id.globaltime)).setText(globalnumber.toString());   			
	  	        	}
					}
					resetter();
				}
				else
				{
					qhandler.postDelayed(this, 1000);
				}
        	}
        }
    };
  
  /**
   * Two-second pause after a correct answer before the next question; only onFinish does work.
   */
  CountDownTimer resetquestioncounter = new CountDownTimer( 2000, 1000)
  {
	     
	      @Override
	      public void onFinish() 
	      {
	    	  heartcontroller(life);
	    	  findViewById(R.id.answerButton1).setBackgroundResource(R.drawable.buttonimage);
	    	  findViewById(R.id.answerButton2).setBackgroundResource(R.drawable.buttonimage);
	    	  findViewById(R.id.answerButton3).setBackgroundResource(R.drawable.buttonimage);
	    	  findViewById(R.id.answerButton4).setBackgroundResource(R.drawable.buttonimage);
	    	  resetter();
	      }
	      
	      public void onTick(long millisUntilFinished) {
	    	  
	      }
  }; 
  
  /**
   * Game clock on handler. Each run takes one second off; below 1 it locks both runnables, marks
   * the game over and calls resetter.
   */
  Runnable globalcountdown = new Runnable()
  {
        @Override
        public void run()
        {
         	if(locked.equals(0))
         	{
	        	globalnumber--;   		
	    		((TextView) findViewById(R.id.globaltime)).setText(globalnumber.toString());
	    		if(globalnumber<1)
	    		{
	    			gameover = 1;
	    			itsdown = 1;
	    			locked = 1;
					resetter(); 	
	    		}
	    		// Reposts itself every second while locked is 0.
	    		handler.postDelayed(this, 1000);	        	
         	}
        }
    };
     
  /**
   * Blinks the chosen answer for 4 seconds in 250 ms steps after the verdict, then sets its final
   * colour. A wrong answer goes straight to resetter; a correct one is scored and starts the
   * 2-second resetquestioncounter.
   */
  CountDownTimer questiontickcounter = new CountDownTimer( 4000, 250)
  {
	     
      @Override
      public void onFinish() 
      {
      	
        itsdown = 1;
        if(blinkcolorchooser.equals(1))
        {
      	  if(itswrong.equals(1))
      	  {
      		findViewById(R.id.answerButton1).setBackgroundResource(R.drawable.buttonwrong);
    	  }
    	  else
    	  {
    		findViewById(R.id.answerButton1).setBackgroundResource(R.drawable.buttonright);
    	  }
        }
        if(blinkcolorchooser.equals(2))
        {
      	  if(itswrong.equals(1))
      	  {
      		findViewById(R.id.answerButton2).setBackgroundResource(R.drawable.buttonwrong);
    	  }
    	  else
    	  {
    		findViewById(R.id.answerButton2).setBackgroundResource(R.drawable.buttonright);
    	  }
        }
        if(blinkcolorchooser.equals(3))
        {
      	  if(itswrong.equals(1))
      	  {
      		findViewById(R.id.answerButton3).setBackgroundResource(R.drawable.buttonwrong);
    	  }
    	  else
    	  {
    		findViewById(R.id.answerButton3).setBackgroundResource(R.drawable.buttonright);
    	  }
        }
        if(blinkcolorchooser.equals(4))
        {
      	  if(itswrong.equals(1))
      	  {
      		findViewById(R.id.answerButton4).setBackgroundResource(R.drawable.buttonwrong);
    	  }
    	  else
    	  {
    		findViewById(R.id.answerButton4).setBackgroundResource(R.drawable.buttonright);
    	  }
        }
        if(itswrong.equals(1))
        {
      	  itsdown = 1;
          blinkblink = 0;
      	  questiontickcounter.cancel();
    	  resetquestioncounter.cancel();
          handler.removeCallbacks(globalcountdown);
          qhandler.removeCallbacks(questioncountdowner);
          handler.removeCallbacks(null);
          resetter();    	 
        }
        else
        {
      	  	itsdown = 1;
      	  	currentpoints = Integer.parseInt(((TextView) findViewById(R.id.textPoints)).getText().toString());
	  		// New score is shown points + question points × multiplier. For example, 150 shown, a
	  		// question worth 20 and multiplier 3 give 210. With the multiplier at 0 the total does
	  		// not change.
	  		currentpoints = currentpoints + (points*multiplia);
	  		// Picks a number from 1 to readquestioncount, truncated by the cast, and stores it in
	  		// questioncounter.
	  		int qn = (int) (SplashScreen.readquestioncount * Math.random() + 1);
	    	questioncounter = qn;
	  		((TextView) findViewById(R.id.textPoints)).setText(currentpoints.toString());	
	  		blinkcolorchooser = 0;
	  		blinkblink = 0;
	  		joker = 1;
      	  	resetquestioncounter.start();
        }
      }
      
      public void onTick(long millisUntilFinished) 
      {
    	// Each tick flips hopp, so the chosen button alternates every 250 ms between its verdict
    	// colour and the locked look.
    	itsdown = 1;
    	if(hopp.equals(0))
    	{
    		hopp = 1;
    	}
    	else if(hopp.equals(1))
    	{
    		hopp = 0;
    	}
    	if(blinkcolorchooser.equals(1))
        {
        	  if(hopp.equals(0))
        	  {
        		  if(itswrong.equals(1))
            	  {
        			  findViewById(R.id.answerButton1).setBackgroundResource(R.drawable.buttonwrong);
        		  }
        		  else
        		  {
        			  findViewById(R.id.answerButton1).setBackgroundResource(R.drawable.buttonright);
        		  }
        	  }
        	  else
        	  {
        		  findViewById(R.id.answerButton1).setBackgroundResource(R.drawable.buttonlocked);
        	  }
        }
        if(blinkcolorchooser.equals(2))
        {
        	  if(hopp.equals(0))
        	  {
        		  if(itswrong.equals(1))
            	  {
        			  findViewById(R.id.answerButton2).setBackgroundResource(R.drawable.buttonwrong);
        		  }
        		  else
        		  {
        			  findViewById(R.id.answerButton2).setBackgroundResource(R.drawable.buttonright);
        		  }
        	  }
        	  else
        	  {
        		  findViewById(R.id.answerButton2).setBackgroundResource(R.drawable.buttonlocked);
        	  }
        }
        if(blinkcolorchooser.equals(3))
        {
        	  if(hopp.equals(0))
        	  {
        		  if(itswrong.equals(1))
            	  {
        			  findViewById(R.id.answerButton3).setBackgroundResource(R.drawable.buttonwrong);
        		  }
        		  else
        		  {
        			  findViewById(R.id.answerButton3).setBackgroundResource(R.drawable.buttonright);
        		  }
        	  }
        	  else
        	  {
        		  findViewById(R.id.answerButton3).setBackgroundResource(R.drawable.buttonlocked);
        	  }
        }
        if(blinkcolorchooser.equals(4))
        {
        	  if(hopp.equals(0))
        	  {
        		  if(itswrong.equals(1))
            	  {
        			  findViewById(R.id.answerButton4).setBackgroundResource(R.drawable.buttonwrong);
        		  }
        		  else
        		  {
        			  findViewById(R.id.answerButton4).setBackgroundResource(R.drawable.buttonright);
        		  }
        	  }
        	  else
        	  {
        		  findViewById(R.id.answerButton4).setBackgroundResource(R.drawable.buttonlocked);
        	  }
        }
      }
  };
  
  
  
  /**
   * Logs the player in after the settings load, then starts the first question. It builds its own
   * DefaultHttpClient but uses the shared context that carries the cookie store, so cookies set
   * here are also seen by the shared client's later requests.
   */
  class Loggin extends AsyncTask<String, Void, String>
  {
      
      @Override
      protected String doInBackground(String... urls)
      { 
          String text = null;
     
          try 
          {
        	  HttpClient httpclient = new DefaultHttpClient();     
        	  HttpPost httppost = new HttpPost(urls[0]);
        	  SplashScreen.context.setAttribute(ClientContext.COOKIE_STORE, SplashScreen.cookieStore);
        	  httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs)); 
          	  HttpResponse resp = httpclient.execute(httppost, SplashScreen.context);           
          	  HttpEntity ent = resp.getEntity();          
          	  text = EntityUtils.toString(ent);
   
          } 
          catch(Exception e)
          {
        	  e.printStackTrace();
          }
           
          return text;        
      }
      
    
      @Override 
      protected void onPreExecute() 
      {
          super.onPreExecute();
          
      }
      
      @Override
      protected void onPostExecute(String result) 
      {    
    	 super.onPostExecute(result);
    	 // null means the request threw, and the literal fail is the server's refusal. Either one
    	 // ends the game as an error.
    	 if(result == null || result.equals("fail"))
    	 {
    		 gameover = 1;
    		 errorbag = 1;
    		 resetter();
    	 }
    	 else
    	 {
    		 new GetAllQuestions().execute(new ApiConnector());
    	 }         
      }
  }; 
  
  /**
   * Loads the game settings off the main thread; the result goes to setStartVariables.
   */
  private class settingloader extends AsyncTask<ApiConnectorSettings, Long, JSONArray>
  {
  	@Override
              protected void onPreExecute()
              {       
                  super.onPreExecute();
              }
  	
  	@Override
              protected JSONArray doInBackground(ApiConnectorSettings... params)
              {
                  return params[0].GetAllSettings();
              }
   
  	/**
  	 * setStartVariables catches JSONException itself and ends the game there. Other exceptions,
  	 * such as a null array from a failed fetch, end the game here.
  	 */
  	@Override
              protected void onPostExecute(JSONArray jsonArray)
              {           
                  super.onPostExecute(jsonArray);
                  try
                  {
                      setStartVariables(jsonArray);
                  }
                  catch(Exception e)
                  {
                	  gameover = 1;
                      errorbag = 1;
                      resetter();
                  }
              }
      }
  
  /**
   * Fetches the next question. onPreExecute clears the old question text, which also blocks both
   * jokers, and shows the progress bar.
   */
  private class GetAllQuestions extends AsyncTask<ApiConnector, Long, JSONArray>
  {
      @Override
      protected void onPreExecute()
      {
    	TextView tw = (TextView)findViewById(R.id.responseTextView);
    	tw.setText("");
          progressBar = (ProgressBar) findViewById(R.id.progressBar1);
          progressBar.setVisibility(View.VISIBLE);      
          super.onPreExecute();
      }
 
      @Override
      protected JSONArray doInBackground(ApiConnector... params)
      {
          return params[0].GetAllQuestions();
      }
 
      @Override
      protected void onPostExecute(JSONArray jsonArray)
      {
          try
          {
        	  // When music is on, the theme restarts from the beginning with each new question;
        	  // stopPlaying first releases the previous player.
        	  if(SplashScreen.isMusicOn.equals(1))
        	  {
        		  stopPlaying();
        		  theming = MediaPlayer.create(QuizActivity.this, R.raw.maintheme);
        		  theming.start();
        	  }
              setTextToTextView(jsonArray);
              progressBar = (ProgressBar) findViewById(R.id.progressBar1);
              progressBar.setVisibility(View.INVISIBLE);
              // Only now are answers and jokers opened.
              itsdown = 0;
          } 
          catch(Exception e)
          {
              // Catches both a null array and any error while filling the views.
              progressBar.setVisibility(View.INVISIBLE);	
        	  errorbag = 1;
        	  gameover = 1;
        	  resetter();
          }
      }
      
  }
  
  /**
   * POSTs to the URL with no body through the shared client and parses the reply as one JSON
   * object. Every failure is swallowed and ends in null. With no connection, is stays null, so
   * reading fails, result stays empty and parsing throws.
   */
  public static JSONObject getJSONfromURL(String url){
	    //initialize
	    InputStream is = null;
	    String result = "";
	    JSONObject jArray = null;
	 
	    //http post
	    try{
	    	HttpPost httppost = new HttpPost(url);
	  	    
	  	    
	    	HttpResponse response = SplashScreen.httpclient.execute(httppost);
	    	HttpEntity entity = response.getEntity();
	    	is = entity.getContent();
	    
	    }catch(Exception e){
	            
	    }
	    
	    //convert response to string
	    try{
	           // Decoded as ISO-8859-1 through an 8-character buffer, with a newline put back
	           // after every line.
	           BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
	           StringBuilder sb = new StringBuilder();
	           String line = null;
	           while ((line = reader.readLine()) != null)
	           {
	                    sb.append(line + "\n");
	           }
	           is.close();
	           result=sb.toString();         
	    }catch(Exception e){
	   
	    }
	 
	    try{
	            jArray = new JSONObject(result);
	    }catch(JSONException e){
	       
	    }
	 
	    return jArray;
	}
  
  
  /**
   * Same steps as getJSONfromURL.
   */
  public static JSONObject getJSONfromWURL(String url){
	    //initialize
	    InputStream is = null;
	    String result = "";
	    JSONObject jArray = null;
	 
	    //http post
	    try{
	    	HttpPost httppost = new HttpPost(url);
	  	    
	  	    
	    	HttpResponse response = SplashScreen.httpclient.execute(httppost);
	    	HttpEntity entity = response.getEntity();
	    	is = entity.getContent();
	    
	    }catch(Exception e){
	            
	    }
	    
	    //convert response to string
	    try{
	           BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
	           StringBuilder sb = new StringBuilder();
	           String line = null;
	           while ((line = reader.readLine()) != null)
	           {
	                    sb.append(line + "\n");
	           }
	           is.close();
	           result=sb.toString();         
	    }catch(Exception e){
	   
	    }
	 
	    try{
	            jArray = new JSONObject(result);
	    }catch(JSONException e){
	       
	    }
	 
	    return jArray;
	}
  
  
  
  /**
   * Handles the fifty-fifty reply: either two wrong answers joined by '#', or jokererror. Buttons
   * whose text equals either answer are blanked, which stops them being clicked.
   */
  class FiftyShades extends AsyncTask<String, Void, String>
  { 
      
      @Override
      protected String doInBackground(String... urls)
      { 
          String text = null;
     
          try 
          {
        	  HttpPost httppost = new HttpPost(urls[0]);
        	    
        	  SplashScreen.context.setAttribute(ClientContext.COOKIE_STORE, SplashScreen.cookieStore);
        	  httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs)); 
          	  HttpResponse resp = SplashScreen.httpclient.execute(httppost, SplashScreen.context);           
          	  HttpEntity ent = resp.getEntity();          
          	  text = EntityUtils.toString(ent);
   
          } 
          catch(Exception e)
          {
        	  e.printStackTrace();
          }
           
          return text;        
      }
      
      @Override protected void onPreExecute() 
      {
          findViewById(R.id.connectioninfo).setVisibility(View.VISIBLE);
          findViewById(R.id.connectionbild).setVisibility(View.VISIBLE);
          super.onPreExecute();
          
      }
      
      @Override
      protected void onPostExecute(String result) 
      {    
    	  super.onPostExecute(result);
    	  try
    	  {
    	  String[] array = result.split("#");  
    	  if(array[0].equals("jokererror"))
    	  {
    		  errorbag = 1;
		    	gameover = 1;
		    	resetter();
    	  }
    	  else
    	  {
	    	  // A reply of one character or less blanks nothing and leaves stopjoker at 1. The
	    	  // clocks resume either way.
	    	  if(result.length()>1)
	    	  {
		    	  if(((Button) findViewById(R.id.answerButton1)).getText().equals(array[0]))
		    	  {
		    		  ((Button) findViewById(R.id.answerButton1)).setText("");
		    	  }
		    	  if(((Button) findViewById(R.id.answerButton2)).getText().equals(array[0]))
		    	  {
		    		  ((Button) findViewById(R.id.answerButton2)).setText("");
		    	  }
		    	  if(((Button) findViewById(R.id.answerButton3)).getText().equals(array[0]))
		    	  {
		    		  ((Button) findViewById(R.id.answerButton3)).setText("");
		    	  }
		    	  if(((Button) findViewById(R.id.answerButton4)).getText().equals(array[0]))
		    	  {
		    		  ((Button) findViewById(R.id.answerButton4)).setText("");
		    	  }
		    	  if(((Button) findViewById(R.id.answerButton1)).getText().equals(array[1]))
		    	  {
		    		  ((Button) findViewById(R.id.answerButton1)).setText("");
		    	  }
		    	  if(((Button) findViewById(R.id.answerButton2)).getText().equals(array[1]))
		    	  {
		    		  ((Button) findViewById(R.id.answerButton2)).setText("");
		    	  }
		    	  if(((Button) findViewById(R.id.answerButton3)).getText().equals(array[1]))
		    	  {
		    		  ((Button) findViewById(R.id.answerButton3)).setText("");
		    	  }
		    	  if(((Button) findViewById(R.id.answerButton4)).getText().equals(array[1]))
		    	  {
		    		  ((Button) findViewById(R.id.answerButton4)).setText("");
		    	  }
		    	  stopjoker = 0;
    	  		}
	          findViewById(R.id.connectioninfo).setVisibility(View.INVISIBLE);
	          findViewById(R.id.connectionbild).setVisibility(View.INVISIBLE);
	          // Restarts both clocks from where they stopped, since the joker did not reset
	          // countnumber or globalnumber.
	          handler.post(globalcountdown);
	          qhandler.post(questioncountdowner);
    	  }
    	  }
    	  catch(Exception e)
    	  {
		    	errorbag = 1;
		    	gameover = 1;
		    	resetter();
    	  }
      }
  }
  
  /**
   * Sends the question report and shows the outcome on the report button itself.
   */
  class QuestionAlert extends AsyncTask<String, Void, String>
  { 
      
      @Override
      protected String doInBackground(String... urls)
      { 
          String text = null;
     
          try 
          {
        	  HttpPost httppost = new HttpPost(urls[0]);
        	  SplashScreen.context.setAttribute(ClientContext.COOKIE_STORE, SplashScreen.cookieStore);
        	  httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs)); 
          	  HttpResponse resp = SplashScreen.httpclient.execute(httppost, SplashScreen.context);           
          	  HttpEntity ent = resp.getEntity();          
          	  text = EntityUtils.toString(ent);
          	  
   
          } 
          catch(Exception e)
          {
        	  e.printStackTrace();
          }
           
          return text;        
      }
      
      @Override protected void onPreExecute() 
      {
          // Disabling the button prevents a second report while this one is sending.
          findViewById(R.id.shotme).setEnabled(false);
          ((TextView) findViewById(R.id.shotme)).setText("bitte warten...");
          super.onPreExecute();
          
      }
      
      @Override
      protected void onPostExecute(String result) 
      {    
    	 super.onPostExecute(result);
    	 	// Comparing from the literal side sends a null reply to the error branch.
    	 	if("done".equals(result))
    	 	{
    	 		 ((TextView) findViewById(R.id.shotme)).setText("Erfolg!"); 
    	 	}
    	 	else
    	 	{
    	 		((TextView) findViewById(R.id.shotme)).setText("Übertragungsfehler");
    	 	}
      }
  }
  
  /**
   * Copies each question object into the fields and views. With more than one entry, each
   * overwrites the last on screen and letsplay runs once per entry. A bad entry shows an error
   * text, but letsplay still runs.
   */
  public void setTextToTextView(JSONArray jsonArray) 
	{
		for(int i = 0; i < jsonArray.length(); i++)
		{
			try 
			{
				JSONObject json = jsonArray.getJSONObject(i);
				s = json.getString("FRAGE");
				// QID and PUNKTE arrive as strings and are parsed here. A non-number throws
				// NumberFormatException, which is not a JSONException and so reaches the catch in
				// GetAllQuestions.
				quizid = new Integer(json.getString("QID"));
				answ1 = json.getString("ANTWORTA"); 
				answ2 = json.getString("ANTWORTB");
				answ3 = json.getString("ANTWORTC");
				answ4 = json.getString("ANTWORTD");
				points = new Integer(json.getString("PUNKTE"));
				// QTS sets the seconds for this question, replacing the settings value.
				countnumber = json.getInt("QTS");
				((TextView) findViewById(R.id.responseTextView)).setText(Html.fromHtml(s));
				((Button) findViewById(R.id.answerButton1)).setText(answ1);
				((Button) findViewById(R.id.answerButton2)).setText(answ2);
				((Button) findViewById(R.id.answerButton3)).setText(answ3);
				((Button) findViewById(R.id.answerButton4)).setText(answ4);
				((TextView) findViewById(R.id.questionpoints)).setText(points.toString());
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
				((TextView) findViewById(R.id.responseTextView)).setText("Leider ist ein Fehler aufgetreten...");
			}
			letsplay();
		}
	}
  
  
  /**
   * Counts the round and starts both clocks; the first tick of each runs without delay.
   */
  public void letsplay()
  {
	  rounds++;
	  handler.post(globalcountdown);
	  qhandler.post(questioncountdowner);
  }
   
  /**
   * Reads the first settings object into the clocks, lives, joker rules, multiplier rules and time
   * penalty. It then paints the start state and triggers login.
   */
  public void setStartVariables(JSONArray jsonArray) 
  {
	try 
	{
		JSONObject json = jsonArray.getJSONObject(0);
			globalnumber = json.getInt("SPT");
			countnumber = json.getInt("QTS");
			SplashScreen.questionMillis = json.getLong("QTS");
			// questionMillis holds the question time in milliseconds; QTS 10 gives 10000.
			SplashScreen.questionMillis = SplashScreen.questionMillis * 1000;
			life = json.getInt("LIFES");
			fiftyblock = json.getInt("FRETURN");
			buyblock = json.getInt("BRETURN");
			multiplierblock = json.getInt("MULTIP");
			minustimefactor = json.getInt("MTF");
			// Paints the joker icons from their start charges, which are 3 unless changed.
			fiftyjokercaller(fiftystate);
			buyjokercaller(buystate);
			heartcontroller(life);
			multiplia = 0;
			startValue = 1;
			((TextView) findViewById(R.id.globaltime)).setText(globalnumber.toString());
			((TextView) findViewById(R.id.countmemuh)).setText(countnumber.toString());
			// An empty nickname is replaced by a fixed placeholder name.
			if(SplashScreen.nickname.isEmpty())
			{
				((TextView) findViewById(R.id.nickname)).setText("Gast");
			}
			else
			{
			((TextView) findViewById(R.id.nickname)).setText(SplashScreen.nickname);
			}
			// startValue was set to 1 just above, so login is always sent from here. Its fields
			// replace whatever nameValuePairs held.
			if(startValue.equals(1))
			{
			nameValuePairs.clear();
	        nameValuePairs.add(new BasicNameValuePair("fbmail", SplashScreen.FBmail));
	        nameValuePairs.add(new BasicNameValuePair("gmail", SplashScreen.mEmail));
	        new Loggin().execute("https://www.gameserver.example/login.php");
        	}  	      
	    } 
		catch (JSONException e) 
		{
			e.printStackTrace();
			gameover = 1;
			errorbag = 1;
			resetter();
		}
	}
  	
  	/**
  	 * Each stop method releases its player and nulls the field, so calling it twice, or before any
  	 * sound played, does nothing.
  	 */
  	private void stopPlaying() {
		if (theming != null) {
        	theming.release();
        	theming = null;
    	}
	}
  	
  	private void stopcorrectsound() {
		if (correctsound != null) {
        	correctsound.release();
        	correctsound = null;
    	}
	}
  	
  	private void stopwrongsound() {
		if (wrongsound != null) {
        	wrongsound.release();
        	wrongsound = null;
    	}
	}
  	
  	 /**
  	  * Shows as many hearts as lives for values 0 to 3; any other value, such as -1, leaves the
  	  * hearts as they were.
  	  */
  	 public void heartcontroller(Integer hearts) 
	    {
	    	if (hearts.equals(0))
	        {
	        	findViewById(R.id.heartOne).setVisibility(View.INVISIBLE);
	        	findViewById(R.id.heartTwo).setVisibility(View.INVISIBLE);
	        	findViewById(R.id.heartThree).setVisibility(View.INVISIBLE);
	        }
	        if (hearts.equals(1))
	        {
	        	findViewById(R.id.heartOne).setVisibility(View.VISIBLE);
	        	findViewById(R.id.heartTwo).setVisibility(View.INVISIBLE);
	        	findViewById(R.id.heartThree).setVisibility(View.INVISIBLE);
	        }
	        if (hearts.equals(2))
	        {
	        	findViewById(R.id.heartOne).setVisibility(View.VISIBLE);
	        	findViewById(R.id.heartTwo).setVisibility(View.VISIBLE);
	        	findViewById(R.id.heartThree).setVisibility(View.INVISIBLE);
	        }
	        if (hearts.equals(3))
	        {
	        	findViewById(R.id.heartOne).setVisibility(View.VISIBLE);
	        	findViewById(R.id.heartTwo).setVisibility(View.VISIBLE);
	        	findViewById(R.id.heartThree).setVisibility(View.VISIBLE);
	        }
	    }
  	 
  	 /**
  	  * Maps joker charge 0–3 to an icon, and other values change nothing. buyjokercaller does the
  	  * same for the buy joker.
  	  */
  	 public void fiftyjokercaller(Integer fifty) 
	    {
	    	if (fifty.equals(0))
	        {
	    		findViewById(R.id.fiftyJoker).setBackgroundResource(R.drawable.jokerfifty);
	        }
	        if (fifty.equals(1))
	        {
	        	findViewById(R.id.fiftyJoker).setBackgroundResource(R.drawable.jokerfiftyred);
	        }
	        if (fifty.equals(2))
	        {
	        	findViewById(R.id.fiftyJoker).setBackgroundResource(R.drawable.jokerfiftyorange);
	        }
	        if (fifty.equals(3))
	        {
	        	findViewById(R.id.fiftyJoker).setBackgroundResource(R.drawable.jokerfiftygreen);
	        }
	    }
  	 
  	 public void buyjokercaller(Integer buyer) 
	    {
	    	if (buyer.equals(0))
	        {
	    		findViewById(R.id.buyJoker).setBackgroundResource(R.drawable.jokerbuy);
	        }
	        if (buyer.equals(1))
	        {
	        	findViewById(R.id.buyJoker).setBackgroundResource(R.drawable.jokerbuyred);
	        }
	        if (buyer.equals(2))
	        {
	        	findViewById(R.id.buyJoker).setBackgroundResource(R.drawable.jokerbuyorange);
	        }
	        if (buyer.equals(3))
	        {
	        	findViewById(R.id.buyJoker).setBackgroundResource(R.drawable.jokerbuygreen);
	        }
	    }
  	 
  	/**
  	 * Renders the view as currently laid out into a new ARGB_8888 bitmap. A view with zero width
  	 * or height makes createBitmap throw.
  	 */
  	public Bitmap screenShot(View view) 
  	{
	    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
	                Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);
	    view.draw(canvas);
	    return bitmap;
  	}
 
}
