/*
 * Hosts a two-page recipe editor. Both page fragments are built once in onCreate and swapped into
 * one frame by switchFragment. The intent's "cmd" extra picks add, update or clone mode, and
 * update and clone load the recipe from ApiManager.getEditBrewRecipeDetail. Callers reach the mode
 * and the recipe through the static getInstance. pickImage stores a callback and starts the
 * cropper, and onActivityResult passes the cropped file's path to that callback.
 */
package com.landario.samantha.activity.brew;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.landario.samantha.R;
import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.frag.formula.v2.FormulaEditorPart1Fragment;
import com.landario.samantha.frag.formula.v2.FormulaEditorPart2Fragment;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.library.android_common.component.common.Opt;
import com.library.android_common.util.LogUtil;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class FormulaEditorActivity extends BaseActivity {
    /**
     * Mode values held in m_currentMode and returned by getCurrentEditorMode and the is…Mode
     * checks.
     */
    public static final int MODE_ADD        = 0x00;
    public static final int MODE_UPDATE     = 0x01;
    public static final int MODE_CLONE      = 0x02;

    private Uri m_imgUri = null;

    /**
     * Set in onCreate, so it refers to the most recently created editor.
     */
    private static FormulaEditorActivity sm_instance = null;
    public static FormulaEditorActivity getInstance(){
        return sm_instance;
    }

    private int m_currentMode = MODE_ADD;
    /**
     * Starts as an empty recipe, so getCurrRecipe returns an object even in add mode or when
     * loading fails.
     */
    private ModelPersonalRecipe m_currRecipe = new ModelPersonalRecipe();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formula_editor);
        // Assigned before the first fragment transaction, so the pages can reach the activity
        // through getInstance.
        sm_instance = this;

        m_editorPart1 = new FormulaEditorPart1Fragment();
        m_editorPart2 = new FormulaEditorPart2Fragment();

        // Mode and recipe are settled before part 1 is shown, so the page can read them.
        setCurrentState();
        switchFragment(FormulaEditorView.PART_1);
    }

    public enum FormulaEditorView{
        PART_1,
        PART_2
    }

    private FormulaEditorPart1Fragment m_editorPart1 = null;
    private FormulaEditorPart2Fragment m_editorPart2 = null;
    /**
     * replace keeps only one page in the frame. The same fragment instance is reused on every
     * switch, so any fields it holds carry across switches.
     */
    public void switchFragment(FormulaEditorView editorView){
        switch (editorView){
            case PART_1:
            {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_formula_editor_frame,
                                m_editorPart1)
                        .commit();
            }
            break;
            case PART_2:
            {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_formula_editor_frame,
                                m_editorPart2)
                        .commit();
            }
            break;
        }
    }

    public void setCurrentState(){
        Bundle cmdData = getIntent().getExtras();

        // With no extras at all, the mode is add and the id log below is skipped.
        if(cmdData == null){
            m_currentMode = MODE_ADD;
            return;
        }else{
            String cmdStr = cmdData.getString("cmd");

            // An unknown "cmd" falls to add mode and keeps the empty recipe. For example, "CLONE"
            // sets MODE_CLONE and loads the edited recipe.
            switch (cmdStr) {
                case "ADD":
                    m_currentMode = MODE_ADD;
                    break;
                case "UPDATE" :
                    m_currentMode = MODE_UPDATE;
                    // Falls back to a new empty recipe when no edit detail is available.
                    m_currRecipe = Opt
                            .of(ApiManager.getEditBrewRecipeDetail())
                            .getOr(new ModelPersonalRecipe());
                    break;
                case "CLONE":
                    m_currentMode = MODE_CLONE;
                    m_currRecipe = Opt
                            .of(ApiManager.getEditBrewRecipeDetail())
                            .getOr(new ModelPersonalRecipe());
                    break;
                default:
                    m_currentMode = MODE_ADD;
            }
        }


        long id = m_currRecipe.getId();
        LogUtil.d(MyRecipeBrewDevActivity.class, " id checker = " + id);
    }

    public int getCurrentEditorMode(){
        return m_currentMode;
    }

    public boolean isAddMode(){
        return m_currentMode == MODE_ADD;
    }

    public boolean isUpdateMode(){
        return m_currentMode == MODE_UPDATE;
    }

    public boolean isCloneMode(){
        return m_currentMode == MODE_CLONE;
    }

    /**
     * Only PART_1 has a refresh action; passing PART_2 does nothing.
     */
    public void refresh(FormulaEditorView editorView){
        switch (editorView){
            case PART_1:
            {
                m_editorPart1.refreshSteps();
            }
            break;
        }
    }

    public ModelPersonalRecipe getCurrRecipe(){
        return m_currRecipe;
    }

    @Override
    public void onBackPressed() {
        finish();
        transitionAnimLeftIn();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with no data returns early, so the image callback is not called.
        if (data == null) {
            return;
        }

        // Only the request marked as the crop request is handled; any other request code is
        // ignored.
        if(requestCode == 203/*CROP_IMAGE_REQUEST_CODE*/){
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                String mImagePath = result.getUri().getPath();
                LogUtil.d(FormulaEditorActivity.class, " Picture Path " + mImagePath);
                // The callback receives only non-empty paths. A crop error is only logged and
                // never reaches the callback.
                if(m_imgSelectedCallBack != null && mImagePath != null && !mImagePath.isEmpty()){
                    m_imgSelectedCallBack.pickImage(mImagePath);
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                String exceptionStr = error.getMessage();
                LogUtil.e(FormulaEditorActivity.class, " Error : " + exceptionStr);
            }
        }
    }

    public interface OnImageSelectedCallBack{
        void pickImage(String imgPath);
    }

    private OnImageSelectedCallBack m_imgSelectedCallBack = null;
    /**
     * The callback stays registered after a result until the next pickImage call replaces it. The
     * cropper starts for a result on this activity, so its output returns through
     * onActivityResult.
     */
    public void pickImage(OnImageSelectedCallBack callback) {
        m_imgSelectedCallBack = callback;
        CropImage.ActivityBuilder builder = CropImage.activity();
        builder.setGuidelines(CropImageView.Guidelines.ON).start(this);
    }

    /**
     * Builds a square 400 by 400 crop request for the system crop action, with the output written
     * back to the same URI. cropPicturePath runs first, so the callback receives the source file's
     * path before the crop starts. A toast is shown when no app can handle the request.
     */
    private void startCropImageActivity(Uri mImageUri){
        Intent CropIntent = new Intent("com.android.camera.action.CROP");
        CropIntent.setDataAndType(mImageUri, "image/*");

        CropIntent.putExtra("crop", "true");
        CropIntent.putExtra("aspectX", 1);
        CropIntent.putExtra("aspectY", 1);
        CropIntent.putExtra("outputX", 400);
        CropIntent.putExtra("outputY", 400);
        CropIntent.putExtra("scale", true);
        CropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);

        cropPicturePath(mImageUri);
        if (CropIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(CropIntent, 203/*CROP_IMAGE_REQUEST_CODE*/);
        } else {
            showToast("No Crop App Available");
        }
    }

    /**
     * A null URI gives the callback an empty string. Otherwise the file path is read from the
     * MediaStore DATA column of the first row for that URI.
     */
    private void cropPicturePath(Uri mImageUri){
        m_imgUri = mImageUri;

        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        if(m_imgUri == null) {
            if(m_imgSelectedCallBack != null){
                m_imgSelectedCallBack.pickImage("");
            }
            return;
        }
        Cursor cursor = getContentResolver ().query(m_imgUri,
                filePathColumn,
                null,
                null,
                null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = cursor.getString(columnIndex);
        cursor.close();

        if(m_imgSelectedCallBack != null){
            m_imgSelectedCallBack.pickImage(picturePath);
        }
    }
}
