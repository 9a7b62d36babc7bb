/*
 * Collects cloud recipe search filters and hands them back to the caller as string extras: a
 * keyword, water, origin, processing, roast and up to four flavors. Each filter lives only as the
 * text of its TextView. The pickers write a description there, and on submit the get* helpers turn
 * that text back into codes, so clearing a view clears its filter. Water, processing and roast use
 * a NumberPicker dialog built by showBrewItemDialog, while origin and flavors use a
 * PopupRecipeItem preloaded with the current text. Submitting sets the result and finishes, while
 * the back arrow and the back key open the browse screen instead.
 */
package com.landario.samantha.activity.cloud;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.component.view.PopupRecipeItem;
import com.landario.samantha.frag.formula.v2.FormulaEditorPart2Fragment;
import com.library.android_common.component.common.Pairs;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.component.common.lst.StrLst;
import com.library.android_common.util.ActivityUtil;
import com.library.android_common.util.LogUtil;

/**
 * Registers itself as the click listener for every interactive view, and onClick dispatches on the
 * view id.
 */
public class AdvancedSearchActivity extends BaseActivity implements View.OnClickListener{

    /** RESULT OK code 值*/
    public static final int SEARCH_RESULT_TO_CALL_API = 1001;
    public static final int SEARCH_INTENT_RESULT_OK = 1002;

    public static final String FLAVORS = "風味";
    public static final String COUNTRY = "產地";

    private ActivityUtil m_self = ActivityUtil.of(this);
    private AdvancedSearchActivity m_instance = null;

    // UI object
    private EditText m_etKeyword;

    // Filter
    private TextView m_tvWater;
    private TextView m_tvOrigin;
    private TextView m_tvProcess;
    private TextView m_tvRoast;
    private TextView m_tvFlavor;
    private TextView m_tvFlavor_2;
    private TextView m_tvFlavor_3;
    private TextView m_tvFlavor_4;

    private TextView m_tvReset;

    private Button m_btnSubmit;

    private ImageView m_imgBack;

    // Filter
    private String m_sWaterValue;
    private String m_sFlavorRlt;
    private String m_sProcessValue;
    private String m_sOriginRlt;
    private String m_sRoastValue;
    private String m_sType;

    private int[] m_naResultItem = new int[0];
    /**
     * Index 0 to 3 of the flavor slot last tapped, set in onClick right after the popup is opened.
     */
    private int m_flavorOptionPos = 0;


    //===================================================================
    // Override Activity
    //
    @Override
    protected void onCreate(Bundle savedInstanceState
    ) {
        super.onCreate(savedInstanceState);
        m_instance = this;

        // The layout must be set before init, because init's findViewById calls look up views in
        // this layout.
        setContentView(R.layout.activity_advanced_search);

        init();
    }


    //===================================================================
    //
    // Init
    //

