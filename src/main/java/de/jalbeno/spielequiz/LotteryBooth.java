/*
 * Shows a scrollable table of lottery prizes from a JSON array and lets the user buy a ticket for
 * one of them. onCreate starts catchlastprices, which runs ApiCatchPrices.CatchLastPrices in the
 * background and passes the array to setStartVariables to build one row per prize. Each buy
 * button's view id is its prize's gameid. clicksbuy puts that id into the static
 * SplashScreen.nameValuePairs list and starts BuyFortune, which posts the list using
 * SplashScreen's context and cookie store. The response string chooses a dialog, and each dialog's
 * button reloads the table through startnewdisplay.
 */
package de.jalbeno.spielequiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryBooth extends Activity {
	
	Handler handler =new Handler();
	/**
	 * Rebuilt on each call to setStartVariables and added as the only child of the ticketdisplay
	 * scroll view, which startnewdisplay empties before a reload.
	 */
	TableLayout tableLayout;
	/**
	 * Assigned in catchlastprices.onPreExecute from the background of escargoimg and stopped in
	 * its onPostExecute, so starta must not run before onPreExecute has set it.
	 */
	AnimationDrawable loadingAnim;
	/**
	 * Overwritten for each row from that row's opremium field ("1" gives true), so after the table
	 * is built it holds the last row's value.
	 */
	boolean premacc=false;
	
	// The buy button's view id carries the game id of its row
	View.OnClickListener clicksbuy = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The id was set to the row's gameid by letmebuy.setId in setStartVariables; the
			// Integer box supplies toString for the form value.
			Integer gameid=v.getId();
			// The list is static and BuyFortune sends the whole list as its form body, so it is
			// cleared first to post only the gameid pair.
			SplashScreen.nameValuePairs.clear();
			SplashScreen.nameValuePairs.add(new BasicNameValuePair("gameid", gameid.toString()));
            // The response text decides in BuyFortune.onPostExecute which dialog appears.
            new BuyFortune().execute(new String[]{"https://www.booth-server.example/coinshack/ticketbooth.php"});
		}
	};; 

    /**
     * Downloads one image on a background thread and sets it on the given ImageView on the UI
     * thread.
     */
    public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private String url;
        private ImageView imageView;

        public ImageLoadTask(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                URL urlConnection = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) urlConnection.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null for bytes it cannot decode; that null, like the null
                // from any exception, is passed to onPostExecute.
                return BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            try{
              // A null result clears the view's image; exceptions while setting it are ignored.
              imageView.setImageBitmap(result);
            }
            catch (Exception e){}
        }
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is fixed to landscape, kept awake and shown fullscreen before its layout is
		// set.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_lottery_booth);
		
		// Returns to MenueActivity; CLEAR_TOP together with CLEAR_TASK starts it in a fresh task
		// with the old activities removed, and finish ends this one.
		Button cancellottery =(Button) findViewById(R.id.cancelcallhome);
		cancellottery.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), MenueActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
		
		// The same two lines in startnewdisplay repeat this load for a refresh.
		ApiCatchPrices catchprices = new ApiCatchPrices();
		new catchlastprices().execute(catchprices);
	}
	
	/**
	 * Fetches the prize array off the UI thread, shows an animated waiting image meanwhile, and
	 * builds the table from the result on the UI thread.
	 */
	private class catchlastprices extends AsyncTask<ApiCatchPrices, Long, JSONArray>{
		@Override
		protected void onPreExecute(){
					
			LotteryBooth.this.findViewById(R.id.escargoimg).setVisibility(View.VISIBLE);
			ImageView loadImage = (ImageView) LotteryBooth.this.findViewById(R.id.escargoimg);
			loadImage.setBackgroundResource(R.drawable.escargowaiter);
			// The cast requires escargowaiter to be an animation-list drawable, otherwise a
			// ClassCastException is thrown here.
			loadingAnim = (AnimationDrawable)loadImage.getBackground();
			starta();
	    	super.onPreExecute();
		}
		
		@Override
		protected JSONArray doInBackground(ApiCatchPrices... params){
	    	// Only the first ApiCatchPrices argument is used.
	    	return params[0].CatchLastPrices();
		}
		@Override
	    protected void onPostExecute(JSONArray importantData) {
	    	super.onPostExecute(importantData);
	    	LotteryBooth.this.findViewById(R.id.escargoimg).setVisibility(View.INVISIBLE);
	    	loadingAnim.stop();

	    	try {
	    	// Any failure while building, including a null or malformed array, reaches this catch
	    	// as the RuntimeException thrown by setStartVariables.
	    	setStartVariables(importantData);
	    	}
	    	catch (Exception e){
	    		// On failure the same image view is shown again, now with the serversaysno
	    		// background instead of the animation.
	    		LotteryBooth.this.findViewById(R.id.escargoimg).setVisibility(View.VISIBLE); 	
	    	ImageView loadfail = (ImageView) LotteryBooth.this.findViewById(R.id.escargoimg);
	    	loadfail.setBackgroundResource(R.drawable.serversaysno);
	    	}
	    }
	}
	
	public void starta(){
		loadingAnim.start();
	}

	
	/**
	 * Expects element 0 to hold coins and every element to hold pricepic, opremium, gameid,
	 * cticket, description and ticketprice; each element becomes one row, with a header row before
	 * the first. An empty array makes getJSONObject(0) throw, and like every other error here it
	 * is rethrown as a RuntimeException.
	 */
	public void setStartVariables (JSONArray importantData) {
		
		JSONObject jsonobject;
		String pricepics;
		Integer gameids;
		String pricedesc;
		Integer ticketprices;
		String opremium;
		Integer howmanytickets;
		
		 try {
		// Element 0 supplies the coin count for qfcoins and is also rendered as the first prize
		// row below.
		jsonobject = importantData.getJSONObject(0);
		TextView coins = (TextView) findViewById(R.id.qfcoins);
		coins.setText(jsonobject.getString("coins"));
		
		tableLayout = new TableLayout(getApplicationContext());
	    tableLayout.setPadding(50, 50, 50, 50);
	    
	    // The 100 subtracted equals the 50 px left plus 50 px right padding set just above.
	    int tableWidth=tableLayout.getWidth()-100;
	    
		 for (int j=0; j < importantData.length(); j++) {
			 
			 
			 // The header is added only when j is 0, so it sits above the first prize row.
			 if (j==0){
			 TableRow topRow = new TableRow(this);
			 topRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			 
			 TextView toprowone = new TextView(getApplicationContext());
			 TextView toprowtwo = new TextView(getApplicationContext());
			 TextView toprowthree = new TextView(getApplicationContext());
			 TextView toprowfour = new TextView(getApplicationContext());
			 TextView toprowfive = new TextView(getApplicationContext());
			 TextView toprowsix = new TextView(getApplicationContext());
			 toprowone.setText("Gewinn:");
			 toprowone.setGravity(Gravity.CENTER);
			 toprowtwo.setText("Beschreibung:");
			 toprowtwo.setGravity(Gravity.CENTER);
			 toprowthree.setText("Lospreis:");
			 toprowthree.setGravity(Gravity.CENTER);
			 toprowfour.setText("Los kaufen:");
			 toprowfour.setGravity(Gravity.CENTER);
			 toprowfive.setText("");
			 // Integer percentages of tableWidth; for example a tableWidth of 1000 gives 30 for
			 // the narrow cells and 750 for the description cell.
			 toprowone.setMinimumWidth(tableWidth*3/100);
			 toprowtwo.setMinimumWidth(tableWidth*75/100);
			 toprowthree.setMinimumWidth(tableWidth*3/100);
			 toprowfour.setMinimumWidth(tableWidth*3/100);
			 toprowfive.setMinimumWidth(tableWidth*3/100);
			 toprowsix.setMinimumWidth(tableWidth*3/100);
			 toprowone.setPadding(40, 20, 40, 20);
			 toprowtwo.setPadding(40, 20, 40, 20);
			 toprowthree.setPadding(40, 20, 40, 20);
			 toprowfour.setPadding(40, 20, 40, 20);
			 toprowfive.setPadding(40, 20, 40, 20);
			 toprowsix.setPadding(40, 20, 40, 20);

			 // Zero width plus a weight lets the row share its width by weight: 0.2, 0.4, 0.2 and
			 // 0.2 sum to 1.0, so the four visible cells get 20%, 40%, 20% and 20%, and the last
			 // two, with weight 0, get no share.
			 topRow.addView(toprowone, new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
			 topRow.addView(toprowtwo, new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
			 topRow.addView(toprowthree, new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
		     topRow.addView(toprowfour, new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
		     topRow.addView(toprowfive, new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.0f));
		     topRow.addView(toprowsix, new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.0f));
		     topRow.setBackgroundResource(R.drawable.cell_shape);
		     tableLayout.addView(topRow, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			 }

			 	TableRow tableRow = new TableRow(this);
			 	TableLayout.LayoutParams tableRowParams=
		         new TableLayout.LayoutParams
		         (TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);

		     int leftMargin=0;
		     int topMargin=10;
		     int rightMargin=0;
		     int bottomMargin=10;
		     // addView is later called without params, so these 10 px top and bottom margins are
		     // what separate the rows.
		     tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
		     tableRow.setLayoutParams(tableRowParams);
		     TextView pricetext = new TextView(this);
		     TextView ticketprice = new TextView(this);
		     ImageView winpic = new ImageView(getApplicationContext());
		     ImageView ticketpic = new ImageView(getApplicationContext());
		     Button letmebuy = new Button(getApplicationContext());

		     pricetext.setSingleLine(false);
		     pricetext.setLinksClickable(true);
		     // LinkMovementMethod makes the links in the HTML description tappable.
		     pricetext.setMovementMethod(LinkMovementMethod.getInstance());

			 Drawable tempImagebuy = getResources().getDrawable(R.drawable.lilapressed);
			 Drawable tempImageticket = getResources().getDrawable(R.drawable.ticketgolden);
			 ticketpic.setBackground(tempImageticket);
			 letmebuy.setBackground(tempImagebuy);
			 letmebuy.setText("Kaufen");
			 letmebuy.setTextColor(Color.parseColor("#FFFFFF"));
			 
			 jsonobject = importantData.getJSONObject(j);
			 pricepics = jsonobject.getString("pricepic");
			 opremium = jsonobject.getString("opremium");
			 if (opremium.equals("1")){premacc=true;} else {premacc=false;}
			 gameids = jsonobject.getInt("gameid");
			 howmanytickets = jsonobject.getInt("cticket");
			 pricedesc = jsonobject.getString("description");
			 ticketprices = jsonobject.getInt("ticketprice");
			 pricetext.setText(Html.fromHtml(pricedesc));
			 // ticketprice, pricetext and letmebuy all get the gameid as id; in the shown code
			 // only letmebuy's id is read, by clicksbuy.
			 ticketprice.setId(gameids);
			 // The ticket column shows the price, the owned ticket count from cticket and a line
			 // chosen by this row's premacc value.
			 if (premacc==true){
				 ticketprice.setText(ticketprices.toString()+"\n\nDu besitzt:\n"+howmanytickets+"\n\n Zum Loskauf ist ein Premium Account erforderlich");
			 }
			 else {
				 ticketprice.setText(ticketprices.toString()+"\n\nDu besitzt:\n"+howmanytickets+"\n\n Kein Premium Account erforderlich");
			 }
			 
			 // Even rows get white text and odd rows black, matching the cell_shape and
			 // cell_shape_second backgrounds chosen below; for example row j=3 gets black text on
			 // cell_shape_second.
			 if (j%2==0){
			 pricetext.setTextColor(Color.parseColor("#FFFFFF"));
			 ticketprice.setTextColor(Color.parseColor("#FFFFFF"));
			 }
			 else {
				 pricetext.setTextColor(Color.parseColor("#000000"));
				 ticketprice.setTextColor(Color.parseColor("#000000"));
			 }

			 ticketprice.setPadding(20, 0, 0, 0);
			 pricetext.setPadding(20, 0, 0, 0);
			 winpic.setPadding(20, 0, 0, 0);
			 ticketpic.setPadding(0, 20, 0, 0);
			 letmebuy.setPadding(20, 0, 0, 0);
			 
			 // The image path is built from the row's gameid and pricepic; the download runs
			 // asynchronously, so the row appears first and the picture fills in when it arrives.
			 new ImageLoadTask("https://www.booth-server.example/wingames/"+gameids+"/"+pricepics,winpic).execute();
		     letmebuy.setGravity(Gravity.CENTER);
		     pricetext.setTextSize(14);
		     ticketprice.setTextSize(14);
		     ticketprice.setGravity(Gravity.CENTER_HORIZONTAL);
		     winpic.setScaleType(ImageView.ScaleType.FIT_XY);
		     winpic.setAdjustViewBounds(true);
		     pricetext.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		     winpic.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		     letmebuy.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		     letmebuy.setGravity(Gravity.CENTER);
		     
		     // ticketBox stacks the price text over the ticket picture and fills ticketColumn;
		     // textColumn holds the description.
		     LinearLayout ticketBox = new LinearLayout(getApplicationContext());
		     LinearLayout ticketColumn = new LinearLayout(getApplicationContext());
		     LinearLayout textColumn = new LinearLayout(getApplicationContext());
		     pricetext.setId(gameids);
		     ticketColumn.setOrientation(LinearLayout.VERTICAL);
		     ticketBox.setOrientation(LinearLayout.VERTICAL);
		     textColumn.setOrientation(LinearLayout.VERTICAL);
		     
		     textColumn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		     ticketColumn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		     ticketBox.addView(ticketprice,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		     ticketBox.addView(ticketpic,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		     textColumn.addView(pricetext,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		     ticketBox.setGravity(Gravity.CENTER_HORIZONTAL);
		     ticketColumn.addView(ticketBox,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		     winpic.setAdjustViewBounds(true);
		     letmebuy.setGravity(Gravity.CENTER);
		     
		     // Cells are added in the same order and with the same weights as the header, so the
		     // columns line up.
		     tableRow.addView(winpic, new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
			 tableRow.addView(textColumn, new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
			 tableRow.addView(ticketColumn, new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
		     tableRow.addView(letmebuy, new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));

		     winpic.requestLayout();
		     ticketprice.requestLayout();
		     ticketColumn.requestLayout();
		     ticketBox.requestLayout();
		     ticketpic.requestLayout();
		     letmebuy.requestLayout();

		     letmebuy.setId(gameids);
		     letmebuy.setOnClickListener(clicksbuy);

		     if (j%2==0){
		     tableRow.setBackgroundResource(R.drawable.cell_shape);}
		     else {tableRow.setBackgroundResource(R.drawable.cell_shape_second);}
		    
		     tableRow.setPadding(20, 20, 20, 20);
		    tableLayout.addView(tableRow);
		 }

		 // escargoimg is hidden here as well as in catchlastprices.onPostExecute.
		 findViewById(R.id.escargoimg).setVisibility(View.INVISIBLE);
		 ScrollView scrollView = (ScrollView) findViewById(R.id.ticketdisplay);
		 scrollView.setFillViewport(true);
		 // A ScrollView accepts only one child, so this works only while ticketdisplay is empty,
		 // as on the first load or after startnewdisplay.
		 scrollView.addView(tableLayout);
	 }
	 catch (Exception e) {
		 // The caller shows the failure image.
		 throw new RuntimeException(e);
	 }
	}
	
	/**
	 * Confirms a purchase; its button reloads the table so coins and owned ticket counts are
	 * fetched again.
	 */
	private void showsucess(){
			final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(LotteryBooth.this, R.style.Theme_Quizfox));
		    builder.setTitle("Loskauf erfolgreich")
		           .setMessage(Html.fromHtml("Vielen Dank, das hat geklappt. Du hast Dir erfolgreich ein Los-Ticket gekauft und nimmst automatisch an der nächsten Verlosung teil."))
		           .setPositiveButton("Klasse, yay!", new DialogInterface.OnClickListener() {
		               @Override
		               public void onClick(DialogInterface dialog, int id) {
		            	   try {
			            	   startnewdisplay();  		            	   
			              }
		            	   catch (Exception e){}
		               }
		           }).show();

	}
	
	/**
	 * Removing the old table first lets setStartVariables add the new one to the scroll view; the
	 * load then runs exactly as in onCreate.
	 */
	private void startnewdisplay(){
		ScrollView scrollView = (ScrollView) findViewById(R.id.ticketdisplay);
		scrollView.removeAllViews();
		ApiCatchPrices catchprices = new ApiCatchPrices();
		new catchlastprices().execute(catchprices);
	}
	
	/**
	 * Shown for the npremium response; its only button calls startnewdisplay.
	 */
	private void shownpremium(){
			final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(LotteryBooth.this, R.style.Theme_Quizfox));
		    builder.setTitle("Premium Account erforderlich")
		           .setMessage(Html.fromHtml("Für dieses Ticket benötigst Du einen Quiz Fox Premium-Account."))
		           .setNegativeButton("Zum Shop", new DialogInterface.OnClickListener() {
		               @Override
		               public void onClick(DialogInterface dialog, int id) {
		            	   try {
		            		   startnewdisplay();  		            	   
			              }
		            	   catch (Exception e){}
		               }
		           }).show();

	}
	
	/**
	 * Shown for the nmoney response; its button also reloads the table.
	 */
	private void shownmoney(){
			final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(LotteryBooth.this, R.style.Theme_Quizfox));
		    builder.setTitle("Nicht genug Diamanten")
		    	   .setIcon(R.drawable.gem)
		           .setMessage(Html.fromHtml("Leider hast Du derzeit nicht genug Diamanten gesammelt. Du erhälst Diamanten, wenn Du in einem Multiplayer-Spiel Erfolg hattest oder bei zahlreichen anderen Aktionen oder Events."))
		           .setPositiveButton("Naja, ok", new DialogInterface.OnClickListener() {
		               @Override
		               public void onClick(DialogInterface dialog, int id) {
		            	   try {
		            		   startnewdisplay();  		            	   
			              }
		            	   catch (Exception e){}
		               }
		           }).show();

	}
	
	/**
	 * Posts SplashScreen.nameValuePairs form-encoded to the URL given as the first argument and
	 * returns the response body as a string, or null if any step throws.
	 */
	class BuyFortune extends AsyncTask<String, Void, String> {
	    @Override
	    protected String doInBackground(String... arg0) {
	        String text = null;
	    		try {
	    			HttpClient httpclient = new DefaultHttpClient();
	    			HttpPost httppost = new HttpPost(arg0[0]);
	    			// With the cookie store set on the shared context, HttpClient sends its
	    			// cookies with the request and stores cookies from the response back into it.
	    			SplashScreen.context.setAttribute(ClientContext.COOKIE_STORE, SplashScreen.cookieStore);

	    				httppost.setEntity(new UrlEncodedFormEntity(SplashScreen.nameValuePairs));

	    				HttpResponse resp = httpclient.execute(httppost, SplashScreen.context);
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

	    @Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        // Only the exact bodies done, nmoney and npremium open a dialog; any other text, or
	        // null after a failure, shows nothing.
	        if ("done".equals(result)){
	        	showsucess();
	        }
	        if ("nmoney".equals(result)){
	        	shownmoney();
	        }
	        if ("npremium".equals(result)){
	        	shownpremium();
	        }
	    }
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
	    // onResume also runs right after onCreate, so this call is made on the first display as
	    // well as on every return to the activity.
	    PEWebService webService = new PEWebService();
        webService.go (this, 0,"nothing","nothing");
    }
}
