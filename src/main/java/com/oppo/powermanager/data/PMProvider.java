/*
 * Stores power-saving scenarios in one SQLite table and serves them through the ContentProvider
 * calls. Every call works on the single powersavescenario table, whatever the URI, and passes
 * selection, arguments and sort order straight to SQLite. query registers its URI for change
 * notifications, and insert, update and delete notify it, so cursors from query learn of later
 * writes. The database is built the first time it is opened, with one seeded row.
 */
package com.oppo.powermanager.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.oppo.powermanager.R;
import com.oppo.powermanager.data.PMData.PMScenarioColumns;

/** The power modes behind PMData.PMScenarioColumns.CONTENT_URI; row 1 is the super mode. */
public class PMProvider extends ContentProvider {
    private static final String TABLE = "powersavescenario";
    private SQLiteOpenHelper mHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Kept so onCreate can read the localized super mode name when the database is first
         * built.
         */
        private final Context mContext;

        DatabaseHelper(Context context) {
            super(context, "pmData.db", null, 1);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when pmData.db does not exist yet; the switch columns hold integers, with
            // 0 for off as in the seeded row.
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + PMScenarioColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + PMScenarioColumns.PMS_NAME + " TEXT, "
                    + PMScenarioColumns.SCREEN_LIGHTNESS_VALUE + " INTEGER, "
                    + PMScenarioColumns.SCREEN_TIMEOUT + " INTEGER, "
                    + PMScenarioColumns.WIFI + " INTEGER, "
                    + PMScenarioColumns.BLUETOOTH + " INTEGER, "
                    + PMScenarioColumns.MOBILEDATA + " INTEGER, "
                    + PMScenarioColumns.GPS + " INTEGER, "
                    + PMScenarioColumns.AUTO_SYNC + " INTEGER, "
                    + PMScenarioColumns.VIBRATOR + " INTEGER, "
                    + PMScenarioColumns.HAPTICFEEDBACK + " INTEGER, "
                    + PMScenarioColumns.ISACTIVE + " INTEGER)");
            // the super mode: dim screen, short timeout, everything else off
            ContentValues values = new ContentValues();
            values.put(PMScenarioColumns.PMS_NAME, mContext.getString(R.string.super_mode));
            // Brightness 30 and a screen timeout of 15000 ms, that is 15 seconds; the name comes
            // from resources, so it is stored in the language current when the database is
            // created.
            values.put(PMScenarioColumns.SCREEN_LIGHTNESS_VALUE, 30);
            values.put(PMScenarioColumns.SCREEN_TIMEOUT, 15000);
            values.put(PMScenarioColumns.WIFI, 0);
            values.put(PMScenarioColumns.BLUETOOTH, 0);
            values.put(PMScenarioColumns.MOBILEDATA, 0);
            values.put(PMScenarioColumns.GPS, 0);
            values.put(PMScenarioColumns.AUTO_SYNC, 0);
            values.put(PMScenarioColumns.VIBRATOR, 0);
            values.put(PMScenarioColumns.HAPTICFEEDBACK, 0);
            values.put(PMScenarioColumns.ISACTIVE, 0);
            // As the first insert into a fresh AUTOINCREMENT table, this row gets id 1.
            db.insert(TABLE, null, values);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file is opened by the first query or write.
        mHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return PMScenarioColumns.CONTENT_TYPE;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // groupBy and having are null, so rows come back ungrouped.
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE, projection, selection,
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(TABLE, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        // The new row id is appended to the caller's URI: id 2 gives the URI followed by /2.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        // Notifies even when count is 0, so observers are woken by updates that matched no row.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row, the super mode row 1 included.
        int count = mHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
