package net.dradebex.android.forumrunner.activity;

import android.webkit.WebView;

import net.dradebex.android.forumrunner.model.ListsHolder;

/**
 * Groups the poll activity, its web view and the poll data into one object.
 */
final class PollViewHolder {
	private PollActivity activity;
	private WebView webView;
	private ListsHolder pollData;

	public PollViewHolder(PollActivity activity, WebView webView,
			ListsHolder pollData) {
		super();
		this.activity = activity;
		this.webView = webView;
		this.pollData = pollData;
	}

}
