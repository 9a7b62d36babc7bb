/*
 * Grid adapter that shows one image and one label per item and highlights the selected items.
 * Selection lives in m_baSelected, one flag per list entry; choiceTag flips a flag and asks the
 * grid to redraw, and getView then reads the flags through setViewBackground. The image array is
 * indexed by the same positions as the list, so it needs at least as many entries.
 */
package com.landario.samantha.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landario.samantha.R;
import com.library.android_common.component.common.Pair;

import java.util.List;

public class CloudSearchAdapter extends BaseAdapter {

    private Activity m_activity;
    private List<Pair<String, String>> m_itemList;
    private int[] m_naImageItems;
    /**
     * Until choiceTag is first called, every cell is drawn white regardless of the flags.
     */
    private boolean m_bFirstSelected = false;
    private ViewHolder m_viewHoler;
    private boolean[] m_baSelected;

    public CloudSearchAdapter(Activity activity, List<Pair<String, String>> list_item, int[] imageItem) {
        m_activity = activity;
        m_itemList = list_item;
        m_naImageItems = imageItem;
        // Sized from the list, so choiceTag with a position outside 0 to size-1 throws
        // ArrayIndexOutOfBoundsException.
        m_baSelected = new boolean[list_item.size()];

        for (int i = 0; i < list_item.size(); i++) {
            m_baSelected[i] = false;
        }
    }

    @Override
    public int getCount() {
        return m_itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return m_itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view and holder are inflated on every call; convertView is not reused.
        View item = LayoutInflater.from(m_activity).inflate(R.layout.gridview_item, null);
        m_viewHoler = new ViewHolder((LinearLayout) item.findViewById(R.id.activity_cloud_search_Adapter_layout_in), (ImageView) item.findViewById(R.id.activity_cloud_search_icon_img), (TextView) item.findViewById(R.id.activity_cloud_search_icon_text));
        item.setTag(m_viewHoler);
        m_viewHoler.imageView.setImageResource(m_naImageItems[position]);
        // The label is the pair's first element.
        m_viewHoler.textView.setText(m_itemList.get(position).k());
        m_viewHoler.imageView.setTag(position);
        m_viewHoler.textView.setTag(position);
        setViewBackground(position, m_viewHoler.layout);
        return item;
    }

    public void choiceTag(int position) {

        m_bFirstSelected = true;

        // Toggling means a second call for the same position restores its previous state, which
        // the activity uses to deselect.
        m_baSelected[position] = !m_baSelected[position];

        notifyDataSetChanged();
    }

    public void setViewBackground(int position, LinearLayout onView) {

        if (!m_bFirstSelected) {

            onView.setBackgroundColor(Color.WHITE);

        } else {

            // Selected cells get the highlight color and all others stay white.
            if (m_baSelected[position]) {

                onView.setBackgroundColor(Color.parseColor("#8fa4a8"));

            } else {

                onView.setBackgroundColor(Color.WHITE);
            }
        }
    }


    static class ViewHolder {

        private TextView textView;
        private ImageView imageView;
        private LinearLayout layout;

        ViewHolder(LinearLayout linearLayout, ImageView imageView, TextView textView) {
            this.layout = linearLayout;
            this.imageView = imageView;
            this.textView = textView;
        }
    }

}
