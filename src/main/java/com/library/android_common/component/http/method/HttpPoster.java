/*
 * An HttpTask that POSTs url-encoded fields to the url in the pair's value. Fields are added in
 * list order, and since there are no file parts, jsoup sends them as a form body.
 */
package com.library.android_common.component.http.method;

import com.library.android_common.component.common.Pair;
import com.library.android_common.component.http.HttpTask;

import org.jsoup.Connection;

import java.util.List;

/**
 * POST of url-encoded form fields; the parameter is (fields, url).
 */
public class HttpPoster extends HttpTask<Pair<List<Pair<String, String>>, String>>
{
    @Override
    protected Connection connect(Pair<List<Pair<String, String>>, String> p)
    {   Connection conn = connect(p.v(), Connection.Method.POST);
        for(Pair<String, String> field : p.k()) conn.data(field.k(), field.v());
        return conn;
    }
}
