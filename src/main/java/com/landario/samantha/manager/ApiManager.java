/*
 * Keeps the results of API calls in static lists shared across the app, with get/set pairs that
 * hand out and replace the list references directly. The getters return the live lists, not
 * copies, so edits by callers change the shared state. Some getters also do work: the recipe and
 * bookmark getters sort in place, and getCollectionRecipeID rebuilds its id list from the
 * bookmarks. Helpers update, remove or look up personal recipes by id.
 */
package com.landario.samantha.manager;

import com.landario.samantha.model.ModelBindBean;
import com.landario.samantha.model.ModelBookMarkRecipe;
import com.landario.samantha.model.ModelConfirmBindBean;
import com.landario.samantha.model.ModelFollowUsers;
import com.landario.samantha.model.ModelMachineInfo;
import com.landario.samantha.model.ModelNotification;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.landario.samantha.model.ModelSearchResult;
import com.library.android_common.component.common.lst.Lst;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 存放從 api 取得的資料
 */
public class ApiManager {
    /**
     * Every field starts as an empty list except editBrewRecipeDetail, so getters return an empty
     * list rather than null until something else is set.
     */
    private static List<ModelMachineInfo> moduleMachineInfos = new ArrayList<>();
    private static List<ModelSearchResult> moduleSearchResults_hots = new ArrayList<>();
    private static List<ModelFollowUsers> moduleSearchResults_masters = new ArrayList<>();
    private static List<ModelSearchResult> moduleSearchResults_currs = new ArrayList<>();
    private static List<ModelPersonalRecipe> moduleSyncRecipes = new ArrayList<>();
    private static List<ModelBookMarkRecipe> moduleSyncBMRecipes = new ArrayList<>();
    private static List<ModelPersonalRecipe> moduleSyncDownloadRecipe = new ArrayList<>();
    private static List<ModelBindBean> modelBindBeanList = new ArrayList<>();
    private static List<ModelConfirmBindBean> modelConfirmBindBeans = new ArrayList<>();
    private static ModelPersonalRecipe editBrewRecipeDetail = null;
    /**
     * Set only through setDownloadRecipeID; nothing here derives it from the recipe lists.
     */
    private static List<Long> downloadRecipeID = new ArrayList<>();
    /**
     * Rebuilt from moduleSyncBMRecipes on each getCollectionRecipeID call rather than kept up to
     * date on its own.
     */
    private static List<Long> collectionRecipeID = new ArrayList<>();
    private static List<ModelNotification> moduleNotifications = new ArrayList<>();
    /**
     * Replaced by AccountManager.syncFollowUsers after each successful follow-list fetch.
     */
    private static List<ModelFollowUsers> sm_followUserModels = new ArrayList<>();

    public static List<ModelFollowUsers> getFollowUserModels() {
        return sm_followUserModels;
    }

    public static void setFollowUserModels(List<ModelFollowUsers> m) {
        sm_followUserModels = m;
    }

    /**
     * Builds a new list with any recipe whose id equals m's id swapped for m. For example, ids [3,
     * 5] with m of id 5 give [3, m]; with no match the contents stay the same, but the field still
     * points to a new list.
     */
    public static void updateModuleRecipes(final ModelPersonalRecipe m){
        moduleSyncRecipes = Lst.of(moduleSyncRecipes).map(new Lst.IMap<ModelPersonalRecipe>() {
            @Override
            public ModelPersonalRecipe mapEach(int i, ModelPersonalRecipe module) {
                if(m.getId() == module.getId())
                    return  m;
                else
                    return module;
            }
        }).toList();
    }

    public static List<ModelNotification> getModuleNotifications() {
        return moduleNotifications;
    }

    public static void setModuleNotifications(List<ModelNotification> moduleNotifications) {
        ApiManager.moduleNotifications = moduleNotifications;
    }

    public static List<Long> getDownloadRecipeID() {
        return downloadRecipeID;
    }

    public static void setDownloadRecipeID(List<Long> downloadRecipeID) {
        ApiManager.downloadRecipeID = downloadRecipeID;
    }

    public static ModelPersonalRecipe getEditBrewRecipeDetail() {
        return editBrewRecipeDetail;
    }

    public static void setEditBrewRecipeDetail(ModelPersonalRecipe editBrewRecipeDetail) {
        ApiManager.editBrewRecipeDetail = editBrewRecipeDetail;
    }

    /**
     * Sorts the shared list in place on every call using the model's compareTo, so callers holding
     * the list also see it reordered.
     */
    public static List<ModelBookMarkRecipe> getModuleSyncBMRecipes() {
        Collections.sort(moduleSyncBMRecipes);
        return moduleSyncBMRecipes;
    }

