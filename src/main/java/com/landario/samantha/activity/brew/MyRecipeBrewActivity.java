/*
 * Shows one recipe ready to brew: its name, photo, detail rows, radar chart, steps and note.
 * onCreate calls init to bind views and read the intent extras, then fills the screen either from
 * the synced recipe list at the passed position or from a recipe fetched asynchronously by its
 * scanned id. Both paths set m_currRecipe and m_currId, which the click handlers read to open the
 * option menu, start a brew, build a QR code or redirect. The brew action shows a PTDialog first,
 * and checkStatusAndBrew dismisses it when no machine is connected.
 */
package com.landario.samantha.activity.brew;

import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.os.Bundle;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.activity.RedirectActivity;
import com.landario.samantha.activity.setting.BuildQRcodeImageActivity;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.bluetooth.v2.module.BLESamanthaActivity;
import com.landario.samantha.component.api.ApiReadRecipe;
import com.landario.samantha.component.view.dialog.MachineRecipeDialog;
import com.landario.samantha.component.view.dialog.PTDialog;
import com.landario.samantha.component.view.recipe_detail.RadarViewChart;
import com.landario.samantha.component.view.recipe_detail.RecipeDetailView;
import com.landario.samantha.component.view.viewpager.ClickableViewPager;
import com.landario.samantha.enums.MultiMsg;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.landario.samantha.model.ModelRecipeDetail;
import com.landario.samantha.samanthaupdater.Samantha.SamanthaDevice;
import com.library.android_common.component.common.Opt;
import com.library.android_common.component.common.Pair;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.util.ActivityUtil;
import com.library.android_common.util.LogUtil;
import com.library.android_common.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BLESamanthaActivity, which supplies isConnected and the BLE callback hooks overridden at
 * the end; as the click listener for every registered view it routes all taps through one onClick.
 */
public class MyRecipeBrewActivity extends BLESamanthaActivity implements View.OnClickListener {

  private TextView     m_tvBrew;
  private TextView     m_tvRecipeName;
  private ImageView    m_ivRecipeImage;
  private LinearLayout m_llvBrewDetail      = null;
  private LinearLayout m_llvRecipeDataView  = null;
  private LinearLayout m_llvProcessDataView = null;
  private LinearLayout m_llvNoteView        = null;
  private RadarViewChart m_radarViewChart   = null;

  private TextView     formulaDescriptionTV;

  private RelativeLayout m_rlvBrewArea;

  /**
   * Starts at -1 and is compared with each recipe id in onResume; the pager moves only when some
   * recipe carries this id, and with several matches the last index wins.
   */
  private long selectedId = -1;

  private ClickableViewPager  viewPager;

  private boolean            m_bIsDetailShow = false;
  private List<ModelPersonalRecipe> m_recipes = new ArrayList<>();

  /**
   * Bound to this activity; used for reading intent extras and for starting the QR code, redirect
   * and editor screens.
   */
  private ActivityUtil m_act = ActivityUtil.of(this);

  private ModelPersonalRecipe  m_currRecipe;

  private int       m_iRecipePosition;
  /**
   * Scanned recipe id from the qrscan_id extra; a nonzero value makes the brew and QR actions use
   * the scanned recipe and id instead of the list entry.
   */
  private int       m_iSelectedId;
  /**
   * Id of the recipe on screen; stays 0 until setRecipe or setQRRecipe assigns it, so the redirect
   * action passes 0 if tapped before a scanned recipe arrives.
   */
  private long      m_currId = 0;
  private String    m_sWhere;

  private TextView m_tvBuildQRcode, m_gotoCafeShop;

