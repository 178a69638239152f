/*
 * Backs the list of attachments being uploaded with a post. Each CacheEntry row shows a 150 by 150
 * thumbnail and either its upload progress or, once the server has given it an attachment id,
 * delete and inline buttons. One extra final row holds the add-attachment button. Rows change
 * through addAttachment and removeAttachment, which refresh the list, and the AttachmentHandler
 * built here updates entries as upload messages arrive. Button clicks go to small listener classes
 * that read this adapter's id fields, its callback and the static application reference.
 */
package net.dradebex.android.forumrunner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.model.CacheEntry;
import net.dradebex.android.forumrunner.utils.ThemeUtil;

public final class AttachmentAdapter extends BaseAdapter
{
	/**
	 * Optional ids that DeleteClickListener sends with a delete request, each added only when
	 * greater than zero.
	 */
	public int threadId;
	public int forumId;
	public long postStartTime;

	/**
	 * An AttachmentHandler that acts on upload failure, progress and completion messages by
	 * updating or removing this adapter's entries.
	 */
	public Handler handler;
	/**
	 * Given the attachment id when a row's inline button is clicked.
	 */
	IntListener callback;

	private LayoutInflater inflater;
	/**
	 * Holds the CacheEntry rows in display order, so a row's position equals its list index and
	 * the add-attachment row sits at index size().
	 */
	private ArrayList attachments;

	/**
	 * Static so the click listeners and the handler can reach the cookie store, forum info and
	 * the attachments list without holding a context.
	 */
	static volatile ForumRunnerApplication app;

	/**
	 * Each new adapter overwrites the shared static app with its own context's application.
	 */
	public AttachmentAdapter(Context context, IntListener callback)
	{
		attachments = new ArrayList();
		app = (ForumRunnerApplication)context.getApplicationContext();
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.callback = callback;
		handler = new AttachmentHandler(this, context);
	}

	/**
	 * Later rows shift up one place, so removing several rows must go from the end backwards, as
	 * AttachmentHandler does.
	 */
	public final void removeAttachment(int location)
	{
		attachments.remove(location);
		notifyDataSetChanged();
	}

	public final void addAttachment(CacheEntry ce)
	{
		attachments.add(ce);
		notifyDataSetChanged();
	}

	public final boolean areAllItemsEnabled()
	{
		return true;
	}

	// One extra row at the end holds the "add attachment" button
	public final int getCount()
	{
		return attachments.size() + 1;
	}

	public final Object getItem(int i)
	{
		// The last position has no stored entry, so a fresh AddAttachmentRowItem is returned for
		// it; for example, with 2 attachments, position 2 gives that item.
		if (i == attachments.size())
		{
			return new AddAttachmentRowItem(this);
		}

		return attachments.get(i);
	}

	public final long getItemId(int i)
	{
		return i;
	}

	public final int getItemViewType(int i)
	{
		// Type 1 is the add-attachment row and type 0 an attachment; AttachmentHandler checks for
		// type 0 before casting getItem to CacheEntry.
		return i == attachments.size() ? 1 : 0;
	}

	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		AttachmentRowHolder holder = null;
		int vt = getItemViewType(i);
		// A new row view gets a holder filled only with its own type's views, which works because
		// getViewTypeCount keeps recycled views within one type.
		if (view == null)
		{
			holder = new AttachmentRowHolder();

			switch (vt)
			{
				case 1:
					view = inflater.inflate(R.layout.textbutton, viewgroup, false);
					holder.addButton = (Button)view.findViewById(R.id.button);
					holder.topText = (TextView)view.findViewById(R.id.line1);
					holder.bottomText = (TextView)view.findViewById(R.id.line2);
					break;

				case 0:
					view = inflater.inflate(R.layout.attachmentrow, viewgroup, false);
					holder.thumbnail = (ImageView)view.findViewById(R.id.image);
					holder.progress = (ProgressBar)view.findViewById(R.id.progress);
					holder.text = (TextView)view.findViewById(R.id.text);
					holder.deleteButton = (Button)view.findViewById(R.id.deletebutton);
					holder.inlineButton = (Button)view.findViewById(R.id.inlinebutton);
					break;
			}

			view.setTag(holder);
		}
		else
		{
			holder = (AttachmentRowHolder)view.getTag();
		}

		switch (vt)
		{
			case 1:
				holder.addButton.setText(app.getString(R.string.addattachment));
				// A new listener is set on every bind, replacing the one the reused button had.
				holder.addButton.setOnClickListener(new AddAttachmentClickListener(this));
				holder.topText.setVisibility(View.GONE);
				holder.bottomText.setVisibility(View.GONE);
				break;

			case 0:
			{
				holder.thumbnail.setBackgroundResource(ThemeUtil.getBorderDrawable());
				final CacheEntry ce = (CacheEntry)getItem(i);
				// The full file is decoded on every bind and then scaled to a 150 by 150
				// thumbnail; the original is recycled once the scaled copy exists. A 150 by 150
				// image is given back as it is, so then it is the one shown and is kept.
				final Bitmap origBitmap = BitmapFactory.decodeFile(ce.filePath);
				final Bitmap bitmap = Bitmap.createScaledBitmap(origBitmap, 150, 150, true);
				holder.thumbnail.setImageBitmap(bitmap);
				if (bitmap != origBitmap)
					origBitmap.recycle();

				// An attachment id is only assigned once the upload has finished
				if (ce.attachmentId > 0)
				{
					// Finished uploads hide the progress views and show the buttons, whose tags
					// carry the id that the delete and inline listeners read.
					holder.text.setVisibility(View.GONE);
					holder.progress.setVisibility(View.GONE);
					holder.deleteButton.setVisibility(View.VISIBLE);
					holder.inlineButton.setVisibility(View.VISIBLE);
					holder.deleteButton.setTag(Integer.valueOf(ce.attachmentId));
					holder.inlineButton.setTag(Integer.valueOf(ce.attachmentId));
					holder.deleteButton.setOnClickListener(new DeleteClickListener(this));
					holder.inlineButton.setOnClickListener(new InlineButtonClickListener(this));
				}
				else
				{
					holder.text.setVisibility(View.VISIBLE);
					holder.progress.setVisibility(View.VISIBLE);
					holder.deleteButton.setVisibility(View.GONE);
					holder.inlineButton.setVisibility(View.GONE);
					// Progress is a percentage; for example, 37 sets the bar to 37 and the label
					// to 37%.
					holder.progress.setProgress((int)ce.progress);
					holder.text.setText(String.valueOf(ce.progress) + "%");
				}
				break;
			}
		}

		return view;
	}

	public final int getViewTypeCount()
	{
		// Matches the two values, 0 and 1, that getItemViewType returns.
		return 2;
	}

	public final boolean isEnabled(int i)
	{
		return true;
	}
}
