/*
 * Exposes the running Application in a static field, so code without a Context of its own, such as
 * UserManager, can reach preferences once onCreate has run.
 */
package com.bige0.shadowsocksr;

import android.app.Application;

/**
 * The Application named in the manifest. instance is the running one, set in onCreate.
 */
public class SpddeyVpnApplication extends Application {
    public static SpddeyVpnApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
