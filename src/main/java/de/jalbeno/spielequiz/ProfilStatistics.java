/*
 * Lets the player build an avatar from a body, hair, eyes, nose and mouth image and set a forum
 * nick, then loads and saves both through HTTP POST requests. At the end of onCreate, Avataring
 * fetches the stored avatar, and its reply sets the index fields and the images. The arrow buttons
 * step those indices and show the drawable named "avatar" + "male"/"female" + part + index,
 * stepping back when no drawable of that name exists. The save button copies the nick into a field
 * and starts AvatarSaver, which posts the indices and nick as JSON and turns the reply into
 * on-screen feedback. Both tasks send the cookie store and context kept in SplashScreen, and they
 * share the loadingAnim field and the "saving" image view.
 */
package de.jalbeno.spielequiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfilStatistics extends Activity {

	/**
	 * Kept as fields so that a failed avatar load can call performClick on the female button and
	 * reset the whole avatar through its listener.
	 */
	Button bodymaler,bodyfemaler;
	/**
	 * The part indices start at 0, which matches the "...0" drawables that the gender buttons
	 * load; they are boxed Integers compared against int literals, so they are unboxed in each
	 * test.
	 */
	Integer setnose=0;
	Integer setmouth=0;
	Integer sethair=0;
	Integer seteyes=0;
	/**
	 * 0 selects the male drawable names and 1 the female ones; each arrow handler tests exactly
	 * these two values, so with any other value no image changes.
	 */
	Integer setgender=0;
	/**
	 * Filled from the nick field on the UI thread just before AvatarSaver starts, so
	 * doInBackground reads this string instead of touching a view off the main thread.
	 */
	String forumnickname="";
	/**
	 * Shared by both tasks: each onPreExecute replaces it, so when a load and a save overlap, both
	 * stopa calls act on the animation of the task that started last.
	 */
	AnimationDrawable loadingAnim;
	/**
	 * Created when the activity is constructed on the main thread, so its delayed runnables run
	 * there and may change views; it hides the saving indicator 4000 ms after a task ends.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Separate handler for the 5000 ms timers that hide the save message and show the nick field
	 * again.
	 */
	private Handler saveHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The window is kept awake, locked to landscape and made full screen before the layout is
		// inflated.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(
	            WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_profil_statistics);
		

		
		// Switches to the male avatar: the body, then every part reset to its index-0 drawable, so
		// no index chosen for the other gender is carried over.
		bodymaler = (Button) findViewById(R.id.malebtn);
		bodymaler.setOnClickListener(new View.OnClickListener() {    
        @Override
        public void onClick(View v) {
        	String bodydraw = "avatarmalebody";
			// getIdentifier looks a drawable up by its name and returns 0 when none exists;
			// setBackgroundResource with 0 removes the background.
			int bodyresID = getResources().getIdentifier(bodydraw, "drawable", getPackageName());
			ImageView bodyimage = (ImageView) findViewById(R.id.bodypic);
			bodyimage.setBackgroundResource(bodyresID);
			
			// All four indices go back to 0 together with the images below, so the fields and the
			// shown drawables stay in step.
			seteyes=0;
			setmouth=0;
			setnose=0;
			sethair=0;
			
			String hairdraw = "avatarmalehair0";
			int malehairresID = getResources().getIdentifier(hairdraw, "drawable", getPackageName());
			ImageView hairyimage = (ImageView) findViewById(R.id.hairpic);
			hairyimage.setBackgroundResource(malehairresID);
			String nosedraw = "avatarmalenose0";
			int malenoseresID = getResources().getIdentifier(nosedraw, "drawable", getPackageName());
			ImageView nosyimage = (ImageView) findViewById(R.id.nosepic);
			nosyimage.setBackgroundResource(malenoseresID);
			String mouthdraw = "avatarmalemouth0";
			int malemouthresID = getResources().getIdentifier(mouthdraw, "drawable", getPackageName());
			ImageView mouthimage = (ImageView) findViewById(R.id.mouthpic);
			mouthimage.setBackgroundResource(malemouthresID);
			String eyedraw = "avatarmaleeyes0";
			int maleeyeresID = getResources().getIdentifier(eyedraw, "drawable", getPackageName());
			ImageView eyeimage = (ImageView) findViewById(R.id.eyespic);
			eyeimage.setBackgroundResource(maleeyeresID);
			
			// Set after the images; the arrow handlers and AvatarSaver read it from here on.
			setgender=0;
			
        	
        }
		});
		
		
		// Mirror of the male button with the "female" names; it also serves as the fallback avatar
		// when loading fails.
		bodyfemaler = (Button) findViewById(R.id.femalebtn);
		bodyfemaler.setOnClickListener(new View.OnClickListener() {    
        @Override
        public void onClick(View v) {
        	String bodydraw = "avatarfemalebody";
			int bodyresID = getResources().getIdentifier(bodydraw, "drawable", getPackageName());
			ImageView bodyimage = (ImageView) findViewById(R.id.bodypic);
			bodyimage.setBackgroundResource(bodyresID);
			
			seteyes=0;
			setmouth=0;
			setnose=0;
			sethair=0;
			
			String hairdraw = "avatarfemalehair0";
			int femalehairresID = getResources().getIdentifier(hairdraw, "drawable", getPackageName());
			ImageView hairyimage = (ImageView) findViewById(R.id.hairpic);
			hairyimage.setBackgroundResource(femalehairresID);
			String nosedraw = "avatarfemalenose0";
			int femalenoseresID = getResources().getIdentifier(nosedraw, "drawable", getPackageName());
			ImageView nosyimage = (ImageView) findViewById(R.id.nosepic);
			nosyimage.setBackgroundResource(femalenoseresID);
			String mouthdraw = "avatarfemalemouth0";
			int femalemouthresID = getResources().getIdentifier(mouthdraw, "drawable", getPackageName());
			ImageView mouthimage = (ImageView) findViewById(R.id.mouthpic);
			mouthimage.setBackgroundResource(femalemouthresID);
			String eyedraw = "avatarfemaleeyes0";
			int femaleeyeresID = getResources().getIdentifier(eyedraw, "drawable", getPackageName());
			ImageView eyeimage = (ImageView) findViewById(R.id.eyespic);
			eyeimage.setBackgroundResource(femaleeyeresID);
			
			// Female gender code, sent as "gender" when saving.
			setgender=1;
			
        }

		});
		
		
		// Steps the hair forward; past the last drawable it stays on the last one found.
		Button hairrightbutton = (Button) findViewById(R.id.hairrightbtn);
		hairrightbutton.setOnClickListener(new View.OnClickListener() {    
        @Override
        public void onClick(View v) {
        	// Incremented first and undone if no drawable of that name exists. Example: if male
        	// hair 0 to 3 exist and sethair is 3, a click tries "avatarmalehair4", gets 0, goes
        	// back to 3 and loads "avatarmalehair3" again.
        	sethair++;
        	
        	// Two separate ifs rather than else-if; neither branch changes setgender, so at most
        	// one of them runs.
        	if (setgender==0) {
        	String mDrawableName = "avatarmalehair" + sethair;
        	int resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
        	if (resID==0){
        		sethair--;
        		mDrawableName = "avatarmalehair" + sethair;
        		resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
        	}
        	ImageView loadImage = (ImageView) findViewById(R.id.hairpic);
        	loadImage.setBackgroundResource(resID);
          	}
        	
        	if (setgender==1) {
            	String mDrawableName = "avatarfemalehair" + sethair;
            	int resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
            	if (resID==0){
            		sethair--;
            		mDrawableName = "avatarfemalehair" + sethair;
            		resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
            	}
            	ImageView loadImage = (ImageView) findViewById(R.id.hairpic);
            	loadImage.setBackgroundResource(resID);
        	}
        }
		});
		
		// Steps the hair back; below the first drawable it falls back to index 0.
		Button hairleftbutton = (Button) findViewById(R.id.hairleftbtn);
		hairleftbutton.setOnClickListener(new View.OnClickListener() {    
        @Override
        public void onClick(View v) {
			sethair--;
			if (setgender==0) {
	        	String mDrawableName = "avatarmalehair" + sethair;
	        	int resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
	        	if (resID==0){
	        		// On a miss the index is set to 0 rather than back by one. Example: from 0 a
	        		// click tries "avatarmalehair-1", which has no drawable, and lands on 0; from
	        		// 5 with no drawable named 4 it jumps straight to 0.
	        		sethair=0;
	        		mDrawableName = "avatarmalehair" + sethair;
	        		resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
	        	}
	        	ImageView loadImage = (ImageView) findViewById(R.id.hairpic);
	        	loadImage.setBackgroundResource(resID);
			}
			
			if (setgender==1) {
	        	String mDrawableName = "avatarfemalehair" + sethair;
	        	int resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
	        	if (resID==0){
	        		sethair=0;
	        		mDrawableName = "avatarfemalehair" + sethair;
	        		resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
	        	}
	        	ImageView loadImage = (ImageView) findViewById(R.id.hairpic);
	        	loadImage.setBackgroundResource(resID);
			}
        }
		});
		
		// Same step-forward rule as the hair, applied to the mouth index and image.
		Button mouthbutton = (Button) findViewById(R.id.mouthrightbutn);
		mouthbutton.setOnClickListener(new View.OnClickListener() {    
        @Override
        public void onClick(View v) {
			setmouth++;

			if (setgender==0) {
			String mDrawableName = "avatarmalemouth" + setmouth;
			int resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
			if (resID==0){
				setmouth--;
				mDrawableName = "avatarmalemouth" + setmouth;
				resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
			}
			ImageView loadImage = (ImageView) findViewById(R.id.mouthpic);
			loadImage.setBackgroundResource(resID);
			}
			if (setgender==1) {
				String mDrawableName = "avatarfemalemouth" + setmouth;
				int resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
				if (resID==0){
					setmouth--;
					mDrawableName = "avatarfemalemouth" + setmouth;
					resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
				}
				ImageView loadImage = (ImageView) findViewById(R.id.mouthpic);
				loadImage.setBackgroundResource(resID);
			}
        }
		});
		
		// Same step-back rule as the hair: a missing drawable sends the mouth index to 0.
		Button mouthleftbutton = (Button) findViewById(R.id.mouseleftbtn);
		mouthleftbutton.setOnClickListener(new View.OnClickListener() {    
        @Override
        public void onClick(View v) {
			setmouth--;
			if (setgender==0) {
			String mDrawableName = "avatarmalemouth" + setmouth;
			int resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
			if (resID==0){
				setmouth=0;
				mDrawableName = "avatarmalemouth" + setmouth;
				resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
			}
			ImageView loadImage = (ImageView) findViewById(R.id.mouthpic);
			loadImage.setBackgroundResource(resID);
			}
			
			if (setgender==1) {
				String mDrawableName = "avatarfemalemouth" + setmouth;
				int resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
				if (resID==0){
					setmouth=0;
					mDrawableName = "avatarfemalemouth" + setmouth;
					resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
				}
				ImageView loadImage = (ImageView) findViewById(R.id.mouthpic);
				loadImage.setBackgroundResource(resID);
			}
        }
		});
		
		
		// Same step-forward rule for the nose index and image.
		Button nosebutton = (Button) findViewById(R.id.noserightbtn);
		nosebutton.setOnClickListener(new View.OnClickListener() {    
        @Override
        public void onClick(View v) {
			setnose++;
        	
			if (setgender==0) {
			String mDrawableName = "avatarmalenose" + setnose;
			int resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
			if (resID==0){
				setnose--;
				mDrawableName = "avatarmalenose" + setnose;
				resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
			}
			ImageView loadImage = (ImageView) findViewById(R.id.nosepic);
			loadImage.setBackgroundResource(resID);
			}
			
			if (setgender==1) {
				String mDrawableName = "avatarfemalenose" + setnose;
				int resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
				if (resID==0){
					setnose--;
					mDrawableName = "avatarfemalenose" + setnose;
					resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
				}
				ImageView loadImage = (ImageView) findViewById(R.id.nosepic);
				loadImage.setBackgroundResource(resID);
			}
        }

		});
		
		// Same step-back rule for the nose: a missing drawable resets the index to 0.
		Button noseleftbutton = (Button) findViewById(R.id.noseleftbtn);
		noseleftbutton.setOnClickListener(new View.OnClickListener() {    
        @Override
        public void onClick(View v) {
			setnose--;
			if (setgender==0) {
			String mDrawableName = "avatarmalenose" + setnose;
			int resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
			if (resID==0){
				setnose=0;
				mDrawableName = "avatarmalenose" + setnose;
				resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
			}
			ImageView loadImage = (ImageView) findViewById(R.id.nosepic);
			loadImage.setBackgroundResource(resID);
			}
			
			if (setgender==1) {
				String mDrawableName = "avatarfemalenose" + setnose;
				int resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
				if (resID==0){
					setnose=0;
					mDrawableName = "avatarfemalenose" + setnose;
					resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
				}
				ImageView loadImage = (ImageView) findViewById(R.id.nosepic);
				loadImage.setBackgroundResource(resID);
			}
			
        }
		});
		
		// Same step-forward rule for the eyes index and image.
		Button eyesbutton = (Button) findViewById(R.id.eyesrightbtn);
		eyesbutton.setOnClickListener(new View.OnClickListener() {    
        @Override
        public void onClick(View v) {
			seteyes++;
        	
			if (setgender==0) {
			String mDrawableName = "avatarmaleeyes" + seteyes;
			int resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
			if (resID==0){
				seteyes--;
				mDrawableName = "avatarmaleeyes" + seteyes;
				resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
			}
			ImageView loadImage = (ImageView) findViewById(R.id.eyespic);
			loadImage.setBackgroundResource(resID);
			}
			
			if (setgender==1) {
			String mDrawableName = "avatarfemaleeyes" + seteyes;
			int resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
			if (resID==0){
				seteyes--;
				mDrawableName = "avatarfemaleeyes" + seteyes;
				resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
			}
			ImageView loadImage = (ImageView) findViewById(R.id.eyespic);
			loadImage.setBackgroundResource(resID);
			}
        }
		});
		
		// Same step-back rule for the eyes: a missing drawable resets the index to 0.
		Button eyesleftbutton = (Button) findViewById(R.id.eyesleftbtn);
		eyesleftbutton.setOnClickListener(new View.OnClickListener() {    
        @Override
        public void onClick(View v) {
			seteyes--;
			if (setgender==0) {
			String mDrawableName = "avatarmaleeyes" + seteyes;
			int resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
			if (resID==0){
				seteyes=0;
				mDrawableName = "avatarmaleeyes" + seteyes;
				resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
			}
			ImageView loadImage = (ImageView) findViewById(R.id.eyespic);
			loadImage.setBackgroundResource(resID);
			}

			if (setgender==1) {
			String mDrawableName = "avatarfemaleeyes" + seteyes;
			int resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
			if (resID==0){
				seteyes=0;
				mDrawableName = "avatarfemaleeyes" + seteyes;
				resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
			}
			ImageView loadImage = (ImageView) findViewById(R.id.eyespic);
			loadImage.setBackgroundResource(resID);
			}
        }
		});
		
		// Saves with no confirmation dialog: the nick is copied to the field on the UI thread,
		// then a new AvatarSaver posts the current state.
		Button savebutton = (Button) findViewById(R.id.saveavatar);
		savebutton.setOnClickListener(new View.OnClickListener() {    
        @Override
        public void onClick(View v) {
        	TextView forumnicki = (TextView) findViewById(R.id.forumnick);
        	forumnickname = forumnicki.getText().toString();
        	// Each click starts another task; the indices are read when doInBackground runs, not
        	// at the time of the click.
        	new AvatarSaver().execute("https://www.avatarhost.example/avatar/avatar.php");
        }
		});
		
		
		// Leaves the editor without saving and goes back to MenueActivity.
		Button getback= (Button) findViewById(R.id.cancelbtnprofil);
		getback.setOnClickListener(new View.OnClickListener() {    
        @Override
        public void onClick(View v) {
        	Intent intent = new Intent(getApplicationContext(), MenueActivity.class);

			// The clear flags keep the menu from being stacked on top of an older copy of itself.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			// Finishes this activity so Back does not return to the editor.
			finish();
        }
		});
		
        // Started last, after every listener has been attached, because a failed load calls
        // performClick on the female button and needs that listener in place.
        new Avataring().execute("https://www.avatarhost.example/avatar/avatar.php?load=1");
        
	}
	
	
	/**
	 * Confirmation dialog in the dialog theme; "yes" does the same as the save button (read the
	 * nick, start AvatarSaver) and then closes the dialog.
	 */
	private void showpayment()
	   {
	      new AlertDialog.Builder(new ContextThemeWrapper(ProfilStatistics.this,R.style.Theme_Quizfox))
	      .setTitle("Avatarbild und Namen wirklich ändern?")
	      .setMessage(Html.fromHtml("Möchtest Du die Änderungen an deinem Avatar und die" +
	      		" Namensänderung für 50 Diamanten durchführen?"))
	      .setPositiveButton("Ja, ich will!", new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int id) {  
	              try {
	            	  
	          		
	              	TextView forumnicki = (TextView) findViewById(R.id.forumnick);
	            	forumnickname = forumnicki.getText().toString();
	              	new AvatarSaver().execute("https://www.avatarhost.example/avatar/avatar.php");
	              	
	        		
	            	// Dismissed only after the task has been started.
	            	dialog.dismiss();
	                  	
	              } catch (Exception e) { 
	            
	              }
	              }
	          })
	      .setNegativeButton("Hmm, niemals!", new DialogInterface.OnClickListener() {
	          // "No" only closes the dialog; no request is sent.
	          public void onClick(DialogInterface dialog, int id) {
	                 dialog.dismiss();
	          }
	      })
	   .show();
	}
	
	/**
	 * Shown by AvatarSaver when the whole reply is exactly "nomoney"; its single button only
	 * closes it.
	 */
	private void showerror()
	   {
	      new AlertDialog.Builder(new ContextThemeWrapper(ProfilStatistics.this,R.style.Theme_Quizfox))
	      .setTitle("Nicht genug Diamanten :(").setIcon(R.drawable.gem)
	      .setMessage(Html.fromHtml("Du hast leider nicht genug Diamanten um dein Profil zu ändern."))
	      .setPositiveButton("Och nö...", new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int id) {  
	              try {
	            	  
	          	
	            	dialog.dismiss();
	                  	
	              } catch (Exception e) { 
	            
	              }
	              }
	          })
	   .show();
	}
	
	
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
   		
		// Runs on every resume, including the first one right after onCreate, while the avatar
		// load may still be in progress.
		PEWebService webService = new PEWebService();
		webService.go(this,0,"nothing","nothing");
				
				
	}
	
	
	/**
	 * Fetches the stored avatar: a POST with no body to the given URL, using the shared session,
	 * whose reply text fills the editor on the UI thread.
	 */
	class Avataring extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... urls) 
		{
		// Stays null when the request fails, and onPostExecute then takes its fallback path.
		String text = null;
		
			
			try { 
				
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(urls[0]);
				
				// Binding SplashScreen's cookie store to its shared context makes the request send
				// the cookies already held there and store any it receives.
				SplashScreen.context.setAttribute(ClientContext.COOKIE_STORE, SplashScreen.cookieStore);
				HttpResponse resp = httpclient.execute(httppost, SplashScreen.context);
				HttpEntity ent = resp.getEntity();
				// Reads the whole reply body into a string, decoded with the charset the response
				// declares.
				text = EntityUtils.toString(ent);
				
			} catch (Exception e) {
			// Any network or read error is only logged; the task then returns null.
			e.printStackTrace();
			}
			
			
			return text;
			
		}
		
		/**
		 * Runs on the UI thread before the request: loads floppywaiter as the background of the
		 * saving view, and the cast needs that drawable to be an animation-list.
		 */
		protected void onPreExecute () {
			super.onPreExecute();
			
			ImageView loadImage = (ImageView) findViewById(R.id.saving);
			loadImage.setBackgroundResource(R.drawable.floppywaiter);
			loadingAnim = (AnimationDrawable) loadImage.getBackground();

			starta();
		}
		
		/**
		 * Shows the indicator and starts the animation looping until stopa.
		 */
		public void starta(){
			ImageView loadImage = (ImageView) findViewById(R.id.saving);
			loadImage.setVisibility(View.VISIBLE);
			loadingAnim.setOneShot(false);
        	loadingAnim.start();
		}
		
		/**
		 * Does not stop the animation at once: one-shot mode lets it end at its last frame, and
		 * the view is hidden 4000 ms later.
		 */
		public void stopa(){

			loadingAnim.setOneShot(true);
        	mHandler.postDelayed(new Runnable() {
                public void run() {
                	
                		ImageView loadImage = (ImageView) findViewById(R.id.saving);
        				loadImage.setVisibility(View.INVISIBLE);
                	
                }
            }, 4000);
			
        	
		}
		
	     protected void onPostExecute(String result) {
	          super.onPostExecute(result);
	      try {
	          // Response: avatar JSON, then '#', then the forum nick
	          String[] parts = result.split("#");
	      // With no '#' in the reply this index is out of bounds, and a null reply already fails
	      // at split; both are RuntimeExceptions and end in the catch below.
	      String forumnick = parts[1];
	      // Only the exact text "ERROR" puts the placeholder into the nick field; anything else is
	      // shown as the nick.
	      if (forumnick.equals("ERROR")) {
	    	  EditText forumnick2 = (EditText) findViewById(R.id.forumnick);
	    	  forumnick2.setText("ERROR *10UNF*");
	      } else {
	    	  EditText forumnick2 = (EditText) findViewById(R.id.forumnick);
	    	  forumnick2.setText(forumnick);
	      }
	      
	      // getString throws JSONException for a missing key and returns numbers in their text
	      // form, so a stored gender of 1 compares equal to "1".
	      JSONObject json = new JSONObject(parts[0]);
	      String gender = json.getString("gender");
	      String hair = json.getString("hair");
	      ImageView hairimage = (ImageView) findViewById(R.id.hairpic);
	      
	      // Only "0" and "1" are handled; with any other gender no part image, index or setgender
	      // changes, and the editor keeps its previous state.
	      if (gender.equals("0")) {
	      String hairdrawable = "avatarmalehair"+hair;
	      int hairresID = getResources().getIdentifier(hairdrawable, "drawable", getPackageName());
	      hairimage.setBackgroundResource(hairresID);
	      // The image is set before parsing, so a non-numeric value first clears the image through
	      // a 0 resource ID, then throws NumberFormatException into the female fallback. Example:
	      // gender "0" and hair "3" load "avatarmalehair3" and set sethair to 3.
	      sethair=Integer.valueOf(hair);
	      }
	      else if (gender.equals("1")) {
		      String hairdrawable = "avatarfemalehair"+hair;
	    	  int hairresID = getResources().getIdentifier(hairdrawable, "drawable", getPackageName());
	    	  hairimage.setBackgroundResource(hairresID);
	    	  sethair=Integer.valueOf(hair);
		      }
	      
	      // Eyes, nose and mouth follow the hair's pattern: drawable by gender and index, then the
	      // index field.
	      String eyes = json.getString("eyes");
	      ImageView eyesimage = (ImageView) findViewById(R.id.eyespic);
	      if (gender.equals("0")) {
		   String eyedrawable = "avatarmaleeyes"+eyes;
		   int eyesresID = getResources().getIdentifier(eyedrawable, "drawable", getPackageName());
		   eyesimage.setBackgroundResource(eyesresID);
		   seteyes=Integer.valueOf(eyes);
	      }
	      
	      if (gender.equals("1")) {
			   String eyedrawable = "avatarfemaleeyes"+eyes;
			   int eyesresID = getResources().getIdentifier(eyedrawable, "drawable", getPackageName());
			   eyesimage.setBackgroundResource(eyesresID);
			   seteyes=Integer.valueOf(eyes);
		      }
		   
	      String nose = json.getString("nose");
	      ImageView noseimage = (ImageView) findViewById(R.id.nosepic);
	      if (gender.equals("0")) {
			   String nosedrawable = "avatarmalenose"+nose;
			   int noseresID = getResources().getIdentifier(nosedrawable, "drawable", getPackageName());
			   noseimage.setBackgroundResource(noseresID);
			   setnose=Integer.valueOf(nose);
	      }
	      
	      if (gender.equals("1")) {
			   String nosedrawable = "avatarfemalenose"+nose;
			   int noseresID = getResources().getIdentifier(nosedrawable, "drawable", getPackageName());
			   noseimage.setBackgroundResource(noseresID);
			   setnose=Integer.valueOf(nose);
		      }
		   
	      String mouth = json.getString("mouth");
	      ImageView mouthimage = (ImageView) findViewById(R.id.mouthpic);
	      if (gender.equals("0")) {
			   String mouthdrawable = "avatarmalemouth"+mouth;
			   int mouthresID = getResources().getIdentifier(mouthdrawable, "drawable", getPackageName());
			   mouthimage.setBackgroundResource(mouthresID);
			   setmouth=Integer.valueOf(mouth);
	      }
	      
	      if (gender.equals("1")) {
			   String mouthdrawable = "avatarfemalemouth"+mouth;
			   int mouthresID = getResources().getIdentifier(mouthdrawable, "drawable", getPackageName());
			   mouthimage.setBackgroundResource(mouthresID);
			   setmouth=Integer.valueOf(mouth);
		      }
		   
		   // The body and setgender are set last, so later arrow clicks use the loaded gender and
		   // stay in step with the loaded indices.
		   ImageView genderimage = (ImageView) findViewById(R.id.bodypic);
	      if (gender.equals("0")) {
			   String genderdrawable = "avatarmalebody";
			   int maleresID = getResources().getIdentifier(genderdrawable, "drawable", getPackageName());
			   genderimage.setBackgroundResource(maleresID);
			   setgender=0;
	      }
	      
	      if (gender.equals("1")) {
			   String genderdrawable = "avatarfemalebody";
			   int femaleresID = getResources().getIdentifier(genderdrawable, "drawable", getPackageName());
			   genderimage.setBackgroundResource(femaleresID);
			   setgender=1;
		      }
		      
		      // Lets the indicator run out after a successful load.
		      stopa();
	      } catch (JSONException | RuntimeException e) {
	    	  
	    	  // Called before the reset so the indicator also goes away on failure; the click
	    	  // below then sets gender 1 and every index to 0.
	    	  stopa();
	    	  
	    	  // If there is no answer, no '#' part or JSON that cannot be parsed, the default female
	    	  // avatar with every index at 0 is shown.
	    	  bodyfemaler.performClick();
	      }
	      
	 }
	}
	
	/**
	 * Saves the avatar: posts the current indices, gender and nick as JSON and reports the reply.
	 */
	class AvatarSaver extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... urls) 
		{
		// Stays null on failure; onPostExecute treats null as the reply "#error".
		String text = null;
		
			
			try { 
			
				// The fields are read here, on the worker thread, so the saved values are whatever
				// they hold when the task runs.
				JSONObject jsonObject = new JSONObject();
				try {
				// Indices and gender go in as JSON numbers, the nick as a string.
				jsonObject.put("hair", sethair);
				jsonObject.put("eyes", seteyes);
				jsonObject.put("nose", setnose);
				jsonObject.put("mouth", setmouth);
				jsonObject.put("gender", setgender);
				jsonObject.put("forumnick", forumnickname);
				
				} catch (JSONException e) {
					// A failing put is only logged; the request is still sent with the keys put so
					// far.
					e.printStackTrace();
				}
				
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(urls[0]);
				// The body is the JSON text encoded as UTF-8.
				httppost.setEntity(new ByteArrayEntity(jsonObject.toString().getBytes("UTF8")));
				httppost.setHeader("application/json", jsonObject.toString());
				
				// Same shared cookie store and context as the load, so the save is sent in the
				// same session.
				SplashScreen.context.setAttribute(ClientContext.COOKIE_STORE, SplashScreen.cookieStore);
				HttpResponse resp = httpclient.execute(httppost, SplashScreen.context);
				HttpEntity ent = resp.getEntity();
				text = EntityUtils.toString(ent);
				
			} catch (Exception e) {
			// Any failure is only logged, and the task returns null.
			e.printStackTrace();
			}
			
			
			return text;
			
		}
		
		/**
		 * Same indicator setup as Avataring: the floppywaiter animation is loaded and shown
		 * looping while the save runs.
		 */
		protected void onPreExecute () {
			super.onPreExecute();
			
			ImageView loadImage = (ImageView) findViewById(R.id.saving);
			loadImage.setBackgroundResource(R.drawable.floppywaiter);
			loadingAnim = (AnimationDrawable) loadImage.getBackground();

			starta();
		}
		
		public void starta(){
			ImageView loadImage = (ImageView) findViewById(R.id.saving);
			loadImage.setVisibility(View.VISIBLE);
			loadingAnim.setOneShot(false);
        	loadingAnim.start();
		}
		
		/**
		 * Same delayed stop as in Avataring: one-shot mode, then the view is hidden after 4000 ms.
		 */
		public void stopa(){
			
			loadingAnim.setOneShot(true);
        	mHandler.postDelayed(new Runnable() {
                public void run() {
                	            				
                		ImageView loadImage = (ImageView) findViewById(R.id.saving);
        				loadImage.setVisibility(View.INVISIBLE);
                	
                }
            }, 4000);
		 
		
		}
		
	     protected void onPostExecute(String result) {
	          super.onPostExecute(result);
	          // A failed request gives no answer; it is taken as the server's error answer.
	          String response = result == null ? "#error" : result;
	         
	    	  // Only an exact match counts; "nomoney#" or "nomoney " would go to the '#' branch
	    	  // instead.
	    	  if (response.equals("nomoney")) {
	    		  
	    		  showerror(); 
	    		
	    		  stopa();
	    		  
	    	  } else {
	    		  
	          // Response: nick, then '#', then a status code
	          String[] parts = response.split("#");
	         
	          // Example: "Nick#done" gives replyNick = "Nick" and replyStatus = "done".
	          String replyNick = parts[0];
	          // An answer without a '#' part is taken as an error, too.
	          String replyStatus = parts.length > 1 ? parts[1] : "error";
	          
	          
	          // The indicator is stopped only for these statuses. Example: "Nick#done" stops it,
	          // while "Nick#busy" leaves it looping and visible.
	          if (replyStatus.contains("done") || replyStatus.contains("error") || replyStatus.contains("10001") || replyStatus.contains("10002")) {
	         stopa();
	          } 
	          // On success the returned nick is kept in SplashScreen.nickname. "Gespeichert!" takes
	          // the nick field's place for 5000 ms, and then the field is shown again.
	          if (!replyNick.equals("") && replyStatus.contains("done")) {

	        	  // Kept as the last saved nick; the 10001 and 10002 branches below put it in the
	        	  // nick field first.
	        	  SplashScreen.nickname=replyNick;
	        	  // The same view is looked up as both error and saveText: it is shown here and
	        	  // given its text below.
	        	  TextView error = (TextView) findViewById(R.id.savetext);
					error.setVisibility(View.VISIBLE);
					
					EditText nick = (EditText) findViewById(R.id.forumnick);
					nick.setVisibility(View.INVISIBLE);
					
					// Set while the field is hidden, so it shows the stored nick when the timer
					// shows it again.
					nick.setText(replyNick);
					
					TextView saveText = (TextView) findViewById(R.id.savetext);
			  	 	saveText.setText("Gespeichert!");
			  	 	
	        	
	        	// After 5000 ms the message is hidden and cleared and the nick field is shown
	        	// again.
	        	saveHandler.postDelayed(new Runnable() {
					    public void run() {
				
        				TextView error = (TextView) findViewById(R.id.savetext);
						error.setVisibility(View.INVISIBLE);
						TextView error2 = (TextView) findViewById(R.id.savetext);
						error2.setText("");
						EditText nick = (EditText) findViewById(R.id.forumnick);
						nick.setVisibility(View.VISIBLE);
					   }
				}, 5000);
	          }
	          
	          // The parentheses give 10001 only with a non-empty nick, and 10002 with any nick;
	          // the inner tests use equals, so a status such as "10002x" enters here but matches
	          // neither branch.
	          if ((!replyNick.equals("") && replyStatus.contains("10001")) || replyStatus.contains("10002")) {
	        	  
	        	  // Reply status exactly 10002: the field gets SplashScreen.nickname, and "Bild
	        	  // gespeichert!" replaces it for 5000 ms.
	        	  if (replyStatus.equals("10002")) {
	        		  
	        		  TextView nickt = (TextView) findViewById(R.id.forumnick);
	        	  	  nickt.setText(SplashScreen.nickname);
	        		  
	        		  TextView forumnickerror = (TextView) findViewById(R.id.savetext);
	        		  forumnickerror.setVisibility(View.VISIBLE);
	        		  
	        		  EditText nick = (EditText) findViewById(R.id.forumnick);
						nick.setVisibility(View.INVISIBLE);
						
	        		  TextView saveText = (TextView) findViewById(R.id.savetext);
	        		  saveText.setText("Bild gespeichert!");
	        		  
	        		  EditText nick2 = (EditText) findViewById(R.id.forumnick);
						// Overwrites the SplashScreen.nickname text set above, so the field ends
						// up with the nick from the reply.
						nick2.setText(replyNick);
	        		  
	        		  // Restores the view the same way as after a successful save.
	        		  saveHandler.postDelayed(new Runnable() {  
	        			    public void run() {
	        		  TextView error = (TextView) findViewById(R.id.savetext);
						error.setVisibility(View.INVISIBLE);
						
						TextView error2 = (TextView) findViewById(R.id.savetext);
						error2.setText("");
						
						EditText nick = (EditText) findViewById(R.id.forumnick);
							nick.setVisibility(View.VISIBLE);
	        			    }
	        			}, 5000);
	        			
	        		  
	        	  }else if (replyStatus.equals("10001")) {
	        		  
	        		  TextView nickt = (TextView) findViewById(R.id.forumnick);
	        		  nickt.setText(SplashScreen.nickname);
	        		  
	        		  TextView forumnickerror = (TextView) findViewById(R.id.savetext);
	        		  forumnickerror.setVisibility(View.VISIBLE);
	        		  
	        		  EditText nick = (EditText) findViewById(R.id.forumnick);
	        		  	nick.setVisibility(View.INVISIBLE);
	        		  
	        		  TextView saveText = (TextView) findViewById(R.id.savetext);
	        		  	saveText.setText("Nick nicht erlaubt!");
	        		  
	        		  EditText nick2 = (EditText) findViewById(R.id.forumnick);
	        		  	// Here too, the nick from the reply replaces the text from
	        		  	// SplashScreen.nickname.
	        		  	nick2.setText(replyNick);
	        		  
	        		  // After 5000 ms the message is hidden and cleared and the nick field is
	        		  // shown again.
	        		  saveHandler.postDelayed(new Runnable() {  
	        			    public void run() {
	        		  TextView error = (TextView) findViewById(R.id.savetext);
						error.setVisibility(View.INVISIBLE);
						
						TextView error2 = (TextView) findViewById(R.id.savetext);
						error2.setText("");
						
						EditText nick = (EditText) findViewById(R.id.forumnick);
							nick.setVisibility(View.VISIBLE);
	        			    }
	        			}, 5000);	
	        			  
	        		  
	        	  }
	        	  
	        
	        	  
	          }
	          
	          
	      }
	      
	 }

	}
}
