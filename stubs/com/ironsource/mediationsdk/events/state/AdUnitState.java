// Stand-in for the ironSource mediation SDK: the state of an ad unit.
package com.ironsource.mediationsdk.events.state;

public class AdUnitState {
}
