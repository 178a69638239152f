package net.dradebex.android.forumrunner.utils.tab;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.AppConfig;

/**
 * Activity group with a scrollable bar of radio-button tabs. Each tab's activity runs in the local
 * activity manager, and its decor view fills the content area.
 */
public class ScrollableTabActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Name of the extra the change-tab receiver reads the tab index from.
	 */
	public static String tabIndexExtraKey;
	/**
	 * Broadcasting this action switches tabs, but only while the activity is resumed and its
	 * receiver registered.
	 */
	private static String changeTabAction = AppConfig.actionPrefix + ".changeTab";

	public static String currentTabLabel = "";

	// list of intents to be opened
	private List tabIntents;
	/**
	 * The four lists run in parallel: index i in each describes tab i. That index is also the
	 * radio button id.
	 */
	private List tabIds;
	private List tabLabels;
	private List tabStyles;

	// context for the current activity
	private Context tabContext;

	// container that inserts the activity views
	private LinearLayout contentLayout;
	private LinearLayout.LayoutParams contentLayoutParams;

	// contains the radiobuttons
	private RadioGroup tabGroup;
	private RadioGroup.LayoutParams tabButtonLayoutParams;
	
	private LocalActivityManager localActivityManager;

	private int initialTab;	
	private int visibleTabLimit;

	private HorizontalScrollView tabScrollView;
	private int savedScrollX;

	private TabListener tabListener;

	private IntentFilter changeTabFilter;
	private ChangeTabBroadcastReceiver changeTabReceiver;

	/**
	 * Sets up the layout, the tab bar controls and the tab lists
	 */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabContext = this;
		
		localActivityManager = getLocalActivityManager();
		
		// setting the custom layout
		setContentView(R.layout.customslidingtabhost);

		// initializing controls
		contentLayout = (LinearLayout) findViewById(R.id.contentViewLayout);
		tabScrollView = (HorizontalScrollView) findViewById(R.id.bottomBar);
		tabGroup = (RadioGroup) findViewById(R.id.bottomMenu);

		// initializing layout params
		contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		initialTab = 0;
		visibleTabLimit = 3;

		// setting onCheckedChangeListener
		tabGroup.setOnCheckedChangeListener(this);
		
		tabIntents = new ArrayList();
	    tabIds = new ArrayList();
		tabLabels = new ArrayList();
		tabStyles = new ArrayList();
		// Fixed 64 px width until updateTabLayout replaces it with the computed tab width.
		tabButtonLayoutParams = new RadioGroup.LayoutParams(64, RadioGroup.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Removes from all four lists together so they stay aligned. Buttons already in the radio
	 * group remain until updateTabLayout rebuilds them.
	 */
	protected final void clearTabs() {
		while (tabIntents.size() > 0) {
			tabStyles.remove(0);
			tabIntents.remove(0);
			tabIds.remove(0);
			tabLabels.remove(0);
			tabScrollView.requestLayout();
		}
	}
	
	/**
	 * tab is both the list index and the button id. check() fires onCheckedChanged only when the
	 * selection changes.
	 */
	public final void selectTab(int tab) {
		tabGroup.check(tab);
		currentTabLabel = tabLabels.get(tab).toString();
		startTabActivity(tabIds.get(tab).toString(), (Intent) tabIntents.get(tab));
	}
	
	private void startTabActivity(String id, Intent i) {
		contentLayout.removeAllViews();
		Window window = localActivityManager.startActivity(id, i);
		View view = window.getDecorView();
		contentLayout.addView(view, contentLayoutParams);
	}
	
	/**
	 * Stored as {icon resource, background index 0, label style}. These map to
	 * TabBarButton.setState, so unchecked tabs always use the gray gradient.
	 */
	protected final void addTab(String id, String label, int icon, int labelStyle, Intent intent) {	
		int[] style = {icon, 0, labelStyle};
		this.tabStyles.add(style);
		this.tabIntents.add(intent);
		this.tabIds.add(id);
		this.tabLabels.add(label);
	}
	
	public final void setTabListener(TabListener ttl) {
		this.tabListener = ttl;
	}
	
	/**
	 * true only resizes the existing buttons, as after a configuration change. false rebuilds
	 * every button from the lists and selects tab 0.
	 */
	public final void updateTabLayout(boolean forceRedraw) {		
		if (!forceRedraw) {
			tabGroup.removeAllViews();
		}
		
		final float densityMultiplier = this.tabContext.getResources().getDisplayMetrics().density;		
		
		int maxTabsToShow = 5;
		
		try { 
			// Number of 64 dp slots that fit; e.g. 480 px at density 1.5 gives 480 / 96 = 5. Stays
			// 5 if the lookup throws.
			maxTabsToShow = (int) (getWindowManager().getDefaultDisplay().getWidth() / (64.0 * densityMultiplier));
		} catch (Exception x) {
			// Ignore
		}
		
		final int width = getWindowManager().getDefaultDisplay().getWidth();		
		// Tabs share the full width when they all fit, otherwise each gets a fifth and the bar
		// scrolls. E.g. 3 tabs on 480 px get 160 each; 7 tabs get 96 each.
		final int tabWidth = ((tabIntents.size() <= maxTabsToShow && tabIntents.size() > 0) ? width / tabIntents.size() : width / 5);
		
		// Static, so every TabLabelDrawable lays out against the latest width.
		TabLabelDrawable.tabWidth = tabWidth;
		TabLabelDrawable.screenWidth = width;
		
		tabButtonLayoutParams = new RadioGroup.LayoutParams(tabWidth, RadioGroup.LayoutParams.WRAP_CONTENT);
		
		/*
		 * Draw tab buttons
		 */		
		if (forceRedraw) {
			for (int i = 0; i < tabGroup.getChildCount(); i++)
				((TabBarButton) tabGroup.getChildAt(i)).setLayoutParams(tabButtonLayoutParams);
			
			return;
		}
		
		for (int i = 0; i < tabIntents.size(); i++) {
			TabBarButton tabButton = new TabBarButton(this);
			int[] style = (int[]) this.tabStyles.get(i);
			tabButton.setState(tabIds.get(i).toString(), style[0], style[1], style[2]);
			// onCheckedChanged and selectTab rely on the id matching the list index.
			tabButton.setId(i);
			tabButton.setGravity(Gravity.CENTER);
			tabGroup.addView(tabButton, i, tabButtonLayoutParams);
		}
		
		tabScrollView.setVisibility(View.VISIBLE);
		
		selectTab(0);
	}

	/**
	 * Listens to when one of the RadioButton tabs is checked, then proceeds to start the relevant Activity
	 * 
	 * @param group this is the RadioGroup containing the tabs (radioButtons)
	 * @param checkedId this is the ID of the radioButton that was checked
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedId is the button id, which equals the list index.
		startTabActivity(tabIds.get(checkedId).toString(), (Intent) tabIntents.get(checkedId));
		return;
	}
	
	@Override
	public void onPause() {
		// Restored with a smooth scroll in onResume.
		savedScrollX = tabScrollView.getScrollX();
		unregisterReceiver(changeTabReceiver);
		
		super.onPause();
	}
	
	@Override
	public void onResume() {
		// The receiver lives only between onResume and onPause, which unregisters it.
		tabScrollView.smoothScrollTo(savedScrollX, 0);
		
		changeTabFilter = new IntentFilter(changeTabAction);
		changeTabReceiver = new ChangeTabBroadcastReceiver(this);
		registerReceiver(changeTabReceiver, changeTabFilter);
		
		super.onResume();
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Only resizes the existing buttons to the new screen width.
		updateTabLayout(true);
	}
}
