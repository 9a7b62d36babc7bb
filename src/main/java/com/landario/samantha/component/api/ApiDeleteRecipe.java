/*
 * Deletes a recipe, choosing a path by network state. Offline, offlineCheck records the id in
 * DelRecipeOfflineDBA with sync(0, id) and calls sync(-1, id) on MyRecipeDBA and DLRecipeDBA. It
 * then reports success and dismisses PTDialog. Online and logged in, it posts DELETE_RECIPE with
 * the token. A success reply triggers ApiSyncMyRecipe.sync. A reply with errcode 403 gets the same
 * local -1 syncs as the offline path. Both of these report success, while other replies show a
 * failure toast without calling the listener. The static fields are shared between delete and
 * offlineCheck, so delete must set them before the check runs.
 */
package com.landario.samantha.component.api;

import android.app.Activity;
import android.widget.Toast;

import com.landario.samantha.R;
import com.landario.samantha.component.view.dialog.PTDialog;
import com.landario.samantha.constant.CsLog;
import com.landario.samantha.database.sql.DLRecipeDBA;
import com.landario.samantha.database.sql.DelRecipeOfflineDBA;
import com.landario.samantha.database.sql.MyRecipeDBA;
import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiDeleteRecipe {
    public interface OnDeleteRecipeListener{
        void deleteSucc(boolean success);
    }

    /**
     * Created only on the offline path, inside offlineCheck.
     */
    static DelRecipeOfflineDBA m_delRecipeDBA;
    static MyRecipeDBA m_myRecipeDBA;
    static DLRecipeDBA m_dlRecipeDBA;
    /**
     * Read by both offlineCheck and the response callback, which reads it only when the reply
     * arrives.
     */
    static OnDeleteRecipeListener m_listener;

    /**
     * Passes isBackground false, so the result toasts are shown.
     */
    public static void delete(final Activity activity, final long id, final OnDeleteRecipeListener listener){
        delete(activity,id,false,listener);
    }

    public static void delete(final Activity activity, final long id, final boolean isBackground, final OnDeleteRecipeListener listener) {

        // These assignments must come before offlineCheck, which calls sync on m_myRecipeDBA and
        // deleteSucc on m_listener.
        m_listener = listener;
        m_myRecipeDBA = new MyRecipeDBA(activity);
        m_dlRecipeDBA = new DLRecipeDBA(activity);

        // When offline, everything is handled locally and no request is sent.
        if (offlineCheck(activity, id))
            return;

        // Online but logged out: the method returns without calling the listener or dismissing
        // PTDialog.
        if(!AccountManager.isLogIn())return;

        HttpDef.DELETE_RECIPE
                .post()
                .addParam("token", AccountManager.getToken())
                .addParam("id", id + "")
                .request(new HttpDef.HttpDefResponse() {
                    @Override
                    public void response(final String response, JSONObject jsObj) {
                        // An empty reply returns before any dismissal or callback, so the listener
                        // hears nothing.
                        if (response.isEmpty())return;
                        CsLog.d(ApiDeleteRecipe.class, " response : " + response);
                        try {
                            if (jsObj.getBoolean("success")) {
                                ApiSyncMyRecipe.sync(activity);

                                //關閉dialog
                                PTDialog.dismiss();
                                if (!isBackground) {
                                    Toast.makeText(activity, activity.getString(R.string.FORMULA_ALREADY_DELETE), Toast.LENGTH_SHORT).show();
                                }

                                m_listener.deleteSucc(true);
                            }else if(jsObj.getInt("errcode")==403){//刪除local
                                m_myRecipeDBA.sync(-1, id);
                                m_dlRecipeDBA.sync(-1, id);
                                //關閉dialog
                                PTDialog.dismiss();
                                if (!isBackground) {
                                    Toast.makeText(activity, activity.getString(R.string.FORMULA_ALREADY_DELETE), Toast.LENGTH_SHORT).show();
                                }
                                m_listener.deleteSucc(true);
                            } else {
                                //關閉dialog
                                PTDialog.dismiss();
                                if (!isBackground) {
                                    Toast.makeText(activity, activity.getString(R.string.FORMULA_ALREADY_DELETE_FAIL), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 離線時，刪除local端多餘資料
     */
    private static boolean offlineCheck(Activity activity, long id) {
        // Returns true only when offline, which tells delete to stop before the network request.
        if (!NetworkManager.isConnected()) {
            m_delRecipeDBA = new DelRecipeOfflineDBA(activity);
            // Records the id in the offline delete table; the recipe tables below get -1 instead
            // of 0.
            m_delRecipeDBA.sync(0, id);
            m_myRecipeDBA.sync(-1, id);// 因為刪除Local不顯示，到online情況在真正刪除id
            m_dlRecipeDBA.sync(-1, id);
            m_listener.deleteSucc(true);
            //關閉dialog
            PTDialog.dismiss();
            return true;
        } else {
            return false;
        }
    }
}
