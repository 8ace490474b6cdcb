/*
 * Shows the stored account details in editable fields and lets the user change and save them.
 * onCreate loads the values from SessionManager.getCompteDetails into the fields. The edit icon
 * enables five of them, and the refresh menu item writes the values back through ChangeCompte and
 * locks seven fields again with a check icon. The banner is drawn as a round crop of a drawable,
 * and the same helper wires the contact and album links; album opens the photo grid only for a
 * candidate session.
 */
package pelvitix.com.mobile.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.HashMap;

import pelvitix.com.mobile.android.fonts.custom_font.MyEditText;
import pelvitix.com.mobile.android.helper.SQLiteHandler;
import pelvitix.com.mobile.android.helper.SessionManager;

public class ProfileActivity extends AppCompatActivity{

	private ImageView banar1;
	private LinearLayout contact, album;
	ImageView modifier;
	MyEditText edtname,edtemail,edtoccupation,edtobjectif,edtdescription,edtphone,edtstatus;
	SessionManager session;
	SQLiteHandler db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.profile);
		session = new SessionManager(getApplicationContext());
		db = new SQLiteHandler(getApplicationContext());

		banar1 = (ImageView) findViewById(R.id.banar1);
		modifier = (ImageView) findViewById(R.id.edit_action);

		edtname = (MyEditText) findViewById(R.id.edit_name);
		edtphone = (MyEditText) findViewById(R.id.edit_phone);
		edtemail = (MyEditText) findViewById(R.id.edit_email);
		edtobjectif = (MyEditText) findViewById(R.id.edit_objectif);
		edtoccupation = (MyEditText) findViewById(R.id.edit_occupation);
		edtdescription = (MyEditText) findViewById(R.id.edit_description);
		edtstatus = (MyEditText) findViewById(R.id.edit_status);


		// The keys read here must match those SessionManager stores; objectif comes from the key
		// object, and the status field is not filled.
		HashMap<String, String> user = session.getCompteDetails();
		edtname.setText(user.get("name"));
		edtdescription.setText(user.get("description"));
		edtoccupation.setText(user.get("occupation"));
		edtphone.setText(user.get("phone"));
		edtemail.setText(user.get("email"));
		edtobjectif.setText(user.get("object"));

		// This handler leaves email and status disabled.
		modifier.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				edtname.setEnabled(true);edtname.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_mode_edit_black_18dp, 0);
				edtphone.setEnabled(true);edtphone.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_mode_edit_black_18dp, 0);
				edtobjectif.setEnabled(true);edtobjectif.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_mode_edit_black_18dp, 0);
				edtoccupation.setEnabled(true);edtoccupation.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_mode_edit_black_18dp, 0);
				edtdescription.setEnabled(true);edtdescription.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_mode_edit_black_18dp, 0);

			}
		});

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		contact = (LinearLayout)findViewById(R.id.contact);
		album = (LinearLayout)findViewById(R.id.album);
		forCircleImage(banar1, R.drawable.mmvlogo);
	}
	/**
	 * Crops a drawable to a disc by using the source bitmap as a shader and painting only a circle
	 * of radius width/2 centred on it. For example, a 120x120 image gives centre (60,60) and
	 * radius 60, and the new ARGB_8888 bitmap stays transparent outside that circle. It also
	 * installs the contact and album listeners, so it must run after those views are bound.
	 */
	private void forCircleImage(ImageView imageView, int image){
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), image);
		Bitmap circleBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		// CLAMP extends the edge pixels wherever the circle reaches past the source; for a square
		// image it never does.
		BitmapShader shader = new BitmapShader (bitmap,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Paint paint = new Paint();
		paint.setShader(shader);
		paint.setAntiAlias(true);

		Canvas c = new Canvas(circleBitmap);
		c.drawCircle(bitmap.getWidth()/2, bitmap.getHeight()/2, bitmap.getWidth()/2, paint);

		imageView.setImageBitmap(circleBitmap);
		contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isCAND reflects the candidate flag that the candidate form sets through
				// setKeyIsCand.
				if (session.isCAND()) {
					Intent it = new Intent(ProfileActivity.this, GridviewActivity.class);
					startActivity(it);
				}else{
					Toast.makeText(getApplicationContext(),"Vous n'êtes pas encore candidate!", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.profile, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The toolbar's up arrow is handled as back and consumes the event.
		if(id == android.R.id.home) {
			onBackPressed();
			return true;
		} else {
			// After saving, control falls through to the superclass return below instead of
			// returning true.
			if (id == R.id.action_refresh) {
				Toast.makeText(getApplicationContext(),"Mofification en cours....", Toast.LENGTH_LONG).show();
				// The fourth argument is always empty, and the place name is carried over from the
				// stored details, so neither can be edited on this screen.
				session.ChangeCompte(edtname.getText().toString(), edtoccupation.getText().toString(), edtdescription.getText().toString(),
						"", edtobjectif.getText().toString(), edtphone.getText().toString(), session.getCompteDetails().get("lieuxname"), edtemail.getText().toString());
				// Seven fields are locked, including email and status, which the edit icon never
				// unlocks.
				edtname.setEnabled(false);edtname.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_check_black_18dp, 0);
				edtphone.setEnabled(false);edtphone.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_check_black_18dp, 0);
				edtemail.setEnabled(false);edtemail.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_check_black_18dp, 0);
				edtobjectif.setEnabled(false);edtobjectif.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_check_black_18dp, 0);
				edtoccupation.setEnabled(false);edtoccupation.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_check_black_18dp, 0);
				edtdescription.setEnabled(false);edtdescription.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_check_black_18dp, 0);
				edtstatus.setEnabled(false);edtstatus.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_check_black_18dp, 0);
			}
		}

		return super.onOptionsItemSelected(item);
	}
	
	

}
