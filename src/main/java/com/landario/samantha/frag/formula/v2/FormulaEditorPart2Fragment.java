/*
 * Lets the user edit the second page of a brewing formula: equipment notes, bean process, origin,
 * flavors and roast, five taste sliders and a free-text description. onCreateView binds the views
 * and calls setDataByMode, which fills them from the editor activity's current recipe in modes 1
 * and 2. Process and roast are picked in a NumberPicker dialog, and origin and flavors in a
 * PopupRecipeItem list. Pressing the note button or the note row writes every field back into the
 * activity's recipe, turning display names into stored codes, and only then switches the activity
 * to PART_1.
 */
package com.landario.samantha.frag.formula.v2;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.landario.samantha.R;
import com.landario.samantha.activity.brew.FormulaEditorActivity;
import com.landario.samantha.component.view.PopupRecipeItem;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.library.android_common.component.common.Opt;
import com.library.android_common.component.common.Pairs;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.component.common.lst.StrLst;
import com.library.android_common.util.LogUtil;
import com.warkiz.widget.IndicatorSeekBar;

public class FormulaEditorPart2Fragment extends Fragment implements View.OnClickListener{

    /**
     * Inflated layout, kept so the origin and flavor popups can use it as their parent view.
     */
    private View m_rootView;
    private EditText m_etDripper;
    private EditText m_etGrinder;
    private EditText m_etProcess;
    private EditText m_etOrigin ;
    private EditText m_etFlavor;
    private EditText m_etDescription;
    private EditText m_etRoast;
    /**
     * Editor mode read from the parent activity; only 1 and 2 load existing values, any other
     * value leaves the form empty.
     */
    private int m_currMode = 0;
    private IndicatorSeekBar m_AciditySK;
    private IndicatorSeekBar m_SweetSK;
    private IndicatorSeekBar m_MellowSK;
    private IndicatorSeekBar m_AromaSK;
    private IndicatorSeekBar m_AfterTasteSK;
    /**
     * Source for the loaded values only; updateValToCurrRecipe writes to the activity's recipe,
     * not to this field.
     */
    private ModelPersonalRecipe m_currRecipe = new ModelPersonalRecipe();
    private LinearLayout m_llvBrewNote;

    private ScrollingMovementMethod m_scrollingMovementMethod = new ScrollingMovementMethod(); //seekbar的字需要可以滾動

