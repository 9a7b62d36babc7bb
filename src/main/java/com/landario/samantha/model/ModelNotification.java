/*
 * Wraps one JSON object as it arrived. decode never returns null: a null input leaves the fresh
 * empty JSONObject in place.
 */
package com.landario.samantha.model;

import org.json.JSONObject;

/**
 * One entry of the sync/notification reply, kept as the server sent it.
 */
public class ModelNotification {

    private JSONObject m_jsObj = new JSONObject();

    public static ModelNotification decode(JSONObject jsObj) {
        ModelNotification module = new ModelNotification();
        if (jsObj != null) module.m_jsObj = jsObj;
        return module;
    }
}
