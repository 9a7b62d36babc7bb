/*
 * Wraps an Android PopupMenu anchored to a view with delete, edit and cancel items titled from
 * string resources; showMenu sets the click listener and shows it.
 */
package com.landario.samantha.component.view;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import com.landario.samantha.R;

public class PopMenu
{
    private PopupMenu m_popupMenu;

    private Context mCtx;

    public PopMenu(Context ctx, View view)
    {
        mCtx = ctx;

        m_popupMenu = new PopupMenu(ctx, view);
        m_popupMenu.getMenuInflater().inflate(R.menu.menu_recycleview_item, m_popupMenu.getMenu());
        // Titles are set after inflation, so the menu resource must define delete, edit and cancel
        // ids; otherwise findItem returns null and setTitle throws.
        m_popupMenu.getMenu().findItem(R.id.delete).setTitle(getDeleteTitle());
        m_popupMenu.getMenu().findItem(R.id.edit).setTitle(getEditTitle());
        m_popupMenu.getMenu().findItem(R.id.cancel).setTitle(getCancelTitle());
    }

    /**
     * Each call replaces the previous listener.
     */
    public PopupMenu showMenu(PopupMenu.OnMenuItemClickListener listener)
    {
        m_popupMenu.setOnMenuItemClickListener(listener);
        m_popupMenu.show();
        return m_popupMenu;
    }

    public void dismiss()
    {
        m_popupMenu.dismiss();
    }

    private String getDeleteTitle()
    {
        return mCtx.getString(R.string.DELETE);
    }

    private String getCancelTitle()
    {
        return mCtx.getString(R.string.CANCEL);
    }
    private String getEditTitle()
    {
        return mCtx.getString(R.string.EDIT);
    }
}
