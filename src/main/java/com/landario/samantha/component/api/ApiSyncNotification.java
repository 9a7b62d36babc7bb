/*
 * Fetches the account's notifications using the token and replaces ApiManager's notification list
 * with the decoded "result" entries. Unlike the recipe syncs, it sends and stores no timestamp.
 */
package com.landario.samantha.component.api;

import com.landario.samantha.constant.CsLog;
import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.ModelNotification;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiSyncNotification {

	public static void launch() {

		HttpDef httpDef = HttpDef.SYNC_NOTIFICATION.init().post().requestInBackground();
		httpDef.addParam("token", AccountManager.getToken());

		httpDef.requestInBackground().request(new HttpDef.HttpDefResponse() {

			@Override
			public void response(String response, JSONObject jsObj) {

				if (response.isEmpty())
					return;

				CsLog.d(ApiSyncNotification.class, "response : " + response);

				try {
					ArrayList<ModelNotification> ms = new ArrayList<ModelNotification>();
					// getJSONArray throws if "result" is missing or not an array. The catch then
					// leaves the previous list in place, and a decode failure partway through
					// likewise publishes nothing.
					JSONArray jsArr = jsObj.getJSONArray("result");
					for (int i = 0; i < jsArr.length(); i++) {
						ModelNotification m = ModelNotification.decode(jsArr.getJSONObject(i));
						ms.add(m);
					}
					ApiManager.setModuleNotifications(ms);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});

	}

}
