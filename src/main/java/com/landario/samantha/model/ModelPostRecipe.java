/*
 * Decodes the post summary (serial, title and first photo URL) nested under result.post in a
 * server response.
 */
package com.landario.samantha.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelPostRecipe {
    private long post_sn = 0;
    private String title = "";
    private String photo1_url = "";

    /**
     * getJSONObject throws JSONException if result or post is missing, while optLong and optString
     * fall back to 0 and an empty string for absent fields.
     */
    public static ModelPostRecipe decodeJSON(JSONObject jsObj) throws JSONException {
        JSONObject post = jsObj.getJSONObject("result").getJSONObject("post");

        ModelPostRecipe model = new ModelPostRecipe();
        model.setPost_sn(post.optLong("post_sn"));
        model.setTitle(post.optString("title"));
        model.setPhoto1_url(post.optString("photo1_url"));
        return model;
    }

    public long getPost_sn() {
        return post_sn;
    }

    public void setPost_sn(long post_sn) {
        this.post_sn = post_sn;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhoto1_url() {
        return photo1_url;
    }

    public void setPhoto1_url(String photo1_url) {
        this.photo1_url = photo1_url;
    }
}
