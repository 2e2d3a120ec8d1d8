// Stand-in for the ironSource mediation SDK: rewarded video callbacks (l availability changed,
// j opened, o rewarded, i closed, d show failed, q clicked).
package com.ironsource.mediationsdk.s1;

import com.ironsource.mediationsdk.p1.c;
import com.ironsource.mediationsdk.r1.n;

public interface s {
    void d(c error);

    void j();

    void l(boolean availability);

    void o(n placement);

    void i();

    void q(n placement);
}
