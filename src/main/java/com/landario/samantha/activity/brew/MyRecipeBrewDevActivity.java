/*
 * Shows one personal coffee recipe, read from the server by id. From this screen the user can view
 * its details, edit or clone it, write it into a machine slot, open a bean-shop redirect, and
 * start a brew over Bluetooth. onCreate binds the views, and checkFromWhere picks the recipe id
 * from the launching intent's "where" extra and reads that recipe. Each read response goes through
 * setRecipe, which stores m_currRecipe and fills the header, detail, radar, step and note views.
 * The brew, option and detail actions all act on that stored recipe. The static m_currId and
 * sm_instance let onResume re-read the same recipe and let other screens close this one.
 */
package com.landario.samantha.activity.brew;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.activity.RedirectActivity;
import com.landario.samantha.activity.setting.BuildQRcodeImageActivity;
import com.landario.samantha.activity.v2.BLEConnSettingActivity;
import com.landario.samantha.activity.v2.BrewActivity2;
import com.landario.samantha.activity.v2.FormulaActivity2;
import com.landario.samantha.application.SamanthaApplication;
import com.landario.samantha.bluetooth.v2.BLESamantha;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.bluetooth.v2.module.BLESamanthaActivity;
import com.landario.samantha.component.view.dialog.MachineRecipeDialog;
import com.landario.samantha.component.view.recipe_detail.FlavorRadarWebView;
import com.landario.samantha.component.view.recipe_detail.RecipeDataInfoView;
import com.landario.samantha.component.view.recipe_detail.RecipeDetailView;
import com.landario.samantha.component.view.viewpager.ClickableViewPager;
import com.landario.samantha.database.sql.DLRecipeDBA;
import com.landario.samantha.database.sql.MyRecipeDBA;
import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.enums.LangUtils;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.manager.BrewManager;
import com.landario.samantha.model.ModelMachineRecipe2;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.landario.samantha.model.ModelRecipeDetail;
import com.landario.samantha.samanthaupdater.Samantha.SamanthaDevice;
import com.landario.samantha.util._OptUtil;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.component.date.hms.S;
import com.library.android_common.component.view.RoundRectangleImage;
import com.library.android_common.util.ActivityUtil;
import com.library.android_common.util.LogUtil;
import com.library.android_common.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bluetooth work such as connection state, water and temperature checks, brewing and machine slot
 * writes comes from BLESamanthaActivity. Clicks on every registered view land in onClick.
 */
public class MyRecipeBrewDevActivity extends BLESamanthaActivity implements View.OnClickListener
{
    private RoundRectangleImage m_recipeImage;
    private RecipeDataInfoView m_recipeDataInfo;
    private TextView m_tvRecipeName;
    private LinearLayout m_llvGoToCafeShop;
    private TextView m_gotoCafeShop;
    /**
     * Holds the id of the recipe being shown, with -1 meaning none chosen yet. It is static, so
     * its value outlives this instance, and a new instance sees the previous id until
     * checkFromWhere overwrites it.
     */
    public static long m_currId = -1;
    private ImageButton m_imbOption;
    private TextView m_tvRecipeInfo;
    private TextView m_tvBuildQRcode;
    private LinearLayout m_rlvBrewArea;
    private ClickableViewPager viewPager;
    /**
     * The brew button shows this single character at text size 80 when the app language is
     * Chinese, and the word Brew at size 50 otherwise.
     */
    private final String BREW_TRADITIONAL_CHINESE_WORDS = "煮";
    private final String BREW_USA_ENGLISH_WORDS = "Brew";
    /**
     * Set in onCreate to the newest instance so the static finishActivity can close it from
     * elsewhere.
     */
    private static MyRecipeBrewDevActivity sm_instance;
    private long selectedId = -1;
    /**
     * Tracks which of the two panels is visible, the brew area or the detail panel, so
     * showRecipeDetail can swap them on each tap.
     */
    private boolean m_bIsDetailShow = false;
    /**
     * Set true when a brew is requested and back to false once the brew screen has been opened, so
     * repeated startToBrew callbacks open BrewActivity2 only once per request.
     */
    private boolean m_bIsReadyToBrew = false;

