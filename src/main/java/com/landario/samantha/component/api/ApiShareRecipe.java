/*
 * Sets a recipe's public flag through UPDATE_RECIPE. share sends public "1" and cancelShare sends
 * "0", both with a 15-second timeout and the reply handled on the activity's main thread. On
 * success, share decodes "result" and updates the in-memory recipe through
 * ApiManager.updateModuleRecipes. It then starts ApiSyncMyRecipe.sync, shows a toast and calls
 * onFinish. An empty, unsuccessful or unparsable reply calls onError instead. cancelShare has no
 * listener: success syncs and shows a toast, a failure shows a toast, and an empty reply is
 * ignored.
 */
package com.landario.samantha.component.api;

import android.app.Activity;
import android.widget.Toast;

import com.landario.samantha.R;
import com.landario.samantha.constant.CsLog;
import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.library.android_common.component.date.hms.S;
import com.library.android_common.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiShareRecipe {

    static OnShareFinishListener m_listener;

    /**
     * For each reply that share handles, exactly one of these two methods is called.
     */
    public interface OnShareFinishListener {
        void onFinish();

        void onError();
    }

    /**
     * Uses the listener passed in directly; it does not store it in m_listener.
     */
    public static void share(final Activity activity, final long id, final OnShareFinishListener listener) {
        HttpDef.UPDATE_RECIPE
                .init()
                .timeout(S.SEC_15)
                .requestInBackground()
                .responseOnMainThread(activity)
                .post()
                .addParam("token", AccountManager.getToken())
                .addParam("public", "1")
                .addParam("id", id + "")
                .request(new HttpDef.HttpDefResponse() {
                    @Override
                    public void response(String response, JSONObject jsObj) {
                        // onError is called before the failure toast; a missing JSON object is
                        // treated like an empty reply.
                        if (response == null || response.isEmpty() || null == jsObj) {
                            listener.onError();
                            Toast.makeText(activity, activity.getString(R.string.SHARE_FAIL), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        LogUtil.d(ApiShareRecipe.class, " response = " + response);
                        try {
                            if (jsObj.getBoolean("success")) {
                                // If decoding throws, the catch reports onError and neither the
                                // ApiManager update nor the sync runs.
                                ModelPersonalRecipe m = ModelPersonalRecipe.decodeJSON2(jsObj.getJSONObject("result"));
                                //更新ui module
                                ApiManager.updateModuleRecipes(m);

                                //要更新資料庫，所以要call sync api
                                ApiSyncMyRecipe.sync(activity);
                                Toast.makeText(activity, activity.getString(R.string.SHARE_SUCCESSED), Toast.LENGTH_SHORT).show();
                                // onFinish comes after the in-memory update and the sync call, so
                                // a listener that reads ApiManager sees the recipe after
                                // updateModuleRecipes.
                                listener.onFinish();
                            } else {
                                Toast.makeText(activity, activity.getString(R.string.SHARE_FAIL), Toast.LENGTH_SHORT).show();
                                listener.onError();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A JSON error reports onError without the failure toast that the
                            // other failure paths show.
                            listener.onError();
                        }
                    }
                });

    }

    static OnCancelShareFinishListener m_cancelLisener;

    public interface OnCancelShareFinishListener {
        void finish();
    }


    /**
     * Takes no listener, so callers learn the result only through the toast and the sync.
     */
    public static void cancelShare(final Activity activity, long id) {
        HttpDef.UPDATE_RECIPE
                .init()
                .timeout(S.SEC_15)
                .requestInBackground()
                .responseOnMainThread(activity)
                .post()
                .addParam("token", AccountManager.getToken())
                .addParam("public", "0")
                .addParam("id", id + "")
                .request(new HttpDef.HttpDefResponse() {
                    @Override
                    public void response(String response, JSONObject jsObj) {
                        // An empty reply returns silently; response is dereferenced here, so a
                        // null reply is not expected on this path.
                        if (response.isEmpty())return;
                        CsLog.d(ApiShareRecipe.class, " response : " + response);
                        try {
                            // A successful cancel does not update ApiManager in memory the way
                            // share does; only the sync runs.
                            if (jsObj.getBoolean("success")) {
                                //要更新資料庫，所以要call sync api
                                ApiSyncMyRecipe.sync(activity);
                                Toast.makeText(activity, activity.getString(R.string.SHARE_CANCEL_PUBLIC), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, activity.getString(R.string.SHARE_CANCEL_FAIL), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


}
