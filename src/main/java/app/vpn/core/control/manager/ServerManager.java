/*
 * Keeps the server list parsed from the backend's node array and decides which server to offer.
 * load swaps in a new list and clears the ping flag, and startPing then measures each server with
 * a timed TCP connect on background threads. The ping writes delay and availability into the
 * shared Channel objects themselves. getServer filters and sorts those results into the smart
 * order on every call. The list reference is replaced whole, never edited, under the instance
 * lock, so a ping that outlives a reload sets the done flag only for the list it started with.
 */
package app.vpn.core.control.manager;

import android.content.Context;

import org.json.JSONArray;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.channel.Channel;
import app.util.Logger;
import app.vpn.core.AppConfig;

/**
 * The server list from the backend. After loading, every server is pinged on a background thread
 * with a TCP connect to where a connect would go; the smart order is built from the results.
 */
public class ServerManager {
    /**
     * Connect timeout in milliseconds; a server slower than this is marked unavailable.
     */
    private static final int PING_TIMEOUT = 1500;

    private static ServerManager instance = null;
    private List<Channel> servers = new ArrayList<Channel>();
    /**
     * Written by the ping thread and read without the lock by isPingDone, hence volatile.
     */
    private volatile boolean pingDone = false;

    private ServerManager() {
    }

    public static ServerManager getInstance() {
        if (instance == null) {
            instance = new ServerManager();
        }
        return instance;
    }

    /**
     * Replaces the list with the parsed nodes. For a VIP user is_full is not read.
     */
    synchronized void load(Context context, JSONArray nodes, boolean vip) {
        // Builds a fresh list and swaps it in whole, so copies already returned by getServers and
        // any running ping keep the old objects.
        List<Channel> list = new ArrayList<Channel>();
        for (int i = 0; i < nodes.length(); i++) {
            Channel channel = new Channel();
            channel.parseFrom(nodes.optJSONObject(i), context, vip);
            list.add(channel);
        }
        servers = list;
        // The new channels are not pinged yet, so isPingDone stays false until a later startPing
        // finishes.
        pingDone = false;
    }

    public synchronized List<Channel> getServers() {
        // Returns a copy, so callers can iterate while load swaps the list. The Channel objects
        // inside are shared, so ping results written later still show through the copy.
        return new ArrayList<Channel>(servers);
    }

    /**
     * Pings all servers at once, each on its own thread; isPingDone turns true when all are done.
     */
    synchronized void startPing() {
        // Captures the list as it is now, so the threads ping exactly these channels even if load
        // runs meanwhile.
        final List<Channel> list = servers;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Thread> threads = new ArrayList<Thread>();
                for (final Channel channel : list) {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ping(channel);
                        }
                    });
                    thread.start();
                    threads.add(thread);
                }
                // Waits for every ping before setting the flag. An interrupted join is logged, and
                // the loop goes on to the next thread.
                for (Thread thread : threads) {
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                        Logger.logError(e);
                    }
                }
                synchronized (ServerManager.this) {
                    // A list loaded meanwhile has its own ping.
                    if (servers == list) {
                        pingDone = true;
                    }
                }
            }
        }).start();
    }

    /**
     * A proxy server with host, port and key set is reached through its proxy, as in
     * MainActivity.connectVpn; any other server through its host and the default port.
     */
    private void ping(Channel channel) {
        String host = channel.getHost();
        // By default the server's own host is used with AppConfig.defaultPort. The proxy endpoint
        // replaces it only when all three proxy fields are non-empty.
        String port = AppConfig.defaultPort;
        if (channel.isProxy() && !"".equals(channel.getProxyHost()) && !"".equals(channel.getProxyPassword())
                && !"".equals(channel.getProxyPort())) {
            host = channel.getProxyHost();
            port = channel.getProxyPort();
        }
        long start = System.currentTimeMillis();
        Socket socket = new Socket();
        try {
            // A port string that is not a number makes parseInt throw. That lands in the catch and
            // marks the server unavailable, exactly like a refused or timed-out connect.
            socket.connect(new InetSocketAddress(host, Integer.parseInt(port)), PING_TIMEOUT);
            // The delay is the wall-clock connect time in ms, stored as a string: a connect that
            // finishes 120 ms after start stores "120".
            channel.setDelayTime(String.valueOf(System.currentTimeMillis() - start));
            channel.setAvailable(true);
        } catch (Exception e) {
            // An unavailable server is filtered out of the smart order by getServer.
            channel.setAvailable(false);
            Logger.log("ping failed " + host + ":" + port + " " + e);
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }

    /**
     * True once every ping of the current list has finished; load resets it.
     */
    public boolean isPingDone(Context context) {
        return pingDone;
    }

    /**
     * The index-th server of the smart order: available, not full, VIP-only servers only for VIP
     * users, fastest first. Null past the end.
     */
    public Channel getServer(Context context, int index) {
        // 100 is the type that UserManager.setVip stores.
        boolean vip = UserManager.getInstance().getUserType() == 100;
        List<Channel> order = new ArrayList<Channel>();
        // The order is rebuilt from a fresh copy on each call, so indexes follow the latest ping
        // results. For example, servers with delays 300, 80 and 150 sort to 80, 150, 300, and
        // index 1 returns the 150 ms server.
        for (Channel channel : getServers()) {
            // A channel with getVip() == 1 is kept only for VIP users.
            if (channel.isAvailable() && !channel.isFull() && (vip || channel.getVip() != 1)) {
                order.add(channel);
            }
        }
        Collections.sort(order, new Comparator<Channel>() {
            @Override
            public int compare(Channel a, Channel b) {
                return Long.compare(Long.parseLong(a.getDelayTime()), Long.parseLong(b.getDelayTime()));
            }
        });
        // A negative index or one past the end yields null. That includes every index when no
        // server passes the filter.
        if (index < 0 || index >= order.size()) {
            return null;
        }
        return order.get(index);
    }

    /**
     * Returns the first channel whose host equals the given one exactly, case-sensitive. Returns
     * null when none matches, and a null host matches nothing.
     */
    public synchronized Channel findServer(String host) {
        for (Channel channel : servers) {
            if (channel.getHost().equals(host)) {
                return channel;
            }
        }
        return null;
    }
}
