/*
 * A LinearLayout with only the constructor used from code; it lacks the (Context, AttributeSet)
 * constructor, so it cannot be inflated from XML.
 */
package com.library.android_common.component.view.ios_style;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The LinearLayout that holds the rows of an IOSItemDialog.
 */
public class IOSLinearLayout extends LinearLayout
{
    public IOSLinearLayout(Context ctx)
    {   super(ctx);
    }
}
