/*
 * Drives the home screen's connect, disconnect and stop flows end to end. The test taps the real
 * views, answers the VPN permission request, and picks servers through a separately built
 * ServerListActivity. Results are read from the status text, the connect image, the dialogs, the
 * sessions BackendServer has open and the events it received. logged counts only events timed at
 * or after start.
 */
package encrypt.vpn.main.ui.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.encrypt.vpn.secure.servers.proxy.R;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import app.AppTest;
import app.channel.Channel;
import app.log.ServerLogStore;
import app.vpn.core.AppConfig;
import app.vpn.core.control.manager.ServerManager;
import app.vpn.core.util.image.AssetLoader;
import backend.BackendServer;
import tunnel.VpnClient;

public class ConnectTest extends AppTest {
    /**
     * JUnit makes a new instance for each test, so this is the moment the current test began.
     */
    private final long start = System.currentTimeMillis();
    private MainActivity a;

    private String status() {
        return text(a, R.id.connect_state);
    }

    private static Channel server(String host) {
        return ServerManager.getInstance().findServer(host);
    }

    private static long adTime() {
        return app().getSharedPreferences("full_ad_close", 0).getLong("ad_close_time", 0);
    }

    private int logged(String event) {
        // Matches the event name in quotes followed directly by its time, as the uploaded JSON
        // writes them.
        Matcher m = Pattern.compile("\"" + event + "\",\"time\":(\\d+)").matcher(BackendServer.logs().toString());
        int n = 0;
        while (m.find()) {
            n += Long.parseLong(m.group(1)) >= start ? 1 : 0;
        }
        return n;
    }

    private boolean shows(String image) {
        BitmapDrawable want = (BitmapDrawable) AssetLoader.getInstance().loadDrawable(a, "assets/res/home_drawable/" + image + ".png");
        // sameAs compares the pixels of the shown drawable with those of the asset.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.open_click)).getDrawable()).getBitmap().sameAs(want.getBitmap());
    }

    private void sessions(String... expected) throws Exception {
        // The open sessions must equal the given list in order; with no arguments, this waits
        // until none is open.
        waitFor(() -> BackendServer.openSessions().equals(Arrays.asList(expected)));
    }

