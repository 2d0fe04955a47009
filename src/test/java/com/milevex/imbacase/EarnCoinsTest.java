package com.milevex.imbacase;

import static com.milevex.imbacase.AppTestSupport.signIn;
import static com.milevex.imbacase.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milevex.share.model.account.CurrentUser;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubs.server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class EarnCoinsTest {

    private BackendStandIn backend;

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.backend();
    }

    @Before
    public void clearShown() {
        backend = AppTestSupport.backend();
        // Placements shown by earlier tests stay in the static list; clearing it lets each test
        // see only its own.
        Tapjoy.getShownPlacements().clear();
    }

    @Test
    public void offerWallIsShownForTheUserAndRecordsTheImpression() throws Exception {
        MainActivity activity = AppTestSupport.launch(true);
        final CurrentUser user = signIn(activity, "earn-1");
        // Impressions recorded by other tests stay on the shared server, so this count is the
        // index where this test's impression will land.
        final int impressions = backend.impressions().size();

        activity.showOfferWall();
        // The impression is recorded asynchronously, so the check waits for the list to grow past
        // the earlier count.
        waitFor(() -> backend.impressions().size() > impressions);
        List<TJPlacement> shown = Tapjoy.getShownPlacements();
        assertEquals("DefaultOfferwall", shown.get(shown.size() - 1).getName());
        assertEquals(user.getId(), shown.get(shown.size() - 1).getShownUserId());
        BackendStandIn.Impression impression = backend.impressions().get(impressions);
        assertEquals(Integer.parseInt(user.getId()), impression.userId);
        // An offer-wall impression is recorded as non-video, unlike the mediated video one checked
        // in the next test.
        assertFalse(impression.video);
    }

    @Test
    public void videoTypePicksThePlacement() throws Exception {
        MainActivity activity = AppTestSupport.launch(true);
        CurrentUser user = signIn(activity, "earn-2");
        // No video_type: the default video placement, set up for this user.
        TJPlacement shown = showVideo(activity, user, null);
        assertEquals("VideoPlacement", shown.getName());
        assertEquals(user.getId(), shown.getShownUserId());

        assertEquals("MediatedPlacement", showVideo(activity, user, "mediated_tapjoy").getName());
        // Waiting on the last entry's video flag lets the asynchronous impression request finish
        // before the next video is shown.
        waitFor(() -> !backend.impressions().isEmpty() && backend.impressions().get(backend.impressions().size() - 1).video);

        assertEquals("VideoPlacement", showVideo(activity, user, "something_else").getName());
    }

    // Gives the user that video_type on the server (none: left as it is), refreshes the user and
    // starts the video flow; returns the placement shown.
    private TJPlacement showVideo(MainActivity activity, CurrentUser user, final String videoType) throws Exception {
        if (videoType != null) {
            backend.setVideoType(Integer.parseInt(user.getId()), videoType);
            App.getAppComponent().getUserApi().refreshUser();
            // Waits until the refreshed user carries the new type; shown earlier, the placement
            // would be picked from the old one.
            waitFor(() -> videoType.equals(App.getInstance().getAccountManager().getCurrentUser().getVideoType()));
        }
        final int before = Tapjoy.getShownPlacements().size();
        activity.showVideoOffer();
        waitFor(() -> Tapjoy.getShownPlacements().size() == before + 1);
        // Index before is the single entry this call added, since the list held exactly before
        // entries when the flow started.
        return Tapjoy.getShownPlacements().get(before);
    }

    @Test
    public void disabledOfferWallShowsItsMessageAndNoPlacement() throws Exception {
        MainActivity activity = AppTestSupport.launch(true);
        CurrentUser user = signIn(activity, "earn-3");
        backend.disableOfferwall(Integer.parseInt(user.getId()), "Offers are closed in your country");
        App.getAppComponent().getUserApi().refreshUser();
        // The wall is opened only after the local user carries the disabled flag, so the checks
        // below see the state the server set.
        waitFor(() -> App.getInstance().getAccountManager().getCurrentUser().isOfferwallDisabled());

        activity.showOfferWall();
        AppTestSupport.settle();
        // No placement is shown, and the server's reason appears word for word as the latest alert
        // dialog's message.
        assertTrue(Tapjoy.getShownPlacements().isEmpty());
        assertEquals("Offers are closed in your country",
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
