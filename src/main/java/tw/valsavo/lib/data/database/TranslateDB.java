/*
 * Stores translation strings in the SQLite table "translate", one row per id (the keyword) and
 * locale, with a value and an update timestamp. The constructor gets a writable handle from
 * ValsavoDBHelper, and each method reads or writes through that shared mDatabase. Write methods
 * return early when the handle is null, while query methods use it directly. close() closes the
 * helper, so open() must be called again before further use. updateTranslationFromXml loads a
 * values XML file and, inside one transaction on the static singleton's database, inserts each
 * named entry not yet stored for the given locale.
 */
package tw.valsavo.lib.data.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import tw.valsavo.lib.data.model.TranslateModel;
import tw.valsavo.lib.log.OrangeLogger;
import tw.valsavo.lib.util.FileUtil;

public class TranslateDB {

    /**
     * Log tag passed to every OrangeLogger call here.
     */
    static String tag = "ValsavoDB";
    /**
     * Shared instance that updateTranslationFromXml writes through, so it must be assigned before
     * that method is called.
     */
    @SuppressLint("StaticFieldLeak")
    public static TranslateDB singleton;
    /**
     * Writable handle shared by all queries; it is replaced whenever open() runs.
     */
    private SQLiteDatabase mDatabase;
    private final Context mContext;
    SQLiteOpenHelper mDbHelper;

    /**
     * Gets the writable database immediately, so the object can be used without calling open()
     * first.
     */
    public TranslateDB(Context context) {
        OrangeLogger.debugDB(tag, "construct DB");
        this.mContext = context;
        mDbHelper = new ValsavoDBHelper(mContext);
        mDatabase = mDbHelper.getWritableDatabase();
    }

    /**
     * Reacquires the handle from the helper, which is needed after close().
     */
    public void open() {
        OrangeLogger.debugDB(tag, "open DB");
        mDatabase = mDbHelper.getWritableDatabase();
    }

    public void close() {
        OrangeLogger.debugDB(tag, "close DB");
        mDbHelper.close();
    }

    /**
     * Returns 1 on success and 0 when the handle is null or insert reports an error with -1, since
     * insert returns -1 rather than throwing.
     */
    public int createTranslate(TranslateModel item) {
        if(mDatabase == null) {
            OrangeLogger.errDB("DB null");
            return 0;
        }
        ContentValues values = item.toValues();
        long result = mDatabase.insert("translate", null, values);
        if (result == -1) {
            OrangeLogger.errDB(tag, "Translate data create failed: " + result);
            return 0;
        }
        return 1;
    }

    public void updateTranslate(TranslateModel item){
        OrangeLogger.debugDB(tag, "updateTranslate", "id: " + item.keyword);
        if(mDatabase == null) {
            OrangeLogger.errDB("DB null");
            return;
        }
        ContentValues values = item.toValues();
        // The key column is dropped so it is not rewritten, while locale stays and is written back
        // with the same value used in the match.
        values.remove("id");
        OrangeLogger.debugDB(tag, "updateTranslate", "values: " + values.toString());
        // This matches on id and locale, so only the row for the item's locale is rewritten with
        // the item's values.
        int rows = mDatabase.update("translate",
                values, "id=? AND locale=?", new String[]{item.keyword, item.lang});
        OrangeLogger.debugDB(tag, "updateTranslate", "Affected row: " + rows);
    }

    /**
     * If a record with the same keyword and locale exists and differs, update it and return affected rows;
     * if it is unchanged return 0; if none exists, create it.
     *
     * @return affected rows
     */
    public int updateCreateTranslate(TranslateModel item) {
        if(mDatabase == null) {
            OrangeLogger.errDB("DB null");
            return 0;
        }

        // Looks up the existing row for the same keyword and locale; null means there is none.
        TranslateModel img = getTranslate(item.keyword, item.lang);
        if(img != null) {
            // equals compares only keyword, lang and value, so an item that differs only in
            // updateTimestamp returns 0 and is not written.
            if(img.equals(item)) {
                return 0;
            } else {
                ContentValues values = item.toValues();
                // Both key columns are removed, so only value and update_timestamp change on the
                // matched row.
                values.remove("id");
                values.remove("locale");
                int affectedRow = mDatabase.update("translate",
                        values,
                        "id=? AND locale=?",
                        new String[]{item.keyword, item.lang});
                return affectedRow;
            }
        } else {
            // No row exists yet, so the result is createTranslate's 1 or 0.
            return createTranslate(item);
        }
    }

    public void removeAllTranslates() {
        OrangeLogger.debugDB(tag, "removeAllTranslates");
        if(mDatabase == null) {
            OrangeLogger.errDB("DB null");
            return;
        }
        // A null where clause deletes every row for every locale.
        mDatabase.delete("translate", null, null);
        OrangeLogger.debugDB(tag, "Translate count: " + getTranslateModelCount());
    }

    public void deleteTranslate(String id) {
        OrangeLogger.debugDB(tag, "deleteTranslate");
        if(mDatabase == null) {
            OrangeLogger.errDB("DB null");
            return;
        }
        // Matches on id only, so the keyword is removed for all locales at once.
        int row = mDatabase.delete("translate",
                "id=?", new String[] {id});
        OrangeLogger.debugDB(tag, "affected row: " + row);
        OrangeLogger.debugDB(tag, "Translate count: " + getTranslateModelCount());
    }

