/*
 * Shows the signed-in account's name, intro and photo, all read from AccountManager, in a profile
 * layout. onCreate binds six views, registers this activity as the click listener for each of
 * them, and then fills them through init. Tapping the home button closes the screen without a
 * transition animation.
 */
package com.landario.samantha.activity.cloud;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.manager.AccountManager;
import com.squareup.picasso.Picasso;

public class CloudRecipeUserActivity extends BaseActivity implements View.OnClickListener
{
    private Button m_btnFollow;
    private Button m_btnUnfollow;
    private TextView m_txtUserName;
    private TextView m_txtUserIntro;
    private ImageButton m_imbHome;
    private ImageView m_imgUserPic;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formula_user_info);

        m_btnFollow = findViewById(R.id.frag_cloud_user_formula_follow_button);
        m_btnUnfollow = findViewById(R.id.frag_cloud_user_formula_unfollow_button);
        m_txtUserName = findViewById(R.id.frag_cloud_user_formula_user_name_textView);
        m_txtUserIntro = findViewById(R.id.frag_cloud_user_formula_user_intro_textView);
        m_imbHome = findViewById(R.id.fragment_cloud_user_formula_home_imageButton);
        m_imgUserPic = findViewById(R.id.frag_cloud_user_formula_avatar_imageView);

        m_btnFollow.setOnClickListener(this);
        m_btnUnfollow.setOnClickListener(this);
        m_txtUserName.setOnClickListener(this);
        m_txtUserIntro.setOnClickListener(this);
        m_imbHome.setOnClickListener(this);
        m_imgUserPic.setOnClickListener(this);

        init();
    }

    /**
     * Only the home button has a case here. Clicks on the other five registered views match
     * nothing and have no effect.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.fragment_cloud_user_formula_home_imageButton :
            {
                onBackPressed();
                break;
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Passing zero for both the enter and exit animation asks for no transition animation when
        // finish closes the screen.
        overridePendingTransition(0, 0);
        finish();
    }

    private void init()
    {
        m_txtUserName.setText(AccountManager.getUserName());
        m_txtUserIntro.setText(AccountManager.getUserIntro());

        // Picasso loads the photo only when AccountManager reports one. Otherwise the image view
        // keeps its layout default.
        if(!AccountManager.isPhotoEmpty())
        {
            Picasso.get().load(AccountManager.getUserPhoto()).into(m_imgUserPic);
        }
    }
}
