package com.milevex.imbacase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.milevex.share.callback.Listener;
import com.milevex.share.exception.ErrorException;
import com.milevex.share.exception.http.ServerException;
import com.milevex.share.exception2.ApiException;
import com.milevex.share.model.account.CurrentUser;
import com.milevex.share.model.referral.ReferralInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

import stubs.server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.backend();
    }

    @Test
    public void signedInCallsCarryHeadersAndErrorsTakeTheirPaths() throws Exception {
        BackendStandIn backend = AppTestSupport.backend();
        // A bare Activity is enough for signIn, since no app screen is needed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final CurrentUser user = AppTestSupport.signIn(activity, "request-path-1");

        final AtomicReference<Object> result = new AtomicReference<>();
        // The anonymous Listener overrides only onSuccess, and the later one only onError; every
        // other callback uses Listener's own code.
        App.getAppComponent().getUserApi().getReferralInfo(new Listener<ReferralInfo>() {
            @Override
            public void onSuccess(ReferralInfo info) {
                result.set(info);
            }
        });
        AppTestSupport.waitFor(() -> result.get() != null);
        assertEquals(user.getAccessToken(), backend.lastHeader("Auth-Token"));
        assertEquals("1", backend.lastHeader("Appver"));
        assertEquals("android", backend.lastHeader("Platform"));
        assertEquals("com.sunwell.studio.realcases", backend.lastHeader("Bundle-Id"));
        assertEquals(App.getInstance().getTracker().get("&cid"), backend.lastHeader("Gac-Id"));

        // A server error body reaches the caller as an ErrorException carrying the ApiError.
        App.getAppComponent().getUserApi().activateReferral("NO-SUCH-CODE", new Listener<Object>() {
            @Override
            public void onError(ApiException error) {
                result.set(error);
            }
        });
        // result still holds the ReferralInfo from the first call, so the wait checks the type
        // rather than non-null.
        AppTestSupport.waitFor(() -> result.get() instanceof ApiException);
        ErrorException error = (ErrorException) result.get();
        assertEquals("invalid_code", error.getError().getError());
        assertNotNull(error.getError().getErrorDescription());

        // A 500 answer is a server error.
        com.milevex.share.api.ImbaApi<?, ?> api = ReflectionHelpers.getField(App.getInstance(), "api");
        // toApiException is called by reflection on the network API taken from App's private api
        // field. It is given a hand-built 500 response, so the mapping is tested without a server
        // round trip.
        Object serverError = ReflectionHelpers.callInstanceMethod(api.getNetworkApi(), "toApiException",
                ReflectionHelpers.ClassParameter.from(retrofit2.Response.class, retrofit2.Response.error(500,
                        okhttp3.ResponseBody.create(okhttp3.MediaType.parse("application/json"), "{\"error\":\"internal_error\"}"))));
        assertEquals(ServerException.class, serverError.getClass());
    }
}
