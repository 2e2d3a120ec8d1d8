// Stand-in for the Pangle (bytedance openadsdk) SDK: the init settings.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    public static class Builder {
        /**
         * Every setting is dropped here; the real builder keeps them for init.
         */
        public Builder appId(String appId) {
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            return this;
        }

        public Builder coppa(int coppa) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
