package net.dradebex.android.forumrunner.activity;

import android.content.SharedPreferences;
import android.widget.ListAdapter;
import android.widget.ListView;

import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.model.TextValue;
import net.dradebex.android.forumrunner.utils.dragdrop.DragDropListener;

/**
 * Drag-and-drop listener for the menu reorder screen; every move rewrites the stored menu order
 * from the adapter.
 */
final class MenuReorderListener implements DragDropListener {

    private MenuReorderActivity activity;

    MenuReorderListener(MenuReorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDrop(int from, int to) {
        // Move the item in the adapter first, because handleList reads the new order back from the
        // adapter.
        this.activity.adapter.onDrop(from, to);

        ((ListView) this.activity.findViewById(R.id.list)).invalidateViews();

        handleList(this.activity.adapter);
    }

    // Rebuilds the menu item list and stores the new order in the preferences.
    private void handleList(final ListAdapter list) {
        // The order is stored as the item texts (tab keys) joined by commas, e.g.
        // "forums,search,messages"; an empty list stores "".
        String type = "";

        // Cleared and refilled so menuItems always matches the adapter order exactly.
        this.activity.menuItems.clear();

        for(int x = 0; x < list.getCount(); x++) {
            if(x > 0)
                type += ",";
            type += ((TextValue) list.getItem(x)).text;
            this.activity.menuItems.add(list.getItem(x));
        }
        final SharedPreferences.Editor editor = ForumRunnerApplication.prefs.edit();
        editor.putString("menuOrder", type);
        // commit() writes synchronously, so the order is saved before the next drag event runs.
        editor.commit();
    }

}

// kate: encoding utf-8; indent-width: 4; replace-tabs on;
