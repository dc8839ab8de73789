/*
 * Reads and writes the single row with id 1 of a settings content provider through a
 * ContentResolver, mapping its open and select type columns to and from SettingBean. Updates are
 * skipped for null or incomplete beans. A change notification on SETTING_URI is sent on every
 * update call.
 */
package com.oppo.powermanager.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class BlackSettingBeanHelper {
    private Context mContext;
    private ContentResolver mContentResolver;

    public static final String EQUAL_STRING = " = ";
    public static final Uri SETTING_URI = Uri
            .parse("content://com.oppo.gestureguide/black/setting");

    /**
     * The resolver is fetched once here and reused by both methods.
     */
    public BlackSettingBeanHelper(Context context) {
        mContext = context;
        mContentResolver = mContext.getContentResolver();
    }

    /**
     * Returns true only when the provider reports at least one updated row. The update passes no
     * selection, so the provider decides which rows change; the values carry id 1. The
     * notification goes out even when nothing was written.
     */
    public boolean updateSettingBean(SettingBean settingBean) {
        boolean flag = false;
        if (settingBean != null && !settingBean.isEmpty()) {
            ContentValues values = settingBean.getValues();

            int number = mContentResolver.update(SETTING_URI, values, null, null);
            if (number > 0) {
                flag = true;
            }
        }
        mContext.getContentResolver().notifyChange(SETTING_URI, null);

        return flag;
    }

    /**
     * Queries with the selection "id = 1" and builds a bean from the first row only. It returns
     * null when the cursor is null or empty, and the cursor is closed on both paths.
     */
    public SettingBean querySettingBean() {
        SettingBean settingBean = null;

        StringBuffer buffer = new StringBuffer();
        buffer.append("id").append(EQUAL_STRING).append("1");

        Cursor cur = mContentResolver.query(SETTING_URI, null, buffer.toString(), null, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            settingBean = new SettingBean();
            settingBean.openType = cur.getInt(cur.getColumnIndex(SettingBean.OPEN_TYPE));
            settingBean.selectType = cur.getInt(cur
                    .getColumnIndex(SettingBean.SELECT_TYPE));
        }

        if (cur != null) {
            cur.close();
        }

        return settingBean;
    }

}
