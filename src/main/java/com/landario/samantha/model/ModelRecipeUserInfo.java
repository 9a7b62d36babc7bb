/*
 * Holds a recipe author's profile (uuid, id, name, intro, avatar) and converts it to and from
 * JSON. decodeJSON fills the fields from a JSONObject, infoToJson writes the same five keys back,
 * and toString prints them for debugging.
 */
package com.landario.samantha.model;

import com.library.android_common.component.common.Opt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 **  user info
 **     {
        "id": ...,
        "name": "...",
        "avatar": "...",
        "intro": "..."
        "uuid": "..."
 **}**
 **/
public class ModelRecipeUserInfo
{
    private String uuid;
    private int id;
    private String name;
    private String intro;
    private String avatar;

    /**
     * Both branches return the same object. A null input gives id 0 and null strings, because the
     * fields have no initializers; a non-null input gives "" for any missing text key.
     */
    public static ModelRecipeUserInfo decodeJSON(JSONObject userJsObj)
    {
        ModelRecipeUserInfo module      =       new ModelRecipeUserInfo();

        if(userJsObj != null)
        {
            // The id is parsed through Opt's parseToInt and then cast to int.
            module.id       =   (int) Opt.ofJson(userJsObj,"id").parseToInt().get();
            module.name     =       Opt.ofJson(userJsObj,"name").notStrNull().getOr("");
            module.intro    =       Opt.ofJson(userJsObj,"intro").notStrNull().getOr("");
            module.avatar   =       Opt.ofJson(userJsObj,"avatar").notStrNull().getOr("");
            module.uuid     =       Opt.ofJson(userJsObj,"uuid").notStrNull().getOr("");
            return module;
        }
        return module;

    }
    /**
     * Uses the same key names as decodeJSON, so a decode followed by an encode keeps every field.
     * A JSONException is printed and the partly filled object is still returned. org.json's put
     * with a null value removes the key, so null fields are left out.
     */
    public static JSONObject infoToJson(ModelRecipeUserInfo m)
    {
        JSONObject jsObj    =   new JSONObject();

        try
        {
            jsObj.put("uuid",       m.getUUId());
            jsObj.put("intro",      m.getIntro());
            jsObj.put("id",         m.getId());
            jsObj.put("name",       m.getName());
            jsObj.put("avatar",     m.getAvatar());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsObj;
    }


    public String toString()
    {
        return "user info\n" +
                "uuid = " + this.uuid               +"\n"+
                "id = "+this.id                     +"\n"+
                "name = "+this.name                 +"\n"+
                "intro = "+this.intro               +"\n"+
                "avatar = "+this.avatar;
    }


    public String getIntro()
    {
        return intro;
    }

    public void setIntro(String intro)
    {
        this.intro = intro;
    }

    public String getUUId()
    {
        return uuid;
    }

    public void setUUId(String uuid)
    {
        this.uuid = uuid;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }
}
