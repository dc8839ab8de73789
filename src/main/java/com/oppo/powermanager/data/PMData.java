/*
 * Holds the content provider authority plus the column names, content URI and MIME type of a
 * power-save scenario table, as constants only. The private constructors keep both classes from
 * being instantiated.
 */
package com.oppo.powermanager.data;

import android.net.Uri;
import android.provider.BaseColumns;

public final class PMData {
	public static final String AUTHORITY = "com.oppo.pm.provider.pmData";
	
	private PMData() {
    }

	public static final class PMScenarioColumns implements BaseColumns {
		private PMScenarioColumns() {
        }
		
		/**
		 * The same "_id" string as the inherited BaseColumns _ID, so both names refer to one
		 * column.
		 */
		public static final String ID = "_id";
		public static final String PMS_NAME = "pms_name";
		public static final String SCREEN_TIMEOUT = "screen_backlight_time";
		public static final String AUTO_SYNC = "auto_sync";
		public static final String HAPTICFEEDBACK = "touch_feedback";
	    public static final String SCREEN_LIGHTNESS_VALUE = "screen_lightness_value";
	    public static final String GPS = "gps";
	    public static final String VIBRATOR = "vibrator";
	    public static final String BLUETOOTH = "bluetooth";
	    public static final String WIFI = "wifi";
	    /**
	     * The field name and the column name differ: this constant's value is "network", not
	     * "mobiledata".
	     */
	    public static final String MOBILEDATA = "network";
	    public static final String ISACTIVE  = "is_active";
	    public static final String SCREEN_ANIMATION = "screen_animation";
        public static final String WALLPAPER = "wallpaper";
		/**
		 * Built from AUTHORITY, so changing AUTHORITY also changes this URI; the path segment
		 * names the scenario table.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY +"/powersavescenario");
        public static final String CONTENT_TYPE = "oppo.android.cursor.dir/powersavescenario";
	}
}
