/*
 * Shows the open multiplayer duels from the server as a table, lets the player accept or decline
 * each one or start a new game, and keeps the list fresh. CatchFriendsTask fetches the list off
 * the main thread and hands it to setStartVariables, which builds the rows and starts
 * rowCountdown; when any row's time runs out, that chain stops and refetches. Alongside it,
 * reloadCountdown counts 60 seconds and then refetches, staying paused from each fetch until the
 * next list is built. Accepting or starting a game checks with the server through ProofGames
 * before opening MultiplayerQuiz, while declining posts through Declining and refetches. The HTTP
 * tasks share the client, cookie store, context and form parameters held in SplashScreen.
 */
package de.jalbeno.spielequiz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
import org.json.JSONObject;

public class PreMulti extends Activity {
	
	/**
	 * Holds the escargo image's frame animation; it is reassigned each time the loading image is
	 * shown, and stopa and starta act on whatever it holds at that moment.
	 */
	AnimationDrawable loadingAnim;
	/**
	 * gamesleft and gamesopen are filled from the first fetched object and then overwritten by
	 * every row, so the last row's values stand.
	 */
	String gamesleft;
	String gamesopen;
	TableLayout tableLayout;
	/**
	 * 1 while a rowCountdown chain is reposting itself, 0 otherwise; setStartVariables starts a
	 * chain only while it is 0.
	 */
	Integer countdownRunning = 0;
	/**
	 * Remaining seconds per data row, indexed by the row's position j in the fetched array; a list
	 * longer than 500 rows throws at slot 500, and the outer catch then drops the rest of the
	 * build, including attaching the table.
	 */
	Integer[] secondsLeft = new Integer[500];
	/**
	 * handler carries only the rowCountdown chain and apphandler only reloadCountdown, so
	 * onDestroy removes each from its own handler.
	 */
	Handler handler = new Handler();
	Handler apphandler = new Handler();
	/**
	 * Duel id of the accepted row, read back by ProofGames when it opens the quiz.
	 */
	Integer duellidover = 0;
	/**
	 * Set once the start-new-game text is tapped; ProofGames then opens MultiplayerQuiz on a
	 * cleared task without a duel id.
	 */
	Boolean completenew = false;
	/**
	 * Seconds until reloadCountdown refetches the list; it is reset to 60 after each reload and
	 * after each build.
	 */
	Integer countappgamesdown = 60;
	/**
	 * While true, the reload countdown stands still. It starts true so nothing counts before the
	 * first list is built, is set true again when a reload fires, and is cleared by
	 * setStartVariables.
	 */
	Boolean countappgamesblock = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The timeouts go on the shared parameter object before the shared client is rebuilt from
        // it below, so ProofGames' requests run with them.
        HttpConnectionParams.setConnectionTimeout(SplashScreen.httpParameters, SplashScreen.timeoutConnection);
        HttpConnectionParams.setSoTimeout(SplashScreen.httpParameters, SplashScreen.timeoutSocket);
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_pre_multi);
		
		SplashScreen.httpclient = new DefaultHttpClient(SplashScreen.httpParameters);
		
		Button exitact = (Button)findViewById(R.id.cancelcallhome);
		exitact.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView startnewgame = (TextView)findViewById(R.id.startnewgame);
		startnewgame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Disabled so a second tap cannot post another check while the first is in flight;
				// nothing in this class enables it again.
				v.setEnabled(false); 
				v.setClickable(false);
				completenew = true;
				new ProofGames().execute("https://www.quizsite.example/proofgames.php");
			}
		});
		
		// Starts the main flow: the fetched list builds the table, and building it starts the row
		// countdown.
		new CatchFriendsTask().execute(new ApiFriendsTaxi());
		// Runs one tick at once; each tick reposts itself on apphandler every second until
		// onDestroy removes it.
		reloadCountdown.run();
	}
	
	/**
	 * Downloads one avatar on a background thread and sets it into the given ImageView on the main
	 * thread.
	 */
	public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap>
    {
    private String url;
    private ImageView imageView;

    public ImageLoadTask(String url, ImageView imageView)
    {
    this.url = url;
    this.imageView = imageView;
    }


    @Override
    protected Bitmap doInBackground(Void... params) {
    try {
    URL urlConnection = new URL(url);
    HttpURLConnection connection = (HttpURLConnection) urlConnection
                    .openConnection();
    connection.setDoInput(true);
    connection.connect();
    InputStream input = connection.getInputStream();
    return BitmapFactory.decodeStream(input);
    } catch (Exception e) {
    e.printStackTrace();
    return null;
    }
    }

    @Override
    protected void onPostExecute(Bitmap result)
    {
    	super.onPostExecute(result);
    	try {
    		imageView.setImageBitmap(result);
    	} catch (Exception e) { }
    }
}
	
	/**
	 * stopa and starta need loadingAnim set first; CatchFriendsTask.onPreExecute and rowCountdown
	 * assign it before calling starta.
	 */
	public void stopa() {
		loadingAnim.stop();
	}
	
	public void starta() {
		loadingAnim.start();
	}
	
	/**
	 * Builds a fresh table from the fetched array: a header row, then one row per object with
	 * avatar, nick, score, level, accept and decline buttons and a countdown cell, then attaches
	 * it and starts the countdown if none runs. A null or empty array throws at getJSONObject(0)
	 * and the catch leaves the scroll view empty; the block flag is cleared before the try, so the
	 * 60-second reload still retries.
	 */
	public void setStartVariables(JSONArray jsonArray) {
		countappgamesblock = false;
		try {
		tableLayout = new TableLayout(this.getApplicationContext());
    	tableLayout.setPadding(50, 50, 50, 50);
		int tableWidth = tableLayout.getWidth() - 100;
		TextView setgames = (TextView)findViewById(R.id.newgames);
		TextView allgames = (TextView)findViewById(R.id.open);
		JSONObject myobj = jsonArray.getJSONObject(0);
		gamesopen = myobj.getString("countgames");
		gamesleft = myobj.getString("gamesleft");
		setgames.setText("#"+gamesleft);
		allgames.setText("#"+gamesopen);
        for (int j = 0; j < jsonArray.length(); j++) {
        	// The header is added inside the loop at j equal 0, so an empty array gets no header;
        	// its seven cells follow the same order as the data cells added below.
        	if(j==0) {
        		// noone is made visible here and hidden after each data row, so it ends invisible
        		// whenever at least one row was built.
        		findViewById(R.id.noone).setVisibility(View.VISIBLE);
        		TableRow topRow = new TableRow(this);
        		topRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        		TextView toprowone = new TextView(this.getApplicationContext());
        		TextView toprowtwo = new TextView(this.getApplicationContext());
        		TextView toprowthree = new TextView(this.getApplicationContext());
        		TextView toprowtime = new TextView(this.getApplicationContext());
        		TextView toprowfour = new TextView(this.getApplicationContext());
        		TextView toprowfive = new TextView(this.getApplicationContext());
        		TextView toprowsix = new TextView(this.getApplicationContext());
        		toprowone.setText("Gegner:");
        		toprowtwo.setText("Nick:");
        		toprowthree.setText("Punkte:");
        		toprowfour.setText("Level:");
        		toprowfive.setText("Annehmen:");
        		toprowsix.setText("Ablehnen:");
        		toprowtime.setText("Verfügbar:");
        		toprowone.setMinimumWidth(tableWidth * 3 / 100);
        		toprowtwo.setMinimumWidth(tableWidth * 75 / 100);
        		toprowthree.setMinimumWidth(tableWidth * 3 / 100);
        		toprowtime.setMinimumWidth(tableWidth * 3 / 100);
        		toprowfour.setMinimumWidth(tableWidth * 3 / 100);
        		toprowfive.setMinimumWidth(tableWidth * 3 / 100);
        		toprowsix.setMinimumWidth(tableWidth * 3 / 100);
        		toprowone.setPadding(40, 20, 40, 20);
        		toprowtwo.setPadding(40, 20, 40, 20);
        		toprowthree.setPadding(40, 20, 40, 20);
        		toprowtime.setPadding(40, 20, 40, 20);
        		toprowfour.setPadding(40, 20, 40, 20);
        		toprowfive.setPadding(40, 20, 40, 20);
        		toprowsix.setPadding(40, 20, 40, 20);
        		topRow.addView(toprowone);
        		topRow.addView(toprowtwo);
        		topRow.addView(toprowthree);
        		topRow.addView(toprowfour);
        		topRow.addView(toprowfive);
        		topRow.addView(toprowsix);
        		topRow.addView(toprowtime);
        		topRow.setBackgroundResource(R.drawable.cell_shape);
        		tableLayout.addView(topRow, new TableLayout.LayoutParams(
    					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        	}
			TableRow tableRow = new TableRow(this);
			tableRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			TextView duellid = new TextView(this.getApplicationContext());
			TextView nickone = new TextView(this.getApplicationContext());
			TextView timing = new TextView(this.getApplicationContext());
			TextView level = new TextView(this.getApplicationContext());
			TextView scorefirst = new TextView(this.getApplicationContext());
			
			ImageView avaone = new ImageView(this.getApplicationContext());
			Drawable tempImageok = getResources().getDrawable(R.drawable.loadingimage);
			avaone.setImageDrawable(tempImageok);
		
			ImageButton letmewin = new ImageButton(this.getApplicationContext());
			ImageButton letmeout = new ImageButton(this.getApplicationContext());
			
			letmewin.setBackgroundResource(0);
			letmeout.setBackgroundResource(0);
		
			JSONObject jsonobject = jsonArray.getJSONObject(j);
			String nickones = jsonobject.getString("nickone");
			String avaid = jsonobject.getString("firstforumid");
			String scorefirsts = jsonobject.getString("scorefirst");
			String levels = jsonobject.getString("level");
			String timings = jsonobject.getString("timespinner");
			// A timespinner that is not an integer string throws NumberFormatException, which
			// aborts the whole build through the outer catch.
			Integer remaining = Integer.valueOf(jsonobject.getString("timespinner"));
			secondsLeft[j] = remaining;
			gamesopen = jsonobject.getString("countgames");
			gamesleft = jsonobject.getString("gamesleft");
			int curduellid = jsonobject.getInt("duellid");
			level.setText(levels);
			timing.setText(timings);
			nickone.setText(nickones);
			scorefirst.setText(scorefirsts);
			level.setText(levels);
			
			// Even rows get white text on cell_shape and odd rows black text on cell_shape_second;
			// the first data row, j 0, is white.
			if(j % 2 == 0) {
				nickone.setTextColor(Color.parseColor("#FFFFFF"));
				level.setTextColor(Color.parseColor("#FFFFFF"));
				timing.setTextColor(Color.parseColor("#FFFFFF"));
				scorefirst.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				nickone.setTextColor(Color.parseColor("#000000"));
				level.setTextColor(Color.parseColor("#000000"));
				timing.setTextColor(Color.parseColor("#000000"));
				scorefirst.setTextColor(Color.parseColor("#000000"));
			}
			
			level.setPadding(40, 50, 40, 20);
			timing.setPadding(40, 50, 40, 20);
			duellid.setPadding(40, 50, 40, 20);
			nickone.setPadding(40, 50, 40, 20);
			avaone.setPadding(40, 20, 40, 20);
			level.setPadding(40, 50, 40, 20);
			scorefirst.setPadding(40, 50, 40, 20);
			
			// The avatar loads asynchronously, so the loadingimage placeholder shows until the
			// download finishes.
			new ImageLoadTask("https://www.quizsite.example/avatar/useravatar/"+avaid+"/"+"newpictransmini.png", avaone).execute();
			
			Drawable tempImageno = getResources().getDrawable(R.drawable.playpressed);
			Drawable tempImagecancel = getResources().getDrawable(R.drawable.backpressed);
			
			letmewin.setImageDrawable(tempImageno);
			letmeout.setImageDrawable(tempImagecancel);
			
			avaone.setMinimumWidth(tableWidth * 3 / 100);
			avaone.setMaxHeight(160);
			letmewin.setMinimumWidth(tableWidth * 3 / 100);
			letmewin.setMaxHeight(160);
			letmeout.setMinimumWidth(tableWidth * 3 / 100);
			letmeout.setMaxHeight(160);
			level.setMaxHeight(160);
			level.setMinimumWidth(tableWidth * 3 / 100);
			timing.setMaxHeight(160);
			timing.setMinimumWidth(tableWidth * 3 / 100);
			scorefirst.setMaxHeight(160);
			scorefirst.setMinimumWidth(tableWidth * 3 / 100);
			nickone.setMaxHeight(160);
			nickone.setMinimumWidth(tableWidth * 75 / 100);
			nickone.setTextSize(14);
			level.setTextSize(14);
			scorefirst.setTextSize(14);
		
			avaone.setScaleType(ImageView.ScaleType.FIT_XY);
			letmewin.setScaleType(ImageView.ScaleType.FIT_XY);
			letmeout.setScaleType(ImageView.ScaleType.FIT_XY);
			
			avaone.setAdjustViewBounds(true);
			letmewin.setAdjustViewBounds(true);
			letmeout.setAdjustViewBounds(true);
			
			nickone.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			level.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			timing.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			avaone.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			letmewin.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			letmeout.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			
			// rowCountdown finds the countdown cell of each row by this tag.
			timing.setTag("crow");
			
			tableRow.addView(avaone);
			tableRow.addView(nickone);
			tableRow.addView(scorefirst);
			tableRow.addView(level);
			tableRow.addView(letmewin);
			tableRow.addView(letmeout);
			tableRow.addView(timing);
			
			avaone.requestLayout();
			letmewin.requestLayout();
			letmeout.requestLayout();		
		
			// Both buttons carry the duel id as their view id; clicksplay and clicksout read it
			// back with getId to know which duel was tapped.
			letmewin.setId(curduellid);
			letmeout.setId(curduellid);
			
			letmewin.setOnClickListener(clicksplay);
			letmeout.setOnClickListener(clicksout);
			
			if(j % 2 == 0) {
				tableRow.setBackgroundResource(R.drawable.cell_shape);
			} else {
				tableRow.setBackgroundResource(R.drawable.cell_shape_second);
			}
			
			findViewById(R.id.noone).setVisibility(View.INVISIBLE);
			
			tableLayout.addView(tableRow, new TableLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
        }
        tableLayout.setStretchAllColumns(true);
        ScrollView scrollView = (ScrollView)findViewById(R.id.friendstaxi);
        // The table is attached only after every row is built, so an exception in any row leaves
        // nothing shown. ScrollView holds a single child, which is why every refetch empties it
        // first.
        scrollView.addView(tableLayout);
        // Clearing the block and resetting to 60 restarts the reload countdown from a full minute
        // after each build.
        countappgamesblock = false;
        countappgamesdown = 60;
        // Only a build with no countdown chain running starts one (the first build, or the one
        // after a row ran out). A second run() would start a second self-posting chain, and each
        // row would then lose two seconds per tick. The flag is set first, as a row already at
        // zero ends the chain inside run().
        if(!countdownRunning.equals(1)) {
        	countdownRunning = 1;
        	rowCountdown.run();
        }
		} catch(Exception e) { }
	}
	
	/**
	 * Turns a second count into "hh:mm:ss", prefixed with "1 Tag " or "N Tage " from one day on;
	 * each unit subtracts the larger units already taken. For 90061: days 1, hours 25 minus 24 =
	 * 1, minutes 1501 minus 1440 minus 60 = 1, seconds 1, giving "1 Tag 01:01:01"; 3725 gives
	 * "01:02:05".
	 */
	public String formatTime(double ttime) {
		String daysT = "";
		long days = Math.round(ttime) / 86400;
		long hours = Math.round(ttime) / 3600 - (24 * days);
		long minutes = Math.round(ttime) / 60 - (1440 * days) - (60 * hours);
		long seconds = Math.round(ttime) % 60;
		
		if(days==1) {
			daysT = String.format("%d Tag ",days);
		}
		if(days>1) {
			daysT = String.format("%d Tage ", days);
		}
		
		String restT = String.format(
				"%02d:%02d:%02d",hours, minutes, seconds);
		
		return (daysT+restT);
	}
	
	// Counts down the remaining time of each row; when one runs out the list is reloaded and the countdown stops until the new list starts it
	Runnable rowCountdown = new Runnable() {  
		  @Override
		  public void run() {
			  // Child 0 is the header, so the loop starts at 1; a table holding only the header
			  // just reposts.
			  int s = tableLayout.getChildCount();
			  for (int n = 1; n < s; n++){
				  // Each row has its own try, so a row whose cell lookup or update fails does not
				  // stop the others.
				  try {
				  TextView cell = (TextView)((TableRow)tableLayout.getChildAt(n)).findViewWithTag("crow");
				  String finalCalc;
				  // Row 0 of the table is the header, so data row n reads secondsLeft[n-1], the
				  // slot that setStartVariables filled with index j.
				  secondsLeft[n-1]--;
				  // Reaching zero on any row ends the tick there: rows after it are not
				  // decremented this round, and the reload then replaces the whole table.
				  if (secondsLeft[n-1].equals(0) || secondsLeft[n-1] < 0) {
					  cell.setText("Times Up ;(");
					  // The loading animation is shown here because the list is about to be
					  // refetched.
					  findViewById(R.id.escargoimg).setVisibility(View.VISIBLE);
					  ImageView loadImage = (ImageView)findViewById(R.id.escargoimg);
					  loadImage.setBackgroundResource(R.drawable.escargowaiter);
					  loadingAnim = (AnimationDrawable)loadImage.getBackground();
					  starta();
					  // This chain ends here, so the rebuilt list may start the countdown again.
					  countdownRunning = 0;
					  getnewtable();
					  return;
				  } else {
				  finalCalc = formatTime(secondsLeft[n-1]);
				  cell.setText(finalCalc);
				  }
				  } catch(Exception e) { }
			  }
			  // Reached only when no row hit zero, so the chain keeps ticking once a second.
			  handler.postDelayed(rowCountdown, 1000);
		  }
	};
	
	Runnable reloadCountdown = new Runnable() {  
		  @Override
		  public void run() {
			  TextView secondsdisplayerapp = (TextView)findViewById(R.id.applastgamesseconds);
			  // Counts down only while unblocked; while blocked with a value above zero, neither
			  // branch runs and the tick just reposts.
			  if(countappgamesdown > 0 && !countappgamesblock) {
				  countappgamesdown--;
				  secondsdisplayerapp.setText(String.valueOf(countappgamesdown));
			  } else if(countappgamesdown.equals(0)) {
				  apphandler.removeCallbacksAndMessages(reloadCountdown);
				  countappgamesblock = true;
				  secondsdisplayerapp.setText(String.valueOf(countappgamesdown));
				  try {
					  countappgamesdown = 60;
					  ScrollView scrollView = (ScrollView)findViewById(R.id.friendstaxi);
					  scrollView.removeAllViews();
					  new CatchFriendsTask().execute(new ApiFriendsTaxi());
				  } catch(Exception e) {
					  
				  }
			  }
			  // Reposts in every case, so this chain runs until onDestroy.
			  apphandler.postDelayed(reloadCountdown, 1000);
		  }
	};
	
	/**
	 * ScrollView accepts only one child and setStartVariables adds a new table, so the old one
	 * must be removed before refetching or the add would throw.
	 */
	public void getnewtable() {
		ScrollView scrollView = (ScrollView)findViewById(R.id.friendstaxi);
		scrollView.removeAllViews();
		new CatchFriendsTask().execute(new ApiFriendsTaxi());
	}
	
	/**
	 * Fetches the duel list through ApiFriendsTaxi.GetAllFriends off the main thread while the
	 * escargo animation plays, then hides the animation and builds the table.
	 */
	private class CatchFriendsTask extends AsyncTask<ApiFriendsTaxi, Long, JSONArray> {

        @Override
        protected void onPreExecute() {
        	findViewById(R.id.escargoimg).setVisibility(View.VISIBLE);
			ImageView loadImage = (ImageView)findViewById(R.id.escargoimg);
			loadImage.setBackgroundResource(R.drawable.escargowaiter);
			// loadingAnim is shared with stopa/starta and with rowCountdown, so it always refers to
			// the escargo image's current background.
			loadingAnim = (AnimationDrawable)loadImage.getBackground();
			starta();
            super.onPreExecute();
        }
        @Override
        protected JSONArray doInBackground(
                ApiFriendsTaxi... params) {
            // Only the first argument is used.
            return params[0].GetAllFriends();
        }
        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);
            	findViewById(R.id.escargoimg).setVisibility(View.INVISIBLE);
            	loadingAnim.stop();
            try {
            	setStartVariables(jsonArray);
            } catch(Exception e) { }
        }
}
	
	 /**
	  * Posts SplashScreen's shared form parameters to the given URL with the shared cookie store
	  * and returns the response body, or null on any exception.
	  */
	 class ProofGames extends AsyncTask<String, Void, String> {
	        protected String doInBackground(String... arg0) {
	        	String text = null;
	        	try {
	            HttpPost httppost = new HttpPost(arg0[0]);
	            SplashScreen.context.setAttribute(ClientContext.COOKIE_STORE, SplashScreen.cookieStore);
				httppost.setEntity(new UrlEncodedFormEntity(SplashScreen.nameValuePairs));
		        // Uses the shared client that onCreate rebuilt with the configured timeouts.
		        HttpResponse resp = SplashScreen.httpclient.execute(httppost, SplashScreen.context);
		        HttpEntity ent = resp.getEntity();
		        text = EntityUtils.toString(ent);
	        	} catch(Exception e) {
	        		e.printStackTrace();
	        	}
	            return text;
	        }
	        
	        @Override
	        protected void onPreExecute() {     
	            super.onPreExecute();
	        }

	        @Override
	        protected void onPostExecute(String result) {
	        	super.onPostExecute(result);
	            try {
	                // A null result throws here and the empty catch swallows it, so the tapped
	                // control stays disabled.
	                if(result.equals("toomuch")) {
	                	Toast.makeText(getApplicationContext(), "Du kannst heute kein Multiplayer-Spiel mehr starten :(", Toast.LENGTH_LONG).show();
	                } else if(result.equals("ok")) {
	                	// completenew chooses between a brand-new game opened on a cleared task
	                	// and joining the tapped duel, whose id goes along as the duellid extra.
	                	if(completenew) {
	                		Intent intent = new Intent(getApplicationContext(), MultiplayerQuiz.class);
	        				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        				startActivity(intent);
	        				finish();
	                	} else {
	                		Intent multiplaying = new Intent(PreMulti.this, MultiplayerQuiz.class);
	                		multiplaying.putExtra("duellid", duellidover);
	                		startActivity(multiplaying);
	                		finish();
	                	}
	                }
	            } catch (Exception e) {
	            }
	        }
	    }
	 
	 /**
	  * Posts the shared form parameters, which clicksout has just set to a single clearid pair,
	  * and then reloads the list whatever the reply.
	  */
	 class Declining extends AsyncTask<String, Void, String> {
	        protected String doInBackground(String... arg0) {
	        	String text = null;
	        	try {
	            // A fresh client is built here, so the timeouts set on SplashScreen.httpParameters
	            // are not passed to it.
	            HttpClient httpclient = new DefaultHttpClient();
	            HttpPost httppost = new HttpPost(arg0[0]);
	            SplashScreen.context.setAttribute(ClientContext.COOKIE_STORE, SplashScreen.cookieStore);
				httppost.setEntity(new UrlEncodedFormEntity(SplashScreen.nameValuePairs));
				HttpResponse resp = httpclient.execute(httppost, SplashScreen.context);
		        HttpEntity ent = resp.getEntity();
		        text = EntityUtils.toString(ent);
	        	} catch(Exception e) {
	        		e.printStackTrace();
	        	}
	            return text;
	        }
	        
	        @Override
	        protected void onPreExecute() {     
	            super.onPreExecute();
	        }

	        @Override
	        protected void onPostExecute(String result) {
	        	super.onPostExecute(result);
	            try {
	            	ScrollView scrollView = (ScrollView)findViewById(R.id.friendstaxi);
	                scrollView.removeAllViews();
	            	// Reloads even when the request failed and result is null; the scroll view is
	            	// emptied first because it holds only one child.
	            	new CatchFriendsTask().execute(new ApiFriendsTaxi());
	            } catch (Exception e) {
	            }
	        }
	    }
	 
	 /**
	  * Accepts a duel: fills in a player name if login data is incomplete, disables the button and
	  * asks the server through ProofGames whether another game may start.
	  */
	 View.OnClickListener clicksplay = new View.OnClickListener() { 
		  @Override 
		  public void onClick(View v) {
			  	// If any of the three SplashScreen login fields is empty, the stored ForumName, or
			  	// "Gast" when none is stored, is copied into PlayerName.
			  	if(SplashScreen.FBid.isEmpty() || SplashScreen.FBmail.isEmpty() || SplashScreen.nickname.isEmpty()) {
			   		SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE); 
			        SharedPreferences.Editor editor = pref.edit();
		
			        String CurName = pref.getString("ForumName", "Gast");
			        editor.putString("PlayerName", CurName);
			        editor.commit();
			    }
			  v.setEnabled(false); 
			  v.setClickable(false);
			  new ProofGames().execute("https://www.quizsite.example/proofgames.php");
			  // Set after execute, yet before ProofGames.onPostExecute reads it, since that
			  // callback runs later on this same main thread.
			  duellidover = v.getId();
		  	}
		}; 
	 
	View.OnClickListener clicksout = new View.OnClickListener() { 
		  @Override 
		  public void onClick(View v) {		
			  v.setEnabled(false);
			  v.setClickable(false);
			  // The shared parameter list is replaced by one clearid pair carrying the duel id
			  // stored as the button's view id.
			  SplashScreen.nameValuePairs.clear();
			  SplashScreen.nameValuePairs.add(new BasicNameValuePair("clearid", String.valueOf(v.getId())));
			  new Declining().execute("https://www.quizsite.example/clearmpgames.php");
		  }
   	}; 
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both chains repost themselves indefinitely, so without removing them they would keep
		// running and touching this activity's views after it is destroyed.
		handler.removeCallbacks(rowCountdown);
		apphandler.removeCallbacks(reloadCountdown);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
        // Runs on every resume, including the first one right after onCreate.
        PEWebService webService = new PEWebService();
        webService.go(this,0,"nothing", "nothing");
        
	}
}
