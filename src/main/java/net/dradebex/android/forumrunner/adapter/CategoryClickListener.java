/*
 * Button click handler that casts the clicked view's context to CategoryBrowserActivity and tells
 * it to load the next page.
 */
package net.dradebex.android.forumrunner.adapter;

import android.view.View;

import net.dradebex.android.forumrunner.activity.CategoryBrowserActivity;

final class CategoryClickListener implements View.OnClickListener {
	private CategoryAdapter adapter;

	CategoryClickListener(CategoryAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		CategoryBrowserActivity activity = (CategoryBrowserActivity) v.getContext();
		activity.loadNextPage();
	}
}
