/*
 * Collects a candidate's occupation, objective, description and town, then hands them to
 * MainActivity2 as a Candidate extra. On creation it queues a Volley request for the town list.
 * parseJsonFeed fills citiesList from the reply and rebuilds the spinner adapter. The spinner
 * listener copies the chosen town's id and name into itemtownselect and itemtownselectname. The
 * next-button handler reads those two fields, so the Candidate carries the town last reported by
 * the spinner, or the field defaults if none was reported.
 */
package pelvitix.com.mobile.android;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;
import java.util.List;

import pelvitix.com.mobile.android.app.AppConfig;
import pelvitix.com.mobile.android.app.AppController;
import pelvitix.com.mobile.android.fonts.custom_font.MyEditText;
import pelvitix.com.mobile.android.fonts.custom_font.MyTextView;
import pelvitix.com.mobile.android.helper.SessionManager;
import pelvitix.com.mobile.android.model.Candidate;
import pelvitix.com.mobile.android.model.City;
import pelvitix.com.mobile.android.model.State;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity3 extends AppCompatActivity {
    Spinner spinner1;
    MyTextView getstarted, mytown;
    List<State> statesList;
    MyEditText occupation, objectif, description;
    List<City> citiesList;
    /**
     * Defaults for the town id and name; they stay in effect until the spinner reports a
     * selection.
     */
    int itemstateselect = 0, itemtownselect = 4;
    String itemtownselectname = "Douala";
    SessionManager session;
    Button buton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testing);
        // Both lists must exist before getData runs, since the response handler clears and fills
        // them.
        statesList = new ArrayList<State>();
        citiesList = new ArrayList<City>();
        session = new SessionManager(getApplicationContext());
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        buton = (Button) findViewById(R.id.btnLinkToLoginScreen);
        buton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launching the login activity
                Intent i1 = new Intent(getApplicationContext(),
                        ActivitySignin.class);
                startActivity(i1);
                // finish removes this screen, so going back from sign-in does not return here.
                finish();
            }
        });
        // With a logged-in session the main screen is started on top, and the rest of onCreate
        // still runs.
        if (session.isLoggedIn()) {
            Intent it = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(it);
        }
        getstarted = (MyTextView) findViewById(R.id.next);
        mytown = (MyTextView) findViewById(R.id.mytown);
        objectif = (MyEditText) findViewById(R.id.objectif);
        occupation = (MyEditText) findViewById(R.id.occupation);
        description = (MyEditText) findViewById(R.id.description);
        // The request is queued only after the views are bound, because its response writes
        // straight into spinner1.
        getData();
        getstarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The candidate flag is set on every tap, before the emptiness check below and
                // whatever its outcome.
                session.setKeyIsCand(true);
                // All three fields must be non-empty; whitespace-only text passes because nothing
                // is trimmed.
                if (!occupation.getText().toString().isEmpty() && !objectif.getText().toString().isEmpty() && !description.getText().toString().isEmpty()) {
                    // The town id is passed as a string, so the default 4 becomes "4".
                    Candidate cand = new Candidate(occupation.getText().toString(), objectif.getText().toString(), itemtownselect + "", itemtownselectname, description.getText().toString());
                    Intent it = new Intent(MainActivity3.this, MainActivity2.class);
                    // putExtra accepts the Candidate only because it is Parcelable or
                    // Serializable, so it is copied into the Intent rather than shared.
                    it.putExtra("candidate", cand);
                    startActivity(it);
                } else {
                    Toast.makeText(getApplicationContext(), "SVP saisisez tous les informations", Toast.LENGTH_LONG).show();
                }

            }
        });

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The adapter holds City objects, so the selected item casts directly, and its id
                // parses as an int because parseJsonFeed built it with getInt.
                City city = (City) parent.getSelectedItem();
                itemtownselect = Integer.parseInt(city.getId());
                itemtownselectname = city.getName();
                Toast.makeText(getApplicationContext(),
                        "Miss de  " + city.getName(),
                        Toast.LENGTH_SHORT).show();
                mytown.setText(city.getName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private void setData() {
        List<City> cities = new ArrayList<City>();
        cities.add(new City("0", "Ville"));
        statesList.add(new State("0", "Region", cities));
        ArrayAdapter<City> adapter = new ArrayAdapter<City>(
                getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, citiesList);
        spinner1.setAdapter(adapter);
        spinner1.setSelection(adapter.getPosition(citiesList.get(0)));
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    private void getData() {
        // Volley calls onResponse on the main thread, which lets parseJsonFeed touch the spinner
        // directly; any exception that escapes parsing is only printed.
        JsonArrayRequest townsRequest = new JsonArrayRequest(AppConfig.URL_TOWNS, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    parseJsonFeed(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        // Sent through the app-wide request queue under the tag req_towns.
        AppController.getInstance().addToRequestQueue(townsRequest, "req_towns");
    }

    /**
     * Expects an array of {state_id, state_value, towns_states:[{id, value}]}. Towns of every
     * state are flattened into citiesList, which backs the spinner; statesList keeps them
     * grouped. Both lists are cleared first so a repeated response does not duplicate entries.
     */
    private void parseJsonFeed(JSONArray response) {
        statesList.clear();
        citiesList.clear();
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject object = response.getJSONObject(i);
                State state = new State();
                // A missing or non-numeric state_id, or a missing state_value or towns_states,
                // throws before any of this state's towns are added, so the outer catch drops the
                // whole state.
                state.setId(object.getInt("state_id") + "");
                state.setName(object.getString("state_value"));
                JSONArray objectTown = object.getJSONArray("towns_states");
                List<City> cities = new ArrayList<City>();
                for (int j = 0; j < objectTown.length(); j++) {
                    City city = new City();
                    // A bad town entry is skipped on its own: if value is missing after id was
                    // set, that City is added to neither list.
                    try {
                        JSONObject town = objectTown.getJSONObject(j);
                        city.setId(town.getInt("id") + "");
                        city.setName(town.getString("value"));
                        cities.add(city);
                        citiesList.add(city);
                    } catch (JSONException e) {
                        Log.e("TAG", "Json parsing error: " + e.getMessage());
                    }
                }
                state.setCities(cities);
                statesList.add(state);


            } catch (JSONException e) {
                Log.e("TAG", "Json parsing error: " + e.getMessage());
            }

        }
        // A fresh adapter over citiesList is set after the loop; with an empty reply the spinner
        // shows nothing and the town fields keep their current values.
        spinner1.setAdapter(new ArrayAdapter<City>(this, android.R.layout.simple_spinner_dropdown_item, citiesList));

    }

}
