/*
 * Lets the user register for push notifications with a username and password, create such an
 * account, or log out of it. showSettingsView picks the logged-in layout (username, logout and
 * info buttons) or the login form, depending on `app.loggedIn`. onClick checks the form, keeps the
 * entered credentials as pending, and posts a "push" request with active=1. deactivatePush posts
 * the same command with active=0. handlePushResponse applies the result according to `activated`:
 * 1 saves the pending login and re-logs in, and 2 clears the login. Either way the layout is
 * redrawn.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import net.dradebex.android.forumrunner.AppConfig;
import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.HashUtil;
import net.dradebex.android.forumrunner.utils.ThemeUtil;
import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;

import org.acra.ACRA;
import org.json.JSONObject;

public class NotificationSettingsActivity extends Activity implements
		View.OnClickListener {
	private static volatile ForumRunnerApplication app;
	
	/**
	 * Credentials from the last login attempt, held until the push response arrives. They are
	 * saved on success and cleared on failure.
	 */
	private String pendingUsername, pendingPassword;
	    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtil.getThemeStyle());
        super.onCreate(savedInstanceState);
        app = (ForumRunnerApplication) getApplicationContext();
        
        showSettingsView();
    }
    
    @Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Dialog id 1 is a plain loading spinner with no cancel listener.
		switch(id) {
		case 1:
			String loadingText = getString(R.string.loading);
			dialog = new ProgressDialog(this);
			((ProgressDialog)dialog).setMessage(loadingText);
			break;
		default:
			dialog = null;
		}
		
		return dialog;
	}
    
    private void showSettingsView() {
    	// The logged-in layout shows different text while the account is unverified.
    	if (app.loggedIn) {
    		setContentView(R.layout.notificationsettingslogout);
    		if (!app.verified) {
    			((TextView)findViewById(R.id.pushlogoutstring)).setText(getString(R.string.pushlogoutverifystring));
    		}
        	((TextView)findViewById(R.id.username)).setText(app.username);
            ((Button)findViewById(R.id.logout)).setOnClickListener(this);
            ((Button)findViewById(R.id.pushpage)).setOnClickListener(this);
    	} else {
    		// The logged-out form gets the login button listener and the create-account toggle
    		// listener.
    		setContentView(R.layout.notificationsettings);
    		((Button)findViewById(R.id.login)).setOnClickListener(this);
    		((ToggleButton)findViewById(R.id.togglebutton)).setOnCheckedChangeListener(new CreateAccountToggleListener(this));
    	}
    }
    
    /**
     * Sends the stored username and hashed password with active=0. The reply comes back through
     * PushSettingHandler.
     */
    public final void deactivatePush() {
    	PushSettingHandler handler = new PushSettingHandler(this);
		showDialog(1);
		HttpRequestTask request = new HttpRequestTask(handler,app.cookieStore);
		request.addParam("cmd", "push");//$NON-NLS-1$$NON-NLS-2$
		request.addParam("username", app.username);//$NON-NLS-1$
		request.addParam("md5_password", app.md5Password);//$NON-NLS-1$
		request.addParam("active", "0");//$NON-NLS-1$
		request.addParam("type", Integer.toString(ForumRunnerApplication.pushType));//$NON-NLS-1$
		request.post(ForumRunnerApplication.requestUrl);
    }
    
    /**
     * The spinner is dismissed before parsing. dismissDialog throws if it was never shown, so that
     * throw is only logged.
     */
    public final void handlePushResponse(String response, int activated) {
    	try {
    		dismissDialog(1);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	try {
    		JSONObject data = new JSONObject(response);
    		if (data.getBoolean("success")) {//$NON-NLS-1$
    			switch (activated) {
    			case 1:
    				// The "verified" value may arrive in any form, and isTruthy turns it into a
    				// boolean.
    				app.verified = ForumRunnerApplication.isTruthy(data.getJSONObject("data").opt("verified"));//$NON-NLS-1$$NON-NLS-2$
    				// Only the MD5 hex of the pending password is stored, so `pendingPassword`
    				// must still be set from onClick at this point.
    				app.accountStore.saveLogin(0,pendingUsername,HashUtil.md5Hex(pendingPassword));
    				app.login(app.pushToken, false);
    				showSettingsView();
    				if (AppConfig.frEnabled && AppPrefs.getInstance(app).isLoggedIn()) {
    					// A bare Handler receives the reply, so nothing is done with it here.
    					HttpRequestTask request = new HttpRequestTask(new Handler(),app.cookieStore);
    					request.addParam("cmd", "login");//$NON-NLS-1$$NON-NLS-2$
    					request.addParam("username", AppPrefs.getInstance(app).getUserName());
    					request.addParam("fr_username", app.username);
    					// Inside this branch `frEnabled` is true, so "fr_b" is always "1".
    					request.addParam("fr_b", AppConfig.frEnabled ? "1":"0");
    					request.addParam("password", AppPrefs.getInstance(app).getPassword());
    					request.post(app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
    				}
    				break;
    			case 2:
    				app.clearLogin();
    				showSettingsView();
    				break;
    			default:
    			}
    		} else {
    			// On failure the pending credentials are discarded and the server's message is
    			// shown.
    			pendingUsername = null;
    			pendingPassword = null;
    			new AlertDialog.Builder(this)
    			.setTitle(getString(R.string.error))
    			.setPositiveButton(R.string.ok, null)
    			.setMessage(data.getString("message")).show();//$NON-NLS-1$$NON-NLS-2$
    		}
    	} catch (Exception e) {
    		ACRA.getErrorReporter().putCustomData("BADJSON",response);
    		ACRA.getErrorReporter().handleException(e);
        	new AlertDialog.Builder(this)
    		.setTitle(getString(R.string.error))
    		.setPositiveButton(R.string.ok, null)
    		.setMessage(getString(R.string.parseerror)).show();//$NON-NLS-1$$NON-NLS-2$
        	e.printStackTrace();
    	}
    }

	@Override
	public void onClick(View v) {
		// Only Buttons are registered with this listener, so the cast holds. The toggle uses its
		// own listener.
		switch (((Button)v).getId()) {
		case R.id.login:
			String u = ((EditText)findViewById(R.id.username)).getText().toString();//$NON-NLS-1$
	    	String p = ((EditText)findViewById(R.id.password)).getText().toString();//$NON-NLS-1$
	    	boolean create = false;
	    	String e = null;
	    	EditText emailObj = (EditText)findViewById(R.id.email);
	    	// A visible email field switches the form into account creation. That adds the email
	    	// check and the create/email parameters, and drops the push-token check.
	    	if (emailObj.getVisibility() == View.VISIBLE) {
	    		create = true;
	    		e = emailObj.getText().toString();
	    	}
	    	
	    	// Checks run in order: username, password, push token (login only), then email (create
	    	// only). The first one that fails shows its message and stops.
	    	if (u == null || u.trim().length() == 0) {//$NON-NLS-1$
	    		new AlertDialog.Builder(this)
	    		.setTitle(getString(R.string.error))
	    		.setPositiveButton(R.string.ok, null)
	    		.setMessage(getString(create ? R.string.nousernamecreate : R.string.nousernamelogin)).show();
	    		return;
	    	}
	    	if (p == null || p.trim().length() == 0) {//$NON-NLS-1$
	    		new AlertDialog.Builder(this)
	    		.setTitle(getString(R.string.error))
	    		.setPositiveButton(R.string.ok, null)
	    		.setMessage(getString(create ? R.string.nopasswordcreate : R.string.nopasswordlogin)).show();
	    		return;
	    	}
	    	
	    	if (!create && (app.pushToken == null || app.pushToken.trim().length() == 0)) {//$NON-NLS-1$
	    		new AlertDialog.Builder(this)
	    		.setTitle(getString(R.string.error))
	    		.setPositiveButton(R.string.ok, null)
	    		.setMessage(getString(R.string.notoken)).show();
	    		return;
	    	}
	    	
	    	if (create && (e == null || e.trim().length() == 0)) {//$NON-NLS-1$
	    		new AlertDialog.Builder(this)
	    		.setTitle(getString(R.string.error))
	    		.setPositiveButton(R.string.ok, null)
	    		.setMessage(getString(R.string.noemailcreate)).show();
	    		return;
	    	}
	    	
	    	EmailSettingHandler handler = new EmailSettingHandler(this);
	    	// Kept so that handlePushResponse can save the login once the server accepts it.
	    	pendingUsername = u;
	    	pendingPassword = p;
			showDialog(1);
			HttpRequestTask request = new HttpRequestTask(handler,app.cookieStore);
			request.addParam("cmd", "push");//$NON-NLS-1$$NON-NLS-2$
			request.addParam("username", u);//$NON-NLS-1$
			// The password is sent only as its MD5 hex.
			request.addParam("md5_password", HashUtil.md5Hex(p));//$NON-NLS-1$
			request.addParam("active", "1");//$NON-NLS-1$
			request.addParam("token", app.pushToken);//$NON-NLS-1$
			request.addParam("type", Integer.toString(ForumRunnerApplication.pushType));//$NON-NLS-1$
			if (create) {
				request.addParam("create", "1");
				request.addParam("email", e);
			}
			request.post(ForumRunnerApplication.requestUrl);
			
			break;
		case R.id.logout:
			// Logout needs confirmation, and the OK button goes to ConfirmClickListener.
			new AlertDialog.Builder(this)
    		.setMessage(getString(R.string.verifylogout))
    		.setPositiveButton(getString(R.string.ok), new ConfirmClickListener(this)).show();
			break;
		case R.id.pushpage:
			// Opens the push information page in the browser.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.pushinfo.example/?p=push")));//$NON-NLS-1$
			break;
		default:
			break;
		}
	}
}
