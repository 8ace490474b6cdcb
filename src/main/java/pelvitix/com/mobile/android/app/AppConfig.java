/*
 * Builds every endpoint URL from one base address, so changing URL_SERVER moves all of them at
 * once.
 */
package pelvitix.com.mobile.android.app;

/**
 * Addresses of the server. They point at the server stand-in of stubs/ on this machine.
 */
public class AppConfig {
    private static final String URL_SERVER = "http://127.0.0.1:8642/";
    public static String URL_REGISTER = URL_SERVER + "register";
    public static String URL_TOWNS = URL_SERVER + "towns";
    public static String URL_LOGIN = URL_SERVER + "login";
    public static String URL_CANDIDATES = URL_SERVER + "candidates";
    public static String URL_PHOTOS = URL_SERVER + "photos";
}
