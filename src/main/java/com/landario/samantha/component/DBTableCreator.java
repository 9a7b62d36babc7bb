/*
 * Builds a CREATE TABLE IF NOT EXISTS statement through chained calls. The constructor writes the
 * table name and an auto-increment _id primary key. Each add method appends one NOT NULL column of
 * its type followed by a comma. getSQL drops the last comma and closes the statement, so it must
 * be called after all columns are added.
 */
package com.landario.samantha.component;

public class DBTableCreator {
    public final static String ID = " _id ";

    private final String CREATE_TABLE = " CREATE TABLE IF NOT EXISTS ";
    private final String PRIMARY_KEY = " INTEGER PRIMARY KEY AUTOINCREMENT ";
    private final String TEXT_NOT_NULL = " TEXT NOT NULL ";
    private final String INTEGER_NOT_NULL = " INTEGER NOT NULL ";
    private final String REAL_NOT_NULL = " REAL NOT NULL ";
    private final String BLOB_NOT_NULL = " BLOB NOT NULL ";
    private final String NUMERIC_NOT_NULL = " NUMERIC NOT NULL ";
    private final String LEFT_PARENTHESES = " ( ";
    private final String RIGHT_PARENTHESES = " ) ";
    private final String SEMICOLON = ";";
    private final String COMMA = ",";

    /**
     * Holds only this, so every add method returns the same builder and calls can be chained.
     */
    private DBTableCreator m_Self;
    private StringBuilder m_sb;

    public DBTableCreator(String sTableName) {
        m_Self = this;
        m_sb = new StringBuilder();
        m_sb.append(CREATE_TABLE)
                .append(sTableName)
                .append(LEFT_PARENTHESES)
                .append(ID)
                .append(PRIMARY_KEY)
                .append(COMMA);
    }

    public DBTableCreator addTextCol(String sColName) {
        m_sb.append(sColName)
                .append(TEXT_NOT_NULL)
                .append(COMMA);

        return m_Self;
    }

    public DBTableCreator addIntCol(String sColName) {
        m_sb.append(sColName)
                .append(INTEGER_NOT_NULL)
                .append(COMMA);

        return m_Self;
    }

    public DBTableCreator addRealCol(String sColName) {
        m_sb.append(sColName)
                .append(REAL_NOT_NULL)
                .append(COMMA);

        return m_Self;
    }

    public DBTableCreator addBlobCol(String sColName) {
        m_sb.append(sColName)
                .append(BLOB_NOT_NULL)
                .append(COMMA);

        return m_Self;
    }

    public DBTableCreator addNumCol(String sColName) {
        m_sb.append(sColName)
                .append(NUMERIC_NOT_NULL)
                .append(COMMA);

        return m_Self;
    }

    public String getSQL() {
        // Trims the trailing comma in place. With no columns added, it removes the comma after _id
        // and leaves a table with only that column. Because this edits the shared builder, it is
        // the last call made on an instance.
        m_sb.setLength(m_sb.length() - 1);
        m_sb.append(RIGHT_PARENTHESES)
                .append(SEMICOLON);
        return m_sb.toString();
    }
}
