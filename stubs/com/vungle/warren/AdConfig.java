// Stand-in for the Vungle SDK: play options (none are used).
package com.vungle.warren;

/**
 * Has no options here; the SDK's AdConfig sets choices such as muting.
 */
public class AdConfig {
}
