/*
 * SQLiteOpenHelper for valsavo.db. The platform calls onCreate the first time the file is opened,
 * and calls onUpgrade when DB_VERSION is above the stored version. Both paths end with a freshly
 * created, empty translate table.
 */
package tw.valsavo.lib.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import tw.valsavo.lib.log.OrangeLogger;

/**
 * Opens the library's own database file, which holds the translate table.
 */
public class ValsavoDBHelper extends SQLiteOpenHelper {
    public static final String DB_FILE_NAME = "valsavo.db";
    /**
     * Raising this number makes the next open run onUpgrade, which drops every stored translation.
     */
    public static final int DB_VERSION = 1;

    public ValsavoDBHelper(Context context) {
        super(context, DB_FILE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        OrangeLogger.debugDB("ValsavoDB", "create table " + TranslateTable.TABLE_NAME);
        db.execSQL(TranslateTable.SQL_CREATE);
    }

    /**
     * An upgrade drops the table and creates it empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(TranslateTable.SQL_DELETE);
        onCreate(db);
    }
}
