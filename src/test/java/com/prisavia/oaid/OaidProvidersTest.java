/*
 * Checks how PrisaviaOaid moves through its providers. With no MSA cert and no vendor services it
 * fails with all:-1. Once Robolectric serves a Samsung and a Lenovo id service, it reports the
 * Lenovo id. bindService installs a package and ties an explicit intent for the named service
 * class to the given binder, so a provider binding that class receives the AIDL stub.
 */
package com.prisavia.oaid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.prisavia.oaid.impl.lenovo.IDeviceidInterface;
import com.prisavia.oaid.impl.samsung.IDeviceIdService;
import com.prisavia.testing.Looping;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class OaidProvidersTest {

    @Test
    public void allFailThenFirstLegalIdWins() throws Exception {
        // MSA finds no cert: nothing answers on the config port
        System.setProperty("prisavia.oaid.certConfigUrl", "http://127.0.0.1:9/oaid/oaid_config.json");
        Application app = RuntimeEnvironment.getApplication();

        MsaOaidTest.Recorder none = new MsaOaidTest.Recorder();
        PrisaviaOaid.getOaid(app, Runnable::run, none);
        Looping.until(() -> !none.answers.isEmpty());
        // Recorder writes failures as provider:code, so this is provider all with code -1, the
        // first answer after every provider has had its turn.
        assertEquals("all:-1", none.answers.get(0));

        // a Samsung device with a Lenovo id service: Samsung's id is all zeros, Lenovo's is legal
        // as on a device, unbinding does not report a disconnect
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setBrand("lenovo");
        bindService(app, "com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService",
                new IDeviceIdService.Stub() {
                    @Override
                    public String getOAID() {
                        return "00000000000000000000000000000000";
                    }
                });
        bindService(app, "com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService",
                new IDeviceidInterface.Stub() {
                    @Override
                    public String getOAID() {
                        return "lenovo-oaid-1";
                    }
                });
        MsaOaidTest.Recorder found = new MsaOaidTest.Recorder();
        PrisaviaOaid.getOaid(app, Runnable::run, found);
        Looping.until(() -> !found.answers.isEmpty());
        // Only the Lenovo answer is expected, so the value from the Samsung service must have been
        // rejected rather than reported.
        assertEquals("LenovoOaidProvider=lenovo-oaid-1", found.answers.get(0));
    }

    /**
     * Robolectric hands the binder only to a bindService call whose intent matches this one. The
     * package and class must therefore be exactly the ones the provider binds. Installing the
     * package makes it visible to the package manager as well.
     */
    private static void bindService(Application app, String packageName, String className, IBinder binder) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        Intent intent = new Intent().setClassName(packageName, className);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(packageName, className), binder);
    }
}
