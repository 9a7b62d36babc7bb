/*
 * Turns a ModelPersonalRecipe into ten labelled key/value pairs for display. convert2Pair copies
 * the raw recipe values into pairs keyed by the string constants, and turns numeric zeros into
 * empty strings. getPureData then swaps each constant key for a localized label through getKName.
 * It also turns coded values (process and roast indices, origin code, comma-separated flavor
 * indices) into readable names from the PopupRecipeItem lists. getpAll returns the pairs in a
 * fixed display order, and getpAllWithoutEmpty drops the pairs whose value is empty.
 */
package com.landario.samantha.model;

import com.landario.samantha.R;
import com.landario.samantha.application.SamanthaApplication;
import com.landario.samantha.component.view.PopupRecipeItem;
import com.library.android_common.component.common.Opt;
import com.library.android_common.component.common.Pair;
import com.library.android_common.component.common.Pairs;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.util.StrUtil;

import java.util.ArrayList;

public class ModelRecipeDetail
{
    /**
     * These keys serve as pair keys in convert2Pair and as case labels in getKName; ID has no case
     * there, so getKName("id") returns "id" unchanged.
     */
    public static final String ID = "id";
    public static final String WATER = "water";
    public static final String TEMP = "temp";
    public static final String BEANGRAM = "beangram";
    public static final String BEANDEGREE = "beandegree";
    public static final String DRIPPER = "dripper";
    public static final String GRINDER = "grinder";
    public static final String PROCESS = "process";
    public static final String ROAST = "roast";
    public static final String ORIGIN = "origin";
    public static final String FLAVOR = "flavor";

    /**
     * Each pair starts as ("",""), so a fresh instance gives ten pairs from getpAll and none from
     * getpAllWithoutEmpty.
     */
    private Pair<String,String> pWater  = Pair.of("","");
    private Pair<String,String> pTemp   = Pair.of("","");
    private Pair<String,String> pBeanGram = Pair.of("","");
    private Pair<String,String> pBeanDegree = Pair.of("","") ;
    private Pair<String,String> pDripper = Pair.of("","") ;
    private Pair<String,String> pGrinder = Pair.of("","") ;
    private Pair<String,String> pProcess = Pair.of("","") ;
    private Pair<String,String> pRoast = Pair.of("","") ;
    private Pair<String,String> pOrigin = Pair.of("","") ;
    private Pair<String,String> pFlavor = Pair.of("","") ;


    /**
     * Joins temperature, water and time label; for example temperature 92, water 300 and label
     * "2:30" give "92℃ / 300ml / 2:30". Unlike convert2Pair, a water value of 0 is shown here as
     * "0ml".
     */
    public static String titleInfo(ModelPersonalRecipe m)
    {
        String sInfo =
                m.getTemperature()+"℃ / " +
                m.getWaters()+"ml / " +
                m.getTimeLabel();
        return sInfo;
    }

    public static ModelRecipeDetail convert2Pair(ModelPersonalRecipe m)
    {
        ModelRecipeDetail detailModel   =   new ModelRecipeDetail();

        // Zero counts as unset for these five numbers and becomes "", so water 0 gives
        // ("water","") and water 250 gives ("water","250"). The leading ""+ turns the mixed
        // String/number result of the ternary into a String.
        detailModel.setpWater(    Pair.of(WATER,                  ""+(m.getWaters()==0?"":m.getWaters()))                );
        detailModel.setpBeanGram(   Pair.of(BEANGRAM,               ""+(m.getBean_gram()==0?"":m.getBean_gram()))        );
        detailModel.setpBeanDegree( Pair.of(BEANDEGREE,             ""+(m.getBean_degree()==0?"":m.getBean_degree()))    );
        detailModel.setpProcess(    Pair.of(PROCESS,                ""+(m.getNote_process()==0?"":m.getNote_process()))  );
        detailModel.setpRoast(      Pair.of(ROAST,                  ""+(m.getNote_roast()==0?"":m.getNote_roast()))    );
        // Temperature is not blanked, so 0 becomes "0" and survives getpAllWithoutEmpty.
        detailModel.setpTemp(       Pair.of(TEMP,                   ""+m.getTemperature())             );
        // Text fields are copied as they are. The flavor value must be comma-separated 1-based
        // indices for getFlavorName to read it later.
        detailModel.setpDripper(     Pair.of(DRIPPER,              m.getNote_dripper())       );
        detailModel.setpGrinder(    Pair.of(GRINDER,                m.getNote_grinder())        );
        detailModel.setpOrigin(     Pair.of(ORIGIN,                 m.getNote_origin())         );
        detailModel.setpFlavor(     Pair.of(FLAVOR,                 m.getFlavors())         );

        return detailModel;
    }

