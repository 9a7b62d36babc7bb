/*
 * Holds one row of text cells, parsed from a comma-separated line or taken from an array or list.
 * It offers cell lookup, space checks and bracketed printing. Cells live in m_self, which every
 * method here reads.
 */
package com.library.android_common.file;

import android.util.Log;

import com.library.android_common.util.JavaTools;
import com.library.android_common.util.StrUtil;

import java.util.ArrayList;

/* 列 */
public class Row extends ArrayList<String>
{
    private ArrayList<String> m_self;

    public Row(String... row)
    {
        init();
        for( String item : row )
            m_self.add(item);
    }

    public Row(ArrayList<String> row)
    {
        init();
        // The caller's list is kept as is, so changes to it, or to the list from toList(), show up
        // in this row.
        m_self = row;
    }

    public static Row of(String... row)
    {
        return new Row(row);
    }

    public static Row of(String row)
    {
        // Splits on every comma with no trimming or quote handling; String.split drops trailing
        // empty cells, so "a,,b," gives ["a", "", "b"].
        return new Row( row.split(",") );
    }

    public static Row of(ArrayList<String> row)
    {
        return new Row(row);
    }


    private void init()
    {
        m_self = new ArrayList<>();
    }

    @Override
    public String toString()
    {
        return StrUtil.bracketsOf( StrUtil.builder(",", m_self) );
    }

    public String getCell(int position)
    {
        return m_self.get(position);
    }

    public boolean childHasEmpty()
    {
        // True if any cell contains a space anywhere, as "a b" does.
        for( String item : m_self )
            if (item.contains(" ")) return true;

        return false;
    }

    public boolean childHTHasEmpty()
    {
        for( String item : m_self )
        {
            // Quotes are removed first, so "\" x\"" becomes " x" and is reported for its leading
            // space.
            String e = item.replaceAll("\"","");
            if ( e.startsWith(" ") || e.endsWith(" ") ) return true;
        }

        return false;
    }

    public void println_d()
    {
        println_d("");
    }

    public void println()
    {
        JavaTools.println( this.toString() );
    }

    public void println_d(String filter)
    {
        Log.d( Row.class.getName(), filter.concat( this.toString() ) );
    }

    public ArrayList<String> toList()
    {
        return m_self;
    }
}