    /**
     * All lookups must finish before setDataByMode runs, because it writes straight into these
     * fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        m_rootView = inflater.inflate(R.layout.fragment_formula_editor_part2, container, false);

        m_etDripper = m_rootView.findViewById(R.id.fragment_formula_brew_dripper_editText);
        m_etGrinder = m_rootView.findViewById(R.id.fragment_formula_brew_grinder_editText);
        m_etProcess = m_rootView.findViewById(R.id.fragment_formula_brew_process_editText);
        m_etOrigin = m_rootView.findViewById(R.id.fragment_formula_brew_origin_editText);
        m_etFlavor = m_rootView.findViewById(R.id.fragment_formula_brew_flavor_editText);
        m_etRoast = m_rootView.findViewById(R.id.fragment_formula_brew_roast_editText);
        m_AciditySK = m_rootView.findViewById(R.id.frag_formula_brew_acidity_seekbar);
        m_SweetSK = m_rootView.findViewById(R.id.frag_formula_brew_sweet_seekbar);
        m_MellowSK = m_rootView.findViewById(R.id.frag_formula_brew_mellow_seekbar);
        m_AromaSK = m_rootView.findViewById(R.id.frag_formula_brew_aroma_seekbar);
        m_AfterTasteSK = m_rootView.findViewById(R.id.frag_formula_brew_aftertaste_seekbar);
        m_etDescription = m_rootView.findViewById(R.id.fragment_formula_editor_part2_note_editText);
        Button moveNoteBtn = m_rootView.findViewById(R.id.fragment_formula_editor_part2_note_button);
        m_llvBrewNote = m_rootView.findViewById(R.id.fragment_formula_editor_part2_note_llv);
        EditText acidityTitle = m_rootView.findViewById(R.id.acidity_text);
        EditText sweetTitle = m_rootView.findViewById(R.id.sweet_text);
        EditText mellowTitle = m_rootView.findViewById(R.id.mellow_text);
        EditText aromaTitle = m_rootView.findViewById(R.id.aroma_text);
        EditText afterTasteTitle = m_rootView.findViewById(R.id.aftertaste_text);
        TextView noteTitle = m_rootView.findViewById(R.id.note_text);

        // Dripper and grinder get no listener, so they stay plain typed input, while these four
        // open a picker.
        m_etProcess.setOnClickListener(this);
        m_etOrigin.setOnClickListener(this);
        m_etFlavor.setOnClickListener(this);
        m_etRoast.setOnClickListener(this);
        moveNoteBtn.setOnClickListener(this);
        m_llvBrewNote.setOnClickListener(this);

        moveNoteBtn.setText(getString(R.string.BREW_NOTE));
        m_etDripper.setHint(getString(R.string.FORMULA_DRIPPER));
        m_etGrinder.setHint(getString(R.string.FORMULA_GRINDER));
        m_etProcess.setHint(getString(R.string.FORMULA_PROCESS));
        m_etOrigin.setHint(getString(R.string.CLOUD_SEARCH_FORMULA_TEXT_ORIGIN));
        m_etFlavor.setHint(getString(R.string.CLOUD_SEARCH_FORMULA_TEXT_FAVOR));
        m_etRoast.setHint(getString(R.string.FORMULA_ROAST));
        acidityTitle.setText(getString(R.string.FORMULA_ACIDITY));
        sweetTitle.setText(getString(R.string.FORMULA_SWEET));
        mellowTitle.setText(getString(R.string.FORMULA_BODY));
        aromaTitle.setText(getString(R.string.FORMULA_AROMA));
        afterTasteTitle.setText(getString(R.string.FORMULA_AFTERTASTE));
        noteTitle.setText(getString(R.string.NOTE));

        // One movement-method instance is shared by all five titles.
        acidityTitle.setMovementMethod(m_scrollingMovementMethod);
        sweetTitle.setMovementMethod(m_scrollingMovementMethod);
        mellowTitle.setMovementMethod(m_scrollingMovementMethod);
        aromaTitle.setMovementMethod(m_scrollingMovementMethod);
        afterTasteTitle.setMovementMethod(m_scrollingMovementMethod);

        setDataByMode();
        return m_rootView;
    }

    @Override
    public void onClick(View view) {

        // Both the note button and the note row save before switching, so the values typed here
        // survive the move to part 1.
        switch (view.getId()){
            case R.id.fragment_formula_brew_origin_editText:
                selectOriginItem();
                break;

            case R.id.fragment_formula_brew_flavor_editText:
                selectFlavorItem();
                break;

            case R.id.fragment_formula_brew_process_editText:
                showBrewItemDialog(
                        PopupRecipeItem.ITEM_PROCESS_METHOD,
                        getString(R.string.FORMULA_PROCESS),
                        m_etProcess,
                        "process"
                );
                break;

            case R.id.fragment_formula_brew_roast_editText:
                showBrewItemDialog(
                        PopupRecipeItem.ITEM_BAK_DEGREE,
                        getString(R.string.FORMULA_ROAST),
                        m_etRoast,
                        "roast"
                );
                break;

            case R.id.fragment_formula_editor_part2_note_button:
            case R.id.fragment_formula_editor_part2_note_llv:
                updateValToCurrRecipe();
                getParentActivity().switchFragment(FormulaEditorActivity.FormulaEditorView.PART_1);
                break;
        }
    }

    /**
     * Origin is single-choice: the current text is passed as a one-element selection and only the
     * first chosen value is kept.
     */
    private void selectOriginItem(){
        PopupRecipeItem popupView = new PopupRecipeItem(
                getParentActivity(),
                m_rootView,
                PopupRecipeItem.Type.ORIGIN
        );

        popupView.setSelected(new String[]{m_etOrigin.getText().toString()});
        popupView.show(new PopupRecipeItem.OnSelectedListener() {
            @Override
            public void onSelected(Lst<Integer> index, StrLst val, StrLst code) {
                m_etOrigin.setText(val.first());
            }
            @Override
            public void onSizeMax(int size) {
                getParentActivity().showToast(getString(R.string.MAX_COUNTRY_ITEM));
            }
        });
    }

    /**
     * The field holds names joined by commas, so splitting it rebuilds the list of preselected
     * flavors; blank entries in the result are dropped before rejoining.
     */
    private void selectFlavorItem(){
        PopupRecipeItem popupView = new PopupRecipeItem(
                getParentActivity(),
                m_rootView,
                PopupRecipeItem.Type.FLAVOR
        );

        popupView.setSelected(m_etFlavor.getText().toString().split(","));
        popupView.show(new PopupRecipeItem.OnSelectedListener() {
            @Override
            public void onSelected(Lst<Integer> index, StrLst val, StrLst code) {
                m_etFlavor.setText(
                        val
                        .removeAllEmpty()
                        .toString(",")
                );
            }
            @Override
            public void onSizeMax(int size) {
                getParentActivity().showToast(getString(R.string.MAX_FLAVORS_ITEM));
            }
        });
    }

