package pelvitix.com.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelvitix.com.mobile.android.Flow.fillSignUp;
import static pelvitix.com.mobile.android.Flow.unique;
import static pelvitix.com.mobile.android.Flow.waitFor;

import android.database.Cursor;
import android.support.design.widget.TextInputLayout;

import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pelvitix.com.mobile.android.helper.SQLiteHandler;
import pelvitix.com.mobile.android.helper.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @BeforeClass
    public static void server() throws Exception {
        Flow.startServer();
    }

    private static MainActivity2 plainForm() throws InterruptedException {
        MainActivity3 home = Flow.launch();
        home.findViewById(R.id.btnLinkToLoginScreen).performClick();
        ActivitySignin signin = Flow.next(home, ActivitySignin.class);
        // As a candidate form left it: the link must open the plain form all the same.
        new SessionManager(signin).setKeyIsCand(true);
        signin.findViewById(R.id.btnLinkToRegisterScreen).performClick();
        return Flow.next(signin, MainActivity2.class);
    }

    private static String register(String email, String phone) throws InterruptedException {
        MainActivity2 form = Robolectric.buildActivity(MainActivity2.class).setup().get();
        fillSignUp(form, email, phone, "motdepasse", "1990");
        int shown = ShadowToast.shownToastCount();
        form.findViewById(R.id.getstarted).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void plainSignUpStoresTheUserAndOpensSignIn() throws Exception {
        MainActivity2 form = plainForm();
        String id = unique();
        // A plain account's number only has to look like a phone number.
        fillSignUp(form, "awa" + id + "@example.com", "64" + id, "motdepasse", "1990");
        form.findViewById(R.id.getstarted).performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);

        assertEquals("Compte créé avec success. Connectez vous maintenant", ShadowToast.getTextOfLatestToast());
        Flow.next(form, ActivitySignin.class);
        try (Cursor user = new SQLiteHandler(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT name, email, phone FROM user", null)) {
            assertEquals(1, user.getCount());
            assertTrue(user.moveToFirst());
            assertEquals("Awa Nkolo", user.getString(0));
            assertEquals("awa" + id + "@example.com", user.getString(1));
            assertEquals("64" + id, user.getString(2));
        }
        HashMap<String, String> lieux = new SessionManager(RuntimeEnvironment.getApplication()).getLieuxDetails();
        assertEquals("Douala", lieux.get("lieuxname"));
        assertEquals("4", lieux.get("lieuxid"));
    }

    @Test
    public void formChecksShowTheirMessageAndSendNothing() throws Exception {
        MainActivity2 form = plainForm();
        fillSignUp(form, "nina@example.com", "677123456", "autre", "1990");
        form.findViewById(R.id.getstarted).performClick();
        assertEquals("Les mots de passes ne sont pas conformes", ShadowToast.getTextOfLatestToast());

        fillSignUp(form, "nina@example.com", "677123456", "motdepasse", null);
        form.findViewById(R.id.getstarted).performClick();
        assertEquals("Verifiez votre date de naissance SVP!", ShadowToast.getTextOfLatestToast());

        fillSignUp(form, "nina@", "677123456", "motdepasse", "1990");
        Flow.type(form, R.id.name, "");
        form.findViewById(R.id.getstarted).performClick();
        assertEquals(form.getString(R.string.err_msg_name),
                ((TextInputLayout) form.findViewById(R.id.signup_input_layout_name)).getError());
        assertEquals(form.getString(R.string.err_msg_email),
                ((TextInputLayout) form.findViewById(R.id.signup_input_layout_email)).getError());

        assertNull("no request was sent", ShadowDialog.getLatestDialog());

        form.findViewById(R.id.btnLinkToLoginScreen).performClick();
        assertEquals(MainActivity3.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusalListsWhatIsAlreadyUsed() throws Exception {
        String id = unique();
        register("eva" + id + "@example.com", "65" + id);

        String email = register("eva" + id + "@example.com", "66" + id);
        assertTrue(email, email.contains("votre adresse email est déjà utilisé"));
        assertFalse(email, email.contains("téléphone"));

        String phone = register("eve" + id + "@example.com", "65" + id);
        assertTrue(phone, phone.contains("votre numéro de téléphone est déjà utilisé"));
        assertFalse(phone, phone.contains("email"));
    }

    @Test
    public void candidatePhoneMustBeACameroonMobileNumber() throws Exception {
        MainActivity2 form = plainForm();
        assertTrue(form.isValidTelephone("699123456"));
        assertTrue(form.isValidTelephone("243123456"));
        assertFalse(form.isValidTelephone("641234567"));
        assertFalse(form.isValidTelephone("69912345"));
        assertFalse(form.isValidTelephone("69912345a"));
    }
}