    public void init() {

        // The four flavor slots are fixed views that selectFlavorItem and getFlavorsCodes always
        // handle in this first-to-fourth order.
        m_tvWater          = (TextView) findViewById(R.id.advanced_search_water_textview);
        m_tvOrigin         = (TextView) findViewById(R.id.advanced_search_origin_textview);
        m_tvProcess        = (TextView) findViewById(R.id.advanced_search_process_textview);
        m_tvRoast          = (TextView) findViewById(R.id.advanced_search_roast_textview);
        m_tvFlavor         = (TextView) findViewById(R.id.frag_search_flavor_tv_fir);
        m_tvFlavor_2       = (TextView) findViewById(R.id.frag_search_flavor_tv_sec);
        m_tvFlavor_3       = (TextView) findViewById(R.id.frag_search_flavor_tv_thr);
        m_tvFlavor_4       = (TextView) findViewById(R.id.frag_search_flavor_tv_four);
        m_tvReset          = (TextView) findViewById(R.id.fragment_cloud_material_reset_textview);

        m_etKeyword = (EditText) findViewById(R.id.advanced_search_keyword_editText);
        m_btnSubmit = (Button)   findViewById(R.id.activity_search_filter_button);

        m_imgBack   = (ImageView) findViewById(R.id.fragment_cloud_material_home_imageButton);

        // All clickable views share this activity as their listener, so each one needs a matching
        // case in onClick.
        m_tvWater.setOnClickListener(this);
        m_tvOrigin.setOnClickListener(this);
        m_tvProcess.setOnClickListener(this);
        m_tvRoast.setOnClickListener(this);
        m_tvFlavor.setOnClickListener(this);
        m_tvFlavor_2.setOnClickListener(this);
        m_tvFlavor_3.setOnClickListener(this);
        m_tvFlavor_4.setOnClickListener(this);

        m_imgBack.setOnClickListener(this);
        m_tvReset.setOnClickListener(this);
        m_btnSubmit.setOnClickListener(this);

        TextView searchTitle = (TextView) findViewById(R.id.fragment_cloud_material_toolbar_title_textView);
        TextView water = (TextView) findViewById(R.id.activity_search_water_title);
        TextView origin = (TextView) findViewById(R.id.activity_search_origin_title);
        TextView processing = (TextView) findViewById(R.id.activity_search_process_title);
        TextView Baking = (TextView) findViewById(R.id.activity_search_roast_title);
        TextView flavor = (TextView) findViewById(R.id.activity_search_flavor_title);

        searchTitle.setText(getString(R.string.CLOUD_SEARCH_FORMULA_TITLE));
        m_tvReset.setText(getString(R.string.CLOUD_SEARCH_FORMULA_RESET));

        water.setText(getString(R.string.CLOUD_SEARCH_FORMULA_TEXT_WATER));
        origin.setText(getString(R.string.CLOUD_SEARCH_FORMULA_TEXT_ORIGIN));
        processing.setText(getString(R.string.CLOUD_SEARCH_FORMULA_TEXT_PROCESS));
        Baking.setText(getString(R.string.CLOUD_SEARCH_FORMULA_TEXT_BAKING));
        flavor.setText(getString(R.string.CLOUD_SEARCH_FORMULA_TEXT_FAVOR));

        // The same prompt serves as the hint for every picker field, so an empty filter shows the
        // prompt rather than blank text.
        m_tvWater.setHint(getString(R.string.CLOUD_SEARCH_FORMULA_TEXT_ITEM));
        m_tvOrigin.setHint(getString(R.string.CLOUD_SEARCH_FORMULA_TEXT_ITEM));
        m_tvProcess.setHint(getString(R.string.CLOUD_SEARCH_FORMULA_TEXT_ITEM));
        m_tvRoast.setHint(getString(R.string.CLOUD_SEARCH_FORMULA_TEXT_ITEM));
        m_tvFlavor.setHint(getString(R.string.CLOUD_SEARCH_FORMULA_TEXT_ITEM));
        m_tvFlavor_2.setHint(getString(R.string.CLOUD_SEARCH_FORMULA_TEXT_ITEM));
        m_tvFlavor_3.setHint(getString(R.string.CLOUD_SEARCH_FORMULA_TEXT_ITEM));
        m_tvFlavor_4.setHint(getString(R.string.CLOUD_SEARCH_FORMULA_TEXT_ITEM));

        m_btnSubmit.setText(getString(R.string.CLOUD_SEARCH_FORMULA_BTN));

    }

    //===================================================================
    //
    // Override OnClickListener
    //
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.advanced_search_water_textview:
                // The last argument must be one of the literals matched in showBrewItemDialog's
                // switch ("water", "process", "roast"); any other value shows the dialog but never
                // writes the choice.
                showBrewItemDialog(PopupRecipeItem.ITEM_WATER, getString(R.string.CLOUD_SEARCH_FORMULA_TEXT_WATER), m_tvWater, "water");
                break;

            case R.id.advanced_search_origin_textview:
                selectOriginItem();
                break;

            case R.id.advanced_search_process_textview:
                showBrewItemDialog(PopupRecipeItem.ITEM_PROCESS_METHOD, getString(R.string.CLOUD_SEARCH_FORMULA_TEXT_PROCESS), m_tvProcess, "process");
                break;

            case R.id.advanced_search_roast_textview:
                showBrewItemDialog(PopupRecipeItem.ITEM_BAK_DEGREE, getString(R.string.CLOUD_SEARCH_FORMULA_TEXT_BAKING), m_tvRoast, "roast");
                break;

