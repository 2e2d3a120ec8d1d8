/*
 * Checks FreeTimeManager's countdown directly: ticks stop at zero, seconds format as HH:MM:SS, and
 * init keeps the remaining time.
 */
package app.vpn.core.control.manager;

import static org.junit.Assert.assertEquals;

import app.AppTest;
import org.junit.Test;

public class FreeTimeRulesTest extends AppTest {
    // Rules: tick stops at 0, HH:MM:SS, addTime, kept across init
    @Test
    public void countdown() {
        FreeTimeManager f = FreeTimeManager.getInstance();
        f.init(app());
        f.addTime(1);
        f.tick();
        // Two ticks on 1 s leave 0, not -1.
        f.tick();
        assertEquals(0, f.getRemainingTime());
        f.addTime(3661);
        assertEquals("01:01:01", f.getFormattedTime(app()));
        f.tick();
        f.init(app());
        assertEquals("01:01:00", f.getFormattedTime(app()));
    }
}
