package pelvitix.com.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelvitix.com.mobile.android.Flow.type;
import static pelvitix.com.mobile.android.Flow.waitFor;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pelvitix.com.mobile.android.helper.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @BeforeClass
    public static void server() throws Exception {
        Flow.startServer();
    }

    private static ProfileActivity profile(String email, String password) throws InterruptedException {
        MainActivity main = SigninTest.signIn(email, password);
        shadowOf(main).clickMenuItem(R.id.action_profile);
        return Flow.next(main, ProfileActivity.class);
    }

    private static String text(ProfileActivity profile, int id) {
        return ((EditText) profile.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheAccountAndSavesTheEditedFields() throws Exception {
        ProfileActivity profile = profile("aicha@example.com", "secret1");
        assertEquals("Aïcha Mbarga", text(profile, R.id.edit_name));
        assertEquals("699000001", text(profile, R.id.edit_phone));
        assertEquals("aicha@example.com", text(profile, R.id.edit_email));
        assertEquals("Étudiante", text(profile, R.id.edit_occupation));
        assertEquals("Aider les jeunes filles", text(profile, R.id.edit_objectif));
        assertEquals("Passionnée de danse", text(profile, R.id.edit_description));

        profile.findViewById(R.id.edit_action).performClick();
        for (int id : new int[]{R.id.edit_name, R.id.edit_phone, R.id.edit_objectif, R.id.edit_occupation, R.id.edit_description}) {
            assertTrue(profile.findViewById(id).isEnabled());
        }
        assertFalse(profile.findViewById(R.id.edit_email).isEnabled());
        type(profile, R.id.edit_name, "Aïcha M.");
        type(profile, R.id.edit_objectif, "Former les jeunes");
        shadowOf(profile).clickMenuItem(R.id.action_refresh);
        assertFalse(profile.findViewById(R.id.edit_name).isEnabled());
        assertEquals("Aïcha M.", new SessionManager(RuntimeEnvironment.getApplication()).getCompteDetails().get("name"));

        ProfileActivity reopened = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Aïcha M.", text(reopened, R.id.edit_name));
        assertEquals("Former les jeunes", text(reopened, R.id.edit_objectif));
        assertEquals("aicha@example.com", text(reopened, R.id.edit_email));

        shadowOf(reopened).clickMenuItem(android.R.id.home);
        assertTrue(reopened.isFinishing());
    }

    @Test
    public void albumShowsTheCandidatesPhotos() throws Exception {
        ProfileActivity profile = profile("aicha@example.com", "secret1");
        profile.findViewById(R.id.album).performClick();
        GridviewActivity album = Flow.next(profile, GridviewActivity.class);
        GridView grid = album.findViewById(R.id.gridview);
        waitFor(() -> grid.getChildCount() == 2);
        waitFor(() -> ((ImageView) grid.getChildAt(0)).getDrawable() != null
                && ((ImageView) grid.getChildAt(1)).getDrawable() != null);
    }

    @Test
    public void albumIsOnlyForCandidates() throws Exception {
        ProfileActivity profile = profile("paul@example.com", "secret5");
        profile.findViewById(R.id.album).performClick();
        assertEquals("Vous n'êtes pas encore candidate!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(profile).peekNextStartedActivity());
    }
}
