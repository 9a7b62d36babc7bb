/*
 * Asks the server whether this app version needs an update, sending device "android" and the
 * current version, and passes a boolean to the listener.
 */
package com.landario.samantha.component.api;

import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.manager.VersionManager;
import com.landario.samantha.model.ModelSynVersion;
import com.library.android_common.util.LogUtil;

import org.json.JSONObject;

public class ApiVersionChecker {

	public interface OnCheckListener {
		void result(boolean isNeedUpdate);
	}

	public static void version(final OnCheckListener listener) {

		HttpDef.HttpDefResponse response = new HttpDef.HttpDefResponse() {

			@Override
			public void response(String response, JSONObject jsObj) {

				// A body of "null" or an empty body is treated as no update needed, so the
				// listener still gets false.
				if ("null".equals(response) || response.isEmpty()) {
					listener.result(false);
					LogUtil.e(ApiVersionChecker.class, " Response Error : " + response);
					return;
				}

				LogUtil.d(ApiVersionChecker.class, " [Api Response] " + response);
				ModelSynVersion.Success model = ModelSynVersion.Success.decodeJSON(jsObj);
				model.println_d(getClass().getSimpleName());

				// Only a status of exactly "1" means an update is needed; "0" or "2" both give
				// false.
				listener.result(model.getStatus().equals("1"));
			}
		};

		HttpDef.SYNC_VERSION.post().addParam("device", "android")
				.addParam("version", VersionManager.getVersion())
				.request(response);

	}

}
