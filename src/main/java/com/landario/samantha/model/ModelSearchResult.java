/*
 * Represents one entry of search_results: the item's id, name and photo URL, plus the id, name,
 * intro and avatar of the user who owns it. decode is strict: getString and getJSONObject throw
 * JSONException for any missing key, and each value then goes through _OptUtil. decode2 is
 * lenient: it reads through Opt with defaults and leaves the user fields at their defaults when
 * there is no user object. println_d logs every field through CsLog.
 */
package com.landario.samantha.model;

import com.landario.samantha.constant.CsLog;
import com.landario.samantha.util._OptUtil;
import com.library.android_common.component.common.Opt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "search_results": [
 {
    "id": "25",
    "name": "Vacuum Kettle",
    "photo_url": "...",
    "user":
            {
            "id": "1",
            "name": "...",
            "intro": "!"
            }
 }
 ]
 */
public class ModelSearchResult
{
    // 搜尋結果
    private long id = 0;
    private String name = "";
    private String photoUrl = "";

    // 所屬 user
    private long user_id = 0;
    /**
     * These defaults are what decode2 leaves when the entry has no "user" object.
     */
    private String user_name = "";
    private String user_intro = "";
    private String user_avatar = "";


    /**
     * All seven keys, including user.avatar, must be present, or the JSONException goes to the
     * caller. The user object is fetched again for each of its four fields.
     */
    public static ModelSearchResult decode(JSONObject jsObj) throws JSONException {
        ModelSearchResult module = new ModelSearchResult();

        // Ids are read as strings (the sample has "id": "25") and converted by _OptUtil.getLong.
        module.id = _OptUtil.getLong(jsObj.getString("id"));
        module.name = _OptUtil.getString(jsObj.getString("name"));
        module.photoUrl = _OptUtil.getString(jsObj.getString("photo_url"));
        module.user_id = _OptUtil.getLong(jsObj.getJSONObject("user").getString("id"));
        module.user_name = _OptUtil.getString(jsObj.getJSONObject("user").getString("name"));
        module.user_intro = _OptUtil.getString(jsObj.getJSONObject("user").getString("intro"));
        module.user_avatar = _OptUtil.getString(jsObj.getJSONObject("user").getString("avatar"));

        return module;
    }

    public static ModelSearchResult decode2(JSONObject jsObj)
    {
        ModelSearchResult model      =       new ModelSearchResult();

        // The id is parsed through Opt's parseToLong and cast to long; names and URLs fall back to
        // "".
        model.id            =       (long)Opt.ofJson(jsObj,"id").parseToLong().get();
        model.name          =       Opt.ofJson(jsObj,"name").getOrStrEmpty();
        model.photoUrl      =       Opt.ofJson(jsObj,"photo_url").getOrStrEmpty();

        JSONObject userObj  =       jsObj.optJSONObject("user");

        // Without a user object, the item fields are kept and the user fields stay at 0 and "".
        if(userObj == null)
        {
            return model;
        }

        model.user_id       =       (long)Opt.ofJson(userObj,"id").parseToLong().get();
        model.user_name     =       Opt.ofJson(userObj,"name").getOrStrEmpty();
        model.user_intro    =       Opt.ofJson(userObj,"intro").getOrStrEmpty();
        model.user_avatar   =       Opt.ofJson(userObj,"avatar").getOrStrEmpty();
        return model;
    }

    /**
     * Logs with an empty prefix.
     */
    public void println_d() {
        println_d("");
    }

    /**
     * The filter prefixes each line, so filter "A" logs "A id 25" for id 25. The last line is a
     * separator so that entries stand apart. A null filter throws NullPointerException at concat.
     */
    public void println_d(String filter) {

        CsLog.d(ModelSearchResult.class, filter.concat(" id ") + getId());
        CsLog.d(ModelSearchResult.class, filter.concat(" name ") + getName());
        CsLog.d(ModelSearchResult.class, filter.concat(" photo_url ") + getPhotol_url());
        CsLog.d(ModelSearchResult.class, filter.concat(" user_id ") + getUser_id());
        CsLog.d(ModelSearchResult.class, filter.concat(" user_name ") + getUser_name());
        CsLog.d(ModelSearchResult.class, filter.concat(" user_intro ") + getUser_intro());
        CsLog.d(ModelSearchResult.class, filter.concat(" user_avatar ") + getUser_avatar());
        CsLog.d(ModelSearchResult.class, filter.concat("------------------------------------------\n"));
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Despite its name, this returns photoUrl, which is read from "photo_url".
     */
    public String getPhotol_url() {
        return photoUrl;
    }

    public void setPhotol_url(String photol_url) {
        this.photoUrl = photol_url;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_intro() {
        return user_intro;
    }

    public void setUser_intro(String user_intro) {
        this.user_intro = user_intro;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String uier_avatar) {
        this.user_avatar = uier_avatar;
    }
}
