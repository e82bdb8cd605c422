/*
 * Runs the in-game item shop: onCreate starts Google Play in-app billing and, through
 * CatchShopTask, fetches the item list, which setStartVariables turns into a table of rows with
 * buy buttons. A buy click stores the item id in the static proofigid and launches the purchase
 * flow. The purchase result's JSON is kept in orderinfo, and the inventory listener later reads it
 * to build the form fields in the shared SplashScreen.nameValuePairs. BuyItemTask then posts those
 * fields to the shop server. The order matters: orderinfo and proofigid must be set before
 * consumeItem runs, since the inventory listener reads both.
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
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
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

import de.jalbeno.spielequiz.util.IabHelper;
import de.jalbeno.spielequiz.util.IabResult;
import de.jalbeno.spielequiz.util.Inventory;
import de.jalbeno.spielequiz.util.Purchase;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallHome extends Activity {
    /**
     * Created in CatchShopTask.onPreExecute from the loading image's background, so starta and the
     * later stop call only work after that has run.
     */
    AnimationDrawable loadingAnim;
    /**
     * Built anew by each call to setStartVariables and then placed as the single child of the
     * shopdisplay ScrollView.
     */
    TableLayout tableLayout;
    private static final String TAG = "de.jalbeno.spielequiz";
    /**
     * Static, so it is shared by every instance of this activity. The buy click writes it, and
     * both purchase and inventory listeners compare against it.
     */
    static String proofigid = "";
    IabHelper mHelper;
    Handler handler = new Handler();
    /**
     * Raw purchase JSON, written by mPurchaseFinishedListener and parsed by
     * mReceivedInventoryListener; it stays empty until a purchase for proofigid succeeds.
     */
    String orderinfo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_call_home);
        Button cancelshop = (Button) findViewById(R.id.cancelcallhome);
        cancelshop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // CLEAR_TOP with SINGLE_TOP brings an existing menu instance to the front and
                // drops the activities above it, rather than stacking a new menu; finish then
                // removes this shop.
                Intent intent = new Intent(getApplicationContext(), MenueActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
        // The billing public key is kept Base64-encoded and XOR-masked; it is restored here
        // because IabHelper needs the plain Base64 key at construction.
        String base64EncodedPublicKey = xorDecrypt("ICwgLDkLMj01CBkcDQIHN1gEQzByZdcjQH7/RaSsJv6/FBovAVzrNQXfYmNUIrMNHthPOVU3QBpTSGzaZIGATeyPOgSMADF0KMEFNEHZJn4lTEOMJolCB0AZGUvrXrqCRQv2VMTLTE8ZBNbQEKiKRS8pTJwdEcD1XO1bDev0WjOYJAbJNHGNHq5PYCSIUcV8WU6PSGDHW25lTuOxLfegXyJUOtsSSRiRYGnFMy0GKChzLgMDLmWERHUQO9qSSta/JVPDDt6aMDgTCuOgEVL2RzU8FtDRTiaNJkEsQCnuTrOvMnADNjm0R0PsUPq9GO31MBHXXCJuOexTGsJ/DadoNmUUJOLeY8rdLoT/LHqiWMCYLZwZGaoDKdPLIb5fRWicYBERVjRlAZCVEUbGWJCNTiKADnNdJRRAQeYUE1DvGE4BE4PXAxPZKDz5HRl5PelXWcJsYP9sDD9MQs3mGXC0LuCQHCnPVT24Gzn8NmWTHPCZMTHrUzxFZswUEkZHAfm4LLayYP0xGQF=", "meinpasswort");
        mHelper = new IabHelper(this, base64EncodedPublicKey);


// Set up in-app billing
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            // A failed setup only shows a notice; the item list is still loaded below, but
            // purchases started later go through an unready helper.
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    PEWebService aquastup = new PEWebService();
                    aquastup.alert_msg(CallHome.this, "Shop derzeit offline","Derzeit kannst Du leider keine Items kaufen!");
                }
            }
        });
        // Item loading runs at the same time as the billing setup, with neither waiting for the
        // other.
        new CatchShopTask().execute(new ApiCatchShop());
    }
    public void starta(){
        // Needs loadingAnim already assigned, which CatchShopTask.onPreExecute does just before
        // calling this.
        this.loadingAnim.start();
    }

