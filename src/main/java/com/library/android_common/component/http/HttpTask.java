/*
 * Base class for one-shot requests. A subclass turns the parameter into a jsoup Connection, and
 * doInBackground runs it off the main thread, using only the first parameter. The body is then
 * parsed with JSONUtil. Any file streams opened through open during connect are closed in finally,
 * whether the request succeeds or throws.
 */
package com.library.android_common.component.http;

import android.os.AsyncTask;

import com.library.android_common.component.common.Pair;
import com.library.android_common.util.JSONUtil;
import com.library.android_common.util.LogUtil;

import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * One HTTP request on an AsyncTask, sent with jsoup. The result is (body text, body parsed as a
 * JSON object or null); a request that fails gives ("", null). HTTP error codes still return
 * their body.
 */
public abstract class HttpTask<P> extends AsyncTask<P, Void, Pair<String, JSONObject>>
{
    /**
     * Holds the streams registered by open during connect until the request is over; a failed
     * close is ignored so that the remaining streams still get closed.
     */
    private final ArrayList<InputStream> m_streams = new ArrayList<>();

    /**
     * Builds the request for the task's parameter.
     */
    protected abstract Connection connect(P p) throws IOException;

    /**
     * Shared settings for every request. HTTP error statuses come back as a response instead of
     * being thrown, and any content type is accepted. maxBodySize 0 removes jsoup's limit on body
     * size.
     */
    protected static Connection connect(String url, Connection.Method method)
    {   return Jsoup.connect(url)
                .ignoreHttpErrors(true)
                .ignoreContentType(true)
                .maxBodySize(0)
                .method(method);
    }

    /**
     * Opens a file to upload; it is closed when the request ends.
     */
    protected InputStream open(File f) throws IOException
    {   InputStream in = new FileInputStream(f);
        m_streams.add(in);
        return in;
    }

    @SafeVarargs
    @Override
    protected final Pair<String, JSONObject> doInBackground(P... ps)
    {   try
        {   String body = connect(ps[0]).execute().body();
            return Pair.of(body, JSONUtil.toJSObj(body));
        }
        catch(IOException e)
        {   LogUtil.e(getClass(), " request failed : " + e);
            return Pair.of("", null);
        }
        finally
        {   for(InputStream in : m_streams)
            {   try { in.close(); } catch(IOException ignored) { }
            }
        }
    }
}
