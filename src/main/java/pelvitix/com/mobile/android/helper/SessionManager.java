/*
 * Wraps one SharedPreferences file: setters commit at once, and getters fall back to defaults.
 * Sign-in writes the login flag, account, place and candidate flag. MainActivity then reads the
 * place id, and GridviewActivity reads the account email. ChangeLieux and ChangeCompte both write
 * the place name under KEY_LIEUX_NAME, so whichever runs last wins.
 */
package pelvitix.com.mobile.android.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The session, kept in SharedPreferences: the sign-in state, the candidate flag, the place and
 * the account's details.
 */
public class SessionManager {

    private static final String PREF_NAME = "PelvitixLogin";
    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";
    private static final String KEY_IS_CAND = "isCandidate";
    private static final String KEY_GALLERY = "hasGallery";
    public static final String KEY_LIEUX_NAME = "lieuxname";
    public static final String KEY_LIEUX_ID = "lieuxid";

    private final SharedPreferences pref;
    /**
     * One editor serves the object's whole life. commit writes synchronously and returns only once
     * the value is stored, so an activity started right after can read it.
     */
    private final SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void setLogin(boolean isLoggedIn) {
        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn).commit();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }

    public void setKeyIsCand(boolean isCandidate) {
        editor.putBoolean(KEY_IS_CAND, isCandidate).commit();
    }

    public boolean isCAND() {
        return pref.getBoolean(KEY_IS_CAND, false);
    }

    public void setGallery(boolean hasGallery) {
        editor.putBoolean(KEY_GALLERY, hasGallery).commit();
    }

    public void ChangeLieux(String name, String id) {
        editor.putString(KEY_LIEUX_NAME, name).putString(KEY_LIEUX_ID, id).commit();
    }

    public HashMap<String, String> getLieuxDetails() {
        HashMap<String, String> lieux = new HashMap<String, String>();
        // Name and id fall back to their defaults together, so a fresh install still gets a usable
        // pair.
        lieux.put(KEY_LIEUX_NAME, pref.getString(KEY_LIEUX_NAME, "Douala"));
        lieux.put(KEY_LIEUX_ID, pref.getString(KEY_LIEUX_ID, "4"));
        return lieux;
    }

    public void ChangeCompte(String name, String occupation, String description, String status,
                             String object, String phone, String lieuxname, String email) {
        // The parameter named object is stored under "object", and lieuxname under the same key
        // that ChangeLieux uses.
        editor.putString("name", name)
                .putString("occupation", occupation)
                .putString("description", description)
                .putString("status", status)
                .putString("object", object)
                .putString("phone", phone)
                .putString(KEY_LIEUX_NAME, lieuxname)
                .putString("email", email)
                .commit();
    }

    public HashMap<String, String> getCompteDetails() {
        HashMap<String, String> compte = new HashMap<String, String>();
        // This key list must match what ChangeCompte writes. Keys never written come back as empty
        // strings rather than null.
        for (String key : new String[]{"name", "occupation", "description", "status", "object", "phone", KEY_LIEUX_NAME, "email"}) {
            compte.put(key, pref.getString(key, ""));
        }
        return compte;
    }
}
