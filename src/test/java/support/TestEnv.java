package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

    public static synchronized PlatformServer server() {
        if (server == null) {
            server = PlatformServer.start(0);
            System.setProperty("sdk.base_url", server.baseUrl());
        }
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
}