    private TextView m_tvRecipeNameDev;

    /**
     * Filled in init from ApiManager.getModuleSyncRecipes(). The "from_my_list_detail_recipe" case
     * in checkFromWhere indexes into it by m_iRecipePosition.
     */
    private List<ModelPersonalRecipe> m_recipes = new ArrayList<>();
    private int m_iRecipePosition;

    private String m_sWhere;
    private LinearLayout m_llvBrewDetail = null;
    private LinearLayout m_llvRecipeDataView = null;
    private LinearLayout m_llvProcessDataView = null;
    private LinearLayout m_llvNoteView = null;
    private FlavorRadarWebView m_flavorRadarWebView = null;
    private TextView formulaDescriptionTV;

    private ActivityUtil m_self = ActivityUtil.of(this);
    /**
     * Starts as an empty model so isEmpty checks in the brew and detail handlers fail gracefully
     * before the first read response arrives; setRecipe replaces it.
     */
    private ModelPersonalRecipe m_currRecipe = new ModelPersonalRecipe();

    /**
     * Latitude, longitude and isAddLocation are filled by getLocation and read when building the
     * download and read requests.
     */
    private double latitude = 0.0;
    private double longtitude = 0.0;
    private boolean isAddLocation = false;

    /**
     * Does nothing when no instance has been created yet. Otherwise it finishes the most recently
     * created screen.
     */
    public static void finishActivity()
    {
        if (sm_instance != null)
        {
            sm_instance.finish();
        }
    }

    @Override
    protected void onInitBLE()
    {
    }

    /**
     * Order matters: init must fill m_recipes before checkFromWhere, because the list-position
     * case reads from that list.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recipe_brew_dev);
        sm_instance = this;
        init();
        checkFromWhere();
    }

    /**
     * Runs after onCreate too, so on first launch the recipe chosen in checkFromWhere is requested
     * a second time. On later returns to this screen it re-reads m_currId and rebuilds every view
     * from the server's copy.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (m_currId != -1)
        {
            readRecipe(m_currId);
        }
    }

    /**
     * Maps each known "where" value to a source for the recipe id. For any other value no case
     * matches, and m_currId keeps what it held before.
     */
    private void checkFromWhere()
    {
        String where = m_self.getStrExtra("where");
        m_iRecipePosition = m_self.getIntExtra("recipe_position", 0);

        switch(where)
        {
            case "from_landario_detail_recipe":
                m_currId = m_self.getLongExtra("recipe_id");
                readRecipe(m_currId);
                break;
            // The download and the read are both sent without waiting for each other. The read
            // uses the same id whether or not the download has finished.
            case "from_scan_qrcode":
                m_currId = m_self.getLongExtra("qrscan_id");
                downloadRecipe(m_currId);
                readRecipe(m_currId);
                break;
            case "from_cloud_detail_download":
                m_currId = ActivityUtil.of(this).getLongExtra("download_id");
                readRecipe(m_currId);
                break;
            // With a position inside the list, the id comes from that list entry. For example,
            // position 2 in a five-item list reads the third recipe. A position past the end falls
            // back to the "recipe_id" extra. With an empty list nothing is read at all.
            case "from_my_list_detail_recipe":
                if(m_recipes.size() > 0)
                {
                    if(m_iRecipePosition < m_recipes.size())
                    {
                        m_currId = Lst.of(m_recipes).optGetOrFirst(m_iRecipePosition).getId();
                        readRecipe(m_currId);
                    }
                    else
                    {
                        m_currId = m_self.getLongExtra("recipe_id");
                        readRecipe(m_currId);
                    }
                }
                break;
        }

        LogUtil.d(MyRecipeBrewDevActivity.class, " id checker = " + m_currId);
    }

