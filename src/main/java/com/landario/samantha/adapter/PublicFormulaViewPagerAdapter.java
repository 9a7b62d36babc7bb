/*
 * Supplies a ViewPager with a fixed four recipe pages labelled A to D. The constructor logs the
 * list size, prints each recipe, and keeps the list and a LayoutInflater. instantiateItem inflates
 * a page and sets its label. When the list is non-empty it also fills in the name and the water
 * and temperature info, then either loads the photo with Picasso over an alpha style or picks one
 * of four plain backgrounds by position. The inflated view is added to the container and returned
 * as the page key, which isViewFromObject compares and destroyItem removes. adjustImageSize
 * resizes a view for displays 1080 or 1440 pixels wide.
 */
package com.landario.samantha.adapter;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.landario.samantha.R;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.component.view.RoundRectangleImage;
import com.library.android_common.util.LogUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import xdroid.core.Global;

public class PublicFormulaViewPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<ModelPersonalRecipe> m_modules;

    /**
     * Display widths in pixels matched in adjustImageSize; SCREEN_LOW matches no case there.
     */
    private final int SCREEN_hIGH = 1440;
    private final int SCREEN_MEDIUM = 1080;
    private final int SCREEN_LOW = 720;
    /**
     * Base image size in pixels used for a 1080-wide display.
     */
    private final int WIDTH = 670;
    private final int HEIGHT = 600;

    /**
     * getCount returns this value regardless of list size, so a non-empty list must hold at least
     * four recipes, because get(position) is called for positions 0 to 3.
     */
    private final int MACHINE_RECIPE_SIZE = 4;

    public PublicFormulaViewPagerAdapter(Context context, ArrayList<ModelPersonalRecipe> modules) {

        int len = modules.size();
        LogUtil.d(PublicFormulaViewPagerAdapter.class, " module size = " + len);
        Lst<ModelPersonalRecipe> m = Lst.of(modules);
        m.forEach(new Lst.IConsumer<ModelPersonalRecipe>() {
            @Override
            public void runEach(int i, ModelPersonalRecipe ModelPersonalRecipe) {
                ModelPersonalRecipe.println_d(PublicFormulaViewPagerAdapter.class.getSimpleName() + "PagerAdapter ");
            }
        });

        this.context = context;
        this.m_modules = modules;
        layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return MACHINE_RECIPE_SIZE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the inflated view itself, so identity comparison is enough.
        return view == ((View) object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = layoutInflater.inflate(R.layout.layout_public_formula, container, false);

        TextView tvLabel = (TextView) view.findViewById(R.id.layout_machine_formula_label_textView);
        TextView tvName = (TextView) view.findViewById(R.id.layout_machine_formula_name_textView);
        TextView tvInfo = (TextView) view.findViewById(R.id.layout_machine_formula_info_textView);
        RoundRectangleImage imgPic = (RoundRectangleImage) view.findViewById(R.id.recipe_machine_pic);
        LinearLayout llvInfoView = (LinearLayout) view.findViewById(R.id.layout_public_formula_layout);

        imgPic.setRoundPx(40);
        // Position 0 gets " A ", position 1 gets " B ", and so on; the spaces pad the label text.
        Lst<String> labels = Lst.of(" A ", " B ", " C ", " D ");
        tvLabel.setText(labels.optGetOrFirst(position));

        // With no recipes, the page shows only its letter label and keeps the layout's default
        // styling.
        if(m_modules.size() == 0){
            container.addView(view);
            return view;
        }

        ModelPersonalRecipe m = m_modules.get(position);
        tvName.setText(m.getName());
        tvInfo.setText(m.getWaterAndDegreeInfo());

        String picUrl = m.getPhoto_url();
        // getPhoto_url must not return null here, since isEmpty is called on it directly.
        if (!picUrl.isEmpty()) {
            llvInfoView.setBackgroundResource(R.drawable.formula_image_alpha_style);
            Picasso.get().load(m.getPhoto_url()).into(imgPic);

        } else {
            llvInfoView.setBackgroundResource(
                    Lst.of(
                            R.drawable.formula_image_normal_style_a,
                            R.drawable.formula_image_normal_style_b,
                            R.drawable.formula_image_normal_style_c,
                            R.drawable.formula_image_normal_style_d
                    ).optGetOrFirst(position)
            );
        }

        // The image is given the info layout's own LayoutParams object, so both views use the same
        // size settings.
        imgPic.setLayoutParams(llvInfoView.getLayoutParams());
        container.addView(view);
        return view;

    }

    /**
     * 變更照片大小
     */
    private void adjustImageSize(Context context, View view) {

        if (context == null || view == null)
            return;

        // Display size comes from the global context; the context parameter only gates the null
        // check.
        WindowManager wm = (WindowManager) Global.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        final int width = display.getWidth();
        final int height = display.getHeight();

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // A 1080-wide display gives 670×600, and a 1440-wide display gives 960×790 (670+290,
        // 600+190); any other width leaves the parameters as they were.
        switch (width) {

            case SCREEN_MEDIUM:
                layoutParams.width = WIDTH;
                layoutParams.height = HEIGHT;
                break;

            case SCREEN_hIGH:
                layoutParams.width = WIDTH + 290;
                layoutParams.height = HEIGHT + 190;
                break;

            default:
                break;
        }

        view.setLayoutParams(layoutParams);
    }

}
