package com.milevex.imbacase;

import static com.milevex.imbacase.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.milevex.imbacase.ui.fragments.IntroFragment;
import com.milevex.imbacase.ui.fragments.play.PlayFragment;
import com.sunwell.studio.realcases.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAndIntroTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.backend();
    }

    /**
     * Builds and sets up a fresh FeedbackActivity and types the three values into its subject,
     * body and email fields; nothing is sent until the caller clicks send.
     */
    private static FeedbackActivity fill(String subject, String body, String email) {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.subject)).setText(subject);
        ((EditText) activity.findViewById(R.id.body)).setText(body);
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        return activity;
    }

    @Test
    public void feedbackReachesTheServerWithItsFields() throws Exception {
        final BackendStandIn backend = AppTestSupport.backend();
        final int before = backend.feedbacks().size();
        final FeedbackActivity activity = fill("Spin stuck", "The roulette stopped", "me@example.com");
        activity.findViewById(R.id.send_btn).performClick();
        // The activity finishing is the sign that the send has been answered.
        waitFor(activity::isFinishing);

        // Index before picks the entry this test added, since earlier entries come from other
        // tests.
        BackendStandIn.Feedback feedback = backend.feedbacks().get(before);
        assertEquals("Spin stuck", feedback.title);
        assertEquals("The roulette stopped", feedback.body);
        assertEquals("me@example.com", feedback.email);
        // Besides the three typed fields, the app attaches device data that includes the model
        // name.
        assertTrue(feedback.data.contains(Build.MODEL));
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        BackendStandIn backend = AppTestSupport.backend();
        int before = backend.feedbacks().size();
        // A body of only spaces is refused just like an empty one.
        FeedbackActivity activity = fill("Subject", "  ", "me@example.com");
        activity.findViewById(R.id.send_btn).performClick();
        AppTestSupport.settle();

        assertEquals(activity.getString(R.string.field_required),
                ((EditText) activity.findViewById(R.id.body)).getError().toString());
        assertFalse(activity.isFinishing());
        // The unchanged count shows that no request left the app.
        assertEquals(before, backend.feedbacks().size());
    }

    @Test
    public void firstStartShowsTheIntroWhoseDoneButtonOpensTheFirstPlay() throws Exception {
        MainActivity activity = AppTestSupport.launch(false);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof IntroFragment);
        // The flag is already stored while the intro is still on screen, before its done button is
        // pressed.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("intro_shown", false));

        activity.findViewById(R.id.intro_done_btn).performClick();
        AppTestSupport.settle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof PlayFragment);
        // The play screen is opened in first-play mode through its arguments, and the activity
        // title switches to match.
        assertTrue(shown.getArguments().getBoolean("IS_FIRST_PLAY"));
        assertEquals(activity.getString(R.string.first_play_fragment_title), activity.getTitle().toString());
    }
}