    /**
     * Expects a model built by convert2Pair. The keys of m are ignored and rebuilt from the
     * constants, and only the values are carried over or translated.
     */
    public static ModelRecipeDetail getPureData(ModelRecipeDetail m)
    {
        ModelRecipeDetail pureModule    =   new ModelRecipeDetail();

        pureModule.setpWater(       Pair.of(getKName(WATER),                m.getpWater() .v())         );
        pureModule.setpTemp(        Pair.of(getKName(TEMP),                 m.getpTemp() .v())             );
        pureModule.setpDripper(     Pair.of(getKName(ModelRecipeDetail.DRIPPER),           m.getpDripper() .v())       );
        pureModule.setpBeanDegree(  Pair.of(getKName(ModelRecipeDetail.BEANDEGREE),        m.getpBeanDegree() .v())    );
        pureModule.setpBeanGram(    Pair.of(getKName(ModelRecipeDetail.BEANGRAM),          m.getpBeanGram() .v())     );
        pureModule.setpGrinder(     Pair.of(getKName(ModelRecipeDetail.GRINDER),           m.getpGrinder() .v())      );
        // Process and roast values are 1-based, with "" or "0" meaning unset, so "3" looks up
        // index 2. A value that is not a number makes Integer.parseInt throw
        // NumberFormatException.
        pureModule.setpProcess(
                Pair.of(getKName(PROCESS),
                (m.getpProcess().v().isEmpty() || m.getpProcess().v().equals("0")) ? "" : getProcessName(Integer.parseInt(m.getpProcess().v()) - 1))


        );
        // The origin is uppercased before matching, so "jp" and "JP" resolve alike.
        pureModule.setpOrigin(
                Pair.of(
                        getKName(ModelRecipeDetail.ORIGIN),
                        (m.getpOrigin().v().isEmpty())?
                                "" : getOrigin(m.getpOrigin().v().toUpperCase()))


        );
        pureModule.setpRoast(
                Pair.of(getKName(ModelRecipeDetail.ROAST),
                        (m.getpRoast().v().isEmpty() || m.getpRoast().v().equals("0")) ?
                                ""
                                :
                                getRoastName(Integer.parseInt(m.getpRoast().v()) - 1))

        );
        // An empty flavor value stays empty; otherwise the index list is replaced by joined names.
        pureModule.setpFlavor(
                Pair.of(getKName(ModelRecipeDetail.FLAVOR),
                        (m.getpFlavor().v().isEmpty()) ?
                                "" : getFlavorName(m.getpFlavor().v()))
        );

        return pureModule;
    }

    /**
     * A key with no case falls through to return the key itself. A null key throws
     * NullPointerException, because Java switches on strings call hashCode.
     */
    public static String getKName(String k)
    {
        switch(k)
        {
            case WATER:
                return getApplication().getString(  R.string.CLOUD_SEARCH_FORMULA_TEXT_WATER);
            case TEMP:
                return getApplication().getString(  R.string.TEMPERATURE);
            case DRIPPER:
                return getApplication().getString(    R.string.FORMULA_DRIPPER);
            case GRINDER:
                return getApplication().getString(  R.string.FORMULA_GRINDER);
            case PROCESS:
                return getApplication().getString(  R.string.FORMULA_PROCESS);
            case ROAST:
                return getApplication().getString(  R.string.FORMULA_ROAST);
            case ORIGIN:
                return getApplication().getString(  R.string.CLOUD_SEARCH_FORMULA_TEXT_ORIGIN);
            case FLAVOR:
                return getApplication().getString(  R.string.CLOUD_SEARCH_FORMULA_TEXT_FAVOR);
            case BEANDEGREE:
                return  getApplication().getString(R.string.GRINDING_DEGREE);
            case BEANGRAM:
                return getApplication().getString(  R.string.WEIGHT);
        }
        return k;
    }