    /**
     * Binds views, localizes labels and registers this activity as click listener for the brew,
     * option, back, image and bean-shop views. The beans layout is always hidden on this screen.
     */
    private void init()
    {
        TextView brewBtn = findViewById(R.id.activity_my_recipe_brew_btn_dev);
        ImageView backButton = findViewById(R.id.activity_my_recipe_brew_close_img);
        m_imbOption = findViewById(R.id.activity_my_recipe_brew_item_add_imageButton);
        m_rlvBrewArea = findViewById(R.id.activity_my_recipe_brew_rllauout);
        m_tvRecipeInfo = findViewById(R.id.layout_private_formula_info);
        m_llvBrewDetail = findViewById(R.id.activity_my_recipe_brew);
        m_llvRecipeDataView = findViewById(R.id.comp_redardetail_dataview);
        m_llvProcessDataView = findViewById(R.id.comp_recipe_processview);
        m_llvNoteView = findViewById(R.id.frag_formula_detail_description_layout);
        m_flavorRadarWebView = findViewById(R.id.comp_recipedata_web_radar_view_wv);
        formulaDescriptionTV   = findViewById(R.id.frag_formula_detail_description_textView);

        m_gotoCafeShop = findViewById(R.id.activity_my_recipe__beans_qrcode_dev_tv);
        m_tvRecipeName = findViewById(R.id.activity_my_recipe_brew_title_tv);
        m_recipeImage = findViewById(R.id.layout_private_formula_item_imageView);
        m_llvGoToCafeShop = findViewById(R.id.activity_my_recipe__beans_qrcode_dev_llv);
        m_tvRecipeNameDev = findViewById(R.id.layout_private_formula_item_name);
        View view = findViewById(R.id.activity_cloud_detail_beans_layout);
        view.setVisibility(View.GONE);

        TextView note_tv = findViewById(R.id.frag_formula_detail_description_title_textView);
        note_tv.setText(getString(R.string.NOTE));

        m_gotoCafeShop.setText(getString(R.string.STROLL_COFFEE_BEANS));
        m_tvRecipeName.setText(getString(R.string.MY_RECIPE));

        if(LangUtils.currIsChinese() || LangUtils.currIsSimChinese())
        {
            brewBtn.setText(BREW_TRADITIONAL_CHINESE_WORDS);
            brewBtn.setTextSize(80);
        }
        else
        {
            brewBtn.setText(BREW_USA_ENGLISH_WORDS);
            brewBtn.setTextSize(50);
        }

        // Loads the recipe list that checkFromWhere uses for the list-position case.
        m_recipes = ApiManager.getModuleSyncRecipes();
        brewBtn.setOnClickListener(this);
        m_imbOption.setOnClickListener(this);
        backButton.setOnClickListener(this);
        m_recipeImage.setOnClickListener(this);
        m_gotoCafeShop.setOnClickListener(this);
    }

    /**
     * Always opens FormulaActivity2 and finishes, rather than returning to whichever screen
     * launched this one.
     */
    @Override
    public void onBackPressed()
    {
        startActivity(new Intent(this, FormulaActivity2.class));
        finish();
        transitionAnimLeftIn();
    }

    @Override
    public void onClick (View v)
    {
        switch (v.getId())
        {
            case R.id.activity_my_recipe_brew_item_add_imageButton:
                showOptionMenu();
                break;
            case R.id.activity_my_recipe_brew_close_img:
                // Clears the shared edit recipe before going back.
                ApiManager.setEditBrewRecipeDetail(null);
                onBackPressed();
                break;
            case R.id.activity_my_recipe_brew_build_qrcode_tv:
                // Passes the current id under "RECIPE_ID" so the QR-code screen builds its image
                // for the recipe shown here.
                m_self.putLongExtra("RECIPE_ID", m_currId).start(BuildQRcodeImageActivity.class).retrieve();
                transitionAnimRightIn();
                break;
            case R.id.layout_private_formula_item_imageView:
                showRecipeDetail();
                break;
            case R.id.activity_my_recipe_brew_btn_dev:
                // The progress dialog is shown before any check so it covers the connection, water
                // and temperature tests. Every early exit after this point dismisses it.
                showAutoDismissProgressDialog(S.Ptv.SEC_10);
                if(m_currRecipe == null || m_currRecipe.isEmpty())
                {
                    dismissProgressDialog();
                    ToastUtil.show(getString(R.string.RECIPE_BREW_FAIL));
                    return;
                }
                checkStatusAndBrew(m_currRecipe);
                break;
            case R.id.activity_my_recipe__beans_qrcode_dev_tv:
                // Hands the redirect screen both the target marker and the current recipe id.
                m_self.putStrExtra("where", "goto_landario")
                        .putLongExtra("recipe_id", m_currId).start(RedirectActivity.class).retrieve();

                transitionAnimRightIn();
                break;
        }
    }

