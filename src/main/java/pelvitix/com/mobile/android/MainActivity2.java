/*
 * Runs a sign-up screen whose form fields, three date spinners and a register button feed one
 * Volley POST request. Tapping register validates every field with submitForm, checks that the two
 * passwords match and that a real day, month and year are picked, and then builds the birth date
 * in datenaiss. registerUser sends the fields plus candidate data, which is taken from a Candidate
 * extra when the session says the user is a candidate and is a fixed set of values otherwise. On
 * success the user is stored in SQLite, a town is written to the session and the sign-in screen
 * opens. Server error flags, JSON errors and network errors each become a toast. The candidate
 * flag read from the session in onCreate decides the phone rule, the age limit, the request
 * parameters and where the back button goes.
 */
package pelvitix.com.mobile.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pelvitix.com.mobile.android.app.AppConfig;
import pelvitix.com.mobile.android.app.AppController;
import pelvitix.com.mobile.android.fonts.custom_font.MyEditText;
import pelvitix.com.mobile.android.fonts.custom_font.MyTextView;
import pelvitix.com.mobile.android.helper.SQLiteHandler;
import pelvitix.com.mobile.android.helper.SessionManager;
import pelvitix.com.mobile.android.model.Candidate;
import pelvitix.com.mobile.android.utils.DateUtil;
import pelvitix.com.mobile.android.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One sign-up form serves two kinds of user, and iscandidate1 picks which rules and parameters
 * apply.
 */
public class MainActivity2 extends AppCompatActivity {


    private static final String TAG = MainActivity2.class.getSimpleName();
    Button back;
    private MyEditText inputFullName;
    private MyEditText inputEmail;
    private MyEditText inputPhone;
    private MyEditText inputPassword;
    private MyEditText inputPassword2;
    Spinner spinner1, spinner2, spinner3;
    Candidate candidate;
    MyTextView getstarted;
    String iscandidate="0";
    String endUrl="";
    Animation animShake;
    private TextInputLayout signupInputLayoutEmail, signupInputLayoutName,signupInputLayoutPhone,signupInputLayoutPassword,signupInputLayoutPassword2;
    private MyTextView btnRegister;
    private ProgressDialog pDialog;
    private SessionManager session;
    /**
     * Read once from SessionManager.isCAND() in onCreate; every later branch on candidate status
     * uses this copy.
     */
    boolean iscandidate1=false;
    private SQLiteHandler db;
    private Vibrator vib;
    private ArrayList<String> YEARS, DAYS;
    /**
     * Set by the register click handler just before registerUser runs, and read again inside
     * getParams when Volley builds the body, so it must hold the final date before the request is
     * queued.
     */
    String datenaiss="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);

        spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        spinner3 = (Spinner) findViewById(R.id.spinner3);


        inputFullName = (MyEditText) findViewById(R.id.name);
        inputEmail = (MyEditText) findViewById(R.id.email);
        inputPassword = (MyEditText) findViewById(R.id.password);
        inputPassword2 = (MyEditText) findViewById(R.id.password2);
        inputPhone=(MyEditText) findViewById(R.id.phone);
        btnRegister = (MyTextView) findViewById(R.id.getstarted);
        signupInputLayoutName = (TextInputLayout) findViewById(R.id.signup_input_layout_name);
        signupInputLayoutEmail = (TextInputLayout) findViewById(R.id.signup_input_layout_email);
        signupInputLayoutPassword = (TextInputLayout) findViewById(R.id.signup_input_layout_password);
        signupInputLayoutPhone=(TextInputLayout) findViewById(R.id.signup_input_layout_phone);
        signupInputLayoutPassword2=(TextInputLayout) findViewById(R.id.signup_input_layout_password2);
        animShake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        db = new SQLiteHandler(getApplicationContext());
        session = new SessionManager(getApplicationContext());
        // For a candidate the Candidate extra must be read below; later code calls its getters
        // without checking it.
        iscandidate1=session.isCAND();
        session.setGallery(false);
        // An already logged-in session goes straight to MainActivity, and this screen finishes.
        if (session.isLoggedIn()){
            Intent intent = new Intent(MainActivity2.this,
                    MainActivity.class);
            startActivity(intent);
            finish();
        }
        if (iscandidate1) {
            Intent i = getIntent();
            candidate = (Candidate) i.getSerializableExtra("candidate");
            endUrl = endUrl + "?is_candidate=true&candidate_town=" + candidate.getTownid() + "&candidate_occupation=" + candidate.getOccupation() + "&candidate_description=" + candidate.getDescription() + "&candidate_object=" + candidate.getObjectif();
        }else{
            endUrl = endUrl + "?is_candidate=false&candidate_town=4&candidate_occupation=&candidate_description=&candidate_object=";

        }