    /**
     * Counts all rows across locales without checking whether the handle is null.
     */
    public long getTranslateModelCount() {
        return DatabaseUtils.queryNumEntries(mDatabase, "translate");
    }

    /**
     * The list is used only when the table is completely empty. If any row exists, nothing is
     * inserted.
     */
    public void seedDatabase(List<TranslateModel> dataItemList) {
        long numItems = getTranslateModelCount();
        if (numItems == 0) {
            for (TranslateModel item : dataItemList) {
                try {
                    createTranslate(item);
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<String> getAllLocale() {
        OrangeLogger.debugDB(tag, "getAllLocale");
        List<String> dataItems = new ArrayList<>();

        // With distinct set to true, each locale appears once. For example, rows (a,en), (b,en)
        // and (a,zh) give en and zh, in no set order because no orderBy is given.
        Cursor cursor = mDatabase.query(true, "translate",
                new String[] {"locale"},
                null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String locale = cursor.getString(cursor.getColumnIndex("locale"));
            OrangeLogger.vbDB(tag, "Got locale: " + locale);
            dataItems.add(locale);
        }
        cursor.close();
        return dataItems;
    }

    public List<TranslateModel> getAllTranslateModel() {
        OrangeLogger.debugDB(tag, "getAllTranslateModel");
        List<TranslateModel> dataItems = new ArrayList<>();
        Cursor cursor = mDatabase.query("translate",
                TranslateTable.ALL_COLUMNS, null, null, null, null, "update_timestamp DESC");
        while (cursor.moveToNext()) {
            TranslateModel item = new TranslateModel();
            item.keyword = cursor.getString(cursor.getColumnIndex("id"));
            item.lang = cursor.getString(cursor.getColumnIndex("locale"));
            item.value = cursor.getString(cursor.getColumnIndex("value"));
            item.updateTimestamp = cursor.getLong(cursor.getColumnIndex("update_timestamp"));
            dataItems.add(item);
        }
        cursor.close();
        return dataItems;
    }

    public TranslateModel getTranslate(String key, String locale){
        TranslateModel item = null;

        // Several rows could match id and locale. The loop overwrites item on each one, so the
        // result is the last row read, or null when no row matches.
        Cursor cursor = mDatabase.query("translate",
                TranslateTable.ALL_COLUMNS,
                "id=? AND locale=?",
                new String[]{key, locale}, null, null, "update_timestamp DESC");

        while (cursor.moveToNext()) {
            item = new TranslateModel();
            item.keyword = cursor.getString(cursor.getColumnIndex("id"));
            item.lang = cursor.getString(cursor.getColumnIndex("locale"));
            item.value = cursor.getString(cursor.getColumnIndex("value"));
            item.updateTimestamp = cursor.getLong(cursor.getColumnIndex("update_timestamp"));
        }
        cursor.close();
        return item;
    }

    /**
     * Parse errors are caught and printed. In that case setTransactionSuccessful is never reached,
     * so endTransaction rolls back any inserts made before the error. An exception from
     * insertOrThrow is not caught and leaves after the rollback in the finally block.
     */
    public void updateTranslationFromXml(Context context, final String locale, int xmlFileId) {
        int count = 0;
        String xmlString = FileUtil.loadValuesFile(context, xmlFileId);

        // Reads go through getTranslate on this instance's handle, while writes and the
        // transaction use the singleton's handle.
        singleton.mDatabase.beginTransaction();
        try {
            XmlPullParserFactory factory = null;
            try {
                factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(new StringReader(xmlString));
                int eventType = xpp.getEventType();
                String key = null;
                String value = null;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        // Every start tag resets the key, so a tag without a name attribute gives
                        // null and its text is skipped.
                        key = xpp.getAttributeValue(null, "name");
                    } else if (eventType == XmlPullParser.TEXT) {
                        // The value is read at the first text event after the tag.
                        value = xpp.getText();
                        // Only insert entries that are not yet stored for this locale
                        if(key != null) {
                            TranslateModel t = getTranslate(key, locale);
                            if(t == null) {
                                t = new TranslateModel(key, locale, value);
                                ContentValues values = t.toValues();
                                singleton.mDatabase.insertOrThrow("translate", null, values);
                                // Clearing the key stops later text from reusing it. For example,
                                // in <string name="hi">Hello</string>, "Hello" is inserted and key
                                // becomes null, so the whitespace text after the closing tag is
                                // skipped. If the entry already existed, the key stays set, but a
                                // second lookup finds the row again and inserts nothing.
                                key = null;
                                count++;
                            }
                        }
                    }
                    eventType = xpp.next();
                }
                OrangeLogger.debugDB(tag, "locale = (" + locale + ") , update count = " + count);
                // Marked successful only after the whole document has been parsed, so a partial
                // parse commits nothing.
                singleton.mDatabase.setTransactionSuccessful();
            } catch (XmlPullParserException | IOException e) {
                e.printStackTrace();
            }
        } finally {
            singleton.mDatabase.endTransaction();
        }
    }
}
