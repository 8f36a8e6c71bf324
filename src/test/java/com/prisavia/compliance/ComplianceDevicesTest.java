/*
 * Checks that device facts are gated by the policy grant. The test seeds an Android id, a network
 * country and 4 GiB of total memory through the shadows, registers a grant listener and
 * initializes compliance. It then reads the facts three times. Before consent, device values are
 * blank or zero and the IP lookup fails, while the package name is still given. After
 * savePolicyGrant(true), the seeded values appear, the grant is stored in shared preferences and
 * the listener has heard false then true. After savePolicyGrant(false), the values are blank
 * again.
 */
package com.prisavia.compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.prisavia.device.DevicesResultCallback;
import com.prisavia.device.core.location.IpLocationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ComplianceDevicesTest {

    @Test
    public void deviceFactsWaitForConsent() {
        // the OAID pre-fetch that a grant starts must not look up the default cert host
        System.setProperty("prisavia.oaid.certConfigUrl", "http://127.0.0.1:9/oaid/oaid_config.json");
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("cn");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 × 2^30 bytes, 4 GiB; the long shift keeps it from overflowing int, and
        // getRAM must return this same number once consent is given.
        memory.totalMem = 4L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        List<Boolean> heard = new ArrayList<>();
        // The listener is added before init, and its list must end up as false then true, so the
        // refused state is heard as well as the grant.
        PrisaviaCompliance.addPolicyGrantListener(heard::add);

        PrisaviaCompliance.init(app, "app-key", "http://127.0.0.1:9", PrisaviaCompliance.Strategy.CHINA, false);
        ComplianceDevices devices = PrisaviaCompliance.getDevices();

        // refused: device facts are blank, async ones fail, app facts pass
        assertFalse(PrisaviaCompliance.isPolicyGranted());
        assertEquals("", devices.getAndroidId());
        assertEquals("", devices.getBrand());
        assertEquals(0, devices.getRAM());
        AtomicReference<Exception> refused = new AtomicReference<>();
        // With consent refused, onError must already have run when the next line asserts, with no
        // wait, so the refusal arrives synchronously.
        devices.getIpLocation(callback(null, refused));
        assertTrue(refused.get() instanceof IllegalStateException);
        assertEquals("com.prisavia", devices.getPackageName());

        // given: saved, heard, and the facts come through
        PrisaviaCompliance.savePolicyGrant(true);
        assertEquals(List.of(false, true), heard);
        assertTrue(app.getSharedPreferences("prisavia_compliance", Context.MODE_PRIVATE)
                .getBoolean("policy_granted", false));
        assertEquals("a1b2c3d4", devices.getAndroidId());
        assertEquals(Build.BRAND, devices.getBrand());
        assertEquals(Build.VERSION.SDK_INT, devices.getOSVersion());
        assertTrue(devices.getScreenSize().matches("\\d+x\\d+"));
        assertEquals(4L << 30, devices.getRAM());
        AtomicReference<IpLocationInfo> location = new AtomicReference<>();
        devices.getIpLocation(callback(location, null));
        // The seeded telephony country, cn, must reach both the asynchronous location result and
        // getCountryIso.
        assertEquals("cn", location.get().getCountryIso());
        assertEquals("cn", devices.getCountryIso());

        // withdrawn: what was collected is held back again
        PrisaviaCompliance.savePolicyGrant(false);
        assertEquals("", devices.getCountryIso());
        assertEquals("", devices.getAndroidId());
    }

    /**
     * Adapts two references into a callback: onResult sets result and onError sets error. Null is
     * passed for the side that must not run, so an unexpected call throws NullPointerException.
     */
    private static <T> DevicesResultCallback<T> callback(AtomicReference<T> result, AtomicReference<Exception> error) {
        return new DevicesResultCallback<T>() {
            @Override
            public void onResult(T value) {
                result.set(value);
            }

            @Override
            public void onError(Exception e) {
                error.set(e);
            }
        };
    }
}
