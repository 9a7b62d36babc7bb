package com.landario.samantha.component.view.ios_style;

import android.content.Context;

import java.util.ArrayList;

/**
 * The library's IOSItemDialog, with the listener spelled OnItemClickListener as the app calls it.
 */
public class IOSItemDialog extends com.library.android_common.component.view.ios_style.IOSItemDialog
{
    public IOSItemDialog(Context ctx, String title, ArrayList<String> btnNames)
    {
        super(ctx, title, btnNames);
    }

    public interface OnItemClickListener extends OnItemClicklistener
    {
    }
}
