/*
 * Drives VpnClient against the tunnel listeners BackendServer opens on loopback, counting
 * onConnected and onDisconnected across failed, cancelled and successful attempts.
 */
package tunnel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVpnService;

import app.AppTest;
import app.listener.ResultListener;
import app.vpn.core.AppConfig;
import backend.BackendServer;

public class VpnClientTest extends AppTest {
    private int up;
    private int ended;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Clears both counters, so each wait sees only this attempt's callbacks; only the host and key
     * vary, while the port and mode stay at the defaults.
     */
    private void connect(String host, String key) {
        up = 0;
        ended = 0;
        VpnClient.configure(activity, host, Integer.parseInt(AppConfig.defaultPort), key, AppConfig.defaultMode);
        VpnClient.connect(activity);
    }

    // A refused key or dead server ends the attempt; each session ends once; a stopped attempt never comes up
    @Test
    public void sessionEndsOnce() throws Exception {
        // A null prepare result means the VPN permission is already granted, so onPermissionDenied
        // must never fire.
        ShadowVpnService.setPrepareResult(null);
        VpnClient.setCallback(new ResultListener() {
            public void onDisconnected() { ended++; }
            public void onPermissionDenied() { fail(); }
            public void onConnected() { up++; }
        });
        // Both hosts fail, each with exactly one onDisconnected and no onConnected.
        connect("127.0.0.8", AppConfig.defaultKey);
        waitFor(() -> ended == 1);
        connect("127.0.0.9", AppConfig.defaultKey);
        waitFor(() -> ended == 1);
        assertEquals(0, up);
        connect("127.0.0.2", AppConfig.defaultKey);
        waitFor(VpnClient::isConnected);
        // The second disconnect must not add another onDisconnected.
        VpnClient.disconnect();
        VpnClient.disconnect();
        waitFor(() -> BackendServer.openSessions().isEmpty());
        assertEquals(1, up);
        assertEquals(1, ended);
        connect("127.0.0.3", AppConfig.defaultKey);
        // Disconnecting straight after connect, then letting 6 s pass, must give neither callback.
        VpnClient.disconnect();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, up + ended);
        connect("127.0.0.2", AppConfig.defaultKey);
        waitFor(VpnClient::isConnected);
        // The session is closed from the server side; the client must notice and report exactly
        // one disconnect.
        BackendServer.stop();
        waitFor(() -> ended == 1 && !VpnClient.isConnected());
    }
}
