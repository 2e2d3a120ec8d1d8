/*
 * Turns a page name into a log event with a "page_" prefix through the shared LogManager, so
 * "home" is logged as "page_home". A single lazily built instance serves all callers.
 */
package app.vpn.core.control.manager;

import android.content.Context;

import app.log.LogManager;

/**
 * Logs page views as "page_<name>" events.
 */
public class PageTracker {
    private static PageTracker instance = null;

    private PageTracker() {
    }

    public static PageTracker getInstance() {
        if (instance == null) {
            instance = new PageTracker();
        }
        return instance;
    }

    public void track(Context context, String page) {
        LogManager.getInstance().logEvent(context, "page_" + page);
    }
}
