/*
 * Stand-in for the VPN device and the proxy core (the native tunnel that the real app runs behind
 * android.net.VpnService). It opens a plain TCP session to the server's host and port, sends the
 * cipher mode and the key, and holds the session until either side closes it. No traffic is
 * routed and nothing is encrypted.
 *
 * Line protocol (UTF-8, one item a line):
 *   client -> server: the mode line, then the key line
 *   server -> client: "OK" when both match that server's, else "DENIED" and the server closes
 * After "OK" the session stays open with no further data; either side ends it by closing.
 */
package proxycore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class Tunnel {
    public static final String ACCEPTED = "OK";
    public static final String DENIED = "DENIED";

    private static final int TIMEOUT_MS = 5000;

    private final String host;
    private final int port;
    private final String key;
    private final String mode;
    private Socket socket = null;
    private boolean closed = false;

    public Tunnel(String host, int port, String key, String mode) {
        this.host = host;
        this.port = port;
        this.key = key;
        this.mode = mode;
    }

    /**
     * Connects, sends the mode and key and waits for the server's answer. True when the server
     * accepted the session; false when it could not be reached, refused, or close() came first.
     */
    public boolean open() {
        Socket s = new Socket();
        synchronized (this) {
            if (closed) {
                return false;
            }
            socket = s;
        }
        try {
            s.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            s.setSoTimeout(TIMEOUT_MS);
            OutputStream out = s.getOutputStream();
            out.write((mode + "\n" + key + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            if (ACCEPTED.equals(in.readLine())) {
                s.setSoTimeout(0);
                return true;
            }
        } catch (IOException e) {
            // unreachable, timed out or closed meanwhile: not up
        }
        close();
        return false;
    }

    /**
     * Blocks until the session ends: the far end closed it or close() was called.
     */
    public void awaitClose() {
        try {
            while (socket.getInputStream().read() != -1) {
                // the server sends nothing after "OK"; anything else is ignored
            }
        } catch (IOException e) {
            // closed locally or reset
        }
        close();
    }

    public synchronized void close() {
        closed = true;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
