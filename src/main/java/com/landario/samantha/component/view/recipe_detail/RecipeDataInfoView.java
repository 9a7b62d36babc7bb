package com.landario.samantha.component.view.recipe_detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical panel for a recipe's data rows (see RecipeDetailView.DataView). MyRecipeBrewDevActivity
 * only declares a field of this type.
 */
public class RecipeDataInfoView extends LinearLayout {

    public RecipeDataInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RecipeDataInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
