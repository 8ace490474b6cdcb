/*
 * Signs a user in against the server and, on success, copies the returned account into the local
 * database and the session before opening MainActivity. The login click checks that both fields
 * are non-empty. checkLogin then posts them through the shared Volley queue behind a blocking
 * progress dialog, and each listener closes that dialog before doing anything else. The session
 * values written here are the login flag, the account details, the town name and id, and the
 * candidate flag. MainActivity and GridviewActivity read them later, so their keys must stay in
 * step with those screens.
 */
package pelvitix.com.mobile.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import pelvitix.com.mobile.android.app.AppConfig;
import pelvitix.com.mobile.android.app.AppController;
import pelvitix.com.mobile.android.fonts.custom_font.MyEditText;
import pelvitix.com.mobile.android.fonts.custom_font.MyTextView;
import pelvitix.com.mobile.android.helper.SQLiteHandler;
import pelvitix.com.mobile.android.helper.SessionManager;
import pelvitix.com.mobile.android.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen: checks the email and password with the server, then keeps the account in the
 * session and opens MainActivity.
 */
public class ActivitySignin extends AppCompatActivity {

    private static final String TAG = ActivitySignin.class.getSimpleName();
    private MyEditText inputEmail;
    private MyEditText inputPassword;
    private ProgressDialog pDialog;
    private SessionManager session;
    private SQLiteHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signin);

        inputEmail = (MyEditText) findViewById(R.id.email);
        inputPassword = (MyEditText) findViewById(R.id.password);
        MyTextView btnLogin = (MyTextView) findViewById(R.id.signin);
        Button btnLinkToRegister = (Button) findViewById(R.id.btnLinkToRegisterScreen);

        // Both helpers are built from the application context. The session writes go to the same
        // preferences file that the later screens read.
        db = new SQLiteHandler(getApplicationContext());
        session = new SessionManager(getApplicationContext());

        pDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so the user cannot dismiss it while a request is
        // pending; only hideDialog closes it.
        pDialog.setCancelable(false);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed, so a field of only spaces counts as empty and shows the
                // toast instead of sending a request. The password is sent in its trimmed form
                // too.
                String email = inputEmail.getText().toString().trim();
                String password = inputPassword.getText().toString().trim();

                if (!email.isEmpty() && !password.isEmpty()) {
                    checkLogin(email, password);
                } else {
                    Toast.makeText(getApplicationContext(),
                            "SVP saisisez tous les identifiants", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });

        // The sign-up form opens in plain mode.
        btnLinkToRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is committed before the next screen starts, and finish() removes the
                // sign-in screen from the back stack.
                session.setKeyIsCand(false);
                Intent i = new Intent(getApplicationContext(), MainActivity2.class);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Only enqueues the request and returns at once. Its outcome is handled later, on the main
     * thread, by one of the two listeners below.
     */
    private void checkLogin(final String email, final String password) {
        // Tag used to cancel the request
        String tag_string_req = "req_login";

        pDialog.setMessage("Connexion en cours ...");
        // The dialog is shown before the request is queued, so it is already up however fast the
        // answer comes back.
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_LOGIN, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Login Response: " + response);
                // The dialog is hidden first so that it closes for every outcome below, including
                // a JSON parse failure.
                hideDialog();

                try {
                    JSONObject jObj = new JSONObject(response);
                    // A response without an "error" key throws here and ends in the catch, which
                    // shows the server-error toast.
                    boolean error = jObj.getBoolean("error");

                    if (!error) {
                        String name = jObj.getString("name");
                        String mail = jObj.getString("email");
                        String phone = jObj.getString("phone");
                        String town = jObj.getString("town");

                        db.addUser(name, mail, jObj.getString("uid"), phone);

                        session.setLogin(true);
                        // The fourth argument, status, is stored empty. The server's "objectif"
                        // goes into the session key "object".
                        session.ChangeCompte(name, jObj.getString("occupation"), jObj.getString("description"), "",
                                jObj.getString("objectif"), phone, town, mail);
                        // The town id saved here is the one MainActivity puts in its candidate
                        // query.
                        session.ChangeLieux(town, jObj.getString("townid"));
                        // The candidate flag from the server replaces whatever the register link
                        // stored earlier.
                        session.setKeyIsCand(jObj.getBoolean("is_candidate"));

                        Intent intent = new Intent(ActivitySignin.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                jObj.getString("error_msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Oupss :) Erreur au niveau du serveur! \n" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                hideDialog();
                // With a connection up, the failure is blamed on the server and Volley's message
                // is shown. Without one, the no-connection message is shown instead.
                if (Utility.isNetworkAvailable(ActivitySignin.this))
                    Toast.makeText(getApplicationContext(),
                            "Oupss :) Erreur au niveau du serveur! \n" + error.getMessage(), Toast.LENGTH_LONG).show();
                else Utility.showInternetInfo(ActivitySignin.this, "Votre Connexion Internet n'est pas disponible");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to login url
                Map<String, String> params = new HashMap<String, String>();
                params.put("email_user", email);
                params.put("password_user", password);
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void showDialog() {
        // The guard makes repeated calls harmless: a dialog that is already showing is not shown
        // twice.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // Dismissing only a showing dialog lets both listeners call this without checking first.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