// Decodes a Base64 string XORed with the key (the key's last byte is not used)


    public static String xorDecrypt(String input, String key) {
        byte[] inputBytes = Base64.decode(input,Base64.DEFAULT);
        int inputSize = inputBytes.length;
        byte[] keyBytes = key.getBytes();
        // The key cycles over all bytes but its last. Example: with a 4-byte key, keySize is 3, so
        // input bytes 0..5 are XORed with key bytes 0,1,2,0,1,2.
        int keySize = keyBytes.length - 1;
        byte[] outBytes = new byte[inputSize];

        for (int i = 0; i < inputSize; i++) {
            outBytes[i] = (byte) (inputBytes[i] ^ keyBytes[i % keySize]);
        }

        // The result is built with the platform default charset, so it only matches the original
        // text when that charset decodes the unmasked bytes as intended.
        return new String(outBytes);
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                return;
            }

            // Consumption is started asynchronously, and the server report below is sent right
            // away without waiting for mConsumeFinishedListener.
            mHelper.consumeAsync(inventory.getPurchase(proofigid), mConsumeFinishedListener);

            JSONObject obj = null;
            try {
                // Every field is read with getString, which throws JSONException if any key is
                // missing. That lands in the catch, which shows the contact-support notice and
                // sends nothing.
                obj = new JSONObject(orderinfo);
                String orderid = obj.getString("orderId");
                String productId = obj.getString("productId");
                String purchaseTime = obj.getString("purchaseTime");
                String purchaseState = obj.getString("purchaseState");
                String developerPayload = obj.getString("developerPayload");
                String purchaseToken = obj.getString("purchaseToken");
                String packageName = obj.getString("packageName");
                // The shared list is cleared first so that only these eight purchase fields make
                // up the POST body sent by BuyItemTask.
                SplashScreen.nameValuePairs.clear();
                SplashScreen.nameValuePairs.add(new BasicNameValuePair("IGID", String.valueOf(proofigid)));
                SplashScreen.nameValuePairs.add(new BasicNameValuePair("ORDERID", String.valueOf(orderid)));
                SplashScreen.nameValuePairs.add(new BasicNameValuePair("PRODUCTID", String.valueOf(productId)));
                SplashScreen.nameValuePairs.add(new BasicNameValuePair("PURCHASETIME", String.valueOf(purchaseTime)));
                SplashScreen.nameValuePairs.add(new BasicNameValuePair("PURCHASESTATE", String.valueOf(purchaseState)));
                SplashScreen.nameValuePairs.add(new BasicNameValuePair("DEVELOPERPAYLOAD", String.valueOf(developerPayload)));
                SplashScreen.nameValuePairs.add(new BasicNameValuePair("PURCHASETOKEN", String.valueOf(purchaseToken)));
                SplashScreen.nameValuePairs.add(new BasicNameValuePair("PACKAGENAME", String.valueOf(packageName)));
                new BuyItemTask().execute("https://www.shop-host.example/buyitem.php");
            }catch(JSONException e)
            {
                PEWebService notifylosttoast = new PEWebService();
                notifylosttoast.alert_msg(CallHome.this, "Es ist ein Fehler aufgetreten","Bitte wende dich an unseren Support!");
            }
        }
    };

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        // Only a successful purchase whose SKU matches the item last clicked moves on; any other
        // result ends here silently, and the clicked button stays disabled and gray.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            if (result.isFailure()) {
                return;
            }
            else if (purchase.getSku().equals(proofigid)) {
                orderinfo = purchase.getOriginalJson();
                // orderinfo has to be assigned before this call, because the inventory listener
                // that consumeItem triggers parses it.
                consumeItem();
            }

        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // The consumption outcome is not acted on either way; reporting to the server has
            // already been started from the inventory listener.
            if (result.isSuccess()) {
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper gets first chance at the result of the purchase screen, started with
        // request code 10001; only results it does not claim go to the default handling.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    public void consumeItem() {
        // Queries owned items so the just-bought item can be consumed and reported in
        // mReceivedInventoryListener.
        mHelper.queryInventoryAsync(mReceivedInventoryListener);
    }


