// Stand-in for the ironSource mediation SDK: a rewarded video placement.
package com.ironsource.mediationsdk.model;

/**
 * Empty here, while the SDK's Placement carries the reward name and amount.
 */
public class Placement {
}
