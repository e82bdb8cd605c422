package de.jalbeno.spielequiz;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The computer's list screens: loads the account's rows from the server and shows one table row
 * per JSON object, under a header, with the columns the screen names. An empty or failed answer
 * shows the "nothing there yet" text.
 */
public abstract class ServerListScreen extends Activity {

    /** Column headers, in the order of {@link #keys()}. */
    abstract String[] headers();

    /** The JSON keys shown in each row. */
    abstract String[] keys();

    /** Fetches the rows; runs on the worker thread. */
    abstract JSONArray fetch();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_list_screen);
        Button back = (Button) findViewById(R.id.listback);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        new ListLoader().execute();
    }

    private TableRow row(String[] cells, int background, int textColor) {
        TableRow tableRow = new TableRow(this);
        for (String cell : cells) {
            TextView text = new TextView(this);
            text.setText(cell);
            text.setTextColor(textColor);
            text.setPadding(20, 10, 20, 10);
            tableRow.addView(text);
        }
        tableRow.setBackgroundResource(background);
        return tableRow;
    }

    private class ListLoader extends AsyncTask<Void, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(Void... params) {
            return fetch();
        }

        @Override
        protected void onPostExecute(JSONArray rows) {
            TextView empty = (TextView) findViewById(R.id.listempty);
            TableLayout table = (TableLayout) findViewById(R.id.listtable);
            if (rows == null || rows.length() == 0) {
                empty.setText("Hier ist noch nichts :(");
                return;
            }
            empty.setVisibility(View.GONE);
            table.addView(row(headers(), R.drawable.cell_shape, Color.WHITE));
            String[] keys = keys();
            for (int j = 0; j < rows.length(); j++) {
                JSONObject jsonobject = rows.optJSONObject(j);
                String[] cells = new String[keys.length];
                for (int k = 0; k < keys.length; k++) {
                    cells[k] = jsonobject == null ? "" : jsonobject.optString(keys[k]);
                }
                // Rows alternate like the lottery's: white text on cell_shape, black on
                // cell_shape_second.
                table.addView(j % 2 == 0 ? row(cells, R.drawable.cell_shape_second, Color.BLACK)
                        : row(cells, R.drawable.cell_shape, Color.WHITE));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PEWebService webService = new PEWebService();
        webService.go(this, 0, "nothing", "nothing");
    }
}
