/*
 * Saves edits to a personal recipe, either on the server or, when offline or logged out, into
 * local tables. The online path posts every recipe field. On success it either decodes the
 * returned recipe directly or, when the recipe has a photo path, first uploads that file and
 * decodes the recipe from the upload's response. Both paths end in afterUpdateRecipe, which moves
 * the updated recipe to the front of ApiManager's list and clears the saved brew formula, and then
 * open FormulaActivity2 and finish the current activity. The activity must be a BaseActivity,
 * because its progress dialog is dismissed through that cast.
 */
package com.landario.samantha.component.api;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.landario.samantha.R;
import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.activity.brew.BindBeansActivity;
import com.landario.samantha.activity.v2.FormulaActivity2;
import com.landario.samantha.component.view.dialog.PTDialog;
import com.landario.samantha.constant.CsLog;
import com.landario.samantha.database.sp.SpFormulsBrew;
import com.landario.samantha.database.sql.MyRecipeDBA;
import com.landario.samantha.database.sql.SamanthaDBHelper;
import com.landario.samantha.database.sql.UpdateRecipeOfflineDBA;
import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.manager.NetworkManager;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.landario.samantha.util.JSONUtil;
import com.landario.samantha.util._OptUtil;
import com.library.android_common.component.common.Pair;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.util.ActivityUtil;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiUpdateRecipe {

    /**
     * onBackground only suppresses the success toast and dialog dismissal in afterUpdateRecipe;
     * failure toasts and the move to FormulaActivity2 still happen.
     */
    public static void update(final Activity activity, final ModelPersonalRecipe m, long re_id, boolean onBackground) {

        // When offline or logged out, the edit is stored locally and the screen has already been
        // left, so no request is built.
        if (isOfflineUpdate(activity, m, onBackground)) {
            return;
        }

        // bean_gram is sent as a whole number: the double is turned into a string, parsed back,
        // and truncated by intValue, so 18.7 goes out as "18". A process or roast of 0 is sent as
        // "0" directly. "public" is always "0".
        HttpDef.FORMULA_UPDATE_RECIPE.post()
                .addParam("token", AccountManager.getToken())
                .addParam("id", "" + re_id)
                .addParam("name", _OptUtil.getString(m.getName()))
                .addParam("temperature", "" + _OptUtil.getInt(m.getTemperature()))
                .addParam("bean_gram", "" + new Double(_OptUtil.getDouble(m.getBean_gram()) + "").intValue())
                .addParam("bean_degree", "" + _OptUtil.getDouble(m.getBean_degree()))
                .addParam("step", _OptUtil.getString(JSONUtil.stepToJson(m.getSteps()).toString()))
                .addParam("dripper", _OptUtil.getString(m.getNote_dripper()))
                .addParam("grinder", _OptUtil.getString(m.getNote_grinder()))
                .addParam("process", m.getNote_process() == 0 ? "0" : "" + _OptUtil.getInt(m.getNote_process()))
                .addParam("origin", _OptUtil.getString(m.getNote_origin()))
                .addParam("roast", m.getNote_roast() == 0 ? "0" : "" + _OptUtil.getInt(m.getNote_roast()))
                .addParam("flavor", m.getFlavors())
                .addParam("aftertaste", "" + _OptUtil.getDouble(m.getAftertaste()))
                .addParam("sweet", "" + _OptUtil.getDouble(m.getSweet()))
                .addParam("acidity", "" + _OptUtil.getDouble(m.getAcidity()))
                .addParam("aroma", "" + _OptUtil.getDouble(m.getAroma()))
                .addParam("body", "" + _OptUtil.getDouble(m.getBody()))
                .addParam("description", _OptUtil.getString(m.getDescription()))
                .addParam("public", "0")
                .request(new HttpDef.HttpDefResponse() {

                    @Override
                    public void response(final String response, JSONObject jsObj) {

                        if (response.isEmpty())
                            return;

                        CsLog.d(ApiUpdateRecipe.class, " update recipe response " + response);
                        try {
                            // When a photo path is set, only the id is read from "result" here;
                            // the stored recipe is then decoded from the photo upload response
                            // instead. m_hasBindBean is reset after either branch.
                            boolean isSuccess = jsObj.getBoolean("success");
                            if (isSuccess) {
                                if (m.getPhoto_url().isEmpty()) {
                                    updateSuccess(activity, jsObj, onBackground);

                                } else {
                                    long id = jsObj.getJSONObject("result")
                                            .getLong("id");
                                    addPhoto(activity, m.getPhoto_url(), id, onBackground);
                                }
                                BindBeansActivity.m_hasBindBean = false;

                            } else { // update fail
                                int err_code = jsObj.getInt("errcode");
                                // Error code 403 gets the not-owner message; any other code shows
                                // the generic update-failure toast.
                                if (err_code == 403) {
                                    Toast.makeText(activity,
                                            activity.getString(R.string.RECIPE_NOT_OWNER), Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    Toast.makeText(activity,
                                            activity.getString(R.string.UPDATE_FAIL), Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

        // Runs right after request(...) returns, not inside the response callback.
        PTDialog.dismiss();
        ((BaseActivity) activity).dismissProgressDialog();
    }

    public static void update(final Activity activity, final ModelPersonalRecipe m, long re_id) {
        update(activity, m, re_id, false);
    }

    /**
     * Sends a multipart upload with the token and the id returned by the update, and the file from
     * photo_url under "photo".
     */
    private static void addPhoto(final Activity activity, final String photo_url, long id, final boolean onBackground) {
        List<Pair<String, String>> params = Lst.of(Pair.of("token", AccountManager.getToken()),
                Pair.of("id", "" + id)).toList();

        Pair<String, File> fileParam = Pair.of("photo", new File(photo_url));

        String s = fileParam.v() + "";
        CsLog.d(ApiUpdateRecipe.class, " fileParam = " + s + " photo_url = " + photo_url);

        HttpDef.UPDATE_PHOTO_RECIPE.trigger_f(params, fileParam, new HttpDef.HttpDefResponse() {

            @Override
            public void response(String response, JSONObject jsObj) {

                if (response.isEmpty())
                    return;

                CsLog.d(ApiUpdateRecipe.class, " add photo response : " + response);

                try {
                    boolean isSuccess = jsObj.getBoolean("success");
                    if (isSuccess) {
                        ModelPersonalRecipe module = ModelPersonalRecipe.decodeJSON2(jsObj.getJSONObject("result"));
                        // Same ending as updateSuccess, but the recipe is decoded from the photo
                        // response.
                        afterUpdateRecipe(activity, module, onBackground);
                        goToBrewFragment(activity);

                    } else {
                        Toast.makeText(activity, activity.getString(R.string.UPDATE_FAIL), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

        PTDialog.dismiss();
        ((BaseActivity) activity).dismissProgressDialog();
    }

    /**
     * Returns true after handling the update entirely on the device when there is no network or no
     * logged-in user; otherwise it returns false and does nothing. The edit goes to the
     * offline-update table with action 0 and to the recipe table with action 1.
     */
    public static boolean isOfflineUpdate(Activity a, ModelPersonalRecipe m, boolean onBackground) {

        if (!NetworkManager.isConnected() || !AccountManager.isLogIn()) { // no connect
            // save database
            UpdateRecipeOfflineDBA updatePersonalRecipeOfflineTable = new UpdateRecipeOfflineDBA(a);
            MyRecipeDBA personalRecipeTable = new MyRecipeDBA(a);

            updatePersonalRecipeOfflineTable.sync(0, m);

            personalRecipeTable.sync(1, m);

            afterUpdateRecipe(a, m, onBackground);

            goToBrewFragment(a);

            return true;
        }
        return false;
    }

    /**
     * Rebuilds the list with the updated recipe first, followed by every recipe whose id differs,
     * so the old copy is dropped. For example, [A(1), B(2), C(3)] updated with B'(2) becomes [B',
     * A, C]. SpFormulsBrew is cleared in both modes, but the dialog, the toast and the table log
     * run only when isBackgroung is false.
     */
    private static void afterUpdateRecipe(Activity activity, ModelPersonalRecipe module, boolean isBackgroung) {

        List<ModelPersonalRecipe> ms = ApiManager.getModuleSyncRecipes();

        List<ModelPersonalRecipe> filterList = Lst.of(module).toList();
        for (ModelPersonalRecipe m : ms) {
            if (m.getId() != module.getId()) {
                filterList.add(m);
            }
        }
        ApiManager.setModuleSyncRecipes(filterList);

        SpFormulsBrew.clear();

        if (isBackgroung) {
            return;
        }

        PTDialog.dismiss();
        ((BaseActivity) activity).dismissProgressDialog();

        Toast.makeText(activity, activity.getString(R.string.UPDATE_SUCCESSED), Toast.LENGTH_SHORT).show();
        SamanthaDBHelper.tablesPrintln_d("ApiUpdateRecipe afterUpdateRecipe()");
    }

    private static void goToBrewFragment(Activity activity) {
        Intent intent = new Intent(activity, FormulaActivity2.class);
        activity.startActivity(intent);
        // Finishing after the start means Back does not return to the edit screen.
        activity.finish();

    }

    /**
     * Throws JSONException when "result" is missing; the caller's catch in the response callback
     * handles it.
     */
    private static void updateSuccess(Activity activity, JSONObject jsObj, boolean isBackground) throws JSONException {
        ModelPersonalRecipe module = ModelPersonalRecipe.decodeJSON2(jsObj.getJSONObject("result"));
        afterUpdateRecipe(activity, module, isBackground);
        goToBrewFragment(activity);
    }
}
