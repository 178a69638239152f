/*
 * Lists TextValue menu entries for reordering by drag and drop, using one row layout for all of
 * them. Each row's title and icon come from AppConfig, keyed by the entry's text. The icon is
 * redrawn as a grey vertical gradient filling the icon's shape. onDrop moves a row to a new index
 * in the list.
 */
package net.dradebex.android.forumrunner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.dradebex.android.forumrunner.AppConfig;
import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.model.TextValue;
import net.dradebex.android.forumrunner.utils.dragdrop.DragDropListener;
import net.dradebex.android.forumrunner.utils.dragdrop.ItemMover;

public final class MenuReorderAdapter extends BaseAdapter implements ItemMover, DragDropListener {
	private static volatile ForumRunnerApplication app;
	private ArrayList items = new ArrayList();
	private LayoutInflater inflater;
	
	public MenuReorderAdapter(Context context) {
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		app = (ForumRunnerApplication) context.getApplicationContext();
	}
	
	/**
	 * Removes rows from the end one at a time and notifies the list after each removal.
	 */
	public void clear() {
		while (items.size() > 0) {
			if (items.size() > 0) {
				int position = items.size() - 1;
				
				items.remove(position);
				
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * toPosition is an index in the list after the dragged item is removed. With [A, B, C, D],
	 * moving 0 to 2 gives [B, C, D] and then [B, C, A, D]. A toPosition larger than the shortened
	 * list's size makes add throw.
	 */
	@Override
	public void onDrop(int fromPosition, int toPosition) {
		TextValue item = (TextValue) items.get(fromPosition);
		
		items.remove(fromPosition);
		items.add(toPosition, item);
	}
	
	/**
	 * Only TextValue items are added; others are ignored.
	 */
	public void addItem(Object item) {
		if (item instanceof TextValue) {
			TextValue itemTextValue = (TextValue) item;
			items.add(itemTextValue);
			
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Every row uses the single type 0 layout, so any recycled row's tag is an IconTextHolder.
		return 1;
	}
	
	@Override
	public int getItemViewType(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		IconTextHolder rowHolder = null;
		int type = getItemViewType(position);
		
		if (rowView == null) {
			rowHolder = new IconTextHolder();
			
			switch (type) {
				case 0:
					rowView = inflater.inflate(R.layout.menureorderrow, parent, false);
					rowHolder.label = (TextView) rowView.findViewById(R.id.name);
					rowHolder.icon = (ImageView) rowView.findViewById(R.id.menuicon);
					break;
			}
			
			rowView.setTag(rowHolder);
		} else {
			rowHolder = (IconTextHolder) rowView.getTag();
		}
		
		switch (type) {
			case 0:
				TextValue menuItem = (TextValue) getItem(position);
				
				// Rows whose text is null get neither a title nor an icon.
				if (menuItem.text != null) {
					rowHolder.label.setVisibility(View.VISIBLE);
					rowHolder.label.setText(AppConfig.getTabTitle(menuItem.text));
					
					// The icon resource is cast to BitmapDrawable, so it must be a bitmap image.
					BitmapDrawable bd = (BitmapDrawable) app.getResources().getDrawable(AppConfig.getTabIcon(menuItem.text));
					Bitmap bm1 = bd.getBitmap();
					// A new blank bitmap of the icon's size is made on every bind, and the
					// gradient is painted into it.
					Bitmap bm2 = Bitmap.createBitmap(bm1.getWidth(), bm1.getHeight(), Bitmap.Config.ARGB_8888);
					
					// The icon's alpha is used as the mask for the gradient, except on SDK level 4.
					if (Build.VERSION.SDK == null || Build.VERSION.SDK.equals("4")) {
					 
					} else {
						bm1 = bm1.extractAlpha();
					}
					
					// Vertical gradient from light grey at the top to dark grey at the bottom,
					// spanning the icon's height.
					LinearGradient gradient = new LinearGradient(0, 0, 0, bm1.getHeight(), new int[] {0xFFCCCCCC, 0xFF444444}, null, Shader.TileMode.MIRROR);
					
					Canvas c = new Canvas(bm2);
					Paint p = new Paint();
					p.setStyle(Paint.Style.FILL);
					p.setShader(gradient);
					
					// Drawing an alpha-only bitmap applies the paint's shader through its alpha,
					// so the icon's shape is filled with the gradient.
					c.drawBitmap(bm1, 0, 0, p);

					rowHolder.icon.setImageBitmap(bm2);
				}
				
				break;
		}
		
		return rowView;
	}
}
