/*
 * Owns the one SQLiteDatabase used by the table classes. It is held in the static m_db and opened
 * lazily by getDB or init. allTables is an ordered registry pairing each table name with its
 * CREATE statement. onCreate runs every statement, onUpgrade drops each registered table and
 * recreates it, and clearTable, clearAllTable and updateTables rebuild tables from the same
 * registry. The other static helpers use m_db directly, so getDB or init must have run first.
 */
package com.landario.samantha.database.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landario.samantha.constant.CsLog;
import com.landario.samantha.database.sp.SpVersionManager;
import com.library.android_common.component.common.Pair;
import com.library.android_common.component.common.Pairs;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.util.StrUtil;

import java.util.ArrayList;

public class SamanthaDBHelper extends SQLiteOpenHelper
{
    //region variable

    public static final int ACTON_ADD = 0;
    public static final int ACTON_DELETE = -1;
    public static final int ACTON_UPDATE = 1;

    /**
     * This version is passed to SQLiteOpenHelper. Raising it above the version stored on the
     * device makes the framework call onUpgrade, which drops and recreates every registered table
     * and loses their rows.
     */
    public static final int DB_VERSION = 54;
    public static final String SAMANTHA_DATABASE = "samantha_database_coffee";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

    /**
     * Keys are table names and values are CREATE statements. The list order is the creation order,
     * and init works from positions in it. A table must be registered here for onCreate, onUpgrade
     * and the clear methods to handle it.
     */
    private static ArrayList<Pair<String,String>> allTables =
            Lst.of(
                    Pair.of(MyRecipeDBA.TABLE_NAME, MyRecipeDBA.createTable()),
                    Pair.of("bookmark_recipe_table", BMRecipeDBA.createTable()),
                    Pair.of("download_recipe_table", DLRecipeDBA.createTable()),
                    Pair.of(DelRecipeOfflineDBA.TABLE_NAME, DelRecipeOfflineDBA.createTable()),
                    Pair.of("add_recipe_offline_table", AddRecipeOfflineDBA.createTable()),
                    Pair.of("update_recipe_offline_table", UpdateRecipeOfflineDBA.createTable())
            ).toList();

