/*
 * Adds or removes a bookmark on a recipe id by posting the account token and the id. The reply is
 * handled on the activity's main thread. An empty or null reply shows "Time Out" and dismisses the
 * progress dialog. A reply whose "success" is true calls ApiSyncBMRecipe.sync, shows a toast and
 * then calls the listener. Any other reply shows a failure toast. Both methods end by dismissing
 * the progress dialog. bookMark also passes S.SEC_15 to dismissProgressDialog when it sends the
 * request.
 */
package com.landario.samantha.component.api;

import android.app.Activity;

import com.landario.samantha.R;
import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.constant.CsLog;
import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.manager.AccountManager;
import com.library.android_common.component.date.hms.S;
import com.library.android_common.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiBookmarkRecipe {

    private static final String tag = "ApiBookmarkRecipe";

    /**
     * Called only when the server reports success, after the sync call and the toast; a failed,
     * empty or unparsable reply never calls it.
     */
    public interface OnBKResponseListener {
        void onSuccess();
    }

    /**
     * Takes a BaseActivity directly because the callback needs showToast and dismissProgressDialog
     * on it.
     */
    public static void bookMark(final BaseActivity activity, final long id, final OnBKResponseListener listener) {
        HttpDef.ADD_BOOKMARK_RECIPE
                .post()
                .addParam("token", AccountManager.getToken())
                .addParam("id", id + "")
                .requestInBackground()
                .responseOnMainThread(activity)
                .request(new HttpDef.HttpDefResponse() {
                    @Override
                    public void response(final String response,final JSONObject jsObj) {
                        // The null check runs first, so jsObj is never read for an empty reply;
                        // this path does its own dismissal because it returns before the shared
                        // one below.
                        if (response == null || response.isEmpty()) {
                            LogUtil.e(activity.getClass(), "ApiBookmarkRecipe response is empty or null");
                            activity.showToast("Time Out");
                            activity.dismissProgressDialog();
                            return;
                        }
                        CsLog.d(ApiBookmarkRecipe.class, " response : " + response);
                        try {
                            // getBoolean throws JSONException when "success" is missing or not a
                            // boolean; the catch only logs, and control still reaches the
                            // dismissal after it.
                            if (jsObj.getBoolean("success")) {
                                // The bookmark sync is started before the listener runs, so a
                                // listener that reads bookmark state follows the sync request
                                // rather than coming before it.
                                ApiSyncBMRecipe.sync(activity);
                                activity.showToast(activity.getString(R.string.BOOKMARK_RECIPE));
                                listener.onSuccess();
                            } else {
                                activity.showToast(activity.getString(R.string.BOOKMARK_RECIPE_FAIL));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached on success, on a failure reply and after a JSONException, so the
                        // dialog is dismissed on every non-empty reply.
                        activity.dismissProgressDialog();

                    }
                });
        // Runs right after the request is queued, not inside the callback, passing S.SEC_15; the
        // callback's own dismissal covers the reply path.
        activity.dismissProgressDialog(S.SEC_15);
    }

    /**
     * Accepts a plain Activity but casts it to BaseActivity in every branch, so the caller must
     * pass a BaseActivity or a ClassCastException follows. Unlike bookMark it passes no S.SEC_15
     * to dismissProgressDialog.
     */
    public static void delete(final Activity activity, final long id, final OnBKResponseListener listener) {
        HttpDef.DELETE_BOOKMARK_RECIPE
                .post()
                .addParam("token", AccountManager.getToken())
                .addParam("id", id + "")
                .requestInBackground()
                .responseOnMainThread(activity)
                .request(new HttpDef.HttpDefResponse() {
                    @Override
                    public void response(final String response,final JSONObject jsObj) {
                        // The same empty-reply rule as bookMark: a toast and a dismissal, then an
                        // early return without touching jsObj.
                        if (response == null || response.isEmpty()) {
                            LogUtil.e(activity.getClass(), "ApiBookmarkRecipe response is empty or null");
                            ((BaseActivity) activity).showToast("Time Out");
                            ((BaseActivity) activity).dismissProgressDialog();
                            return;
                        }
                        CsLog.d(ApiBookmarkRecipe.class, " response : " + response);
                        try {
                            // Success takes the same order as bookMark: sync, the delete toast,
                            // then the listener; the failure branch shows a toast only.
                            if (jsObj.getBoolean("success")) {
                                ApiSyncBMRecipe.sync(activity);
                                ((BaseActivity) activity).showToast(activity.getString(R.string.BOOKMARK_RECIPE_DELETE));
                                listener.onSuccess();
                            } else {
                                ((BaseActivity) activity).showToast(activity.getString(R.string.BOOKMARK_RECIPE_FAIL_DELETE));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ((BaseActivity) activity).dismissProgressDialog();
                    }
                });
    }

}