            case R.id.frag_search_flavor_tv_fir:
                selectFlavorItem();
                // The slot index is recorded after the popup is opened, and the popup's result
                // refreshes all four slots whichever one was tapped.
                m_flavorOptionPos = 0;
                break;

            case R.id.frag_search_flavor_tv_sec:
                selectFlavorItem();
                m_flavorOptionPos = 1;
                break;

            case R.id.frag_search_flavor_tv_thr:
                selectFlavorItem();
                m_flavorOptionPos = 2;
                break;

            case R.id.frag_search_flavor_tv_four:
                selectFlavorItem();
                m_flavorOptionPos = 3;
                break;

            case R.id.fragment_cloud_material_home_imageButton:
                // Routes the toolbar back arrow through the same onBackPressed override as the
                // back key.
                onBackPressed();
                break;

            case R.id.fragment_cloud_material_reset_textview:
                clearSearchItem();
                break;

            case R.id.activity_search_filter_button:

                // The getters only read view text, so the logged values match the values put into
                // the extras below.
                LogUtil.d( AdvancedSearchActivity.class , " KeyWord = " +getKeyWord() );
                LogUtil.d( AdvancedSearchActivity.class , " Water = " +getWaterVol() );
                LogUtil.d( AdvancedSearchActivity.class , " Flavor = " +getFlavorsCodes() );
                LogUtil.d( AdvancedSearchActivity.class , " Origin = " +getOriginCode() );
                LogUtil.d( AdvancedSearchActivity.class , " Process = " +getProcessCode() );
                LogUtil.d( AdvancedSearchActivity.class , " Roast = " +getRoastCode() );

                Intent it = new Intent(AdvancedSearchActivity.this ,CloudBrowseActivity.class);

                // Every extra is a String, and an unset filter is sent as an empty string rather
                // than left out.
                it.putExtra("keyword" ,  getKeyWord() );
                it.putExtra("water" , getWaterVol());
                it.putExtra("flavor" , getFlavorsCodes());
                it.putExtra("origin" , getOriginCode() );
                it.putExtra("process" ,getProcessCode() );
                it.putExtra("roast" ,getRoastCode() );

                // Result code SEARCH_RESULT_TO_CALL_API carries the filters back to the caller,
                // and finish() returns to it without starting a new activity.
                setResult(SEARCH_RESULT_TO_CALL_API ,it );
                finish();