        // Progress dialog
        pDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog stays up until hideDialog runs from one of the two Volley
        // listeners.
        pDialog.setCancelable(false);
        // Register Button Click event

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // submitForm runs every field check and marks each bad field, so the user sees all
                // errors at once before anything is sent.
                if (!submitForm()) {
                    return;
                }
                String name = inputFullName.getText().toString().trim();
                String email = inputEmail.getText().toString().trim();


                String password = inputPassword.getText().toString().trim();
                String phone = inputPhone.getText().toString().trim();
                String password2 = inputPassword2.getText().toString().trim();


                if (!name.isEmpty() && !email.isEmpty() && !password.isEmpty() && !phone.isEmpty() && !password2.isEmpty()) {
                    // Both values were trimmed above, so "abc " and "abc" count as a match.
                    if(password.equals(password2)){
                        // Position 0 of each spinner holds the placeholder label ("Mois", "Jour",
                        // "Annee"), so any unpicked spinner fails this test.
                        if(spinner1.getSelectedItemPosition()!=0&&spinner2.getSelectedItemPosition()!=0&&spinner3.getSelectedItemPosition()!=0) {


                            // The day list holds "1".."31" with no padding, so one-digit days get
                            // a leading zero. For example year 1990, month "03" and day "7" give
                            // "1990-03-07", while day "15" gives "1990-03-15". Months are already
                            // two digits.
                            if (spinner2.getSelectedItem().toString().length()==1){
                                datenaiss = spinner3.getSelectedItem().toString()+"-"+spinner1.getSelectedItem().toString()+"-0"+spinner2.getSelectedItem().toString();
                            }else{
                                datenaiss = spinner3.getSelectedItem().toString()+"-"+spinner1.getSelectedItem().toString()+"-"+spinner2.getSelectedItem().toString();
                            }

                            try {
                                if(iscandidate1) {
                                    // Only candidates must be at least 18, by the age
                                    // DateUtil.GetAge works out from the yyyy-MM-dd string. Other
                                    // users register with any picked date.
                                    if(DateUtil.GetAge(datenaiss)>=18){
                                        registerUser(name, email, password, phone);
                                    }else{
                                        Toast.makeText(getApplicationContext(), "Il faut avoir aumoins 18 ans pour participer", Toast.LENGTH_LONG).show();
                                    }
                                }else {
                                    registerUser(name, email, password, phone);
                                }

                            } catch (ParseException e) {
                                // If the date can't be parsed, no request is sent and no message
                                // is shown; only the stack trace is logged.
                                e.printStackTrace();
                            }
                        }else{
                            Toast.makeText(getApplicationContext(), "Verifiez votre date de naissance SVP!", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(getApplicationContext(), "Les mots de passes ne sont pas conformes", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            "SVP saisisez tous les identifiants", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });



        back = (Button) findViewById(R.id.btnLinkToLoginScreen);

        // The month labels are two-digit strings, so a picked value goes straight into the date
        // without padding.
        String[] items=new String[]{"Mois","01","02","03","04","05","06","07","08","09","10","11","12"};
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,R.layout.spinner_item,items);
        spinner1.setAdapter(adapter);



        DAYS = new ArrayList<>();

        DAYS.add(0,"Jour");
        // Index i holds the string of i, which puts day 1 at position 1 and keeps position 0 for
        // the placeholder.
        for (int i=1;i<=31;i++){
            DAYS.add(i,i+"");
        }


        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
                R.layout.spinner_item, DAYS);
        spinner2.setAdapter(adapter1);
        YEARS = new ArrayList<>();

        YEARS.add(0,"Annee");
        for (int i=1950;i<=2016;i++){
            // Index i-1949 puts 1950 at position 1 and 2016 at position 67, which gives 68 entries
            // with the placeholder.
            YEARS.add(i-1949,i+"");
        }
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
                R.layout.spinner_item, YEARS);
        spinner3.setAdapter(adapter2);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A candidate came from an earlier screen that passed the Candidate extra, so back
                // returns there. Others are sent to MainActivity3, and this screen finishes.
                if (iscandidate1) {
                    onBackPressed();
                }else {
                    Intent it = new Intent(MainActivity2.this, MainActivity3.class);
                    startActivity(it);
                    finish();
                }
            }
        });



    }




    /**
     * The final parameters go as a form POST through getParams. The dialog is shown here and is
     * hidden only in the response or error listener.
     */
    private void registerUser(final String name,final String email,
                              final String password,final String phone) {

        // Tag used to cancel the request
        String tag_string_req = "req_register";
        endUrl = endUrl+"&name_user="+name+"&email_user="+email+"&password_user="+password+"&born_user="+datenaiss+"&phone_user="+phone;

        pDialog.setMessage("Inscription en cours ...");
        showDialog();

        // Volley delivers both listeners on the main thread, so they may touch views, toasts and
        // the dialog directly.
        StringRequest jreq = new StringRequest(Request.Method.POST, AppConfig.URL_REGISTER,  new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "Register Response: " + response);
                        hideDialog();

                        try {
                            JSONObject jObj = new JSONObject(response);
                            // getBoolean throws JSONException if the key is missing. On a failed
                            // response, all three error flags must be present, or the catch block
                            // shows the server error.
                            boolean success = jObj.getBoolean("USER_CREATION_SUCCESS");

                            // USER_ID must be present when the flag is true; otherwise getString
                            // throws, and the JSON catch shows the server error instead of opening
                            // sign-in.
                            if (success) {
                                // Store the user in sqlite
                                String uid = jObj.getString("USER_ID");


                                // The local row is written before the session and navigation
                                // changes, so the sign-in screen finds the user already stored.
                                db.addUser(name, email, uid, phone);

                                // Non-candidates get a fixed town, "Douala" with id "4", the same
                                // id getParams sends as candidate_town. Candidates get their own
                                // town and id from the Candidate.
                                if(!iscandidate1)
                                session.ChangeLieux("Douala","4");
                                else {
                                    session.ChangeLieux(candidate.getTown(),candidate.getTownid());

                                    session.setGallery(false);
                                }

                                String ok="Compte créé avec success. Connectez vous maintenant";
                                if(iscandidate1){
                                    ok="Votre candidate à été enregistré, connectez vous pour completer";
                                }

                                // Launch login activity
                                Toast.makeText(getApplicationContext(), ok,
                                        Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(
                                        MainActivity2.this,
                                        ActivitySignin.class);
                                startActivity(intent);
                                finish();
                            } else {

                                // Each flag that is true adds its own line, so one failed response
                                // can list a phone clash, an email clash and a server failure
                                // together.
                                boolean errorPhoneMsg = jObj.getBoolean("PHONE_ALREADY_USED");
                                boolean errorEmailMsg = jObj.getBoolean("EMAIL_ALREADY_USED");
                                boolean errorServerMsg = jObj.getBoolean("USER_CREATION_FAILED");

                                String errmsg="Oupps! il y'a eu quelques erreurs : \n";

                                if(errorPhoneMsg)
                                    errmsg=errmsg+"votre numéro de téléphone est déjà utilisé \n";

                                if(errorEmailMsg)
                                    errmsg=errmsg+"votre adresse email est déjà utilisé \n";

                                if(errorServerMsg)
                                    errmsg=errmsg+"votre compte n'a pas pu être crée\n";


                                Toast.makeText(getApplicationContext(),
                                        errmsg, Toast.LENGTH_LONG).show();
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
                Log.e(TAG, "Registration Error: " + error.getMessage());

                hideDialog();
                // An error is blamed on the server only when Utility reports a network; otherwise
                // an internet-unavailable notice is shown instead.
                if(Utility.isNetworkAvailable(MainActivity2.this))
                    Toast.makeText(getApplicationContext(),
                            "Oupss :) Erreur au niveau du serveur! \n" + error.getMessage(), Toast.LENGTH_LONG).show();
                else Utility.showInternetInfo(MainActivity2.this,"Votre Connexion Internet n'est pas disponible");


            }


        }){
            // Volley calls this when it encodes the POST body, so it reads datenaiss and the
            // Candidate as they stand at send time.
            @Override
            protected Map<String, String> getParams() {
                // Posting params to register url
                Map<String, String> params = new HashMap<String, String>();
                params.put("name_user", name);
                params.put("email_user", email);
                params.put("password_user", password);
                params.put("born_user",datenaiss);
                params.put("phone_user", phone);
                // Candidate fields come from the Candidate object, and is_candidate is sent as the
                // string "true" or "false".
                if(iscandidate1) {
                    params.put("is_candidate","true");
                    params.put("candidate_town", candidate.getTownid());
                    params.put("candidate_occupation",candidate.getOccupation());
                    params.put("candidate_description",candidate.getDescription());
                    params.put("candidate_object",candidate.getObjectif());
                }else{
                    // Non-candidates still send every candidate key, with empty strings and town
                    // "4", so the server always receives the same set of keys.
                    params.put("candidate_object","");
                    params.put("candidate_description","");
                    params.put("candidate_occupation","");
                    params.put("candidate_town", "4");
                    params.put("is_candidate","false");
                }

                return params;


            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jreq, tag_string_req);
    }

    /**
     * Guarded so repeated calls neither show a second dialog nor dismiss one that is already
     * closed.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Each check runs whatever the earlier ones returned, so every invalid field shakes and
     * vibrates for 120 ms. The checks go in the order phone, email, password, name, confirmation,
     * and each failing one that requests focus does so after the earlier ones.
     */
    private boolean submitForm() {

        boolean valideForm =true;

        if (!checkPhone()) {
            inputPhone.setAnimation(animShake);
            inputPhone.startAnimation(animShake);
            vib.vibrate(120);
            valideForm = false;
        }

            if (!checkEmail()) {
                inputEmail.setAnimation(animShake);
                inputEmail.startAnimation(animShake);
                vib.vibrate(120);
                valideForm = false;
            }

            if (!checkPassword()) {
                inputPassword.setAnimation(animShake);
                inputPassword.startAnimation(animShake);
                vib.vibrate(120);
                valideForm = false;
            }
            if (!checkName()) {
                inputFullName.setAnimation(animShake);
                inputFullName.startAnimation(animShake);
                vib.vibrate(120);
                valideForm = false;
            }

            if (!checkPassword2()) {
                inputPassword2.setAnimation(animShake);
                inputPassword2.startAnimation(animShake);
                vib.vibrate(120);
                valideForm = false;
            }




        return valideForm;
    }

    /**
     * Accepts exactly nine digits that start with 6 (second digit not 1 or 4), with 243 or with
     * 242. For example "699123456" passes, "614123456" fails and "24212345" fails on its length.
     */
    public boolean isValidTelephone(String string) {


        boolean valide = false;

        // The substring calls below need at least three characters, and this length test keeps
        // them from running on shorter input.
        if(string.length()==9)

        {
            valide = string.matches("[0-9]{9}");

            // Mobile numbers: start with 6, second digit neither 1 nor 4
            boolean mobile = string.substring(0, 1).equals("6") &
                    !string.substring(1, 2).equals("1") & !string.substring(1, 2).equals("4");

            // Non-short-circuit & and | are used, so every substring runs, which is safe only
            // because the length is already 9.
            boolean starts243 = string.substring(0, 1).equals("2") &
                    string.substring(1, 2).equals("4") & string.substring(2, 3).equals("3");

            boolean starts242 = string.substring(0, 1).equals("2") &
                    string.substring(1, 2).equals("4") & string.substring(2, 3).equals("2");

            // The prefix rules can only narrow the digit test: a string with a letter stays false
            // even when its prefix matches.
            valide&=mobile|starts243|starts242;
        }
        return valide;

    }
    /**
     * The error text differs: candidates get the phone message, and others get the layout's
     * err_msg_email2 text. Unlike the other checks, this one does not request focus.
     */
    private boolean checkPhone() {
        boolean checkResult=true;
        // A candidate's number must pass the 9-digit rules; anyone else's is checked against the
        // broad Patterns.PHONE.
        if(iscandidate1 && !isValidTelephone(inputPhone.getText().toString())) {
            signupInputLayoutPhone.setErrorEnabled(true);
            signupInputLayoutPhone.setError(getString(R.string.err_msg_phone));
            inputPhone.setError(getString(R.string.err_msg_required));
            checkResult=false;
        } else if(!iscandidate1 && !isValidPhoneInter(inputPhone.getText().toString())){

            signupInputLayoutPhone.setErrorEnabled(true);
            signupInputLayoutPhone.setError(getString(R.string.err_msg_email2));
            inputPhone.setError(getString(R.string.err_msg_required));
            checkResult=false;

        }else{
            signupInputLayoutPhone.setErrorEnabled(false);
        }
        return checkResult;
    }

    /**
     * Empty input fails too, through the same error path as a malformed address.
     */
    private boolean checkEmail() {
        String email = inputEmail.getText().toString().trim();

        if (email.isEmpty() || !isValidEmail(email)) {
            signupInputLayoutEmail.setErrorEnabled(true);
            signupInputLayoutEmail.setError(getString(R.string.err_msg_email));
            inputEmail.setError(getString(R.string.err_msg_required));
            requestFocus(inputEmail);
            return false;
        } else {
            signupInputLayoutEmail.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * A password made of spaces only counts as empty because of the trim. No length or strength
     * rule applies here.
     */
    private boolean checkPassword() {
        boolean checkResult=false;
        if (inputPassword.getText().toString().trim().isEmpty()) {
            signupInputLayoutPassword.setError(getString(R.string.err_msg_password));
            requestFocus(inputPassword);
        } else {
            signupInputLayoutPassword.setErrorEnabled(false);
            checkResult=true;
        }

        return checkResult;
    }

    private boolean checkName() {
        boolean checkResult=false;
        if (inputFullName.getText().toString().trim().isEmpty()) {
            signupInputLayoutName.setError(getString(R.string.err_msg_name));
            requestFocus(inputFullName);
        } else {
            signupInputLayoutName.setErrorEnabled(false);
            checkResult=true;
        }

        return checkResult;
    }

    private boolean checkPassword2() {
        boolean checkResult=false;
        if (inputPassword2.getText().toString().trim().isEmpty()) {
            signupInputLayoutPassword2.setError(getString(R.string.err_msg_password));
            requestFocus(inputPassword2);
        } else {
            signupInputLayoutPassword2.setErrorEnabled(false);
            checkResult=true;
        }

        return checkResult;
    }

    /**
     * Matches the whole string against Android's EMAIL_ADDRESS pattern; an empty value is rejected
     * first.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    /**
     * Android's PHONE pattern is loose and accepts digits with spaces, dashes, a leading plus or
     * parentheses, so it serves here for numbers that don't follow the nine-digit rules.
     */
    private static boolean isValidPhoneInter(String phone) {
        return !TextUtils.isEmpty(phone) && android.util.Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * The keyboard is forced visible only if the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * A non-null active network only means some network is attached; it says nothing about
     * reaching the server.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }



}
