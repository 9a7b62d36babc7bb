/*
 * Shows a full-screen popup grid, anchored to the bottom of the screen, from which the user picks
 * origins or flavors, and reports the picks to a listener. The constructor picks one of two
 * parallel tables (label/code pairs plus matching drawables) and a pick limit, and the grid
 * adapter draws one cell per pair, highlighting positions held in m_itemsIndex. Cell taps toggle
 * positions in that shared list up to the limit, and setSelected can seed it from earlier picks.
 * Callers construct, optionally call setSelected, then call show with a listener. dismiss,
 * triggered by the back image, turns the held positions into labels and codes, calls onSelected
 * and closes the window; the static tables are filled from string resources at class load and
 * rebuilt by updateLanguage.
 */
package com.landario.samantha.component.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.application.SamanthaApplication;
import com.library.android_common.component.common.Pair;
import com.library.android_common.component.common.Pairs;
import com.library.android_common.component.common.lst.IntLst;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.component.common.lst.StrLst;

/**
 * Implements the click listener itself so that the back image in the inflated layout can route its
 * tap to dismiss.
 */
public class PopupRecipeItem implements View.OnClickListener {
    //region 參數宣告
    /**
     * 風味類型
     */
    public enum Type {
        /**
         * 風味
         */
        FLAVOR,
        /**
         * 產地
         */
        ORIGIN
    }
    /**
     * Five fixed volume bands in 140 ml steps, with the last one open above 560 ml; they are plain
     * text, not resources, so updateLanguage leaves them alone.
     */
    public static final String []ITEM_WATER = {
        "0 ~ 140ml",
        "140 ~ 280ml",
        "280 ~ 420ml",
        "420 ~ 560ml",
        "> 560ml"
    };
    /**
     * Flags are listed by position, not by file number: entry i is the picture for COUNTRY_LIST
     * entry i, and both hold 37 entries, so reordering one without the other puts the wrong flag
     * beside a country.
     */
    public static final int []COUNTRY_IMAGE = {
        R.drawable.flag_04,
        R.drawable.flag_03,
        R.drawable.flag_11,
        R.drawable.flag_12,
        R.drawable.flag_13,
        R.drawable.flag_16,
        R.drawable.flag_15,
        R.drawable.flag_14,
        R.drawable.flag_19,
        R.drawable.flag_18,
        R.drawable.flag_17,
        R.drawable.flag_22,
        R.drawable.flag_21,
        R.drawable.flag_20,
        R.drawable.flag_25,
        R.drawable.flag_24,
        R.drawable.flag_23,
        R.drawable.flag_26,
        R.drawable.flag_27,
        R.drawable.flag_28,
        R.drawable.flag_31,
        R.drawable.flag_30,
        R.drawable.flag_29,
        R.drawable.flag_34,
        R.drawable.flag_33,
        R.drawable.flag_32,
        R.drawable.flag_35,
        R.drawable.flag_36,
        R.drawable.flag_37,
        R.drawable.flag_38,
        R.drawable.flag_05,
        R.drawable.flag_08,
        R.drawable.flag_10,
        R.drawable.flag_09,
        R.drawable.flag_06,
        R.drawable.flag_07,
        R.drawable.flag_02,
    };
    /**
     * Drawables for FLAVORS_LIST in the same positions; both hold 43 entries. The adapter fetches
     * image and label with one shared position, so the order here, not the numbers in the file
     * names, decides which picture a flavor gets.
     */
    public static final int []FLAVOR_IMAGE = {
        R.drawable.flavor_37,
        R.drawable.flavor_02,
        R.drawable.flavor_11,
        R.drawable.flavor_17,
        R.drawable.flavor_28,
        R.drawable.flavor_22,
        R.drawable.flavor_20,
        R.drawable.flavor_29,
        R.drawable.flavor_03,
        R.drawable.flavor_32,
        R.drawable.flavor_38,
        R.drawable.flavor_31,
        R.drawable.flavor_10,
        R.drawable.flavor_43,
        R.drawable.flavor_23,
        R.drawable.flavor_07,
        R.drawable.flavor_36,
        R.drawable.flavor_30,
        R.drawable.flavor_18,
        R.drawable.flavor_14,
        R.drawable.flavor_19,
        R.drawable.flavor_05,
        R.drawable.flavor_24,
        R.drawable.flavor_44,
        R.drawable.flavor_13,
        R.drawable.flavor_33,
        R.drawable.flavor_25,
        R.drawable.flavor_41,
        R.drawable.flavor_08,
        R.drawable.flavor_12,
        R.drawable.flavor_09,
        R.drawable.flavor_21,
        R.drawable.flavor_15,
        R.drawable.flavor_27,
        R.drawable.flavor_39,
        R.drawable.flavor_42,
        R.drawable.flavor_04,
        R.drawable.flavor_34,
        R.drawable.flavor_16,
        R.drawable.flavor_40,
        R.drawable.flavor_35,
        R.drawable.flavor_06,
        R.drawable.flavor_26,
    };
    /**
     * Filled when the class is first loaded, so SamanthaApplication.getInstance() must already
     * return the running application by then; the field is not final because updateLanguage swaps
     * in a new array built from the current resources.
     */
    public static String []ITEM_PROCESS_METHOD = {
            getApplication().getString(R.string.WASHED),
            getApplication().getString(R.string.SEMI_WASHED),
            getApplication().getString(R.string.DRY),
            getApplication().getString(R.string.HONEY_HANDEL),
            getApplication().getString(R.string.WET_HULLED),
            getApplication().getString(R.string.WEATHER_STAINS),
    };
    /**
     * Same load-time rule as ITEM_PROCESS_METHOD: the eight labels come from string resources, and
     * updateLanguage replaces the array reference rather than editing it, so code that kept the
     * old array keeps the old text.
     */
    public static String []ITEM_BAK_DEGREE = {
            getApplication().getString(R.string.LIGHT_ROAST),
            getApplication().getString(R.string.CINNAMON_ROAST),
            getApplication().getString(R.string.MEDIUM_ROAST),
            getApplication().getString(R.string.HIGH_ROAST),
            getApplication().getString(R.string.URBAN_BAKING),
            getApplication().getString(R.string.FULL_CITY_ROAST),
            getApplication().getString(R.string.FRENCH_ROAST),
            getApplication().getString(R.string.ITALIAN_ROAST),
    };
    /**
     * Each pair holds a localized label as key and a fixed code as value; the grid shows the key,
     * setSelected matches on the key, and dismiss reports both. A popup captures this reference in
     * its constructor, so a popup built before updateLanguage still shows the previous list.
     */
    public static Lst<Pair<String,String >> COUNTRY_LIST = Lst.of(
            Pair.of( getApplication().getString(R.string.COUNTRY_MIX),"MIX"),
            Pair.of( getApplication().getString(R.string.COUNTRY_HAW),"HAW"),
            Pair.of( getApplication().getString(R.string.COUNTRY_MX),"MX"),
            Pair.of( getApplication().getString(R.string.COUNTRY_GT),"GT"),
            Pair.of( getApplication().getString(R.string.COUNTRY_SV),"SV"),
            Pair.of( getApplication().getString(R.string.COUNTRY_HN),"HN"),
            Pair.of( getApplication().getString(R.string.COUNTRY_NI),"NI"),
            Pair.of( getApplication().getString(R.string.COUNTRY_CR),"CR"),
            Pair.of( getApplication().getString(R.string.COUNTRY_PA),"PA"),
            Pair.of( getApplication().getString(R.string.COUNTRY_EC),"EC"),
            Pair.of( getApplication().getString(R.string.COUNTRY_DO),"DO"),
            Pair.of( getApplication().getString(R.string.COUNTRY_CU),"CU"),
            Pair.of( getApplication().getString(R.string.COUNTRY_JM),"JM"),
            Pair.of( getApplication().getString(R.string.COUNTRY_VE),"VE"),
            Pair.of( getApplication().getString(R.string.COUNTRY_CO),"CO"),
            Pair.of( getApplication().getString(R.string.COUNTRY_PE),"PE"),
            Pair.of( getApplication().getString(R.string.COUNTRY_PR),"PR"),
            Pair.of( getApplication().getString(R.string.COUNTRY_PY),"PY"),
            Pair.of( getApplication().getString(R.string.COUNTRY_AR),"AR"),
            Pair.of( getApplication().getString(R.string.COUNTRY_CD),"CD"),
            Pair.of( getApplication().getString(R.string.COUNTRY_CF),"CF"),
            Pair.of( getApplication().getString(R.string.COUNTRY_IN),"IN"),
            Pair.of( getApplication().getString(R.string.COUNTRY_TH),"TH"),
            Pair.of( getApplication().getString(R.string.COUNTRY_KE),"KE"),
            Pair.of( getApplication().getString(R.string.COUNTRY_CN),"CN"),
            Pair.of( getApplication().getString(R.string.COUNTRY_KH),"KH"),
            Pair.of( getApplication().getString(R.string.COUNTRY_TW),"TW"),
            Pair.of( getApplication().getString(R.string.COUNTRY_VN),"VN"),
            Pair.of( getApplication().getString(R.string.COUNTRY_PH),"PH"),
            Pair.of( getApplication().getString(R.string.COUNTRY_MY),"MY"),
            Pair.of( getApplication().getString(R.string.COUNTRY_v),"V"),
            Pair.of( getApplication().getString(R.string.COUNTRY_BR),"BR"),
            Pair.of( getApplication().getString(R.string.COUNTRY_ID),"ID"),
            Pair.of( getApplication().getString(R.string.COUNTRY_ET),"ET"),
            Pair.of( getApplication().getString(R.string.COUNTRY_TZ),"TZ"),
            Pair.of( getApplication().getString(R.string.COUNTRY_RW),"RW"),
            Pair.of( getApplication().getString(R.string.COUNTRY_YE),"YE")
    );
    /**
     * Flavor codes run from "1" to "43" in list order, so the code for grid position p is p + 1;
     * for example position 9 carries the code "10".
     */
    public static Lst<Pair<String,String >> FLAVORS_LIST = Lst.of(
            Pair.of( getApplication().getString(R.string.ALMOND),"1"),
            Pair.of( getApplication().getString(R.string.APPLE),"2"),
            Pair.of( getApplication().getString(R.string.APRICOT_PEACH),"3"),
            Pair.of( getApplication().getString(R.string.AVOCADO),"4"),
            Pair.of( getApplication().getString(R.string.BLACK_TEA),"5"),
            Pair.of( getApplication().getString(R.string.BLUEBERRY),"6"),
            Pair.of( getApplication().getString(R.string.CANTALOUPE),"7"),
            Pair.of( getApplication().getString(R.string.CARAMEL),"8"),
            Pair.of( getApplication().getString(R.string.CHERRY),"9"),
            Pair.of( getApplication().getString(R.string.CHOCOLATE),"10"),
            Pair.of( getApplication().getString(R.string.CINNAMON),"11"),
            Pair.of( getApplication().getString(R.string.CREAM),"12"),
            Pair.of( getApplication().getString(R.string.DRAGON_FRUIT),"13"),
            Pair.of( getApplication().getString(R.string.FLOWER),"14"),
            Pair.of( getApplication().getString(R.string.GRAPE),"15"),
            Pair.of( getApplication().getString(R.string.GRAPEFRUIT),"16"),
            Pair.of( getApplication().getString(R.string.HAZELNUT),"17"),
            Pair.of( getApplication().getString(R.string.HONEY),"18"),
            Pair.of( getApplication().getString(R.string.KIWI),"19"),
            Pair.of( getApplication().getString(R.string.LEMON),"20"),
            Pair.of( getApplication().getString(R.string.LIME),"21"),
            Pair.of( getApplication().getString(R.string.LITCHI),"22"),
            Pair.of( getApplication().getString(R.string.LONGAN),"23"),
            Pair.of( getApplication().getString(R.string.MALT),"24"),
            Pair.of( getApplication().getString(R.string.MANGO),"25"),
            Pair.of( getApplication().getString(R.string.MAPLE_SUGAR),"26"),
            Pair.of( getApplication().getString(R.string.MILK),"27"),
            Pair.of( getApplication().getString(R.string.MINT),"28"),
            Pair.of( getApplication().getString(R.string.ORANGE),"29"),
            Pair.of( getApplication().getString(R.string.PAPAYA),"30"),
            Pair.of( getApplication().getString(R.string.PEACH),"31"),
            Pair.of( getApplication().getString(R.string.PEAR),"32"),
            Pair.of( getApplication().getString(R.string.PINEAPPLE),"33"),
            Pair.of( getApplication().getString(R.string.RED_WINE),"34"),
            Pair.of( getApplication().getString(R.string.ROASTED),"35"),
            Pair.of( getApplication().getString(R.string.SPICES),"36"),
            Pair.of( getApplication().getString(R.string.STRAWBERRY),"37"),
            Pair.of( getApplication().getString(R.string.SUGAR_CANE),"38"),
            Pair.of( getApplication().getString(R.string.SWEET_POTATO),"39"),
            Pair.of( getApplication().getString(R.string.VANILLA),"40"),
            Pair.of( getApplication().getString(R.string.WALNUT),"41"),
            Pair.of( getApplication().getString(R.string.WATERMELON),"42"),
            Pair.of( getApplication().getString(R.string.WHISKEY),"43")
    );
    /**
     * Context used to inflate every grid cell.
     */
    private Activity        m_activity;
    /**
     * Anchor view whose window the popup is shown over.
     */
    private View            m_parentView;
    /**
     * Created once in the constructor and reused for each show and dismiss.
     */
    private PopupWindow     m_popupView;
    /**
     * Set by show and called by dismiss and by cell taps, so show must run before either of them.
     */
    private OnSelectedListener  m_onSelectedListener;
    /**
     * Becomes COUNTRY_LIST or FLAVORS_LIST in the constructor; every position in the class indexes
     * both this list and m_pics.
     */
    private Lst<Pair<String,String >>    m_items = Lst.of();
    /**
     * Chosen positions held as decimal strings in the order they were picked; nothing here clears
     * it, so showing the same instance again keeps earlier picks.
     */
    private StrLst          m_itemsIndex = StrLst.of();
    /**
     * Upper bound on picks: 1 for ORIGIN, 4 for FLAVOR; the constructor's switch replaces this
     * zero for every type.
     */
    private int             m_selectedMax = 0;
    private int[]           m_pics = new int[0];
    //endregion

