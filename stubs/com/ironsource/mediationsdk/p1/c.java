// Stand-in for the ironSource mediation SDK: an error, with its code a() and message b().
package com.ironsource.mediationsdk.p1;

public class c {
    private final int code;
    private final String message;

    public c(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }
}
