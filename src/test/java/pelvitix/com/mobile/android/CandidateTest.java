/*
 * Robolectric tests against the server that Flow.startServer starts once for the whole class. The
 * first test follows an application from start to end. It chooses a town on MainActivity3 and
 * fills in the application, then has one sign-up refused for age and one for the phone number
 * before one succeeds. Finally it checks that MainActivity lists the new candidate for that town.
 * The second test checks DateUtil.GetAge at the 18-year boundary and on a malformed date.
 */
package pelvitix.com.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelvitix.com.mobile.android.Flow.fillSignUp;
import static pelvitix.com.mobile.android.Flow.type;
import static pelvitix.com.mobile.android.Flow.unique;
import static pelvitix.com.mobile.android.Flow.waitFor;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pelvitix.com.mobile.android.adapter.CardViewAdapter;
import pelvitix.com.mobile.android.helper.SessionManager;
import pelvitix.com.mobile.android.model.Candidate;
import pelvitix.com.mobile.android.utils.DateUtil;

@RunWith(RobolectricTestRunner.class)
public class CandidateTest {

    @BeforeClass
    public static void server() throws Exception {
        Flow.startServer();
    }

    @Test
    public void candidateAppliesInTheChosenTown() throws Exception {
        MainActivity3 home = Flow.launch();
        Spinner towns = home.findViewById(R.id.spinner1);
        // The spinner is expected to hold the seven towns the server lists.
        assertEquals(7, towns.getAdapter().getCount());
        int bafoussam = -1;
        // Each item is matched by its toString; bafoussam stays -1 if no item matches.
        for (int i = 0; i < towns.getCount(); i++) {
            if (towns.getItemAtPosition(i).toString().equals("Bafoussam")) bafoussam = i;
        }
        towns.setSelection(bafoussam);
        // Draining the main looper lets the spinner's selection callback run before mytown is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Bafoussam", ((TextView) home.findViewById(R.id.mytown)).getText().toString());

        type(home, R.id.occupation, "Comptable");
        type(home, R.id.objectif, "Aider les orphelins");
        type(home, R.id.description, "Joyeuse");
        home.findViewById(R.id.next).performClick();
        MainActivity2 form = Flow.next(home, MainActivity2.class);
        // The candidate handed to MainActivity2 must carry the selected town's id, which the
        // server gives as "6".
        assertEquals("6", ((Candidate) form.getIntent().getSerializableExtra("candidate")).getTownid());

        // A fresh id gives each run an email and phone number that have not been signed up before.
        String id = unique();
        String name = "Awa " + id;
        // A birth year of 2016 is under 18, so the form refuses the sign-up with the age toast.
        fillSignUp(form, "cand" + id + "@example.com", "699" + id.substring(1), "motdepasse", "2016");
        type(form, R.id.name, name);
        form.findViewById(R.id.getstarted).performClick();
        assertEquals("Il faut avoir aumoins 18 ans pour participer", ShadowToast.getTextOfLatestToast());

        // A candidate's number must be a mobile one: 64... is refused.
        fillSignUp(form, "cand" + id + "@example.com", "641234567", "motdepasse", "1995");
        type(form, R.id.name, name);
        form.findViewById(R.id.getstarted).performClick();
        assertEquals(form.getString(R.string.err_msg_phone),
                ((TextInputLayout) form.findViewById(R.id.signup_input_layout_phone)).getError());
        // No progress dialog at all means validation stopped the sign-up before any request was
        // sent.
        assertNull("no request was sent", ShadowDialog.getLatestDialog());

        // Only the phone is retyped; the other fields keep what the previous fillSignUp entered.
        type(form, R.id.phone, "699" + id.substring(1));
        form.findViewById(R.id.getstarted).performClick();
        // The server answers asynchronously, so the test polls until the form starts its next
        // activity.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals("Votre candidate à été enregistré, connectez vous pour completer", ShadowToast.getTextOfLatestToast());
        Flow.next(form, ActivitySignin.class);
        // After sign-up the session must hold the chosen town's name and id.
        HashMap<String, String> lieux = new SessionManager(RuntimeEnvironment.getApplication()).getLieuxDetails();
        assertEquals("Bafoussam", lieux.get("lieuxname"));
        assertEquals("6", lieux.get("lieuxid"));

        // She is now one of her town's candidates, with what she applied with.
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cards = list.findViewById(R.id.recycler_view);
        // The adapter is set only when the response arrives, hence the wait.
        waitFor(() -> cards.getAdapter() != null);
        CardViewAdapter adapter = (CardViewAdapter) cards.getAdapter();
        // A single holder is bound to each position in turn; found is OR-ed, so a match at any
        // position passes.
        CardViewAdapter.ViewHolder card = adapter.createViewHolder(cards, 0);
        boolean found = false;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.bindViewHolder(card, i);
            found |= name.equals(card.tvVersionName.getText().toString());
        }
        assertTrue(found);
    }

    @Test
    public void ageCountsWholeYearsAndRefusesABadDate() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar born = Calendar.getInstance();
        // A birth exactly 18 years ago today gives 18. One day later, the birthday is still ahead,
        // so it gives 17.
        born.add(Calendar.YEAR, -18);
        assertEquals(18, DateUtil.GetAge(format.format(born.getTime())));
        born.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(17, DateUtil.GetAge(format.format(born.getTime())));
        // Text that does not match the pattern must throw ParseException; reaching the next line
        // fails the test.
        try {
            DateUtil.GetAge("Annee-Mois-Jour");
            throw new AssertionError("no ParseException");
        } catch (ParseException expected) {
        }
    }
}
