/*
 * Decodes a post reference (serial number, title and first photo URL) from JSON with the same
 * optString and Opt chains as ModelBindBean, and logs the three fields.
 */
package com.landario.samantha.model;

import com.landario.samantha.constant.CsLog;
import com.library.android_common.component.common.Opt;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelConfirmBindBean {
    /**
     * The defaults mean that fields read before any decode or set are empty strings or 0.
     */
    private String title = "";
    private String photo1_url = "";
    private int post_sn = 0;

    public static ModelConfirmBindBean decodeJSONObject(JSONObject jsObj)throws JSONException {

        ModelConfirmBindBean module = new ModelConfirmBindBean();

        // post_sn is trimmed and its null text replaced by 0 before parsing, so a JSON null gives
        // 0. The text fields go through replaceToStrEmpty and then trim.
        module.post_sn                       = Opt.of(jsObj.optString("post_sn")).trim().replace("null","0").parseToInt().get();

        module.title                            = Opt.of(jsObj.optString("title")).replaceToStrEmpty("null").trim().get();
        module.photo1_url                       = Opt.of(jsObj.optString("photo1_url")).replaceToStrEmpty("null").trim().get();

        return module;
    }

    public void println_d(String sFilter) {
        println_d(ModelConfirmBindBean.class, sFilter);
    }

    public void println_d() {
        println_d(ModelConfirmBindBean.class, "");
    }

    /**
     * Logs post_sn, title and photo1_url in that order, each prefixed by sFilter, under the tag c.
     */
    public void println_d(Class<?> c, String sFilter) {

        CsLog.d(c, sFilter + " post_sn : " + getPost_sn());
        CsLog.d(c, sFilter + " title : " + getTitle());
        CsLog.d(c, sFilter + " photo1_url : " + getPhoto1_url());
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

    public int getPost_sn() {
        return post_sn;
    }

    public void setPost_sn(int post_sn) {
        this.post_sn = post_sn;
    }
}
