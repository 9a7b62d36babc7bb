/*
 * Holds a url string and pulls out its non-empty path segments. The query and fragment are cut off
 * first, then the scheme prefix. The rest is split on slashes, and the first piece is taken as the
 * host and skipped.
 */
package com.library.android_common.component.http.comp;

import com.library.android_common.component.common.lst.Lst;

/**
 * A link split into its path segments: "https://host/recipe/qrcode/42?a=1" gives
 * [recipe, qrcode, 42].
 */
public class URL
{
    private String m_url = "";

    public URL set(String url)
    {   m_url = url;
        return this;
    }

    public Lst<String> getLstParams()
    {   String s = m_url.split("[?#]", 2)[0];
        int scheme = s.indexOf("://");
        if(scheme >= 0) s = s.substring(scheme + 3);
        Lst<String> params = Lst.of();
        String[] parts = s.split("/");
        // parts[0] is the host.
        for(int i = 1; i < parts.length; i++)
        {   if(!parts[i].isEmpty()) params.add(parts[i]);
        }
        return params;
    }
}
