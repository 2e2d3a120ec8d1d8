// Stand-in for the Facebook Audience Network SDK: an ad with its placement id.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
