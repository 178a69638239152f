/*
 * Touch listener that gives the view input focus on press and on release if it lacks focus. It
 * returns false so the view still handles the touch normally.
 */
package net.dradebex.android.forumrunner.activity;

import android.view.MotionEvent;
import android.view.View;

final class FocusTouchListener implements View.OnTouchListener {
	private WebViewActivity activity;
	
	FocusTouchListener(WebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			if (!v.hasFocus()) {
				v.requestFocus();
			}
			break;
		}
		return false;
	}
}
