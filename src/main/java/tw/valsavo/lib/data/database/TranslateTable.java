/*
 * Holds the SQL names and statements for the translate table. ValsavoDBHelper runs SQL_CREATE on
 * first open, and on upgrade runs SQL_DELETE before recreating the table.
 */
package tw.valsavo.lib.data.database;

/**
 * Schema of the "translate" table: one row per keyword (id) and locale. The column names are
 * the keys TranslateModel.toValues writes.
 */
public class TranslateTable {
    public static final String TABLE_NAME = "translate";

    /**
     * These are the four columns SQL_CREATE declares, in the same order.
     */
    public static final String[] ALL_COLUMNS = {"id", "locale", "value", "update_timestamp"};

    public static final String SQL_CREATE =
            "CREATE TABLE translate (id TEXT, locale TEXT, value TEXT, update_timestamp INTEGER);";

    public static final String SQL_DELETE = "DROP TABLE IF EXISTS translate";
}
