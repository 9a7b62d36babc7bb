/*
 * Holds a login profile built from two JSON sources, and every String field starts as "" rather
 * than null. decodeFBJSON builds a new instance from the social-login reply (id, name, email,
 * gender). decodeSamanthaJSON builds a separate new instance from the server reply (token, s_email
 * and the nested user block). Neither decoder merges into an existing object, so a caller that
 * needs both sets of values must copy them across through the setters. The remaining fields, such
 * as userEmail, userType, fbId or createDate, are written only through their setters.
 */
package com.landario.samantha.model;

import com.library.android_common.component.common.Opt;
import com.library.android_common.util.LogUtil;

import org.json.JSONObject;

public class ModelFBLogin {

    /**
     * Filled by decodeFBJSON from key "id"; kept apart from fbId, which neither decoder writes.
     */
    private String id = "";
    
    private String name = "";
    
    /**
     * The server-side addresses live in s_email and s_facebook_email, so the three email fields
     * can hold different values.
     */
    private String email = "";//from fb
    
    private String gender ="";

    
    /**
     * Session token read from "result.token" of the server reply.
     */
    private String token ="";
    
    private String s_email ="";//from samantha server
          
    private String s_facebook_email ="";//from samantha server
        
    private String userEmail ="";
    
    private String userType ="";

    /**
     * Neither decoder writes this field; only setFbId changes it from "".
     */
    private String fbId = "";

    private String fbPhoto = "";
    
    private String n_notify_upgrade ="";
    
    private String userName ="";
    
    private String userLevel ="";
    
    private String enableNotification ="";
    
    private String createDate ="";
    
    private String userSn ="";
    
    private String fbToken ="";
    
    private String n_create_time_stamp_utc = "";
    
    private String createTimestamp = "";
   

    /**
     * Reads only four top-level keys of jsObj; every other field keeps its "" default, so the
     * result carries nothing from the server reply.
     */
    public static ModelFBLogin decodeFBJSON(JSONObject jsObj) {
        ModelFBLogin m = new ModelFBLogin();
        m.setId(Opt.ofJson(jsObj, "id").getOrStrEmpty());
        m.setName(Opt.ofJson(jsObj, "name").getOrStrEmpty());
        m.setEmail(Opt.ofJson(jsObj, "email").getOrStrEmpty());
        m.setGender(Opt.ofJson(jsObj, "gender").getOrStrEmpty());

        return m;
    }
    
    /**************************************************************************
     * 
     * fills token and s_email from "result", then userSn, fbToken, userName,
     * s_facebook_email and fbPhoto from "result.user" of the samantha response;
     * stops early if either object is missing
     *            
     *************************************************************************/
    public static ModelFBLogin decodeSamanthaJSON(JSONObject jsObj) {
        // Prefix shared by both error messages below so they can be told apart from other log
        // lines of this class.
        String TAG = " decodeSamanthaJSON(), ";
        ModelFBLogin m = new ModelFBLogin();
        // org.json's optJSONObject returns null both when "result" is absent and when it holds a
        // non-object, so either case takes the early return; jsObj itself must be non-null because
        // the call is made on it directly.
        JSONObject result = jsObj.optJSONObject("result");
        if(result == null){
            LogUtil.e(ModelFBLogin.class, TAG +"result of JsonObj is null ");
            // The returned model still holds "" in every field, not null, so callers cannot tell
            // this failure from an empty reply by null checks.
            return m;
        }
        
        // token and s_email are stored before the user check, so a reply with "result" but no
        // "result.user" still yields them, while userSn, fbToken, userName, s_facebook_email and
        // fbPhoto stay "".
        m.setToken(Opt.ofJson(result, "token").getOrStrEmpty());
        m.setS_email(Opt.ofJson(result, "email").getOrStrEmpty());
        
        JSONObject user = result.optJSONObject("user");
        if(user == null){
            LogUtil.e(ModelFBLogin.class, TAG +"user of JsonObj is null ");
            return m;
        }
        
        // These keys come from the nested user object, not from result; "email" above and
        // "s_facebook_email" here land in separate fields.
        m.setUserSn(Opt.ofJson(user, "userSn").getOrStrEmpty());
        m.setFbToken(Opt.ofJson(user, "fbToken").getOrStrEmpty());        
        m.setUserName(Opt.ofJson(user, "userName").getOrStrEmpty());
        m.setS_facebook_email(Opt.ofJson(user, "s_facebook_email").getOrStrEmpty());
        m.setFbPhoto(Opt.ofJson(user, "fbPhoto").getOrStrEmpty());

        return m;
    }

    /**
     * Logs the four values decodeFBJSON sets, each prefixed with filter; filter must be non-null
     * because concat is called on it.
     */
    public void println_d(String filter) {
        LogUtil.d(ModelFBLogin.class, filter.concat(" data from fb "));
        LogUtil.d(ModelFBLogin.class, filter.concat(" id : " + getId()));
        LogUtil.d(ModelFBLogin.class, filter.concat(" name : " + getName()));
        LogUtil.d(ModelFBLogin.class, filter.concat(" email : " + getEmail()));
        LogUtil.d(ModelFBLogin.class, filter.concat(" gender : " + getGender()));
        LogUtil.d(ModelFBLogin.class, filter.concat("------------------------------------------\n"));
        LogUtil.d(ModelFBLogin.class, filter.concat(" data from Samantha "));
    }
    
    /**
     * No-arg constructor used by both decoders; all fields already hold "" from their
     * initializers.
     */
    public ModelFBLogin() {
        super();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getS_email() {
        return s_email;
    }

    public void setS_email(String s_email) {
        this.s_email = s_email;
    }

    public String getS_facebook_email() {
        return s_facebook_email;
    }

    public void setS_facebook_email(String s_facebook_email) {
        this.s_facebook_email = s_facebook_email;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getFbPhoto() {
        return fbPhoto;
    }

    public void setFbPhoto(String fbPhoto) {
        this.fbPhoto = fbPhoto;
    }

    public String getN_notify_upgrade() {
        return n_notify_upgrade;
    }

    public void setN_notify_upgrade(String n_notify_upgrade) {
        this.n_notify_upgrade = n_notify_upgrade;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getEnableNotification() {
        return enableNotification;
    }

    public void setEnableNotification(String enableNotification) {
        this.enableNotification = enableNotification;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUserSn() {
        return userSn;
    }

    public void setUserSn(String userSn) {
        this.userSn = userSn;
    }

    public String getFbToken() {
        return fbToken;
    }

    public void setFbToken(String fbToken) {
        this.fbToken = fbToken;
    }

    public String getN_create_time_stamp_utc() {
        return n_create_time_stamp_utc;
    }

    public void setN_create_time_stamp_utc(String n_create_time_stamp_utc) {
        this.n_create_time_stamp_utc = n_create_time_stamp_utc;
    }

    public String getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(String createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public String getId() {
        return id;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }    

}
