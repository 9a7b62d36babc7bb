/*
 * Collects rows in the order they are added. add returns this so calls can be chained, and toLst
 * hands out the list itself, so changes to it show in this Rows.
 */
package com.landario.samantha.file.csv;

import com.library.android_common.component.common.lst.Lst;

/**
 * The rows of a CSV file, in order.
 */
public class Rows {

    private final Lst<Row> m_rows = new Lst<>();

    public Rows add(Row row) {
        m_rows.add(row);
        return this;
    }

    public Lst<Row> toLst() {
        return m_rows;
    }
}
