/*
 * Edits the first page of a coffee recipe (name, temperature, bean weight, grind degree, photo and
 * an ordered list of brew steps) inside FormulaEditorActivity, which it reaches through that
 * activity's static instance. The editor mode is read from the parent in onCreate. Each onResume
 * uses it to decide whether to fill the fields from the parent's current recipe, then rebuilds the
 * step list adapter over m_brewSteps. The note button copies the fields into the parent's recipe
 * and switches to the second page. Saving validates the fields, then runs addApiRecipeToCloud,
 * then addApiRecipePhoto when a new image was picked, and then doAfterAddApiRecipe. That last step
 * patches ApiManager's cached recipe list and moves on to FormulaActivity2. Brew steps come from a
 * two-stage popup that first asks for water and then for speed and interval, and the total water
 * across steps is capped at MAX_STEPS_WATER_VOL.
 */
package com.landario.samantha.frag.formula.v2;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landario.samantha.R;
import com.landario.samantha.activity.brew.FormulaEditorActivity;
import com.landario.samantha.activity.brew.MyRecipeBrewDevActivity;
import com.landario.samantha.activity.v2.FormulaActivity2;
import com.landario.samantha.adapter.FormulaStepAdapter;
import com.landario.samantha.application.SamanthaApplication;
import com.landario.samantha.component.view.PopupStepPicker2;
import com.landario.samantha.component.view.ios_style.IOSAlertDialog;
import com.landario.samantha.database.sp.SpFormulsBrew;
import com.landario.samantha.database.sql.DLRecipeDBA;
import com.landario.samantha.database.sql.MyRecipeDBA;
import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.manager.NetworkManager;
import com.landario.samantha.model.FormulaStepModel;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.landario.samantha.util.JSONUtil;
import com.landario.samantha.util._OptUtil;
import com.library.android_common.component.TimeCounter;
import com.library.android_common.component.common.Opt;
import com.library.android_common.component.common.Pair;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.component.date.hms.S;
import com.library.android_common.component.view.AlphaBackground;
import com.library.android_common.component.view.RoundRectangleImage;
import com.library.android_common.util.LogUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks and touches for its own views through the two listener interfaces, dispatching on
 * view id.
 */
public class FormulaEditorPart1Fragment extends Fragment implements View.OnClickListener, View.OnTouchListener {


    /**
     * Compared against m_currMode, which comes from the parent activity; setDataByMode treats any
     * value other than these three like RECIPE_ADD.
     */
    private static final int RECIPE_ADD = 0;
    private static final int RECIPE_UPDATE = 1;
    private static final int RECIPE_CLONE = 2;

    /**
     * Holds the most recently created instance; it is assigned in onCreate, so getInstance returns
     * null until the first instance has been created.
     */
    private static FormulaEditorPart1Fragment sm_self = null;

    // 最大總水量限制
    private final int MAX_STEPS_WATER_VOL = 1100;
    /**
     * The middle layout is made visible while the step picker is open and hidden again on confirm
     * or cancel.
     */
    private LinearLayout m_llvMiddleLayout, m_llvMainLayout;
    // 頂層元件
    private EditText m_edName, m_edTemp, m_edBeanGram, m_edBeanDegree;

    /**
     * The text of the water total label, always written as "<number>ml", is also parsed back by
     * getCurrTotalWater, so its format is relied on.
     */
    private TextView m_tvAddStep, m_tvWaterTotal;
    private LinearLayout m_llvBrewNote, m_llvAddStep;

    // 沖煮步驟
    private boolean m_isEditStepsAction = false;
    private String m_dialogTitle = "";
    /**
     * Local file path of an image picked in this fragment; it stays empty when none was picked,
     * and getRecipe copies it into the recipe's photo url, which decides whether the photo upload
     * runs.
     */
    private String m_photoPath = "";
    /**
     * Water amount from the first picker stage, already clamped, kept until the second stage
     * confirms and builds the step.
     */
    private int m_nWaterValue = 0;
    /**
     * Index the edited step was removed from; the replacement or the backup is inserted back here.
     */
    private int m_editStepsPos = 0;
    /**
     * The step removed when editing starts, put back unchanged if the picker is cancelled.
     */
    private FormulaStepModel m_editStepBackup = null;
    /**
     * Reset in onCreateView so a newly created view is filled once from the recipe; set after that
     * first fill so later onResume calls do not overwrite what the user typed.
     */
    private boolean m_isRecipeLoaded = false;

    private int m_currMode = 0;
    /**
     * In clone mode its id identifies the source recipe, which doAfterAddApiRecipe replaces in the
     * cached list.
     */
    private ModelPersonalRecipe m_currRecipe = new ModelPersonalRecipe();
    /**
     * Recreated on every onResume by setBrewStepsAdapter; it is null before the first resume.
     */
    private FormulaStepAdapter m_formulaStepAdapter = null;
    /**
     * Shared with the adapter by reference, so additions and removals show after refreshSteps; in
     * update and clone modes it is replaced by the list returned from the recipe's getSteps.
     */
    private ArrayList<FormulaStepModel> m_brewSteps = new ArrayList<>();

