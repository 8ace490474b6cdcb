/*
 * Two static helpers. One asks ConnectivityManager whether an active network is connected; the
 * other shows a long toast. ActivitySignin uses both to tell a missing connection apart from a
 * server error.
 */
package pelvitix.com.mobile.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class Utility {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, which is why it is checked
        // before isConnected.
        return info != null && info.isConnected();
    }

    public static void showInternetInfo(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
