package pelvitix.com.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelvitix.com.mobile.android.Flow.type;
import static pelvitix.com.mobile.android.Flow.waitFor;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pelvitix.com.mobile.android.helper.SQLiteHandler;
import pelvitix.com.mobile.android.helper.SessionManager;
import pelvitix.com.mobile.android.model.Candidate;
import pelvitix.com.mobile.android.utils.DateUtil;

@RunWith(RobolectricTestRunner.class)
public class SigninTest {

    @BeforeClass
    public static void server() throws Exception {
        Flow.startServer();
    }

    static ActivitySignin signinScreen() throws InterruptedException {
        MainActivity3 home = Flow.launch();
        home.findViewById(R.id.btnLinkToLoginScreen).performClick();
        return Flow.next(home, ActivitySignin.class);
    }

    /** Signs in through the sign-in screen and returns the home that it opens. */
    static MainActivity signIn(String email, String password) throws InterruptedException {
        ActivitySignin signin = signinScreen();
        type(signin, R.id.email, email);
        type(signin, R.id.password, password);
        signin.findViewById(R.id.signin).performClick();
        waitFor(() -> shadowOf(signin).peekNextStartedActivity() != null);
        return Flow.next(signin, MainActivity.class);
    }

    /** The candidate whose page {@code from} opened last. */
    private static Candidate opened(android.app.Activity from) {
        android.content.Intent page = shadowOf(from).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), page.getComponent().getClassName());
        return (Candidate) page.getSerializableExtra("candidate");
    }

    @Test
    public void signInIsRefusedForAWrongPasswordOrAnEmptyField() throws Exception {
        ActivitySignin signin = signinScreen();
        type(signin, R.id.email, "aicha@example.com");
        signin.findViewById(R.id.signin).performClick();
        assertEquals("SVP saisisez tous les identifiants", ShadowToast.getTextOfLatestToast());

        type(signin, R.id.password, "mauvais");
        signin.findViewById(R.id.signin).performClick();
        waitFor(() -> "Email ou mot de passe incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(signin).peekNextStartedActivity());
        assertTrue(!new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void signedInUserBrowsesHerTownAndOpensACandidatesPage() throws Exception {
        MainActivity main = signIn("aicha@example.com", "secret1");
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(session.isLoggedIn() && session.isCAND());
        assertEquals("Aïcha Mbarga", session.getCompteDetails().get("name"));
        assertEquals("4", session.getLieuxDetails().get("lieuxid"));
        try (Cursor user = new SQLiteHandler(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT email FROM user", null)) {
            assertTrue(user.moveToFirst());
            assertEquals("aicha@example.com", user.getString(0));
        }

        // The town's candidates as cards: a photo where there is one, the logo elsewhere.
        RecyclerView cards = main.findViewById(R.id.recycler_view);
        waitFor(() -> cards.getChildCount() == 3);
        TextView name = cards.getChildAt(0).findViewById(R.id.tvVersionName);
        assertEquals("Aïcha Mbarga", name.getText().toString());
        assertEquals(DateUtil.GetAge("2001-05-12") + " ans",
                ((TextView) cards.getChildAt(0).findViewById(R.id.candidateage)).getText().toString());
        assertEquals("Douala", ((TextView) cards.getChildAt(0).findViewById(R.id.ville)).getText().toString());
        ImageView photo = cards.getChildAt(0).findViewById(R.id.iconId);
        waitFor(() -> photo.getDrawable() != null);
        assertTrue(((ImageView) cards.getChildAt(1).findViewById(R.id.iconId)).getBackground() != null);

        // Typing the first letters keeps the names that start with them; a suggestion opens her page.
        AutoCompleteTextView search = main.findViewById(R.id.search);
        search.setText("mi");
        ListAdapter suggestions = search.getAdapter();
        waitFor(() -> suggestions.getCount() == 1);
        assertEquals("Mireille Fotso", ((Candidate) suggestions.getItem(0)).getNames());
        suggestions.getView(0, null, new FrameLayout(main)).performClick();
        assertEquals("Mireille Fotso", opened(main).getNames());

        // A card opens the candidate's page, with the town's list as a row of cards that open theirs.
        cards.getChildAt(0).performClick();
        MoreActivity page = Flow.next(main, MoreActivity.class);
        assertEquals("Aïcha Mbarga", ((TextView) page.findViewById(R.id.names)).getText().toString());
        assertEquals("Étudiante", ((TextView) page.findViewById(R.id.occupation)).getText().toString());
        ImageView pagePhoto = page.findViewById(R.id.photo);
        waitFor(() -> pagePhoto.getDrawable() != null);
        RecyclerView row = page.findViewById(R.id.candidates);
        waitFor(() -> row.getChildCount() == 3);
        row.getChildAt(1).performClick();
        assertEquals("Marie Ngo", opened(page).getNames());

        // A card recycled for a candidate without a photo drops the photo it showed, in both lists.
        ((RecyclerView.Adapter) cards.getAdapter()).bindViewHolder(cards.getChildViewHolder(cards.getChildAt(0)), 1);
        assertNull(photo.getDrawable());
        ImageView rowPhoto = row.getChildAt(0).findViewById(R.id.iconId);
        waitFor(() -> rowPhoto.getDrawable() != null);
        ((RecyclerView.Adapter) row.getAdapter()).bindViewHolder(row.getChildViewHolder(row.getChildAt(0)), 1);
        assertNull(rowPhoto.getDrawable());
    }
}
