/*
 * Shows the player's statistics. onCreate starts Statsgetter, which calls
 * ApiStatsCatcher.CatchLastStats on a worker thread. The resulting JSONArray comes back on the UI
 * thread to setStartVariables, which fills the text fields from the first object and passes the
 * won, lost and draw counts to drawChart. drawChart adds a DrawGraph pie chart to the statistics
 * layout. onResume also calls PEWebService.go with this activity, and the cancel button returns to
 * MenueActivity.
 */
package de.jalbeno.spielequiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticScreen extends Activity {

	LinearLayout pane;
	private DrawGraph dg;
	
	/**
	 * Holds the won, lost and draw counts in that order; DrawGraph colors them by index as green,
	 * red and yellow.
	 */
	ArrayList<Integer> chartValues = new ArrayList<Integer>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 this.getWindow().setFlags(
                 WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_statistic_screen);
		Button goaway = (Button) findViewById(R.id.cancelmestats);
		
		goaway.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {		
        		Intent intent = new Intent(getApplicationContext(), MenueActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        		startActivity(intent);
        		finish();
        		
        	}
		}
		);
		
		new Statsgetter().execute(new ApiStatsCatcher());
		}
	
/**
 * A null array, an empty array or any missing key throws, and the exception is swallowed. Fields
 * set before the failing key keep their new text, and the chart is drawn only when all three
 * counts have been read.
 */
public void setStartVariables(JSONArray jsonArray)
{
	try
	{
	JSONObject jsonObject = jsonArray.getJSONObject(0);
	
	TextView alle = (TextView) findViewById(R.id.winfield);
	alle.setText(jsonObject.getString("won"));
	alle = (TextView) findViewById(R.id.losefield);
	alle.setText(jsonObject.getString("lost"));
	alle = (TextView) findViewById(R.id.drawfield);
	alle.setText(jsonObject.getString("draw"));
	alle = (TextView) findViewById(R.id.qin);
	alle.setText(jsonObject.getString("qin"));
	alle = (TextView) findViewById(R.id.qok);
	alle.setText(jsonObject.getString("qok"));
	alle = (TextView) findViewById(R.id.mpgames);
	alle.setText(jsonObject.getString("mpcount"));
	alle = (TextView) findViewById(R.id.spgames);
	alle.setText(jsonObject.getString("spcount"));
	alle = (TextView) findViewById(R.id.gamescomplete);
	alle.setText(jsonObject.getString("gamesges"));
	alle = (TextView) findViewById(R.id.lvl);
	alle.setText(jsonObject.getString("level"));
	alle = (TextView) findViewById(R.id.lvlup);
	alle.setText(jsonObject.getString("plevel"));
	
	chartValues.add(jsonObject.getInt("won"));
	chartValues.add(jsonObject.getInt("lost"));
	chartValues.add(jsonObject.getInt("draw"));
	
	drawChart();
	} catch(Exception e)
	{}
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
	    PEWebService webService = new PEWebService();
		// Runs on every resume, including the first one after onCreate, with the fixed arguments
		// 0, "nothing" and "nothing".
		webService.go(StatisticScreen.this,0,"nothing","nothing");

	}
	
	public void drawChart()
	{
		
		 // Each call adds one more DrawGraph to the layout; here it runs once per stats result.
		 pane = (LinearLayout) findViewById(R.id.statistics);
			
	        /* Draw Graph */
	        dg =  new DrawGraph(this,chartValues);
	        pane.addView(dg);
	}
	
	public class DrawGraph extends View {

	    private ArrayList<Integer> aList = new ArrayList<Integer>();

	    int width = 0;
	    int height = 0;
	    int bar_width = 0;
	    int bar_height = 0;
	    int bar_height1 = 0;
	    
	    int[] c = {Color.GREEN, Color.RED, Color.YELLOW};
	    
	    Paint p = new Paint();

	    public DrawGraph(Context context, ArrayList<Integer> data) {
	         super (context);
	         aList = data;
	    }

	    /**
	     * Draws a grey 2-pixel frame and a pie inset 20 pixels from it. The pie starts at -90
	     * degrees, the top, and goes clockwise. Each slice sweeps value*360/total degrees, so 2
	     * won, 1 lost and 1 draw give 180, 90 and 90.
	     */
	    @SuppressLint("MissingSuperCall")
		@Override
	    public void draw(Canvas canvas) {
	        int x = getWidth();
	        int y = getHeight();
	        float t = getTotal();
	        
	        p.setColor(Color.parseColor("#78777D"));
	        p.setStyle(Style.STROKE);
	        p.setStrokeWidth(2);
	        canvas.drawRect(0, 0, x - 1, y - 1, p);
	        
	        int n = aList.size();
	        float curPos = -90;
	        
	        p.setStyle(Style.FILL);
	        
	        RectF rect = new RectF(20, 20, x - 20, y - 20);
	        
	        for(int i = 0; i < n; i++)
	        {
	        	p.setColor(c[i]);         
	        	// A zero total gives zero sweeps, so with no games only the frame is drawn. The
	        	// int product is divided by the float total, so fractional degrees are kept.
	        	float f = (t==0) ? 0 : ((aList.get(i) * 360) / t);
	        	canvas.drawArc(rect, curPos, f, true, p);
	            curPos += f;
	        }
	    }
	    
	    /**
	     * Sums the values as an int and returns it widened to float for the sweep division.
	     */
	    private float getTotal() {
	    	int total = 0;
	    	for(int i = 0; i < aList.size(); i++)
	    		total += aList.get(i);
	    	return total;
	    }
	}

	private class Statsgetter extends AsyncTask<ApiStatsCatcher, Long, JSONArray> 
	 {
	 	@Override
	 	protected void onPreExecute() {
	 	 super.onPreExecute();
	 	}

	 	 @Override
	 	 protected JSONArray doInBackground(ApiStatsCatcher... params) 
	 	 {
	 	  // Runs on the worker thread. A null result reaches setStartVariables, whose catch
	 	  // absorbs the resulting exception.
	 	  return params[0].CatchLastStats();
	 	 }

	 @Override
	 protected void onPostExecute(JSONArray jsonArray) 
	 {
		 try
		 {
		 super.onPostExecute(jsonArray);
		 setStartVariables(jsonArray);
		 } catch(Exception e)
		 {
			 
		 }
	 }
	 }

}
