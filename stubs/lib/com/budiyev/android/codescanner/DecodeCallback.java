// Stand-in for the budiyev code-scanner library's DecodeCallback (library not served here).
package com.budiyev.android.codescanner;

import d.a.b.q;

/**
 * Told the result of each decode.
 */
public interface DecodeCallback {
    void onDecoded(q result);
}
