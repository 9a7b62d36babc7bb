/*
 * Downloads a recipe by id and keeps a local copy. It posts the token and id, adding coordinates
 * when the application has a non-zero location. On success it decodes "result" into a
 * ModelPersonalRecipe and writes it to MyRecipeDBA and its id to DLRecipeDBA. It then appends the
 * recipe and its id to ApiManager's lists unless they are already there, and shows a toast. The
 * activity must be a BaseActivity because the progress dialog is dismissed through a cast.
 * sendDownloadDateDev shows a confirm dialog that starts MyRecipeBrewDevActivity with the
 * downloaded id.
 */
package com.landario.samantha.component.api;

import android.app.Activity;
import android.widget.Toast;

import com.landario.samantha.R;
import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.activity.brew.MyRecipeBrewDevActivity;
import com.landario.samantha.application.SamanthaApplication;
import com.landario.samantha.component.view.ios_style.IOSAlertDialog;
import com.landario.samantha.constant.CsLog;
import com.landario.samantha.database.sql.DLRecipeDBA;
import com.landario.samantha.database.sql.MyRecipeDBA;
import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.landario.samantha.util._OptUtil;
import com.library.android_common.component.date.hms.S;
import com.library.android_common.util.ActivityUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiDownloadRecipe {
    public static void download(final Activity activity, final long id) {
        // Both database helpers are created before the request so that the callback can capture
        // them as final locals.
        final MyRecipeDBA myRecipeDBA = new MyRecipeDBA(activity);
        final DLRecipeDBA dlRecipeDBA = new DLRecipeDBA(activity);

        // Both start at 0, so a null location takes the same path as a (0, 0) fix and sends no
        // coordinates.
        double latitude = 0, longtitude = 0;
        boolean isAddLocation = false;
        if (SamanthaApplication.getInstance().getLocation() != null) {
            latitude = SamanthaApplication.getInstance().getLocation().getLatitude();
            longtitude = SamanthaApplication.getInstance().getLocation().getLongitude();

            // Location is sent only if latitude or longitude is non-zero. The default (0, 0) sends
            // no coordinates.
            if (latitude != 0 || longtitude != 0) {
                isAddLocation = true;
            }
        }

        HttpDef.DOWNLOAD_RECIPE
                .post()
                .addParam("token", AccountManager.getToken())
                .addParam("id", id + "")
                .requestInBackground()
                .responseOnMainThread(activity)
                .addParamIf(isAddLocation,"latitude", _OptUtil.getDouble(latitude)+"")
                .addParamIf(isAddLocation,"longitude",_OptUtil.getDouble(longtitude)+"")
                .request(new HttpDef.HttpDefResponse() {
                    @Override
                    public void response(String response,JSONObject jsObj) {
                        CsLog.d(ApiDownloadRecipe.class, " response : " + response);
                        // An empty reply returns before the dismissal below, leaving only the
                        // S.SEC_15 dismissal made after the request is queued.
                        if (response.isEmpty())return;
                        try {
                            if (jsObj.getBoolean("success")) {
                                // getJSONObject("result") throws when "result" is missing; the
                                // catch logs it and the dialog is still dismissed afterward.
                                ModelPersonalRecipe recipe = ModelPersonalRecipe.decodeJSON2(jsObj.getJSONObject("result"));

                                //新增置local資料庫
                                myRecipeDBA.sync(0, recipe);
                                // Both tables use sync mode 0; MyRecipeDBA stores the whole recipe
                                // while DLRecipeDBA stores only its id.
                                dlRecipeDBA.sync(0, recipe.getId());

                                // Each contains check keeps a repeated download from adding a
                                // second entry to the shared lists.
                                if (!ApiManager.getModuleSyncRecipes().contains(recipe)) {
                                    ApiManager.getModuleSyncRecipes().add(recipe);
                                }

                                // The id list holds Long values, so contains compares by value
                                // once getId is boxed.
                                if (!ApiManager.getDownloadRecipeID().contains(recipe.getId())) {
                                    ApiManager.getDownloadRecipeID().add(recipe.getId());
                                }

                                Toast.makeText(activity, activity.getString(R.string.DOWNLOAD_RECIPE), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, activity.getString(R.string.DOWNLOAD_RECIPE_FAIL), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ((BaseActivity)activity).dismissProgressDialog();
                    }
                });
        ((BaseActivity)activity).dismissProgressDialog(S.SEC_15);
    }

    private static void sendDownloadDateDev(final Activity activity, final ModelPersonalRecipe module){
        // The dialog uses the download title and the switch prompt; both buttons dismiss it.
        final IOSAlertDialog caDialog = new IOSAlertDialog(activity, activity.getString(R.string.DOWNLOAD_RECIPE),activity.getString(R.string.CLOUD_DOWNLOAD_FORMULA_SWITCH));

        caDialog.show(new IOSAlertDialog.OnClickEvent() {
            @Override
            public void confirm() {
                // Passes "where" as "from_cloud_detail_download" and the recipe id as
                // "download_id", and includes finish() in the same start chain.
                ActivityUtil.of(activity).start(MyRecipeBrewDevActivity.class).putStrExtra("where", "from_cloud_detail_download").putLongExtra("download_id", module.getId()).finish().retrieve();
                ((BaseActivity)activity).transitionAnimRightIn();
                caDialog.dismiss();
            }

            @Override
            public void cancel() {
                caDialog.dismiss();
            }
        });
    }
}
