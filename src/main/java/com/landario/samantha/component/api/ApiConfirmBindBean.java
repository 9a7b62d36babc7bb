/*
 * Posts a recipe id and a bean id (sent as "post_id") with the account token to bind the two. A
 * successful reply is decoded from result.post into a ModelConfirmBindBean. That bean becomes the
 * only entry of ApiManager's bind-bean list, BindBeansActivity.m_hasBindBean is set, and the
 * activity finishes. The outcome is passed on only through this shared static state and the
 * finish, since there is no listener.
 */
package com.landario.samantha.component.api;

import android.app.Activity;

import com.landario.samantha.R;
import com.landario.samantha.activity.brew.BindBeansActivity;
import com.landario.samantha.constant.CsLog;
import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.ModelConfirmBindBean;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiConfirmBindBean {
    public static void confirmBind(final Activity activity, long recipeID, long beanID) {

        HttpDef.CONFIRM_BIND_BEAN
                .post()
                .addParam("token", AccountManager.getToken())
                .addParam("recipe_id",recipeID+"")
                .addParam("post_id",beanID+"")
                .request(new HttpDef.HttpDefResponse() {
                    @Override
                    public void response(String response, JSONObject jsObj) {
                        CsLog.d(ApiConfirmBindBean.class, "response : " + response);
                        // An empty reply ends the callback with no toast and no state change;
                        // response is dereferenced here, so the code expects a non-null string.
                        if (response.isEmpty())return;
                        try {
                            if(jsObj.getBoolean("success")){
                                // getJSONObject("result") throws when "result" is absent, which
                                // the catch logs; optJSONObject("post") instead yields null when
                                // "post" is absent.
                                ModelConfirmBindBean modelConfirmBindBean=ModelConfirmBindBean.decodeJSONObject(jsObj.getJSONObject("result").optJSONObject("post"));

                                // Replaces the list with a one-element list, so an earlier bound
                                // bean is not kept alongside the new one.
                                ApiManager.setModelConfirmBindBeans(Lst.of(modelConfirmBindBean).toList());
                                BindBeansActivity.m_hasBindBean=true;
                                bindSuccess(activity);
                            }else{
                                // A toast appears only when errcode is 403; getInt throws if
                                // "errcode" is missing, which the catch below logs.
                                ToastUtil.showIf(jsObj.getInt("errcode")==403,activity.getString(R.string.RECIPE_NOT_OWNER));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });



    }

    private static void bindSuccess(Activity activity){
        activity.finish();
    }
}
