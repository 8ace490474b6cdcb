/*
 * Shows one candidate's details and first photo, with a horizontal row of the list she was picked
 * from. Both objects arrive as serializable Intent extras, "candidate" and "candidates". They are
 * used without null checks, so the starting screen must always put both.
 */
package pelvitix.com.mobile.android;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import pelvitix.com.mobile.android.adapter.SectionListDataAdapter;
import pelvitix.com.mobile.android.model.Candidate;
import pelvitix.com.mobile.android.model.Tops;

/**
 * A candidate's page, with the list she was picked from as a row of cards.
 */
public class MoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more);

        Candidate candidate = (Candidate) getIntent().getSerializableExtra("candidate");
        // Tops is a Serializable ArrayList, so the whole list travels inside the Intent.
        Tops candidates = (Tops) getIntent().getSerializableExtra("candidates");

        ((TextView) findViewById(R.id.names)).setText(candidate.getNames());
        ((TextView) findViewById(R.id.age)).setText(candidate.getAges() + " ans");
        ((TextView) findViewById(R.id.town)).setText(candidate.getTown());
        ((TextView) findViewById(R.id.occupation)).setText(candidate.getOccupation());
        ((TextView) findViewById(R.id.objectif)).setText(candidate.getObjectif());
        ((TextView) findViewById(R.id.description)).setText(candidate.getDescription());

        ImageView photo = (ImageView) findViewById(R.id.photo);
        // With no photo URL, the bundled drawable is shown instead.
        if (candidate.getPhotos().size() > 0) {
            Glide.with(this).load(candidate.getPhotos().get(0)).into(photo);
        } else {
            photo.setImageResource(R.drawable.mmvlogo);
        }

        RecyclerView row = (RecyclerView) findViewById(R.id.candidates);
        // The row scrolls horizontally, in normal (not reversed) order.
        row.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        row.setAdapter(new SectionListDataAdapter(this, candidates));
    }
}
