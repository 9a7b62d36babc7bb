/*
 * Records downloaded recipe ids, one per row, in a single-column SQLite table reached through
 * SamanthaDBHelper. sync maps the public action codes to a delete, an insert or a
 * delete-then-insert update. getTable returns every stored id as a Long.
 */
package com.landario.samantha.database.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landario.samantha.component.DBTableCreator;
import com.landario.samantha.constant.CsLog;
import com.library.android_common.util.StrUtil;

import java.util.ArrayList;

/**
 * TABLE NAME: download_recipe_table
 */
public class DLRecipeDBA {

    public static final String TABLE_NAME = "download_recipe_table";

    public static final String COLUMN_ID                        = "id";

    /**
     * These codes are public so callers can pass them to sync. A value outside these three does
     * nothing.
     */
    public static final int ACTON_ADD = 0, ACTON_UPDATE = 1, ACTON_DELETE = -1;

    private SQLiteDatabase m_db;

    public DLRecipeDBA(Context context) {
        m_db = SamanthaDBHelper.getDB(context);
    }

    public void sync(int action, long recipe_id) {
        Class class_name = DLRecipeDBA.class;
        CsLog.d(class_name, " Action Code : " + action);
        switch (action) {
            case ACTON_DELETE:
                delete(recipe_id);
                break;
            case ACTON_ADD:
                insert(recipe_id);
                break;
            case ACTON_UPDATE:
                update(recipe_id);
                break;
        }
    }

    /**
     * execute SQL action: delete
     *
     * @param recipe_id The data you want to delete
     */
    private void delete(long recipe_id) {
        // Every row holding this id is removed, and no match is not an error.
        String where = COLUMN_ID + " = " + recipe_id;
        m_db.delete(TABLE_NAME, where, null);
    }

    /**
     * execute SQL action: insert
     *
     * @param recipe_id The data you want to insert
     */
    private void insert(long recipe_id) {
        // There is no duplicate check, so adding an id twice stores two rows and getTable then
        // lists it twice.
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ID, recipe_id);
        m_db.insert(TABLE_NAME, null, cv);
    }

    /**
     * execute SQL action: update
     *
     * @param recipe_id The data you want to update
     */
    private void update(long recipe_id) {
        // Deleting every row with this id before inserting one collapses any duplicates into a
        // single row.
        delete(recipe_id);
        insert(recipe_id);
    }

    public static String createTable() {
        DBTableCreator db = new DBTableCreator(TABLE_NAME);
        db.addIntCol(COLUMN_ID);

        return db.getSQL();
    }

    public ArrayList<Long> getTable() {
        ArrayList<Long> list = new ArrayList<>();
        // Only the id column is queried, with no filter or ordering. The loop below walks the
        // cursor by count, so an empty table returns an empty list.
        Cursor cr = m_db.query(TABLE_NAME, StrUtil.arrayOf(COLUMN_ID), null, null, null, null, null);
        cr.moveToFirst();
        for (int i = 0; i < cr.getCount(); i++) {
            list.add(cr.getLong(cr.getColumnIndex(COLUMN_ID)));
            cr.moveToNext();
        }
        cr.close();
        return list;
    }
}
