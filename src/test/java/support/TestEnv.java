package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

import java.util.Map;
import java.util.function.BooleanSupplier;

import platformserver.PlatformServer;

/**
 * The platform server stand-in for the whole test run (the SDK keeps its first base URL), and a
 * wait that runs the main looper while the SDK's network threads work.
 */
public final class TestEnv {

    private static PlatformServer server;

    private TestEnv() {
    }

    /**
     * The server, and the device state a phone always has (the sticky battery broadcast). Real view
     * animations: the float button (shown 500 ms after a login) animates its window's root view,
     * which Robolectric's stand-in animation runner cannot do.
     */
    public static synchronized PlatformServer server() {
        ShadowView.setUseRealViewAnimations(true);
        if (server == null) {
            server = PlatformServer.start(0);
            System.setProperty("sdk.base_url", server.baseUrl());
        }
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        return server;
    }

    /** Runs the main looper until the condition holds, failing after 20 seconds. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many init events with the given status the server got, from its event number from on. */
    public static int initEvents(int from, String status) {
        int count = 0;
        for (Map<String, String> event : server.events.subList(from, server.events.size())) {
            if ("init".equals(event.get("name")) && status.equals(event.get("status"))) {
                count++;
            }
        }
        return count;
    }
}