  private CollapsingToolbarLayout m_ctlvCollapsingToolbarLayout;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_recipe_brew);

    // init() has to run before the branch because it reads the "where" extra into m_sWhere.
    // "from_landario" loads the recipe by its scanned id; any other value shows the list entry at
    // the passed position.
    init();

    if (m_sWhere.equals("from_landario")) {
      initScanQRRecipe();
    } else {
      setRecipe(m_iRecipePosition);
    }
  }

  /**
   * Must run after setContentView, since every findViewById here needs the inflated layout; it
   * also reads all the intent extras that onCreate and the click handlers depend on.
   */
  private void init() {

    ImageButton evaluateImageButton = (ImageButton) findViewById(R.id.activity_my_recipe_brew_item_add_imageButton);
    ImageButton closeImageButton = (ImageButton) findViewById(R.id.activity_my_recipe_brew_close_imageButton);
    viewPager = (ClickableViewPager) findViewById(R.id.activity_my_recipe_brew_item_viewpager_container);
    m_rlvBrewArea = (RelativeLayout) findViewById(R.id.activity_my_recipe_brew_rllauout);
    m_llvBrewDetail = (LinearLayout) findViewById(R.id.activity_my_recipe_brew);

    m_llvRecipeDataView = (LinearLayout) findViewById(R.id.comp_redardetail_dataview);
    m_llvProcessDataView = (LinearLayout) findViewById(R.id.comp_recipe_processview);
    m_llvNoteView = (LinearLayout) findViewById(R.id.frag_formula_detail_description_layout);
    m_radarViewChart = (RadarViewChart) findViewById(R.id.comp_recipedata_radarview);
    formulaDescriptionTV = (TextView) findViewById(R.id.frag_formula_detail_description_textView);

    m_gotoCafeShop = (TextView) findViewById(R.id.activity_cloud_detail_beans_tv);

    // init CollapsingToolbarLayout
    m_ctlvCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);

    // init TextView
    m_tvBuildQRcode = (TextView) findViewById(R.id.activity_my_recipe_brew_build_qrcode_tv);
    m_tvRecipeName = (TextView) findViewById(R.id.activity_my_recipe_brew_title_tv);
    m_tvBrew = (TextView) findViewById(R.id.activity_my_recipe_brew_brewing_tv);

    // init ImageView
    m_ivRecipeImage = (ImageView) findViewById(R.id.layout_private_formula_item_imageView);

    // The "recipe_position" extra indexes into this list; setRecipe reads it by that position.
    m_recipes = ApiManager.getModuleSyncRecipes();

    m_sWhere = m_act.getStrExtra("where");
    m_iRecipePosition = m_act.getIntExtra("recipe_position");
    // The scanned id arrives as a string extra and is parsed to an int; the cast result is unboxed
    // into an int field, so a null from get() would throw NullPointerException.
    m_iSelectedId = (Integer) Opt.of(m_act.getStrExtra("qrscan_id")).parseToInt().get();
    LogUtil.d(this.getClass(), " where ");

    // Every listener is this activity, so all five views are told apart by view id in onClick.
    evaluateImageButton.setOnClickListener(this);
    m_tvBrew.setOnClickListener(this);
    closeImageButton.setOnClickListener(this);
    m_tvBuildQRcode.setOnClickListener(this);
    m_gotoCafeShop.setOnClickListener(this);

  }

  @Override public void onResume() {
    super.onResume();

    Lst.of(m_recipes).forEach(new Lst.IConsumer<ModelPersonalRecipe>() {
      @Override public void runEach(int i, ModelPersonalRecipe item) {

        if (selectedId == item.getId()) {

          viewPager.setCurrentItem(i);
        }
      }
    });
  }

  @Override public void onClick(View view) {

    switch (view.getId()) {

      // showOptionMenu returns at once while m_currRecipe is null, for example while a scanned
      // recipe is still being fetched.
      case R.id.activity_my_recipe_brew_item_add_imageButton:

        showOptionMenu();

        break;

      case R.id.activity_my_recipe_brew_brewing_tv:

        // The recipe is chosen inside the dialog callback; every path that cannot brew dismisses
        // the progress dialog itself, and a found recipe goes on to checkStatusAndBrew.
        PTDialog.show(this, MultiMsg.RECIPE_BREW_NOW.msg(), new PTDialog.OnDialogShowListener() {
          @Override public void onDialogShow() {

            ModelPersonalRecipe recipe = null;

            // With no scanned id, m_iRecipePosition 3 and a two-item list, get throws
            // IndexOutOfBoundsException; the catch dismisses the dialog, recipe stays null, and
            // the branch below dismisses again and shows the failure toast. With a scanned id
            // whose fetch has not returned, m_currRecipe is null and the same toast follows.
            try {
              if (m_iSelectedId != 0) {
                recipe = m_currRecipe;
              } else {
                recipe = m_recipes.get(m_iRecipePosition);
              }
            } catch (Exception e) {

              PTDialog.dismiss();
              e.printStackTrace();
            }

            if (recipe != null) {
              checkStatusAndBrew(recipe);
            } else {
              PTDialog.dismiss();
              ToastUtil.show(MultiMsg.RECIPE_BREW_FAIL.msg());
            }
          }
        });

        break;

      case R.id.activity_my_recipe_brew_close_imageButton:
        // Resets the brew recipe detail held by ApiManager to null before going back.
        ApiManager.setEditBrewRecipeDetail(null);
        onBackPressed();
        break;

      case R.id.activity_my_recipe_brew_build_qrcode_tv:

        // The scanned id, or the shown recipe's id when none was scanned, is the "RECIPE_ID" extra.
        m_act.putLongExtra("RECIPE_ID", m_iSelectedId != 0 ? m_iSelectedId : m_currId).start(
            BuildQRcodeImageActivity.class).retrieve();

        break;

      case R.id.activity_cloud_detail_beans_tv:

        m_act.putStrExtra("where", "goto_landario").putLongExtra("recipe_id", m_currId).start(
            RedirectActivity.class).retrieve();

        break;

    }
  }

  // 其它渠道引用的配方(QRcode...等等),回傳資料
  private void initScanQRRecipe() {

    // The listener stores the recipe in m_currRecipe before filling the views, so the menu and
    // brew actions can use it once the fetch returns; until then both see null.
    ApiReadRecipe.get(m_iSelectedId, new ApiReadRecipe.ReadRecipeListener() {
      @Override public void result(ModelPersonalRecipe recipe) {

        m_currRecipe = recipe;

        setQRRecipe(recipe);
      }
    });

  }

  // 顯示QRcode資料
  private void setQRRecipe(ModelPersonalRecipe recipe) {

    // The id comes from the scanned extra rather than from the fetched recipe.
    m_currId = m_iSelectedId;

    m_tvRecipeName.setText(recipe.getName());

    // The photo is loaded only for a non-empty URL; otherwise the image view keeps whatever it
    // already shows.
    if (!recipe.getPhoto_url().isEmpty()) {
      Picasso.get().load(recipe.getPhoto_url()).into(m_ivRecipeImage);
    }

    setRecipeDetailView(ModelRecipeDetail.convert2Pair(recipe));
    setRadarView(recipe);
    setRecipeProcessView(recipe);
    setNote(recipe);
  }

  // 自己的配方
  private void setRecipe(int iPosition) {

    // iPosition must be a valid index into m_recipes; onCreate passes the recipe_position extra
    // without a bounds check, so an out-of-range value throws here.
    ModelPersonalRecipe recipe = m_recipes.get(iPosition);
    m_currRecipe = recipe;

    m_tvRecipeName.setText(recipe.getName());

    m_currId = recipe.getId();

    if (!recipe.getPhoto_url().isEmpty()) {
      Picasso.get().load(recipe.getPhoto_url()).into(m_ivRecipeImage);
    }

    setRecipeDetailView(ModelRecipeDetail.convert2Pair(recipe));
    setRadarView(recipe);
    setRecipeProcessView(recipe);
    setNote(recipe);
  }

  private void setRecipeDetailView(ModelRecipeDetail detail) {

    // Clears old rows first so a repeated call replaces the section rather than appending to it;
    // the header text is added before the data rows.
    m_llvRecipeDataView.removeAllViews();

    TextView pTV = new TextView(this);
    pTV.setText(MultiMsg.RECIPE_CONTENT.msg());
    pTV.setTextColor(Color.parseColor("#535353"));
    // setTextSize with one argument uses scaled pixels, while setPadding takes raw pixels, so the
    // 8 padding does not scale with screen density.
    pTV.setTextSize(22f);
    pTV.setPadding(8, 8, 8, 8);
    m_llvRecipeDataView.addView(pTV);

    RecipeDetailView view = new RecipeDetailView();

    // DataView is an inner class of RecipeDetailView, so it is created through an instance with
    // view.new; getItems yields the rows, appended below in order.
    List<View> views = view.new DataView(MyRecipeBrewActivity.this, detail).getItems();

    for (View tempView : views) {
      m_llvRecipeDataView.addView(tempView);
    }
  }

  private void setRadarView(ModelPersonalRecipe recipe) {

    // Old data is cleared before the new model is set; the chart is hidden for an empty model but
    // still receives it.
    m_radarViewChart.clearRadarData();

    RadarViewChart.RadarModel radarmodel = RadarViewChart.RadarModel.create(recipe);

    if (radarmodel.isEmpty()) {
      m_radarViewChart.setVisibility(View.GONE);
    } else {
      m_radarViewChart.setVisibility(View.VISIBLE);
    }

    m_radarViewChart.set(radarmodel);
  }

  private void setRecipeProcessView(ModelPersonalRecipe recipe) {

    // Removes the previous steps, then appends the views ProcessView builds from
    // recipe.getSteps().
    m_llvProcessDataView.removeAllViews();

    RecipeDetailView view = new RecipeDetailView();

    List<View> views = view.new ProcessView(MyRecipeBrewActivity.this, recipe.getSteps())
        .getItems();

    for (View tempView : views) {
      m_llvProcessDataView.addView(tempView);
    }

  }

  // Shows the note section only when the recipe has a description
  private void setNote(ModelPersonalRecipe recipe) {
    if (!recipe.getDescription().isEmpty()) {
      formulaDescriptionTV.setText(recipe.getDescription());
      m_llvNoteView.setVisibility(View.VISIBLE);
    } else {
      m_llvNoteView.setVisibility(View.GONE);
    }
  }

  @Override protected void onInitBLE() {
  }

  private void showOptionMenu() {

    if (m_currRecipe == null) {
      return;
    }
    // The connection state, ownership flag and recipe id are passed as values when the dialog is
    // built.
    final MachineRecipeDialog dialog = new MachineRecipeDialog(this, isConnected(), m_currRecipe.isOwner(), m_currRecipe.getId());

    dialog.show(new MachineRecipeDialog.OnMachineDialogListener() {

      @Override public void onConfirm() {

        Bundle data = new Bundle();
        // The edit target is the recipe that is shown, m_currRecipe.
        data.putLong("id", m_currRecipe.getId());
        data.putString("cmd", "UPDATE");
        // Opens the editor with cmd UPDATE and the recipe id in one bundle, then closes the option
        // dialog.
        m_act.putBundle(data).start(FormulaEditorActivity.class).retrieve();

        dialog.dismiss();
      }

      // The which value is forwarded unchanged to overwriteRecipe once the progress dialog with
      // the override message is shown.
      @Override public void onOverrideMachine(int which) {

        PTDialog.show(MyRecipeBrewActivity.this, MultiMsg.RECIPE_OVERRIDE.msg(),
            new PTDialog.OnDialogShowListener() {
              @Override public void onDialogShow() {

                overwriteRecipe(which, dialog);
              }
            });
      }
    });
  }

  public void overwriteRecipe(int which, final MachineRecipeDialog dialog) {
  }

  /**
   * Runs from the brew confirmation callback while its progress dialog is up; with no machine
   * connected it shows a toast, dismisses that dialog and returns.
   */
  public void checkStatusAndBrew(ModelPersonalRecipe recipe) {

    // Machine not connected
    if (!isConnected()) {
      ToastUtil.show(MultiMsg.NO_MACHINE.msg());
      PTDialog.dismiss();
      return;
    }
  }

  /**
   * Connection, status and scan updates from the base activity are received but not acted on by
   * this screen.
   */
  @Override public void onConnectionStateUpdate(int state) {
  }

  @Override public void onSamanthaStatusUpdate(BLESamanthaProtocol.Samantha samantha) {
  }

  @Override protected void onScanResultUpdate(Lst<SamanthaDevice> devices) {
  }

}
