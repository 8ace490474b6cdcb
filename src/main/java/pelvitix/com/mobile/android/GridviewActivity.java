/*
 * Shows the signed-in account's photos in a grid. onCreate reads the email that sign-in saved in
 * the session and requests the photo list for it. When the JSON array of URL strings arrives, a
 * PhotoAdapter is built over it and each cell is loaded by Glide from its URL. Until that response
 * arrives the grid has no adapter and stays empty. A failed request only shows a toast.
 */
package pelvitix.com.mobile.android;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import pelvitix.com.mobile.android.app.AppConfig;
import pelvitix.com.mobile.android.app.AppController;
import pelvitix.com.mobile.android.helper.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The signed-in candidate's album: her photos as the server lists them, in a grid.
 */
public class GridviewActivity extends AppCompatActivity {

    private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridview);
        gridView = (GridView) findViewById(R.id.gridview);

        String email = new SessionManager(getApplicationContext()).getCompteDetails().get("email");
        JsonArrayRequest request = new JsonArrayRequest(AppConfig.URL_PHOTOS + "?email_user=" + Uri.encode(email),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        List<String> photos = new ArrayList<String>();
                        for (int i = 0; i < response.length(); i++) {
                            // An entry that cannot be read is logged and left out, so the grid may
                            // have fewer cells than the array has entries.
                            try {
                                photos.add(response.getString(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        gridView.setAdapter(new PhotoAdapter(photos));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),
                        "Oupss :) Erreur au niveau du serveur! \n" + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(request, "req_photos");
    }

    /**
     * Resource 0 is passed because getView builds every cell itself and never inflates a layout.
     */
    private class PhotoAdapter extends ArrayAdapter<String> {

        PhotoAdapter(List<String> photos) {
            super(GridviewActivity.this, 0, photos);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as it is. A new ImageView, 400 pixels high, cropped to
            // fill its cell, is made only when none is given.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(getContext());
                imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Glide loads into the reused view, replacing the picture and any pending load left
            // from that view's previous position.
            Glide.with(GridviewActivity.this).load(getItem(position)).into(imageView);
            return imageView;
        }
    }
}
