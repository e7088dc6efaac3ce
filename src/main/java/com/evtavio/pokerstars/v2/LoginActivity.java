/*
 * Runs the login screen: creates a native handle, inflates the layout from getLayoutId, wires the
 * sign-up and forgot-password links, and holds the LoginDialog given to setLoginDialog. Back,
 * home, destroy and login completion all close the dialog through closeLoginDialog, which passes
 * success true only from onLoginComplete. Native resume and pause follow the activity lifecycle,
 * and a successful login state update finishes the activity.
 */
package com.evtavio.pokerstars.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsActivity;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.dialog.advanced.LoginDialog;

public class LoginActivity extends PokerStarsActivity implements View.OnClickListener
{
    /**
     * Stays 0 until onCreateActivity, and onDestroy frees it only when nonzero.
     */
    long cppFacade = 0;

    ViewGroup contentRoot;

    /**
     * Set to null once closed, so a second closeLoginDialog call does nothing.
     */
    LoginDialog loginDialog;


    //----------------------------------------------------------------------------------------------
    // Native functions
    //----------------------------------------------------------------------------------------------
    protected native long createCPPFacade();

    private native void resumeCPPFacade(long cppFacade);

    private native void pauseCPPFacade(long cppFacade);

    private native void destroyCPPFacade(long cppFacade);

    protected native void toggleLoginState();

    protected final boolean isLoginFlowEnabled()
    {
        return true;
    }

    protected void onLoginSeen()
    {
        PokerStarsApp.getInstance().newLoginSeen();
    }

    protected int getLayoutId()
    {
        // Can be overridden; signup, forgot and stat are looked up with null checks, so a layout
        // may leave them out.
        return R.layout.login_activity_new;
    }

    protected final int getNavigationMode()
    {
        return 0;
    }

    public final ViewGroup getContentRoot()
    {
        return contentRoot;
    }

    protected void _loginStateUpdated(boolean success)
    {
        // Only success acts: the activity finishes and reports the result; a failure leaves the
        // screen open.
        if (success)
        {
            finish();
            notifyLoginResult(success);
        }
    }

    void _openLoginDialog()
    {
        // The dialog opens from contentRoot's message queue, after the current UI work finishes.
        contentRoot.post(new LoginDialogOpener(this));
    }

    protected void _playerTableInfoUpdated(String status)
    {
        TextView stat = (TextView) contentRoot.findViewById(R.id.stat);
        if (stat != null)
        {
            stat.setText(status);
        }
    }

    @Override
    protected final void onCreateActivity(Bundle savedInstanceState)
    {
        cppFacade = createCPPFacade();

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentRoot = (ViewGroup) layoutInflater.inflate(getLayoutId(), null);
        PokerStarsApp.getInstance().localizeView(contentRoot);
        setContentView(contentRoot);

        TextView signup = (TextView) findViewById(R.id.signup);
        if (signup != null)
        {
            // Remove the bold tags from the sign-up text.
            String signupText = signup.getText().toString();
            // Removes literal tag text, so "New? <b>Join</b>" becomes "New? Join".
            signupText = signupText.replace("<b>", "");
            signupText = signupText.replace("</b>", "");
            signup.setText(signupText);
            signup.setOnClickListener(this);
        }

        View forgot = findViewById(R.id.forgot);
        if (forgot != null)
        {
            forgot.setOnClickListener(this);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            // Show the version reminder on devices older than API 14.

            TextView versionReminder = (TextView) findViewById(R.id.versionreminder);
            // There is no null check here, so on older devices the layout must contain this view.
            versionReminder.setVisibility(View.VISIBLE);
        }
        onLoginSeen();
    }

    private void closeLoginDialog(boolean success)
    {
        if (loginDialog != null)
        {
            // The dialog is told whether login succeeded before the reference is dropped.
            loginDialog.close(success);
            loginDialog = null;
        }
    }

    public final void setLoginDialog(LoginDialog loginDialog)
    {
        this.loginDialog = loginDialog;
    }

    @Override
    protected final void onLoginComplete()
    {
        // The base class handles completion first, then the dialog closes with success and the
        // activity finishes.
        super.onLoginComplete();
        closeLoginDialog(true);
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // The dialog closes as failed before the base class handles back.
        closeLoginDialog(false);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.signup:
                if (loginDialog != null)
                {
                    // Clears the dialog fields before the sign-up wizard opens.
                    loginDialog.clearFields();
                }
                startActivity(new Intent(this, SignupWizardActivity.class));
                break;

            case R.id.forgot:
                PokerStarsApp.getInstance().forgotPassword();
                if (loginDialog != null)
                {
                    loginDialog.clearFields();
                }
                break;
        }

    }

    @Override
    protected void onDestroy()
    {
        closeLoginDialog(false);

        if (cppFacade != 0)
        {
            destroyCPPFacade(cppFacade);
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        boolean consumed;
        switch (menuItem.getItemId())
        {
            case android.R.id.home:
                // The up button closes the dialog as failed, finishes the activity and consumes
                // the event.
                closeLoginDialog(false);
                finish();
                consumed = true;
                break;

            default:
                consumed = super.onOptionsItemSelected(menuItem);
                break;
        }
        return consumed;
    }

    @Override
    protected void onPause()
    {
        pauseCPPFacade(cppFacade);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        resumeCPPFacade(cppFacade);
        // The title is translated again on every resume.
        setTitle(PokerStarsApp.getInstance().translateTag0("TXTCLI_Login"));
    }

    @Override
    public boolean onSearchRequested()
    {
        return false;
    }
}
