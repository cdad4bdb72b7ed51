/*
 * Holds one serializable point pairing a long t with a float v, both public and set by the
 * constructor.
 */
package com.dalsatro.bt2000_app.mvp.model;

import java.io.Serializable;

public class BUPoint implements Serializable {
    private static final long serialVersionUID = 2004l;
    public long t;
    public float v;

    public BUPoint(long d, float cv) {
        t = d;
        v = cv;
    }
}
