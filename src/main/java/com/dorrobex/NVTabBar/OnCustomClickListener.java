/*
 * Callbacks that the double-click views fire for single and double taps.
 */
package com.dorrobex.NVTabBar;

public interface OnCustomClickListener {
    void onClick();

    void onDoubleClick();
}
