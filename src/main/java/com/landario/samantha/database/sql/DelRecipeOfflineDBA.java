/*
 * Keeps a one-column table of ids in the database shared through SamanthaDBHelper.getDB. Callers
 * change it through sync with an action code, read every stored id with getTable, and empty it
 * with clearTable. createTable supplies the CREATE statement that SamanthaDBHelper runs when it
 * builds the schema.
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

public class DelRecipeOfflineDBA {

    //region variable

    private final int ACTON_ADD = 0;
    private final int ACTON_UPDATE = 1;
    private final int ACTON_DELETE = -1;

    public static final String TABLE_NAME = "delete_recipe_offline_table";
    public static final String COLUMN_ID = "id";

    //endregion
    private SQLiteDatabase m_db;
    //region constructor

    public DelRecipeOfflineDBA(Context context){
        this.m_db = SamanthaDBHelper.getDB(context);
    }

    //endregion

    public void sync(int actonCode,long id){
        CsLog.d(DelRecipeOfflineDBA.class," Action Code : " + actonCode);

        switch (actonCode){
            case ACTON_ADD:
                insert(id);
                break;
            case ACTON_UPDATE:
                update(id);
                break;
            case ACTON_DELETE:
                delete(id);
                break;
        }
    }

    private void insert(long id){
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ID, id);
        m_db.insert(TABLE_NAME, null, cv);
    }

    private void update(long id){
        // Deleting first removes every row with this id, so update leaves exactly one row even if
        // insert, which does no duplicate check, had added the id twice.
        delete(id);
        insert(id);
    }

    private void delete(long id){
        m_db.delete(TABLE_NAME, COLUMN_ID  + " = " + id, null);
    }

    public static String createTable(){
        DBTableCreator creator = new DBTableCreator(DelRecipeOfflineDBA.TABLE_NAME);
        creator.addIntCol(DelRecipeOfflineDBA.COLUMN_ID);

        return creator.getSQL();
    }

    public ArrayList<Long> getTable(){
        ArrayList<Long> module = new ArrayList<>();
        Cursor c = m_db.query(TABLE_NAME, StrUtil.arrayOf(COLUMN_ID), null, null, null ,null ,null );
        // On an empty table getCount is 0, so the loop never runs and an empty list is returned.
        c.moveToFirst();
        for (int i = 0; i < c.getCount(); i++) {
            long scAction = c.getLong(c.getColumnIndex(DelRecipeOfflineDBA.COLUMN_ID));
            module.add(scAction);

            c.moveToNext();
        }
        c.close();
        return module;
    }

    public void clearTable(){
        // Dropping and recreating the table removes all rows in one step and keeps the schema in
        // line with createTable.
        m_db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        m_db.execSQL(createTable());
    }
}