    /**
     * Limits the clone notice to the first resume of this fragment instance.
     */
    private boolean isShowCloneDialogOnce = false;
    // 最上層
    private View rootView = null;
    /**
     * Built on first use and reused; see showEditTemperatureDialog.
     */
    private Dialog m_tempEditDialog = null;
    /**
     * A new popup is created on each addBrewStep; while it is showing, the note, home, save and
     * add-step actions return early.
     */
    private PopupStepPicker2 m_popUpBrewStepPicker = null;

    private RoundRectangleImage m_imgRecipePic = null;
    private RecyclerView m_recyBrewStepView = null;

    private FrameLayout m_flvAddStep = null;
    public static FormulaEditorPart1Fragment getInstance() {
        return sm_self;
    }

    /**
     * Public no-argument constructor, which the Android fragment framework needs to recreate the
     * fragment.
     */
    public FormulaEditorPart1Fragment() {
    }

    /**
     * Reads the editor mode from the parent through its static instance, so FormulaEditorActivity
     * must already exist when this fragment is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sm_self = this;
        m_currMode = getParentActivity().getCurrentEditorMode();
        getParentActivity()._checkWritePermission();
    }

    /**
     * Binds the views and wires the listeners; the toolbar shows the add title only in RECIPE_ADD
     * mode, and both update and clone show the edit title.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_formula_editor_part1, container, false);
        m_isRecipeLoaded = false;
        // id
        m_edName = rootView.findViewById(R.id.fragment_formula_editor_part1_name_editText);
        m_edTemp = rootView.findViewById(R.id.fragment_formula_editor_part1_temp_editText);
        m_edBeanGram = rootView.findViewById(R.id.fragment_formula_editor_part1_beangram_editText);
        m_edBeanDegree = rootView.findViewById(R.id.fragment_formula_editor_part1_beandegree_editText);
        m_tvAddStep = rootView.findViewById(R.id.fragment_formula_editor_add_step_tv);
        m_flvAddStep = rootView.findViewById(R.id.fragment_formula_editor_add_step_flv);
        m_imgRecipePic = rootView.findViewById(R.id.recipe_photo_imageView);
        m_recyBrewStepView = rootView.findViewById(R.id.fragment_formula_editor_list);
        m_llvBrewNote = rootView.findViewById(R.id.fragment_formula_editor_part1_note_llv);
        m_llvAddStep = rootView.findViewById(R.id.fragment_formula_add_step_llv);
        m_tvWaterTotal = rootView.findViewById(R.id.fragment_formula_editor_part1_water_total_tv);
        m_llvMainLayout = rootView.findViewById(R.id.fragment_formula_editor_part1_main_layout_llv);
        m_llvMiddleLayout = rootView.findViewById(R.id.fragment_formula_editor_part1_middle_layout_llv);

        Button btnSaveRecipe = rootView.findViewById(R.id.fragment_formula_editor_part1_save_imageButton);
        Button btnMoveToNotePage = rootView.findViewById(R.id.fragment_formula_editor_part1_note_button);
        ImageView btnBackAction = rootView.findViewById(R.id.fragment_formula_editor_part1_home_img);

        // event
        m_imgRecipePic.setOnClickListener(this);
        m_tvAddStep.setOnClickListener(this);
        m_llvBrewNote.setOnClickListener(this);
        btnSaveRecipe.setOnClickListener(this);
        btnBackAction.setOnClickListener(this);
        btnMoveToNotePage.setOnClickListener(this);

        m_edTemp.setOnTouchListener(this);
        m_llvAddStep.setOnTouchListener(this);

        // text
        setTextViewHint();
        ((TextView) rootView.findViewById(R.id.fragment_formula_editor_part1_toolbar_title_textView)).setText(getString(m_currMode == RECIPE_ADD ? R.string.MY_ADD_RECIPE : R.string.MY_EDIT_RECIPE));

        ((TextView) rootView.findViewById(R.id.fragment_formula_editor_part1_water_total_title_tv)).setText(getString(R.string.WATER_TOTAL));

        m_tvAddStep.setText(getString(R.string.ADD_BREW_STEP));
        btnSaveRecipe.setText(getString(R.string.SAVE));
        btnMoveToNotePage.setText(getString(R.string.BREW_NOTE));
        return rootView;
    } // onCreateView

    /**
     * Runs on every return to this page, including from the note page or the image picker: it
     * re-applies the mode data and rebuilds the adapter over the possibly replaced step list.
     */
    @Override
    public void onResume() {
        super.onResume();
        setDataByMode();
        setBrewStepsAdapter();
        // A locally picked image is decoded again from its path; with no local image the corner
        // radius is set to 0, while a remote photo in update or clone mode is loaded by
        // setDataByMode.
        if (m_photoPath != null && !m_photoPath.isEmpty()) {
            m_imgRecipePic.setImageBitmap(BitmapFactory.decodeFile(m_photoPath));
        } else {
            m_imgRecipePic.setRoundPx(0);
        }
    } // onResume

