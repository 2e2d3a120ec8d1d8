/*
 * Checks the order in which ServerManager.getServer hands out servers after launch, with delays
 * set by list position.
 */
package app.vpn.core.control.manager;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import app.AppTest;
import app.channel.Channel;

public class SmartOrderTest extends AppTest {
    private static List<String> order() {
        List<String> hosts = new ArrayList<>();
        // Asks for index 0, 1, 2 and so on until getServer returns null, collecting hosts in the
        // order given.
        for (Channel c; (c = ServerManager.getInstance().getServer(app(), hosts.size())) != null; ) {
            hosts.add(c.getHost());
        }
        return hosts;
    }

    // Smart order is available, not full, VIP-only for VIP only, fastest first, null past the end
    @Test
    public void smartOrder() throws Exception {
        launch();
        String[] delays = {"30", "10", "1", "5", "20", "40", "2"};
        List<Channel> servers = ServerManager.getInstance().getServers();
        for (int i = 0; i < servers.size(); i++) {
            servers.get(i).setDelayTime(delays[i]);
        }
        assertEquals(Arrays.asList("127.0.0.3", "127.0.0.6", "127.0.0.2", "127.0.0.8"), order());
        // A negative index also returns null.
        assertNull(ServerManager.getInstance().getServer(app(), -1));
        UserManager.getInstance().setVip();
        assertEquals(Arrays.asList("127.0.0.5", "127.0.0.3", "127.0.0.6", "127.0.0.2", "127.0.0.8"), order());
    }
}
