/*
 * Holds the login reply as strings, rebuilds it from JSON and can print it to the debug log.
 * decodeJSON2 reads token, email and api from the reply's result object and the account fields
 * from result.user, so the caller hands it the whole reply. Every field starts as an empty string,
 * so a reply that lacks result or user still gives an object whose unread fields are empty rather
 * than null. println_d writes one log line per field and hides the three token values through
 * mask.
 */
package com.landario.samantha.model;

import com.landario.samantha.constant.CsLog;
import com.library.android_common.component.common.Opt;

import org.json.JSONObject;

public class ModelUserLogin
{
    private String api                   = "";
    private String token                 = "";
    private String email                 = "";
    private String userEmail             = "";
    private String userType              = "";
    private String fbPhoto               = "";
    private String userName              = "";
    private String userLevel             = "";
    private String emailAuthToken        = "";
    private String createDate            = "";
    private String userSn                = "";
    private String emailAuthTimestamp    = "";
    private String recentToken           = "";
    private String createTimestamp       = "";

    /**
     * Decodes in two levels, with an early exit at each. A reply like
     * {"result":{"token":"t","api":"login"}} with no user object returns after three fields, and
     * userSn and the other account fields keep their empty defaults. Unlike the update-info model,
     * api is read from inside result here, not from the top level.
     */
    public static ModelUserLogin decodeJSON2( JSONObject jsObj )
    {
        ModelUserLogin m = new ModelUserLogin();

        JSONObject rlt = jsObj.optJSONObject( "result" );       //ensure JSONObject check
        if( rlt == null ) return m;
        m.token     = Opt.ofJson( rlt, "token" ).getOrStrEmpty();
        m.email     = Opt.ofJson( rlt, "email" ).getOrStrEmpty();
        m.api       = Opt.ofJson( rlt, "api"   ).getOrStrEmpty();

        // optJSONObject gives null both for a missing user key and for one whose value is not an
        // object, so either case ends decoding at this point.
        JSONObject user = rlt.optJSONObject( "user" );          //ensure JSONObject check
        if( user == null ) return m;
        m.userSn                = Opt.ofJson( user, "userSn"                ).getOrStrEmpty();
        m.userEmail             = Opt.ofJson( user, "userEmail"             ).getOrStrEmpty();
        m.userName              = Opt.ofJson( user, "userName"              ).getOrStrEmpty();
        m.fbPhoto               = Opt.ofJson( user, "fbPhoto"               ).getOrStrEmpty();
        m.userType              = Opt.ofJson( user, "userType"              ).getOrStrEmpty();
        m.userLevel             = Opt.ofJson( user, "userLevel"             ).getOrStrEmpty();
        m.emailAuthToken        = Opt.ofJson( user, "emailAuthToken"        ).getOrStrEmpty();
        m.createDate            = Opt.ofJson( user, "createDate"            ).getOrStrEmpty();
        m.emailAuthTimestamp    = Opt.ofJson( user, "emailAuthTimestamp"    ).getOrStrEmpty();
        m.recentToken           = Opt.ofJson( user, "recentToken"           ).getOrStrEmpty();
        m.createTimestamp       = Opt.ofJson( user, "createTimestamp"       ).getOrStrEmpty();

        return m;
    }

    // hides secret values in log output, showing only whether they are set
    private static String mask( String value )
    {
        // Any non-empty value, whatever its length, prints as the same three asterisks. null and
        // an empty string are returned unchanged, so in the log they appear as "null" and as
        // nothing.
        return ( value == null || value.isEmpty() ) ? value : "***";
    }

    /**
     * filter is the prefix of every line and must not be null, because each line calls
     * filter.concat on it. Lines come in a fixed order. Only token, emailAuthToken and recentToken
     * go through mask; every other value, both email fields included, is logged as stored.
     */
    public void println_d( String filter )
    {
        String api = getApi();
        CsLog.d(ModelUserLogin.class, filter.concat( " api : " + api ) );

        String token = getToken();
        CsLog.d(ModelUserLogin.class, filter.concat( " token : " + mask( token ) ) );

        String email = getEmail();
        CsLog.d(ModelUserLogin.class, filter.concat( " email : " + email ) );

        String userEmail = getUserEmail();
        CsLog.d(ModelUserLogin.class, filter.concat( " userEmail : " + userEmail ) );

        String userLevel = getUserLevel();
        CsLog.d(ModelUserLogin.class, filter.concat( " userLevel : " + userLevel ) );

        String userName = getUserName();
        CsLog.d(ModelUserLogin.class, filter.concat( " userName : " + userName ) );

        String userSn = getUserSn();
        CsLog.d(ModelUserLogin.class, filter.concat( " userSn : " + userSn ) );

        String userType = getUserType();
        CsLog.d(ModelUserLogin.class, filter.concat( " userType : " + userType ) );

        String fbPhoto = getFbPhoto();
        CsLog.d(ModelUserLogin.class, filter.concat( " fbPhoto : " + fbPhoto ) );

        String emailAuthToken = getEmailAuthToken();
        CsLog.d(ModelUserLogin.class, filter.concat( " emailAuthToken : " + mask( emailAuthToken ) ) );

        String createDate = getCreateDate();
        CsLog.d(ModelUserLogin.class, filter.concat( " createDate : " + createDate ) );

        String emailAuthTimestamp = getEmailAuthTimestamp();
        CsLog.d(ModelUserLogin.class, filter.concat( " emailAuthTimestamp : " + emailAuthTimestamp ) );

        String recentToken = getRecentToken();
        CsLog.d(ModelUserLogin.class, filter.concat( " recentToken : " + mask( recentToken ) ) );

        String createTimestamp = getCreateTimestamp();
        CsLog.d(ModelUserLogin.class, filter.concat( " createTimestamp : " + createTimestamp ) );

        // The dashed separator closes each dump, so consecutive calls can be told apart in the
        // log.
        CsLog.d(ModelUserLogin.class, filter.concat( "------------------------------------------\n" ) );
    }


    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getFbPhoto() {
        return fbPhoto;
    }

    public void setFbPhoto(String fbPhoto) {
        this.fbPhoto = fbPhoto;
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

    public String getEmailAuthToken() {
        return emailAuthToken;
    }

    public void setEmailAuthToken(String emailAuthToken) {
        this.emailAuthToken = emailAuthToken;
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

    /**
     * Passes userSn through Opt's numOnly step before parsing it to a long. Success.getID, by
     * contrast, parses its id directly. The value is computed on each call.
     */
    public long getUserSnNum() {
        return Opt.of( userSn ).numOnly().parseToLong().get();
    }

    public void setUserSn(String userSn) {
        this.userSn = userSn;
    }

    public String getEmailAuthTimestamp() {
        return emailAuthTimestamp;
    }

    public void setEmailAuthTimestamp(String emailAuthTimestamp) {
        this.emailAuthTimestamp = emailAuthTimestamp;
    }

    public String getRecentToken() {
        return recentToken;
    }

    public void setRecentToken(String recentToken) {
        this.recentToken = recentToken;
    }

    public String getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(String createTimestamp) {
        this.createTimestamp = createTimestamp;
    }
}
