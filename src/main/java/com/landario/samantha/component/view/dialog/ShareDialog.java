/*
 * Asks the user to confirm sharing a recipe. On confirm it starts the share call and closes the
 * dialog at once, without waiting for the reply. When the call reports completion, every recipe in
 * the given list whose id matches is marked public with the value 1; an error changes nothing. The
 * onView parameter is not read.
 */
package com.landario.samantha.component.view.dialog;

import android.app.Activity;
import android.widget.ImageView;

import com.landario.samantha.component.api.ApiShareRecipe;
import com.landario.samantha.component.view.ios_style.IOSAlertDialog;
import com.landario.samantha.enums.MultiMsg;
import com.landario.samantha.model.ModelPersonalRecipe;

import java.util.List;

public class ShareDialog {

    public static void show(final Activity activity,
                            final long id,
                            ImageView onView,
                            final List<ModelPersonalRecipe> recipes) {

        final IOSAlertDialog dialog = new IOSAlertDialog(activity, MultiMsg.SHARE_RECIPE_TITLE.msg(), MultiMsg.SHARE_RECIPE.msg());
        dialog.show(new IOSAlertDialog.OnClickEvent() {
            @Override
            public void confirm() {
                ApiShareRecipe.share(activity, id, new ApiShareRecipe.OnShareFinishListener() {
                    @Override
                    public void onFinish() {
                        // This changes the caller's recipe objects in place; nothing here redraws
                        // any view.
                        for (ModelPersonalRecipe m : recipes) if (m.getId() == id) m.setM_public(1);
                    }

                    @Override
                    public void onError() {
                    }
                });
                dialog.dismiss();
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });
    }
}
