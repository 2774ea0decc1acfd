/*
 * Static argument checks that throw at once when a string is null or empty, or when an object is
 * null.
 */
package com.dornemex.cheetah.core.util;

public abstract class Assert {
    public static void notEmpty(String str) {
        if (str == null || str.equals("")) {
            throw null;
        }
    }

    public static void notNull(Object obj) {
        if (obj == null) {
            throw new RuntimeException("object is required!");
        }
    }

}
