/*
 * Saves a new personal recipe and then moves the user on. When there is no network or no login,
 * add takes an offline path and writes the recipe locally. Otherwise it posts the recipe to the
 * server, and on success it either finishes at once or, when the recipe has a photo path, uploads
 * the photo first. Every finishing path ends in afterAddRecipe, which appends the recipe to
 * ApiManager's sync list, clears SpFormulsBrew, shows feedback and picks the next screen from the
 * AddFrom value.
 */
package com.landario.samantha.component.api;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.landario.samantha.R;
import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.activity.v2.BaristaActivity;
import com.landario.samantha.activity.v2.FormulaActivity2;
import com.landario.samantha.application.SamanthaApplication;
import com.landario.samantha.component.view.dialog.PTDialog;
import com.landario.samantha.constant.CsLog;
import com.landario.samantha.database.sp.SpFormulsBrew;
import com.landario.samantha.database.sql.AddRecipeOfflineDBA;
import com.landario.samantha.database.sql.MyRecipeDBA;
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
import com.library.android_common.util.LogUtil;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiAddRecipe {
    /**
     * Where the add starts. 其他 suppresses all toasts and dialog dismissal and opens no screen; the
     * other two values choose the screen shown after saving.
     */
    public enum AddFrom {
        新增配方,
        達人手沖,
        其他
    }

    /**
     * Same as the three-argument form, with 新增配方 as the source.
     */
    public static void add(Activity activity, ModelPersonalRecipe m) {
        add(activity, m, AddFrom.新增配方);
    }
    /**
     * Returns before the request finishes; m is read again in the response to check its photo
     * path.
     */
    public static void add(Activity activity, ModelPersonalRecipe m, AddFrom where) {


        if (isOfflineAdd(activity, m, where)) {
            return;
        }

        double latitude = 0;
        double longtitude = 0;
        boolean isAddLocation = false;

        // When the application has no location, the coordinates stay 0 and are not sent.
        if (SamanthaApplication.getInstance().getLocation() != null) {
            latitude = SamanthaApplication.getInstance().getLocation().getLatitude();
            longtitude = SamanthaApplication.getInstance().getLocation().getLongitude();

            // Location is sent only when at least one coordinate is non-zero, so (0, 0) sends none.
            if (latitude != 0 || longtitude != 0) {
                isAddLocation = true;
            }
        }

        // origin_recipe_id and public are always sent as "0". bean_gram is cut to an int through a
        // string round trip, so 18.7 is sent as "18". process and roast send "0" when they are 0,
        // and their int value otherwise.
        HttpDef.ADD_RECIPE.post()
                .addParam("token", AccountManager.getToken())
                .addParam("origin_recipe_id", "0")
                .addParam("name", _OptUtil.getString(m.getName()))
                .addParam("temperature", "" + _OptUtil.getInt(m.getTemperature()))
                .addParam("bean_gram", "" + new Double("" + _OptUtil.getDouble(m.getBean_gram())).intValue())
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
                .addParamIf(isAddLocation, "latitude", "" + _OptUtil.getDouble(latitude))
                .addParamIf(isAddLocation, "longitude", "" + _OptUtil.getDouble(longtitude))
                .request(new HttpDef.HttpDefResponse() {

                    @Override
                    public void response(String response, JSONObject jsObj) {
                        // An empty response ends here, with no toast and no call to
                        // afterAddRecipe.
                        if (response.isEmpty()) {
                            return;
                        }

                        CsLog.d(ApiAddRecipe.class, " add recipe response " + response);
                        try {
                            // A missing success or result key throws JSONException, which is only
                            // printed, so the user gets no feedback.
                            boolean success = jsObj.getBoolean("success");

                            if (success) {
                                // The recipe decoded from the server reply, not the local m, is
                                // what gets stored and passed on.
                                ModelPersonalRecipe recpie = ModelPersonalRecipe.decodeJSON2(jsObj.getJSONObject("result"));

                                // Without a photo path the add is finished now. With one, the id
                                // the server assigned is used to attach the photo before
                                // finishing.
                                if (m.getPhoto_url().isEmpty()) {
                                    afterAddRecipe(activity, recpie, where);
                                } else {
                                    long id = jsObj.getJSONObject("result").getLong("id");
                                    addPhoto(activity, m.getPhoto_url(), id, where, recpie);
                                }
                            } else {
                                if (where != AddFrom.其他) {
                                    Toast.makeText(activity, activity.getString(R.string.ADD_FAIL), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }



    /**
     * Uploads the photo as a multipart request with the token and the recipe id. Every outcome
     * still finishes the add: a successful upload passes on the recipe decoded from this response,
     * while an empty response, a failure or a parse error falls back to the recipe returned by the
     * first request.
     */
    private static void addPhoto(Activity activity, String photo_url, long id, AddFrom where, final ModelPersonalRecipe originalModel) {
        List<Pair<String, String>> params = Lst.of(
                Pair.of("token", AccountManager.getToken()),
                Pair.of("id", "" + id)
        ).toList();

        Pair<String, File> fileParam = Pair.of("photo", new File(photo_url));

        HttpDef.UPDATE_PHOTO_RECIPE.trigger_f(params, fileParam, new HttpDef.HttpDefResponse() {
            @Override
            public void response(String response, JSONObject jsObj) {

                if (response == null || response.isEmpty()) {
                    LogUtil.e(ApiAddRecipe.class, HttpDef.UPDATE_PHOTO_RECIPE.getTag() + " response is null or empty !");

                    afterAddRecipe(activity, originalModel, where);
                    return;
                }

                LogUtil.d(ApiAddRecipe.class, HttpDef.UPDATE_PHOTO_RECIPE.getTag() + " response = " + response);

                try {

                    if (jsObj.getBoolean("success")) {
                        ModelPersonalRecipe module = ModelPersonalRecipe.decodeJSON2(jsObj.getJSONObject("result"));
                        afterAddRecipe(activity, module, where);
                    } else {
                        // On a failed upload the user sees the failure toast, yet the recipe is
                        // still stored and navigation still happens.
                        if (where != AddFrom.其他) {
                            Toast.makeText(activity, activity.getString(R.string.ADD_FAIL), Toast.LENGTH_SHORT).show();
                        }

                        afterAddRecipe(activity, originalModel, where);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    afterAddRecipe(activity, originalModel, where);
                }
            }
        });
    }


    /**
     * Reads the cached sync list, appends the recipe and writes the list back. When the source is
     * not 其他, activity must be a BaseActivity, because it is cast to dismiss the progress dialog.
     */
    private static void afterAddRecipe(Activity activity, ModelPersonalRecipe module, AddFrom where) {
        List<ModelPersonalRecipe> ms = ApiManager.getModuleSyncRecipes();
        ms.add(module);
        ApiManager.setModuleSyncRecipes(ms);

        SpFormulsBrew.clear();

        if (where != AddFrom.其他) {
            PTDialog.dismiss();
            ((BaseActivity) activity).dismissProgressDialog();
            Toast.makeText(activity, activity.getString(R.string.ADD_SUCCESSED), Toast.LENGTH_SHORT).show();
        }

        // 新增配方 opens FormulaActivity2 and finishes the caller. 達人手沖 does the same, but only while
        // a BaristaActivity instance exists. 其他 stays on the current screen.
        switch (where) {
            case 新增配方:
                activity.startActivity(new Intent(activity, FormulaActivity2.class));
                activity.finish();
                break;

            case 達人手沖:
                if (BaristaActivity.getInstance() != null) {
                    ActivityUtil.of(activity).start(FormulaActivity2.class).finish().retrieve();
                }
                break;

            default: /* do nothing */
                break;
        }
    }


    /**
     * Returns false when online and logged in, so the caller goes on to the server. Otherwise the
     * recipe is synced into both local stores with 0 as the first argument, and afterAddRecipe
     * runs with the local m. Returning true stops the caller from posting.
     */
    private static boolean isOfflineAdd(Activity activity, ModelPersonalRecipe m, AddFrom where) {
        if (NetworkManager.isConnected() && AccountManager.isLogIn()) {
            return false;
        }

        AddRecipeOfflineDBA offlineDBA = new AddRecipeOfflineDBA(activity);
        MyRecipeDBA myRecipeDBA = new MyRecipeDBA(activity);

        offlineDBA.sync(0, m);
        myRecipeDBA.sync(0, m);

        afterAddRecipe(activity, m, where);
        return true;
    }

    /**
     * Decodes result from a server reply and finishes the add as a successful request would; a
     * missing result key throws to the caller.
     */
    private static void updateSuccess(Activity activity, JSONObject jsObj, AddFrom where) throws JSONException {
        ModelPersonalRecipe module = ModelPersonalRecipe.decodeJSON2(jsObj.getJSONObject("result"));
        afterAddRecipe(activity, module, where);
    }
}
