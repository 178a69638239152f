package net.dradebex.android.forumrunner.activity;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

import net.dradebex.android.forumrunner.AppConfig;
import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.adapter.MenuReorderAdapter;
import net.dradebex.android.forumrunner.model.TextValue;
import net.dradebex.android.forumrunner.utils.ThemeUtil;
import net.dradebex.android.forumrunner.utils.dragdrop.DragNDropListView;

/**
 * Lists the forum tabs in their current order; dragging a row saves the new order as "menuOrder",
 * which ForumActivity.buildTabs reads.
 */
public class MenuReorderActivity extends Activity {
	MenuReorderAdapter adapter;
	/**
	 * This runs parallel to the adapter's rows: entry i is the item shown at row i.
	 */
	ArrayList menuItems = new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeUtil.getThemeStyle());
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menureorder);

		// Same rule as ForumActivity.buildTabs: the saved order, or the default tabs.
		String menuOrder = ForumRunnerApplication.prefs.getString("menuOrder", null);
		String[] tabNames = AppConfig.getTabNames();
		// The order is saved comma-joined, so a tab name cannot contain a comma.
		if (menuOrder != null) tabNames = menuOrder.split(",");

		adapter = new MenuReorderAdapter(this);
		for (int i = 0; i < tabNames.length; i++) {
			TextValue item = new TextValue();
			item.text = tabNames[i];
			adapter.addItem(item);
			menuItems.add(item);
		}

		DragNDropListView list = (DragNDropListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setDropListener(new MenuReorderListener(this));
		list.setDragListener(new MenuReorderDragListener(this));
	}
}
