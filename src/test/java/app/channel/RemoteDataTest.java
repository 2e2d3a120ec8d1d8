/*
 * Checks how RemoteConfig and Channel read JSON. It looks first at what they hold after launch
 * fills them from /init, then calls parseFrom directly on fresh objects. These direct calls show
 * defaults, values kept across parses, and what a bad value does to the keys read after it.
 */
package app.channel;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;

import app.AppTest;
import app.vpn.core.control.manager.ServerManager;
import app.vpn.core.control.manager.UserManager;
import encrypt.vpn.main.ui.view.activity.MainActivity;

public class RemoteDataTest extends AppTest {
    static Channel server(String host) {
        return ServerManager.getInstance().findServer(host);
    }

    // Job 11: /init's config and servers are parsed and kept
    @Test
    public void startParsesConfigAndServers() throws Exception {
        MainActivity a = launch();
        RemoteConfig c = UserManager.getInstance().getConfig(a);
        assertEquals(60, c.getLastShowAdTime());
        assertEquals("facebook,ironsource,pangle,vungle", c.getFullPlaySort());
        assertEquals(0.8f, server("127.0.0.2").getRate(), 0);
        assertEquals(0.3f, server("127.0.0.5").getRate(), 0);
        assertTrue(server("127.0.0.4").isFull());
        Channel sg = server("127.0.0.6");
        assertTrue(sg.isProxy());
        assertEquals("127.0.0.7", sg.getProxyHost());
        assertEquals("proxy-secret", sg.getProxyPassword());
        // A server without proxy data gets an empty proxy host, not null.
        assertEquals("", server("127.0.0.2").getProxyHost());
    }

    // RemoteConfig defaults, absent keys keep earlier values, a bad value stops the rest
    @Test
    public void remoteConfigParseRules() throws Exception {
        RemoteConfig c = new RemoteConfig();
        assertNull(c.getAdOpen());
        assertFalse(c.isSendSpeedy());
        // The second parse keeps all_video_time and ad_open because it lacks them. Its bad
        // last_show_ad_time reads back as 0 and stops parsing, so full_play_sort stays null while
        // user_init_time is set.
        c.parseFrom(new JSONObject("{all_video_time:10,ad_open:'0',send_speedy:1}"));
        c.parseFrom(new JSONObject("{user_init_time:5,last_show_ad_time:'x',full_play_sort:pangle}"));
        assertEquals(5, c.getUserInitTime());
        assertEquals(10, c.getAllVideoTime());
        assertEquals("0", c.getAdOpen());
        assertEquals(0, c.getLastShowAdTime());
        assertNull(c.getFullPlaySort());
        // send_speedy is true for 1 and for 'yes', but false for 2.
        c.parseFrom(new JSONObject("{ad_open:'1',send_speedy:'yes'}"));
        assertEquals("1", c.getAdOpen());
        assertTrue(c.isSendSpeedy());
        c.parseFrom(new JSONObject("{send_speedy:2}"));
        assertFalse(c.isSendSpeedy());
    }

    // Channel defaults, rate fallback by is_vip, proxy fields only with is_proxy, is_full kept when isFull, stop on a bad value
    @Test
    public void channelParseRules() throws Exception {
        Channel ch = new Channel();
        // An empty object gives an empty country and a rate of 0.6.
        ch.parseFrom(new JSONObject("{}"), app(), false);
        assertEquals("", ch.getCountryName());
        assertEquals(0.6f, ch.getRate(), 0);
        // An unreadable rate with is_vip 1 falls back to 0.3, and the string port '9' is accepted.
        ch.parseFrom(new JSONObject("{is_vip:1,rate:abc,is_proxy:1,proxy_host:h,proxy_port:'9',proxy_password:p,is_full:1}"), app(), false);
        assertEquals(0.3f, ch.getRate(), 0);
        assertEquals("h:9:p", ch.getProxyHost() + ":" + ch.getProxyPort() + ":" + ch.getProxyPassword());
        assertTrue(ch.isFull());
        // With true as the last argument, is_full 0 leaves the flag set. is_proxy 0 clears isProxy
        // but keeps the earlier host, port and password, and without is_vip the vip value reads 0.
        ch.parseFrom(new JSONObject("{id:7,rate:'0.8',is_proxy:0,is_full:0}"), app(), true);
        assertEquals(0.8f, ch.getRate(), 0);
        assertEquals(0, ch.getVip());
        assertFalse(ch.isProxy());
        assertEquals("h:9:p", ch.getProxyHost() + ":" + ch.getProxyPort() + ":" + ch.getProxyPassword());
        assertTrue(ch.isFull());
        // The bad weight stops parsing after id and country, so is_full 0 is never applied.
        ch.parseFrom(new JSONObject("{id:9,country:DE,weight:x,is_full:0}"), app(), false);
        assertEquals(9, ch.getChannelId());
        assertEquals("DE", ch.getCountryName());
        assertTrue(ch.isFull());
    }
}
