/*
 * Runnable that scrolls the holder's spam-controls scroll view vertically to an offset equal to
 * that view's own height.
 */
package net.dradebex.android.forumrunner.activity;

final class ScrollToBottomTask implements Runnable {

	private BanOptionsCheckedListener holder;

	ScrollToBottomTask(BanOptionsCheckedListener holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
		this.holder.spamControls.scrollView.scrollTo(0, this.holder.spamControls.scrollView
				.getHeight());
	}
}
