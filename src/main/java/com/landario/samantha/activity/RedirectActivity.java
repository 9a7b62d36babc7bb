/*
 * Works as a pass-through screen without a layout: it shows nothing itself and always finishes
 * after routing.
 */
package com.landario.samantha.activity;

import android.os.Bundle;

import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.activity.brew.BindBeansActivity;
import com.landario.samantha.component.api.ApiBindBeanList;
import com.landario.samantha.constant.SamanthaCs;
import com.library.android_common.util.ActivityUtil;

/**
 * Routes the "coffee beans" action of a recipe (extras "where" and "recipe_id"). For
 * {@link SamanthaCs#GOTO_LANDARIO} it fetches the account's shops, then opens BindBeansActivity
 * with the recipe id and the number of shops found.
 */
public class RedirectActivity extends BaseActivity {

    private ActivityUtil m_self = ActivityUtil.of(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing or different "where" extra closes the screen at once.
        if (!SamanthaCs.GOTO_LANDARIO.equals(getIntent().getStringExtra("where"))) {
            finish();
            return;
        }
        final long recipeId = m_self.getLongExtra("recipe_id");
        showProgressDialog();
        // The shop list result is moved onto the UI thread before the dialog is dismissed and the
        // next screen is started.
        ApiBindBeanList.bind(this, list -> runOnUiThread(() -> {
            dismissProgressDialog();
            // A null list passes 0 as the shop count; three shops pass 3 under the SHOP_SN key.
            m_self.putLongExtra("recipe_id", recipeId)
                    .putLongExtra(SamanthaCs.SHOP_SN, list == null ? 0 : list.size())
                    .start(BindBeansActivity.class).retrieve();
            // Finishing here keeps this screen out of the back stack behind BindBeansActivity.
            finish();
        }));
    }
}
