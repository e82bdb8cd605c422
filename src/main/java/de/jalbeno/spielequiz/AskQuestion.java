/*
 * Lets a player submit their own quiz question: a question, four answer texts, one answer marked
 * correct, and a difficulty, posted to the server in the background. Click listeners make the
 * checkbox groups behave like radio buttons. senditnow checks the text fields and rebuilds the
 * shared SplashScreen.nameValuePairs list, and TheTask posts that list with the shared client and
 * cookie store. A reply of done hides the form and shows a thank-you panel. Coming back to the
 * screen after a pause restarts the activity with a fresh form.
 */
package de.jalbeno.spielequiz;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class AskQuestion extends Activity {
	
	/**
	 * Set by onPause and read by onResume. The restarted instance starts again with false, so a
	 * pause triggers one restart.
	 */
	Boolean wasPaused = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fixes landscape, keeps the screen on and hides the status bar while the form is open.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		setContentView(R.layout.activity_ask_question);
		
		// CheckBox stuff
		final CheckBox answa = (CheckBox) findViewById(R.id.correcta);
		final CheckBox answb = (CheckBox) findViewById(R.id.correctb);
		final CheckBox answc = (CheckBox) findViewById(R.id.correctc);
		final CheckBox answd = (CheckBox) findViewById(R.id.correctd);
		
		final CheckBox easy = (CheckBox) findViewById(R.id.easy);
		final CheckBox middle = (CheckBox) findViewById(R.id.middle);
		final CheckBox hard = (CheckBox) findViewById(R.id.hard);
		
		// Each listener checks its own box and unchecks the other three, so at most one answer is
		// marked correct. Tapping an already checked box leaves it checked, because the listener
		// sets it back to true after the toggle.
		answa.setOnClickListener(new OnClickListener() { public void onClick(View view) { answa.setChecked(true); answb.setChecked(false); answc.setChecked(false); answd.setChecked(false); } });
		answb.setOnClickListener(new OnClickListener() { public void onClick(View view) { answa.setChecked(false); answb.setChecked(true); answc.setChecked(false); answd.setChecked(false); } });
		answc.setOnClickListener(new OnClickListener() { public void onClick(View view) { answa.setChecked(false); answb.setChecked(false); answc.setChecked(true); answd.setChecked(false); } });
		answd.setOnClickListener(new OnClickListener() { public void onClick(View view) { answa.setChecked(false); answb.setChecked(false); answc.setChecked(false); answd.setChecked(true); } });
	
		// Same single-choice behaviour for difficulty. If none is chosen, no difficulty field is
		// sent.
		easy.setOnClickListener(new OnClickListener() { public void onClick(View view) { easy.setChecked(true); middle.setChecked(false); hard.setChecked(false); } });
		middle.setOnClickListener(new OnClickListener() { public void onClick(View view) { easy.setChecked(false); middle.setChecked(true); hard.setChecked(false); } });
		hard.setOnClickListener(new OnClickListener() { public void onClick(View view) { easy.setChecked(false); middle.setChecked(false); hard.setChecked(true); } });
	
		
		// send behaviour
		Button sendnow = (Button) findViewById(R.id.sendquestion);
		sendnow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				senditnow();
			}
		});
		
		Button backtodesk = (Button) findViewById(R.id.abort);
		backtodesk.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent i = new Intent(getApplicationContext(), ComputerDetailed.class);
				// With CLEAR_TOP, an existing ComputerDetailed below this screen is brought back
				// and the activities above it are finished.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				finish();
				}
		});
		
		Button backto = (Button) findViewById(R.id.backtodesktwo);
		backto.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				finish();
				}
		});
		
		Button again = (Button) findViewById(R.id.again);
		again.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Starts a fresh copy of this screen so another question can be entered.
				restartbox();
				}
		});
	}
	
	/**
	 * Recursively hides every EditText, CheckBox, TextView and Button under group, walking nested
	 * groups that have children depth first. EditText, CheckBox and Button all extend TextView, so
	 * each such view also matches the TextView check.
	 */
	private void clearForm(ViewGroup group) {
	    for (int i = 0, count = group.getChildCount(); i < count; ++i) {
	        View view = group.getChildAt(i);
	        if (view instanceof EditText) {
	            view.setVisibility(View.GONE);
	        }
	        if (view instanceof CheckBox) {
	            view.setVisibility(View.GONE);
	        }
	        if (view instanceof TextView) {
	            view.setVisibility(View.GONE);
	        }
	        if (view instanceof Button) {
	            view.setVisibility(View.GONE);
	        }
	        if (view instanceof ViewGroup && (((ViewGroup) view).getChildCount() > 0))
	        	clearForm((ViewGroup) view);
	    }
	}
	
	public void senditnow(){
		
		final CheckBox answa = (CheckBox) findViewById(R.id.correcta);
		final CheckBox answb = (CheckBox) findViewById(R.id.correctb);
		final CheckBox answc = (CheckBox) findViewById(R.id.correctc);
		final CheckBox answd = (CheckBox) findViewById(R.id.correctd);
		
		final CheckBox easy = (CheckBox) findViewById(R.id.easy);
		final CheckBox middle = (CheckBox) findViewById(R.id.middle);
		final CheckBox hard = (CheckBox) findViewById(R.id.hard);
		
		EditText askedquestion = (EditText)findViewById(R.id.question);
		String question = askedquestion.getText().toString();

		EditText answeraa = (EditText)findViewById(R.id.answera);
		String answera = answeraa.getText().toString();

		EditText answerbb = (EditText)findViewById(R.id.answerb);
		String answerb = answerbb.getText().toString();
		
		EditText answercc = (EditText)findViewById(R.id.answerc);
		String answerc = answercc.getText().toString();
		
		EditText answerdd = (EditText)findViewById(R.id.answerd);
		String answerd = answerdd.getText().toString();
		
		// The list is static and shared with other requests, so it is emptied first, even when the
		// check below fails.
		SplashScreen.nameValuePairs.clear();
		
		// Only the text fields are checked. A missing correct answer or difficulty does not block
		// the send; those fields are simply left out.
		if (question.isEmpty() || answera.isEmpty() || answerb.isEmpty() || answerc.isEmpty() || answerd.isEmpty()){
			Toast.makeText(getApplicationContext(), "Bitte f\u00fclle alle Textfelder aus!", Toast.LENGTH_LONG).show();
		}
		
		else {
			
			// Because each group allows at most one checked box, this adds at most one pair per
			// group, for example correct=answerc and difficulty=hard.
			if (answa.isChecked()) SplashScreen.nameValuePairs.add(new BasicNameValuePair("correct","answera"));
			if (answb.isChecked()) SplashScreen.nameValuePairs.add(new BasicNameValuePair("correct","answerb"));
			if (answc.isChecked()) SplashScreen.nameValuePairs.add(new BasicNameValuePair("correct","answerc"));
			if (answd.isChecked()) SplashScreen.nameValuePairs.add(new BasicNameValuePair("correct","answerd"));
		
			if (easy.isChecked()) SplashScreen.nameValuePairs.add(new BasicNameValuePair("difficulty","easy"));
			if (middle.isChecked()) SplashScreen.nameValuePairs.add(new BasicNameValuePair("difficulty","middle"));
			if (hard.isChecked()) SplashScreen.nameValuePairs.add(new BasicNameValuePair("difficulty","hard"));

			SplashScreen.nameValuePairs.add(new BasicNameValuePair("question",question));
			SplashScreen.nameValuePairs.add(new BasicNameValuePair("answera",answera));
			SplashScreen.nameValuePairs.add(new BasicNameValuePair("answerb",answerb));
			SplashScreen.nameValuePairs.add(new BasicNameValuePair("answerc",answerc));
			SplashScreen.nameValuePairs.add(new BasicNameValuePair("answerd",answerd));
			
			// The URL reaches doInBackground as arg0[0]. The list is read there later, so it must
			// not change before the task runs.
			new TheTask().execute("https://www.trivia-server.example/senduserquestion.php");
			
		}//else ende
	} //senditnow ende
	
	class TheTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {
			// Stays null when any step of the request throws; onPostExecute then shows nothing.
			String result= null;
			try{
				HttpPost httppost = new HttpPost(arg0[0]);
				SplashScreen.context.setAttribute( ClientContext.COOKIE_STORE, SplashScreen.cookieStore);
				httppost.setEntity(new UrlEncodedFormEntity(SplashScreen.nameValuePairs));
				// Uses the shared client from SplashScreen instead of a new one, so the post
				// carries the same session cookies as the other requests.
				HttpResponse response = SplashScreen.httpclient.execute(httppost, SplashScreen.context);
				HttpEntity entity = response.getEntity();
				result = EntityUtils.toString(entity);
			}
			catch (Exception e){
				e.printStackTrace();
			}
			return result;
			}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Toast.makeText(getApplicationContext(), "Bitte warten, kontaktiere Server...", Toast.LENGTH_LONG).show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A failed request shows no message. Only the exact replies done and error are
			// handled; any other reply is ignored.
			if (result == null) return;
			if (result.equals("done")){
				Toast.makeText(getApplicationContext(), "Vielen Dank, das hat geklappt :)", Toast.LENGTH_LONG).show();
				// Hides the form's fields and then the whole table, and reveals the info text, the
				// image and the two buttons for another question or going back.
				clearForm((ViewGroup) findViewById(R.id.tableviewer));
				TableLayout form = (TableLayout) findViewById(R.id.tableviewer);
				TextView info = (TextView) findViewById(R.id.userinformation);
				ImageView hase = (ImageView) findViewById(R.id.infohase);
				Button again = (Button) findViewById(R.id.again);
				Button back = (Button) findViewById(R.id.backtodesktwo);
				form.setVisibility(View.GONE);
				info.setVisibility(View.VISIBLE);
				hase.setVisibility(View.VISIBLE);
				again.setVisibility(View.VISIBLE);
				back.setVisibility(View.VISIBLE);
				}
			if (result.equals("error")){
				Toast.makeText(getApplicationContext(), "Bei der \u00dcbermittlung ist ein Fehler aufgetreten :)", Toast.LENGTH_LONG).show();
			}
		}
	}

	
