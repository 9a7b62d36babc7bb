/*
 * Shows one cloud-shared brewing recipe, fetched by the id passed in the launching intent, and
 * lets the user bookmark it, download it, follow its author, open a related bean post, or send it
 * to a connected machine to brew. Each onResume re-reads the id and posts a read request; the
 * response is decoded into m_currRecipe and handed to loadModule, which fills the header, detail
 * columns, flavor radar, process steps and note. Click handling in onClick reads the same
 * m_currRecipe and several boolean flags that loadModule and the request callbacks set. Brewing
 * checks connection, water and temperature before BrewManager and startBrew take over.
 */
package com.landario.samantha.activity.cloud;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.activity.RedirectActivity;
import com.landario.samantha.activity.v2.BLEConnSettingActivity;
import com.landario.samantha.activity.v2.BrewActivity2;
import com.landario.samantha.application.SamanthaApplication;
import com.landario.samantha.bluetooth.v2.BLESamantha;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.bluetooth.v2.module.BLESamanthaActivity;
import com.landario.samantha.component.api.ApiBookmarkRecipe;
import com.landario.samantha.component.api.ApiDownloadRecipe;
import com.landario.samantha.component.view.recipe_detail.FlavorRadarWebView;
import com.landario.samantha.component.view.recipe_detail.RecipeDetailView;
import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.manager.BrewManager;
import com.landario.samantha.model.ModelBookMarkRecipe;
import com.landario.samantha.model.ModelFollowUsers;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.landario.samantha.model.ModelRecipeDetail;
import com.landario.samantha.samanthaupdater.Samantha.SamanthaDevice;
import com.landario.samantha.util._OptUtil;
import com.library.android_common.component.TimeCounter;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.component.date.hms.Millis;
import com.library.android_common.component.date.hms.S;
import com.library.android_common.component.view.RoundRectangleImage;
import com.library.android_common.util.ActivityUtil;
import com.library.android_common.util.LogUtil;
import com.library.android_common.util.StrUtil;
import com.library.android_common.util.ToastUtil;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class CloudRecipeDetailActivity extends BLESamanthaActivity implements View.OnClickListener{
    /**
     * Wraps this activity for reading intent extras and starting other activities in a chained
     * style.
     */
    private ActivityUtil m_self = ActivityUtil.of(this);
    /**
     * Recipe id read from the "id" extra in onResume; it stays 0 until the first onResume and is
     * sent as the "id" request parameter.
     */
    private long m_id = 0;
    /**
     * Tracks whether the recipe is bookmarked; the favorite click reads it to choose between
     * adding and deleting the bookmark.
     */
    private boolean m_isBookRecipe = false;
    /**
     * Set once the recipe counts as downloaded, either found in the synced list or after a
     * download click; it is never set back to false in this class.
     */
    private boolean m_isDownloadRecipe = false;
    /**
     * Guards the startToBrew callback: it is raised before the pre-brew checks, and the callback
     * only opens the brew screen while it is true, then clears it so the screen is opened once per
     * request.
     */
    private boolean m_bIsReadyToBrew = false;
    /**
     * Intent extra key carrying the author's uuid to CloudUserInfoActivity.
     */
    public static final String USER_UUID = "USER_UUID";
    /**
     * Intent extra key carrying the author's display name to CloudUserInfoActivity.
     */
    public static final String USER_NAME= "USER_NAME";
    private TextView m_tvUserName = null;
    private TextView m_tvFormulaName = null;
    private RoundRectangleImage m_imgFormulaPic = null;
    private TextView m_tvFormulaDesc = null;
    private TextView m_tvFormulaInfo = null;
    private LinearLayout m_llvRecipeDataView = null; // 配方内容view
    private LinearLayout m_llvRecipeDataView1 = null; // 配方内容view
    private LinearLayout m_llvProcessDataView = null; // 沖煮流程view
    private LinearLayout m_llvNoteView = null;        // 備註view

    private LinearLayout m_llvInfoLayout = null;      // 配方資訊view
    private LinearLayout m_llvRecipeInfo = null;      // 配方內容、沖煮流程view

    private FlavorRadarWebView m_flavorRadarWebView = null; // 味道雷達圖view

    private ImageButton m_imbDownload = null;
    private ImageButton m_imbFavorite = null;

    private Button m_followButton = null;
    private Button m_brewButton = null;

    private RecipeDetailView m_detailView;

    private TextView m_tvFormulaBrew;
    private LinearLayout m_llvCloudBane;
    private RoundRectangleImage m_tvCloudBaneImage;
    private TextView m_tvCloudBaneName;
    private TextView m_tvCloudGoToBane;

    public static final String FROM_NORMAL_TYPE = "normal";
    /**
     * Intent extra key carrying the author's avatar path to CloudUserInfoActivity.
     */
    public static final String USER_AVATAR_PHOTO_PATH = "USER_AVATAR_PHOTO_PATH";

    /**
     * Starts as an empty model so follow-button and click code have an object before the first
     * response arrives; readCurrentRecipe replaces it with the decoded recipe.
     */
    private ModelPersonalRecipe m_currRecipe = new ModelPersonalRecipe();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view and attaches click
        // listeners.
        this.setContentView(R.layout.activity_cloud_profile);
        this.init();
        // The detail view helper is built here, before any response can arrive, since
        // setRecipeDetailView and setRecipeProcessView create inner views from it.
        m_detailView = new RecipeDetailView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the id and reloading on every resume means the screen is refreshed whenever the
        // user returns, such as after the brew or author screens.
        this.m_id = m_self.getLongExtra("id");
        this.readCurrentRecipe();
    }

    @Override public void onClick(View view)
    {
        switch (view.getId())
        {

            // Download only acts while not yet downloaded; the request and the done icon are
            // deferred to the onFinish of the shared counter.
            case R.id.fragment_cloud_profile_download_imageButton:
                if(m_isDownloadRecipe == false) {
                    showProgressDialog();
                    Millis.MSEC_500.setOnCountingListener(new TimeCounter.OnCountingListener() {
                        @Override
                        public void onTick(long remainMillis) {
                        }

                        @Override
                        public void onFinish() {
                            // Downloads the recipe via the API helper, then marks the state
                            // locally without waiting for a result, so the icon and flag change
                            // even though the request's outcome isn't observed here.
                            ApiDownloadRecipe.download(CloudRecipeDetailActivity.this, m_id);
                            m_imbDownload.setImageResource(R.mipmap.btn_download_done);
                            m_isDownloadRecipe = true;
                            updateBrewButton();
                        }
                    });
                }
                break;

            case R.id.fragment_cloud_profile_home_imageButton:
                this.onBackPressed();
                break;

            // Bookmark toggle: the add or delete request is chosen inside onFinish, so it uses the
            // flag's value at that time, and the icon and flag change only in each request's
            // onSuccess.
            case R.id.fragment_cloud_profile_favorite_imageButton:
                showProgressDialog();
                Millis.MSEC_500.setOnCountingListener(new TimeCounter.OnCountingListener() {
                    @Override
                    public void onTick(long remainMillis) {
                    }

                    @Override
                    public void onFinish() {
                        if(m_isBookRecipe == false) {
                            ApiBookmarkRecipe.bookMark(CloudRecipeDetailActivity.this, m_id, new ApiBookmarkRecipe.OnBKResponseListener() {
                                @Override
                                public void onSuccess() {
                                    m_imbFavorite.setImageResource(R.mipmap.btn_favorate_done);
                                    m_isBookRecipe = true;
                                }
                            });
                        }
                        else {
                            ApiBookmarkRecipe.delete(CloudRecipeDetailActivity.this, m_id, new ApiBookmarkRecipe.OnBKResponseListener() {
                                @Override
                                public void onSuccess() {
                                    m_imbFavorite.setImageResource(R.mipmap.btn_favorate);
                                    m_isBookRecipe = false;
                                }
                            });
                        }
                    }
                });

                // This check runs synchronously at click time, before the bookmark request above
                // has returned, so it sees the flags as they were before this click; when neither
                // was set, the download icon and flag are also switched to done.
                if(m_isDownloadRecipe == false && m_isBookRecipe == false) {
                    Millis.MSEC_500.setOnCountingListener(new TimeCounter.OnCountingListener() {
                        @Override
                        public void onTick(long remainMillis) {
                        }

                        @Override
                        public void onFinish() {
                            m_imbDownload.setImageResource(R.mipmap.btn_download_done);
                            m_isDownloadRecipe = true;
                            updateBrewButton();
                        }
                    });
                }
                break;
            // Opens the author's profile, passing avatar, uuid and name from the current recipe,
            // and finishes this screen so back does not return here.
            case R.id.fragment_cloud_profile_username_textView:
                Intent it  = new Intent(this, CloudUserInfoActivity.class);
                it.putExtra(USER_AVATAR_PHOTO_PATH, this.m_currRecipe.getUser_avatar());
                it.putExtra(USER_UUID, this.m_currRecipe.getUser_uuid());
                it.putExtra(USER_NAME, this.m_currRecipe.getUser_name());
                startActivity(it);
                this.finish();
                this.transitionAnimRightIn();
                break;
            // Opens the redirect screen with where="goto_landario" and the recipe id; the
            // bean-post layout holding this view is shown only when the recipe has a post id.
            case R.id.activity_cloud_detail_beans_tv:
                m_self.putStrExtra("where", "goto_landario")
                        .putLongExtra("recipe_id", this.m_id)
                        .start(RedirectActivity.class).retrieve();

                break;
            // Brew path for the header text view: flag is raised first, then connection, water and
            // temperature are checked in that order, each failure showing a toast and returning
            // without starting.
            case R.id.activity_cloud_profile_brew_tv:
                m_bIsReadyToBrew = true;
                if (!this.isConnected()) {
                    ToastUtil.show(getString(R.string.NO_MACHINE));
                    return;
                }

                if (!this.isWaterEnough(m_currRecipe.getWaters())) {
                    ToastUtil.show(this.getString(R.string.WATER_NOT_ENOUGH));
                    return;
                }

                if (this.isTempTooHigh(m_currRecipe.getTemperature())) {
                    ToastUtil.show(this.getString(R.string.GREATER_TEMPERATURE));
                    return;
                }
                // The recipe is stored in BrewManager before startBrew so the brew screen opened
                // in startToBrew can read it.
                BrewManager.setRecipe(m_currRecipe);
                this.startBrew(m_currRecipe, new BLESamantha.OnBrewListener() {
                    @Override public void onPreparedToBrew() {
                        setProgressDialogMsg(getString(R.string.READY_BREW));
                        showProgressDialog();
                    }
                    @Override public void onSetBrewTempFinish() {}
                    @Override public void onSetBrewStepFinish() {}
                    @Override public void startToBrew() {
                        // Skips navigation if the flag was already cleared, so a repeated
                        // startToBrew callback does not open a second brew screen.
                        if (!m_bIsReadyToBrew) return;
                        dismissProgressDialog();
                        ActivityUtil.of(CloudRecipeDetailActivity.this).start(BrewActivity2.class).retrieve();
                        m_bIsReadyToBrew = false;
                    }
                });
                break;
            // Follow toggle: the current state is taken from the synced follow list, and the
            // opposite request is sent.
            case R.id.activity_user_info_follow_btn:
                boolean isFollowed = ModelFollowUsers.contains(ApiManager.getFollowUserModels(), m_currRecipe.getUser_id());
                this.followUser(!isFollowed);
                // This runs before the follow request returns, so it shows the unchanged list; the
                // text is corrected in followUser once the follow list is re-synced.
                this.updateFollowButton();
                break;
            // The second brew button shows an auto-dismissing dialog first, then delegates to
            // checkStatusAndBrew, which also dismisses the dialog on every failed check.
            case R.id.activity_user_info_brew_btn:
                this.showAutoDismissProgressDialog(S.Ptv.SEC_10);
                if (m_currRecipe == null) {
                    this.dismissProgressDialog();
                    ToastUtil.show(this.getString(R.string.RECIPE_BREW_FAIL));
                    return;
                }
                this.checkStatusAndBrew(m_currRecipe);
                break;
            default:
                break;
        }
    }

    /**
     * No BLE initialization is done for this screen; connection and brewing go through the
     * inherited isConnected and startBrew.
     */
    @Override protected void onInitBLE() { }

    /**
     * Looks up all views, sets fixed texts, and registers this activity as click handler for every
     * clickable control; onClick dispatches by view id.
     */
    private void init()
    {
        m_imgFormulaPic = this.findViewById(R.id.fragment_cloud_profile_image_imageView);

        m_tvUserName = this.findViewById(R.id.fragment_cloud_profile_username_textView);
        m_tvFormulaName = this.findViewById(R.id.fragment_cloud_profile_name_textView);
        m_tvFormulaInfo = this.findViewById(R.id.fragment_cloud_profile_information_textView);
        m_tvFormulaDesc = this.findViewById(R.id.frag_formula_detail_description_textView);

        ImageButton homeBtn = this.findViewById(R.id.fragment_cloud_profile_home_imageButton);
        m_imbDownload = this.findViewById(R.id.fragment_cloud_profile_download_imageButton);
        m_imbFavorite = this.findViewById(R.id.fragment_cloud_profile_favorite_imageButton);

        m_llvRecipeDataView = this.findViewById(R.id.comp_redardetail_dataview);
        m_llvRecipeDataView1 = this.findViewById(R.id.comp_redardetail_dataview1);

        m_llvProcessDataView = this.findViewById(R.id.comp_recipe_processview);
        m_llvNoteView = this.findViewById(R.id.frag_formula_detail_description_layout);

        m_llvInfoLayout = this.findViewById(R.id.activity_cloud_profile_info_layout);
        m_llvRecipeInfo = this.findViewById(R.id.activity_cloud_profile_recipe_detail_llv);

        m_flavorRadarWebView = this.findViewById(R.id.comp_recipedata_web_radar_view_wv);

        m_tvFormulaBrew = this.findViewById(R.id.activity_cloud_profile_brew_tv);
        m_llvCloudBane = this.findViewById(R.id.activity_cloud_detail_beans_layout);
        m_tvCloudBaneImage = this.findViewById(R.id.activity_cloud_detail_beans_image);
        m_tvCloudBaneName = this.findViewById(R.id.activity_cloud_detail_beans_text_tv);
        m_tvCloudGoToBane = this.findViewById(R.id.activity_cloud_detail_beans_tv);
        m_followButton = this.findViewById(R.id.activity_user_info_follow_btn);
        m_brewButton = this.findViewById(R.id.activity_user_info_brew_btn);
        TextView sharer = this.findViewById(R.id.textView16);
        sharer.setText(getString(R.string.CLOUD_DETAILED_FORMULA_SHARER_TEXT));

        TextView noteTitle = this.findViewById(R.id.frag_formula_detail_description_title_textView);
        noteTitle.setText(getString(R.string.NOTE));

        homeBtn.setOnClickListener(this);
        m_tvUserName.setOnClickListener(this);
        m_imbFavorite.setOnClickListener(this);
        m_imbDownload.setOnClickListener(this);
        m_tvFormulaBrew.setOnClickListener(this);
        m_tvCloudGoToBane.setOnClickListener(this);
        m_followButton.setOnClickListener(this);
        m_brewButton.setOnClickListener(this);
        // The download button starts hidden and nothing in this class shows it again, though its
        // icon and flag are still updated.
        m_imbDownload.setVisibility(View.GONE);
        // At this point m_currRecipe is the empty default, so the button reflects following for
        // that model's user id until loadModule sets the text again.
        this.updateFollowButton();
    }

    /**
     * Machine status, scan results and connection state changes are ignored here; checks read the
     * state only when a brew click happens.
     */
    @Override public void onSamanthaStatusUpdate(BLESamanthaProtocol.Samantha samantha){}

    @Override protected void onScanResultUpdate(Lst<SamanthaDevice> result){}

    @Override public void onConnectionStateUpdate(int newState) {}

    /**
     * Finishes directly with a left-in transition instead of the default back handling.
     */
    @Override
    public void onBackPressed() {
        this.finish();
        this.transitionAnimLeftIn();
    }

    /**
     * 讀取當前配方詳細資料
     */
    private void readCurrentRecipe()
    {
        // The dialog is dismissed by the response callback on each path: empty response, missing
        // result, or successful load.
        showProgressDialog();
        boolean isAddLocation = false;
        double latitude = 0.0d;
        double longtitude = 0.0d;
        // Location comes from the application instance and may be absent; then both coordinates
        // stay 0.0 and no location params are added.
        if( SamanthaApplication.getInstance().getLocation() != null )
        {
            latitude = SamanthaApplication.getInstance().getLocation().getLatitude();
            longtitude = SamanthaApplication.getInstance().getLocation().getLongitude();
            // Location is sent only when at least one coordinate is non-zero. An exact 0.0 with
            // 0.0 adds no location params.
            if(latitude != 0.0d || longtitude != 0.0d)
                isAddLocation = true;
        }
        // Posts the id, with optional latitude and longitude, in the background and delivers the
        // response on the main thread, so the callback can touch views directly.
        HttpDef.READ_RECIPE.init().post().checkInternetAvailable()
                .addParam("id", m_id + "")
                .requestInBackground().responseOnMainThread(this)
                .logParams(this.getClass().getSimpleName())
                .addParamIf(isAddLocation, "latitude", _OptUtil.getDouble(latitude) + "")
                .addParamIf(isAddLocation, "longitude", _OptUtil.getDouble(longtitude) + "")
                .request(new HttpDef.HttpDefResponse() {
            @Override public void response(String response, JSONObject jsObj) {
                // An empty or null body is treated as a timeout: toast, dismiss, and no change to
                // the current recipe or views.
                if (response == null || response.isEmpty()) {
                    LogUtil.e(CloudRecipeDetailActivity.class, " response is null or empty");
                    CloudRecipeDetailActivity.this.showToast("Time Out");
                    CloudRecipeDetailActivity.this.dismissProgressDialog();
                    return;
                }
                LogUtil.d(CloudRecipeDetailActivity.class," response = " + response);
                // The recipe sits under "result"; when that key is missing or not an object, the
                // callback shows "Fail" and stops.
                JSONObject result = jsObj.optJSONObject("result");
                if (result == null) {
                    LogUtil.e(CloudRecipeDetailActivity.class, " response is null or empty");
                    CloudRecipeDetailActivity.this.showToast("Fail");
                    CloudRecipeDetailActivity.this.dismissProgressDialog();
                    return;
                }
                ModelPersonalRecipe m = ModelPersonalRecipe.decodeJSON2(result);
                // m_currRecipe must be assigned before loadModule, because loadModule and later
                // clicks read the author id and uuid from m_currRecipe rather than its argument.
                m_currRecipe = m;
                loadModule(m);
                CloudRecipeDetailActivity.this.dismissProgressDialog();
                return;
            }
        });
        // Called right after the request is issued with the S.Ptv.SEC_15 value, in addition to the
        // dismissals inside the callback.
        dismissProgressDialog(S.Ptv.SEC_15);
    }

    /**
     * Fills every part of the screen from a decoded recipe; because it runs on each resume, the
     * list-building helpers clear their containers first.
     */
    private void loadModule(ModelPersonalRecipe module)
    {
        // A nonzero post id means the recipe is linked to a bean post, so that layout is shown
        // with the post title.
        if(module.getPost_id() != 0)
        {
            m_llvCloudBane.setVisibility(View.VISIBLE);
            m_tvCloudBaneName.setText(module.getPost_title());
        }
        if(!module.getPost_photo1_url().isEmpty())
        {
            Picasso.get().load(module.getPost_photo1_url()).into(m_tvCloudBaneImage);
        }
        // Scans the synced recipe list for this id; a match marks it downloaded. The flags are
        // only set true here, never cleared, so an entry removed since the last load leaves them
        // set.
        for (ModelPersonalRecipe m : ApiManager.getModuleSyncRecipes())
        {
            if(m.getId() == m_id)
            {
                m_isDownloadRecipe = true;
                m_imbDownload.setImageResource(R.mipmap.btn_download_done);
            }
        }
        // Same scan over the synced bookmark list to set the favorite state and icon.
        for (ModelBookMarkRecipe m : ApiManager.getModuleSyncBMRecipes())
        {
            if(m.getId() == m_id)
            {
                m_isBookRecipe = true;
                m_imbFavorite.setImageResource(R.mipmap.btn_favorate_done);
            }
        }
        boolean isFollowed = ModelFollowUsers.contains(ApiManager.getFollowUserModels(), this.m_currRecipe.getUser_id());
        this.m_followButton.setText(this.getString(isFollowed ? R.string.UN_FOLLOW_USER : R.string.FOLLOW_USER));

        // Without a photo URL the image gets zero corner radius instead of a loaded picture.
        if(!module.getPhoto_url().isEmpty())
        {
            Picasso.get().load(module.getPhoto_url()).into(m_imgFormulaPic);
        }
        else
        {
            m_imgFormulaPic.setRoundPx(0);
        }

        // StrUtil.spaceOf handles the author name before it is displayed.
        m_tvUserName.setText(StrUtil.spaceOf(module.getUser_name()));
        m_tvFormulaName.setText(module.getName());
        m_tvFormulaInfo.setText(ModelRecipeDetail.titleInfo(module));

        setRecipeDetailView(ModelRecipeDetail.convert2Pair(module));
        setRadarView(module);
        setRecipeProcessView(module);
        setNote(module);
        // Both sections become visible only after their content is filled.
        m_llvInfoLayout.setVisibility(View.VISIBLE);
        m_llvRecipeInfo.setVisibility(View.VISIBLE);
        updateBrewButton();
    }

    /**
     * Builds the recipe content: a title followed by the data items, split over two columns.
     */
    private void setRecipeDetailView(ModelRecipeDetail m) {
        // Clearing both columns first keeps repeated loads on resume from stacking duplicate
        // items.
        m_llvRecipeDataView.removeAllViews();
        m_llvRecipeDataView1.removeAllViews();
        RecipeDetailView.DataView dataView = m_detailView.new DataView(this, m);

        // header title
        TextView detailFormulaTitle = new TextView(this);
        detailFormulaTitle.setText(getString(R.string.RECIPE_CONTENT));
        detailFormulaTitle.setTextColor(Color.parseColor("#535353"));
        detailFormulaTitle.setTextSize(22f);
        detailFormulaTitle.setPadding(8,8,8,8);
        m_llvRecipeDataView.addView(detailFormulaTitle);

        // data view: first two items go to the first column, the rest to the second
        for(int i=0; i<dataView.getItems().size(); i++) {
            View item = dataView.getItems().get(i);
            if(i<2)
                m_llvRecipeDataView.addView(item);
            else
                m_llvRecipeDataView1.addView(item);
        }
    }

    private void setRadarView(ModelPersonalRecipe module)
    {
        // A recipe with no flavor values keeps the radar view in its layout state and returns
        // early.
        if (module.isFlavorEmpty())
            return;

        m_flavorRadarWebView.setVisibility(View.VISIBLE);
        m_flavorRadarWebView.setBackgroundColor(Color.TRANSPARENT);
        m_flavorRadarWebView.initialLoad(R.raw.flavor_view)
                .setFlavorName(
                        getString(R.string.FORMULA_AFTERTASTE),
                        getString(R.string.FORMULA_ACIDITY),
                        getString(R.string.FORMULA_SWEET),
                        getString(R.string.FORMULA_AROMA),
                        getString(R.string.FORMULA_BODY)
                )
                .setFlavorValue(
                        new Double(module.getAftertaste()).intValue()
                        , new Double(module.getAcidity()).intValue()
                        , new Double(module.getSweet()).intValue()
                        , new Double(module.getAroma()).intValue()
                        , new Double(module.getBody()).intValue()
                )
                .setTextColor("#000000")
                .show();
    }

    private void setRecipeProcessView(ModelPersonalRecipe m)
    {
        // Cleared before adding so each load shows one set of steps, one view per item built from
        // the recipe's steps.
        m_llvProcessDataView.removeAllViews();
        RecipeDetailView.ProcessView processView = m_detailView.new ProcessView(this, m.getSteps());
        for(View item : processView.getItems())
        {
            m_llvProcessDataView.addView(item);
        }
    }

    private void setNote(ModelPersonalRecipe module)
    {
        // An empty description hides the whole note layout; nothing shown here makes it visible
        // again, so a later load with a description still leaves it hidden.
        if(!module.getDescription().isEmpty())
        {
            m_tvFormulaDesc.setText(module.getDescription());
        }
        else
        {
            m_llvNoteView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the text to unfollow when the author id of m_currRecipe is in the synced follow list,
     * otherwise to follow.
     */
    private void updateFollowButton()
    {
        boolean isFollowed = ModelFollowUsers.contains(ApiManager.getFollowUserModels(), this.m_currRecipe.getUser_id());
        this.m_followButton.setText(this.getString(isFollowed ? R.string.UN_FOLLOW_USER : R.string.FOLLOW_USER));
    }

    private void followUser(boolean isFollow)
    {
        this.showProgressDialog();
        // The same condition picks both the request and the tag used in log messages.
        final String tag = (isFollow ? HttpDef.FOLLOW_USER : HttpDef.UNFOLLOW_USER).getTag();
        (isFollow ? HttpDef.FOLLOW_USER : HttpDef.UNFOLLOW_USER)
                .init().post().timeout(S.SEC_15)
                .checkInternetAvailable().requestInBackground().responseOnMainThread(this)
                .addParam("token", AccountManager.getToken())
                .addParam("follow_user_uuid", m_currRecipe.getUser_uuid() + "")
                .request(new HttpDef.HttpDefResponse() {
                    @Override public void response(String response, JSONObject jsObj) {
                        if (response == null || response.isEmpty()) {
                            LogUtil.e(CloudUserInfoActivity.class, tag + " response is empty or null");
                            CloudRecipeDetailActivity.this.showToast("Time Out");
                            CloudRecipeDetailActivity.this.dismissProgressDialog();
                            return;
                        }
                        LogUtil.d(CloudUserInfoActivity.class, tag + " response = " + response);
                        // A missing "success" key counts as failure.
                        boolean isSuccess = jsObj.optBoolean("success", false);
                        CloudRecipeDetailActivity.this.showToast(isSuccess ? "Success" : "Fail");
                        if (!isSuccess) {
                            CloudRecipeDetailActivity.this.dismissProgressDialog();
                            return;
                        }

                        // After a successful follow or unfollow the follow list is re-synced, and
                        // only then is the button text refreshed, so it reflects the server's list
                        // rather than a guess.
                        AccountManager.syncFollowUsers(new AccountManager.SyncUserInfoCallBack() {
                            @Override public void preStart() {  }
                            @Override public void onError(String errMsg) {
                                CloudRecipeDetailActivity.this.showToast("Fail");
                                CloudRecipeDetailActivity.this.dismissProgressDialog();
                            }

                            @Override public void onFinish() {
                                // onFinish can arrive off the main thread, so the button update
                                // and dismissal are posted to the UI thread; onError calls the
                                // toast and dismissal directly.
                                CloudRecipeDetailActivity.this.runOnUiThread(new Runnable() {
                                    @Override public void run() {
                                        CloudRecipeDetailActivity.this.updateFollowButton();
                                        CloudRecipeDetailActivity.this.dismissProgressDialog();
                                    }
                                });
                            }
                        });
                    }
                });
        // Called right after the request is issued with the S.Ptv.SEC_15 value, alongside the
        // dismissals inside the callback.
        CloudRecipeDetailActivity.this.dismissProgressDialog(S.Ptv.SEC_15);
    }

    /**
     * Brew path used by the brew button; unlike the header text-view path, a missing connection
     * also opens the BLE connection settings, and each failed check dismisses the dialog shown by
     * the click.
     */
    public void checkStatusAndBrew(ModelPersonalRecipe currentModule)
    {
        /**
         * 開始沖煮
         */
        m_bIsReadyToBrew = true;
        if (!this.isConnected()) {
            ToastUtil.show(getString(R.string.NO_MACHINE));
            this.dismissProgressDialog();
            startActivity(new Intent(this, BLEConnSettingActivity.class));
            this.transitionAnimRightIn();
            return;
        }
        // Water and temperature are checked against the recipe's own water amount and temperature,
        // in that order, after the connection check.
        if (!this.isWaterEnough(currentModule.getWaters())) {
            ToastUtil.show(this.getString(R.string.WATER_NOT_ENOUGH));
            this.dismissProgressDialog();
            return;
        }

        if (this.isTempTooHigh(currentModule.getTemperature())) {
            ToastUtil.show(this.getString(R.string.GREATER_TEMPERATURE));
            this.dismissProgressDialog();
            return;
        }
        // BrewManager must hold the recipe before startBrew, since the brew screen is opened from
        // the callback.
        BrewManager.setRecipe(currentModule);
        this.startBrew(currentModule, new BLESamantha.OnBrewListener() {
            @Override public void onPreparedToBrew() {  }
            @Override public void onSetBrewTempFinish() { }
            @Override public void onSetBrewStepFinish() { }
            @Override public void startToBrew() {
                if (!m_bIsReadyToBrew) return;

                dismissProgressDialog();
                ActivityUtil.of(CloudRecipeDetailActivity.this).start(BrewActivity2.class).retrieve();
                transitionAnimRightIn();
                m_bIsReadyToBrew = false;
            }
        });
    }

    /**
     * Only ever shows the brew button; it is called after a load or a download mark, and nothing
     * in this class hides it again.
     */
    private void updateBrewButton() {
        m_brewButton.setVisibility(View.VISIBLE);
    }
}
