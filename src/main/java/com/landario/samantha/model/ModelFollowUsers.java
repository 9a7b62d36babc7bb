/*
 * Maps one followed-user JSON object to id, name, intro, avatar and uuid, and offers static linear
 * searches over a list of such models by id or by uuid. An id of 0 marks an empty model, and that
 * is what decodeJSON returns for null input.
 */
package com.landario.samantha.model;

import com.library.android_common.component.common.Opt;
import com.library.android_common.util.LogUtil;

import java.util.List;

import org.json.JSONObject;

public class ModelFollowUsers {
      
    private long id = 0;

    private String name = "";
   
    private String intro = "";

    private String avatar = "";

    private String uuid = "";
  
    public static ModelFollowUsers decodeJSON(JSONObject jsObj) {
        ModelFollowUsers m = new ModelFollowUsers();
        // A null object returns the all-default model, which isEmpty reports as empty because id
        // stays 0.
        if (jsObj == null) {
            return m;
        }
        // Opt parses "id" to a Long, and the cast value is unboxed into the long setter.
        m.setId((Long) Opt.ofJson(jsObj, "id").parseToLong().get());
        m.setName(Opt.ofJson(jsObj, "name").getOrStrEmpty());
        m.setIntro(Opt.ofJson(jsObj, "intro").getOrStrEmpty());
        m.setAvatar(Opt.ofJson(jsObj, "avatar").getOrStrEmpty());
        m.setUuid(Opt.ofJson(jsObj, "uuid").getOrStrEmpty());
        return m;
    }
    
    /**
     * Scans the list in order and returns at the first match; an empty list gives false, and ms
     * must be non-null.
     */
    public static boolean contains(List<ModelFollowUsers> ms ,long id){
        for (ModelFollowUsers m : ms) {
            if(m.getId() == id)return true;
        }
        return false;
    }
    
    /**
     * Compares each element's uuid with String.equals, so the match is case-sensitive and a null
     * argument never matches.
     */
    public static boolean contains(List<ModelFollowUsers> ms , String uuid){
        for (ModelFollowUsers m : ms) {
            if(m.getUuid().equals(uuid))return true;
        }
        return false;
    }
    
    /**
     * Uses id 0 as the empty marker, so a record whose JSON id really is 0 is also reported as
     * empty.
     */
    public boolean isEmpty(){
        return this.id == 0;
    }
    

    public void println_d(String filter){

                 LogUtil.d(ModelFollowUsers.class,filter + " id = " + getId());

                 LogUtil.d(ModelFollowUsers.class,filter + " name = " + getName());

                 LogUtil.d(ModelFollowUsers.class,filter + " intro = " + getIntro());

                 LogUtil.d(ModelFollowUsers.class,filter + " avatar = " + getAvatar());

                 LogUtil.d(ModelFollowUsers.class,filter + " uuid = " + getUuid());

    }

    public long getId(){
        return id;
    }

    public void setId(long id){
        this.id=id;
    }

    public String getName(){
        return name;
    }

    public void setName(String name){
        this.name=name;
    }

    public String getIntro(){
        return intro;
    }

    public void setIntro(String intro){
        this.intro=intro;
    }

    public String getAvatar(){
        return avatar;
    }

    public void setAvatar(String avatar){
        this.avatar=avatar;
    }

    public String getUuid(){
        return uuid;
    }

    public void setUuid(String uuid){
        this.uuid=uuid;
    }

}
