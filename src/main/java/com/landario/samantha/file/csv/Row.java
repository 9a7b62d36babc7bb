/*
 * Adds a bracket-free print to the library Row: purePrintln joins the cells from toList() with
 * commas and writes them through JavaTools.println.
 */
package com.landario.samantha.file.csv;

import com.library.android_common.util.JavaTools;
import com.library.android_common.util.StrUtil;

/**
 * One CSV line: the library Row (cells read through toList()) plus a print without brackets.
 */
public class Row extends com.library.android_common.file.Row {

    public Row(String... cells) {
        super(cells);
    }

    /** Prints the cells joined by commas, as the line reads, without println()'s brackets. */
    public void purePrintln() {
        JavaTools.println(StrUtil.builder(",", toList()));
    }
}
