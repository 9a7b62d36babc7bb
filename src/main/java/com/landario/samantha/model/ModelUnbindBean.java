/*
 * Wraps the single "success" string of a JSON object, built by a static decoder, and writes it to
 * the debug log through CsLog.
 */
package com.landario.samantha.model;

import com.landario.samantha.constant.CsLog;
import com.library.android_common.component.common.Opt;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelUnbindBean {
    private String success = "";

    public static ModelUnbindBean decodeJSONO(JSONObject jsonObject) throws JSONException {
        ModelUnbindBean d = new ModelUnbindBean();
        // optString yields an empty string when the key is absent, so success stays empty rather
        // than null.
        d.success = Opt.of(jsonObject.optString("success")).get();
        return d;
    }

    public void println_d(String tag) {
        println_d(ModelUnbindBean.class, tag);
    }

    public void println_d() {
        println_d(ModelUnbindBean.class, "");
    }

    /**
     * Both shorter overloads call this one with this class as the tag, with an empty prefix when
     * none is passed.
     */
    public void println_d(Class<?> classTag, String tag) {
        CsLog.d(classTag, tag + " success : " + getSuccess());
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
