/*
 * Holds one brewing recipe: bean, water, temperature, tasting notes, author and linked-post data,
 * plus an ordered list of pour steps. A recipe is decoded from a server JSON object by
 * decodeJSON2, or built from a bookmark, a header placeholder or an empty default. Water and time
 * totals are computed on demand from the step list. Editing code grows that list with
 * addStepBySelectionSort, pads it to eleven with fillUpEmptyStep and trims it with
 * removeEmptyStep. Ownership is checked against the signed-in user serial from AccountManager, and
 * the natural ordering sorts the newest update time first.
 */
package com.landario.samantha.model;

import com.landario.samantha.manager.AccountManager;
import com.library.android_common.component.common.Opt;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.util.LogUtil;
import com.library.android_common.util.StrUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModelPersonalRecipe implements Comparable<ModelPersonalRecipe> {

    private long id = 0;
    private long update_time = 0;
    /**
     * Unlike the fields around it, this has no initializer, so it starts at the Java default 0;
     * step_time, step_speed and step_water are never filled by decodeJSON2, only through their
     * setters.
     */
    private long step_time;
    /**
     * Raw text of the JSON "user" value, kept alongside the per-field copies parsed from it below.
     */
    private String user = "";
    private String user_name = "";
    private String user_intro = "";
    private String user_avatar = "";
    private String user_uuid = "";
    private String post_title = "";
    private String post_photo1_url = "";
    private String name = "";
    private String photo_url = "";
    private String video_url = "";
    private String description = "";
    private String note_dripper = "";
    private String note_grinder = "";
    private String note_origin = "";
    private String flavors = "";
    private String photo_title = "";
    private String photo_description = "";

    /**
     * Tasting scores read from the nested note object; isFlavorEmpty treats all five at exactly 0
     * as having no flavor profile.
     */
    private double aftertaste = 0;
    private double sweet = 0;
    private double acidity = 0;
    private double aroma = 0;
    private double body = 0;
    /**
     * Bean weight and degree come from top-level keys, not from the note object.
     */
    private double bean_gram = 0;
    private double bean_degree = 0;

    /**
     * Besides being displayed, temperature doubles as the emptiness test in isEmpty.
     */
    private int temperature = 0;
    private int note_process = 0;
    private int note_roast = 0;
    private int user_id = 0;
    private int post_id = 0;
    private int post_post_sn = 0;
    /**
     * Filled from the JSON key "public"; isPublished treats only the value 1 as published.
     */
    private int m_public = 0;
    private int action = 0;
    /**
     * Pour steps in brewing order; getSteps hands out this same list, so callers that change it
     * change the recipe.
     */
    private ArrayList<FormulaStepModel> brewSteps = new ArrayList<>();
    /**
     * Stays null unless the decoded JSON has a "user" key; if that value is not an object, it
     * remains the blank instance created during decoding.
     */
    private ModelRecipeUserInfo userInfo;

    private int step_speed = 0;
    private int step_water = 0;

    /**
     * Builds a recipe from one server object, and absent keys keep the field defaults. Numeric
     * values go through the Opt chain that screens the strings "" and "null" before parsing, with
     * "0" or "0.0" as the fallback. The nested "note", "user" and "post" objects are read only
     * when the key exists and its value is an object.
     */
    public static ModelPersonalRecipe decodeJSON2(JSONObject jsObj) {

        ModelPersonalRecipe m = new ModelPersonalRecipe();

        m.setId(
                Opt.ofJson(jsObj, "id")
                        .not("", "null")
                        .optGetOr("0").parseToInt().get()
        );
        m.setName(
                Opt.ofJson(jsObj, "name").notStrNull().getOr("")
        );
        m.setPhoto_url(
                Opt.ofJson(jsObj, "photo_url").notStrNull().getOr("")
        );
        m.setVideo_url(
                Opt.ofJson(jsObj, "video_url").notStrNull().getOr("")
        );
        m.setUpdate_time(
                Opt.ofJson(jsObj, "update_time")
                        .not("", "null")
                        .optGetOr("0").parseToLong().get()
        );
        m.setBean_gram(
                Opt.ofJson(jsObj, "bean_gram")
                        .not("","null")
                        .optGetOr("0.0")
                        .parseToDouble()
                        .get()
        );
        m.setBean_degree(
                Opt.ofJson(jsObj, "bean_degree")
                        .not("","null")
                        .optGetOr("0.0")
                        .parseToDouble()
                        .get()
        );
        m.setTemperature(
                Opt.ofJson(jsObj, "temperature")
                        .not("", "null")
                        .optGetOr("0")
                        .parseToInt()
                        .get()
        );
        m.setM_public(
                Opt.ofJson(jsObj, "public")
                        .not("", "null")
                        .optGetOr("0")
                        .parseToInt()
                        .get()
        );
        m.setAction(
                Opt.ofJson(jsObj, "action")
                        .not("", "null")
                        .optGetOr("0")
                        .parseToInt()
                        .get()
        );
        m.setPost_id(
                Opt.ofJson(jsObj, "post_id")
                        .not("", "null")
                        .optGetOr("0")
                        .parseToInt()
                        .get()
        );
        m.setPhoto_title(
                Opt.ofJson(jsObj, "photo_title").notStrNull().getOr("")
        );
        m.setPhoto_description(
                Opt.ofJson(jsObj, "photo_description").notStrNull().getOr("")
        );
        // optJSONObject yields null when note holds something other than an object, so a string or
        // null note leaves every note field at its default.
        if (jsObj.has("note")) {
            JSONObject noteJsObj = jsObj.optJSONObject("note");
            if (noteJsObj != null) {
                m.setNote_process(
                        Opt.ofJson(noteJsObj, "process")
                                .not("", "null")
                                .optGetOr("0")
                                .parseToInt()
                                .get()
                );
                m.setNote_roast(
                        Opt.ofJson(noteJsObj, "roast")
                                .not("", "null")
                                .optGetOr("0")
                                .parseToInt()
                                .get()
                );
                m.setNote_dripper(
                        Opt.ofJson(noteJsObj, "dripper").notStrNull().getOr("")
                );
                m.setNote_grinder(
                        Opt.ofJson(noteJsObj, "grinder").notStrNull().getOr("")
                );
                m.setNote_origin(
                        Opt.ofJson(noteJsObj, "origin").notStrNull().getOr("")
                );
                m.setDescription(
                        Opt.ofJson(noteJsObj, "description").notStrNull().getOr("")
                );
                // Stores the flavor value as text with its square brackets removed and then
                // trimmed, so array text such as [1,2] is kept as 1,2; unlike its neighbours, this
                // read has no fallback default.
                m.setFlavors(
                        Opt.ofJson(noteJsObj, "flavor")
                                .replace("[", "")
                                .replace("]", "")
                                .trim()
                                .get()
                );
                m.setAftertaste(
                        Opt.ofJson(noteJsObj, "aftertaste")
                                .not("", "null")
                                .optGetOr("0.0")
                                .parseToDouble()
                                .get()
                );
                m.setSweet(
                        Opt.ofJson(noteJsObj, "sweet")
                                .not("", "null")
                                .optGetOr("0.0")
                                .parseToDouble().get()
                );
                m.setAcidity(
                        Opt.ofJson(noteJsObj, "acidity")
                                .not("", "null")
                                .optGetOr("0.0")
                                .parseToDouble()
                                .get()
                );
                m.setAroma(
                        Opt.ofJson(noteJsObj, "aroma")
                                .not("", "null")
                                .optGetOr("0.0")
                                .parseToDouble()
                                .get()
                );
                m.setBody(
                        Opt.ofJson(noteJsObj, "body")
                                .not("", "null")
                                .optGetOr("0.0")
                                .parseToDouble()
                                .get()
                );
            }
        }
        if (jsObj.has("user")) {
            m.userInfo = new ModelRecipeUserInfo();

            // Keeps the raw text of the whole "user" value before its individual fields are split
            // out below.
            m.setUser(
                    Opt.ofJson(jsObj, "user").notStrNull().getOr("")
            );
            JSONObject userJsObj = jsObj.optJSONObject("user");
            if (userJsObj != null) {
                m.setUser_id(
                        Opt.ofJson(userJsObj, "id").parseToInt().get()
                );
                m.setUser_name(
                        Opt.ofJson(userJsObj, "name").notStrNull().getOr("")
                );
                m.setUser_intro(
                        Opt.ofJson(userJsObj, "intro").notStrNull().getOr("")
                );
                m.setUser_avatar(
                        Opt.ofJson(userJsObj, "avatar").notStrNull().getOr("")
                );
                m.setUser_uuid(
                        Opt.ofJson(userJsObj, "uuid").notStrNull().getOr("")
                );
                // Replaces the blank instance created above with one decoded from the same user
                // object.
                m.userInfo = ModelRecipeUserInfo.decodeJSON(userJsObj);
            }
        }
        // The post block fills only the serial, title and photo; post_id comes from the top-level
        // key instead.
        if (jsObj.has("post")) {
            JSONObject postJsObj = jsObj.optJSONObject("post");
            if (postJsObj != null) {
                m.setPost_post_sn(
                        Opt.ofJson(postJsObj, "post_sn")
                                .not("", "null")
                                .optGetOr("0")
                                .parseToInt()
                                .get()
                );
                m.setPost_title(
                    Opt.ofJson(postJsObj, "title").notStrNull().getOr("")
                );
                m.setPost_photo1_url(
                        Opt.ofJson(postJsObj, "photo1_url").notStrNull().getOr("")
                );
            }
        }

        // A present "step" key always resets the list, even when its value turns out not to be an
        // array.
        if (jsObj.has("step")) {
            m.brewSteps = new ArrayList<>();
            JSONArray jsArr = jsObj.optJSONArray("step");
            // Nothing follows this block, so returning early only leaves the step list empty.
            if (jsArr == null) return m;
            for (int i = 0 ; i < jsArr.length() ; i++) {
                // optInt and optLong yield 0 for keys missing from a step; the constructor below
                // takes water, speed, time in that order.
                int water = jsArr.optJSONObject(i).optInt("water");
                long time = jsArr.optJSONObject(i).optLong("time");
                int speed = jsArr.optJSONObject(i).optInt("speed");
                m.brewSteps.add(new FormulaStepModel(water, speed, time));
            }
        }

        return m;
    }

    /**
     * Makes a placeholder entry carrying only an id and the name "header"; everything else stays
     * at defaults, so isEmpty reports true for it.
     */
    public static ModelPersonalRecipe createHeader(Long id) {
        ModelPersonalRecipe module = new ModelPersonalRecipe();
        module.setId(id);
        module.setName("header");
        return module;
    }

    /**
     * Copies the listing fields of a bookmarked recipe, narrowing the user id to int. Public is
     * forced to 1 so isPublished returns true. Steps, notes and temperature stay at defaults, so
     * the result also reports isEmpty as true.
     */
    public static ModelPersonalRecipe parseBMRecipe(ModelBookMarkRecipe bookMarkRecipe) {
        ModelPersonalRecipe module = new ModelPersonalRecipe();
        module.setId(bookMarkRecipe.getId());
        module.setAction(bookMarkRecipe.getAction());
        module.setName(bookMarkRecipe.getName());
        module.setPhoto_url(bookMarkRecipe.getPhoto_url());
        module.setUser_id((int) bookMarkRecipe.getUser_id());
        module.setUser_name(bookMarkRecipe.getUser_name());
        module.setUser_intro(bookMarkRecipe.getUser_intro());
        module.setUser_avatar(bookMarkRecipe.getUser_avatar());
        module.setM_public(1);
        return module;
    }

    public static ModelPersonalRecipe empty() {
        return new ModelPersonalRecipe();
    }

    /**
     * Scans the whole list without stopping, so with duplicate ids the last match wins; with no
     * match it returns a fresh default recipe rather than null.
     */
    public static ModelPersonalRecipe getById(long id, ArrayList<ModelPersonalRecipe> ms) {
        ModelPersonalRecipe module = new ModelPersonalRecipe();
        for (ModelPersonalRecipe m : ms) {
            if (id == m.getId()) module = m;
        }
        return module;
    }

    public void println_d(String sFilter) {
        println_d(ModelPersonalRecipe.class, sFilter);
    }

    public void println_d() {
        println_d(ModelPersonalRecipe.class, "");
    }

    /**
     * Logs every field with the filter prefix, then each step through its own println_d, then a
     * separator line; calling isOwner here also logs the two ids it compares.
     */
    public void println_d(Class<?> c, String sFilter) {
        LogUtil.d(c, sFilter + " id : " + getId());
        LogUtil.d(c, sFilter + " update time : " + getUpdate_time());
        LogUtil.d(c, sFilter + " user : " + getUser());
        LogUtil.d(c, sFilter + " user_id : " + getUser_id());
        LogUtil.d(c, sFilter + " user_name : " + getUser_name());
        LogUtil.d(c, sFilter + " user_intro : " + getUser_intro());
        LogUtil.d(c, sFilter + " user_avatar : " + getUser_avatar());
        LogUtil.d(c, sFilter + " photo_title : " + getPhoto_title());
        LogUtil.d(c, sFilter + " photo_description : " + getPhoto_description());
        LogUtil.d(c, sFilter + " post_id : " + getPost_id());
        LogUtil.d(c, sFilter + " post_post_sn : " + getPost_post_sn());
        LogUtil.d(c, sFilter + " post_title : " + getPost_title());
        LogUtil.d(c, sFilter + " post_photo1_url : " + getPost_photo1_url());

        LogUtil.d(c, sFilter + " name : " + getName());

        LogUtil.d(c, sFilter + " photo url  : " + getPhoto_url());
        LogUtil.d(c, sFilter + " video url  : " + getVideo_url());
        LogUtil.d(c, sFilter + " description  : " + getDescription());
        LogUtil.d(c, sFilter + " note_dripper  : " + getNote_dripper());
        LogUtil.d(c, sFilter + " note_grinder  : " + getNote_grinder());
        LogUtil.d(c, sFilter + " note_origin  : " + getNote_origin());
        LogUtil.d(c, sFilter + " note_process  : " + getNote_process());
        LogUtil.d(c, sFilter + " note_roast  : " + getNote_roast());
        LogUtil.d(c, sFilter + " public  : " + getM_public());
        LogUtil.d(c, sFilter + " action  : " + getAction());
        LogUtil.d(c, sFilter + " flavor  : " + getFlavors());

        LogUtil.d(c, sFilter + " temperature  : " + getTemperature());
        LogUtil.d(c, sFilter + " aftertaste  : " + getAftertaste());
        LogUtil.d(c, sFilter + " sweet  : " + getSweet());
        LogUtil.d(c, sFilter + " acidity  : " + getAcidity());
        LogUtil.d(c, sFilter + " aroma  : " + getAroma());
        LogUtil.d(c, sFilter + " body  : " + getBody());
        LogUtil.d(c, sFilter + " bean gram  : " + getBean_gram());
        LogUtil.d(c, sFilter + " bean degree  : " + getBean_degree());

        LogUtil.d(c, sFilter + " step speed : " + getStep_speed());
        LogUtil.d(c, sFilter + " step water : " + getStep_water());
        LogUtil.d(c, sFilter + " step time : " + getStep_time());
        LogUtil.d(c, sFilter + " is Owner = " + isOwner());

        for (FormulaStepModel model : brewSteps) {
            model.println_d(c);
        }

        LogUtil.d(c, "---------------------------------------------------------------------------\n");
    }

    /**
     * Example: bean_gram 15.0, temperature 92 and steps pouring 100 and 150 give "15.0g / 92℃ /
     * 250ml".
     */
    public String getCompleteInfo() {
        return getBean_gram() + "g / " + getWaterAndDegreeInfo();
    }

    public String getWaterAndDegreeInfo() {
        String info = getTemperature() + "℃ / " + getWaters() + "ml";
        return info;
    }

    /**
     * A recipe counts as empty when temperature is zero or below, which covers empty(),
     * createHeader, parseBMRecipe and decoded objects without a usable temperature.
     */
    public boolean isEmpty() {
        return getTemperature() <= 0;
    }

    /**
     * Compares the signed-in user's serial, a long, with the int user_id widened to long; a recipe
     * decoded without a user object keeps user_id 0.
     */
    public boolean isOwner() {
        long userSn = AccountManager.getUserSn();
        LogUtil.d(ModelPersonalRecipe.class, " user sn = " + userSn);
        int user_id = this.user_id;
        LogUtil.d(ModelPersonalRecipe.class, " user id = " + user_id);
        return AccountManager.getUserSn() == this.user_id;
    }

    /**
     * Exact zero checks on all five tasting scores; any nonzero score, even 0.1, makes the flavor
     * profile non-empty.
     */
    public boolean isFlavorEmpty() {
        return getAftertaste() == 0
                && getAcidity() == 0
                && getSweet() == 0
                && getAroma() == 0
                && getBody() == 0;
    }

    /**
     * Total water is the sum of getWaterUsed over the current steps, including any zero steps that
     * have not been removed.
     */
    public int getWaters() {
        int total = 0;
        for (FormulaStepModel m : getSteps()) {
            total += m.getWaterUsed();
        }
        return total;
    }

    /**
     * Step intervals are summed as seconds and multiplied by 1000 for the label helper; intervals
     * of 30 and 45 give 75 seconds, passed on as 75000.
     */
    public String getTimeLabel() {
        long totalSec = 0;
        for (FormulaStepModel m : getSteps()) {
            totalSec += m.getInterval();
        }

        return StrUtil.convertTimestampToLabel(
                1000 * totalSec
        );
    }

    /**
     * The same interval sum as getTimeLabel, but returned in raw seconds.
     */
    public long getTotalStepTime() {
        long totalSec = 0;
        for (FormulaStepModel m : getSteps()) {
            totalSec += m.getInterval();
        }
        return totalSec;
    }

    /**
     * Appends at the end with no cap and no step index, unlike addStepBySelectionSort.
     */
    public void addStep(int water, int speed, int interval) {
        if (brewSteps == null) brewSteps = new ArrayList<>();
        FormulaStepModel step = new FormulaStepModel("", water, speed, interval);
        brewSteps.add(step);
    }

    /**
     * Synchronized on this recipe so two calls of this method cannot interleave the scan and the
     * insert. Example: with step indexes 1 and 3, stepId 2 stops the scan at position 1 and yields
     * 1, 2, 3; an equal id is placed before the existing one.
     */
    public synchronized void addStepBySelectionSort(final int stepId, int water, int speed, int interval) {

        if (brewSteps == null) brewSteps = new ArrayList<>();
        // at most 11 steps
        if (brewSteps.size() >= 11) return;

        final FormulaStepModel step = new FormulaStepModel("", water, speed, interval);
        step.setStepIndex(stepId);

        // inserted before the first step with a higher step id, so steps stay in step order
        int i = 0;
        while (i < brewSteps.size() && brewSteps.get(i).getStepIndex() < stepId) i++;
        brewSteps.add(i, step);
    }

    /**
     * Replaces the list with a new one holding only steps where water, speed or interval is
     * nonzero, undoing the padding from fillUpEmptyStep; a list obtained earlier from getSteps no
     * longer reflects the recipe.
     */
    public void removeEmptyStep() {
        brewSteps = Lst.of(brewSteps).removeIf(new Lst.IPredicate<FormulaStepModel>() {
            @Override
            public boolean remove(FormulaStepModel m) {
                return m.getWaterUsed() == 0 && m.getPourSpeed() == 0 && m.getInterval() == 0;
            }
        }).toList();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public long getStep_time() {
        return step_time;
    }

    public void setStep_time(long step_time) {
        this.step_time = step_time;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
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

    public String getUser_uuid() {
        return user_uuid;
    }

    public void setUser_uuid(String user_uuid) {
        this.user_uuid = user_uuid;
    }

    public String getPhoto_title() {
        return photo_title;
    }

    public void setPhoto_title(String photo_title) {
        this.photo_title = photo_title;
    }

    public String getPhoto_description() {
        return photo_description;
    }

    public void setPhoto_description(String photo_description) {
        this.photo_description = photo_description;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public int getPost_post_sn() {
        return post_post_sn;
    }

    public void setPost_post_sn(int post_post_sn) {
        this.post_post_sn = post_post_sn;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getPost_photo1_url() {
        return post_photo1_url;
    }

    public void setPost_photo1_url(String post_photo1_url) {
        this.post_photo1_url = post_photo1_url;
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

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNote_dripper() {
        return note_dripper;
    }

    public void setNote_dripper(String note_dripper) {
        this.note_dripper = note_dripper;
    }

    public String getNote_grinder() {
        return note_grinder;
    }

    public void setNote_grinder(String note_grinder) {
        this.note_grinder = note_grinder;
    }

    public String getNote_origin() {
        return note_origin;
    }

    public void setNote_origin(String note_origin) {
        this.note_origin = note_origin;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public double getBean_degree() {
        return bean_degree;
    }

    public void setBean_degree(double bean_degree) {
        this.bean_degree = bean_degree;
    }

    public int getStep_speed() {
        return step_speed;
    }

    public void setStep_speed(int step_speed) {
        this.step_speed = step_speed;
    }

    public int getStep_water() {
        return step_water;
    }

    public void setStep_water(int step_water) {
        this.step_water = step_water;
    }

    public int getNote_process() {
        return note_process;
    }

    public void setNote_process(int note_process) {
        this.note_process = note_process;
    }

    public int getNote_roast() {
        return note_roast;
    }

    public void setNote_roast(int note_roast) {
        this.note_roast = note_roast;
    }

    public double getSweet() {
        return sweet;
    }

    public void setSweet(double sweet) {
        this.sweet = sweet;
    }

    public double getAcidity() {
        return acidity;
    }

    public void setAcidity(double acidity) {
        this.acidity = acidity;
    }

    public double getAroma() {
        return aroma;
    }

    public void setAroma(double aroma) {
        this.aroma = aroma;
    }

    public double getBody() {
        return body;
    }

    public void setBody(double body) {
        this.body = body;
    }

    public int getM_public() {
        return m_public;
    }

    public void setM_public(int m_public) {
        this.m_public = m_public;
    }

    public boolean isPublished() {
        return m_public == 1;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public double getBean_gram() {
        return bean_gram;
    }

    public void setBean_gram(double bean_gram) {
        this.bean_gram = bean_gram;
    }

    public String getFlavors() {
        return flavors;
    }

    public void setFlavors(String flavors) {
        this.flavors = flavors;
    }

    public double getAftertaste() {
        return aftertaste;
    }

    public void setAftertaste(double aftertaste) {
        this.aftertaste = aftertaste;
    }

    public ArrayList<FormulaStepModel> getSteps() {
        return brewSteps;
    }

    public void setSteps(ArrayList<FormulaStepModel> brewSteps) {
        this.brewSteps = brewSteps;
    }

    /**
     * Returns a padded copy and leaves brewSteps unchanged; 4 steps get 7 all-zero steps appended,
     * while 11 or more get none.
     */
    public ArrayList<FormulaStepModel> fillUpEmptyStep() {
        ArrayList<FormulaStepModel> completeSteps = new ArrayList<>();
        completeSteps.addAll(brewSteps);
        // pad with empty steps up to 11
        for (int i = brewSteps.size() ; i < 11 ; i ++) {
            FormulaStepModel emptyModel = new FormulaStepModel(0, 0, 0);
            completeSteps.add(emptyModel);
        }
        return completeSteps;
    }

    public ModelRecipeUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(ModelRecipeUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Orders by update_time descending, so sorting puts the newest recipe first; 200 against 100
     * returns -1, and equal times return 0.
     */
    @Override
    public int compareTo(ModelPersonalRecipe o) {
        if (getUpdate_time() > o.getUpdate_time()) return -1;
        if (getUpdate_time() < o.getUpdate_time()) return 1;
        else return 0;
    }
}
