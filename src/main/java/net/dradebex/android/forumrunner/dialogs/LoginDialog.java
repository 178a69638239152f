/*
 * Builds one dialog that serves three account actions: confirming logout when the user is already
 * logged in, entering forum credentials, or asking only for a forum password. The button listeners
 * read the inflated view and start a POST, setting progress first. LoginHandler or LogoutHandler
 * later calls handleResponse with request id 1 or 2. handleResponse dismisses the spinner, parses
 * the JSON reply, updates the stored login state and broadcasts the change. The application object
 * sits in a static field that every instance and RegisterClickListener share.
 */
package net.dradebex.android.forumrunner.dialogs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.MessageFormat;

import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.AppConfig;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.utils.AppPrefs;

import org.json.JSONObject;

public final class LoginDialog extends AlertDialog {
    Context context;
    /**
     * Overwritten by each constructor and shared by all instances; the listeners in this package
     * read it as LoginDialog.app.
     */
    static volatile ForumRunnerApplication app;
    /**
     * Set by LoginOkListener or LogoutClickListener just before posting; handleResponse dismisses
     * it, so it must be non-null when a reply arrives.
     */
    ProgressDialog progress;
    /**
     * Receives the password in password-only mode; the default constructor leaves it null.
     */
    PasswordListener listener;
    private boolean showRegister;

    public LoginDialog(Context context) {
        // Default: the full login/logout flow, with no password callback and the Register button
        // shown.
        this(context, false, null, true);
    }

    public LoginDialog(Context context, boolean passwordOnly, PasswordListener listener, boolean showRegister) {
        super(context);
        this.context = context;
        this.showRegister = showRegister;

        app = (ForumRunnerApplication) context.getApplicationContext();

        // Normal mode picks logout confirmation or credential entry from the stored login state.
        if (!passwordOnly) {
            if (AppPrefs.getInstance(app).isLoggedIn()) {
                setMessage(context.getString(R.string.verifylogout));
                setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), new LogoutClickListener(this));
            } else {
                setTitle(R.string.login);
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                final View view = layoutInflater.inflate(R.layout.logindialog, null);
                setView(view);
                // An optional setting holds a string resource id, boxed as Integer, that relabels
                // the username field.
                if (AppConfig.settingsMap.get("FR_LOGIN_USERNAME_FIELD_TITLE") != null) {
                    final TextView usernameLabel = (TextView) view.findViewById(R.id.username_view);
                    usernameLabel.setText(context.getString(((Integer) AppConfig.settingsMap.get("FR_LOGIN_USERNAME_FIELD_TITLE")).intValue()), TextView.BufferType.NORMAL);
                }
                setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.login), new LoginOkListener(this, view));
                if (showRegister)
                    setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.Register), new RegisterClickListener(this));
            }
        } else {
            // Password-only mode reuses the login layout but hides the username label and field,
            // so only the password reaches PasswordOkListener.
            setTitle(R.string.forumpassword);
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            final View view = layoutInflater.inflate(R.layout.logindialog, null);
            setView(view);
            setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.login), new PasswordOkListener(this, view));

            TextView usernameLabel = (TextView) view.findViewById(R.id.username_view);
            usernameLabel.setVisibility(View.GONE);
            EditText usernameEdit = (EditText) view.findViewById(R.id.username_edit);
            usernameEdit.setVisibility(View.GONE);
        }

        // Cancel is added in every mode.
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), new LoginCancelListener(this));
        this.listener = listener;
    }

    /**
     * requestId 1 means login and 2 means logout, matching the values LoginHandler and
     * LogoutHandler pass.
     */
    public final void handleResponse(int requestId, String response) {
        boolean logoutFailed = false;
        // Dismissed first so the spinner closes whatever the outcome, including a parse failure.
        progress.dismiss();
        try {
            JSONObject jobj = new JSONObject(response);
            if (jobj.getBoolean("success")) {
                switch (requestId) {
                    // login request
                    case 1:
                        // The if guards only the setUserName call; the cms lookups, saveLogin and
                        // the toast below run for every successful login.
                        if (jobj.getJSONObject("data").has("username") && AppConfig.settingsMap.get("FR_LOGIN_SKIP_USERNAME_SAVE") == null)
                            AppPrefs.getInstance(app).setUserName(jobj.getJSONObject("data").getString("username"));
                            // cms and cms_section are optional in data; absent keys give false and
                            // 0.
                            boolean isCms = jobj.getJSONObject("data").has("cms") ? jobj.getJSONObject("data").getBoolean("cms") : false;
                            int cmsSection = jobj.getJSONObject("data").has("cms_section") ? jobj.getJSONObject("data").getInt("cms_section") : 0;
                            // p and v must be present in data, otherwise getString throws and the
                            // catch clears the stored credentials; a missing ads key gives 0.
                            app.saveLogin(jobj.getJSONObject("data").getString("p"), jobj.getJSONObject("data").getString("v"), jobj.optInt("ads", 0), isCms, cmsSection);
                            // The name is read back from prefs: it is the server-supplied name if
                            // that was saved, otherwise the one typed in LoginOkListener.
                            Toast.makeText(app, MessageFormat.format(app.getString(R.string.loggedin), AppPrefs.getInstance(app).getUserName()), Toast.LENGTH_LONG).show();
                            break;
                    // logout request
                    case 2:
                            // Local logout happens before requires_authentication is checked, so
                            // it takes effect either way.
                            app.logout(true);
                            Toast.makeText(app, app.getString(R.string.loggedout), Toast.LENGTH_LONG).show();
                            // When the forum requires authentication, an exit broadcast is sent
                            // and the login-state broadcast is skipped.
                            if (jobj.getJSONObject("data").getBoolean("requires_authentication")) {
                                app.sendBroadcast(new Intent(ForumRunnerApplication.ACTION_EXIT_FORUM));
                                logoutFailed = true;
                            }
                            break;
                }
                // Sent after a successful login, or after a logout that did not trigger the exit
                // broadcast.
                if (!logoutFailed)
                    app.sendBroadcast(new Intent(ForumRunnerApplication.ACTION_LOGIN_STATE_CHANGED));
            } else {
                // A success:false reply clears the stored username and password, then shows the
                // server's message.
                AppPrefs.getInstance(app).setUserName(null);
                AppPrefs.getInstance(app).setPassword(null);
                new AlertDialog.Builder(context).setTitle(R.string.error)
                        .setPositiveButton(R.string.ok, null)
                        .setMessage(jobj.getString("message"))
                        .show();
            }
        } catch (Exception e) {
            // Malformed JSON or a missing key lands here: credentials are cleared, the raw reply
            // and request URL go to the ACRA error reporter, and a generic parse error is shown.
            AppPrefs.getInstance(app).setUserName(null);
            AppPrefs.getInstance(app).setPassword(null);
            org.acra.ACRA.getErrorReporter().putCustomData("REQUEST_URL", app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
            org.acra.ACRA.getErrorReporter().putCustomData("BADJSON", response);
            org.acra.ACRA.getErrorReporter().handleException(e);
            new AlertDialog.Builder(context).setTitle(R.string.error)
                    .setPositiveButton(R.string.ok, null)
                    .setMessage(context.getString(R.string.parseerror))
                    .show();
            e.printStackTrace();
        }
    }
}
