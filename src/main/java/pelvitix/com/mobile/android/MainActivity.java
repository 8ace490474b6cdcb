/*
 * Lists the candidates of the session's town as cards and offers name completion over the same
 * list. onCreate sets up the RecyclerView and the search field, then calls getData. getData
 * queries the server by the town id saved in the session. parseJsonFeed turns the answer into
 * Candidate objects and hands the same list to both the card adapter and the autocomplete adapter.
 * The options menu leads to ProfileActivity.
 */
package pelvitix.com.mobile.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;
import java.util.List;

import pelvitix.com.mobile.android.adapter.AutocompleteCandidateName;
import pelvitix.com.mobile.android.adapter.CardViewAdapter;
import pelvitix.com.mobile.android.app.AppConfig;
import pelvitix.com.mobile.android.app.AppController;
import pelvitix.com.mobile.android.helper.SessionManager;
import pelvitix.com.mobile.android.model.Candidate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home of a signed-in user: the candidates of the session's town as cards, and a search field
 * over their names.
 */
public class MainActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private AutoCompleteTextView search;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The session must exist before getData, because the request URL is built from it.
        session = new SessionManager(getApplicationContext());
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        search = (AutoCompleteTextView) findViewById(R.id.search);
        getData();
    }

    private void getData() {
        // If no town was ever saved, getLieuxDetails returns its default id, so the request always
        // carries a town parameter. The id is appended as it is, without encoding.
        String url = AppConfig.URL_CANDIDATES + "?town=" + session.getLieuxDetails().get("lieuxid");
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Both adapters are attached only here. Until the response comes, the list and the
                // suggestions are empty.
                parseJsonFeed(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),
                        "Oupss :) Erreur au niveau du serveur! \n" + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(request, "req_candidates");
    }

    /**
     * Expects an array of {names, ages, town, townid, occupation, objectif, description,
     * photos:[url]}. A malformed candidate is skipped.
     */
    private void parseJsonFeed(JSONArray response) {
        List<Candidate> candidates = new ArrayList<Candidate>();
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject object = response.getJSONObject(i);
                // The five constructor fields are read first. Any missing key, here or below,
                // throws and skips the whole candidate, even if some photos were already read.
                Candidate candidate = new Candidate(object.getString("occupation"), object.getString("objectif"),
                        object.getString("townid"), object.getString("town"), object.getString("description"));
                candidate.setNames(object.getString("names"));
                candidate.setAges(object.getInt("ages"));
                JSONArray photos = object.getJSONArray("photos");
                for (int j = 0; j < photos.length(); j++) {
                    // Photo URLs keep the server's order. MoreActivity shows the first one as the
                    // main picture.
                    candidate.getPhotos().add(photos.getString(j));
                }
                candidates.add(candidate);
            } catch (JSONException e) {
                Log.e("TAG", "Json parsing error: " + e.getMessage());
            }
        }
        // Both adapters get the same list, so the suggestions cover exactly the cards shown. A
        // feed whose entries all fail gives empty adapters, not an error.
        recyclerView.setAdapter(new CardViewAdapter(this, candidates));
        search.setAdapter(new AutocompleteCandidateName(this, R.layout.candidate_autocomplete, candidates));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the profile item is handled here. Any other item goes to the superclass.
        if (item.getItemId() == R.id.action_profile) {
            startActivity(new Intent(this, ProfileActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
