/*
 * Decodes the hardware/sync-version response shown above. Success.decodeJSON copies the top-level
 * success, api and result values, then status and note from inside the result object, all as
 * strings; println_d logs the five values with a prefix. Fail declares no members.
 */
package com.landario.samantha.model;

import com.library.android_common.component.common.Opt;
import com.library.android_common.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "success": true,
 * "api": "hardware/sync-version",
 * "result": {
   "status": "synced",
   "note": "speed=5, last_version=2, version=3"
   }
 */
public class ModelSynVersion
{
    public static class Fail
    {

    }

    public static class Success
    {
        /**
         * Every field is a String that starts as "", including success, which the sample shows as
         * a JSON boolean.
         */
        private String success =  "";
        private String api =  "" ;
        private String result =  "" ;
        private String status =  "" ;
        private String note =  "" ;

        public String getSuccess()
        {
            return success;
        }

        public void setSuccess(String success)
        {
            this.success = success;
        }

        public String getApi()
        {
            return api;
        }

        public void setApi(String api)
        {
            this.api = api;
        }

        public String getResult()
        {
            return result;
        }

        public void setResult(String result)
        {
            this.result = result;
        }

        public String getStatus()
        {
            return status;
        }

        public void setStatus(String status)
        {
            this.status = status;
        }

        public String getNote()
        {
            return note;
        }

        public void setNote(String note)
        {
            this.note = note;
        }

        /**
         * The fields are assigned one after another. If getJSONObject throws because "result" is
         * absent or not an object, the catch logs the message and returns the module with the
         * values set so far; the rest stay "".
         */
        public static Success decodeJSON(JSONObject jsObj)
        {
            Success module          =       new Success();
            try
            {
                module.success          =       (String)Opt.ofJson(jsObj,"success").get();
                module.api              =       (String)Opt.ofJson(jsObj, "api").get();
                module.result           =       (String)Opt.ofJson(jsObj,"result").get();
                // "result" is read again as a JSONObject to reach its status and note members.
                module.status           =       (String)Opt.ofJson(jsObj.getJSONObject("result"), "status").get();
                module.note             =       (String)Opt.ofJson(jsObj.getJSONObject("result"), "note").get();

            } catch (JSONException e) {
                String message          =       e.getMessage();
                LogUtil.e(ModelSynVersion.class, " Error : " + message);
            }
            return module;
        }

        public void println_d() {
            println_d("");
        }

        /**
         * The filter prefixes each line; filter "X" logs "X success = ..." and so on through api,
         * result, status and note.
         */
        public void println_d(String filter) {

            String msg = getSuccess();
            LogUtil.d(ModelSynVersion.class, filter + " success = " + msg);
            msg = getApi();
            LogUtil.d(ModelSynVersion.class, filter + " api = " + msg);
            msg = getResult();
            LogUtil.d(ModelSynVersion.class, filter + " result = " + msg);

            msg = getStatus();
            LogUtil.d(ModelSynVersion.class, filter + " status = " + msg);

            msg = getNote();
            LogUtil.d(ModelSynVersion.class, filter + " note = " + msg);
        }
    }
}
