/*
 * Cloud recipe browsing screen with five pages behind a tab bar: experts, newest recipes,
 * favourites, own recipes and the follow list. The tabs drive a ViewPager whose swiping is off,
 * and selecting a page triggers that page's load. The newest page also serves as the search result
 * view. A keyword search runs from the keyboard action or the magnifier icon, switches to that
 * page and posts a search request. Results and expert lists live in shared lists in ApiManager
 * that the fragments display, while m_bIsSearchMode decides the toolbar look and which parameters
 * news requests carry.
 */
package com.landario.samantha.activity.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.landario.samantha.R;
import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.activity.v2.SamanthaMainActivity;
import com.landario.samantha.component.view.viewpager.CustomViewPager;
import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.frag.cloud.v2.CloudMasterFragment;
import com.landario.samantha.frag.cloud.v2.CloudNewsFragment;
import com.landario.samantha.frag.cloud.v2.CollectFragment;
import com.landario.samantha.frag.cloud.v2.InfoFollowFragment;
import com.landario.samantha.frag.cloud.v2.MyRecipeFragment;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.ModelFollowUsers;
import com.landario.samantha.model.ModelSearchResult;
import com.library.android_common.component.common.Opt;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.component.date.hms.S;
import com.library.android_common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudBrowseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate to the newest instance so other code can reach this screen; null before any
     * onCreate has run.
     */
    private static CloudBrowseActivity sm_instance = null;

    private CustomViewPager m_viewPager;
    private TabLayout m_tabs;

    private ImageView m_imgFilter; // 篩選器
    private TextView m_filterText; // 篩選器上的文字
    private ImageView m_imgBackHome; // 返回
    private EditText m_tvSearchTitle; // 搜尋Edit
    private ImageView m_imgSearch; // 放大鏡
    private RelativeLayout l_Searchlayout;

    /**
     * Index of the selected tab, in the order master, recent, favourite, my recipe, follow;
     * updated only by the tab bar's select callback and read by onResume.
     */
    private int m_currTab = 0;
    /**
     * Start padding of the filter icon as laid out, captured in init and applied to all four sides
     * whenever search mode ends.
     */
    private int m_defaultFilterIconPadding = 0;
    /**
     * True after a non-empty keyword search has been sent; it switches the toolbar to a cancel
     * icon plus result count and adds the keyword and is_number parameters to news requests.
     */
    private boolean m_bIsSearchMode = false;
    /**
     * True while a search switches to the recent tab, which then loads nothing itself: the
     * search sends the one request.
     */
    private boolean m_bIsSearchStarting = false;

    private CloudMasterFragment m_masterFrag;     // 達人
    private CloudNewsFragment m_recentFrag;       // 新上榜
    private CollectFragment m_favoriteFrag;   // 我的收藏
    private MyRecipeFragment m_myRecipeFrag;      // 我的配方
    private InfoFollowFragment m_followFrag; // 追蹤清單

    public static CloudBrowseActivity getInstance() {
        return sm_instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_browse);
        sm_instance = this;
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen refreshes the three user-specific tabs and drops any search; the
        // master and recent tabs keep what they already show.
        switch (m_currTab) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                m_favoriteFrag.update();
                clearSearchState(false);
                break;
            case 3:
                m_myRecipeFrag.update();
                clearSearchState(false);
                break;
            case 4:
                m_followFrag.update();
                clearSearchState(false);
                break;
        }
    }

    /**
     * Binds the views, builds the pager and requests the first expert page. Order matters: the
     * fragments must exist before the adapter is set because getItem reads these fields, and the
     * filter padding must be captured before updateUIbyMode restores it.
     */
    public void init() {
        m_imgFilter = (ImageView) findViewById(R.id.activity_cloud_browse_filter_icon); // 篩選器
        m_filterText = (TextView) findViewById(R.id.activity_cloud_browse_filter_text); // 篩選器上的文字
        m_imgBackHome = (ImageView) findViewById(R.id.activity_cloud_browse_backhome); // 返回
        m_imgSearch = (ImageView) findViewById(R.id.activity_cloud_browse_magnifier_icon); // 放大鏡
        m_tvSearchTitle = (EditText) findViewById(R.id.fragment_cloud_material_toolbar_keyword_textView); // 搜尋Edit
        l_Searchlayout = (RelativeLayout) findViewById(R.id.activity_cloud_material_search_layout);

        m_viewPager = (CustomViewPager) findViewById(R.id.activty_cloud_browse_viewpager);
        m_tabs = (TabLayout) findViewById(R.id.cloud_material_tabs);

        //listener
        m_imgSearch.setOnClickListener(this);
        m_imgBackHome.setOnClickListener(this);


        m_recentFrag = new CloudNewsFragment();
        m_masterFrag = new CloudMasterFragment();
        m_favoriteFrag = new CollectFragment();
        m_myRecipeFrag = new MyRecipeFragment();
        m_followFrag = new InfoFollowFragment();

        //vp
        m_viewPager.setPagingEnabled(false);
        m_viewPager.setAdapter(pagerAdapter());
        m_viewPager.setCurrentItem(m_currTab);
        onTabChangeListener();

        m_tvSearchTitle.setOnEditorActionListener(editroActionListener);
        m_defaultFilterIconPadding = m_imgFilter.getPaddingStart();

        updateUIbyMode();
        // The page listener was attached after setCurrentItem, so no onPageSelected ran for the
        // first page; its expert list is requested directly here.
        updateMaster(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_cloud_browse_backhome: {
                onBackPressed();
                break;
            }
            case R.id.activity_cloud_browse_magnifier_icon: // 放大鏡
            case R.id.activity_cloud_material_search_layout: {
                // In search mode the magnifier shows a cancel icon, so the same tap either ends
                // the search and reloads the unfiltered list or starts a search with the typed
                // text.
                if (m_bIsSearchMode) {
                    clearSearchState(true);
                } else {
                    searchRecent();
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens the main screen and finishes this one, rather than only finishing.
        startActivity(new Intent(CloudBrowseActivity.this, SamanthaMainActivity.class));
        finish();
        transitionAnimLeftIn();
    }

    /**
     * Leaves search mode: hides the keyboard, empties the keyword and clears the shared result
     * list, so the recent tab reloads when next shown because its page handler loads only when
     * that list is empty. Pass true to request page 1 of the unfiltered list right away; tab
     * switches pass false.
     */
    private void clearSearchState(Boolean isNeedReload) {
        m_bIsSearchMode = false;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(m_tvSearchTitle.getWindowToken(), 0);
        m_tvSearchTitle.setText("");
        m_tvSearchTitle.clearFocus();

        ApiManager.getModuleSearchResults_currs().clear(); // for reload new filter data

        updateUIbyMode();
        if (isNeedReload) {
            updateNews(1);
        }
    }

    /**
     * Shows the recent tab and searches with the text box contents. An empty box acts as cancel:
     * search mode is cleared and the plain list reloaded. Otherwise search mode is set before
     * updateNews so the keyword is sent, and the fragment is marked load-complete until the
     * response decides whether more pages exist.
     */
    private void searchRecent() {
        // 切換 Recent List
        Log.v("CloudBrowseActivity", "Run Search");
        m_bIsSearchStarting = true;
        m_tabs.getTabAt(1).select();
        m_bIsSearchStarting = false;

        m_tvSearchTitle.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(m_tvSearchTitle.getWindowToken(), 0);
        if (m_tvSearchTitle.getText().length() == 0) {
            clearSearchState(true);
            return;
        }

        m_bIsSearchMode = true;
        m_recentFrag.setLoadComplete(true);
        updateNews(1);
    }

    /**
     * Any editor action, such as the keyboard's search or done key, runs the search; returning
     * true consumes the action.
     */
    private TextView.OnEditorActionListener editroActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            Log.v("CloudBrowseActivity", "Enter Click");
            searchRecent();
            return true;
        }
    };

    /**
     * Posts to the UI thread so it can also run from request callbacks. In search mode the filter
     * icon gives way to a count of the shared result list, e.g. 25 after one full page or 50 after
     * two; otherwise the filter icon, its padding and the search icon come back.
     */
    private void updateUIbyMode() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_bIsSearchMode) {
                    m_imgSearch.setImageResource(R.drawable.ic_cancel_black_48dp);
                    m_imgFilter.setVisibility(View.INVISIBLE);
                    m_filterText.setVisibility(View.VISIBLE);
                    int count = ApiManager.getModuleSearchResults_currs().size();
                    m_filterText.setText(String.format("%d", count));
                } else {
                    m_imgFilter.setVisibility(View.VISIBLE);
                    m_filterText.setVisibility(View.INVISIBLE);
                    m_tvSearchTitle.setText("");
                    m_imgSearch.setImageResource(R.drawable.ic_search_white_48dp);
                    m_imgFilter.setPadding(
                            m_defaultFilterIconPadding,
                            m_defaultFilterIconPadding,
                            m_defaultFilterIconPadding,
                            m_defaultFilterIconPadding
                    );
                    m_imgFilter.setImageResource(R.mipmap.icon_filter_48dp);

                }
            }
        });
    }

    /**
     * Positions map to fragments in the fixed order master, recent, favourite, my recipe, follow,
     * matching the indexes used by the tab and page callbacks. The page count comes from the
     * TabLayout, so the layout's tabs and this array must line up.
     */
    private FragmentPagerAdapter pagerAdapter() {
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return (Fragment) Lst.of(new Fragment[]{m_masterFrag, m_recentFrag, m_favoriteFrag, m_myRecipeFrag, m_followFrag}).get(position);
            }

            @Override
            public int getCount() {
                return m_tabs.getTabCount();
            }
        };
        return adapter;
    }

    /**
     * Links the pager and the tab bar both ways: a tab choice moves the pager and swaps icons, and
     * a page change selects the tab and loads that page's data.
     */
    private void onTabChangeListener() {
        m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                m_tabs.getTabAt(i).select();
                // The expert tab reloads page 1 on every visit. The recent tab loads only when the
                // shared list is empty and no search is starting, so search results survive a trip
                // to the expert tab and back. The other three refresh and drop search mode without
                // reloading news.
                switch (i) {
                    case 0:
                        updateMaster(1);
                        break;
                    case 1:
                        if (!m_bIsSearchStarting && ApiManager.getModuleSearchResults_currs().size() == 0) {
                            updateNews(1);
                        }
                        break;
                    case 2:
                        // 刷新
                        m_favoriteFrag.update();
                        clearSearchState(false);
                        break;
                    case 3:
                        // 刷新
                        m_myRecipeFrag.update();
                        clearSearchState(false);
                        break;
                    case 4:
                        // 刷新
                        m_followFrag.update();
                        clearSearchState(false);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Each tab shows a highlighted icon while selected and its normal icon otherwise.
        m_tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                m_viewPager.setCurrentItem(tab.getPosition());
                // Recorded here so onResume knows which tab to refresh.
                m_currTab = tab.getPosition();
                switch (tab.getPosition()) {
                    case 0:
                        tab.setIcon(R.mipmap.master_hover);
                        break;
                    case 1:
                        tab.setIcon(R.mipmap.recent_hover);
                        break;
                    case 2:
                        tab.setIcon(R.mipmap.favorite_hover);
                        break;
                    case 3:
                        tab.setIcon(R.mipmap.myrecipe_hover);
                        break;
                    case 4:
                        tab.setIcon(R.mipmap.follow_hover);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        tab.setIcon(R.mipmap.master_normal);
                        break;
                    case 1:
                        tab.setIcon(R.mipmap.recent_normal);
                        break;
                    case 2:
                        tab.setIcon(R.mipmap.favorite_normal);
                        break;
                    case 3:
                        tab.setIcon(R.mipmap.myrecipe_normal);
                        break;
                    case 4:
                        tab.setIcon(R.mipmap.follow_normal);
                        break;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        tab.setIcon(R.mipmap.master_hover);
                        break;
                    case 1:
                        tab.setIcon(R.mipmap.recent_hover);
                        break;
                    case 2:
                        tab.setIcon(R.mipmap.favorite_hover);
                        break;
                    case 3:
                        tab.setIcon(R.mipmap.myrecipe_hover);
                        break;
                    case 4:
                        tab.setIcon(R.mipmap.follow_hover);
                        break;
                }
            }
        });
    }

    /**
     * Requests one page of newest recipes, filtered by keyword in search mode. Page 1 resets the
     * fragment's paging and empties the shared list so results replace the old ones; higher pages
     * append. A keyword of digits with an optional decimal part, such as 12 or 3.5, is sent
     * unchanged with is_number 1; other text is lowercased, e.g. Latte becomes latte, with
     * is_number 0.
     */
    public void updateNews(int page) {
        showProgressDialog();
        String m_keyWord = m_tvSearchTitle.getText().toString();
        String type = "0";
        String isNumber = "0";
        if (m_keyWord.matches("\\d+(?:\\.\\d+)?")) {
            isNumber = "1";
        } else {
            m_keyWord = m_keyWord.toLowerCase();
        }
        if (page == 1) {
            m_recentFrag.resetPage();
            ApiManager.getModuleSearchResults_currs().clear();
        }

        final String tag = HttpDef.NEW_SEARCH_RECIPE.getTag();
        // The keyword is sent only in search mode with a non-empty box, and is_number only in
        // search mode; type is always 0.
        HttpDef.NEW_SEARCH_RECIPE.init()
                .post()
                .timeout(S.SEC_15)
                .checkInternetAvailable()
                .requestInBackground()
                .responseOnMainThread(this)
                .addParam("token", AccountManager.getToken())
                .addParam("type", type)
                .addParam("lang", getString(R.string.CURRENT_LANGUAGE)) // 語系
                .addParam("page", "" + page)
                .addParamIf(!m_bIsSearchMode || m_tvSearchTitle.getText().toString().isEmpty() ? false : true, "keyword", m_keyWord)
                .addParamIf(m_bIsSearchMode, "is_number", isNumber)
                .logParams(getClass().getSimpleName())
                .request(new HttpDef.HttpOptResponse() {
                    @Override
                    public void response(Opt<?> opt, String response, JSONObject jsObj) {
                        // Both failure branches, an empty body or a missing result array, end in
                        // updateNewsFail and its Time Out toast.
                        if (response == null || response.isEmpty()) {
                            LogUtil.e(CloudBrowseActivity.class, tag + "News Recipe response is null or empty");
                            updateNewsFail();
                            return;
                        }

                        LogUtil.d(CloudBrowseActivity.class, tag + "News Recipe response = " + response);
                        JSONArray jsArr = jsObj.optJSONArray("result");
                        if (jsArr == null) {
                            LogUtil.e(CloudBrowseActivity.class, tag + " JSON Array decode error ");
                            updateNewsFail();
                            return;
                        } else {
                            // json decode
                            List<ModelSearchResult> ms = new ArrayList<>();
                            for(int i=0; i<jsArr.length(); i++){
                                JSONObject obj = jsArr.optJSONObject(i);
                                // A non-object entry still adds an empty model, so the list keeps
                                // one item per returned slot.
                                ModelSearchResult m = (obj == null) ? new ModelSearchResult() : ModelSearchResult.decode2(obj);
                                ms.add(m);
                            }

                            ApiManager.addModelSearchResults_currs(ms);
                            // 更新畫面
                            m_recentFrag.notifyDataSetChanged();
                            // A page of fewer than 25 items, including none, marks the end; 25 or
                            // more leaves paging open.
                            if (ms.size() == 0 || ms.size() < 25)
                                m_recentFrag.setLoadComplete(true);
                            else
                                m_recentFrag.setLoadComplete(false);
                            dismissProgressDialog();

                            // Refreshes the result count shown in search mode.
                            updateUIbyMode();
                        }
                    }
                });
        // Called right after the request is queued, apart from the callback, with the same
        // 15-second value as the request timeout.
        dismissProgressDialog(S.Ptv.SEC_15);
    }

    /**
     * Marks the recent list complete and resets its page before closing the dialog, whatever the
     * cause of failure.
     */
    private void updateNewsFail() {
        if (m_recentFrag != null) {
            m_recentFrag.setLoadComplete(true);
            m_recentFrag.resetPage();
        }
        dismissProgressDialog();
        showToast("Time Out");
    }

    /**
     * 更新達人
     */
    public void updateMaster(int page) {
        showProgressDialog();

        // page only decides whether the expert list and paging are reset; the request itself
        // carries just the token.
        if (page == 1) {
            m_masterFrag.resetPage();
            ApiManager.getModuleSearchResults_masters().clear();
        }

        final String tag = HttpDef.SEARCH_MASTER.getTag();
        HttpDef.SEARCH_MASTER.init()
                .post()
                .timeout(S.SEC_15)
                .checkInternetAvailable()
                .requestInBackground()
                .responseOnMainThread(this)
                .addParam("token", AccountManager.getToken())
                .logParams(getClass().getSimpleName())
                .request(new HttpDef.HttpOptResponse() {
                    @Override
                    public void response(Opt<?> opt, String response, JSONObject jsObj) {
                        if (response == null || response.isEmpty()) {
                            LogUtil.e(CloudBrowseActivity.class, tag + "Master List response is null or empty");
                            updateMasterFail();
                            return;
                        }

                        LogUtil.d(CloudBrowseActivity.class, tag + "Master List response = " + response);

                        JSONArray jsArr = jsObj.optJSONArray("result");
                        if(jsArr == null){
                            LogUtil.e(CloudBrowseActivity.class, tag + " JSON Array decode error ");
                            updateMasterFail();
                            return;
                        }
                        else{
                            // json decode
                            List<ModelFollowUsers> ms = new ArrayList<>();
                            for(int i=0; i<jsArr.length(); i++){
                                JSONObject obj = jsArr.optJSONObject(i);
                                // Same decoding as the news list: non-object entries become empty
                                // models.
                                ModelFollowUsers m = (obj == null) ? new ModelFollowUsers() : ModelFollowUsers.decodeJSON(obj);
                                ms.add(m);
                            }
                            ApiManager.addModelSearchResults_masters(ms);
                            // 更新畫面
                            m_masterFrag.notifyDataSetChanged();
                            // The same 25-item rule as the news list decides whether more pages
                            // remain.
                            if (ms.size() == 0 || ms.size() < 25)
                                m_masterFrag.setLoadComplete(true);
                            else
                                m_masterFrag.setLoadComplete(false);
                            dismissProgressDialog();
                        }
                    }
                });
        dismissProgressDialog(S.Ptv.SEC_15);
    }

    /**
     * Failure path of updateMaster, mirroring updateNewsFail for the expert fragment.
     */
    private void updateMasterFail() {
        if (m_masterFrag != null) {
            m_masterFrag.setLoadComplete(true);
            m_masterFrag.resetPage();
        }
        dismissProgressDialog();
        showToast("Time Out");
    }
}
