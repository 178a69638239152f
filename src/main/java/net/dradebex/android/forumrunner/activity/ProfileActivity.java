/*
 * Shows a forum user's profile. loadProfile posts get_profile, and handleResponse fills in the
 * avatar, name, post count, join date and an optional trader line, then lists the actions the user
 * may take. The same handleResponse also builds a ban dialog from ban-data replies, and
 * onActivityResult uploads a new avatar picked from the gallery or read from a fixed image file,
 * resized to the server's limits. The profile, the avatar limits and the menu origin survive
 * recreation through the saved bundle, and static helpers let listener classes start reloads,
 * image picks and ban requests on an activity. Progress dialog 1 is shown before each request and
 * dismissed at the end of handleResponse.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;

import java.io.File;
import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.dialogs.LoginDialog;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.ThemeUtil;
import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;
import net.dradebex.android.forumrunner.utils.tab.ScrollableTabActivity;

import org.json.JSONObject;

public class ProfileActivity extends Activity {
    /**
     * Set from the "fromMenu" extra; it changes what the back key does.
     */
    private boolean fromMenu;

    /**
     * Static so that the static helpers can reach the application; onCreate assigns it on every
     * creation.
     */
    static volatile ForumRunnerApplication application;
    /**
     * A userId of -1 means no user id was passed in the intent. In that case get_profile is sent
     * without a userid, and avatar upload may be offered.
     */
    UserInfo profile;
    
    HttpRequestTask request;
    
    private ImageLoader imageLoader;
    
    /**
     * Avatar limits come from the last get_profile reply and decide whether a picked image is
     * resized before upload; zero means no limit was given.
     */
    private int avatarMaxHeight = 0;
    private int avatarMaxWidth = 0;
    private boolean avatarResize = false;

    /**
     * A move-to usergroup spinner is shown only on vBulletin or MyBB forums when a reply is
     * passed. Its entries come from data.ban_usergroups: labels go to the spinner and key-to-label
     * pairs go to slv, which the confirm listener receives along with the layout.
     */
    private void showBanDialog(JSONObject response) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        LinearLayout li = (LinearLayout)((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.banuser, null);
        b.setTitle(R.string.banuser).setInverseBackgroundForced(true).setView(li);
        
        ((TextView)li.findViewById(R.id.banusertext)).setText(MessageFormat.format(getString(R.string.banusertext), profile.username));
        Spinner moveToSpinner = (Spinner)li.findViewById(R.id.banwheretomove);
        ArrayList<String> sl = new ArrayList<String>();
        HashMap<String, String> slv = new HashMap<String, String>();
        if ((application.isVBulletin() || application.isMyBB()) && response != null) {
            try {
                JSONObject usergroups = response.getJSONObject("data").optJSONObject("ban_usergroups");
                // If ban_usergroups is absent, optJSONObject gives null and the resulting
                // exception is only printed, leaving the spinner empty. A failure partway keeps
                // the pairs already read.
                Iterator<String> i = usergroups.keys();
                while (i.hasNext()) {
                    String key = i.next();
                    String val = usergroups.getString(key);
                    sl.add(val);
                    slv.put(key, val);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayAdapter<String> moveToAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sl.toArray(new String[sl.size()]));
            moveToAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            moveToSpinner.setAdapter(moveToAdapter);
            moveToSpinner.setVisibility(View.VISIBLE);
        } else {
            moveToSpinner.setVisibility(View.GONE);
        }
        Spinner liftWhenSpinner = (Spinner)li.findViewById(R.id.banliftwhen);
        // Twenty fixed durations: index 0 is "never", followed by one day up to two years.
        ArrayAdapter<String> liftWhenAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[] {
                getString(R.string.never),
                getString(R.string.oneday),
                getString(R.string.twodays),
                getString(R.string.threedays),
                getString(R.string.fourdays),
                getString(R.string.fivedays),
                getString(R.string.sixdays),
                getString(R.string.sevendays),
                getString(R.string.eightdays),
                getString(R.string.tendays),
                getString(R.string.twoweeks),
                getString(R.string.threeweeks),
                getString(R.string.onemonth),
                getString(R.string.twomonths),
                getString(R.string.threemonths),
                getString(R.string.fourmonths),
                getString(R.string.fivemonths),
                getString(R.string.sixmonths),
                getString(R.string.oneyear),
                getString(R.string.twoyears)
                });
        liftWhenAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        liftWhenSpinner.setAdapter(liftWhenAdapter);
        b.setPositiveButton(getString(R.string.ok), new BanConfirmClickListener(this, li, slv));
        b.setNegativeButton(getString(R.string.cancel), new NoOpDialogClickListener(this));
        b.show();
    }

    /**
     * With useContext true, nothing is fetched.
     */
    private void loadProfile(boolean useContext) {
        if (!useContext) {
            // Dialog 1 stays up until handleResponse dismisses it.
            showDialog(1);
            ProfileRefreshHandler prh = new ProfileRefreshHandler(this);
            request = new HttpRequestTask(prh, application.cookieStore);
            request.addParam("cmd", "get_profile");
            // Only a positive id is sent; for -1 the request has no userid parameter.
            if (profile.userId > 0)
                request.addParam("userid", String.valueOf(profile.userId));
            request.post(application.getForumInfo().get("forumURL")+"/forumrunner/request.php");
        }
    }

    /**
     * Static entry point so that other classes can trigger a fresh get_profile on this activity.
     */
    static void reloadProfile(ProfileActivity activity) {
        activity.loadProfile(false);
    }

    // Let the user pick a new avatar from the gallery
    static void pickAvatarImage(ProfileActivity activity) {
        // Request code 1 is handled by case 1 of onActivityResult, which extracts the chosen
        // file's path.
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }

    /**
     * Shows dialog 1 and posts get_ban_data; case 2 of handleResponse builds the ban dialog from
     * such a reply.
     */
    static void requestBanData(ProfileActivity activity) {
        BanDataHandler bdh = new BanDataHandler(activity);
        activity.showDialog(1);
        HttpRequestTask banRequest = new HttpRequestTask(bdh, application.cookieStore);
        banRequest.addParam("cmd", "get_ban_data");
        banRequest.post(application.getForumInfo().get("forumURL") + "/forumrunner/request.php");
    }

    /**
     * Without a reply, the move-to spinner is hidden.
     */
    static void showBanDialogWithoutData(ProfileActivity activity) {
        activity.showBanDialog(null);
    }


    /**
     * Handles code 1 (profile) and code 2 (ban data) replies. Unsuccessful replies show the
     * server's message. Any exception, such as malformed JSON or a missing data object, is
     * reported through ACRA with the URL and the raw reply and shown as a parse error. Dialog 1 is
     * dismissed in every case.
     */
    public final void handleResponse(String response, int request) {
        try {
            JSONObject json = new JSONObject(response);
            
            // Check for notifications
            if (AppPrefs.getInstance(application).isLoggedIn()) {
                // For logged-in users the notification counts are stored before success is
                // checked, so any reply that parses updates them; missing counts are stored as
                // "0".
                AppPrefs.getInstance(application).setUnreadMessages(String.valueOf(json.optInt("pm_notices", 0)));
                AppPrefs.getInstance(application).setUnreadSubscriptions(String.valueOf(json.optInt("sub_notices", 0)));
            }
    
            
            if (json.getBoolean("success")) {
                JSONObject data = json.getJSONObject("data");
                switch (request) {
                case 1:
                    profile.avatarUrl = data.optString("avatarurl");
                    profile.username = data.optString("username");
                    profile.joinDate = data.optString("joindate");
                    profile.posts = data.optString("posts");
                    // The trader line needs both keys: a score of 15 and a percent of 100 give
                    // "15, 100".
                    if (data.has("itrader_score") && data.has("itrader_percent")) {
                        profile.iTraderInfo = data.getString("itrader_score") + ", " + data.getString("itrader_percent");
                    }
                    
                    ImageView av = (ImageView)findViewById(R.id.avatar);
                    // The border is set before the image is bound, so it shows whichever image
                    // ends up displayed.
                    av.setBackgroundResource(ThemeUtil.getBorderDrawable());

                    if (data.has("avatarurl")) {
                        String cookieHeader = null;
                        try {
                            // A bad avatar url leaves cookieHeader null. The image load is still
                            // attempted.
                            cookieHeader = application.cookieStore.buildCookieHeader(new URI(data.getString("avatarurl")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        // The cookie header goes with the image request. An ERROR result falls
                        // back to the noavatar image; other results leave the loading to
                        // ImageLoader, with DefaultAvatarLoader as the callback.
                        if (imageLoader.bind(av, data.getString("avatarurl"), new DefaultAvatarLoader(this), cookieHeader) == ImageLoader.BindResult.ERROR) {
                            av.setImageResource(R.drawable.noavatar);
                        }
                    } else {
                        av.setImageResource(R.drawable.noavatar);
                    }
                    
                    // Missing values default to no resize and zero limits, which onActivityResult
                    // reads when an image is picked.
                    avatarResize = data.optBoolean("avatar_resize", false);
                    avatarMaxHeight = data.optInt("avatar_max_height", 0);
                    avatarMaxWidth = data.optInt("avatar_max_width", 0);                   
                    
                    // Tapping the avatar to upload is offered only when no user id was passed
                    // (-1), the isLoggedIn() check holds, and the server allows uploads.
                    if (profile.userId == -1 && AppPrefs.getInstance(application).isLoggedIn() && data.optBoolean("avatar_upload", false))
                        av.setOnClickListener(new ProfileAttachClickListener(this));

                    ((TextView)findViewById(R.id.username)).setText(profile.username);
                    ((TextView)findViewById(R.id.posts)).setText(Html.fromHtml(MessageFormat.format(getResources().getString(R.string.posts), profile.posts)));
                    ((TextView)findViewById(R.id.joindate)).setText(Html.fromHtml(MessageFormat.format(getResources().getString(R.string.joindate), profile.joinDate)));
                    if (profile.iTraderInfo != null) {
                        ((TextView)findViewById(R.id.itrader)).setVisibility(View.VISIBLE);
                        ((TextView)findViewById(R.id.itrader)).setText(Html.fromHtml(MessageFormat.format(getResources().getString(R.string.itrader), profile.iTraderInfo)));
                    } else {
                        ((TextView)findViewById(R.id.itrader)).setVisibility(View.GONE);
                    }

                    // The rows depend on forum type, login state and the server's ban flag, so
                    // their positions shift. On a forum of none of the four listed types, row 0 is
                    // "show posts" rather than "show threads".
                    ArrayList <String> profileOpts = new ArrayList <String> ();
                    if (application.isVBulletin() || application.isXenForo() || application.isMyBB() || application.isIPB())
                        profileOpts.add(getResources().getString(R.string.showthreads));
                    profileOpts.add(getResources().getString(R.string.showposts));
                    // Messaging is offered only when a specific user id is being viewed while
                    // logged in.
                    if (this.profile.userId > 0 && AppPrefs.getInstance(application).isLoggedIn())
                        profileOpts.add(getResources().getString(R.string.sendmessage));
                    
                    // Only show the ban button if we can actually use it
                    if (this.profile.userId > 0 && AppPrefs.getInstance(application).isLoggedIn() && data.optBoolean("ban", false))
                        profileOpts.add(getResources().getString(R.string.banuser));
                    ArrayAdapter <String> ad = new ArrayAdapter <String> (this, R.layout.profilerow, profileOpts.toArray(new String[profileOpts.size()]));
                    ListView lv = (ListView)findViewById(R.id.list);
                    lv.setAdapter(ad);
                    // ProfileMenuClickListener receives this activity to act on the chosen row.
                    lv.setOnItemClickListener(new ProfileMenuClickListener(this));
                    break;
                case 2:
                    showBanDialog(json);
                    break;
                }
            } else {
                AlertDialog.Builder adb = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.error))
                .setPositiveButton(R.string.ok, null)
                .setMessage(json.getString("message"));
                adb.show();   
                
            }
        } catch (Exception e) {
            org.acra.ACRA.getErrorReporter().putCustomData("REQUEST_URL", application.getForumInfo().get("forumURL") + "/forumrunner/request.php");
            org.acra.ACRA.getErrorReporter().putCustomData("BADJSON", response);
            org.acra.ACRA.getErrorReporter().handleException(e);
            AlertDialog.Builder adb = new AlertDialog.Builder(this)
            .setTitle(getString(R.string.error))
            .setPositiveButton(R.string.ok, null)
            .setMessage(getString(R.string.parseerror));
            adb.show();
            e.printStackTrace();
        } 
        
        try {
            this.dismissDialog(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    
        // Code 1 is a gallery pick and code 2 is a fixed JPEG on external storage. Other codes
        // leave filePath null, and nothing is uploaded.
        String filePath = null;
        switch (requestCode) {
        case 1:
            filePath = null;
            if (resultCode == RESULT_OK) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
    
                // The selected image's file path is read from the media provider's DATA column. A
                // provider without that column gives no path, and nothing is uploaded.
                Cursor cursor = this.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
    
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex >= 0)
                    filePath = cursor.getString(columnIndex);
                cursor.close();
            }
            break;
    
        case 2:
            filePath = null;
            if (resultCode == RESULT_OK) {
                // Only the file name ForumRunnerImage.jpg in the external storage root is read;
                // the upload uses whatever that file holds.
                File f = new File(Environment.getExternalStorageDirectory(), "ForumRunnerImage.jpg");
                filePath = f.toString();
            }
            break;
        }
    
        if (filePath != null) {
            // Resizing happens when the server asked for it or gave any limit. The target is the
            // smaller limit, falling back to 80 when that is not positive: limits of 120 by 100
            // give 100, while a width of 100 with a height of 0 gives min 0 and therefore 80.
            if (avatarResize || avatarMaxWidth > 0 || avatarMaxHeight > 0) {
                int usize = Math.min(avatarMaxWidth, avatarMaxHeight);
                if (usize <= 0)
                    usize = 80;
                
                // The path returned by resizeImage replaces the one that is uploaded.
                filePath = application.resizeImage(filePath, usize);
            }
            
            // Dialog 1 is shown before the upload, and ProfileDismissHandler receives the result.
            ProfileDismissHandler pdh = new ProfileDismissHandler(this);
            this.showDialog(1);
            HttpRequestTask httpRequest = new HttpRequestTask(pdh, application.cookieStore);
            httpRequest.addParam("cmd", "upload_avatar");
            // The request carries cmd=upload_avatar, the endpoint URL, the file path and the
            // string "upload", with 4 passed as the first argument.
            httpRequest.configure(4, application.getForumInfo().get("forumURL") + "/forumrunner/request.php", filePath, "upload");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Load theme
        setTheme(ThemeUtil.getThemeStyle());
        // The theme is set before super.onCreate so that the layout inflated later uses it.
        super.onCreate(savedInstanceState);
        
        imageLoader = ImageLoader.get(this);
        application = (ForumRunnerApplication) this.getApplicationContext();
        // A saved bundle restores the profile, menu origin and avatar limits.
        if (savedInstanceState != null) {
            profile = (UserInfo) savedInstanceState.getSerializable("profile");
            fromMenu = savedInstanceState.getBoolean("fromMenu");
            avatarMaxHeight = savedInstanceState.getInt("avatarMaxHeight");
            avatarMaxWidth = savedInstanceState.getInt("avatarMaxWidth");
            avatarResize = savedInstanceState.getBoolean("avatarResize");
        } else {
            profile = new UserInfo();
            fromMenu = this.getIntent().getBooleanExtra("fromMenu", false);
            // The id defaults to -1 when there is no "userID" extra.
            profile.userId = this.getIntent().getIntExtra("userID", -1);
        }


        this.setContentView(R.layout.profile);
        
        // Color.parseColor throws IllegalArgumentException on a stored colour it cannot parse.
        if (AppPrefs.getInstance(application).getNavBarColor() != null) {
            ((RelativeLayout)this.findViewById(R.id.title_container)).setBackgroundColor(Color.parseColor(AppPrefs.getInstance(application).getNavBarColor()));
            ((RelativeLayout)this.findViewById(R.id.actionlayout)).setBackgroundColor(Color.parseColor(AppPrefs.getInstance(application).getNavBarColor()));
        }
        ((RelativeLayout)this.findViewById(R.id.title_container)).setVisibility(View.VISIBLE);
        ((TextView)this.findViewById(R.id.title_left)).setText(this.getResources().getString(R.string.Profile));
        // The profile is fetched on every creation, whether or not state was restored.
        this.loadProfile(false);
        
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 1 is the cancellable progress dialog and id 2 is a LoginDialog; other ids return
        // null.
        Dialog m = null;
        switch (id) {
        case 1:
            ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage(getString(R.string.loading));
            pd.setOnCancelListener(new ProfileCancelListener(this));
            m = pd;
            break;
        case 2:
            m = new LoginDialog(this);
            break;
        };
        return m;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.profile, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean itemSelected = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back on a profile opened from the menu, while the current tab label is not
            // "profile", broadcasts a switch to tab 0 and consumes the key; otherwise the default
            // handling runs.
            if (fromMenu && !ScrollableTabActivity.currentTabLabel.equals("profile")) {
                Intent i = new Intent(ForumRunnerApplication.ACTION_GOTO_TAB);
                i.putExtra("tab", 0);
                this.sendBroadcast(i);
                itemSelected = true;
            }
        }

        return itemSelected || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean itemSelected = true;
        switch (item.getItemId()) {
        case R.id.login:
            // removeDialog discards the cached LoginDialog, so showDialog builds a new one through
            // onCreateDialog each time.
            this.removeDialog(2);
            this.showDialog(2);
            break;
        case R.id.refresh:
            // Refresh runs the same get_profile fetch as onCreate.
            this.loadProfile(false);
            break;
        default:
            itemSelected = false;
        }
        return itemSelected;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem login = menu.findItem(R.id.login);
        if (login != null) {
            // The menu item toggles between logout and login according to isLoggedIn().
            if (AppPrefs.getInstance(application).isLoggedIn()) {
                login.setTitle(this.getString(R.string.logout));
            } else {
                login.setTitle(this.getString(R.string.login));
            }
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys mirror those read in onCreate; profile is saved as a Serializable.
        outState.putSerializable("profile", profile);
        outState.putBoolean("fromMenu", fromMenu);
        outState.putInt("avatarMaxHeight", avatarMaxHeight);
        outState.putInt("avatarMaxWidth", avatarMaxWidth);
        outState.putBoolean("avatarResize", avatarResize);
        super.onSaveInstanceState(outState);
    }
}
