/*
 * Shows the finished brew: the recipe photo, name, water and temperature info, and the recorded
 * brew time, all read once from BrewActivity2 in onCreateView. Unlike the two earlier steps, it is
 * a plain Fragment and does not react to machine status. The home image opens FormulaActivity2 and
 * closes the brew activity.
 */
package com.landario.samantha.frag.brew;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.landario.samantha.R;
import com.landario.samantha.activity.v2.BrewActivity2;
import com.landario.samantha.activity.v2.FormulaActivity2;
import com.library.android_common.component.common.Opt;
import com.library.android_common.component.view.RoundRectangleImage;
import com.squareup.picasso.Picasso;

/**
 * 自訂沖煮：完成狀態
 */
public class BrewRecipeStep3Fragment extends Fragment {

    private TextView m_tvFormulaName = null;
    private TextView m_tvFormulaInfo = null;
    private TextView m_tvFormulaTime = null;

    //--------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auto_step3, container, false);
        //--------------------------------------------------------------------------------
        ImageView backBtn = (ImageView) view.findViewById(R.id.fragment_auto_step3_home_img);
        RoundRectangleImage imgRecipePic = (RoundRectangleImage) view.findViewById(R.id.fragment_auto_step3_formula_image_imageView);
        m_tvFormulaName = (TextView) view.findViewById(R.id.fragment_auto_step3_formula_name_TV);
        m_tvFormulaInfo = (TextView) view.findViewById(R.id.fragment_auto_step3_formula_info_TV);
        m_tvFormulaTime = (TextView) view.findViewById(R.id.fragment_auto_step3_formula_time_TV);
        TextView completeBrewTitle = (TextView) view.findViewById(R.id.fragment_auto_step3_status_textView);
        completeBrewTitle.setText(getString(R.string.FINISHED));

        // The photo URL goes through Opt's replace("null", "") before the cast. The isEmpty check
        // below then decides whether a photo is loaded.
        String picURL = (String) Opt.of(getParentActivity().getBrewRecipe().getPhoto_url())
                                                                                            .replace("null", "")
                                                                                            .get();

        /** 攝影圖片 */
        if (!picURL.isEmpty()) {

            // Picasso loads the image asynchronously into the view. Rounded corners of 40 apply
            // only when there is a photo; without one the radius is 0.
            Picasso.get()
                    .load(picURL)
                    .into(imgRecipePic);

            imgRecipePic.setRoundPx(40);

        } else {

            imgRecipePic.setRoundPx(0);
        }

        // Info and time are filled in only when both water and temperature are positive. Otherwise
        // those two views keep the visibility set in the layout.
        if (getParentActivity().getBrewRecipe().getWaters() > 0
                && getParentActivity().getBrewRecipe().getTemperature() > 0) {
            setFormulaInfo(getParentActivity().getBrewRecipe().getWaterAndDegreeInfo());
            setFormulaTime(getParentActivity().getBrewTime());
        }

        //--------------------------------------------------------------------------------
        setFormulaName(getParentActivity().getBrewRecipe().getName());
        //--------------------------------------------------------------------------------
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Order here: start the formula screen, finish the brew activity, then apply the
                // left-in transition.
                getParentActivity().startActivity(
                        new Intent(getParentActivity(),
                                FormulaActivity2.class));

                getParentActivity().finish();
                getParentActivity().transitionAnimLeftIn();
            }
        });

        return view;
    }

    /**
     * Empty text leaves the view untouched. The view is made visible only when there is text to
     * show.
     */
    private void setFormulaName(String name) {
        if (name.isEmpty()) {
            return;
        }

        m_tvFormulaName.setVisibility(View.VISIBLE);
        m_tvFormulaName.setText(name);
    }

    /**
     * Same empty-string rule as the name.
     */
    private void setFormulaInfo(String info) {
        if (info.isEmpty()) {
            return;
        }

        m_tvFormulaInfo.setVisibility(View.VISIBLE);
        m_tvFormulaInfo.setText(info);
    }

    /**
     * Same empty-string rule; the time string comes from BrewActivity2.getBrewTime().
     */
    private void setFormulaTime(String time) {
        if (time.isEmpty()) {
            return;
        }

        m_tvFormulaTime.setVisibility(View.VISIBLE);
        m_tvFormulaTime.setText(time);
    }

    /**
     * Uses the static BrewActivity2 instance, like the other steps.
     */
    private BrewActivity2 getParentActivity() {
        return BrewActivity2.getInstance();
    }
}