    /**
     * Toggles between the brew area and the detail panel on each tap of the recipe image. It does
     * nothing until a non-empty recipe has been loaded.
     */
    private void showRecipeDetail()
    {
        if(m_currRecipe == null || m_currRecipe.isEmpty())
        {
            return;
        }

        if (!m_bIsDetailShow)
        {
            m_rlvBrewArea.setVisibility(View.GONE);
            m_llvBrewDetail.setVisibility(View.VISIBLE);
            m_bIsDetailShow = true;
        }
        else
        {
            m_llvBrewDetail.setVisibility(View.GONE);
            m_rlvBrewArea.setVisibility(View.VISIBLE);
            m_bIsDetailShow = false;
        }
    }

    /**
     * Stores a shared recipe locally before it is shown. Ids already in ApiManager's download list
     * are skipped without any request. On success the decoded recipe is synced into both local
     * databases, and it is added to the module list and to the download-id list only if absent
     * there, so repeated scans add no duplicates.
     */
    private void downloadRecipe(long id)
    {
        if(ApiManager.getDownloadRecipeID().contains(id))
        {
            LogUtil.d(MyRecipeBrewDevActivity.class, "downloadRecipe(), is already downloaded id = " + id);
            return;
        }

        showProgressDialog();
        getLocation();
        HttpDef httpDef = HttpDef.DOWNLOAD_RECIPE.init();
        final String tag = httpDef.getTag();

        // Location parameters are added only when getLocation found a non-zero fix. The token
        // identifies the account that receives the copy.
        httpDef.post().timeout(S.SEC_15).requestInBackground().responseOnMainThread(this)
                .addParam("token", AccountManager.getToken())
                .addParam("id",id + "")
                .addParamIf(isAddLocation, "latitude", "" + _OptUtil.getDouble(latitude))
                .addParamIf(isAddLocation, "longitude", "" + _OptUtil.getDouble(longtitude))
                .request(new HttpDef.HttpDefResponse()
                {
                    @Override
                    public void response (String response, JSONObject jsObj)
                    {
                        // An empty or null body is treated as a timeout and ends the request with
                        // a toast.
                        if (response == null || response.isEmpty())
                        {
                            LogUtil.e(MyRecipeBrewDevActivity.class, tag + " response is null or empty !");
                            showToast("Time Out");
                            dismissProgressDialog();
                            return;
                        }

                        LogUtil.d(MyRecipeBrewDevActivity.class, " response = " + response);
                        // Success needs both a true "success" flag and a "result" object; either
                        // missing only logs an error.
                        boolean bIsSucc = jsObj.optBoolean("success");
                        JSONObject json = jsObj.optJSONObject("result");

                        if (bIsSucc && json != null)
                        {
                            MyRecipeDBA myRecipeDBA = new MyRecipeDBA(MyRecipeBrewDevActivity.this);
                            DLRecipeDBA dlRecipeDBA = new DLRecipeDBA(MyRecipeBrewDevActivity.this);

                            ModelPersonalRecipe m = ModelPersonalRecipe.decodeJSON2(json);

                            myRecipeDBA.sync(0, m);
                            dlRecipeDBA.sync(0, m.getId());
                            if(!ApiManager.getModuleSyncRecipes().contains(m))
                            {
                                ApiManager.getModuleSyncRecipes().add(m);
                            }

                            if(!ApiManager.getDownloadRecipeID().contains(m.getId()))
                            {
                                ApiManager.getDownloadRecipeID().add(m.getId());
                            }

                            showToast(getString(R.string.DOWNLOAD_RECIPE));
                        }
                        else
                        {
                            LogUtil.e(MyRecipeBrewDevActivity.class, tag + " response is null or empty !");
                        }

                        dismissProgressDialog();
                    }
                });

        dismissProgressDialog(S.Ptv.SEC_15);
    }

