/*
 * Shows the password-reset screen of the login flow. onCreateView inflates the layout, then
 * setupResources binds the views, sets localized texts and wires both buttons to this fragment's
 * onClick. The reset button sends the typed email to the hosting LoginActivity only after hasEmpty
 * accepts it. The back button asks that activity to switch to its inner login page.
 */
package com.landario.samantha.frag.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.landario.samantha.R;
import com.landario.samantha.activity.LoginActivity;
import com.landario.samantha.activity.base.EditTextExtendtion;

public class ForgetPasswordFragment extends Fragment implements View.OnClickListener
{
    private View rootView;

    private Button forgetBtn;
    private ImageButton backBtn;


    private EditTextExtendtion m_edEmail;

    private TextView title;
    private TextView subTitle;


    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        rootView = inflater.inflate( R.layout.fragment_login_forget_password, container, false );
        setupResources();
        return rootView;
    }

    /**
     * Order matters: setupView fills the fields that setupMultiLang and setupListener dereference,
     * so it must run first.
     */
    private void setupResources()
    {
        setupView();
        setupMultiLang();
        setupListener();
    }

    private void setupView()
    {
        forgetBtn = (Button) rootView.findViewById( R.id.frag_forget_btn );
        backBtn = (ImageButton) rootView.findViewById( R.id.frag_forget_back_btn );

        m_edEmail = (EditTextExtendtion) rootView.findViewById( R.id.frag_forget_mail_text );

        title = rootView.findViewById( R.id.frag_forget_title );
        subTitle = rootView.findViewById( R.id.frag_forget_subtitle );
    }

    private void setupMultiLang()
    {
        title.setText( getString( R.string.FORGOT_PASSWORD ) );
        subTitle.setText( getString( R.string.INPUT_LANDARIO_ACCOUNT ) );
        forgetBtn.setText( getString( R.string.RESET_PASSWORD ) );
        m_edEmail.setHint( getString( R.string.EMAIL ) );
    }

    private void setupListener()
    {
        forgetBtn.setOnClickListener( this );
        backBtn.setOnClickListener( this );
    }

    @Override
    public void onClick( View v )
    {
        switch ( v.getId() )
        {
            case R.id.frag_forget_btn:
                if ( hasEmpty() )
                {
                    getParentActivity().resetPassword( m_edEmail.getText().toString() );
                }
                break;
            case R.id.frag_forget_back_btn:
                LoginActivity.getInstance().switchView( LoginActivity.SwitchView.LOGIN_INNER_PAGE );
                break;
        }
    }

    private boolean hasEmpty()
    {
        // 確認是否為空或格式是否正確 (returns true when the email is usable)
        String content = m_edEmail.getText().toString().trim();
        // Example: "   " trims to "" and toasts ENTER_USER_EMAIL; "abc" is non-empty but has no
        // '@' and toasts EMAIL_FORMAT_ERROR; "a@b" returns true. Only the presence of '@' is
        // checked.
        if ( content.isEmpty() )
        {
            Toast.makeText( getActivity(), getString( R.string.ENTER_USER_EMAIL ), Toast.LENGTH_SHORT ).show();
            return false;
        }
        else if ( !content.contains( "@" ) )
        {
            Toast.makeText( getActivity(), getString( R.string.EMAIL_FORMAT_ERROR ), Toast.LENGTH_SHORT ).show();
            return false;
        }
        return true;
    }

    /**
     * Uses the activity's static instance rather than getActivity(), so it assumes LoginActivity
     * has already been created.
     */
    public LoginActivity getParentActivity()
    {
        return LoginActivity.getInstance();
    }
}