// *********************************************** START INIT STUFF ************************************************
    public void setStartVariables(JSONArray jsonArray)
    {
        try{
            // Fails fast on an empty or null array: the exception is caught below, so no table is
            // built and the ScrollView stays empty.
            jsonArray.getJSONObject(0);
            tableLayout = new TableLayout(getApplicationContext());
            TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tableLayout.setLayoutParams(tableParams);
            int tableWidth = tableLayout.getWidth() - 100;
            // Row 0 of the data also adds the header row once, so the table holds one header plus
            // one row per array entry.
            for (int j = 0; j < jsonArray.length(); j++) {

                if(j == 0)
                {
                    TableRow.LayoutParams headl = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                    TableRow topRow = new TableRow(this); // Die Row - HEADER
                    topRow.setLayoutParams(headl);
                    TextView toprowone = new TextView(getApplicationContext());
                    TextView toprowtwo = new TextView(getApplicationContext());
                    TextView toprowthree = new TextView(getApplicationContext());
                    TextView toprowfour = new TextView(getApplicationContext());
                    TextView toprowfive = new TextView(getApplicationContext());

                    toprowone.setText("Item");
                    toprowone.setGravity(Gravity.CENTER);
                    toprowtwo.setText("Beschreibung");
                    toprowtwo.setGravity(Gravity.CENTER);
                    toprowthree.setText("Special");
                    toprowthree.setGravity(Gravity.CENTER);
                    toprowfour.setText("Kaufen");
                    toprowfour.setGravity(Gravity.CENTER);
                    toprowfive.setText("");

                    toprowone.setMinimumWidth(tableWidth*3/100);
                    toprowtwo.setMinimumWidth(tableWidth*75/100);
                    toprowthree.setMinimumWidth(tableWidth*3/100);
                    toprowfour.setMinimumWidth(tableWidth*3/100);

                    toprowone.setPadding(40,20,40,20);
                    toprowtwo.setPadding(40,20,40,20);
                    toprowthree.setPadding(40,20,40,20);
                    toprowfour.setPadding(40,20,40,20);


                    // The header uses the same zero-width weights as the item rows (0.2, 0.4, 0.2,
                    // 0.2), so its four columns line up with picture, text, special and button,
                    // taking 20, 40, 20 and 20 percent of the width.
                    topRow.addView(toprowone,  new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
                    topRow.addView(toprowtwo,  new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
                    topRow.addView(toprowthree,  new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
                    topRow.addView(toprowfour,  new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
                    topRow.setBackgroundResource(R.drawable.cell_shape);
                    findViewById(R.id.escargoimg).setVisibility(View.INVISIBLE);
                    tableLayout.addView(topRow, new TableLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)); // INCLUDES HEADER !!
                }

                TableRow tableRow = new TableRow(this);
                TextView pricetext = new TextView(getApplicationContext()); // item name and description
                TextView ticketprice = new TextView(getApplicationContext());
                ImageView winpic = new ImageView(getApplicationContext());
                Button letmebuy = new Button(getApplicationContext());
                pricetext.setLinksClickable(true);
                pricetext.setMovementMethod(LinkMovementMethod.getInstance());
                Drawable tempImagebuy = getResources().getDrawable(R.drawable.lilapressed);

                JSONObject jsonobject = jsonArray.getJSONObject(j);
                String thisprice = jsonobject.getString("price");
                String igid = jsonobject.getString("igid");
                String pic = jsonobject.getString("pic");
                String itemname = jsonobject.getString("itemname");
                String ldesc = jsonobject.getString("desc");
                // The text is parsed as HTML, and the LinkMovementMethod set above makes any links
                // in name or description tappable.
                pricetext.setText(Html.fromHtml(itemname+"\n\n"+ldesc));
                letmebuy.setBackground(tempImagebuy);
                String specialoffer = jsonobject.getString("specialoffer");
                // For example, a price of "1,99" gives the three-line label "Für nur", "1,99€",
                // "kaufen".
                letmebuy.setText("Für nur\n"+thisprice+"€\nkaufen");
                letmebuy.setTextColor(Color.parseColor("#FFFFFF"));
                ImageView specialpic = new ImageView(this);
                // Only strings longer than one character are treated as an image URL, so an empty
                // or one-character value leaves the special column blank.
                if(specialoffer.length() > 1)
                {
                    new ImageLoadTask(specialoffer, specialpic).execute();
                }

                ticketprice.setTag(igid);
                // Rows alternate by index: even rows get white text on cell_shape, odd rows black
                // text on cell_shape_second. Row 0, for example, is white on cell_shape.
                if(j%2 == 0)
                {
                    pricetext.setTextColor(Color.parseColor("#FFFFFF"));
                }
                else
                {
                    pricetext.setTextColor(Color.parseColor("#000000"));
                }
                winpic.setPadding(20,0,0,0);
                specialpic.setPadding(0,20,0,0);
                // Each row starts its own background download; the picture appears whenever its
                // task finishes, independent of row order.
                new ImageLoadTask(pic, winpic).execute();
                pricetext.setTextSize(14);
                winpic.setScaleType(ImageView.ScaleType.FIT_XY);
                winpic.setAdjustViewBounds(true);
                specialpic.setScaleType(ImageView.ScaleType.FIT_XY);
                specialpic.setAdjustViewBounds(true);
                winpic.setMaxHeight(220);
                TableRow.LayoutParams textParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
                pricetext.setLayoutParams(textParams);
                winpic.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT));
                specialpic.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT));
                letmebuy.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT));
                LinearLayout specialBox = new LinearLayout(getApplicationContext());
                LinearLayout specialColumn = new LinearLayout(getApplicationContext());
                LinearLayout textColumn = new LinearLayout(getApplicationContext());
                pricetext.setTag(igid);
                specialColumn.setOrientation(LinearLayout.VERTICAL);
                specialBox.setOrientation(LinearLayout.VERTICAL);
                textColumn.setOrientation(LinearLayout.VERTICAL);
                specialColumn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                specialBox.addView(specialpic, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                textColumn.addView(pricetext, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                specialBox.setGravity(Gravity.CENTER_HORIZONTAL);
                specialColumn.addView(specialBox, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                winpic.setAdjustViewBounds(true);
                tableRow.addView(winpic, new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
                tableRow.addView(textColumn, new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
                tableRow.addView(specialColumn, new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
                tableRow.addView(letmebuy, new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));

                // The item id travels on the button tag; clicksbuy reads it back to pick the SKU
                // to buy.
                letmebuy.setTag(igid);
                letmebuy.setOnClickListener(clicksbuy);

                letmebuy.requestLayout();
                winpic.requestLayout();
                pricetext.requestLayout();
                specialColumn.requestLayout();
                specialBox.requestLayout();
                specialpic.requestLayout();

                if(j%2 == 0)
                {
                    tableRow.setBackgroundResource(R.drawable.cell_shape);
                }
                else
                {
                    tableRow.setBackgroundResource(R.drawable.cell_shape_second);
                }
                tableRow.setPadding(20, 20, 20, 20);
                tableLayout.addView(tableRow);
                tableLayout.requestLayout();
            }
            ScrollView scrollView = (ScrollView) findViewById(R.id.shopdisplay);
            scrollView.setFillViewport(true);
            // ScrollView takes a single child, so this only succeeds for the first table added to
            // it.
            scrollView.addView(tableLayout);
        }
        catch(Exception e){
        }
    }
// ********************************************** END INIT STUFF ****************************************************



    // Starts the purchase flow for the item stored in the clicked button's tag
    View.OnClickListener clicksbuy = new View.OnClickListener() {
        public void onClick(View view) {
            // Disabling and graying the button keeps a second tap from starting another purchase
            // for the same row.
            view.setEnabled(false);
            Drawable tempgray = getResources().getDrawable(R.drawable.graybutton);
            view.setBackground(tempgray);
            String gidi = view.getTag().toString();
            // Clearing the shared list here removes fields left from earlier requests before a new
            // purchase starts.
            SplashScreen.nameValuePairs.clear();
            proofigid = gidi;
            SharedPreferences isleggedin = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            // The stored ForumID, or the literal text "null" when absent, is passed to
            // launchPurchaseFlow as the last argument.
            String fid = isleggedin.getString("ForumID", "null");
            // Request code 10001 is what onActivityResult later hands to mHelper so it can match
            // the purchase result.
            mHelper.launchPurchaseFlow(CallHome.this, String.valueOf(gidi), 10001, mPurchaseFinishedListener, fid);
        }
    };

// BEGIN LOAD IMAGE TASK -- ASYNCTASK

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
                // Returns null on any failure, including a malformed URL or network error, and
                // onPostExecute then sets a null bitmap.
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
               // Runs on the UI thread; exceptions from setting the image are swallowed, so a
               // failed download leaves the view empty.
               imageView.setImageBitmap(result);
               }
            catch (Exception e)
               {
               }
        }
    }

