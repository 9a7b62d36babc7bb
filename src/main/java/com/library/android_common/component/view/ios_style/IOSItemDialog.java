/*
 * Builds a dialog that shows a vertical list of text buttons, one per entry of the given names,
 * with an optional title row above them and thin dividers between rows. init assembles all the
 * views once, at construction. show() then stores the click listener and displays the dialog, and
 * each button's click reports its position in the names list to that listener. Clicks read the
 * listener at click time, so show() must be given one before any button can be pressed.
 */
package com.library.android_common.component.view.ios_style;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.android_common.component.common.Opt;
import com.library.android_common.component.common.lst.Lst;

import java.util.ArrayList;

public class IOSItemDialog
{
    /**
     * Text sizes here go to TextView.setTextSize, which reads them as scaled pixels; the heights
     * go into LayoutParams as raw pixels.
     */
    private final int       TEXTVIEW_TEXT_SIZE      = 12;
    private final int       TEXTVIEW_HEIGHT         = 150;

    private final int       BUTTON_HEIGHT           = 180;
    private final int       BUTTON_TEXT_SIZE        = 16;

    private final int       DIVIDER_HEIGHT          = 1;
    private final String    DIVIDER_COLOR_CODE      = "#cdcdcd";

    private Dialog          m_dialog;
    /**
     * Points at this instance; the click handlers and setCancelable reach the dialog's state
     * through it.
     */
    private IOSItemDialog   m_self;
    private OnItemClicklistener m_itemClicklistener;

    public IOSItemDialog(Context ctx, ArrayList<String> btnNames)
    {
        // An empty title means init adds no header row.
        init(ctx, "", btnNames);
    }

    public IOSItemDialog(Context ctx, String title, ArrayList<String> btnNames)
    {
        init(ctx, title, btnNames);
    }

    private void init(final Context ctx, String title, final ArrayList<String> btnNames)
    {
        m_self = this;

        m_dialog = new Dialog(ctx);

        // Sized to the names list but never filled; the loop below uses only the index it is given
        // and creates a new Button on each pass.
        final Button btns[]           = new Button[btnNames.size()];
        final IOSLinearLayout   iosllview   = new IOSLinearLayout(ctx);
        iosllview.setOrientation( IOSLinearLayout.VERTICAL );
        iosllview.setLayoutParams( new IOSLinearLayout.LayoutParams( IOSLinearLayout.LayoutParams.MATCH_PARENT, IOSLinearLayout.LayoutParams.MATCH_PARENT ) );
        iosllview.setGravity( 4 );

        // Replaces the default window background with a transparent one, so only the content
        // layout supplies the dialog's look.
        m_dialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
        m_dialog.addContentView( iosllview, new IOSLinearLayout.LayoutParams( IOSLinearLayout.LayoutParams.MATCH_PARENT, IOSLinearLayout.LayoutParams.MATCH_PARENT ) );

        // Only a non-empty title adds the header text and a divider under it.
        if( !Opt.of(title).getOr("").isEmpty() )
        {
            LinearLayout.LayoutParams   lp  = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, TEXTVIEW_HEIGHT );
            lp.gravity = Gravity.CENTER;

            TextView                    txtTitle    = new TextView( ctx );
            txtTitle.setLayoutParams( lp );
            txtTitle.setGravity( Gravity.CENTER );
            txtTitle.setText( title );
            txtTitle.setTextSize( TEXTVIEW_TEXT_SIZE );

            iosllview.addView( txtTitle );
            iosllview.addView( divider( ctx ) );
        }


        Lst.of( btns ).forEach( new Lst.IConsumer<Button>()
        {
            @Override
            public void runEach(final int index, Button each)
            {
                final Button btn = new Button( ctx );
                btn.setBackgroundColor( Color.TRANSPARENT );
                btn.setLayoutParams( itemParams() );
                btn.setText( btnNames.get(index) );
                btn.setTextSize( BUTTON_TEXT_SIZE );
                btn.setTextColor( Color.parseColor( IOSTheme.Color.TEXT_BLUE.code() ) );
                // The id equals the position in btnNames, which is how onClick below reports which
                // name was pressed.
                btn.setId( index );

                iosllview.addView( btn );

                // A divider goes between buttons but not after the last one; with three names,
                // dividers follow buttons 0 and 1 only.
                if( index != btnNames.size()-1 )
                {
                    iosllview.addView( divider( ctx ) );
                }

                btn.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Reads the listener stored by the latest show() call, through m_self.
                        m_self.m_itemClicklistener.onItemClick( v.getId(), v );
                    }
                });

            }
        });

    }

    private LinearLayout.LayoutParams itemParams()
    {
        return  new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, BUTTON_HEIGHT );
    }

    private View divider(Context ctx)
    {
        View view = new View( ctx );
        view.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, DIVIDER_HEIGHT ) );
        view.setBackgroundColor( Color.parseColor( DIVIDER_COLOR_CODE ) );
        return view;
    }

    /**
     * Each call replaces the listener, so a later show() sends every button click to the new one.
     */
    public void show( OnItemClicklistener itemClicklistener )
    {
        m_itemClicklistener = itemClicklistener;
        m_dialog.show();
    }

    public void dismiss()
    {
        m_dialog.dismiss();
    }

    public Dialog getInstance()
    {
        return m_dialog;
    }

    /**
     * Returns this instance so the call can be chained before show().
     */
    public IOSItemDialog setCancelable( boolean b )
    {
        m_dialog.setCancelable(b);
        return m_self;
    }

    public interface OnItemClicklistener
    {
        public void onItemClick(int id, View v);
    }
}
