/*
 * Holds a settings row with an open type and a select type, each -1 until set, and converts it to
 * ContentValues for SettingBeanHelper and BlackSettingBeanHelper.
 */
package com.oppo.powermanager.util;

import android.content.ContentValues;

public class SettingBean {
    public static final String OPEN_TYPE = "open_type";
    public static final String SELECT_TYPE = "select_type";

    public static final int OPEN_TYPE_CLOSE = 0;
    public static final int OPEN_TYPE_OPEN = 1;

    public static final int SELEC_TYPE_LEFE = 1;
    public static final int SELEC_TYPE_RIGHT = 2;

    /**
     * -1 marks a value that has not been set, and isEmpty checks for it.
     */
    public int openType = -1;
    public int selectType = -1;

    /**
     * A bean counts as empty when either field is still -1, so a half-filled bean is never sent by
     * the helpers.
     */
    public boolean isEmpty() {
        if (openType == -1 || selectType == -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The id is always 1, so the values always address that single settings row.
     */
    public ContentValues getValues() {
        ContentValues mValues = new ContentValues();
        mValues.put("id", 1);
        mValues.put(OPEN_TYPE, openType);
        mValues.put(SELECT_TYPE, selectType);
        return mValues;
    }
}
