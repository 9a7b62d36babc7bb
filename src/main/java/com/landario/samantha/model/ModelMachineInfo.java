/*
 * Decodes one machine status record from JSON into a MAC address, an action code and three long
 * time values, and logs them through CsLog. The fields have no initializers, so on a new instance
 * mac_address is null and the numbers are 0 until decode fills them.
 */
package com.landario.samantha.model;

import com.landario.samantha.constant.CsLog;
import com.landario.samantha.util._OptUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelMachineInfo {
    
    private String mac_address;

    /**
     * Filled from the JSON key "action", not from "acton".
     */
    private int acton;

    private long update_time;

    private long warranty_start_time;

    private long warranty_end_time;

    /**
     * Each key is read with org.json getString, which throws JSONException when the key is absent,
     * so a record missing any of the five keys fails as a whole; each string is then converted by
     * _OptUtil to the field's type.
     */
    public static ModelMachineInfo decode(JSONObject jsObj) throws JSONException {
        ModelMachineInfo module = new ModelMachineInfo();
        module.setMac_address(_OptUtil.getString(jsObj.getString("mac_address")));
        module.setActon(_OptUtil.getInt(jsObj.getString("action")));
        module.setUpdate_time(_OptUtil.getLong(jsObj.getString("update_time")));
        module.setWarranty_start_time(_OptUtil.getLong(jsObj.getString("warranty_start_time")));
        module.setWarranty_end_time(_OptUtil.getLong(jsObj.getString("warranty_end_time")));
        return module;
    }

    /**
     * Only filters[0] is used as the prefix; calling with no arguments throws
     * ArrayIndexOutOfBoundsException, and any extra arguments are ignored.
     */
    public void println_d(String... filters){
        String filter = filters[0];
        CsLog.d(ModelMachineInfo.class,filter.concat(" mac_address : ") + getMac_address());
        CsLog.d(ModelMachineInfo.class,filter.concat(" acton : ") + getActon());
        CsLog.d(ModelMachineInfo.class,filter.concat(" update_time : ") + getUpdate_time());
        CsLog.d(ModelMachineInfo.class,filter.concat(" warranty_start_time : ") + getWarranty_start_time());
        CsLog.d(ModelMachineInfo.class,filter.concat(" warranty_end_time : ") + getWarranty_end_time());
        CsLog.d(ModelMachineInfo.class,filter.concat("------------------------------------------\n"));
    }


    public String getMac_address(){
        return mac_address;
    }

    public void setMac_address(String mac_address){
        this.mac_address=mac_address;
    }

    public int getActon(){
        return acton;
    }

    public void setActon(int acton){
        this.acton=acton;
    }

    public long getUpdate_time(){
        return update_time;
    }

    public void setUpdate_time(long update_time){
        this.update_time=update_time;
    }

    public long getWarranty_start_time(){
        return warranty_start_time;
    }

    public void setWarranty_start_time(long warranty_start_time){
        this.warranty_start_time=warranty_start_time;
    }

    public long getWarranty_end_time(){
        return warranty_end_time;
    }

    public void setWarranty_end_time(long warranty_end_time){
        this.warranty_end_time=warranty_end_time;
    }
}