    /**
     * pos is 0-based; getPureData passes the stored 1-based value minus one and hands the lookup
     * to optGetOrFirst.
     */
    public static String getProcessName(int pos)
    {
        return Lst.of(PopupRecipeItem.ITEM_PROCESS_METHOD).optGetOrFirst(pos);
    }

    public static String getRoastName(int pos)
    {
        return Lst.of(PopupRecipeItem.ITEM_BAK_DEGREE).optGetOrFirst(pos);
    }

    /**
     * Scans COUNTRY_LIST comparing k with each entry's v() and returns that entry's k(). If
     * nothing matches, the input code is returned unchanged.
     */
    public static String getOrigin(String k)
    {
        for(int i = 0; i< PopupRecipeItem.COUNTRY_LIST.size(); i++)
        {
            if(k.equals(PopupRecipeItem.COUNTRY_LIST.optGetOrFirst(i).v()))
            {
                return PopupRecipeItem.COUNTRY_LIST.optGetOrFirst(i).k();
            }
        }
        return k;
    }

    /**
     * Splits on commas, parses each piece, subtracts one and collects the k() of that FLAVORS_LIST
     * entry. For example "1,3" yields the names of entries 0 and 2, joined by " ,  ".
     */
    public static String getFlavorName(String flavors)
    {
        ArrayList<String> items = new ArrayList<>();
        String[] saflavors = flavors.split(",");

        for(String f:saflavors)
        {
            items.add(PopupRecipeItem.FLAVORS_LIST.optGetOrFirst(Opt.of(f).parseToInt().get()-1).k());
        }

        return StrUtil.builder(" ,  ",items );

    }

    /**
     * The order here is temperature, water, dripper, bean gram, bean degree, grinder, process,
     * roast, origin, flavor. It differs from the field order, and callers that list the pairs see
     * this order.
     */
    public ArrayList<Pair<String, String>> getpAll()
    {

        return Lst.of(
                getpTemp(),     getpWater(),    getpDripper(),
                getpBeanGram(), getpBeanDegree(), getpGrinder(),
                getpProcess(),  getpRoast(),    getpOrigin(),
                getpFlavor()
        ).toList();
    }

    /**
     * Drops every pair whose value equals "", which removes the fields that convert2Pair blanked
     * as unset.
     */
    public ArrayList<Pair<String, String>> getpAllWithoutEmpty()
    {
        return Pairs.of(getpAll()).removeByVal("").toList();
    }

    public Pair<String, String> getpBeanGram() {
        return pBeanGram;
    }

    public void setpBeanGram(Pair<String, String> pBeanGram) {
        this.pBeanGram = pBeanGram;
    }

    public Pair<String, String> getpBeanDegree() {
        return pBeanDegree;
    }

    public void setpBeanDegree(Pair<String, String> pBeanDegree) {
        this.pBeanDegree = pBeanDegree;
    }

    public Pair<String, String> getpWater() {
        return pWater;
    }

    public void setpWater(Pair<String, String> pWater) {
        this.pWater = pWater;
    }

    public Pair<String, String> getpTemp() {
        return pTemp;
    }

    public void setpTemp(Pair<String, String> pTemp) {
        this.pTemp = pTemp;
    }

    public Pair<String, String> getpDripper() {
        return pDripper;
    }

    public void setpDripper(Pair<String, String> pDripper) {
        this.pDripper = pDripper;
    }

    public Pair<String, String> getpGrinder() {
        return pGrinder;
    }

    public void setpGrinder(Pair<String, String> pGrinder) {
        this.pGrinder = pGrinder;
    }

    public Pair<String, String> getpProcess() {
        return pProcess;
    }

    public void setpProcess(Pair<String, String> pProcess) {
        this.pProcess = pProcess;
    }

    public Pair<String, String> getpRoast() {
        return pRoast;
    }

    public void setpRoast(Pair<String, String> pRoast) {
        this.pRoast = pRoast;
    }

    public Pair<String, String> getpOrigin() {
        return pOrigin;
    }

    public void setpOrigin(Pair<String, String> pOrigin) {
        this.pOrigin = pOrigin;
    }

    public Pair<String, String> getpFlavor() {
        return pFlavor;
    }

    public void setpFlavor(Pair<String, String> pFlavor) {
        this.pFlavor = pFlavor;
    }

    /**
     * getKName reads its label strings through this application instance.
     */
    public static SamanthaApplication getApplication()
    {
        return SamanthaApplication.getInstance();
    }
}
