package net.dradebex.android.forumrunner.activity;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import net.dradebex.android.forumrunner.model.ListsHolder;

/**
 * The JavaScript interface through which html/poll.html reads the poll data to draw its chart.
 */
final class PollChartInterface {
	private PollActivity activity;
	private WebView webView;
	private ListsHolder pollData;

	public PollChartInterface(PollActivity activity, WebView webView,
			ListsHolder pollData) {
		super();
		this.activity = activity;
		this.webView = webView;
		this.pollData = pollData;
	}

	/** Read by html/poll.html, which draws one bar per option. */
	@JavascriptInterface
	public int getCount() {
		// The three ListsHolder lists are reused per option: users for titles, threads for votes
		// and posts for percents. All three need getCount() entries.
		return pollData.users.size();
	}

	@JavascriptInterface
	public String getTitle(int i) {
		return (String) pollData.users.get(i);
	}

	@JavascriptInterface
	public String getVotes(int i) {
		return (String) pollData.threads.get(i);
	}

	@JavascriptInterface
	public String getPercent(int i) {
		return (String) pollData.posts.get(i);
	}

	@JavascriptInterface
	public String getColor(int i) {
		// Alpha is masked off, so 0xFF3366CC gives "#3366CC".
		return String.format("#%06X", 0xFFFFFF & PollActivity.getChartColor(i));
	}
}
