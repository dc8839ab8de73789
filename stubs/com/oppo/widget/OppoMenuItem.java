/*
 * Stand-in for the phone maker's framework class com.oppo.widget.OppoMenuItem:
 * one item of an OppoOptionMenuBar, as read from a menu resource.
 */
package com.oppo.widget;

import android.view.MenuItem;

public class OppoMenuItem {
    private final MenuItem mItem;

    OppoMenuItem(MenuItem item) {
        mItem = item;
    }

    public int getItemId() {
        return mItem.getItemId();
    }
}
