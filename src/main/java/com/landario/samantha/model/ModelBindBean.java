/*
 * Decodes shop binding records from server JSON into flat beans and logs them. decodeJSONObject
 * reads each key with optString, maps the null text of a JSON null to 0 for the integer fields,
 * and passes text fields through Opt before trimming them. getModels applies that decoder to every
 * element of an array, in order. The success and api fields are never filled by decoding and
 * change only through their setters; println_d writes every decoded field, but not those two, as
 * one debug line each, with a prefix the caller chooses.
 */
package com.landario.samantha.model;

import com.landario.samantha.constant.CsLog;
import com.library.android_common.component.common.Opt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelBindBean {

    /**
     * This field and api are not read by decodeJSONObject, so they stay empty strings unless their
     * setters are called.
     */
    private String success = ""; /* 回傳結果 */
    private String api = "";/* 回傳的 api name */

    private String s_name = "";/* 店家顯示名稱 */
    private String s_telephone = "";/* 電話 */
    private String s_sender_telephone = "";/* 寄卡片人的電話 */
    private String s_sender_name = "";/* 寄卡片人的名稱 */
    private String s_user_email = "";/* 會員註冊信箱 */
    private String s_business_hour = "";/* 店家營業時段 */
    private String s_contact_email = "";/* 聯絡信箱 */
    private String s_description = "";/* 店家詳細介紹 */
    private String s_sender_email = "";/* 寄卡片人的信箱 */
    private String s_create_date = "";/* 建立資料時間 */
    private String s_representative = "";/* 聯絡人 */
    private String s_contact_info = "";/* 指定收卡名稱/單位 */
    private String s_shop_address = "";/* 店家詳細地址*/
    private String s_cellphone = "";/* 隨身電話 */
    private String s_search_mess = "";/* 搜尋的關鍵字 */
    private String s_sender_cellphone = "";/* 寄卡片人的隨身電話  */
    private String s_photo_url = "";/* 店家圖片 */

    private double n_latitude = 0; /* 地理位置 - 緯度 */
    private double n_longitude = 0; /* 地理位置 - 經度 */
    private int n_shop_sn = 0; /*backend 去尋找的 id */
    private int n_create_timestamp_utc = 0; /*資料建立時間(伺服器用) */
    private int n_update_timestamp_utc = 0; /*資料更新時間(伺服器用) */
    private int n_level = 0; /* 預留的  */

    /**
     * Builds a new bean from one JSON object. optString never throws for a missing key; it returns
     * an empty string, and on Android a JSON null comes back as the text null. Each value is
     * wrapped in Opt and converted in a chain, and whatever get yields is stored as it is.
     */
    public static ModelBindBean decodeJSONObject(JSONObject jsObj)throws JSONException {

        ModelBindBean module = new ModelBindBean();

        // The coordinates are parsed straight to double, with no trim or null replacement, unlike
        // the integer fields below.
        module.n_latitude                       = Opt.of(jsObj.optString("n_latitude")).parseToDouble().get();
        module.n_longitude                      = Opt.of(jsObj.optString("n_longitude")).parseToDouble().get();
        // Integer fields are trimmed, then any null text is replaced by 0, so a JSON null for
        // n_shop_sn reaches parseToInt as 0. Example: a raw value of " 42 " is trimmed to 42 and
        // parsed as 42.
        module.n_shop_sn                        = Opt.of(jsObj.optString("n_shop_sn")).trim().replace("null","0").parseToInt().get();
        module.n_create_timestamp_utc           = Opt.of(jsObj.optString("n_create_timestamp_utc")).trim().replace("null","0").parseToInt().get();
        module.n_update_timestamp_utc           = Opt.of(jsObj.optString("n_update_timestamp_utc")).trim().replace("null","0").parseToInt().get();
        module.n_level                          = Opt.of(jsObj.optString("n_level")).trim().replace("null","0").parseToInt().get();

        // Text fields run in the other order: replaceToStrEmpty is given the null text first and
        // trim runs afterwards, so surrounding spaces are stripped from whatever that step leaves.
        module.s_name                           = Opt.of(jsObj.optString("s_name")).replaceToStrEmpty("null").trim().get();
        module.s_telephone                      = Opt.of(jsObj.optString("s_telephone")).replaceToStrEmpty("null").trim().get();
        module.s_sender_telephone               = Opt.of(jsObj.optString("s_sender_telephone")).replaceToStrEmpty("null").trim().get();
        module.s_sender_name                    = Opt.of(jsObj.optString("s_sender_name")).replaceToStrEmpty("null").trim().get();
        module.s_user_email                     = Opt.of(jsObj.optString("s_user_email")).replaceToStrEmpty("null").trim().get();
        module.s_business_hour                  = Opt.of(jsObj.optString("s_business_hour")).replaceToStrEmpty("null").trim().get();
        module.s_contact_email                  = Opt.of(jsObj.optString("s_contact_email")).replaceToStrEmpty("null").trim().get();
        module.s_description                    = Opt.of(jsObj.optString("s_description")).replaceToStrEmpty("null").trim().get();
        module.s_sender_email                   = Opt.of(jsObj.optString("s_sender_email")).replaceToStrEmpty("null").trim().get();
        module.s_create_date                    = Opt.of(jsObj.optString("s_create_date")).replaceToStrEmpty("null").trim().get();
        module.s_representative                 = Opt.of(jsObj.optString("s_representative")).replaceToStrEmpty("null").trim().get();
        module.s_contact_info                   = Opt.of(jsObj.optString("s_contact_info")).replaceToStrEmpty("null").trim().get();
        module.s_shop_address                   = Opt.of(jsObj.optString("s_shop_address")).replaceToStrEmpty("null").trim().get();
        module.s_cellphone                      = Opt.of(jsObj.optString("s_cellphone")).replaceToStrEmpty("null").trim().get();
        module.s_search_mess                    = Opt.of(jsObj.optString("s_search_mess")).replaceToStrEmpty("null").trim().get();
        module.s_sender_cellphone               = Opt.of(jsObj.optString("s_sender_cellphone")).replaceToStrEmpty("null").trim().get();
        module.s_photo_url                      = Opt.of(jsObj.optString("s_photo_url")).replaceToStrEmpty("null").trim().get();

        return module;
    }

    /**
     * Decodes each array element in index order into a new list; an empty array gives an empty
     * list. An element that is not a JSON object makes getJSONObject throw JSONException, which
     * ends the whole call and returns no partial list.
     */
    public static List<ModelBindBean> getModels(JSONArray jsArr)throws JSONException {

        List<ModelBindBean> list = new ArrayList<>();

        for(int i=0; i < jsArr.length(); i++){

            // decodeJSONObject returns a fresh bean on each call, so the list entries share no
            // state.
            list.add(decodeJSONObject(jsArr.getJSONObject(i)));
        }

        return list;

    }

    /**
     * Uses this class as the log tag and puts sFilter in front of every line.
     */
    public void println_d(String sFilter) {
        println_d(ModelBindBean.class, sFilter);
    }

    /**
     * Same dump with an empty prefix, so each line begins with the space before the field name.
     */
    public void println_d() {
        println_d(ModelBindBean.class, "");
    }

    /**
     * Emits one CsLog.d call per field, 23 in all, in a fixed order that differs from the
     * declaration order, and leaves out success and api. Example: sFilter "[A]" with n_shop_sn 7
     * gives the line "[A] n_shop_sn  : 7".
     */
    public void println_d(Class<?> c, String sFilter) {

        CsLog.d(c, sFilter + " n_shop_sn  : " + getN_shop_sn());
        CsLog.d(c, sFilter + " s_name  : " + getS_name());
        CsLog.d(c, sFilter + " s_telephone  : " + getS_telephone());
        CsLog.d(c, sFilter + " s_sender_telephone  : " + getS_sender_telephone());
        CsLog.d(c, sFilter + " s_sender_name  : " + getS_sender_name());
        CsLog.d(c, sFilter + " s_user_email  : " + getS_user_email());
        CsLog.d(c, sFilter + " s_business_hour  : " + getS_business_hour());
        CsLog.d(c, sFilter + " s_contact_email  : " + getS_contact_email());
        CsLog.d(c, sFilter + " s_description  : " + getS_description());
        CsLog.d(c, sFilter + " s_sender_email  : " + getS_sender_email());
        CsLog.d(c, sFilter + " s_create_date  : " + getS_create_date());
        CsLog.d(c, sFilter + " s_representative  : " + getS_representative());
        CsLog.d(c, sFilter + " n_create_timestamp_utc  : " + getN_create_timestamp_utc());
        CsLog.d(c, sFilter + " s_contact_info  : " + getS_contact_info());
        CsLog.d(c, sFilter + " n_latitude  : " + getN_latitude());
        CsLog.d(c, sFilter + " n_longitude  : " + getN_longitude());
        CsLog.d(c, sFilter + " s_shop_address  : " + getS_shop_address());
        CsLog.d(c, sFilter + " n_update_timestamp_utc  : " + getN_update_timestamp_utc());
        CsLog.d(c, sFilter + " s_cellphone  : " + getS_cellphone());
        CsLog.d(c, sFilter + " s_search_mess  : " + getS_search_mess());
        CsLog.d(c, sFilter + " s_sender_cellphone  : " + getS_sender_cellphone());
        CsLog.d(c, sFilter + " s_photo_url  : " + getS_photo_url());
        CsLog.d(c, sFilter + " n_level  : " + getN_level());
    }


    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getS_name() {
        return s_name;
    }

    /**
     * Setters store the argument as given, without the trimming or null mapping that
     * decodeJSONObject applies, so a bean filled this way can hold null or padded text.
     */
    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public String getS_telephone() {
        return s_telephone;
    }

    public void setS_telephone(String s_telephone) {
        this.s_telephone = s_telephone;
    }

    public String getS_sender_telephone() {
        return s_sender_telephone;
    }

    public void setS_sender_telephone(String s_sender_telephone) {
        this.s_sender_telephone = s_sender_telephone;
    }

    public String getS_sender_name() {
        return s_sender_name;
    }

    public void setS_sender_name(String s_sender_name) {
        this.s_sender_name = s_sender_name;
    }

    public String getS_user_email() {
        return s_user_email;
    }

    public void setS_user_email(String s_user_email) {
        this.s_user_email = s_user_email;
    }

    public String getS_business_hour() {
        return s_business_hour;
    }

    public void setS_business_hour(String s_business_hour) {
        this.s_business_hour = s_business_hour;
    }

    public String getS_contact_email() {
        return s_contact_email;
    }

    public void setS_contact_email(String s_contact_email) {
        this.s_contact_email = s_contact_email;
    }

    public String getS_description() {
        return s_description;
    }

    public void setS_description(String s_description) {
        this.s_description = s_description;
    }

    public String getS_sender_email() {
        return s_sender_email;
    }

    public void setS_sender_email(String s_sender_email) {
        this.s_sender_email = s_sender_email;
    }

    public String getS_create_date() {
        return s_create_date;
    }

    public void setS_create_date(String s_create_date) {
        this.s_create_date = s_create_date;
    }

    public String getS_representative() {
        return s_representative;
    }

    public void setS_representative(String s_representative) {
        this.s_representative = s_representative;
    }

    public String getS_contact_info() {
        return s_contact_info;
    }

    public void setS_contact_info(String s_contact_info) {
        this.s_contact_info = s_contact_info;
    }

    public String getS_shop_address() {
        return s_shop_address;
    }

    public void setS_shop_address(String s_shop_address) {
        this.s_shop_address = s_shop_address;
    }

    public String getS_cellphone() {
        return s_cellphone;
    }

    public void setS_cellphone(String s_cellphone) {
        this.s_cellphone = s_cellphone;
    }

    public String getS_search_mess() {
        return s_search_mess;
    }

    public void setS_search_mess(String s_search_mess) {
        this.s_search_mess = s_search_mess;
    }

    public String getS_sender_cellphone() {
        return s_sender_cellphone;
    }

    public void setS_sender_cellphone(String s_sender_cellphone) {
        this.s_sender_cellphone = s_sender_cellphone;
    }

    public String getS_photo_url() {
        return s_photo_url;
    }

    public void setS_photo_url(String s_photo_url) {
        this.s_photo_url = s_photo_url;
    }

    public double getN_latitude() {
        return n_latitude;
    }

    /**
     * No range check is made; any double is kept as the latitude, and the same holds for the
     * longitude setter.
     */
    public void setN_latitude(double n_latitude) {
        this.n_latitude = n_latitude;
    }

    public double getN_longitude() {
        return n_longitude;
    }

    public void setN_longitude(double n_longitude) {
        this.n_longitude = n_longitude;
    }

    public int getN_shop_sn() {
        return n_shop_sn;
    }

    public void setN_shop_sn(int n_shop_sn) {
        this.n_shop_sn = n_shop_sn;
    }

    public int getN_create_timestamp_utc() {
        return n_create_timestamp_utc;
    }

    /**
     * The timestamp fields are int, so a value above Integer.MAX_VALUE cannot be held here.
     */
    public void setN_create_timestamp_utc(int n_create_timestamp_utc) {
        this.n_create_timestamp_utc = n_create_timestamp_utc;
    }

    public int getN_update_timestamp_utc() {
        return n_update_timestamp_utc;
    }

    public void setN_update_timestamp_utc(int n_update_timestamp_utc) {
        this.n_update_timestamp_utc = n_update_timestamp_utc;
    }

    public int getN_level() {
        return n_level;
    }

    public void setN_level(int n_level) {
        this.n_level = n_level;
    }
}
