package com.bige0.shadowsocksr;

import android.app.Application;

/**
 * The Application named in the manifest. i is the running instance, set in onCreate.
 */
public class SpddeyVpnApplication extends Application {
    public static SpddeyVpnApplication i;

    @Override
    public void onCreate() {
        super.onCreate();
        i = this;
    }
}
