/*
 * List adapter for bound beans. Each row gets a photo loaded by Picasso from the model's photo
 * URL, plus the bean name and shop address. getItem returns the model at that position, and
 * getItemId uses the position itself as the id.
 */
package com.landario.samantha.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.model.ModelBindBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BindBeansAdapter extends BaseAdapter {

    private Activity m_activity;
    private List<ModelBindBean> m_models;
    private ViewHolder m_viewHoler;

    public BindBeansAdapter(Activity activity, List<ModelBindBean> model) {
        m_activity = activity;
        m_models = model;
    }

    @Override
    public int getCount() {
        return m_models.size();
    }

    @Override
    public Object getItem(int position) {
        return m_models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(m_activity).inflate(R.layout.layout_bind_bean_activity_item,null);

        m_viewHoler = new ViewHolder
                (
                view.findViewById(R.id.activity_bind_beans_adapter_item_llv),
                view.findViewById(R.id.activity_bind_beans_adapter_beans_img),
                view.findViewById(R.id.activity_bind_beans_adapter_name_tv),
                view.findViewById(R.id.activity_bind_beans_adapter_country_tv)
                );
        // Picasso loads the image asynchronously into the row's image view.
        Picasso.get().load(m_models.get(position).getS_photo_url()).into(m_viewHoler.beansView);
        m_viewHoler.name.setText(m_models.get(position).getS_name());
        // The "country" view shows the value of getS_shop_address.
        m_viewHoler.country.setText(m_models.get(position).getS_shop_address());

        return view;
    }



    /**
     * Static holder, so it keeps no reference to the adapter. It only groups the four row views.
     */
    static class ViewHolder {
        private LinearLayout layout;
        private ImageView beansView;
        private TextView name;
        private TextView country;

        ViewHolder(LinearLayout linearLayout, ImageView imageView, TextView beansName, TextView beansCountry){
            layout      = linearLayout;
            beansView   = imageView;
            name        = beansName;
            country     = beansCountry;
        }
    }

}