    /**
     * Stored process and roast values are 1-based indexes into the item arrays, with 0 meaning
     * unset; for example roast 3 shows ITEM_BAK_DEGREE[2].
     */
    private void setDataByMode(){
        m_currMode = getParentActivity().getCurrentEditorMode();

        switch (m_currMode){
            case 1:
            case 2:
                m_currRecipe = getParentActivity().getCurrRecipe();
                m_etDripper.setText(m_currRecipe.getNote_dripper());
                m_etGrinder.setText(m_currRecipe.getNote_grinder());
                m_etProcess.setText(m_currRecipe.getNote_process() == 0
                                        ? ""
                                        : PopupRecipeItem.ITEM_PROCESS_METHOD[m_currRecipe.getNote_process() -1]
                );

                // COUNTRY_LIST pairs a display name (key) with a code (value); the stored code is
                // upper-cased before the reverse lookup, and an unknown code shows an empty field.
                m_etOrigin.setText(
                        (String) Pairs.of(PopupRecipeItem.COUNTRY_LIST)
                        .optGetKeyByVal(
                                m_currRecipe.getNote_origin()
                                .toUpperCase()
                        ).getOr("")
                );

                m_etFlavor.setText(getFlavors());
                m_etRoast.setText(m_currRecipe.getNote_roast() == 0
                                    ? ""
                                    : PopupRecipeItem.ITEM_BAK_DEGREE[m_currRecipe.getNote_roast() -1]
                );

                // Taste values are cast to int because the slider progress is an int; any fraction
                // is dropped.
                m_AciditySK.setProgress((int)m_currRecipe.getAcidity());
                m_SweetSK.setProgress((int)m_currRecipe.getSweet());
                m_MellowSK.setProgress((int)m_currRecipe.getBody());
                m_AromaSK.setProgress((int)m_currRecipe.getAroma());
                m_AfterTasteSK.setProgress((int)m_currRecipe.getAftertaste());
                m_etDescription.setText(m_currRecipe.getDescription());
                break;

            default:
                // Any other mode starts from a fresh, empty model.
                m_currRecipe = new ModelPersonalRecipe();
                break;
        }
    }

    /**
     * Turns the stored comma-separated 1-based flavor codes into display names; for example "2,5"
     * becomes the keys of FLAVORS_LIST entries 1 and 4 joined as "NameA,NameB".
     */
    private String getFlavors(){
        StringBuilder flavors = new StringBuilder();

        String dbFlavors = m_currRecipe.getFlavors();
        LogUtil.d(FormulaEditorPart2Fragment.class, " Flavors = " + m_currRecipe.getFlavors());
        // "0" and an empty string both mean no flavors, so either returns an empty field before
        // any parsing.
        if (dbFlavors.equals("0") || dbFlavors.isEmpty()) return "";

        for(String flavor : m_currRecipe.getFlavors().split(",")){
            // Tokens are trimmed before parsing, so "2, 5" decodes the same as "2,5"; negative
            // codes are skipped.
            int flavorCode = Opt.of(flavor.trim()).parseToInt().get();
            if (flavorCode < 0) continue;
            flavors.append(
                    PopupRecipeItem.FLAVORS_LIST
                            .optGetOrFirst(flavorCode - 1)
                            .k()
            ).append(",");
        }

        // Each name is followed by a comma, so the last one is cut to leave a plain joined list.
        if (flavors.length() > 0 ) //去除最後面的逗號
            if (flavors.toString().endsWith(","))
                flavors.setLength(flavors.length() -1 );

        return flavors.toString();
    }

    /**
     * Inverse of the process decoding in setDataByMode: the lookup falls back to -1 when the text
     * matches no array entry, so after the increment an empty or unknown field stores 0 and the
     * first entry stores 1.
     */
    private int getProcessCode(){

        int processCode = Lst.of(PopupRecipeItem.ITEM_PROCESS_METHOD)
                .optFind(m_etProcess.getText().toString())
                .not(-1)
                .getOr(-1);

        ++processCode;

        LogUtil.d(FormulaEditorPart2Fragment.class, " Process code = " + processCode);

        return processCode;
    }

    /**
     * Maps the shown country name back to its code through COUNTRY_LIST; a name not in the list is
     * saved as an empty string.
     */
    private String getOriginCode(){
        String val =  (String) Pairs.of(PopupRecipeItem.COUNTRY_LIST)
                                    .optGetValByKey(m_etOrigin.getText().toString())
                                    .getOr("");

        LogUtil.d(FormulaEditorPart2Fragment.class, " Origin code = " + val);
        return val;
    }