    private static ArrayList<String> allTablesInDB(){
        ArrayList<String> allTableName = new ArrayList<>();
        Cursor c = null;
        try {
            // sqlite_master lists every table in the file, including ones the platform adds such
            // as android_metadata, so this count can exceed allTables.size().
            c = m_db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the query threw, an empty list is returned instead of failing.
        if(c == null) return allTableName;

        c.moveToFirst();
        for (int i = 0; i < c.getCount(); i++) {
            allTableName.add(c.getString(0));
            c.moveToNext();
        }
        c.close();
        return allTableName;
    }
    //endregion

    //region constructor

    public SamanthaDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    //endregion

    //region method

    public static void init(Context ctx){
        // An open connection is reused. Otherwise opening the database may first run onCreate or
        // onUpgrade.
        if(m_db == null || !m_db.isOpen()) {
            m_db = new SamanthaDBHelper(ctx, SAMANTHA_DATABASE, null, DB_VERSION).getWritableDatabase();
        }

        // DB 新增資料表的時候這段會被執行到
        if(allTables.size() + 2 >= allTablesInDB().size()){
            // Example: with six registered tables and seven tables reported by sqlite_master, the
            // check 8 >= 7 holds and startIndex = 7 - 6 + 2 = 3. That value goes to removeTo, and
            // the CREATE statements of the entries it yields are executed.
            final int startIndex = allTablesInDB().size() - allTables.size() + 2;
            Lst.of(allTables).removeTo(startIndex).forEach(new Lst.IConsumer<Pair<String, String>>() {
                @Override
                public void runEach(int i, Pair<String, String> itm) {
                    m_db.execSQL(itm.v());
                }
            });
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        Lst.of(allTables).forEach(new Lst.IConsumer<Pair<String, String>>() {
            @Override
            public void runEach(int i, Pair<String, String> itm) {
                db.execSQL(itm.v());
            }
        });
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        Lst.of(allTables).forEach(new Lst.IConsumer<Pair<String, String>>() {
            @Override
            public void runEach(int i, Pair<String, String> itm) {
                // Every registered table is dropped before onCreate, so the CREATE statements do
                // not collide with existing tables.
                db.execSQL(DROP_TABLE + itm.k());
            }
        });
        onCreate(db);
    }

    private static SQLiteDatabase m_db;

    public static SQLiteDatabase getDB(Context ctx){
        // The cached connection is returned while it is still open. A closed or missing one is
        // replaced by the writable database of a new helper.
        if(m_db != null && m_db.isOpen()) return m_db;

        SQLiteDatabase database = new SamanthaDBHelper(ctx, SAMANTHA_DATABASE, null, DB_VERSION).getWritableDatabase();
        m_db = database;
        return m_db;
    }

    public static void clearAllTable(){
        Pairs.of(allTables).toKLst().forEach(new Lst.IConsumer<String>() {
            @Override
            public void runEach(int i, String tableName) {
                clearTable(tableName);
            }
        });
    }

    public static void clearTable(String sTableName){
        // The table name must be a key in allTables, because its CREATE statement is looked up
        // there after the drop.
        m_db.execSQL(SamanthaDBHelper.DROP_TABLE +  sTableName);
        m_db.execSQL(Pairs.of(allTables).getValbyKey(sTableName));
    }

    public static void updateTables(){
        Lst.of(allTables).forEach(new Lst.IConsumer<Pair<String, String>>() {
            @Override
            public void runEach(int i, Pair<String, String> itm) {
                m_db.execSQL(DROP_TABLE + itm.k());
                m_db.execSQL(itm.v());
            }
        });
    }

    public static void syncSQLVersion(){
        int databaseVersion = SpVersionManager.get();
        // Every table is rebuilt, and its rows dropped, whenever the version from SpVersionManager
        // differs from DB_VERSION. Equal versions leave the data untouched.
        if(databaseVersion == SamanthaDBHelper.DB_VERSION) return;
        SamanthaDBHelper.updateTables();
    }

    public static void println_d(String tableName, String TAG){
        // Builds a single log message: a header with the row count, then each row's column and
        // value pairs, with a dash line after each row.
        String logTxt = String.format("Table %s :\n", tableName + " Table Size = " + size(tableName));
        Cursor c = null;
        try {
            c = m_db.rawQuery("SELECT * FROM " + tableName, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(c == null) return;
        if (c.moveToFirst()) {
            String[] columnsName = c.getColumnNames();
            while (true) {
                for (String aColumnsName : columnsName) {
                    logTxt += String.format("%s: %s\n", aColumnsName
                            , c.getString(c.getColumnIndex(aColumnsName)));
                }
                logTxt += "------------------------------------------\n";
                if(c.moveToNext())
                    continue;
                break;
            }
        }

        c.close();

        CsLog.d(SamanthaDBHelper.class, TAG + " - " + logTxt);
    }

    public static int size(String tableName){
        String sql = " SELECT * From " + tableName;
        Cursor c = null;
        int size = 0;
        try {
            c = m_db.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed query reports 0 rows. Otherwise the count comes from loading every row with
        // SELECT *.
        if(c == null) return size;
        size = c.getCount();
        c.close();
        return size;
    }

    public static void tablesPrintln_d(String TAG){
        String title1 = "------------------------------------------------------------------------------------\n";
        CsLog.d(SamanthaDBHelper.class, TAG + title1);
        String dashTitle = StrUtil.spaceDashOf("ALL TABLE");
        CsLog.d(SamanthaDBHelper.class, TAG + dashTitle);
        // Only tables registered in allTables are listed, each with its row count from size.
        for (Pair<String, String> table : allTables) {
            String tName = table.k();
            int size = size(table.k());
            CsLog.d(SamanthaDBHelper.class, TAG + " - Table Name :[" + tName +"] - row size = " + size);
        }
        CsLog.d(SamanthaDBHelper.class, TAG + title1);
    }

    //endregion

}
