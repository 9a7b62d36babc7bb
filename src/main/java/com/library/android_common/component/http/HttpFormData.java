/*
 * An HttpTask that POSTs multipart form data built from two Lst collections. All text fields are
 * added first, then every file part with its field name, file name and a stream from open.
 * HttpTask closes those streams once the request finishes, and either list may be empty.
 */
package com.library.android_common.component.http;

import com.library.android_common.component.common.Pair;
import com.library.android_common.component.common.lst.Lst;

import org.jsoup.Connection;

import java.io.File;
import java.io.IOException;

/**
 * multipart/form-data POST, also when no file is given; the parameter is (url, (fields, files)).
 */
public class HttpFormData extends HttpTask<Pair<String, Pair<Lst<Pair<String, String>>, Lst<Pair<String, File>>>>>
{
    @Override
    protected Connection connect(Pair<String, Pair<Lst<Pair<String, String>>, Lst<Pair<String, File>>>> p) throws IOException
    {   Connection conn = connect(p.k(), Connection.Method.POST).header("Content-Type", "multipart/form-data");
        for(Pair<String, String> field : p.v().k().toList()) conn.data(field.k(), field.v());
        for(Pair<String, File> file : p.v().v().toList()) conn.data(file.k(), file.v().getName(), open(file.v()));
        return conn;
    }
}
