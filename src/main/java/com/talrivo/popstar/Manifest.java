/*
 * Holds one permission name constant, nested in a permission class.
 */
package com.talrivo.popstar;

public final class Manifest {
    public static final class permission {
        public static final String ZPAY_PERMISSION="com.popstar.amazon.ZPAY_PERMISSION";
    }
}