@Override
protected void onResume() {
    super.onResume();
	PEWebService webService = new PEWebService();
	webService.go(AskQuestion.this, 0, "nothing", "nothing");
	// After a pause, the form views are set back to their input state and the activity is
	// restarted, so returning to the screen shows an empty form.
	if (wasPaused == true){
		TableLayout form = (TableLayout) findViewById(R.id.tableviewer);
		TextView info = (TextView) findViewById(R.id.userinformation);
		ImageView hase = (ImageView) findViewById(R.id.infohase);
		Button again = (Button) findViewById(R.id.again);
		Button back = (Button) findViewById(R.id.backtodesktwo);
		form.setVisibility(View.VISIBLE);
		info.setVisibility(View.INVISIBLE);
		hase.setVisibility(View.INVISIBLE);
		again.setVisibility(View.INVISIBLE);
		back.setVisibility(View.INVISIBLE);
		restartbox();
		}
	}

@Override
protected void onPause() {
    super.onPause();
    // Only recorded here; the restart it triggers happens in onResume.
    wasPaused = true;
     
    }

/**
 * Finishes this instance and starts a new one from the same intent. All fields, checkboxes and
 * visibilities return to their layout defaults, and wasPaused is false again.
 */
public void restartbox(){
	Intent intent = getIntent();
	finish();
	startActivity(intent);
	}


}//ganz ende