    /**
     * Fetches the recipe by id and hands the decoded model to setRecipe on the main thread. Unlike
     * downloadRecipe, it sends no token and does not store anything locally.
     */
    private void readRecipe(long id)
    {
        showProgressDialog();
        getLocation();
        HttpDef httpDef = HttpDef.READ_RECIPE;
        httpDef.init().post().timeout(S.SEC_15).requestInBackground().responseOnMainThread(this)
                .addParam("id",id + "")
                .addParamIf(isAddLocation, "latitude", "" + _OptUtil.getDouble(latitude))
                .addParamIf(isAddLocation, "longitude", "" + _OptUtil.getDouble(longtitude))
                .request(new HttpDef.HttpDefResponse()
                {
                    @Override
                    public void response (String response, JSONObject jsObj)
                    {
                        if (response == null || response.isEmpty())
                        {
                            LogUtil.e(MyRecipeBrewDevActivity.class, " response is null or empty !");
                            showToast("Time Out");
                            dismissProgressDialog();
                            return;
                        }

                        LogUtil.d(MyRecipeBrewDevActivity.class, " response = " + response);
                        try
                        {
                            // getJSONObject throws when "result" is absent or not an object. That
                            // case is caught below and shown as a "Fail" toast, leaving the
                            // previous recipe on screen.
                            ModelPersonalRecipe recipe = ModelPersonalRecipe.decodeJSON2(jsObj.getJSONObject("result"));
                            setRecipe(recipe);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            showToast("Fail");
                        }

                        dismissProgressDialog();
                    }
                });

        dismissProgressDialog(S.Ptv.SEC_15);
    }

    /**
     * Fills every view from one recipe, in this order: the name, the info line, the photo, the
     * shop link, then the detail, radar, step and note sections. Each section builder either
     * clears its container first or only sets text and visibility, so repeated calls from onResume
     * do not stack content.
     */
    private void setRecipe(ModelPersonalRecipe m)
    {
        m_currRecipe = m;
        m_tvRecipeNameDev.setText(m.getName());
        m_tvRecipeInfo.setText(m.getCompleteInfo());
        // Without a photo URL, the image keeps its current content and its corner rounding is set
        // to zero.
        if (!m.getPhoto_url().isEmpty())
        {
            Picasso.get().load(m.getPhoto_url()).into(m_recipeImage);
        }
        else
        {
            m_recipeImage.setRoundPx(0);
        }

        // The bean-shop link is made visible only for recipes with a non-zero post id. Nothing
        // here hides it again.
        if (m.getPost_id() != 0)
        {
            m_llvGoToCafeShop.setVisibility(View.VISIBLE);
        }

        setRecipeDetailView(ModelRecipeDetail.convert2Pair(m));
        setRadarView(m);
        setRecipeProcessView(m);
        setNote(m);
    }

    /**
     * Scan, connection and status updates are ignored here. This screen only asks isConnected when
     * the user acts.
     */
    @Override
    protected void onScanResultUpdate(Lst<SamanthaDevice> devices) {

    }

    @Override
    public void onConnectionStateUpdate(int state) {

    }

    @Override
    public void onSamanthaStatusUpdate(final BLESamanthaProtocol.Samantha samanthaInfo) {

    }