                break;
        }
    }





    //===================================================================
    //
    // Event Function
    //
    /**
     * 選取產地
     */
    private void selectOriginItem() {
        // A new popup is built on each tap, with a freshly inflated copy of this layout passed as
        // its view argument.
        PopupRecipeItem popupView = new PopupRecipeItem(
                this, LayoutInflater.from(this).inflate(R.layout.activity_advanced_search, null), PopupRecipeItem.Type.ORIGIN
        );

        // The current origin text is passed as the preselected item, which is an empty string when
        // nothing has been chosen yet.
        popupView.setSelected(new String[]{m_tvOrigin.getText().toString()});
        popupView.show(new PopupRecipeItem.OnSelectedListener() {
            @Override
            public void onSelected(Lst<Integer> selectedPos, StrLst countryDescLst, StrLst countryCodeLst) {

                // Only the first description is kept, so the origin filter holds a single country.
                m_tvOrigin.setText(countryDescLst.first());
            }

            @Override
            public void onSizeMax(int count) {
                // When the popup reports its size limit, only a toast is shown and the field keeps
                // its text.
                showToast(getString(R.string.MAX_COUNTRY_ITEM));
            }
        });
    }

    /**
     * 選取風味
     */
    private void selectFlavorItem() {

        PopupRecipeItem popupView = new PopupRecipeItem(
                this, LayoutInflater.from(this).inflate(R.layout.activity_advanced_search, null), PopupRecipeItem.Type.FLAVOR
        );

        // All four slot texts, empty ones included, are passed in as the current selection.
        popupView.setSelected(new String[]{m_tvFlavor.getText().toString(), m_tvFlavor_2.getText().toString(), m_tvFlavor_3.getText().toString(), m_tvFlavor_4.getText().toString()});
        popupView.show(new PopupRecipeItem.OnSelectedListener() {
            @Override
            public void onSelected(Lst<Integer> flavorCodeLst, StrLst flavorDescLst, StrLst flavorCodeLst_new) {
                // Descriptions fill the slots in order from the first. Slots past the returned
                // count are cleared.
                m_tvFlavor.setText("");
                m_tvFlavor_2.setText("");
                m_tvFlavor_3.setText("");
                m_tvFlavor_4.setText("");
                flavorDescLst.forEach(new Lst.IConsumer<String>() {
                    @Override
                    public void runEach(int i, String e) {
                        // Lst.of builds the slots in fixed order, so description i lands in slot
                        // i.
                        Lst.of(m_tvFlavor,  m_tvFlavor_2,  m_tvFlavor_3,  m_tvFlavor_4).get(i).setText(e);
                    }
                });
            }

            @Override
            public void onSizeMax(int count) {
                // Reaching the popup's flavor limit only shows a toast and leaves the slots
                // unchanged.
                showToast(getString(R.string.MAX_FLAVORS_ITEM));
            }
        });
    }

    /**
     * 獲取風味標籤質
     * @return
     */
    private String getFlavorsCodes() {

        // Each non-empty slot is looked up through FLAVORS_LIST, and the resulting position plus
        // one is appended with a comma; empty slots are skipped. For example, two filled slots at
        // positions 2 and 6 give "3,7".
        StringBuilder sb = new StringBuilder();

        for (String f : Lst.of(
                m_tvFlavor.getText().toString()
                , m_tvFlavor_2.getText().toString()
                , m_tvFlavor_3.getText().toString()
                , m_tvFlavor_4.getText().toString()

        ).toList()) {
            if (!f.isEmpty()) {
                sb.append(
                        PopupRecipeItem
                                .FLAVORS_LIST
                                .optIndexOf(
                                        Pairs.of(PopupRecipeItem.FLAVORS_LIST).getByKey(f)
                                        ,0)+1+","
                );
            }
        }

        // Drops the final comma; with no flavors the builder stays empty and "" is returned.
        if (sb.toString().length() != 0 && sb.toString().endsWith(",")) {
            sb.setLength(sb.length() - 1);
        }

        LogUtil.d( AdvancedSearchActivity.class , " Flavors code = " +sb.toString() );

        return sb.toString();
    }

    /**
     * 取得水的容量
     * @return
     */
    private String getWaterVol() {
        String water ="";

        // Reduces the picker label to bare numbers: "~" becomes a comma and ">" and "ml" are
        // removed. So "100~200ml" gives "100,200" and ">300ml" gives "300".
        water = m_tvWater.getText().toString()
                .replace("~",",")
                .replace(">","")
                .replace("ml","")
                .trim();
        return water ;
    }

    /**
     * 獲取產地國家代碼
     * @return
     */
    private String getOriginCode() {

        String countryCode;

        // Maps the displayed country description to its code through COUNTRY_LIST; an empty or
        // unmatched description yields "".
        countryCode= (String) Pairs.of(PopupRecipeItem.COUNTRY_LIST).optGetValByKey(m_tvOrigin.getText().toString()).getOr("");

        LogUtil.d( FormulaEditorPart2Fragment.class , " Origin code = " +countryCode );

        return countryCode;
    }

    /**
     * 取得處理方式的代碼
     * @return
     */
    private String getProcessCode(){
        int code =0;

        // An empty field means there is no processing filter, so "" is returned instead of a code.
        if(m_tvProcess.getText().toString().isEmpty()){
            return  "" ;
        }

        // The lookup result falls back to 0 when there is no usable match, and code++ then makes
        // it one-based like the picker's values. For example, a label at position 2 yields "3".
        code = Lst.of(PopupRecipeItem.ITEM_PROCESS_METHOD)
                .optFind(m_tvProcess.getText().toString())
                .not(-1)
                .getOr(0);

        code++;

        LogUtil.d( FormulaEditorPart2Fragment.class , " Process code = " +code );
        return ""+ code ;
    }

    /**
     * 取得烘焙方式的代碼
     * @return
     */
    private String getRoastCode(){
        int code =0;

        if(m_tvRoast.getText().toString().isEmpty()){
            return  "" ;
        }

        // Uses the same one-based scheme as getProcessCode, applied to ITEM_BAK_DEGREE.
        code = Lst.of(PopupRecipeItem.ITEM_BAK_DEGREE)
                .optFind(m_tvRoast.getText().toString())
                .not(-1)
                .getOr(0);

        code++;

        LogUtil.d( FormulaEditorPart2Fragment.class , " Roast code = " +code );

        return ""+code ;
    }

    /**
     * 取得使用者輸入的關鍵字
     * @return
     */
    private String getKeyWord() {

        String keyword ="";
        // Trimmed, so a keyword made only of spaces is sent as an empty string.
        keyword = m_etKeyword.getText().toString().trim();
        return keyword ;
    }


    @Override
    public void onBackPressed() {

        // Back does not simply return: it starts CloudBrowseActivity and finishes without calling
        // setResult, so no search extras reach the caller on this path.
        Intent intent = new Intent( this ,CloudBrowseActivity.class);
        startActivity(intent);
        finish();
        // The transition is applied after finish() so that it animates the switch just started.
        transitionAnimLeftIn();
    }

    /**
     * 清掉使用者設定的條件
     */
    private void clearSearchItem() {
        // Only the view texts are reset, and since every getter reads those texts, a submit after
        // this sends empty filters.
        m_etKeyword.setText( "" );
        m_tvWater.setText("");
        m_tvOrigin.setText("");
        m_tvProcess.setText("");
        m_tvRoast.setText("");
        m_tvFlavor.setText("");
        m_tvFlavor_2.setText("");
        m_tvFlavor_3.setText("");
        m_tvFlavor_4.setText("");
    }

    //===================================================================
    //
    // UI Event Function
    //

    private void showBrewItemDialog(
            final String[] saBrewItem ,final String title ,final TextView textView ,final String itemType
    ) {
        // A new dialog is built on each tap, so the picker always starts again at its first item.
        final Dialog brewItemDialog = new Dialog(this);
        brewItemDialog.setContentView(R.layout.dialog_my_formula_edit_temperature);
        brewItemDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button addBtn = (Button) brewItemDialog.findViewById(R.id.dialog_my_formula_edit_temperature_add_button);
        Button closeBtn = (Button) brewItemDialog.findViewById(R.id.dialog_my_formula_edit_temperature_close_button);
        TextView tvTitle = (TextView) brewItemDialog.findViewById(R.id.dialog_my_formula_edit_titile);

        tvTitle.setText(title);

        addBtn.setText(getString(R.string.OK));
        closeBtn.setText(getString(R.string.CANCEL));

        final NumberPicker textPicker = (NumberPicker) brewItemDialog.findViewById(R.id.dialog_my_formula_edit_temperature_numberPicker);
        // The range is set to 1..length and the labels are then attached, so value v shows
        // saBrewItem[v - 1]. With 5 items, value 3 shows index 2.
        textPicker.setDisplayedValues(null);
        textPicker.setMaxValue(saBrewItem.length);
        textPicker.setMinValue(1);
        textPicker.setValue(1);

        textPicker.setDisplayedValues(saBrewItem);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brewItemDialog.dismiss();
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemType selects the field that stores the picker value; an unmatched type still
                // dismisses the dialog without writing anything.
                switch (itemType) {
                    case "water":
                        // Subtracting one turns the one-based picker value back into an array
                        // index.
                        textView.setText(saBrewItem[textPicker.getValue() - 1]);
                        m_sWaterValue = String.valueOf(textPicker.getValue()); // 水溫轉換到 APP ，都是從 1 開始 -->  使用者設定的值 - 1 才是真正的數值
                        break;

                    case "process":
                        textView.setText(saBrewItem[textPicker.getValue() - 1]);
                        m_sProcessValue = String.valueOf(textPicker.getValue()); // 處理方式轉換到 APP ，都是從 1 開始 -->  使用者設定的值 - 1 才是真正的數值
                        break;

                    case "roast":
                        textView.setText(saBrewItem[textPicker.getValue() - 1]);
                        m_sRoastValue = String.valueOf(textPicker.getValue()); // 烘焙方式 轉換到 APP ，都是從 1 開始 -->  使用者設定的值 - 1 才是真正的數值
                        break;
                }

                brewItemDialog.dismiss();
            }
        });

        brewItemDialog.show();
    }

}
