/*
 * Registers a new forum account in two server round trips that both post cmd=register to the
 * forum's request.php. onCreate sends the first request, with a loading dialog up, and
 * RegistrationFormHandler feeds the reply to processResponse with submitted false. That call
 * shapes the form: it shows or hides the birthday field and wires the rules and register buttons.
 * submitRegistration validates the fields and sends the second request through
 * RegistrationSubmitHandler; its reply comes back with submitted true, which shows a toast and
 * finishes. The birthday fields and birthdayRequired live on the instance and are saved and
 * restored across recreation.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.HashUtil;
import net.dradebex.android.forumrunner.utils.ThemeUtil;
import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;

import org.json.JSONObject;

public class RegistrationActivity extends Activity  {
	/**
	 * Static and set in each onCreate, so the static helpers can reach the application, for
	 * example for its cookie store, forum URL and toast context.
	 */
	static volatile ForumRunnerApplication app;
	/**
	 * Holds the request in flight; each submission replaces it with a new task.
	 */
	HttpRequestTask request;
	int birthdayYear;
	int birthdayMonth;
	int birthdayDay;
	/**
	 * Mirrors the server's "birthday" flag. It decides whether a birthday parameter is sent at
	 * submit time.
	 */
	boolean birthdayRequired;

	/*
	 * Handles the server's answer: either the registration form settings
	 * (submitted == false) or the result of the registration itself.
	 */
	static void processResponse(RegistrationActivity activity, String response, boolean submitted) {
		try {
			JSONObject json = new JSONObject(response);
			// When success is false, the server's "message" is shown in an error dialog and the
			// form is left as it was.
			if (json.getBoolean("success")) {
				if (!submitted) {
					EditText birthday = (EditText) activity.findViewById(R.id.birthday);
					// A missing "birthday" flag counts as false. The field is hidden and the email
					// field gets a Done action, because email becomes the last input.
					if (!json.getJSONObject("data").optBoolean("birthday", false)) {
						birthday.setVisibility(View.GONE);
						((EditText) activity.findViewById(R.id.email)).setImeOptions(EditorInfo.IME_ACTION_DONE);
						activity.birthdayRequired = false;
					} else {
						activity.birthdayRequired = true;
						((EditText) activity.findViewById(R.id.email)).setImeOptions(EditorInfo.IME_ACTION_NEXT);
						birthday.setVisibility(View.VISIBLE);
						// The date picker opens both on click and on focus, so the birthday is
						// always chosen through the dialog.
						birthday.setOnClickListener(new RegistrationDialogOpenListener(activity));
						birthday.setOnFocusChangeListener(new RegistrationFocusListener(activity));
					}
					// A missing "rules" value gives the rules button an empty string.
					String rules = json.getJSONObject("data").optString("rules", "");
					((Button) activity.findViewById(R.id.viewforumrules)).setOnClickListener(new ForumRulesClickListener(activity, rules));
					((Button) activity.findViewById(R.id.registerbutton)).setOnClickListener(new RegistrationCheckClickListener(activity));
				} else {
					// A missing "emailverify" counts as true, which gives the message about
					// verifying the email address.
					boolean emailVerify = json.getJSONObject("data").optBoolean("emailverify", true);
					Toast.makeText(app,
							emailVerify ? activity.getString(R.string.registeredverify)
							: activity.getString(R.string.registerednoverify), Toast.LENGTH_LONG).show();
					activity.finish();
				}
			} else {
				new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.error))
						.setPositiveButton(R.string.ok, null).setMessage(json.getString("message")).show();
			}
		} catch (Exception e) {
			// Any failure lands here, such as unparsable JSON or a missing "success" or "data"
			// key. The request URL and the raw response go to the error reporter, and the user
			// sees a generic parse error.
			org.acra.ACRA.getErrorReporter().putCustomData("REQUEST_URL", app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
			org.acra.ACRA.getErrorReporter().putCustomData("BADJSON", response);
			org.acra.ACRA.getErrorReporter().handleException(e);
			new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.error))
					.setPositiveButton(R.string.ok, null).setMessage(activity.getString(R.string.parseerror)).show();
			e.printStackTrace();
		}
	}

	/*
	 * Validates the form and sends the registration request.
	 */
	static void submitRegistration(RegistrationActivity activity) {
		// Fields are checked in order (username, password, confirmation, email), then matching
		// passwords, then the rules checkbox. Only the first failure is reported, and nothing is
		// sent until all pass.
		String username = ((EditText) activity.findViewById(R.id.username)).getText().toString().trim();
		if (username.length() == 0) {
			ForumRunnerApplication.showAlert(activity, activity.getString(R.string.error),
					MessageFormat.format(activity.getString(R.string.youmustenter),
					activity.getString(R.string.username)));
		} else {
			String password = ((EditText) activity.findViewById(R.id.password)).getText().toString().trim();
			if (password.length() == 0) {
				ForumRunnerApplication.showAlert(activity, activity.getString(R.string.error),
						MessageFormat.format(activity.getString(R.string.youmustenter),
						activity.getString(R.string.password)));
			} else {
				String confirmPassword = ((EditText) activity.findViewById(R.id.confirmpassword)).getText().toString().trim();
				if (confirmPassword.length() == 0) {
					ForumRunnerApplication.showAlert(activity, activity.getString(R.string.error),
							MessageFormat.format(activity.getString(R.string.youmustenter),
							activity.getString(R.string.confirmpassword)));
				} else {
					String email = ((EditText) activity.findViewById(R.id.email)).getText().toString().trim();
					if (email.length() == 0) {
						ForumRunnerApplication.showAlert(activity, activity.getString(R.string.error),
								MessageFormat.format(activity.getString(R.string.youmustenter),
								activity.getString(R.string.email)));
					} else {
						// The birthday is read untrimmed and is sent only when the server asked
						// for it.
						String birthday = ((EditText) activity.findViewById(R.id.birthday)).getText().toString();
						// The comparison uses the trimmed values, so "abc " and "abc" count as
						// matching.
						if (!password.equals(confirmPassword)) {
							ForumRunnerApplication.showAlert(activity, activity.getString(R.string.error),
									activity.getString(R.string.passwordsmustmatch));
						} else if (!((CheckBox) activity.findViewById(R.id.agreeforumrules)).isChecked()) {
							ForumRunnerApplication.showAlert(activity, activity.getString(R.string.error),
									activity.getString(R.string.youmustagreerules));
						} else {
							RegistrationSubmitHandler handler = new RegistrationSubmitHandler(activity);
							activity.request = new HttpRequestTask(handler, app.cookieStore);
							activity.request.addParam("cmd", "register");
							activity.request.addParam("username", username);
							activity.request.addParam("email", email);
							if (activity.birthdayRequired) {
								activity.request.addParam("birthday", birthday);
							}
							if (app.isVBulletin()) {
								// vBulletin forums get an MD5 hex digest of the trimmed password
								// as password_md5. Other forums get the password itself.
								activity.request.addParam("password_md5", HashUtil.md5Hex(password));
							} else {
								activity.request.addParam("password", password);
							}
							// Example: a raw offset of 3600000 ms in summer time gives 1 + 1 = 2.
							// Integer division drops partial hours, so 19800000 ms sends 5.
							TimeZone zone = TimeZone.getDefault();
							// offset in whole hours, including daylight saving time
							activity.request.addParam("timezone",
									String.format("%d",
									Integer.valueOf(zone.getRawOffset() / 3600000
									+ (zone.inDaylightTime(new Date()) ? 1 : 0))));
							activity.request.addParam("timezone_name", zone.getID());
							activity.request.post(app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		setTheme(ThemeUtil.getThemeStyle());
		super.onCreate(icicle);
		app = (ForumRunnerApplication) this.getApplicationContext();

		setContentView(R.layout.registration);
		
		// After recreation the saved birthday and requirement flag come back. The form request
		// below is still sent again.
		if (icicle != null) {
			birthdayYear = icicle.getInt("birthdayYear");
			birthdayMonth = icicle.getInt("birthdayMonth");
			birthdayDay = icicle.getInt("birthdayDay");
			birthdayRequired = icicle.getBoolean("birthdayRequired");
		}
		
		if (AppPrefs.getInstance(app).getNavBarColor() != null) {
			((RelativeLayout)findViewById(R.id.title_container)).setBackgroundColor(Color.parseColor(AppPrefs.getInstance(app).getNavBarColor()));
		}
		
		((RelativeLayout)findViewById(R.id.title_container)).setVisibility(View.VISIBLE);
		
		((TextView)findViewById(R.id.title_left)).setText(getResources().getString(R.string.registertitle));
		
		// The date picker starts at today's date, unless a date was restored. The month is kept
		// 1-based, as BirthdayDateSetListener stores it.
		if (icicle == null) {
			// A fresh start seeds the picker with today's date.
			final Calendar c = Calendar.getInstance();
			birthdayYear = c.get(Calendar.YEAR);
			birthdayMonth = c.get(Calendar.MONTH) + 1;
			birthdayDay = c.get(Calendar.DAY_OF_MONTH);
		}
		
		// The reply to this request reaches processResponse with submitted false.
		RegistrationFormHandler handler = new RegistrationFormHandler(this);

		request = new HttpRequestTask(handler, app.cookieStore);
		
		request.addParam("cmd", "register");

		// The loading dialog goes up before the post, and its cancel listener lets the user back
		// out while waiting.
		showDialog(DIALOG_LOADING);
		request.post(app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
	}

	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// DatePickerDialog takes a 0-based month, so the stored 1-based month is reduced by
			// one. For example, stored 3 opens March, whose index is 2.
			return new DatePickerDialog(this,
						new BirthdayDateSetListener(this),
						birthdayYear, birthdayMonth - 1, birthdayDay);
	
		case DIALOG_LOADING:
			ProgressDialog pdialog;
			pdialog = new ProgressDialog(this);
			pdialog.setMessage(getString(R.string.loading));
			pdialog.setOnCancelListener(new RegistrationCancelListener(
					RegistrationActivity.this));
			return pdialog;
		}

		// Any id other than the two constants gets no dialog.
		return null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read back in onCreate.
		outState.putInt("birthdayYear", birthdayYear);
		outState.putInt("birthdayMonth", birthdayMonth);
		outState.putInt("birthdayDay", birthdayDay);
		outState.putBoolean("birthdayRequired", birthdayRequired);
		
		super.onSaveInstanceState(outState);
	}
	
	static final int DATE_DIALOG_ID = 0;
	static final int DIALOG_LOADING = 1;
}
