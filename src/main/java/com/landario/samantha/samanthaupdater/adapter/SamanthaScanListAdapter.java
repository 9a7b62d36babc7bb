/*
 * Feeds a ListView from the list it was given, without copying it, so changes to that list show
 * after notifyDataSetChanged. Each row is Android's one-line text layout, whose root is a
 * TextView, and a row the ListView hands back for reuse is filled again.
 */
package com.landario.samantha.samanthaupdater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landario.samantha.samanthaupdater.Bluetooth.SamanthaListDisplayItem;

import java.util.ArrayList;

/**
 * Scanned devices, one row each: the name, a lock icon when the device has a password, and the
 * row dimmed when its firmware needs no update. Row positions are list indices.
 */
public class SamanthaScanListAdapter extends BaseAdapter {

    private Context m_ctx;
    private ArrayList<SamanthaListDisplayItem> m_items;

    public SamanthaScanListAdapter(Context ctx, ArrayList<SamanthaListDisplayItem> items) {
        this.m_ctx = ctx;
        this.m_items = items;
    }

    @Override
    public int getCount() {
        return m_items.size();
    }

    @Override
    public Object getItem(int position) {
        return m_items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View rootView, ViewGroup parent) {
        // A recycled row is cast directly, which holds because only simple_list_item_1 rows are
        // ever created here.
        TextView row = (TextView) (rootView != null ? rootView
                : LayoutInflater.from(m_ctx).inflate(android.R.layout.simple_list_item_1, parent, false));
        SamanthaListDisplayItem item = m_items.get(position);
        row.setText(item.getName().trim());
        // Both flags are compared with Boolean.TRUE, so null counts as false: no lock icon and a
        // dimmed row. Every property is set on each call, so a reused row never keeps the looks of
        // the item it showed before.
        row.setCompoundDrawablesWithIntrinsicBounds(0, 0, Boolean.TRUE.equals(item.isLock()) ? android.R.drawable.ic_lock_lock : 0, 0);
        row.setAlpha(Boolean.TRUE.equals(item.isNeedUpdate()) ? 1f : 0.5f);
        return row;
    }
}