// END LOAD IMAGE TASK -- ASYNCTASK

     class BuyItemTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... arg0) {
            String text = null;
            try {
                HttpPost httppost = new HttpPost(arg0[0]);
                // Attaching the shared cookie store lets the POST carry the session cookies
                // gathered by earlier requests through the same SplashScreen client and context.
                SplashScreen.context.setAttribute(ClientContext.COOKIE_STORE, SplashScreen.cookieStore);
                httppost.setEntity(new UrlEncodedFormEntity(SplashScreen.nameValuePairs));
                HttpResponse resp = SplashScreen.httpclient.execute(httppost, SplashScreen.context);

                HttpEntity ent = resp.getEntity();
                text = EntityUtils.toString(ent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null when the request or reading the body failed.
            return text;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

         @Override
         protected void onPostExecute(String result) {
             super.onPostExecute(result);
             try {
                 // Only the two exact replies "buyerrorid" and "processed" produce a dialog. Any
                 // other text shows nothing, and a null result throws at equals and is swallowed
                 // by the catch.
                 if (result.equals("buyerrorid")) {
                     PEWebService notify = new PEWebService();
                     notify.alert_msg(CallHome.this, "Es ist ein Fehler aufgetreten", "Beim Kauf des Produktes ist ein Fehler aufgetreten!");
                 } else if (result.equals("processed")) {
                     PEWebService notator = new PEWebService();
                     notator.alert_msg(CallHome.this, "Vielen Dank für deinen Einkauf", "Deine Items findest Du im Inventar (Büro)!");
                 }
             } catch(Exception redo){};
         }
    }

// Loads the shop items and shows a loading animation meanwhile

    private class CatchShopTask extends AsyncTask<ApiCatchShop, Long, JSONArray> {
        @Override
        protected void onPreExecute() {
            findViewById(R.id.escargoimg).setVisibility(View.VISIBLE);
            ImageView loadImage = (ImageView) findViewById(R.id.escargoimg);
            loadImage.setBackgroundResource(R.drawable.escargowaiter);
            // The drawable set as background is cast to AnimationDrawable, so escargowaiter must
            // be an animation resource or this throws.
            loadingAnim = (AnimationDrawable) loadImage.getBackground();
            starta();
            super.onPreExecute();
        }

        protected JSONArray doInBackground(ApiCatchShop... params) {
            // Runs off the UI thread; only the first ApiCatchShop passed to execute is used.
            return params[0].CatchLastShop();
        }

        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);
            try {
                findViewById(R.id.escargoimg).setVisibility(View.INVISIBLE);
                // Hiding and stopping happen before the table is built, so the animation ends even
                // when setStartVariables shows nothing.
                loadingAnim.stop();
                setStartVariables(jsonArray);
            }
            catch(Exception e){};
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        PEWebService webService = new PEWebService();
        // Runs on every return to this screen, not only the first.
        webService.go(CallHome.this, 0, "nothing", "nothing");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing releases the billing helper; nulling it keeps later code from reaching a
        // disposed instance.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

}
