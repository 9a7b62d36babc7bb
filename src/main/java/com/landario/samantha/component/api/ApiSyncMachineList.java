/*
 * Fetches the account's machine list using only the token, and replaces ApiManager's machine list
 * with the decoded entries. While decoding, the callback records each entry's update time in the
 * machine-list timestamp store.
 */
package com.landario.samantha.component.api;

import com.landario.samantha.constant.CsLog;
import com.landario.samantha.database.sp.SpMLTimeStamp;
import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.ModelMachineInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiSyncMachineList {

    public static void sync() {

        HttpDef.HttpDefResponse response = new HttpDef.HttpDefResponse() {

            @Override
            public void response(String response, JSONObject jsObj) {

                CsLog.d(ApiSyncMachineList.class, " response : " + response);
                if (response.isEmpty())
                    return;

                try {
                    // getJSONArray throws when "result" is missing or not an array, so the catch
                    // ends the callback and ApiManager keeps the old list.
                    JSONArray jsArr = jsObj.getJSONArray("result");
                    if (jsArr == null)
                        return;

                    List<ModelMachineInfo> ms = new ArrayList<ModelMachineInfo>();
                    for (int i = 0; i < jsArr.length(); i++) {
                        ModelMachineInfo m = ModelMachineInfo.decode(jsArr.getJSONObject(i));
                        ms.add(m);

                        // Written once per entry, so the stored value ends up as the last entry's
                        // update time.
                        SpMLTimeStamp.put(m.getUpdate_time());

                    }
                    // Replaces the previous list wholesale; an empty "result" array publishes an
                    // empty list.
                    ApiManager.setModuleMachineInfos(ms);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        };

        HttpDef httpDef = HttpDef.SYNC_MACHINE_LIST.post();
        httpDef.addParam("token", AccountManager.getToken());
        long time = SpMLTimeStamp.get();

        CsLog.d(ApiSyncMachineList.class, " machine list time stamp " + time);
        httpDef.request(response);
    }
}