    //region 公開方法

    /**
     * 建構子
     * @param activity      啟動元件
     * @param parentView    上層元件
     * @param type          風味類型
     */
    public PopupRecipeItem(Activity activity, View parentView, Type type){
        m_activity = activity;
        m_parentView = parentView;
        // Inflated with no parent because the PopupWindow becomes the container of this view.
        View baseView = LayoutInflater.from(activity).inflate(R.layout.activity_cloud_search_item, null);

        // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both width and height, so the popup fills
        // the anchor's window.
        m_popupView = new PopupWindow(baseView,
                -1,
                -1);
        m_popupView.setAnimationStyle(R.style.BottomFade);
        // Outside touches are turned off; within this class the popup closes through dismiss,
        // which also delivers the selection.
        m_popupView.setOutsideTouchable(false);

        //region 宣告元件
        GridView    gvItems    = (GridView)    baseView.findViewById(R.id.popup_recipe_items_gv);
        TextView    tvTitle    = (TextView)    baseView.findViewById(R.id.popup_recipe_title_tv);
        ImageView   imgBack    = (ImageView)   baseView.findViewById(R.id.popup_recipe_items_back_img);
        //endregion

        //region 元件設定
        switch (type){
            // The type fixes three things together: the label list, the parallel drawables and the
            // pick limit. Any type other than ORIGIN falls through to the flavor settings.
            case ORIGIN:
                m_items = COUNTRY_LIST;
                m_pics = COUNTRY_IMAGE;
                m_selectedMax = 1;
                break;
            case FLAVOR:
            default :
                m_items = FLAVORS_LIST;
                m_pics = FLAVOR_IMAGE;
                m_selectedMax = 4;
                break;
        }
        // m_adapter is an instance field initializer, so it already exists here although it is
        // declared further down; it is attached after m_items and m_pics are chosen because
        // getCount and getView read them.
        gvItems.setAdapter(m_adapter);
        //endregion

        //region 設定事件監聽
        imgBack.setOnClickListener(this);
        //endregion
    }

