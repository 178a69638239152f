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

/**
 * Lists the picked attachments plus one trailing "add attachment" row, and its handler updates
 * rows as uploads progress and finish.
 */
public final class AttachmentAdapter extends BaseAdapter
{
	public int threadId;
	public int forumId;
	public long postStartTime;

	public Handler handler;
	IntListener callback;

	private LayoutInflater inflater;
	private ArrayList attachments;

	/**
	 * Static so the click listeners and the handler can reach the cookie store, forum info and
	 * the attachments list without holding a context.
	 */
	static volatile ForumRunnerApplication app;

	public AttachmentAdapter(Context context, IntListener callback)
	{
		attachments = new ArrayList();
		app = (ForumRunnerApplication)context.getApplicationContext();
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.callback = callback;
		// The handler is created here, so messages for this adapter's uploads must be posted to
		// this handler.
		handler = new AttachmentHandler(this, context);
	}

	/**
	 * location is a position among attachments only; the trailing button row cannot be removed
	 * through here.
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
		// The index one past the last attachment is the button row, which has no cache entry
		// behind it.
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

	/**
	 * Type 1 is the button row and type 0 is an attachment; getViewTypeCount must stay at 2 to
	 * match.
	 */
	public final int getItemViewType(int i)
	{
		return i == attachments.size() ? 1 : 0;
	}

	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		AttachmentRowHolder holder = null;
		View view1 = view;
		// The type decides which layout a recycled view holds, so the holder fields set for it are
		// the only ones that are non-null.
		int vt = getItemViewType(i);
		if (view1 == null)
		{
			holder = new AttachmentRowHolder();

			switch (vt)
			{
				case 1:
					view1 = inflater.inflate(R.layout.textbutton, viewgroup, false);
					holder.rightButton = (Button)view1.findViewById(R.id.button);
					holder.topText = (TextView)view1.findViewById(R.id.line1);
					holder.bottomText = (TextView)view1.findViewById(R.id.line2);
					break;

				case 0:
					view1 = inflater.inflate(R.layout.attachmentrow, viewgroup, false);
					holder.avatar = (ImageView)view1.findViewById(R.id.image);
					holder.progress = (ProgressBar)view1.findViewById(R.id.progress);
					holder.text = (TextView)view1.findViewById(R.id.text);
					holder.leftButton = (Button)view1.findViewById(R.id.deletebutton);
					holder.middleButton = (Button)view1.findViewById(R.id.inlinebutton);
					break;
			}

			view1.setTag(holder);
		}
		else
		{
			holder = (AttachmentRowHolder)view1.getTag();
		}

		switch (vt)
		{
			case 1:
				holder.rightButton.setText(app.getString(R.string.addattachment));
				holder.rightButton.setOnClickListener(new AddAttachmentClickListener(this));
				holder.topText.setVisibility(View.GONE);
				holder.bottomText.setVisibility(View.GONE);
				break;

			case 0:
			{
				holder.avatar.setBackgroundResource(ThemeUtil.getBorderDrawable());
				final CacheEntry ce = (CacheEntry)getItem(i);
				// The full file is decoded on every bind and then scaled to a 150 by 150
				// thumbnail; the original is recycled once the scaled copy exists. A 150 by 150
				// image is given back as it is, so then it is the one shown and is kept.
				final Bitmap origBitmap = BitmapFactory.decodeFile(ce.filePath);
				final Bitmap bitmap = Bitmap.createScaledBitmap(origBitmap, 150, 150, true);
				holder.avatar.setImageBitmap(bitmap);
				if (bitmap != origBitmap)
					origBitmap.recycle();

				// An attachment id is only assigned once the upload has finished
				if (ce.attachmentId > 0)
				{
					holder.text.setVisibility(View.GONE);
					holder.progress.setVisibility(View.GONE);
					holder.leftButton.setVisibility(View.VISIBLE);
					holder.middleButton.setVisibility(View.VISIBLE);
					// Both buttons carry the server's attachment id in their tag, and their
					// listeners read it from there.
					holder.leftButton.setTag(Integer.valueOf(ce.attachmentId));
					holder.middleButton.setTag(Integer.valueOf(ce.attachmentId));
					holder.leftButton.setOnClickListener(new DeleteClickListener(this));
					holder.middleButton.setOnClickListener(new InlineButtonClickListener(this));
				}
				else
				{
					holder.text.setVisibility(View.VISIBLE);
					holder.progress.setVisibility(View.VISIBLE);
					holder.leftButton.setVisibility(View.GONE);
					holder.middleButton.setVisibility(View.GONE);
					// progress is a long percentage, so 42 gives a bar at 42 and the text "42%".
					holder.progress.setProgress((int)ce.progress);
					holder.text.setText(String.valueOf(ce.progress) + "%");
				}
				break;
			}
		}

		return view1;
	}

	public final int getViewTypeCount()
	{
		return 2;
	}

	public final boolean isEnabled(int i)
	{
		return true;
	}
}
