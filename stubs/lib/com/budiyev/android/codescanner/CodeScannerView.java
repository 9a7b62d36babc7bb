// Stand-in for the budiyev code-scanner library's CodeScannerView (library not served here): the
// area of the screen the scanner works in.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * No preview or viewfinder, unlike the library's view.
 */
public class CodeScannerView extends FrameLayout {

    public CodeScannerView(Context context) {
        super(context);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
