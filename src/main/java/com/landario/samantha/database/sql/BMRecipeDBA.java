/*
 * Keeps bookmarked recipes in an SQLite table, using an action-code sync in which -1 deletes by
 * id, 0 inserts and 1 deletes then inserts. insert is skipped when a row with the id already
 * exists, so rows written through this class never share an id. getTable loads every row into
 * models, and getRow searches that list for a single id.
 */
package com.landario.samantha.database.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landario.samantha.component.DBTableCreator;
import com.landario.samantha.constant.CsLog;
import com.landario.samantha.model.ModelBookMarkRecipe;

import java.util.ArrayList;
import java.util.List;

/**
 * TABLE NAME: bookmark_recipe_table
 */
public class BMRecipeDBA {

    public static final String TABLE_NAME = "bookmark_recipe_table";

    public static final String COLUMN_ID                    = "id";

    public static final String COLUMN_NAME                  = "name";

    public static final String COLUMN_PHOTOL_URL            = "photo_url";

    public static final String COLUMN_BOOKMARK_TIME         = "bookmark_time";

    public static final String COLUMN_ACTION                = "action";

    public static final String COLUMN_USER_ID               = "user_id";

    public static final String COLUMN_USER_NAME             = "user_name";

    public static final String COLUMN_USER_AVATAR           = "user_avatar";

    public static final String COLUMN_USER_INTRO            = "user_intro";

    /**
     * These are the action codes for sync. Other values fall through every case and are ignored.
     */
    private final int ACTON_ADD = 0, ACTON_UPDATE = 1, ACTON_DELETE = -1;

    /**
     * The handle is static, so each new instance reassigns the one handle that all instances
     * share.
     */
    private static SQLiteDatabase m_db;

    public BMRecipeDBA(Context context) {
        m_db = SamanthaDBHelper.getDB(context);
    }

    public void sync(int action, ModelBookMarkRecipe module) {
        CsLog.d(BMRecipeDBA.class, " Action Code : " + action);
        switch (action) {
            case ACTON_DELETE:
                delete(module);
                break;
            case ACTON_ADD:
                insert(module);
                break;
            case ACTON_UPDATE:
                update(module);
                break;
        }
    }

    /**
     * execute SQL action: delete
     *
     * @param module The data you want to delete
     */
    private void delete(ModelBookMarkRecipe module) {
        String where = COLUMN_ID + " = " + module.getId();
        m_db.delete(TABLE_NAME, where, null);
    }

    /**
     * execute SQL action: insert
     *
     * @param module The data you want to insert
     */
    private void insert(ModelBookMarkRecipe module) {
        // An existing id makes insert a no-op, so an add for a stored bookmark changes nothing.
        // update still replaces the row, because delete runs first and frees the id.
        if (isDuplicated(module.getId())) {
            return;
        }

        ContentValues cv = convert(module);
        m_db.insert(TABLE_NAME, null, cv);
    }

    /**
     * execute SQL action: update
     *
     * @param module The data you want to update
     */
    private void update(ModelBookMarkRecipe module) {
        delete(module);
        insert(module);
    }

    /**
     * Builds the CREATE statement for the nine columns: id, bookmark time, action and user id as
     * integers, and the rest as text.
     */
    public static String createTable() {
        DBTableCreator db = new DBTableCreator(TABLE_NAME);
        db.addIntCol(COLUMN_ID)
                .addTextCol(COLUMN_NAME)
                .addTextCol(COLUMN_PHOTOL_URL)
                .addIntCol(COLUMN_BOOKMARK_TIME)
                .addIntCol(COLUMN_ACTION)
                .addIntCol(COLUMN_USER_ID)
                .addTextCol(COLUMN_USER_NAME)
                .addTextCol(COLUMN_USER_AVATAR)
                .addTextCol(COLUMN_USER_INTRO);

        return db.getSQL();
    }

    /**
     * Builds one model per row, copying every column back by name. The cursor is walked by count
     * from the first row, and an empty table gives an empty list.
     */
    public List<ModelBookMarkRecipe> getTable() {
        List<ModelBookMarkRecipe> list = new ArrayList<>();
        Cursor cr = m_db.query(TABLE_NAME, cols(), null, null, null, null, null);
        cr.moveToFirst();
        for (int i = 0; i < cr.getCount(); i++) {
            ModelBookMarkRecipe module =  new ModelBookMarkRecipe();
            module.setId(cr.getInt(cr.getColumnIndex(COLUMN_ID)));
            module.setName(cr.getString(cr.getColumnIndex(COLUMN_NAME)));
            module.setPhoto_url(cr.getString(cr.getColumnIndex(COLUMN_PHOTOL_URL)));
            module.setAction(cr.getInt(cr.getColumnIndex(COLUMN_ACTION)));
            module.setBookmark_time(cr.getInt(cr.getColumnIndex(COLUMN_BOOKMARK_TIME)));
            module.setUser_id(cr.getInt(cr.getColumnIndex(COLUMN_USER_ID)));
            module.setUser_name(cr.getString(cr.getColumnIndex(COLUMN_USER_NAME)));
            module.setUser_intro(cr.getString(cr.getColumnIndex(COLUMN_USER_INTRO)));
            module.setUser_avatar(cr.getString(cr.getColumnIndex(COLUMN_USER_AVATAR)));
            list.add(module);
            cr.moveToNext();
        }
        cr.close();
        return list;
    }

    /**
     * Scans the whole table and keeps the last row whose id matches. With no match it returns a
     * new, empty ModelBookMarkRecipe rather than null.
     */
    public ModelBookMarkRecipe getRow(long id) {
        ModelBookMarkRecipe m = new ModelBookMarkRecipe();
        for (ModelBookMarkRecipe i : getTable()) {
            if (i.getId() == id) {
                m = i;
            }
        }
        return m;
    }

    /**
     * Writes the same nine columns that createTable defines and getTable reads.
     */
    private ContentValues convert(ModelBookMarkRecipe module) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ID, module.getId());
        cv.put(COLUMN_NAME, module.getName());
        cv.put(COLUMN_PHOTOL_URL, module.getPhoto_url());
        cv.put(COLUMN_BOOKMARK_TIME, module.getBookmark_time());
        cv.put(COLUMN_ACTION, module.getAction());
        cv.put(COLUMN_USER_ID, module.getUser_id());
        cv.put(COLUMN_USER_NAME, module.getUser_name());
        cv.put(COLUMN_USER_INTRO, module.getUser_intro());
        cv.put(COLUMN_USER_AVATAR, module.getUser_avatar());
        return cv;
    }

    private String[] cols() {
        // The order does not matter, because getTable looks up each column by name.
        String[] cols = {
                COLUMN_ID,
                COLUMN_NAME,
                COLUMN_BOOKMARK_TIME,
                COLUMN_ACTION,
                COLUMN_PHOTOL_URL,
                COLUMN_USER_ID,
                COLUMN_USER_NAME,
                COLUMN_USER_AVATAR,
                COLUMN_USER_INTRO
        };
        return cols;
    }

    /**
     * Counts the rows with this id through a raw SELECT. Any count above zero means the id is
     * already stored.
     */
    private boolean isDuplicated(long id) {
        String sql = " Select * From " + TABLE_NAME + " Where " + COLUMN_ID + " = " + id;
        Cursor cr = null;
        try {
            cr = m_db.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int c = cr.getCount();
        cr.close();
        return (c > 0);
    }
}