    /**
     * Acts only on ACTION_DOWN and returns false, so the touch still goes on to the view's normal
     * handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            // The temperature field opens a picker dialog instead of taking typed input; focus is
            // cleared and the keyboard hidden first.
            case R.id.fragment_formula_editor_part1_temp_editText :
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clearAllEditTextFocus();
                    getParentActivity().hiddenVirtualKeyboard(m_tvAddStep);
                    showEditTemperatureDialog();
                }
                break;
            case R.id.fragment_formula_add_step_llv :
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    addBrewStep();
                }
                break;
        }

        return false;
    } // onTouch

    /**
     * The note, home and save branches do nothing while the step picker popup is showing; the
     * photo branch is not guarded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_formula_editor_part1_note_button :
            case R.id.fragment_formula_editor_part1_note_llv :
                if (m_popUpBrewStepPicker != null && m_popUpBrewStepPicker.isShowing()) {
                    return;
                }
                // Copies the first-page values into the parent's recipe before switching, so the
                // second page and a later save see them; the temperature text such as "92℃" keeps
                // only its digits before parsing.
                getParentActivity().getCurrRecipe().setName(m_edName.getText().toString());
                getParentActivity().getCurrRecipe().setTemperature((Integer) Opt.of(m_edTemp.getText().toString()).numOnly().parseToInt().get());
                getParentActivity().getCurrRecipe().setBean_gram((Double) Opt.of(m_edBeanGram.getText().toString()).parseToDouble().get());
                getParentActivity().getCurrRecipe().setBean_degree((Double) Opt.of(m_edBeanDegree.getText().toString()).parseToDouble().get());
                getParentActivity().getCurrRecipe().setSteps(m_brewSteps);
                getParentActivity().hiddenVirtualKeyboard(m_tvAddStep);
                getParentActivity().switchFragment(FormulaEditorActivity.FormulaEditorView.PART_2);
                break;
            case R.id.fragment_formula_editor_part1_home_img :
                if (m_popUpBrewStepPicker != null && m_popUpBrewStepPicker.isShowing()) {
                    return;
                }
                getActivity().finish();
                break;
            case R.id.fragment_formula_editor_part1_save_imageButton :
                if (m_popUpBrewStepPicker != null && m_popUpBrewStepPicker.isShowing()) {
                    return;
                }
                // hasEmpty has already shown a toast for the first problem it found.
                if (hasEmpty()) {
                    return;
                }
                // The progress dialog is shown first; the upload itself starts from onFinish of a
                // one-second countdown on S.SEC_1.
                getParentActivity().showProgressDialog();
                S.SEC_1.setOnCountDownListener(new TimeCounter.OnCountingListener() {
                    @Override
                    public void onTick(long m) {

                    }

                    @Override
                    public void onFinish() {
                        addApiRecipeToCloud();
                    }
                });
                break;
            // The picked image is shown at once and its path is stored, so the next onResume and
            // getRecipe both use it.
            case R.id.recipe_photo_imageView :
                getParentActivity().pickImage(new FormulaEditorActivity.OnImageSelectedCallBack() {
                    @Override
                    public void pickImage(String imagePath){
                        FormulaEditorPart1Fragment.this.m_imgRecipePic.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                        m_photoPath = imagePath;
                    }
                });
                break;
        }
    } // onClick

    /*
     *
     * calls
     * */
    private void addApiRecipeToCloud() {

        // Posts the recipe built by getRecipe and, on success, hands the server's decoded result
        // on to the photo upload or to doAfterAddApiRecipe. Every failure path, whether offline,
        // empty response, success false or bad JSON, dismisses the progress dialog.
        if (NetworkManager.isOffLine()) {
            getParentActivity().showToast(getString(R.string.NETWORK_OFFLINE));
            getParentActivity().dismissProgressDialog();
            return;
        }

        // getRecipe writes the current field values into the parent's recipe object and returns
        // that same object.
        final ModelPersonalRecipe m = getRecipe();
        long id = m.getId();
        LogUtil.d(FormulaEditorPart1Fragment.class, " id checker = "+ id);
        double latitude = 0.0, longtitude = 0.0;
        boolean isAddLocation = false;
        // Coordinates come from the application's last known location, when there is one.
        if(SamanthaApplication.getInstance().getLocation() != null){
            latitude = SamanthaApplication.getInstance().getLocation().getLatitude();
            longtitude = SamanthaApplication.getInstance().getLocation().getLongitude();
            // Coordinates are sent only when at least one of them is non-zero. A 0.0/0.0 reading
            // counts as no location.
            if (latitude != 0 || longtitude != 0) {
                isAddLocation = true;
            }
        }

        // Clone and add both create a new recipe on the server; update is chosen only when neither
        // the clone nor the add check is true.
        final HttpDef def = getParentActivity().isCloneMode() ? HttpDef.ADD_RECIPE :
                getParentActivity().isAddMode() ? HttpDef.ADD_RECIPE : HttpDef.UPDATE_RECIPE;

        // The server receives "0" unless this is a clone, in which case it receives the id of the
        // recipe being copied, the one loaded from the parent.
        String originRecipeId = "0";
        if (m_currMode == RECIPE_CLONE) {
            originRecipeId = m.getId()+"";
        }

        // The id parameter is sent only in update mode, so adds and clones get their id from the
        // server's result. bean_gram is sent as a whole number: 15.7 becomes "15.7", then new
        // Double gives 15.7, and intValue truncates it to 15. Process and roast are sent as "0"
        // when they are zero.
        def.init()
                .post()
                .timeout(S.SEC_15)
                .checkInternetAvailable()
                .requestInBackground()
                .responseOnMainThread(this.getParentActivity())
                .addParamIf(this.getParentActivity().isUpdateMode(),    "id",               m.getId()+"")
                .addParam(      "token",             AccountManager.getToken())
                .addParam(      "origin_recipe_id",  originRecipeId)
                .addParam(      "name",              _OptUtil.getString(m.getName()))
                .addParam(      "temperature",       _OptUtil.getInt(m.getTemperature())                 +"")
                .addParam(      "bean_gram",         new Double(_OptUtil.getDouble(m.getBean_gram())+"").intValue()        +"")
                .addParam(      "bean_degree",       _OptUtil.getDouble(m.getBean_degree())     +"")
                .addParam(      "step",              _OptUtil.getString(JSONUtil.stepToJson(m.getSteps()).toString()))
                .addParam(      "dripper",           _OptUtil.getString(m.getNote_dripper()))
                .addParam(      "grinder",           _OptUtil.getString(m.getNote_grinder()))
                .addParam(      "process",           m.getNote_process()==0?"0":_OptUtil.getInt(m.getNote_process())+"")
                .addParam(      "origin",            _OptUtil.getString(m.getNote_origin()))
                .addParam(      "roast",             m.getNote_roast() == 0 ? "0" : _OptUtil.getInt(m.getNote_roast()) + "")
                .addParam(      "flavor",            m.getFlavors())
                .addParam(      "aftertaste",        _OptUtil.getDouble(m.getAftertaste())     +"")
                .addParam(      "sweet",             _OptUtil.getDouble(m.getSweet())           +"")
                .addParam(      "acidity",           _OptUtil.getDouble(m.getAcidity())         +"")
                .addParam(      "aroma",             _OptUtil.getDouble(m.getAroma())           +"")
                .addParam(      "body",              _OptUtil.getDouble(m.getBody())            +"")
                .addParam(      "description",       _OptUtil.getString(m.getDescription()))
                .addParam(      "public",            m.getM_public()                            +"")
                .addParamIf(isAddLocation, "latitude",          _OptUtil.getDouble(latitude)+"")
                .addParamIf(isAddLocation, "longitude",         _OptUtil.getDouble(longtitude)+"")
                .request(new HttpDef.HttpDefResponse() {
                    @Override
                    public void response(String json, JSONObject jsObj) {

                        // An empty response ends the save with only a log entry and the dialog
                        // dismissed.
                        if(json== null || json.isEmpty()){
                            LogUtil.e(FormulaEditorPart1Fragment.class, def.getTag()+" response is null or empty");
                            getParentActivity().dismissProgressDialog();
                            return;
                        }

                        try {

                            if (!jsObj.getBoolean("success")) {
                                LogUtil.e(FormulaEditorPart1Fragment.class, def.getTag() + " response = " + json);
                                getParentActivity().dismissProgressDialog();
                                return;
                            }
                            LogUtil.d(FormulaEditorPart1Fragment.class, def.getTag() + " response = " + json);

                            // m's photo url is m_photoPath, so the upload runs only when an image
                            // was picked in this fragment. It uses the id from the server's
                            // result, which for an add or clone is the new recipe's id.
                            ModelPersonalRecipe item = ModelPersonalRecipe.decodeJSON2(jsObj.getJSONObject("result"));
                            if (!m.getPhoto_url().isEmpty()) {
                                addApiRecipePhoto(item, m.getPhoto_url());
                            } else {
                                doAfterAddApiRecipe(item);
                                getParentActivity().dismissProgressDialog();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.e(FormulaEditorPart1Fragment.class, def.getTag() + " Error = " + e.getMessage());
                            getParentActivity().dismissProgressDialog();
                        }
                    }
                });
        // Called right after the request is queued, passing the same 15-second value used as the
        // request timeout.
        getParentActivity().dismissProgressDialog(S.Ptv.SEC_15);
    }

    /**
     * Uploads the picked image as the multipart field "photo", with the token and the id of the
     * recipe the server just saved. On success the decoded result, which now carries the photo,
     * goes to doAfterAddApiRecipe; on failure only the dialog is dismissed.
     */
    private void addApiRecipePhoto(final ModelPersonalRecipe recipe, String path) {

        if(NetworkManager.isOffLine()){
            getParentActivity().showToast(getString(R.string.NETWORK_OFFLINE));
            getParentActivity().dismissProgressDialog();
            return;
        }

        Pair<String, File> fileParam = Pair.of("photo", new File(path));
        List<Pair<String, String>> params = Lst.of(
                Pair.of("token", AccountManager.getToken()),
                Pair.of("id", recipe.getId() + "")
        ).toList();

        HttpDef.UPDATE_PHOTO_RECIPE.trigger_f(params, fileParam, new HttpDef.HttpDefResponse() {
            @Override
            public void response(String str, JSONObject jsObj) {

                if(str== null || str.isEmpty()){
                    String err = HttpDef.UPDATE_PHOTO_RECIPE.get()+"";
                    LogUtil.e(FormulaEditorPart1Fragment.class, err + " response is null or empty.");
                    getParentActivity().dismissProgressDialog();
                    return;
                }

                try {
                    boolean success = jsObj.getBoolean("success");
                    if (success) {
                        LogUtil.d(FormulaEditorPart1Fragment.class, HttpDef.UPDATE_PHOTO_RECIPE.getTag() + " response = " + str);
                        ModelPersonalRecipe item = ModelPersonalRecipe.decodeJSON2(jsObj.getJSONObject("result"));
                        doAfterAddApiRecipe(item);
                    } else {
                        LogUtil.e(FormulaEditorPart1Fragment.class, HttpDef.UPDATE_PHOTO_RECIPE.getTag() + " response = " + str);
                        getParentActivity().dismissProgressDialog();
                    }
                } catch (JSONException e) {
                    LogUtil.e(FormulaEditorPart1Fragment.class, HttpDef.UPDATE_PHOTO_RECIPE.getTag() + " Error = " + e.getMessage());
                    getParentActivity().dismissProgressDialog();
                }
            }
        });
        getParentActivity().dismissProgressDialog(S.Ptv.SEC_15);
    }

    /**
     * Patches ApiManager's cached recipe list to match the saved recipe, then clears the stored
     * brew formula data, closes MyRecipeBrewDevActivity and this editor, and opens
     * FormulaActivity2. The three mode checks are independent if statements, each reading the
     * parent's mode.
     */
    private void doAfterAddApiRecipe(ModelPersonalRecipe item) {


        if (getParentActivity().isAddMode()) {
            // 取出sync sigleton
            List<ModelPersonalRecipe> ms = ApiManager.getModuleSyncRecipes();
            // 更新資料
            ms.add(item);
            // 重塞回去
            ApiManager.setModuleSyncRecipes(ms);
        }

        // Replaces the cached copy in place by id, keeping list order. For example, [A, B, C] with
        // B saved becomes [A, B', C]. If the id is not found, the list is written back without the
        // item.
        if (getParentActivity().isUpdateMode()) {
            List<ModelPersonalRecipe> ms = ApiManager.getModuleSyncRecipes();
            int recipePos = -1;
            for (int i = 0; i < ms.size(); i++) {
                if (ms.get(i).getId() == item.getId()) {
                    recipePos = i;
                    ms.remove(i);
                    break;
                }
            }
            if (recipePos != -1) {
                ms.add(recipePos, item);
            }
            ApiManager.setModuleSyncRecipes(ms);
        }

        // In clone mode the source recipe, found by m_currRecipe's id rather than the new id, is
        // swapped for the server's new recipe at the same position; when it is not found, the new
        // recipe is not added.
        if (getParentActivity().isCloneMode()) {
            // 取出sync sigleton
            List<ModelPersonalRecipe> ms = ApiManager.getModuleSyncRecipes();
            // 更新資料
            int recipePos = -1;
            for (int i = 0; i < ms.size(); i++) {
                if (ms.get(i).getId() == m_currRecipe.getId()) {
                    recipePos = i;
                    ms.remove(i);
                    break;
                }
            }
            if (recipePos != -1) {
                ms.add(recipePos, item);
            }

            MyRecipeDBA myRecipeDBA = new MyRecipeDBA(getParentActivity());
            DLRecipeDBA dlRecipeDBA = new DLRecipeDBA(getParentActivity());

            // Both local recipe tables are synced with -1 and the source recipe's id.
            myRecipeDBA.sync(-1, m_currRecipe.getId());
            dlRecipeDBA.sync(-1, m_currRecipe.getId());

            // 重塞回去
            ApiManager.setModuleSyncRecipes(ms);

        }

        // The dialog is dismissed before the activities are finished and FormulaActivity2 is
        // started with the left-in transition.
        SpFormulsBrew.clear();
        getParentActivity().dismissProgressDialog();
        MyRecipeBrewDevActivity.finishActivity();

        getParentActivity().startActivity(new Intent(getParentActivity(), FormulaActivity2.class));
        getParentActivity().finish();
        getParentActivity().transitionAnimLeftIn();
    }
    /*
     *
     * helps
     * */

    private void addBrewStep() {
        // Opens a two-stage picker. The first stage gives a water amount clamped to the remaining
        // room under MAX_STEPS_WATER_VOL; the second gives the speed level and interval and then
        // builds the step. In edit mode the step goes back at m_editStepsPos; otherwise it is
        // appended.
        if (m_popUpBrewStepPicker != null && m_popUpBrewStepPicker.isShowing()) {
            return;
        }

        clearAllEditTextFocus();
        getParentActivity().hiddenVirtualKeyboard(m_tvAddStep);
        m_popUpBrewStepPicker = new PopupStepPicker2(getActivity(), rootView);

        m_llvMiddleLayout.setVisibility(View.VISIBLE);

        if (m_popUpBrewStepPicker.isShowing()) {
            return;
        }


        // The background is dimmed to half while the picker is up; the final confirm restores it.
        AlphaBackground.half(getParentActivity());
        m_popUpBrewStepPicker.setOutsideTouchable(false);
        // Cancelling a new step only hides the middle layout. Cancelling an edit puts the removed
        // step back at its old index and refreshes the list and total, so the list is unchanged.
        m_popUpBrewStepPicker.setOnCancelListener(new PopupStepPicker2.OnCancelListener() {
            @Override
            public void cancel() {
                m_llvMiddleLayout.setVisibility(View.GONE);
                if (m_isEditStepsAction) {
                    m_brewSteps.add(m_editStepsPos, m_editStepBackup);
                    m_isEditStepsAction = false;
                    m_editStepsPos = 0;
                    refreshSteps();
                    updateTotalWaterText();
                }
            }
        });
        // First stage: three columns each 0–9, with the middle one labelled water; its confirm
        // reads only the single value.
        m_popUpBrewStepPicker
                .setModels(Lst.of(
                        PopupStepPicker2.PopupPickerModel.create("", 0, 9),
                        PopupStepPicker2.PopupPickerModel.create(getString(R.string.CLOUD_SEARCH_FORMULA_TEXT_WATER), 0, 9),
                        PopupStepPicker2.PopupPickerModel.create("", 0, 9)

                ));
        m_popUpBrewStepPicker
                .show(new PopupStepPicker2.OnNumberSelectListener() {
                    public void confirm(String single, String left, String center, String right) {

                        AlphaBackground.half(getParentActivity());
                        // Room left is 1100 minus the total parsed from the label. With steps
                        // totalling 900 and 350 picked, vol is 200 and the step gets 200 ml. When
                        // editing, the removed step was already subtracted from the label in
                        // edit().
                        int vol = MAX_STEPS_WATER_VOL - getCurrTotalWater();

                        m_nWaterValue = Opt.of(single).parseToInt().get();
                        m_nWaterValue = vol < m_nWaterValue ? vol : m_nWaterValue;

                        // The same popup instance is dismissed and reused for the second stage,
                        // with speed level 1–15 and interval 0–60.
                        m_popUpBrewStepPicker
                                .dismiss();
                        m_popUpBrewStepPicker
                                .setModels(Lst.of(
                                        PopupStepPicker2.PopupPickerModel.create(getString(R.string.SPEED_LV), 1, 15),
                                        PopupStepPicker2.PopupPickerModel.create(getString(R.string.INTERVAL), 0, 60)
                                ));
                        m_popUpBrewStepPicker
                                .show(new PopupStepPicker2.OnNumberSelectListener() {
                                    public void confirm(String single, String left, String center, String right) {
                                        // Built from the stored, clamped water value and the
                                        // second stage's center and right values.
                                        FormulaStepModel brewStep = new FormulaStepModel(m_nWaterValue, Opt.of(center).parseToInt().get(), Opt.of(right).parseToInt().get());
                                        if (m_isEditStepsAction) {
                                            m_brewSteps.add(m_editStepsPos, brewStep);
                                        } else {
                                            m_brewSteps.add(brewStep);
                                        }
                                        refreshSteps();
                                        updateTotalWaterText();
                                        // The edit state is reset only after the insert, so the
                                        // next add appends again.
                                        m_isEditStepsAction = false;
                                        m_editStepsPos = 0;
                                        AlphaBackground.normal(getActivity());
                                        m_popUpBrewStepPicker.getInstance().setOutsideTouchable(true);
                                        m_llvMiddleLayout.setVisibility(View.GONE);
                                        m_popUpBrewStepPicker.dismiss();
                                    }
                                });
                    }
                });
    }

    private void setTextViewHint() {
        m_edName.setHint(getString(R.string.RECIPE_NAME));
        m_edTemp.setHint(getString(R.string.TEMPERATURE));
        m_edBeanGram.setHint(getString(R.string.WEIGHT));
        m_edBeanDegree.setHint(getString(R.string.GRINDING_DEGREE));
    }

    /**
     * Sums getWaterUsed over all steps and writes it with the "ml" suffix. For steps of 300, 400
     * and 400 the label shows "1100ml" and the add-step frame is hidden, because the total is at
     * least 1100.
     */
    public void updateTotalWaterText() {
        int totalWater = 0;
        for (FormulaStepModel model : m_brewSteps) {
            totalWater += model.getWaterUsed();
        }
        m_tvWaterTotal.setText(totalWater + "ml");
        m_flvAddStep.setVisibility(totalWater >= MAX_STEPS_WATER_VOL ? View.GONE : View.VISIBLE);
    }

    /**
     * A new adapter is built over the current m_brewSteps each time, which is why it runs after
     * setDataByMode, which can replace that list.
     */
    private void setBrewStepsAdapter() {
        m_recyBrewStepView.setLayoutManager(new LinearLayoutManager(getContext()));
        m_formulaStepAdapter = new FormulaStepAdapter(getContext(), m_brewSteps);

        m_formulaStepAdapter.setSizeFullListener(new FormulaStepAdapter.OnStepSizeFullCallBack() {
            @Override
            public void isFull(boolean isFull) {
                // The add-step frame is hidden when the adapter reports its size as full or the
                // water total has reached the cap.
                m_flvAddStep.setVisibility(isFull || isTotalWaterMax() ? View.GONE : View.VISIBLE);
            }
        });
        m_formulaStepAdapter.setEditStepListener(new FormulaStepAdapter.OnStepEditorCallBack() {
            @Override
            public void edit(int pos) {
                // Editing removes the step first and reopens the picker. On confirm, the new step
                // is inserted back at the same index. The flag and position are reset after that
                // insert, or when the picker is cancelled and the old step is put back.
                m_isEditStepsAction = true;
                m_editStepsPos = pos;
                m_editStepBackup = m_brewSteps.remove(pos);
                updateTotalWaterText();
                addBrewStep();
            }
        });
        m_recyBrewStepView.setAdapter(m_formulaStepAdapter);
    }

    private boolean isTotalWaterMax() {
        return getCurrTotalWater() >= MAX_STEPS_WATER_VOL;
    }

    /**
     * Parses the digits from the label, so "750ml" gives 750; it is only as current as the last
     * write to the label.
     */
    private int getCurrTotalWater() {
        return Opt.of(m_tvWaterTotal.getText().toString()).numOnly().parseToInt().get();
    }

    /**
     * Add mode, and any unknown mode, only refreshes the water total. Update and clone fill the
     * fields from the parent's recipe on the first resume after view creation and only refresh the
     * total after that.
     */
    private void setDataByMode() {

        switch (m_currMode) {
            case RECIPE_ADD :
            default :
                m_dialogTitle = getString(R.string.RECIPE_ADD_NOW);
                updateTotalWaterText();
                break;
            case RECIPE_CLONE :
                if (!isShowCloneDialogOnce) {
                    isShowCloneDialogOnce = true;
                    showCloneModeMessage();
                }
                // clone mode then loads the recipe the same way as update mode
            case RECIPE_UPDATE :
                if (m_isRecipeLoaded) {
                    updateTotalWaterText();
                    break;
                }
                m_isRecipeLoaded = true;
                m_currRecipe = getParentActivity().getCurrRecipe();
                m_dialogTitle = getString(R.string.RECIPE_ADD_NOW);

                m_edName.setText(m_currRecipe.getName());
                // The "℃" suffix is stripped again by the numOnly parsing in onClick and
                // getRecipe.
                m_edTemp.setText(m_currRecipe.getTemperature() + "℃");
                m_edBeanGram.setText("" + m_currRecipe.getBean_gram());
                m_edBeanDegree.setText("" + m_currRecipe.getBean_degree());
                m_tvWaterTotal.setText(m_currRecipe.getWaters() + "ml");
                // A remote photo goes straight into the image view; m_photoPath stays empty, so
                // saving does not upload it again.
                if (!m_currRecipe.getPhoto_url().isEmpty()) {
                    Picasso.get()
                            .load(m_currRecipe.getPhoto_url())
                            .into(m_imgRecipePic);
                }
                // The step list now comes from the recipe; onResume builds the adapter over it
                // right after this.
                m_brewSteps = m_currRecipe.getSteps();
                updateTotalWaterText();
                break;
        }
    }

    /**
     * A one-button notice; confirm and cancel both just dismiss it.
     */
    private void showCloneModeMessage() {
        final IOSAlertDialog alertView = new IOSAlertDialog(getParentActivity(),
                getString(R.string.MY_EDIT_RECIPE),
                getString(R.string.CLONE_RECIPE_MESSAGE), getString(R.string.OK));
        alertView.show(new IOSAlertDialog.OnClickEvent() {
            @Override
            public void confirm() {
                alertView.dismiss();
            }

            @Override
            public void cancel() {
                alertView.dismiss();
            }
        });
    }

    /**
     * An existing dialog that is not showing is shown again, keeping the picker's last value;
     * otherwise a non-cancellable dialog is built.
     */
    private void showEditTemperatureDialog() {
        if (m_tempEditDialog != null && !m_tempEditDialog.isShowing()) {
            m_tempEditDialog.show();
            return;
        }

        m_tempEditDialog = new Dialog(getParentActivity());
        m_tempEditDialog.setContentView(R.layout.dialog_my_formula_edit_temperature);
        m_tempEditDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_tempEditDialog.setCancelable(false);
        m_tempEditDialog.setCanceledOnTouchOutside(false);

        Button addBtn = m_tempEditDialog.findViewById(R.id.dialog_my_formula_edit_temperature_add_button);
        Button closeBtn = m_tempEditDialog.findViewById(R.id.dialog_my_formula_edit_temperature_close_button);

        TextView title = m_tempEditDialog.findViewById(R.id.dialog_my_formula_edit_titile);
        title.setText(getString(R.string.SET_TEMPERATURE));

        addBtn.setText(getString(R.string.OK));
        closeBtn.setText(getString(R.string.CANCEL));

        NumberPicker temperaturePicker = m_tempEditDialog.findViewById(R.id.dialog_my_formula_edit_temperature_numberPicker);
        // The picker allows 80–96 and starts at 80 when built, whatever the temperature field
        // holds.
        temperaturePicker.setMinValue(80);
        temperaturePicker.setValue(80);
        temperaturePicker.setMaxValue(96);

        closeBtn.setOnClickListener(view -> {
            m_tempEditDialog.dismiss();
        });

        // Writes the chosen value with the "℃" suffix; numOnly strips it when the field is read
        // back.
        addBtn.setOnClickListener(view -> {
            int temperature = temperaturePicker.getValue();
            m_edTemp.setText(temperature + "℃");
            m_tempEditDialog.dismiss();
        });

        m_tempEditDialog.show();
    }

    /**
     * Positions past the last index are ignored; this method neither notifies the adapter nor
     * updates the water total.
     */
    public void removeBrewSteps(int pos) {
        if (pos > m_brewSteps.size() - 1) {
            return;
        }
        m_brewSteps.remove(pos);
    }

    /**
     * Does nothing before the first onResume has created the adapter.
     */
    public void refreshSteps() {
        if (m_formulaStepAdapter != null) {
            m_formulaStepAdapter.notifyDataSetChanged();
        }
    }

    private void clearAllEditTextFocus() {
        m_edBeanDegree.clearFocus();
        m_edBeanGram.clearFocus();
        m_edTemp.clearFocus();
        m_edName.clearFocus();
    }

    /**
     * Checks the name, temperature, bean weight and grind degree fields in that order, and then
     * the step list. The first blank field shows the message at the same index, so index 1
     * (temperature) shows the temperature message. Returning true stops the save.
     */
    private boolean hasEmpty() {

        ArrayList<EditText> items = Lst.of(
                m_edName, m_edTemp, m_edBeanGram, m_edBeanDegree
        ).toList();
        for (int i = 0; i < items.size(); i++) {
            if ("".equals(items.get(i).getText().toString().trim())) {
                Toast.makeText(getActivity(), Lst.of(
                        getString(R.string.FORMULA_NAME_CANT_EMPTY),
                        getString(R.string.FORMULA_TEMP_CANT_EMPTY),
                        getString(R.string.FORMULA_BEAMGRAM_CANT_EMPTY),
                        getString(R.string.FORMULA_BEAMDEGREE_CANT_EMPTY)
                ).get(i), Toast.LENGTH_SHORT).show();
                return true;
            }
        }

        if (m_brewSteps.size() == 0) {
            Toast.makeText(getActivity(), getString(R.string.FORMULA_STEPS_EMPTU), Toast.LENGTH_SHORT).show();
            return true;
        }

        return false;

    }

    /**
     * Uses the activity's static instance rather than getActivity, so every call depends on that
     * instance being set.
     */
    private FormulaEditorActivity getParentActivity() {
        return FormulaEditorActivity.getInstance();
    }

    /**
     * Fills the parent's recipe object from the page and returns that same object. Text is trimmed
     * and parsed, and the temperature keeps only its digits, so "92℃" becomes 92. The photo url is
     * set to m_photoPath, which is empty unless an image was picked here.
     */
    private ModelPersonalRecipe getRecipe() {
        ModelPersonalRecipe m = getParentActivity().getCurrRecipe();
        m.setName(m_edName.getText().toString().trim());
        m.setTemperature((Integer) Opt.of(m_edTemp.getText().toString()).numOnly().parseToInt().get());
        m.setBean_gram((Double) Opt.of(m_edBeanGram.getText().toString().trim()).parseToDouble().get());
        m.setBean_degree((Double) Opt.of(m_edBeanDegree.getText().toString().trim()).parseToDouble().get());
        m.setPhoto_url(m_photoPath);
        m.setSteps(m_brewSteps);
        m.setNote_dripper(getParentActivity().getCurrRecipe().getNote_dripper());
        m.setNote_grinder(getParentActivity().getCurrRecipe().getNote_grinder());
        m.setNote_process(getParentActivity().getCurrRecipe().getNote_process());
        m.setNote_roast(getParentActivity().getCurrRecipe().getNote_roast());
        m.setNote_origin(getParentActivity().getCurrRecipe().getNote_origin());
        m.setFlavors(getParentActivity().getCurrRecipe().getFlavors());
        m.setAcidity(getParentActivity().getCurrRecipe().getAcidity());
        m.setSweet(getParentActivity().getCurrRecipe().getSweet());
        m.setBody(getParentActivity().getCurrRecipe().getBody());
        m.setAroma(getParentActivity().getCurrRecipe().getAroma());
        m.setAftertaste(getParentActivity().getCurrRecipe().getAftertaste());
        m.setDescription(getParentActivity().getCurrRecipe().getDescription());
        return m;
    }
}
