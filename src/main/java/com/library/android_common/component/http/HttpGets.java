/*
 * An HttpTask that sends a GET to the url held in the pair's value; the key is never read, so any
 * label works.
 */
package com.library.android_common.component.http;

import com.library.android_common.component.common.Pair;

import org.jsoup.Connection;

/**
 * GET; the parameter is ("URL", url).
 */
public class HttpGets extends HttpTask<Pair<String, String>>
{
    @Override
    protected Connection connect(Pair<String, String> p)
    {   return connect(p.v(), Connection.Method.GET);
    }
}
