/*
 * Robolectric tests that call library helpers directly and check their results: version names and
 * reflection, the local IP lookup, the SIM and proxy readers, BaseTask listener callbacks, error
 * and status texts, and analytics hits. Each test sets its own shadow state on the Robolectric
 * application before calling the code under test. The SIM test builds one SimInfo and calls
 * refresh after each shadow change, so it checks both the values read at construction and the
 * values read again later. The analytics test reads the tracker's first sent hit, so the event it
 * tracks must be that hit.
 */
package com.milevex.imbacase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.milevex.imbacase.util.ErrorFormatter;
import com.milevex.share.Tasks;
import com.milevex.share.callback.Callback;
import com.milevex.share.common.device.NetworkUtil;
import com.milevex.share.common.device.SimInfo;
import com.milevex.share.common.reflect.Reflections;
import com.milevex.share.common.version.VersionUtil;
import com.milevex.share.exception.AuthException;
import com.milevex.share.exception.NetworkException;
import com.milevex.share.exception.http.ServerException;
import com.milevex.share.exception.type.MaintenanceException;
import com.milevex.share.exception2.ApiException;
import com.milevex.share.network.api.ApiError;
import com.milevex.share.trade.item.OrderStatus;
import com.sunwell.studio.realcases.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    /**
     * Gives Reflections a static method that throws. The test can then check how invokeMethod
     * reports the failure, and passing null as the receiver works because fail is static.
     */
    public static class Thrower {
        public static void fail() {
            throw new IllegalStateException("from the method");
        }
    }

    @Test
    public void versionNamesAndReflection() {
        assertEquals("KITKAT", VersionUtil.getVersionName(Build.VERSION_CODES.KITKAT));
        // A code with no matching name yields the empty string, not null or an exception.
        assertEquals("", VersionUtil.getVersionName(-5));
        assertTrue(VersionUtil.isAtLeast(Build.VERSION_CODES.LOLLIPOP));

        // The target instance follows the method name, so this calls "abc".length() and gets 3.
        assertEquals(Integer.valueOf(3), Reflections.<Integer>callMethod(String.class, "length", "abc"));
        assertEquals(Integer.valueOf(Integer.MAX_VALUE), Reflections.<Integer>getStaticField(Integer.class, "MAX_VALUE"));
        try {
            // The thrown exception must come back wrapped. If the IllegalStateException were
            // rethrown bare, getCause() would return null and the assertion below would fail with
            // a NullPointerException.
            Reflections.invokeMethod(Reflections.getMethod(Thrower.class, "fail"), null);
            throw new AssertionError("no exception");
        } catch (RuntimeException e) {
            assertEquals(IllegalStateException.class, e.getCause().getClass());
        }
    }

    @Test
    public void ipAddressIsANonLoopbackAddressOfTheAskedFamily() throws Exception {
        // Builds the expected answers from the JVM's own interfaces: every address that is neither
        // loopback nor IPv6. Each is upper-cased so it can be compared with the form getIpAddress
        // returns.
        List<String> v4 = new ArrayList<>();
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                if (!address.isLoopbackAddress() && !(address instanceof Inet6Address)) {
                    v4.add(address.getHostAddress().toUpperCase());
                }
            }
        }
        String ip = NetworkUtil.getIpAddress(false);
        // Any address in the list is accepted because interface order is not fixed. On a host with
        // no such address, the result must be the empty string.
        assertTrue(v4.isEmpty() ? ip.isEmpty() : v4.contains(ip));
        String ip6 = NetworkUtil.getIpAddress(true);
        // IPv6 is only checked loosely: the result is either empty or some text containing a
        // colon.
        assertTrue(ip6.isEmpty() || ip6.contains(":"));
    }

    @Test
    public void simInfoReadsAReadySim() {
        Application app = RuntimeEnvironment.getApplication();
        // Permission and SIM values must be in place before SimInfo is built, because the
        // assertions that follow read fields filled in by its constructor.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimCountryIso("fr");
        shadowOf(telephony).setSimOperator("20801");
        shadowOf(telephony).setSimOperatorName("Operator");
        SimInfo sim = new SimInfo();
        assertEquals("SIM_STATE_READY", sim.state);
        assertEquals("fr", sim.countryIso);
        assertEquals("20801", sim.operator);
        assertEquals("Operator", sim.operatorName);

        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // refresh reads everything again. The country ISO stays "fr" with the SIM absent, so an
        // absent state does not clear the other fields.
        sim.refresh();
        assertEquals("SIM_STATE_ABSENT", sim.state);
        assertEquals("fr", sim.countryIso);

        // Without the phone-state permission the serial is refused and the rest is still read.
        shadowOf(telephony).setReadPhoneStatePermission(false);
        // Sets the state back to ready so that this refresh, run without the permission, shows a
        // changed value.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        sim.refresh();
        assertEquals("SIM_STATE_READY", sim.state);
    }

    @Test
    public void proxyInfoReadsTheDefaultProxy() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setProxyForNetwork(null,
                android.net.ProxyInfo.buildDirectProxy("proxy.local", 3128, java.util.Arrays.asList("a.local", "b.local")));
        com.milevex.share.common.device.ProxyInfo proxy = NetworkUtil.getProxyInfo();
        assertEquals("proxy.local", proxy.host);
        assertEquals(3128, proxy.port);
        // The exclusion hosts come back joined by commas, with no spaces, in the order they were
        // given.
        assertEquals("a.local,b.local", proxy.exclusionList);
    }

    @Test
    public void baseTaskTellsItsListeners() {
        final List<String> heard = new ArrayList<>();
        Callback<Object> listener = new Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                heard.add("success");
            }

            @Override
            public void onError(ApiException error) {
                heard.add("error " + error.getCause().getMessage());
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        };
        // Its run returns normally, so execute reports onSuccess to the listener.
        Tasks.BaseTask ok = new Tasks.BaseTask() {
            @Override
            protected void run() {
            }
        };
        ok.addListener(listener);
        ok.execute();
        Tasks.BaseTask failing = new Tasks.BaseTask() {
            @Override
            protected void run() {
                // The exception thrown from run reaches onError as an ApiException whose cause
                // carries the message, giving "error bad".
                throw new IllegalArgumentException("bad");
            }
        };
        failing.addListener(listener);
        failing.execute();
        // Cancelling before the second execute means the listener hears onCancel and no second
        // "success". The expected list holds exactly one success.
        ok.cancel();
        ok.execute();
        assertEquals(java.util.Arrays.asList("success", "error bad", "cancel"), heard);
    }

    @Test
    public void errorAndStatusTexts() {
        Context context = RuntimeEnvironment.getApplication();
        // Each exception class maps to its own string resource. AuthException maps to the
        // no-connection text.
        assertEquals(context.getString(R.string.error_network), ErrorFormatter.format(new NetworkException(), context));
        assertEquals(context.getString(R.string.error_no_connection), ErrorFormatter.format(new AuthException(), context));
        assertEquals(context.getString(R.string.error_maintenance), ErrorFormatter.format(new MaintenanceException("m"), context));
        // ApiError is parsed from snake_case keys. A ServerException is then formatted as the
        // server's error_description, word for word.
        ApiError error = new Gson().fromJson("{\"error\":\"e\",\"error_description\":\"Server says no\"}", ApiError.class);
        assertEquals("Server says no", ErrorFormatter.format(new ServerException(error), context));
        // A plain ApiException with no more specific type falls back to the unknown-error text.
        assertEquals(context.getString(R.string.error_unknown), ErrorFormatter.format(new ApiException("x"), context));
        assertEquals(R.string.status_accepted, ErrorFormatter.getStatusTextRes(OrderStatus.ACCEPTED));
        assertEquals(R.string.status_unknown, ErrorFormatter.getStatusTextRes(OrderStatus.UNKNOWN));
    }

    @Test
    public void analyticsEventsGoThroughTheAppsTracker() {
        AnalyticsHelper.trackEvent("play", "spin");
        // The hit uses tracker parameter keys: &ec is the category, which trackEvent fixes as
        // "user_interaction", &ea is the action and &el is the label.
        Map<String, String> hit = App.getInstance().getTracker().getSentHits().get(0);
        assertEquals("user_interaction", hit.get("&ec"));
        assertEquals("play", hit.get("&ea"));
        assertEquals("spin", hit.get("&el"));
    }
}
