/*
 * Pulls personal-recipe changes made since the last stored timestamp, mirrors them into the local
 * recipe table, and then publishes the whole table through ApiManager. Nothing happens when no
 * user is logged in. The request carries the token and the stored timestamp. The callback applies
 * each entry by its action code and advances the timestamp one entry at a time, so the next sync
 * starts from the last entry seen.
 */
package com.landario.samantha.component.api;

import android.content.Context;

import com.landario.samantha.constant.CsLog;
import com.landario.samantha.database.sp.SpTimeStamp;
import com.landario.samantha.database.sql.MyRecipeDBA;
import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.library.android_common.component.date.hms.S;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiSyncMyRecipe {

	public static void sync(Context ctx) {

        // Checked before any table or request is created, so a logged-out call makes no request
        // and leaves the stored timestamp unchanged.
        if (!AccountManager.isLogIn()) {
            return;
        }

        final MyRecipeDBA personalRecipeTable = new MyRecipeDBA(ctx);

        HttpDef.HttpDefResponse response = new HttpDef.HttpDefResponse() {

            @Override
            public void response(String response, JSONObject jsObj) {

                if (response.isEmpty())
                    return;

                CsLog.d(ApiSyncMyRecipe.class, " syncMyRecipe() , " + response);

                try {
                    // A missing or non-array "result" gives null, which ends the callback without
                    // touching the table or the published list.
                    JSONArray jsArr = jsObj.optJSONArray("result");
                    if (jsArr == null)
                        return;

                    for (int i = 0; i < jsArr.length(); i++) {
                        ModelPersonalRecipe module = ModelPersonalRecipe.decodeJSON2(jsArr.getJSONObject(i));

                        // sync save
                        personalRecipeTable.sync(module.getAction(), module);

                        // remember time stamp
                        SpTimeStamp.put(module.getUpdate_time());

                    }

                    // set list module
                    ApiManager.setModuleSyncRecipes(personalRecipeTable.getTable());

                } catch (JSONException e) {
                    // A malformed entry aborts the loop: earlier entries stay saved and their
                    // timestamps stored, but the table is not republished.
                    e.printStackTrace();
                }
            }

        };

        // Uses the S.SEC_15 timeout and the background flag, unlike the bookmark sync, which only
        // posts.
        HttpDef httpDef = HttpDef.SYNC_PERSONAL_RECIPE.timeout(S.SEC_15).post().requestInBackground().addParam("token", AccountManager.getToken());

        // check time
        httpDef.addParam("datetime", "" + SpTimeStamp.get());
        long time_stamp = SpTimeStamp.get();

        CsLog.d(ApiSyncMyRecipe.class, " time stamp " + time_stamp);
        httpDef.request(response);

	}

}
