// Stand-in for the warkiz IndicatorSeekBar (library not served here): a plain SeekBar; the callers
// use only setProgress and getProgress.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Shows no indicator, unlike the library's bar.
 */
public class IndicatorSeekBar extends SeekBar {

    public IndicatorSeekBar(Context context) {
        super(context);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
