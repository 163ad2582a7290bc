package com.sunmi.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * Stand-in part: the device's installed services, on Robolectric's bindService (matched by
 * package and action). Unbinding reports nothing to the connection, as on a device.
 */
public final class DeviceServices {
    private DeviceServices() {
    }

    private static ShadowApplication application() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        application.setUnbindServiceCallsOnServiceDisconnected(false);
        return application;
    }

    /** Installs the service: it answers its action, even one that was missing before. */
    public static void install(String packageName, String action, String className, IBinder service) {
        shadowOf(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation())
                .getUnbindableActions().remove(action);
        application().setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setPackage(packageName),
                new ComponentName(packageName, className), service);
    }

    /** Makes the action unbindable, as when its service is not installed. */
    static void missing(String action) {
        application().declareActionUnbindable(action);
    }
}