    /**
     * Clears the container first so a later read does not append a second copy. A title row then
     * goes on top, followed by one view per item from RecipeDetailView's DataView.
     */
    private void setRecipeDetailView(ModelRecipeDetail m)
    {
        m_llvRecipeDataView.removeAllViews();

        TextView detailFormulaTitle = new TextView(this);
        detailFormulaTitle.setText(getString(R.string.RECIPE_CONTENT));
        detailFormulaTitle.setTextColor(Color.parseColor("#535353"));
        detailFormulaTitle.setTextSize(22);
        detailFormulaTitle.setPadding(8, 8, 8, 8);
        m_llvRecipeDataView.addView(detailFormulaTitle);

        RecipeDetailView m_detailView = new RecipeDetailView();
        RecipeDetailView.DataView dataView = m_detailView.new DataView(this, m);
        ArrayList<View> viewList = dataView.getItems();
        for(View item : viewList )
        {
            m_llvRecipeDataView.addView(item);
        }
    }

    /**
     * Returns early for recipes without flavor data, so the radar keeps whatever visibility it had
     * before.
     */
    private void setRadarView(ModelPersonalRecipe module)
    {
        if(module.isFlavorEmpty())
        {
            return;
        }

        m_flavorRadarWebView.setVisibility(View.VISIBLE);
        m_flavorRadarWebView.setBackgroundColor(Color.TRANSPARENT);
        // Names and values must stay in the same order: aftertaste, acidity, sweet, aroma, body.
        // Each value is cut to an int toward zero, for example 3.7 becomes 3.
        m_flavorRadarWebView.initialLoad(R.raw.flavor_view)
                .setFlavorName(getString(R.string.FORMULA_AFTERTASTE),
                        getString(R.string.FORMULA_ACIDITY),
                        getString(R.string.FORMULA_SWEET),
                        getString(R.string.FORMULA_AROMA),
                        getString(R.string.FORMULA_BODY))
                .setFlavorValue(new Double(module.getAftertaste()).intValue(),
                        new Double(module.getAcidity()).intValue(),
                        new Double(module.getSweet()).intValue(),
                        new Double(module.getAroma()).intValue(),
                        new Double(module.getBody()).intValue())
                .setTextColor("#000000")
                .show();

    }

    /**
     * Rebuilds the brewing-step list from the recipe's steps, clearing old rows first.
     */
    private void setRecipeProcessView(ModelPersonalRecipe m)
    {
        m_llvProcessDataView.removeAllViews();

        RecipeDetailView m_detailView = new RecipeDetailView();
        RecipeDetailView.ProcessView processView = m_detailView.new ProcessView(this, m.getSteps());
        ArrayList<View> viewList = processView.getItems();
        for(View item : viewList )
        {
            m_llvProcessDataView.addView(item);
        }
    }

    /**
     * Shows the note section only for a non-empty description and hides it otherwise, so switching
     * to a recipe without notes removes the old text from view.
     */
    private void setNote(ModelPersonalRecipe module)
    {
        if(!module.getDescription().isEmpty())
        {
            formulaDescriptionTV.setText(module.getDescription());
            m_llvNoteView.setVisibility(View.VISIBLE);
        }
        else
        {
            m_llvNoteView.setVisibility(View.GONE);
        }
    }

    /**
     * Location is sent only when the application has a fix and the latitude or the longitude is
     * non-zero. For example, (0, 0) leaves isAddLocation false. Once set, the flag stays true for
     * later requests.
     */
    private void getLocation()
    {
        if (SamanthaApplication.getInstance().getLocation() != null)
        {
            latitude = SamanthaApplication.getInstance().getLocation().getLatitude();
            longtitude = SamanthaApplication.getInstance().getLocation().getLongitude();
            if (latitude != 0 || longtitude != 0)
            {
                isAddLocation = true;
            }
        }
    }

