/*
 * Shows recipe search results in a ListView, one inflated row per result with a one-based index,
 * name, owner, photo and a favourite marker. The activity, the backing list and the ListView come
 * in through the constructor. getView fills each row from m_modules and also installs the list's
 * item click handler, which opens CloudRecipeDetailActivity for the clicked result. updateRecipes
 * swaps the backing list and asks the ListView to redraw, so getCount and getView then read the
 * new list.
 */
package com.landario.samantha.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.activity.cloud.CloudRecipeDetailActivity;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.ModelSearchResult;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.component.view.RoundRectangleImage;
import com.library.android_common.util.ActivityUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SufferAdapter extends BaseAdapter {
    private Activity m_activity;

    private ListView m_listView;
    /**
     * Backing list read by getCount, getView and the click handler; it is the caller's list object
     * itself, replaced as a whole by updateRecipes.
     */
    private List<ModelSearchResult> m_modules;
    /**
     * Holder for the row built by the latest getView call; each call overwrites it with a new one.
     */
    private ViewHolder m_viewHolder;

    public SufferAdapter(Activity ctx, List<ModelSearchResult> modules, final ListView listView) {
        m_activity = ctx;
        m_modules = modules;
        m_listView = listView;
    }

    @Override
    public int getCount() {
        // The row count is the current list size, so an empty list shows no rows.
        return m_modules.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // convertView is not used: a new row layout is inflated on every call, without attaching
        // it to parent.
        v = LayoutInflater.from(m_activity).inflate(R.layout.layout_cloud_formula_fragment_item, null);


        m_viewHolder = new ViewHolder((TextView) v.findViewById(R.id.cloud_formula_index),
                (TextView) v.findViewById(R.id.layout_cloud_formula_frag_item_formula_name_textView),
                (TextView) v.findViewById(R.id.layout_cloud_formula_frag_item_user_textView),
                (RoundRectangleImage) v.findViewById(R.id.layout_cloud_formula_frag_item_imageView),
                (ImageView) v.findViewById(R.id.layout_cloud_formula_frag_item_download_imageView),
                (ImageView) v.findViewById(R.id.layout_cloud_formula_frag_item_favorite_imageView));

        // Every getView call replaces the ListView's single click listener with an equivalent one;
        // it looks the result up in m_modules at click time, so clicks after updateRecipes map to
        // the new list.
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position is the clicked row's index; a null lookup result ends the click without
                // starting anything.
                ModelSearchResult selected = Lst.of(m_modules).optGet(position).getNullable();
                if (selected == null) return;

                // Passes where=normal and the result's id to the detail screen; afterwards the
                // activity is cast to BaseActivity for the slide-in animation, so the
                // constructor's activity must be a BaseActivity or the click throws
                // ClassCastException.
                ActivityUtil.of(m_activity).start(CloudRecipeDetailActivity.class)
                        .putStrExtra("where", "normal")
                        .putLongExtra("id", selected.getId()).retrieve();

                ((BaseActivity) m_activity).transitionAnimRightIn();
            }
        });

        // The index is one-based: position 0 shows "1".
        m_viewHolder.indexTxt.setText(String.valueOf(position + 1));
        m_viewHolder.formulaName.setText(m_modules.get(position).getName());
        m_viewHolder.formulaOwner.setText(m_modules.get(position).getUser_name());

        // An empty URL or the literal text "null" counts as no photo: the corner radius is set to
        // 0 and Picasso is not called.
        if (m_modules.get(position).getPhotol_url().isEmpty() || "null".equals(m_modules.get(position).getPhotol_url())) {
            m_viewHolder.formulaPhoto.setRoundPx(0);
        } else {
            Picasso.get().load(m_modules.get(position).getPhotol_url())
                    .into(m_viewHolder.formulaPhoto);
        }

        final ModelSearchResult result = m_modules.get(position);
        // The favourite icon shows only when the result's id is among ApiManager's collected
        // recipe ids; INVISIBLE rather than GONE keeps the row layout the same either way.
        if (ApiManager.getCollectionRecipeID().contains(result.getId()))
            m_viewHolder.favorite.setVisibility(View.VISIBLE);
        else
            m_viewHolder.favorite.setVisibility(View.INVISIBLE);

        return v;
    }

    /**
     * Holds the six views found in one row so getView can fill them through fields.
     */
    public class ViewHolder {
        private TextView indexTxt;
        private TextView formulaName;
        private TextView formulaOwner;
        private RoundRectangleImage formulaPhoto;
        private ImageView download;
        private ImageView favorite;

        ViewHolder(TextView indexTxt, TextView formnulaName, TextView formulaOwner,
                   RoundRectangleImage formulaPhoto, final ImageView downloadImg, final ImageView favoriteImg) {
            this.indexTxt = indexTxt;

            this.formulaName = formnulaName;
            this.formulaOwner = formulaOwner;
            this.formulaPhoto = formulaPhoto;


            this.download = downloadImg;
            this.favorite = favoriteImg;
        }
    }

    /**
     * Replaces the list reference and notifies the adapter so the ListView calls getCount and
     * getView again.
     */
    public void updateRecipes(List<ModelSearchResult> recipes) {
        m_modules = recipes;
        notifyDataSetChanged();
    }

}
