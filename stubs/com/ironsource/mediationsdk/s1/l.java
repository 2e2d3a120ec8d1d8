// Stand-in for the ironSource mediation SDK: interstitial callbacks (c ready, a load failed,
// k opened, m show succeeded, f show failed, h clicked, g closed).
package com.ironsource.mediationsdk.s1;

import com.ironsource.mediationsdk.p1.c;

public interface l {
    void c();

    void f(c error);

    void h();

    void a(c error);

    void k();

    void g();

    void m();
}
