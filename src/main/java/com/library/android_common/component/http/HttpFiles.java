/*
 * An HttpTask that POSTs a multipart body. The url comes from the outer key and each text field
 * comes from the list. The file part uses its own field name, the file's name, and a stream opened
 * through open, so that HttpTask closes it after the request.
 */
package com.library.android_common.component.http;

import com.library.android_common.component.common.Pair;

import org.jsoup.Connection;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * multipart/form-data upload of one file with form fields; the parameter is
 * (url, (fields, (file field name, file))).
 */
public class HttpFiles extends HttpTask<Pair<String, Pair<List<Pair<String, String>>, Pair<String, File>>>>
{
    @Override
    protected Connection connect(Pair<String, Pair<List<Pair<String, String>>, Pair<String, File>>> p) throws IOException
    {   Connection conn = connect(p.k(), Connection.Method.POST).header("Content-Type", "multipart/form-data");
        for(Pair<String, String> field : p.v().k()) conn.data(field.k(), field.v());
        Pair<String, File> file = p.v().v();
        return conn.data(file.k(), file.v().getName(), open(file.v()));
    }
}