    /**
     * Writes the current recipe into machine slot machineIndex. When the write finishes it reads
     * that same slot back, refreshes all machine recipes, closes the progress dialog opened by the
     * option menu and confirms with a toast.
     */
    public void overwriteRecipe( final int machineIndex)
    {
        final BLESamantha.OnOverrideMachineListener onOverrideMachineListener = new BLESamantha.OnOverrideMachineListener()
        {
            @Override
            public void onFinish()
            {
                BLESamantha.onReadMachineRecipeListener onReadMachineRecipeListener = new BLESamantha.onReadMachineRecipeListener() {
                    @Override
                    public void onFinish() {
                        ModelMachineRecipe2.updateAllRecipes();
                        dismissProgressDialog();
                        showToast( getString(R.string.OVERWRITE_SUCCESSFULLY));                     }
                };
                readSpecificMachineRecipe(machineIndex , onReadMachineRecipeListener);
            }
        };
        overrideMachineRecipe(m_currRecipe , machineIndex , onOverrideMachineListener);
    }

    private void showOptionMenu()
    {
        // The dialog gets the connection state, the ownership flag and the current id, so it can
        // decide which actions to offer.
        final MachineRecipeDialog dialog = new MachineRecipeDialog(this, isConnected(), m_currRecipe.isOwner(), m_currId);
        dialog.show(new MachineRecipeDialog.OnMachineDialogListener()
        {
            @Override
            public void onOverrideMachine(int positon)
            {
                // The progress dialog opened here is closed by overwriteRecipe's read-back
                // callback, not by this handler.
                showProgressDialog(getString(R.string.RECIPE_OVERRIDE));
                LogUtil.d(MyRecipeBrewDevActivity.class, " OVERRIDE_MACHINE_ " + " POS : " + positon);
                dialog.dismiss();
                overwriteRecipe(positon);
            }

            @Override
            public void onConfirm()
            {
                // The editor receives the id and a command: UPDATE when the user owns the recipe,
                // CLONE when it belongs to someone else.
                Bundle bundle = new Bundle();
                bundle.putLong("id", m_currId);

                if (m_currRecipe.isOwner())
                {
                    bundle.putString("cmd", "UPDATE");
                }
                else
                {
                    bundle.putString("cmd", "CLONE");
                }

                // The editor gets the full recipe this screen has read, not the list's row.
                ApiManager.setEditBrewRecipeDetail(m_currRecipe);

                m_self.putBundle(bundle).start(FormulaEditorActivity.class).retrieve();
                transitionAnimRightIn();
                dialog.dismiss();
            }
        });
    }

    /**
     * Checks run in this order: connection, then water for the recipe's volume, then temperature.
     * The first failure shows a toast, dismisses the dialog opened in onClick and stops. Without a
     * connection it also opens the Bluetooth connection settings.
     */
    public void checkStatusAndBrew(ModelPersonalRecipe currentModule)
    {
        m_bIsReadyToBrew = true;

        if(!isConnected())
        {
            ToastUtil.show(getString(R.string.NO_MACHINE));
            dismissProgressDialog();
            startActivity(new Intent(this, BLEConnSettingActivity.class));
            transitionAnimRightIn();
            return;
        }

        if(!isWaterEnough(currentModule.getWaters()))
        {
            ToastUtil.show(getString(R.string.WATER_NOT_ENOUGH));
            dismissProgressDialog();
            return;
        }

        if(isTempTooHigh(currentModule.getTemperature()))
        {
            ToastUtil.show(getString(R.string.GREATER_TEMPERATURE));
            dismissProgressDialog();
            return;
        }


        // The recipe is stored in BrewManager before the brew command is sent.
        BrewManager.setRecipe(currentModule);

        startBrew(currentModule, new BLESamantha.OnBrewListener()
        {
            @Override
            public void onPreparedToBrew()
            {

            }

            @Override
            public void startToBrew()
            {
                // Skips the callback when this request has already opened the brew screen.
                if(!m_bIsReadyToBrew)
                {
                    return;
                }

                // The progress dialog stays up from the tap until the machine reports that brewing
                // has started, and only then does BrewActivity2 open.
                dismissProgressDialog();
                ActivityUtil.of(MyRecipeBrewDevActivity.this).start(BrewActivity2.class).retrieve();
                transitionAnimRightIn();
                m_bIsReadyToBrew = false;
            }

            @Override
            public void onSetBrewTempFinish()
            {

            }

            @Override
            public void onSetBrewStepFinish()
            {

            }
        });
    }
}
