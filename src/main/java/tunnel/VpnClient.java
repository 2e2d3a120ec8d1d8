/*
 * Static holder of one VPN session at a time. configure stores the endpoint, and connect asks the
 * system for VPN consent; once consent is granted, open starts a Tunnel on a new thread. Results
 * come back through the main looper, where session and connected are updated and the callback is
 * told. Each background post compares its tunnel with session and drops itself when they differ,
 * which is how disconnect or a second connect cancels an attempt still in flight. State changes
 * happen on the main thread only, and none of the static fields are locked.
 */
package tunnel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;

import app.listener.ResultListener;

import proxycore.Tunnel;

/**
 * The VPN client: asks for the VPN permission, opens the tunnel on a background thread and tells
 * the callback how it went, on the main looper: onConnected when the tunnel is up, onDisconnected
 * when the session ended (it failed, or it was closed), once per session, and onPermissionDenied
 * when the permission was refused.
 */
public class VpnClient {
    /**
     * Set by connect and cleared when the consent answer arrives or on disconnect. An OK result
     * that arrives while this is false opens nothing, so a repeated result cannot start a second
     * tunnel.
     */
    public static boolean connectRequested = false;

    /**
     * Tags the consent request, so its answer can be recognised in onActivityResult.
     */
    private static final int REQUEST_VPN_PERMISSION = 0x5650;

    /**
     * bind stores the activity and unbind clears it. callback is the listener that receives
     * results.
     */
    private static Activity boundActivity = null;
    private static ResultListener callback = null;
    private static String host = "";
    private static int port = 0;
    private static String key = "";
    private static String mode = "";

    // The current session, from the start of an attempt until it ends. Changed on the main
    // thread only; a background result for a session that is no longer current is dropped.
    private static Tunnel session = null;
    private static boolean connected = false;

    public static void bind(Activity activity) {
        boundActivity = activity;
    }

    public static void unbind(Activity activity) {
        if (boundActivity == activity) {
            boundActivity = null;
        }
        // The comparison is by identity: the callback is cleared only when the unbinding activity
        // is itself the listener.
        if (callback == activity) {
            callback = null;
        }
    }

    public static void setCallback(ResultListener listener) {
        callback = listener;
    }

    /**
     * The values are only stored here. They take effect at the next open and do not change a
     * running session.
     */
    public static void configure(Context context, String serverHost, int serverPort, String serverKey, String serverMode) {
        host = serverHost;
        port = serverPort;
        key = serverKey;
        mode = serverMode;
    }

    public static void connect(Activity activity) {
        connectRequested = true;
        // prepare returns null when consent was already given, and then an OK answer is fed in
        // directly without showing any screen.
        Intent intent = VpnService.prepare(activity);
        if (intent != null) {
            activity.startActivityForResult(intent, REQUEST_VPN_PERMISSION);
        } else {
            onActivityResult(REQUEST_VPN_PERMISSION, Activity.RESULT_OK, null);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result reports a denial, whatever its request code. Only a result for the VPN
        // request also clears the pending flag. An OK result is not checked against the request
        // code: while connectRequested is true, any OK answer opens the tunnel.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == REQUEST_VPN_PERMISSION) {
                connectRequested = false;
            }
            if (callback != null) {
                callback.onPermissionDenied();
            }
        } else if (connectRequested) {
            connectRequested = false;
            open();
        }
    }

    public static boolean isConnected() {
        // True only from the main-thread onConnected report until that session ends.
        return connected;
    }

    public static void disconnect() {
        connectRequested = false;
        closeSession();
    }

    public static void onResume() {
        // The tunnel runs in this process and reports through the main looper, so there is no
        // service state to fetch again.
    }

    public static void onStart() {
        // Nothing to attach: see onResume.
    }

    public static void onStop() {
        // Nothing to detach: see onResume.
    }

    private static void open() {
        // Ends any earlier session first, reporting onDisconnected if it was up, so at most one
        // tunnel is current.
        closeSession();
        final Tunnel tunnel = new Tunnel(host, port, key, mode);
        // session is set before the thread starts, so a disconnect during the attempt clears it
        // and the result posted below is dropped.
        session = tunnel;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this background thread until the tunnel is up or has failed.
                final boolean up = tunnel.open();
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The session was replaced or closed meanwhile, so this tunnel is closed
                        // and nothing is reported.
                        if (session != tunnel) {
                            tunnel.close();
                        } else if (up) {
                            connected = true;
                            if (callback != null) {
                                callback.onConnected();
                            }
                        } else {
                            // A failed attempt clears the session and reports onDisconnected
                            // without ever having reported onConnected.
                            session = null;
                            if (callback != null) {
                                callback.onDisconnected();
                            }
                        }
                    }
                });
                if (up) {
                    // Blocks until the tunnel ends, whichever side closes it.
                    tunnel.awaitClose();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Closed by the far end; a close by disconnect was reported there.
                            if (session == tunnel) {
                                session = null;
                                connected = false;
                                if (callback != null) {
                                    callback.onDisconnected();
                                }
                            }
                        }
                    });
                }
            }
        }, "vpn-tunnel").start();
    }

    private static void post(Runnable runnable) {
        // Creates a new Handler each time, but all posts go to the same main-thread queue and run
        // in the order posted. The up report therefore always runs before the closed report for
        // the same tunnel.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Ends the current session; an attempt still in flight never comes up. onDisconnected only when
     * the tunnel was up.
     */
    private static void closeSession() {
        // State is cleared before the tunnel is closed, so the background posts that follow see a
        // different session and stay silent. This is what keeps onDisconnected to once per
        // session.
        Tunnel tunnel = session;
        boolean wasUp = connected;
        session = null;
        connected = false;
        if (tunnel != null) {
            tunnel.close();
        }
        if (wasUp && callback != null) {
            callback.onDisconnected();
        }
    }
}
