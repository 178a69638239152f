/*
 * Shows one thread's poll. requestPoll posts a get_poll request for the thread id, and
 * handleResponse parses the JSON reply into the title, status, vote total and a ListsHolder whose
 * four lists hold each option's vote count, percent, title and voted flag. updateViews then
 * rebuilds the screen from those fields: it draws a chart in a WebView only when there are votes,
 * shows either checkboxes or radio buttons depending on whether multiple answers are allowed, and
 * enables them only when voting is permitted. Progress dialog 1 is shown before each request and
 * dismissed in handleResponse. On recreation the fields are restored from the saved bundle and no
 * request is made.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.model.ListsHolder;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.ThemeUtil;
import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class PollActivity extends Activity {

    /**
     * Supplies the cookie store and forum info used to build every request.
     */
    ForumRunnerApplication app;
    /**
     * Thread whose poll is fetched; -1 when the launching intent carries no "threadID" extra.
     */
    int threadId;
    private String pollTitle;
    private ListsHolder pollGraph;
    private int totalVotes;
    private boolean canVote;
    private String pollStatus;
    private int screenWidth;
    boolean multiple;

    private static int[][] chartColors =
        new int [][] {{237, 194, 64},{175, 216, 248},{203, 75, 75},{77, 167, 77},{148, 64, 237},
                     {189, 155, 51},{140, 172, 198},{162, 60, 60},{61, 133, 61},{118, 51, 189},
                     {255, 232, 76},{210, 255, 255},{243, 90, 90},{92, 200, 92},{177, 76, 255}};

    /**
     * Index is taken modulo ten, so colours repeat every ten options: index 12 uses the same row
     * as index 2, giving (203, 75, 75).
     */
    static int getChartColor(int index) {
        return Color.rgb(chartColors[index % 10][0], chartColors[index % 10][1], chartColors[index % 10][2]);
    }

    /**
     * Rebuilds every view from the current fields, so it can be called again after each fetch or
     * restore. With no poll read yet (a failed first fetch leaves pollGraph null) it draws nothing.
     */
    private void updateViews() {
        if (pollGraph == null)
            return;
        // The stored nav bar colour is passed to Color.parseColor. A string it cannot parse makes
        // it throw IllegalArgumentException.
        if (AppPrefs.getInstance(app).getNavBarColor() != null)
            ((RelativeLayout)findViewById(R.id.title_container)).setBackgroundColor(Color.parseColor(AppPrefs.getInstance(app).getNavBarColor()));
        
        // Poll Title
        if (pollTitle != null && pollTitle.length() > 0) {
            ((RelativeLayout)findViewById(R.id.title_container)).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.title_left)).setText(pollTitle);
        } else {
            ((RelativeLayout)findViewById(R.id.title_container)).setVisibility(View.GONE);
        }

        WebView wv = (WebView)findViewById(R.id.webview);
        // Poll Results
        if (totalVotes == 0) {
            // Don't show a graph if there are no results
            wv.setVisibility(View.GONE);
        } else {
            // The chart page is loaded from the app's assets with JavaScript on, and the poll data
            // is exposed to it under the name voteHandler; this happens again on every rebuild.
            wv.setVisibility(View.VISIBLE);
            // Show poll
            PollChartInterface chartInterface = new PollChartInterface(this, wv, pollGraph);
            wv.getSettings().setJavaScriptEnabled(true);
            wv.addJavascriptInterface(chartInterface, "voteHandler");
            wv.loadUrl("file:///android_asset/html/poll.html");
        }

        // Poll Buttons
        LinearLayout buttons = (LinearLayout)findViewById(R.id.buttonbar);
        // Voting controls appear only when the server reported canvote.
        buttons.setVisibility(canVote ? View.VISIBLE : View.GONE);

        // Poll Status
        TextView statusView = (TextView)findViewById(R.id.pollstatus);
        if (pollStatus != null && pollStatus.length() > 0) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(pollStatus);
        } else {
            statusView.setVisibility(View.GONE);
        }

        // Radio group for choosing a vote
        RadioGroup rg = (RadioGroup)findViewById(R.id.radiogroup);
        // Both containers are cleared first so that repeated calls after a refetch or restore do
        // not stack duplicate options.
        rg.removeAllViews();
        
        // Poll Options
        LinearLayout pollOpts = (LinearLayout)findViewById(R.id.options);
        // Remove everything but the first view
        pollOpts.removeViews(1, pollOpts.getChildCount() - 1);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // If we allow multiple selections, use checkboxes rather than
        // a radiogroup
        if (multiple) {
            rg.setVisibility(View.GONE);
            // The four lists in pollGraph are read in parallel by index, so they must have equal
            // length, which handleResponse ensures by adding one entry to each per option. A label
            // reads, for example, "Yes (12 votes - 60%)".
            for (int i = 0; i < pollGraph.users.size(); i++) {
                CheckBox rb = new CheckBox(this);
                rb.setText(pollGraph.users.get(i) + " (" + pollGraph.threads.get(i) + " votes - " + pollGraph.posts.get(i) + "%)");
                // Each row gets the palette colour getChartColor gives its index, but only when
                // there are votes to chart.
                if (totalVotes > 0)
                    rb.setBackgroundColor(PollActivity.getChartColor(i));
                rb.setEnabled(canVote);
                // forums holds the Boolean voted flag, so options the user already chose start
                // checked.
                rb.setChecked((Boolean) pollGraph.forums.get(i));
                // The tag holds the one-based option number, so the first option gets 1.
                rb.setTag(new Integer(i + 1));
                pollOpts.addView(rb, params);
            }
        } else {
            // Radio buttons go into the RadioGroup so that only one can be checked at a time.
            rg.setVisibility(View.VISIBLE);
            for (int i = 0; i < pollGraph.users.size(); i++) {
                RadioButton rb = new RadioButton(this);
                rb.setText(pollGraph.users.get(i) + " (" + pollGraph.threads.get(i) + " votes - " + pollGraph.posts.get(i) + "%)");
                if (totalVotes > 0)
                    rb.setBackgroundColor(PollActivity.getChartColor(i));
                rb.setEnabled(canVote);
                rb.setChecked((Boolean) pollGraph.forums.get(i));
                rb.setTag(new Integer(i + 1));
                rg.addView(rb, params);
            }
        }

        // Submit button
        Button submitBtn = (Button)findViewById(R.id.vote_button);
        // The listener is set again on each rebuild and receives this activity.
        submitBtn.setOnClickListener(new PollSubmitClickListener(this));
    }


    /**
     * The last get_poll task started by requestPoll.
     */
    HttpRequestTask request;
    private void requestPoll() {
        // Progress dialog 1 stays up until handleResponse dismisses it.
        showDialog(1);
        PollDataHandler pdh = new PollDataHandler(this);
        request = new HttpRequestTask(pdh, app.cookieStore);
        request.addParam("cmd", "get_poll");
        request.addParam("threadid", Integer.toString(threadId));
        // The endpoint is the forum's base URL plus /forumrunner/request.php, sent with cookies
        // from the shared store.
        request.post(app.getForumInfo().get("forumURL")+"/forumrunner/request.php");
    }

    /**
     * Parses a reply for request code 0 (get_poll) into the poll fields; other codes are only
     * checked for success. Unsuccessful replies show the server's message. Any exception,
     * including malformed JSON or a missing required key, is reported through ACRA with the URL
     * and the raw reply and shown as a parse error. Afterwards code 1 triggers a fresh get_poll,
     * and every other code rebuilds the views.
     */
    public final void handleResponse(String response, int request) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.getBoolean("success")) {
                switch (request) {
                case 0: //get_poll
                    JSONObject data = json.getJSONObject("data");
                    // canvote and multiple default to false, while total, title and pollstatus are
                    // required. A missing one throws into the catch block with the earlier fields
                    // already overwritten.
                    canVote = data.optBoolean("canvote", false);
                    multiple = data.optBoolean("multiple", false);
                    totalVotes = data.getInt("total");
                    pollTitle = data.getString("title");
                    pollStatus = data.getString("pollstatus");
                    // A new holder replaces the old one, so a refetch never appends to the
                    // previous options.
                    pollGraph = new ListsHolder();
                    
                    JSONArray options = data.getJSONArray("options");
                    for (int i = 0; i < options.length(); i++) {
                        // votes and percent are stored as strings in threads and posts, titles in
                        // users and voted flags in forums; a missing voted flag counts as false.
                        pollGraph.threads.add(Integer.toString(options.getJSONObject(i).getInt("votes")));
                        pollGraph.posts.add(Integer.toString(options.getJSONObject(i).getInt("percent")));
                        pollGraph.users.add(options.getJSONObject(i).getString("title"));
                        pollGraph.forums.add(options.getJSONObject(i).optBoolean("voted", false));
                    }
                    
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
            org.acra.ACRA.getErrorReporter().putCustomData("REQUEST_URL", app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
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
            // dismissDialog throws if dialog 1 was never shown, so the failure is only printed.
            dismissDialog(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Code 1 refetches the poll, which shows dialog 1 again. Otherwise the views are rebuilt,
        // which draws nothing if no poll has been parsed.
        if (request == 1) {
            this.requestPoll();
        } else {
            this.updateViews();
        }

    }

    /**
     * The theme is set before super.onCreate and setContentView so that it applies to the inflated
     * layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Load theme
        setTheme(ThemeUtil.getThemeStyle());

        // Setup application
        super.onCreate(savedInstanceState);
        app = (ForumRunnerApplication) this.getApplicationContext();
        screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();

        setContentView(R.layout.pollview);

        // A saved bundle restores every poll field and redraws without a network request.
        if (savedInstanceState != null) {
            pollGraph = (ListsHolder) savedInstanceState.getSerializable("pollGraph");
            pollTitle = savedInstanceState.getString("pollTitle");
            threadId = savedInstanceState.getInt("threadID");
            canVote = savedInstanceState.getBoolean("canVote", false);
            totalVotes = savedInstanceState.getInt("totalCount");
            multiple = savedInstanceState.getBoolean("multiple", false);
            pollStatus = savedInstanceState.getString("pollStatus");

            this.updateViews();
        } else {
            pollTitle = getIntent().getStringExtra("pollTitle");
            // Without a "threadID" extra the id is -1, and that value is still sent in the
            // request.
            threadId = getIntent().getIntExtra("threadID", -1);
            requestPoll();
        }
        
    }

    /**
     * Only id 1 is built, as a progress dialog whose cancel listener receives this activity; other
     * ids return null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog m = null;
        switch (id) {
        case 1:
            ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage(getString(R.string.loading));
            pd.setOnCancelListener(new PollCancelListener(this));
            m = pd;
            break;
        }
        return m;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys mirror those read in onCreate; totalVotes is saved under "totalCount" and pollGraph
        // as a Serializable.
        outState.putString("pollTitle", pollTitle);
        outState.putInt("threadID", threadId);
        outState.putBoolean("canVote", canVote);
        outState.putBoolean("multiple", multiple);
        outState.putString("pollStatus", pollStatus);
        outState.putInt("totalCount", totalVotes);
        outState.putSerializable("pollGraph", pollGraph);
        super.onSaveInstanceState(outState);
    }

}