    /**
     * 選取舊有資料
     * @param name 舊有資料
     */
    public void setSelected(String... name){
        // Names are looked up among the labels (pair keys) of the current list, so they must be in
        // the display language that built that list; empty strings are skipped before the lookup.
        for(String n : name){
            if(n.isEmpty()){
                continue;
            }

            // A result of -1 means no label matched, and that name is dropped without error.
            // Example: in an ORIGIN popup the label of the third pair (code "MX") gives 2, and "2"
            // is recorded.
            int idx = Pairs.of(m_items).toKLst().find(n);
            if(idx!=-1){
                setSelected(idx);
            }

        }
    }

    /**
     * 選取舊有資料
     * @param index 已選取的行數
     */
    public void setSelected(int... index){
        // Positions are stored as decimal strings because the adapter and the tap handler test
        // membership with ""+position. Call before show so that its grid refresh paints these
        // cells.
        for(int idx : index){
            m_itemsIndex.add(idx+"");
        }
    }

    /**
     * 開啟事件
     */
    public void show(OnSelectedListener onSelectedListener){
        // The listener is stored first because cell taps and dismiss call it.
        m_onSelectedListener = onSelectedListener;
        // Redraws the cells so that positions added by setSelected, or left over from a previous
        // show, appear highlighted.
        m_adapter.notifyDataSetChanged();
        if(m_popupView != null){
            // Shown at the bottom, centered horizontally, with no offset, in the window that holds
            // m_parentView.
            m_popupView.showAtLocation(m_parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL ,0 ,0);
        }
    }

