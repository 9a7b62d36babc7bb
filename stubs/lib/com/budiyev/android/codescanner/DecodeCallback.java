// Stand-in for the budiyev code-scanner library's DecodeCallback (library not served here).
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

/**
 * Told the result of each decode.
 */
public interface DecodeCallback {
    void onDecoded(Result result);
}
