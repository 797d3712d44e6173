/*
 * Holds permission name strings as constants. Three are prefixed with this package name;
 * INTERACT_ACROSS_USERS_FULL is an Android platform permission.
 */
package com.dorrobex.A6999270760613;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dorrobex.A6999270760613.permission.C2D_MESSAGE";
        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
        public static final String JPUSH_MESSAGE = "com.dorrobex.A6999270760613.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.dorrobex.A6999270760613.permission.MIPUSH_RECEIVE";
    }
}
