/*
 * Posts the account token and a recipe id to the unbind endpoint, then only logs the decoded
 * success flag. No result is handed back to the caller.
 */
package com.landario.samantha.component.api;

import com.landario.samantha.constant.CsLog;
import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.model.ModelUnbindBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiUnbindBean {

    public static void UnbindBean(long id) {
        HttpDef.UNBIND_BEAN.post().addParam("token", AccountManager.getToken()).addParam("recipe_id", id + "").request(new HttpDef.HttpDefResponse() {
            @Override
            public void response(String jsonString, JSONObject jsonO) {

                CsLog.d(ApiUnbindBean.class, "response : " + jsonString);

                // An empty response body skips decoding, so no success flag is logged.
                if (jsonString.isEmpty()) {
                    return;
                }

                try {

                    // Decode failures are printed and swallowed here, so the caller never sees
                    // them.
                    ModelUnbindBean unbindBean = ModelUnbindBean.decodeJSONO(jsonO);

                    CsLog.d(ApiUnbindBean.class, "getSuccess : " + unbindBean.getSuccess());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }



    public interface UnbindBeanListener {

        void result(ModelUnbindBean unbindBean);
    }
}
