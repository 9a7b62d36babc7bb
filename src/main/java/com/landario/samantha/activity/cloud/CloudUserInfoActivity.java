/*
 * Shows another user's profile, with the user passed in by intent extras, along with a follow
 * toggle and a paged list of that user's recipes. Each onResume runs init, which does four things:
 * reads the extras, sets the follow label from ApiManager's cached follow list, attaches a new
 * SufferAdapter over the shared m_resultModels list, and requests the next page. readUserRecipes
 * appends each page to m_resultModels and tells the pull-up list view whether more pages may
 * follow. followUser posts a follow or unfollow, then resyncs the follow list through
 * AccountManager before the button label is refreshed.
 */
package com.landario.samantha.activity.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.adapter.SufferAdapter;
import com.landario.samantha.component.view.listview.PullUpRefreshListView;
import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.ModelFollowUsers;
import com.landario.samantha.model.ModelSearchResult;
import com.library.android_common.component.date.hms.S;
import com.library.android_common.util.LogUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudUserInfoActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Page size for recipe loading. A page shorter than this marks loading as complete.
     */
    private final int RECIPE_SIZE_PER_PAGE = 25;

    /**
     * Holds the last requested page number. readUserRecipes pre-increments it, so the first
     * request sends page 1 and each later call asks for the page after that.
     */
    private int m_page = 0;

    /**
     * Uuid of the profile's user, read from the USER_UUID extra. A null value stops
     * readUserRecipes from sending any request.
     */
    private String m_uuid = "";

    private Button m_btnFollow;

    /**
     * True when m_uuid is in the cached follow list. onClick passes its negation to followUser, so
     * a true value sends an unfollow.
     */
    private boolean m_isFollowed = false;

    private ImageView m_imgBack;

    private CircleImageView m_imgPic;

    private TextView m_tvUserName;

    private SufferAdapter m_sufferAdapter;

    private PullUpRefreshListView m_listView;

    /**
     * Accumulates the decoded recipes across pages. The adapter is handed this same list and
     * refreshed after each page arrives.
     */
    private List<ModelSearchResult> m_resultModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_page);

        m_tvUserName = findViewById(R.id.activity_user_info_username);
        m_btnFollow = findViewById(R.id.activity_user_info_follow_btn);
        m_listView = findViewById(R.id.activity_user_info_lv);
        m_imgBack = findViewById(R.id.activity_user_info_back_img);
        m_imgPic = findViewById(R.id.activity_user_info_profile_pic_img);

        m_btnFollow.setOnClickListener(this);
        m_imgBack.setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // init runs on every resume, not once in onCreate. The extras, follow label, adapter and
        // load-more listener are therefore set up again each time the screen returns to the front.
        init();
    }

    private void init()
    {
        Intent intent = getIntent();
        m_uuid = intent.getStringExtra("USER_UUID");
        Log.e("yoyo","follow uuid = " + m_uuid);
        m_isFollowed = ModelFollowUsers.contains(ApiManager.getFollowUserModels(), m_uuid);
        String m_username = intent.getStringExtra("USER_NAME");
        String m_avatarUrl = intent.getStringExtra("USER_AVATAR_PHOTO_PATH");

        m_tvUserName.setText(m_username);
        updateFollowButton();

        // An empty avatar path skips Picasso, leaving the circle image at its layout default.
        if(!m_avatarUrl.isEmpty())
        {
            Picasso.get().load(m_avatarUrl).into(m_imgPic);
        }

        m_sufferAdapter = new SufferAdapter(this, m_resultModels, m_listView);
        m_listView.setAdapter(m_sufferAdapter);

        // Pulling past the end of the list fetches the following page through the same
        // readUserRecipes path as the first load.
        m_listView.setOnLoadMoreListener(new PullUpRefreshListView.OnLoadMoreListener()
        {
            @Override
            public void loadMore()
            {
                readUserRecipes();
            }
        });

        readUserRecipes();
    }

    private void readUserRecipes()
    {
        // Without a uuid there is nothing to query, so neither the progress dialog nor the request
        // is started.
        if (m_uuid == null)
        {
            return;
        }

        showProgressDialog();

        final HttpDef httpDef = HttpDef.SEARCH_RECIPE;
        final String tag = httpDef.getTag();

        // POSTs the token, the profile uuid and the pre-incremented page number. The request runs
        // in the background and the response is delivered on the main thread, so the handler can
        // update views directly.
        httpDef.init()
                .post()
                .timeout(S.SEC_15)
                .checkInternetAvailable()
                .requestInBackground()
                .responseOnMainThread(this)
                .addParam("token", AccountManager.getToken())
                .addParam("uuid", "" + m_uuid)
                .addParam("page", "" + ++m_page)
                .request(new HttpDef.HttpDefResponse()
                {
                    @Override
                    public void response(String response, JSONObject jsObj)
                    {
                        // A null or empty body is treated as a timeout. The dialog is dismissed, a
                        // toast is shown, and nothing is appended.
                        if (response == null || response.isEmpty())
                        {
                            LogUtil.e(CloudUserInfoActivity.class, tag + " response is null or empty");
                            dismissProgressDialog();
                            showToast("Time Out");
                            return;
                        }

                        LogUtil.d(CloudBrowseActivity.class, tag + " response = " + response);

                        // optJSONArray returns null when "result" is absent or is not an array.
                        // That case is reported as a decode failure.
                        JSONArray jsArr = jsObj.optJSONArray("result");

                        if (jsArr == null)
                        {
                            LogUtil.e(CloudBrowseActivity.class, tag + " JSON Array decode error ");
                            dismissProgressDialog();
                            showToast("Fail");
                            return;
                        }

                        for (int i = 0; i < jsArr.length(); i++)
                        {
                            JSONObject obj = jsArr.optJSONObject(i);
                            // A null entry still adds an empty ModelSearchResult. Each page
                            // therefore appends exactly as many models as the array's length.
                            ModelSearchResult result = (obj == null)
                                    ? new ModelSearchResult()
                                    : ModelSearchResult.decode2(obj);
                            m_resultModels.add(result);
                        }

                        int size = m_resultModels.size();
                        LogUtil.d(CloudBrowseActivity.class, tag + " Result Size = " + size);
                        m_sufferAdapter.updateRecipes(m_resultModels);

                        // This uses this page's count, not the total accumulated count. For
                        // example, a page of 10 items marks loading complete, while a full page
                        // of 25 keeps load-more enabled.
                        if (jsArr.length() < RECIPE_SIZE_PER_PAGE)
                        {
                            m_listView.setLoadCompleted(true);
                        }
                        else
                        {
                            m_listView.setLoadCompleted(false);
                        }

                        dismissProgressDialog();
                    }
                });

        // Called with S.Ptv.SEC_15 as soon as the request call returns. The response handler makes
        // its own dismiss calls on every path.
        dismissProgressDialog(S.Ptv.SEC_15);
    }

    private void followUser(boolean follow)
    {
        showProgressDialog();

        // The flag picks the endpoint: true posts FOLLOW_USER and false posts UNFOLLOW_USER. Both
        // send the same token and follow_user_uuid parameters.
        final HttpDef httpDef = follow ? HttpDef.FOLLOW_USER : HttpDef.UNFOLLOW_USER;
        final String tag = httpDef.getTag();
        Log.e("yoyo","follow user");
        Log.e("yoyo","follow user, uuid = " + this.m_uuid);
        httpDef.init()
                .post()
                .timeout(S.SEC_15)
                .checkInternetAvailable()
                .requestInBackground()
                .responseOnMainThread(this)
                .addParam("token", AccountManager.getToken())
                .addParam("follow_user_uuid", "" + m_uuid)
                .request(new HttpDef.HttpDefResponse()
                {
                    @Override
                    public void response(String response, JSONObject jsObj)
                    {
                        if (response == null || response.isEmpty())
                        {
                            LogUtil.e(CloudUserInfoActivity.class, tag + " response is empty or null");
                            showToast("Time Out");
                            dismissProgressDialog();
                            return;
                        }

                        LogUtil.d(CloudUserInfoActivity.class, tag + " response = " + response);

                        // A missing success field counts as failure. On failure the follow list is
                        // not resynced, so the button label stays as it was.
                        boolean success = jsObj.optBoolean("success", false);
                        showToast(success ? "Success" : "Fail");

                        if (!success)
                        {
                            dismissProgressDialog();
                            return;
                        }

                        // After a successful change, the follow list is reloaded through
                        // AccountManager. Only after that reload does updateFollowButton read the
                        // list again.
                        AccountManager.syncFollowUsers(new AccountManager.SyncUserInfoCallBack()
                        {
                            @Override
                            public void preStart()
                            {
                            }

                            @Override
                            public void onError(String errMsg)
                            {
                                showToast("Fail");
                                dismissProgressDialog();
                            }

                            @Override
                            public void onFinish()
                            {
                                // The label update and dialog dismissal are posted through
                                // runOnUiThread, so they run on the main thread whichever thread
                                // delivers onFinish.
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        updateFollowButton();
                                        dismissProgressDialog();
                                    }
                                });
                            }
                        });
                    }
                });

        dismissProgressDialog(S.Ptv.SEC_15);
    }

    private void updateFollowButton()
    {
        // Recomputes m_isFollowed from ApiManager's cached list and labels the button with the
        // opposite action: UN_FOLLOW_USER when the user is followed, FOLLOW_USER otherwise.
        m_isFollowed = ModelFollowUsers.contains(ApiManager.getFollowUserModels(), m_uuid);
        m_btnFollow.setText(getString((m_isFollowed) ? R.string.UN_FOLLOW_USER : R.string.FOLLOW_USER));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.activity_user_info_follow_btn:
                // followUser returns before its request completes, so this call reads the follow
                // list as it stood before the click. The label changes when onFinish calls
                // updateFollowButton again after the sync.
                followUser(!m_isFollowed);
                updateFollowButton();
                break;

            case R.id.activity_user_info_back_img:
                onBackPressed();
                break;
        }
    }
    @Override
    public void onBackPressed()
    {
        finish();
        transitionAnimLeftIn();
    }
}
