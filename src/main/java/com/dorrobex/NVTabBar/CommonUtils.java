/*
 * Tap-timing window, in milliseconds, shared by the double-click views.
 */
package com.dorrobex.NVTabBar;

public class CommonUtils {
    public static final long CLICK_RESPONSE_TIME = 200l;
}
