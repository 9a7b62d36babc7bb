/*
 * Reads recipes through READ_RECIPE in three ways. Each method first calls getLocation to refresh
 * the shared static coordinates, then adds them when isAddLocation is set. get sends only the id
 * and hands the decoded "result" to its listener. check uses a 15-second timeout and a background
 * request with an "optional" flag, and reports whether the recipe exists. readPost sends the token
 * when logged in and "optional" otherwise, and decodes the whole reply into a ModelPostRecipe. In
 * get and readPost, an empty reply or a JSON error means the listener is never called.
 */
package com.landario.samantha.component.api;

import com.landario.samantha.application.SamanthaApplication;
import com.landario.samantha.constant.CsLog;
import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.landario.samantha.model.ModelPostRecipe;
import com.landario.samantha.util._OptUtil;
import com.library.android_common.component.common.Opt;
import com.library.android_common.component.date.hms.S;
import com.library.android_common.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiReadRecipe {
    /**
     * Static and shared by all three methods; each request reads them right after its own
     * getLocation call.
     */
    static double latitude = 0,longtitude = 0;
    /**
     * Set only inside getLocation.
     */
    static boolean isAddLocation = false;

    public interface ReadRecipeListener {
        void result(ModelPersonalRecipe module);
    }

    /**
     * Sends no token, unlike readPost, so the reply does not depend on login state.
     */
    public static void get(long id, final ReadRecipeListener listener){
        getLocation();

        HttpDef.READ_RECIPE
                .post()
                .addParam("id",id+"")
                    .addParamIf(isAddLocation,"latitude",_OptUtil.getDouble(latitude)+"")
                    .addParamIf(isAddLocation,"longitude",_OptUtil.getDouble(longtitude)+"")
                .request(new HttpDef.HttpDefResponse() {
                    @Override
                    public void response(String response,JSONObject jsObj) {
                        CsLog.d(ApiReadRecipe.class, " response : " + response);
                        if (response.isEmpty())return;
                        try {
                            // Only "result" is decoded; if it is missing, the JSONException is
                            // logged and the listener is not called.
                            ModelPersonalRecipe module = ModelPersonalRecipe.decodeJSON2(jsObj.getJSONObject("result"));
                            listener.result(module);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * check uses the two-argument form for an empty reply and for "Recipe not found", and the
     * one-argument form for every other reply.
     */
    public interface CheckRecipeExistListener{
        void hasRecipe(boolean hasRecipe);
        void hasRecipe(boolean hasRecipe, String response);
    }
    /**
     * Builds the request with init(), a 15-second timeout and a background request before post(),
     * and always sends "optional" with an empty value.
     */
    public static void check(long id, final CheckRecipeExistListener listener){
        getLocation();
        HttpDef.READ_RECIPE
                .init()
                .timeout(S.SEC_15)
                .requestInBackground()
                .post()
                .addParam("optional","")
                .addParam("id",id+"")
                .addParamIf(isAddLocation,"latitude",_OptUtil.getDouble(latitude)+"")
                .addParamIf(isAddLocation,"longitude",_OptUtil.getDouble(longtitude)+"")
                .request(new HttpDef.HttpDefResponse() {
                    @Override
                    public void response(String response,JSONObject jsObj) {
                        // A null or empty reply, or a missing JSON object, is reported as
                        // hasRecipe(true, ""), so an unanswered check does not say the recipe is
                        // missing.
                        if(response == null || response.isEmpty() || jsObj == null ){
                            LogUtil.e(ApiReadRecipe.class," response is null or empty, jsObj is null");
                            listener.hasRecipe(true,"");
                            return;
                        }
                        LogUtil.d(ApiReadRecipe.class," response = " + response);

                        // Read before the text check, but used only when the text check does not
                        // match.
                        boolean success  = (boolean)Opt.ofJson(jsObj,"success").parseToBoolean().get();
                        // The raw reply text decides first: a reply containing "Recipe not found"
                        // gives hasRecipe(false, response) whatever "success" holds.
                        if(response.contains("Recipe not found")){
                            listener.hasRecipe(false,response);
                        }else{
                            // Otherwise existence follows the parsed "success" flag, passed on
                            // without the reply text.
                            listener.hasRecipe(success);
                        }

                    }
                });
    }

    public interface ReadRecipePostListener {
        void result(ModelPostRecipe module);
    }

    /**
     * The token and "optional" parameters are mutually exclusive: logged in sends only the token,
     * logged out sends only "optional".
     */
    public static void readPost(long id, final ReadRecipePostListener listener){
        getLocation();
        HttpDef.READ_RECIPE
                .post()
                .addParamIf(AccountManager.isLogIn(),"token",AccountManager.getToken())
                .addParamIf(!AccountManager.isLogIn(),"optional","")
                .addParam("id",id+"")
                .addParamIf(isAddLocation,"latitude",_OptUtil.getDouble(latitude)+"")
                .addParamIf(isAddLocation,"longitude",_OptUtil.getDouble(longtitude)+"")
                .request(new HttpDef.HttpDefResponse() {
                    @Override
                    public void response(String response, JSONObject jsObj) {
                        CsLog.d(ApiReadRecipe.class, " response : " + response);
                        if(response.isEmpty())return;
                        try {
                            // Decodes the whole reply object, not its "result" member as get does.
                            ModelPostRecipe module = ModelPostRecipe.decodeJSON(jsObj);
                            listener.result(module);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Uses the same rule as the download: a fix is sent only if one coordinate is non-zero. A null
     * location leaves the stored values unchanged.
     */
    private static void getLocation() {
        if (SamanthaApplication.getInstance().getLocation() != null) {
            latitude = SamanthaApplication.getInstance().getLocation().getLatitude();
            longtitude = SamanthaApplication.getInstance().getLocation().getLongitude();

            if (latitude != 0 || longtitude != 0) {
                isAddLocation = true;
            }
        }
    }
}