    /**
     * Inverse of getFlavors: each name is looked up by key in FLAVORS_LIST and its index plus one
     * is appended, so the first entry saves as 1; a missing index defaults to 0 and also gives 1.
     */
    private String getFlavorsCodes(){
        StringBuilder sb = new StringBuilder();

        // Blank pieces, such as those from an empty field or doubled commas, are skipped, so an
        // empty field saves as an empty string.
        for(String flavor : m_etFlavor.getText().toString().split( ",")){
            if (flavor.trim().isEmpty())
                continue;

            sb.append(
                    PopupRecipeItem.FLAVORS_LIST.optIndexOf(Pairs.of(PopupRecipeItem.FLAVORS_LIST).getByKey(flavor), 0) + 1
            ).append(",");
        }
        //去除最後面多餘的逗號
        if (sb.toString().length() != 0)
            if (sb.toString().endsWith(","))
                sb.setLength(sb.length() -1);

        LogUtil.d(FormulaEditorPart2Fragment.class, " Flavors code = " + sb.toString());
        return sb.toString();
    }

    /**
     * Same encoding as getProcessCode: 0 for an empty or unknown roast, otherwise the array index
     * plus one.
     */
    private int getRoastCode(){
        int val =  Lst.of(PopupRecipeItem.ITEM_BAK_DEGREE)
                    .optFind(m_etRoast.getText().toString())
                    .not(-1)
                    .getOr(-1);
        ++val;
        LogUtil.d(FormulaEditorPart2Fragment.class, " Roast code = " + val);
        return val;
    }

    /**
     * Must run before leaving this page, because the view fields are the only copy of the edits
     * until they are stored here. Taste sliders are saved as their raw progress, which
     * setDataByMode reads back with an int cast.
     */
    private void updateValToCurrRecipe(){
        getParentActivity().getCurrRecipe().setNote_dripper(m_etDripper.getText().toString());
        getParentActivity().getCurrRecipe().setNote_grinder(m_etGrinder.getText().toString());
        getParentActivity().getCurrRecipe().setNote_process(getProcessCode());
        getParentActivity().getCurrRecipe().setNote_origin(getOriginCode());
        getParentActivity().getCurrRecipe().setFlavors(getFlavorsCodes());
        getParentActivity().getCurrRecipe().setNote_roast(getRoastCode());
        getParentActivity().getCurrRecipe().setAcidity(m_AciditySK.getProgress());
        getParentActivity().getCurrRecipe().setSweet(m_SweetSK.getProgress());
        getParentActivity().getCurrRecipe().setAroma(m_AromaSK.getProgress());
        getParentActivity().getCurrRecipe().setBody(m_MellowSK.getProgress());
        getParentActivity().getCurrRecipe().setAftertaste(m_AfterTasteSK.getProgress());
        getParentActivity().getCurrRecipe().setDescription(m_etDescription.getText().toString().trim());
    }

    /**
     * Shows a single-choice wheel over saBrewItem, reusing the temperature dialog layout, and on
     * OK writes the chosen text into editText.
     */
    private void showBrewItemDialog(String[] saBrewItem, String title, EditText editText, String itemType) {
        Dialog brewItemDialog = new Dialog(getContext());
        brewItemDialog.setContentView(R.layout.dialog_my_formula_edit_temperature);
        brewItemDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button addBtn = brewItemDialog.findViewById(R.id.dialog_my_formula_edit_temperature_add_button);
        Button closeBtn = brewItemDialog.findViewById(R.id.dialog_my_formula_edit_temperature_close_button);
        TextView titleTextView = brewItemDialog.findViewById(R.id.dialog_my_formula_edit_titile);

        titleTextView.setText(title);
        addBtn.setText(getString(R.string.OK));
        closeBtn.setText(getString(R.string.CANCEL));

        NumberPicker textPicker = brewItemDialog.findViewById(R.id.dialog_my_formula_edit_temperature_numberPicker);
        // Displayed values are cleared before the range is changed, because NumberPicker rejects a
        // range larger than its current displayed-values array; they are set again only after min
        // and max match the new array.
        textPicker.setDisplayedValues(null);
        // The picker runs from 1 to the array length, so value minus one is the array index; with
        // four items, value 3 selects saBrewItem[2].
        textPicker.setMaxValue(saBrewItem.length);
        textPicker.setMinValue(1);
        textPicker.setValue(1);
        textPicker.setDisplayedValues(saBrewItem);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                brewItemDialog.dismiss();
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only "process" and "roast" are handled, and both do the same thing; any other
                // itemType leaves the dialog open and the field unchanged.
                switch (itemType) {
                    case "process":
                        editText.setText(saBrewItem[textPicker.getValue() -1]);
                        brewItemDialog.dismiss();
                        break;
                    case "roast":
                        editText.setText(saBrewItem[textPicker.getValue() -1]);
                        brewItemDialog.dismiss();
                        break;
                }
            }
        });
        brewItemDialog.show();
    }

    /**
     * The activity comes from its static instance rather than from the fragment's host, so every
     * call here depends on that instance being set.
     */
    private FormulaEditorActivity getParentActivity(){
        return FormulaEditorActivity.getInstance();
    }
}
