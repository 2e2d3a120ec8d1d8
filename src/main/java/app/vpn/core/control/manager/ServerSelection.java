/*
 * Holds the last pick from the server list screen as public mutable fields on one shared instance.
 * The list screen writes these fields and the home screen reads them.
 */
package app.vpn.core.control.manager;

import app.channel.Channel;

/**
 * The server picked in the server list, and whether the pick was a server or smart connect.
 */
public class ServerSelection {
    private static ServerSelection instance = null;

    public Channel selectedServer = null;
    /**
     * The list screen always sets the two flags as an opposite pair. selectedServer changes only
     * on a manual pick.
     */
    public boolean manualSelected = false;
    public boolean smartSelected = false;

    private ServerSelection() {
    }

    public static ServerSelection getInstance() {
        if (instance == null) {
            instance = new ServerSelection();
        }
        return instance;
    }
}
