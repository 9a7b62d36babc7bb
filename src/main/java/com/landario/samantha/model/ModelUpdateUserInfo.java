/*
 * Holds the two possible replies to a user-info update as plain string beans: Fail carries the
 * error fields and Success carries the updated profile. Each type has static decoders that build
 * an instance from a JSONObject, and the decodeJSON2 variants read their fields through Opt.ofJson
 * rather than the org.json getters. In Success the profile fields live under a nested "result"
 * object, while success and api come from the top level, so callers pass the whole reply and not
 * just its result part. Success also turns its id and gender strings into numbers on request.
 */
package com.landario.samantha.model;

import com.library.android_common.component.common.Opt;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelUpdateUserInfo
{
    /**
     * Error reply; every field, errcode included, is kept as a string, and this type offers no
     * numeric conversion.
     */
    public static class Fail
    {
        private String success;
        private String errcode;
        private String errmsg;
        private String api;
        private String detail;

        public String getSuccess() {
            return success;
        }

        public void setSuccess(String success) {
            this.success = success;
        }

        public String getErrcode() {
            return errcode;
        }

        public void setErrcode(String errcode) {
            this.errcode = errcode;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public void setErrmsg(String errmsg) {
            this.errmsg = errmsg;
        }

        public String getApi() {
            return api;
        }

        public void setApi(String api) {
            this.api = api;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public static Fail decodeJSON( JSONObject jsObj ) throws JSONException
        {
            Fail md = new Fail();
            return md;
        }

        /**
         * Copies the five top-level keys api, detail, errcode, errmsg and success from jsObj.
         * Unlike decodeJSON it declares no JSONException, and it never looks inside a nested
         * result object.
         */
        public static Fail decodeJSON2( JSONObject jsObj )
        {
            Fail md = new Fail();
            md.api         = Opt.ofJson( jsObj, "api"     ).getOrStrEmpty();
            md.detail      = Opt.ofJson( jsObj, "detail"  ).getOrStrEmpty();
            md.errcode     = Opt.ofJson( jsObj, "errcode" ).getOrStrEmpty();
            md.errmsg      = Opt.ofJson( jsObj, "errmsg"  ).getOrStrEmpty();
            md.success     = Opt.ofJson( jsObj, "success" ).getOrStrEmpty();
            return md;
        }
    }

    /**
     * Profile returned after a successful update. id and gender are stored as strings and only
     * parsed when getID or getGenderCode is called.
     */
    public static class Success
    {
        private String success;
        private String api;
        private String id;
        private String name;
        private String intro;
        private String birthday;
        private String gender;
        private String avatar;

        public String getApi() {
            return api;
        }

        public void setApi(String api) {
            this.api = api;
        }

        public String getSuccess() {
            return success;
        }

        public void setSuccess(String success) {
            this.success = success;
        }

        public String getId() {
            return id;
        }

        /**
         * Numeric form of id, parsed through Opt on each call rather than stored; an id of "42"
         * gives 42L.
         */
        public long getID(){
            return Opt.of( id ).parseToLong().get();
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getGender() {
            return gender;
        }

        /**
         * Numeric form of gender, parsed the same way on each call; a gender of "1" gives 1.
         */
        public int getGenderCode(){
            return Opt.of( gender ).parseToInt().get();
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * getJSONObject throws JSONException when "result" is missing or is not an object, so a
         * reply without result fails here. Inside result, optString gives an empty string for an
         * absent key. success and api are taken from the top-level object.
         */
        public static Success decodeJSON( JSONObject jsObj ) throws JSONException
        {
            Success md = new Success();
            md.avatar       = jsObj.getJSONObject( "result" ).optString( "avatar"   );
            md.birthday     = jsObj.getJSONObject( "result" ).optString( "birthday" );
            md.gender       = jsObj.getJSONObject( "result" ).optString( "gender"   );
            md.intro        = jsObj.getJSONObject( "result" ).optString( "intro"    );
            md.id           = jsObj.getJSONObject( "result" ).optString( "id"       );
            md.success      = jsObj.optString( "success" );
            md.api          = jsObj.optString( "api" );
            return md;
        }

        /**
         * optJSONObject yields null when result is absent or is not an object. The early return
         * then hands back a model whose fields are all still null, success and api included,
         * because it comes before the top-level reads.
         */
        public static Success decodeJSON2( JSONObject jsObj )
        {
            Success md = new Success();
            JSONObject rlt = jsObj.optJSONObject( "result" );
            if( rlt == null ) return md;                        //ensure JSONObject check

            md.avatar       = Opt.ofJson( rlt, "avatar"   ).getOrStrEmpty();
            md.birthday     = Opt.ofJson( rlt, "birthday" ).getOrStrEmpty();
            md.gender       = Opt.ofJson( rlt, "gender"   ).getOrStrEmpty();
            md.intro        = Opt.ofJson( rlt, "intro"    ).getOrStrEmpty();
            md.id           = Opt.ofJson( rlt, "id"       ).getOrStrEmpty();
            // As in decodeJSON, success and api are looked up at the top level, not inside
            // result.
            md.success      = Opt.ofJson( jsObj, "success" ).getOrStrEmpty();
            md.name         = Opt.ofJson( rlt, "name"     ).getOrStrEmpty();
            md.api          = Opt.ofJson( jsObj, "api"     ).getOrStrEmpty();
            return md;
        }
    }
}
