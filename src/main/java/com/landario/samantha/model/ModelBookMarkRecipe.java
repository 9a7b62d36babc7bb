/*
 * Models one bookmarked recipe, decoded from a JSON object that carries the bookmark's own fields
 * plus a nested user object for the uploader. Instances sort newest bookmark first through
 * compareTo, and println_d dumps every field to the debug log.
 */
package com.landario.samantha.model;

import com.landario.samantha.constant.CsLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelBookMarkRecipe implements Comparable<ModelBookMarkRecipe> {

    private long id; // 書籤 id
    private long bookmark_time;// 書簽創建時間
    private int action;// 書籤 動作
    private String name;// 配方的名稱
    private String photo_url; // 圖片的路徑
    private long user_id; // 上傳者的 id
    private String user_name;// 上傳者名字
    private String user_intro;// 上傳者的用戶資訊
    private String user_avatar;// 上傳者的照片

    /**
     * Uses the strict getters, so a missing key, a missing user object or a value of the wrong
     * type throws JSONException instead of falling back to a default. String.replace removes every
     * occurrence of the null text, so a JSON null read as that text becomes an empty string.
     */
    public static ModelBookMarkRecipe decode(JSONObject jsObj) throws JSONException {

        ModelBookMarkRecipe module = new ModelBookMarkRecipe();

        module.setId(jsObj.getLong("id"));
        module.setBookmark_time(jsObj.getLong("bookmark_time"));
        module.setAction(jsObj.getInt("action"));
        module.setName(jsObj.getString("name").replace("null", ""));
        module.setPhoto_url(jsObj.getString("photo_url").replace("null", ""));

        // The nested user object is looked up again for each of the four reads; all of them hit
        // the same object.
        module.setUser_id(jsObj.getJSONObject("user").getLong("id"));
        module.setUser_name(jsObj.getJSONObject("user").getString("name").replace("null", ""));
        module.setUser_intro(jsObj.getJSONObject("user").getString("intro").replace("null", ""));
        module.setUser_avatar(jsObj.getJSONObject("user").getString("avatar").replace("null", ""));

        return module;
    }

    /**
     * Needs at least one argument and uses only the first as the prefix; a call with none throws
     * ArrayIndexOutOfBoundsException at filter[0]. The closing separator line carries no prefix.
     */
    public void println_d(String... filter) {

        CsLog.d(ModelBookMarkRecipe.class, filter[0].concat(" id : " + getId()));
        CsLog.d(ModelBookMarkRecipe.class, filter[0].concat(" name : " + getName()));
        CsLog.d(ModelBookMarkRecipe.class, filter[0].concat(" photo url : " + getPhoto_url()));
        CsLog.d(ModelBookMarkRecipe.class, filter[0].concat(" action : " + getAction()));
        CsLog.d(ModelBookMarkRecipe.class, filter[0].concat(" bookmark time : " + getBookmark_time()));
        CsLog.d(ModelBookMarkRecipe.class, filter[0].concat(" user id  : " + getUser_id()));
        CsLog.d(ModelBookMarkRecipe.class, filter[0].concat(" user name  : " + getUser_name()));
        CsLog.d(ModelBookMarkRecipe.class, filter[0].concat(" user avatar  : " + getUser_avatar()));
        CsLog.d(ModelBookMarkRecipe.class, filter[0].concat(" user intro  : " + getUser_intro()));
        CsLog.d(ModelBookMarkRecipe.class, "---------------------------------------------------------------\n");
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBookmark_time() {
        return bookmark_time;
    }

    public void setBookmark_time(long bookmark_time) {
        this.bookmark_time = bookmark_time;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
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

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    /**
     * Orders by bookmark_time, descending. For times 200 and 100 the 200 entry compares as -1 and
     * sorts first, and equal times give 0. It compares with > and < instead of subtracting, so
     * long values far apart cannot overflow into a wrong sign.
     */
    @Override
    public int compareTo(ModelBookMarkRecipe o) {
        if (this.bookmark_time > o.bookmark_time) {
            return -1;
        } else if (this.bookmark_time < o.bookmark_time) {
            return 1;
        } else {
            return 0;
        }
    }
}
