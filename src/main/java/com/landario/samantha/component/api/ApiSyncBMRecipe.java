/*
 * Pulls bookmarked-recipe changes made since the last stored bookmark timestamp and mirrors them
 * into the local bookmark table. The request sends that timestamp and the account token. The
 * callback applies each returned entry by its action code, advances the stored timestamp, and then
 * publishes the whole table to ApiManager.
 */
package com.landario.samantha.component.api;

import android.content.Context;

import com.landario.samantha.constant.CsLog;
import com.landario.samantha.database.sp.SpBMTimeStamp;
import com.landario.samantha.database.sql.BMRecipeDBA;
import com.landario.samantha.database.sql.MyRecipeDBA;
import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.ModelBookMarkRecipe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiSyncBMRecipe {

	public static void sync(Context context) {

		final MyRecipeDBA personalRecipeTable = new MyRecipeDBA(context);

		final BMRecipeDBA bookmarkTable = new BMRecipeDBA(context);

		HttpDef.HttpDefResponse response = new HttpDef.HttpDefResponse() {

			@Override
			public void response(String response, JSONObject jsObj) {

				if (response.isEmpty())
					return;

				CsLog.d(ApiSyncBMRecipe.class, " syncBookMark_Recipe() , " + response);

				try {
					JSONArray jsArr = jsObj.optJSONArray("result");
					// optJSONArray gives null when "result" is missing or not an array, so nothing
					// is applied and ApiManager keeps its previous list.
					if (jsArr == null)
						return;

					for (int i = 0; i < jsArr.length(); i++) {

						int action = jsArr.getJSONObject(i).getInt("action");
						CsLog.d(ApiSyncBMRecipe.class, " num = " + i + ", action = " + action);

						ModelBookMarkRecipe module = ModelBookMarkRecipe.decode(jsArr.getJSONObject(i));

						bookmarkTable.sync(module.getAction(), module);

						// Overwritten on every entry, so after the loop it holds the last entry's
						// bookmark time, which becomes the next request's "datetime".
						SpBMTimeStamp.put(module.getBookmark_time());

					}

					ApiManager.setModuleSyncBMRecipes(bookmarkTable.getTable());

				} catch (JSONException e) {
					// A malformed entry stops the loop here: entries already applied stay saved,
					// but the table is not republished.
					e.printStackTrace();
				}

			}

		};

		HttpDef httpDef = HttpDef.SYNC_BOOKMARK_RECIPE.post();
		long time_stamp = SpBMTimeStamp.get();

		CsLog.d(ApiSyncBMRecipe.class, "syncBookMark_Recipe  time stamp " + time_stamp);
		httpDef.addParam("datetime", "" + SpBMTimeStamp.get());
		httpDef
				.addParam("token", AccountManager.getToken())
				.request(response);

	}

}
