/*
 * Runnable that, when run, sets the scroll view's vertical offset to the view's own height and
 * keeps x at 0.
 */
package net.dradebex.android.forumrunner.activity;

final class ScrollToBottomRunnable implements Runnable {

	private SpamControlsCheckListener spamControls;
	
	ScrollToBottomRunnable(SpamControlsCheckListener spamControls) {
		this.spamControls = spamControls;
	}
	
	public final void run() {
		spamControls.scrollView.scrollTo(0, spamControls.scrollView.getHeight());
	}

}
