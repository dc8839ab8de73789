/*
 * Reads and writes the single row with id 1 of the gesture settings content provider through a
 * ContentResolver, converting it to and from GestureSettingBean. Null or incomplete beans are not
 * written, but every update call still sends a change notification on URI.
 */
package com.oppo.powermanager.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class GestureSettingBeanHelper {

    private Context mContext;
    private ContentResolver mContentResolver;

    public static final String EQUAL_STRING = " = ";
    public static final String URI = "content://com.oppo.gesture/setting";

    /**
     * The resolver is fetched once here and reused, while URI is parsed again on every call.
     */
    public GestureSettingBeanHelper(Context context) {
        mContext = context;
        mContentResolver = mContext.getContentResolver();
    }

    /**
     * Returns true only when the provider reports at least one updated row. No selection is
     * passed, so the target row depends on the provider and on the id 1 inside the values.
     * Observers are notified even when the update was skipped or changed nothing.
     */
    public boolean updateSettingBean(GestureSettingBean settingBean) {
        boolean flag = false;
        if (settingBean != null && !settingBean.isEmpty()) {
            ContentValues mValues = settingBean.getValues();
            int number = mContentResolver.update(Uri.parse(URI), mValues, null, null);
            if (number > 0) {
                flag = true;
            }
        }
        mContext.getContentResolver().notifyChange(Uri.parse(URI), null);
        return flag;
    }

    /**
     * Uses the selection "id = 1" and reads only the first row. It returns null when the cursor is
     * null or empty and closes the cursor in either case.
     */
    public GestureSettingBean querySettingBean() {
        GestureSettingBean settingBean = null;
        StringBuffer buffer = new StringBuffer();
        buffer.append("id").append(EQUAL_STRING).append("1");
        Cursor cur = mContentResolver.query(Uri.parse(URI), null, buffer.toString(), null, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            settingBean = new GestureSettingBean();
            settingBean.openType = cur.getInt(cur.getColumnIndex(GestureSettingBean.OPEN_TYPE));
            settingBean.selectType = cur.getInt(cur
                    .getColumnIndex(GestureSettingBean.SELECT_TYPE));
        }
        if (cur != null) {
            cur.close();
        }
        return settingBean;
    }

}
