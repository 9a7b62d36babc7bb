/*
 * An HttpTask that POSTs the JSON text of a Raw, with a UTF-8 JSON content type, to the url in the
 * pair's value. The Raw is turned into text at connect time through toString.
 */
package com.library.android_common.component.http;

import com.library.android_common.component.common.Pair;
import com.library.android_common.component.http.comp.Raw;

import org.jsoup.Connection;

/**
 * POST of a JSON body; the parameter is (body, url).
 */
public class HttpRaw extends HttpTask<Pair<Raw, String>>
{
    @Override
    protected Connection connect(Pair<Raw, String> p)
    {   return connect(p.v(), Connection.Method.POST)
                .header("Content-Type", "application/json; charset=UTF-8")
                .requestBody(p.k().toString());
    }
}
