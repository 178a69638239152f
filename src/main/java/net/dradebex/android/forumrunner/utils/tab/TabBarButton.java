package net.dradebex.android.forumrunner.utils.tab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import net.dradebex.android.forumrunner.R;

/**
 * Radio button drawn by a state list of two TabLabelDrawables, a plain one and a highlighted one.
 */
public class TabBarButton extends RadioButton {
	private TabLabelDrawable normalState;
	private TabLabelDrawable checkedState;
	private Context context;

	public TabBarButton(Context context) {
		super(context);
		this.context = context;
	}
	
	public TabBarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * bgColor only reaches the unchecked drawable and labelStyle only the checked one. Both are
	 * built from the same icon and label.
	 */
	public void setState(String label, int iconRes, int bgColor, int labelStyle) {
		this.normalState = new TabLabelDrawable(this.context, iconRes, label, false, bgColor, "0");
		this.checkedState = new TabLabelDrawable(this.context, iconRes, label, true, labelStyle, "0");
		
		StateListDrawable buttonDrawable = new StateListDrawable();
		
		// Fallback for any other state
		Drawable highlightImage = getResources().getDrawable(R.drawable.bottom_bar_highlight);
		
		// The state list picks the first entry that matches, so without window focus the plain
		// look wins even when checked.
		buttonDrawable.addState(new int[] {android.R.attr.state_checked, -android.R.attr.state_window_focused}, normalState);
		buttonDrawable.addState(new int[] {-android.R.attr.state_checked, -android.R.attr.state_window_focused}, normalState);
		
		// Pressed shows the highlighted look whether or not the tab is checked.
		buttonDrawable.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_pressed}, checkedState);
		buttonDrawable.addState(new int[] {-android.R.attr.state_checked, android.R.attr.state_pressed}, checkedState);
		
		buttonDrawable.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_focused}, checkedState);
		// Focus alone highlights only a checked tab.
		buttonDrawable.addState(new int[] {-android.R.attr.state_checked, android.R.attr.state_focused}, normalState);
		
		buttonDrawable.addState(new int[] {android.R.attr.state_checked}, checkedState);
		buttonDrawable.addState(new int[] {-android.R.attr.state_checked}, normalState);
		
		// An empty state set matches everything, so it has to stay last.
		buttonDrawable.addState(new int[0], highlightImage);
		
		setButtonDrawable(buttonDrawable);
	}
}
