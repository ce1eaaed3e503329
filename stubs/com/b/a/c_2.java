// Stand-in for the colour-picker dialog library, written from its callers in this app.
package com.b.a;

/**
 * Holds the swatch shapes the picker draws.
 */
public class c_2 {

    public enum a {
        CIRCLE
    }
}
