package net.dradebex.android.forumrunner.utils.dragdrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * List view whose rows can be dragged from their right quarter. While the finger moves, a bitmap
 * copy of the row floats in its own window, and on release the start and end adapter positions are
 * reported.
 */
public class DragNDropListView extends ListView {

    /**
     * Static, so the one-second lockout after a drop applies to every instance of this list.
     */
    private static long lastDropTime = -1;

    private boolean dragActive;

    private int dragPosition;

    private int dropPosition;

    private int dragOffset;

    private ImageView dragView;

    private DragDropListener dropListener;

    private DragCallback dragListener;

    private ItemMover removeListener;

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateDragViewPosition(int y) {
        if (dragView != null) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) dragView.getLayoutParams();
            layoutParams.x = 0;
            // dragOffset already folds in the raw-to-view Y difference, so this places the copy's
            // top where the row's top appears on screen.
            layoutParams.y = y - dragOffset;
            WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            mWindowManager.updateViewLayout(dragView, layoutParams);
        }
    }

    /**
     * position counts from the first visible row. getChildAt returns null outside the visible
     * range, and that null is passed to onStopDrag as is.
     */
    private void removeDragView(int position) {
        if (dragView != null) {
            if (this.dragListener != null) {
                this.dragListener.onStopDrag(this.getChildAt(position));
            }

            dragView.setVisibility(GONE);
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(dragView);
            dragView.setImageDrawable(null);
            dragView = null;
            
            // Starts the one-second window in which new touches are not treated as drags.
            lastDropTime = System.currentTimeMillis();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;

        final int action = ev.getAction();
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();

    	// Dragging starts only from the right quarter of the row
    	if (action == MotionEvent.ACTION_DOWN && x > getWidth() / 4 * 3) {
    		dragActive = true;
    	}

    	/*
    	 * Avoid bad timing resulting in false positives
    	 */
    	if (System.currentTimeMillis() - lastDropTime < 1000) {
    		// Applies to every action, so for one second after a drop even a right-quarter touch
    		// goes to the list.
    		dragActive = false;
    	}

		if (!dragActive) {
			 handled = super.onTouchEvent(ev);
		} else {
			switch (action) {
				case MotionEvent.ACTION_DOWN: {
					dragPosition = pointToPosition(x, y);
		
					if (dragPosition == INVALID_POSITION) {
						break;
					}
		
					// getChildAt indexes visible children, so the adapter position is turned into
					// a child index first.
					int itemPosition = dragPosition - getFirstVisiblePosition();
		
					if (this.dragListener != null && !this.dragListener.canDrag(dragPosition)) {
						this.dragActive = false;
						break;
					}
		
					// Example: y 120, row top 100, rawY 300 gives 20 - 180 = -160, and the copy
					// lands at 120 + 160 = 280.
					dragOffset = y - getChildAt(itemPosition).getTop();
					dragOffset -= ((int) ev.getRawY()) - y;
		
					// Removes any leftover drag image before a new one is created.
					removeDragView(itemPosition);
		
					View item = getChildAt(itemPosition);
		
					if (item != null) {
						item.setDrawingCacheEnabled(true);
		
						if (this.dragListener != null) {
							this.dragListener.onStartDrag(item);
						}
	
						// Create a copy of the drawing cache so that it does not
						// get recycled
						// by the framework when the list tries to clean up memory
						Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
	
						WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
						layoutParams.gravity = Gravity.TOP;
						layoutParams.x = 0;
						layoutParams.y = y - dragOffset;
						
						/*
						 * Override appearance
						 */
						layoutParams.height = LayoutParams.WRAP_CONTENT;
						layoutParams.width = LayoutParams.WRAP_CONTENT;
						// NOT_TOUCHABLE lets touches pass through the floating copy, so this list
						// keeps receiving MOVE and UP.
						layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
											| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
											| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
											| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
											| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
						layoutParams.format = PixelFormat.TRANSLUCENT;
						layoutParams.windowAnimations = 0;
		
						Context context = getContext();
						ImageView view = new ImageView(context);
						view.setImageBitmap(bitmap);
		
						WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
						mWindowManager.addView(view, layoutParams);
	
						dragView = view;
					}
		
					// Also runs when no row view was found; without a drag view it does nothing.
					updateDragViewPosition(y);
					break;
				}
	
				case MotionEvent.ACTION_MOVE: {
					updateDragViewPosition(y);
					break;
				}
	
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
				// Any other action ends the drag, not only UP and CANCEL.
				default: {
					dragActive = false;
					dropPosition = pointToPosition(x, y);
					removeDragView(dragPosition - getFirstVisiblePosition());
	
					// Positions are adapter positions. Nothing is reported if the press or the
					// release missed every row.
					if (this.dropListener != null && dragPosition != INVALID_POSITION && dropPosition != INVALID_POSITION) {
						this.dropListener.onDrop(dragPosition, dropPosition);
					}

					break;
				}
			}
	
			// While a drag is active the list itself never sees the events, so it does not scroll.
			handled = true;
		}

        return handled;
    }

    public void setDragListener(DragCallback dl) {
        this.dragListener = dl;
    }

    public void setDropListener(DragDropListener l) {
        this.dropListener = l;
    }

    public void setRemoveListener(ItemMover l) {
        this.removeListener = l;
    }

}
