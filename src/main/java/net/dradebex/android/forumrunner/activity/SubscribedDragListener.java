/*
 * Drag callbacks for the subscribed list, where only ThreadInfo rows can be dragged. While a row
 * is dragged it is hidden, given the highlight background and has its drag handle hidden;
 * onStopDrag undoes all three.
 */
package net.dradebex.android.forumrunner.activity;

import android.view.View;
import android.widget.ImageView;

import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.model.ThreadInfo;
import net.dradebex.android.forumrunner.utils.dragdrop.DragCallback;

final class SubscribedDragListener implements DragCallback {

	private SubscribedActivity activity;
	private int savedBackground;
	private int highlightColor;
	
	SubscribedDragListener(SubscribedActivity a) {
		activity = a;

		// Fixed ARGB color set once here and applied to each row when its drag starts.
		highlightColor = 0x99444444;
	}
	
	@Override
	public final boolean canDrag(int position) {
		return (activity.adapter.getItem(position) instanceof ThreadInfo);
	}

	@Override
	public final void onStartDrag(View item) {
		item.setVisibility(View.INVISIBLE);
		// The drawing cache background color saved here is what onStopDrag restores, so a new drag
		// must not start before the previous one stops.
		savedBackground = item.getDrawingCacheBackgroundColor();
		item.setBackgroundColor(highlightColor);
		ImageView handle = (ImageView) item.findViewById(R.id.dragger);
		// Rows without a dragger view skip the handle step through the null check.
		if (handle != null) handle.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onStopDrag(View item) {
		item.setVisibility(View.VISIBLE);
		item.setBackgroundColor(savedBackground);
		ImageView handle = (ImageView) item.findViewById(R.id.dragger);
		if (handle != null) handle.setVisibility(View.VISIBLE);
	}

}
