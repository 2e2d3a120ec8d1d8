// Stand-in for the ironSource mediation SDK: a loaded ad instance.
package com.ironsource.mediationsdk.ads;

public class AdInstance {
}
