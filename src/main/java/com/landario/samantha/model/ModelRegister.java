/*
 * Decodes the user/register response into one of two holders. Fail reads the flat error body shown
 * above, and Success reads the body with a nested result object. The caller picks which decodeJSON
 * to call; both read with defaults, so missing keys give false or "".
 */
package com.landario.samantha.model;

import com.library.android_common.component.common.Opt;
import com.library.android_common.util.LogUtil;

import org.json.JSONObject;

/**
 {
    "errcode": "user.register.conflict.uk",
    "errmsg": "Duplicate key violation.",
    "api": "user/register",
    "success": false,
    "detail": "Duplicate key violation."
 }
 **/
public class ModelRegister
{
    /**
     * Every field is read straight from the top level of the error body.
     */
    public static class Fail
    {
        private boolean success = false;
        private String errcode =  "";
        private String api =  "" ;
        private String errmsg =  "" ;
        private String detail  =  "" ;

        public boolean getSuccess()
        {
            return success;
        }

        public void setSuccess(boolean success)
        {
            this.success = success;
        }

        public String getErrcode()
        {
            return errcode;
        }

        public void setErrcode(String errcode)
        {
            this.errcode = errcode;
        }

        public String getApi()
        {
            return api;
        }

        public void setApi(String api)
        {
            this.api = api;
        }

        public String getErrmsg()
        {
            return errmsg;
        }

        public void setErrmsg(String errmsg)
        {
            this.errmsg = errmsg;
        }

        public String getDetail()
        {
            return detail;
        }

        public void setDetail(String detail)
        {
            this.detail = detail;
        }

        /**
         * optBoolean gives false when "success" is absent, and the strings fall back to "" through
         * getOrStrEmpty. A null jsObj throws NullPointerException at optBoolean.
         */
        public static Fail decodeJSON(JSONObject jsObj)
        {
            Fail self   =   new Fail();
            self.success = jsObj.optBoolean("success");
            self.errcode =  Opt.ofJson(jsObj, "errcode").getOrStrEmpty();
            self.api     =  Opt.ofJson(jsObj, "api").getOrStrEmpty();
            self.errmsg =  Opt.ofJson(jsObj, "errmsg").getOrStrEmpty();
            self.detail  =   Opt.ofJson(jsObj, "detail").getOrStrEmpty();
            return self;
        }
    }
    /**
     *
     * {
     *      "success": true,
     *      "result":
     *      {
     *          "api": "user/register",
     *          "message": "Register succeed",
     *          "email": "..."
     *      }
     *  }
     **/
    public static class Success
    {
        /**
         * result keeps its "" default, because decodeJSON reads the nested object's members but
         * never stores the object itself.
         */
        private boolean success = false;
        private String result =  "";
        private String api =  "" ;
        private String message =  "" ;
        private String email =  "" ;

        public boolean getSuccess()
        {
            return success;
        }

        public void setSuccess(boolean success)
        {
            this.success = success;
        }

        public String getResult()
        {
            return result;
        }

        public void setResult(String result)
        {
            this.result = result;
        }

        public String getApi()
        {
            return api;
        }

        public void setApi(String api)
        {
            this.api = api;
        }

        public String getMessage()
        {
            return message;
        }

        public void setMessage(String message)
        {
            this.message = message;
        }

        public String getEmail()
        {
            return email;
        }

        public void setEmail(String email)
        {
            this.email = email;
        }

        /**
         * success is read at the top level; api, message and email come from the nested "result"
         * object.
         */
        public static Success decodeJSON(JSONObject jsObj)
        {
            Success succ            =       new Success();
            succ.success            =        jsObj.optBoolean("success");

            // optJSONObject returns null when "result" is absent or is not an object.
            JSONObject result       =        jsObj.optJSONObject("result");

            if(result == null)
            {
                // In that case the error is logged and only success is set; api, message and email
                // stay "".
                LogUtil.e(ModelRegister.class, " decodeJSON() Fail !");
                return succ;
            }

            succ.api                =       Opt.ofJson(result, "api").getOrStrEmpty();
            succ.message            =       Opt.ofJson(result, "message").getOrStrEmpty();
            succ.email            =       Opt.ofJson(result, "email").getOrStrEmpty();

            return succ;

        }
    }
}
