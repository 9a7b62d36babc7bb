/*
 * Fetches the shop list tied to the current account and hands it back. bind posts the account
 * email in lower case and adds the token only when logged in. It parses result.shops into
 * ModelBindBean objects, caches them in ApiManager and then passes the same list to the listener.
 */
package com.landario.samantha.component.api;

import android.app.Activity;

import com.landario.samantha.constant.CsLog;
import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.ModelBindBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiBindBeanList {
    public interface BindBeanLisListener {
        void result(List<ModelBindBean> list);
    }

    public static void bind(Activity activity, final BindBeanLisListener listener) {
        HttpDef.BIND_BEAN_LIST.post()
                .addParamIf(AccountManager.isLogIn(), "token", AccountManager.getToken())
                .addParam("email", AccountManager.getEmail().toLowerCase())
                .request(new HttpDef.HttpDefResponse() {
                    @Override
                    public void response(String response, JSONObject rootObj) {
                        CsLog.d(ApiBindBeanList.class, "response : " + response);

                        // The listener is never called on an empty response, or on a reply without
                        // a result object.
                        if (response.isEmpty()) {
                            return;
                        }

                        try {
                            // optJSONArray yields null rather than throwing when shops is missing
                            // or is not an array, and that null is passed on to getModels.
                            JSONArray jsArr = rootObj.getJSONObject("result").optJSONArray("shops");

                            List<ModelBindBean> list = ModelBindBean.getModels(jsArr);
                            ApiManager.setModelBindBeanList(list);
                            listener.result(list);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
