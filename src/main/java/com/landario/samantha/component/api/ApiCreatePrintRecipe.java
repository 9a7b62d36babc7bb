/*
 * Asks the server for a print URL of a recipe id. The token is sent only while logged in. The
 * result is reported through the listener: resolve gets the "result" string, and reject gets the
 * "detail" string or an empty string when the reply is empty.
 */
package com.landario.samantha.component.api;

import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.manager.AccountManager;
import com.library.android_common.component.common.Opt;

import org.json.JSONObject;

public class ApiCreatePrintRecipe {

    public interface ReadPrintRecipeListener {
        void resolve(String url);
        void reject(String errcode);
    }

    public static void getPrintRecipeURL(final long id, final ReadPrintRecipeListener listener){
        HttpDef.GET_PRINT_RECIPE_URL
                .post()
                .addParamIf(AccountManager.isLogIn(),"token",AccountManager.getToken())
                .addParam("id",id+"")
                .request(new HttpDef.HttpDefResponse() {
                    @Override
                    public void response(final String response, JSONObject jsObj) {
                        // An empty reply is rejected with "" so the caller always hears back on
                        // this path; there is no detail to pass.
                        if(response.isEmpty()){
                            listener.reject("");
                            return;
                        }


                        // All three values are read through Opt and cast to String; the error text
                        // passed to reject comes from "detail", not from an "errcode" key.
                        String success = (String) Opt.ofJson(jsObj, "success").get();
                        String result = (String) Opt.ofJson(jsObj, "result").get();
                        String errcode = (String) Opt.ofJson(jsObj, "detail").get();


                        // Boolean.valueOf returns true only for the text "true" in any letter
                        // case; null or any other text leads to reject.
                        if(Boolean.valueOf(success)){
                            listener.resolve(result);
                        }else{
                            listener.reject(errcode);
                        }
                    }
                });

    }
}
