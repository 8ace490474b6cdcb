package pelvitix.com.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import java.net.URL;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pelvitix.com.mobile.android.app.AppConfig;
import stubs.StubServer;

/** Walks the app as a user does: from its launcher, screen to screen, against the server stand-in. */
final class Flow {

    static void startServer() throws Exception {
        StubServer.start(new URL(AppConfig.URL_TOWNS).getPort());
    }

    /** The launcher's screen, once the towns have come. */
    static MainActivity3 launch() throws InterruptedException {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity3.class.getName(), launcher.getComponent().getClassName());
        MainActivity3 home = Robolectric.buildActivity(MainActivity3.class, launcher).setup().get();
        Spinner towns = home.findViewById(R.id.spinner1);
        waitFor(() -> towns.getAdapter() != null);
        return home;
    }

    /** The screen that {@code from} started last, asserted to be a {@code screen}, set up with its Intent. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Fills the sign-up form; a null year leaves the birth date unpicked. */
    static void fillSignUp(MainActivity2 form, String email, String phone, String password2, String year) {
        type(form, R.id.name, "Awa Nkolo");
        type(form, R.id.email, email);
        type(form, R.id.phone, phone);
        type(form, R.id.password, "motdepasse");
        type(form, R.id.password2, password2);
        ((Spinner) form.findViewById(R.id.spinner1)).setSelection(3);
        ((Spinner) form.findViewById(R.id.spinner2)).setSelection(7);
        Spinner years = form.findViewById(R.id.spinner3);
        years.setSelection(year == null ? 0 : ((android.widget.ArrayAdapter<String>) years.getAdapter()).getPosition(year));
    }

    /** An email and a phone number that no account holds yet. */
    static String unique() {
        return String.format("%07d", System.nanoTime() % 10_000_000);
    }
}