    private Dialog dialog(int message) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(message), ((TextView) d.findViewById(R.id.prompt_message)).getText().toString());
        return d;
    }

    private void waitPermission() throws Exception {
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
    }

    /** Opens the server list from the home row, picks the server with this host and comes back. */
    private void pick(String host) throws Exception {
        tap(a.findViewById(R.id.channel_chose));
        // Taking the started intent consumes it, so later checks see only newer requests.
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        ServerListActivity list = (ServerListActivity) Robolectric.buildActivity(ServerListActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.server_list);
        // Row positions are one past the server's index in getServers().
        rows.performItemClick(null, ServerManager.getInstance().getServers().indexOf(server(host)) + 1, 0);
        assertTrue(list.isFinishing());
        // The list was built apart from the home activity, so its result is delivered by hand and
        // onResume is called to apply the pick.
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, null);
        a.onResume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Smart connect tries the fastest server first; Toronto refuses the key and is passed over
    @Test
    public void smartConnect() throws Exception {
        a = launch();
        for (Channel c : ServerManager.getInstance().getServers()) {
            c.setDelayTime(c.getHost().endsWith(".8") ? "0" : c.getHost().endsWith(".2") ? "1" : "9");
        }
        tap(a.findViewById(R.id.open_click));
        waitPermission();
        Set<String> dots = new HashSet<>();
        // Twenty steps of 100 ms while the permission is pending; the status cycles through all
        // three connecting texts.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            dots.add(status());
        }
        assertEquals(new HashSet<>(Arrays.asList("Connecting.", "Connecting..", "Connecting...")), dots);
        answerVpnPermission(a, Activity.RESULT_OK);
        waitFor(VpnClient::isConnected);
        sessions("127.0.0.2:" + AppConfig.defaultPort);
        assertEquals(a.getString(R.string.connected), status());
        assertEquals("New York", text(a, R.id.server_name));
        assertTrue(shows("connected"));
        assertFalse(shows("disconnect"));
        // 00:29:58 is two one-second ticks below 00:30:00.
        waitFor(() -> text(a, R.id.user_free_time).equals("Free Time : 00:29:58"));
        // The passed-over server is reported once as auto_connect_failed, and an interstitial has
        // closed since the connect.
        waitFor(() -> adTime() > 0 && logged("auto_connect_failed") == 1);
    }

    // With every server failing, the attempt ends with dialog 5
    @Test
    public void noServerLeft() throws Exception {
        a = launch();
        for (Channel c : ServerManager.getInstance().getServers()) {
            c.setAvailable("127.0.0.8".equals(c.getHost()));
        }
        tap(a.findViewById(R.id.click_connect_layout));
        answerVpnPermission(a, Activity.RESULT_OK);
        Dialog d = dialog(R.string.prompt_choose_server_message);
        assertEquals(a.getString(R.string.tap_to_connect), status());
        assertFalse(VpnClient.isConnected());
        d.findViewById(R.id.prompt_confirm).performClick();
        assertEquals(ServerListActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    // A picked server shows on the home row and gets the next connect (proxy through its own host, port, key);
    // picking another while connected drops the tunnel on return
    @Test
    public void manualConnect() throws Exception {
        a = launch();
        pick("127.0.0.6");
        assertEquals("Singapore", text(a, R.id.server_name));
        tap(a.findViewById(R.id.open_click));
        answerVpnPermission(a, Activity.RESULT_OK);
        waitFor(VpnClient::isConnected);
        Channel sg = server("127.0.0.6");
        sessions(sg.getProxyHost() + ":" + sg.getProxyPort());
        pick("127.0.0.3");
        assertEquals("Frankfurt", text(a, R.id.server_name));
        assertFalse(VpnClient.isConnected());
        assertEquals(a.getString(R.string.tap_to_connect), status());
        sessions();
        // No permission answer is needed here, because answerVpnPermission already granted it for
        // this test.
        tap(a.findViewById(R.id.open_click));
        waitFor(VpnClient::isConnected);
        sessions("127.0.0.3:" + AppConfig.defaultPort);
    }

    // A full server shows the busy screen to a non-VIP user and nothing connects
    @Test
    public void fullServerBusy() throws Exception {
        a = launch();
        pick("127.0.0.4");
        tap(a.findViewById(R.id.open_click));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ServerBusyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(a.getString(R.string.tap_to_connect), status());
    }

    // A tap while connected closes the tunnel, shows an interstitial, reports the session, uploads pending logs once
    @Test
    public void disconnect() throws Exception {
        a = launch();
        tap(a.findViewById(R.id.open_click));
        answerVpnPermission(a, Activity.RESULT_OK);
        waitFor(VpnClient::isConnected);
        waitFor(() -> adTime() > 0);
        // Moving the last close 61 s back passes the 60 s interval, so the disconnect may show a
        // new interstitial; adTime() > shown then proves one closed.
        long shown = adTime() - 61000;
        app().getSharedPreferences("full_ad_close", 0).edit().putLong("ad_close_time", shown).commit();
        // This pending log must reach the backend along with the disconnect report, and only once.
        ServerLogStore.getInstance().saveLogs(new JSONArray("[{\"event\":\"pending_event\",\"time\":" + start + "}]"));
        tap(a.findViewById(R.id.open_click));
        assertFalse(VpnClient.isConnected());
        assertEquals(a.getString(R.string.tap_to_connect), status());
        assertTrue(shows("disconnect"));
        sessions();
        waitFor(() -> adTime() > shown && logged("auto_connect_disconnect") == 1 && logged("pending_event") == 1);
        tap(a.findViewById(R.id.open_click));
        waitFor(VpnClient::isConnected);
        tap(a.findViewById(R.id.open_click));
        // A second connect and disconnect sends another report, but not the pending event again.
        waitFor(() -> logged("auto_connect_disconnect") == 2);
        assertEquals(1, logged("pending_event"));
    }

    /** Taps during the attempt and answers Yes on dialog 7: nothing comes up and the home screen is reset. */
    private void stopWithYes() throws Exception {
        tap(a.findViewById(R.id.open_click));
        dialog(R.string.prompt_stop_connecting).findViewById(R.id.prompt_confirm).performClick();
        // Three seconds of looper time after Yes let any delayed step of the stopped attempt run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(VpnClient.isConnected());
        assertEquals(Collections.emptyList(), BackendServer.openSessions());
        assertEquals(a.getString(R.string.tap_to_connect), status());
        assertTrue(shows("disconnect"));
    }

    // A tap during an attempt asks (dialog 7); yes stops it at any stage, no goes on
    @Test
    public void stopWhileConnecting() throws Exception {
        // Frames of the spinning connect image must not move the clock past the attempt's first second
        ShadowChoreographer.setPaused(true);
        a = launch();
        tap(a.findViewById(R.id.open_click));
        // Stops come in order: while the permission request is pending, after it is granted, then
        // on a picked server.
        waitPermission();
        stopWithYes();
        answerVpnPermission(a, Activity.RESULT_OK);
        tap(a.findViewById(R.id.open_click));
        stopWithYes();
        pick("127.0.0.3");
        tap(a.findViewById(R.id.open_click));
        stopWithYes();
        String port = AppConfig.defaultPort;
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.3"))) {
            AppConfig.defaultPort = String.valueOf(silent.getLocalPort());
            tap(a.findViewById(R.id.open_click));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            silent.setSoTimeout(10000);
            Socket opening = silent.accept();
            stopWithYes();
            opening.close();
        }
        // This is not in a finally block; if the block throws, resetState restores defaultPort
        // because AppConfig is in STATEFUL.
        AppConfig.defaultPort = port;
        tap(a.findViewById(R.id.open_click));
        // The second tap lands during the attempt and brings up the stop dialog; cancel closes it
        // and the attempt goes on to connect.
        tap(a.findViewById(R.id.open_click));
        Dialog d = dialog(R.string.prompt_stop_connecting);
        d.findViewById(R.id.prompt_cancel).performClick();
        assertFalse(d.isShowing());
        waitFor(VpnClient::isConnected);
        assertEquals(a.getString(R.string.connected), status());
    }

    // A refused VPN permission ends the attempt, resets the status and logs the refusal
    @Test
    public void permissionRefused() throws Exception {
        a = launch();
        tap(a.findViewById(R.id.open_click));
        // A refused permission leaves the prepare result unset, so the next tap asks again.
        answerVpnPermission(a, Activity.RESULT_CANCELED);
        assertEquals(a.getString(R.string.tap_to_connect), status());
        waitFor(() -> logged("VpnPermissionNotGranted") == 1);
        assertFalse(VpnClient.isConnected());
        tap(a.findViewById(R.id.open_click));
        waitPermission();
    }
}