    public static void setModuleSyncBMRecipes(List<ModelBookMarkRecipe> moduleSyncBMRecipes) {
        ApiManager.moduleSyncBMRecipes = moduleSyncBMRecipes;
    }

    /**
     * Same in-place sort as the bookmark getter, using ModelPersonalRecipe's ordering.
     */
    public static List<ModelPersonalRecipe> getModuleSyncRecipes() {
        Collections.sort(moduleSyncRecipes);
        return moduleSyncRecipes;
    }

    /**
     * Scans the stored list by index and removes in place any entry whose id equals the given id;
     * the list's own reference is kept.
     */
    public static void removeSpecificRecipe(long id) {
        for (int i = 0; i < moduleSyncRecipes.size(); i++) {
            ModelPersonalRecipe receive = moduleSyncRecipes.get(i);
            if (receive.getId() == id) {
                moduleSyncRecipes.remove(i);
            }
        }
    }

    public static void setModuleSyncRecipes(List<ModelPersonalRecipe> moduleSyncRecipes) {
        ApiManager.moduleSyncRecipes = moduleSyncRecipes;
    }

    public static List<ModelMachineInfo> getModuleMachineInfos() {
        return moduleMachineInfos;
    }

    public static void setModuleMachineInfos(List<ModelMachineInfo> moduleMachineInfos) {
        ApiManager.moduleMachineInfos = moduleMachineInfos;
    }

    public static List<ModelSearchResult> getModuleSearchResults_hots() {
        return moduleSearchResults_hots;
    }

    public static void setModuleSearchResults_hots(List<ModelSearchResult> moduleSearchResults_hots) {
        ApiManager.moduleSearchResults_hots = moduleSearchResults_hots;
    }

    /**
     * Appends to whichever list was last set, so results accumulate across pages until
     * setModuleSearchResults_hots replaces the list.
     */
    public static void addModelSearchResults_hots(List<ModelSearchResult> ms){
        moduleSearchResults_hots.addAll(ms);
    }

    public static List<ModelFollowUsers> getModuleSearchResults_masters() {
        return moduleSearchResults_masters;
    }

    public static void setModuleSearchResults_masters(List<ModelFollowUsers> moduleSearchResults_masters) {
        ApiManager.moduleSearchResults_masters = moduleSearchResults_masters;
    }

    /**
     * Appends to the current masters list; the list passed to the setter is the object being
     * grown.
     */
    public static void addModelSearchResults_masters(List<ModelFollowUsers> ms){
        moduleSearchResults_masters.addAll(ms);
    }

    public static List<ModelSearchResult> getModuleSearchResults_currs() {
        return moduleSearchResults_currs;
    }

    public static void setModuleSearchResults_currs(List<ModelSearchResult> moduleSearchResults_currs) {
        ApiManager.moduleSearchResults_currs = moduleSearchResults_currs;
    }

    public static void addModelSearchResults_currs(List<ModelSearchResult> ms){
        moduleSearchResults_currs.addAll(ms);
    }

    public static List<ModelBindBean> getModelBindBeanList() {
        return modelBindBeanList;
    }

    public static void setModelBindBeanList(List<ModelBindBean> modelBindBeanList) {
        ApiManager.modelBindBeanList = modelBindBeanList;
    }

    public static List<ModelConfirmBindBean> getModelConfirmBindBeans() {
        return modelConfirmBindBeans;
    }

    public static void setModelConfirmBindBeans(List<ModelConfirmBindBean> modelConfirmBindBeans) {
        ApiManager.modelConfirmBindBeans = modelConfirmBindBeans;
    }

    /**
     * Clears and refills the same list object on each call, so a list returned earlier changes as
     * well. Ids follow the bookmark list's current order, which is sorted only if
     * getModuleSyncBMRecipes has run.
     */
    public static List<Long> getCollectionRecipeID() {
        collectionRecipeID.clear();
        for (int i = 0; i < moduleSyncBMRecipes.size(); i++) {
            ModelBookMarkRecipe recipe = moduleSyncBMRecipes.get(i);
            collectionRecipeID.add(recipe.getId());
        }
        return collectionRecipeID;
    }

    /**
     * Linear scan that stops at the first id match; an empty recipe list gives false.
     */
    public static boolean checkExistMyRecipe(Long id) {
        boolean result = false;
        for (int i = 0; i < moduleSyncRecipes.size(); i++) {
            ModelPersonalRecipe recipe = moduleSyncRecipes.get(i);
            if (recipe.getId() == id) {
                result = true;
                break;
            }
        }
        return result;
    }
}