    /**
     * 關閉選取事件
     */
    public void dismiss(){
        // Turns the held strings back into ints in pick order, which becomes the order of all
        // three reported lists.
        Lst<Integer> posLst  = m_itemsIndex.parseAllToInt();
        // Labels and codes are fetched at those positions and passed through reSize with
        // m_selectedMax and an empty string; positions are not resized. Example for FLAVOR after
        // picking positions 1 then 9: positions [1, 9], codes taken from "2" and "10", then
        // resized against the limit of 4.
        StrLst descLst = StrLst.of(Pairs.of(m_items).toKLst().gets(posLst).reSize(m_selectedMax,""));
        StrLst codeLst = StrLst.of(Pairs.of(m_items).toVLst().gets(posLst).reSize(m_selectedMax,""));
        // The listener hears the result before the window closes, and m_itemsIndex is left as it
        // is afterwards.
        m_onSelectedListener.onSelected(posLst,descLst,codeLst);
        // The isShowing check lets dismiss run while the window is off screen and still report the
        // selection.
        if(m_popupView != null && m_popupView.isShowing()){
            m_popupView.dismiss();
        }
    }
    //endregion

    //region GridView 處理事件

    /**
     * GridView Adapter
     */
    private BaseAdapter m_adapter = new BaseAdapter() {
        // One cell per pair in the chosen list: 37 for ORIGIN, 43 for FLAVOR.
        @Override
        public int getCount() {
            return m_items.size();
        }
        // The adapter serves no items; getView reads m_items directly by position.
        @Override
        public Object getItem(int i) {
            return null;
        }
        @Override
        public long getItemId(int i) {
            return 0;
        }
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new cell is inflated on every call and the recycled view is ignored, so no
            // highlight from another position carries over; unselected cells keep the layout's own
            // background.
            view= LayoutInflater.from(m_activity).inflate(R.layout.gridview_item, null);
            final LinearLayout   lvBackground = (LinearLayout)    view.findViewById(R.id.activity_cloud_search_Adapter_layout_in);
            ImageView   imgPic        = (ImageView)     view.findViewById(R.id.activity_cloud_search_icon_img);
            TextView    tvName        = (TextView)      view.findViewById(R.id.activity_cloud_search_icon_text);
            // Image and label share one position, which relies on m_pics and m_items being
            // parallel.
            imgPic.setImageResource(IntLst.of(m_pics).optGetOrFirst(position));
            tvName.setText(m_items.get(position).k());

            //region 設定已選擇的背景
            if(m_itemsIndex.contains(""+position)){
                lvBackground.setBackgroundColor(Color.parseColor("#8fa4a8"));
            }
            //endregion

            //region 設定監聽
            lvBackground.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    boolean isSelected = m_itemsIndex.contains(""+position);
                    // A new pick while the list already holds m_selectedMax entries is refused:
                    // onSizeMax reports it and nothing changes. Removing a pick is always allowed.
                    // Example for FLAVOR with four picks held: tapping a fifth position calls
                    // onSizeMax(position), while tapping one of the four clears it and leaves
                    // three.
                    if(!isSelected && m_itemsIndex.size()>= m_selectedMax){
                        m_onSelectedListener.onSizeMax(position);
                        return;
                    }

                    if(isSelected){
                        // Deselecting repaints this one cell white directly, without refreshing
                        // the grid.
                        m_itemsIndex.remove(""+position);
                        lvBackground.setBackgroundColor(Color.WHITE);
                    }else{
                        lvBackground.setBackgroundColor(Color.parseColor("#8fa4a8"));
                        m_itemsIndex.add(""+position);
                    }
                }
            });
            //endregion
            return view;
        }
    };

    /**
     * In this class, only the back image registers this listener; its tap runs dismiss, which
     * reports and closes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.popup_recipe_items_back_img:
                dismiss();
                break;
        }

    }
    //endregion

    /**
     * SamanthaApplication靜態單例提供
     */
    public static SamanthaApplication getApplication(){
        // Shared accessor for the application instance that every static table uses to read its
        // string resources.
        return SamanthaApplication.getInstance();
    }

    /**
     * Rebuilds the four localized tables from the current resources by assigning new objects;
     * ITEM_WATER and the image arrays stay as they are. Popups built before the call keep the old
     * lists, so only popups built afterwards show the new labels, and names passed to their
     * setSelected must be in the new language.
     */
    public static void updateLanguage(){
        ITEM_PROCESS_METHOD = new String[]{
                getApplication().getString(R.string.WASHED),
                getApplication().getString(R.string.SEMI_WASHED),
                getApplication().getString(R.string.DRY),
                getApplication().getString(R.string.HONEY_HANDEL),
                getApplication().getString(R.string.WET_HULLED),
                getApplication().getString(R.string.WEATHER_STAINS),
        };
        ITEM_BAK_DEGREE = new String[]{
                getApplication().getString(R.string.LIGHT_ROAST),
                getApplication().getString(R.string.CINNAMON_ROAST),
                getApplication().getString(R.string.MEDIUM_ROAST),
                getApplication().getString(R.string.HIGH_ROAST),
                getApplication().getString(R.string.URBAN_BAKING),
                getApplication().getString(R.string.FULL_CITY_ROAST),
                getApplication().getString(R.string.FRENCH_ROAST),
                getApplication().getString(R.string.ITALIAN_ROAST),
        };
        // Codes and order must match the field initializer so that positions, codes and
        // COUNTRY_IMAGE still line up.
        COUNTRY_LIST = Lst.of(
                Pair.of( getApplication().getString(R.string.COUNTRY_MIX),"MIX"),
                Pair.of( getApplication().getString(R.string.COUNTRY_HAW),"HAW"),
                Pair.of( getApplication().getString(R.string.COUNTRY_MX),"MX"),
                Pair.of( getApplication().getString(R.string.COUNTRY_GT),"GT"),
                Pair.of( getApplication().getString(R.string.COUNTRY_SV),"SV"),
                Pair.of( getApplication().getString(R.string.COUNTRY_HN),"HN"),
                Pair.of( getApplication().getString(R.string.COUNTRY_NI),"NI"),
                Pair.of( getApplication().getString(R.string.COUNTRY_CR),"CR"),
                Pair.of( getApplication().getString(R.string.COUNTRY_PA),"PA"),
                Pair.of( getApplication().getString(R.string.COUNTRY_EC),"EC"),
                Pair.of( getApplication().getString(R.string.COUNTRY_DO),"DO"),
                Pair.of( getApplication().getString(R.string.COUNTRY_CU),"CU"),
                Pair.of( getApplication().getString(R.string.COUNTRY_JM),"JM"),
                Pair.of( getApplication().getString(R.string.COUNTRY_VE),"VE"),
                Pair.of( getApplication().getString(R.string.COUNTRY_CO),"CO"),
                Pair.of( getApplication().getString(R.string.COUNTRY_PE),"PE"),
                Pair.of( getApplication().getString(R.string.COUNTRY_PR),"PR"),
                Pair.of( getApplication().getString(R.string.COUNTRY_PY),"PY"),
                Pair.of( getApplication().getString(R.string.COUNTRY_AR),"AR"),
                Pair.of( getApplication().getString(R.string.COUNTRY_CD),"CD"),
                Pair.of( getApplication().getString(R.string.COUNTRY_CF),"CF"),
                Pair.of( getApplication().getString(R.string.COUNTRY_IN),"IN"),
                Pair.of( getApplication().getString(R.string.COUNTRY_TH),"TH"),
                Pair.of( getApplication().getString(R.string.COUNTRY_KE),"KE"),
                Pair.of( getApplication().getString(R.string.COUNTRY_CN),"CN"),
                Pair.of( getApplication().getString(R.string.COUNTRY_KH),"KH"),
                Pair.of( getApplication().getString(R.string.COUNTRY_TW),"TW"),
                Pair.of( getApplication().getString(R.string.COUNTRY_VN),"VN"),
                Pair.of( getApplication().getString(R.string.COUNTRY_PH),"PH"),
                Pair.of( getApplication().getString(R.string.COUNTRY_MY),"MY"),
                Pair.of( getApplication().getString(R.string.COUNTRY_v),"V"),
                Pair.of( getApplication().getString(R.string.COUNTRY_BR),"BR"),
                Pair.of( getApplication().getString(R.string.COUNTRY_ID),"ID"),
                Pair.of( getApplication().getString(R.string.COUNTRY_ET),"ET"),
                Pair.of( getApplication().getString(R.string.COUNTRY_TZ),"TZ"),
                Pair.of( getApplication().getString(R.string.COUNTRY_RW),"RW"),
                Pair.of( getApplication().getString(R.string.COUNTRY_YE),"YE")
        );
        // Order must match FLAVOR_IMAGE, and codes must stay one above their positions, as in the
        // field initializer.
        FLAVORS_LIST = Lst.of(
                Pair.of( getApplication().getString(R.string.ALMOND),"1"),
                Pair.of( getApplication().getString(R.string.APPLE),"2"),
                Pair.of( getApplication().getString(R.string.APRICOT_PEACH),"3"),
                Pair.of( getApplication().getString(R.string.AVOCADO),"4"),
                Pair.of( getApplication().getString(R.string.BLACK_TEA),"5"),
                Pair.of( getApplication().getString(R.string.BLUEBERRY),"6"),
                Pair.of( getApplication().getString(R.string.CANTALOUPE),"7"),
                Pair.of( getApplication().getString(R.string.CARAMEL),"8"),
                Pair.of( getApplication().getString(R.string.CHERRY),"9"),
                Pair.of( getApplication().getString(R.string.CHOCOLATE),"10"),
                Pair.of( getApplication().getString(R.string.CINNAMON),"11"),
                Pair.of( getApplication().getString(R.string.CREAM),"12"),
                Pair.of( getApplication().getString(R.string.DRAGON_FRUIT),"13"),
                Pair.of( getApplication().getString(R.string.FLOWER),"14"),
                Pair.of( getApplication().getString(R.string.GRAPE),"15"),
                Pair.of( getApplication().getString(R.string.GRAPEFRUIT),"16"),
                Pair.of( getApplication().getString(R.string.HAZELNUT),"17"),
                Pair.of( getApplication().getString(R.string.HONEY),"18"),
                Pair.of( getApplication().getString(R.string.KIWI),"19"),
                Pair.of( getApplication().getString(R.string.LEMON),"20"),
                Pair.of( getApplication().getString(R.string.LIME),"21"),
                Pair.of( getApplication().getString(R.string.LITCHI),"22"),
                Pair.of( getApplication().getString(R.string.LONGAN),"23"),
                Pair.of( getApplication().getString(R.string.MALT),"24"),
                Pair.of( getApplication().getString(R.string.MANGO),"25"),
                Pair.of( getApplication().getString(R.string.MAPLE_SUGAR),"26"),
                Pair.of( getApplication().getString(R.string.MILK),"27"),
                Pair.of( getApplication().getString(R.string.MINT),"28"),
                Pair.of( getApplication().getString(R.string.ORANGE),"29"),
                Pair.of( getApplication().getString(R.string.PAPAYA),"30"),
                Pair.of( getApplication().getString(R.string.PEACH),"31"),
                Pair.of( getApplication().getString(R.string.PEAR),"32"),
                Pair.of( getApplication().getString(R.string.PINEAPPLE),"33"),
                Pair.of( getApplication().getString(R.string.RED_WINE),"34"),
                Pair.of( getApplication().getString(R.string.ROASTED),"35"),
                Pair.of( getApplication().getString(R.string.SPICES),"36"),
                Pair.of( getApplication().getString(R.string.STRAWBERRY),"37"),
                Pair.of( getApplication().getString(R.string.SUGAR_CANE),"38"),
                Pair.of( getApplication().getString(R.string.SWEET_POTATO),"39"),
                Pair.of( getApplication().getString(R.string.VANILLA),"40"),
                Pair.of( getApplication().getString(R.string.WALNUT),"41"),
                Pair.of( getApplication().getString(R.string.WATERMELON),"42"),
                Pair.of( getApplication().getString(R.string.WHISKEY),"43")
        );
    }

    /**
     * onSizeMax fires from a cell tap that the limit refuses; onSelected fires each time dismiss
     * runs, before the window closes.
     */
    public interface OnSelectedListener{

        /**
         * 選取結果
         * @param pos   已選取的位置
         * @param desc  已選取項目的名稱
         * @param code  已選取項目的代碼
         */
        public void onSelected(Lst<Integer> pos, StrLst desc, StrLst code);

        /**
         * 超過可選取上限事件
         * @param pos   點選的位置
         */
        public void onSizeMax(int pos);
    }
}
