// Stand-in for the Pangle (bytedance openadsdk) SDK: an ad slot built from its code id.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    public static class Builder {
        /**
         * The code id is dropped here; the real builder keeps it for the ad request.
         */
        public Builder setCodeId(String codeId) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
