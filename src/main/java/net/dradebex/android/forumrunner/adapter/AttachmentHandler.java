package net.dradebex.android.forumrunner.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.model.CacheEntry;

import org.json.JSONObject;

/**
 * Applies upload progress and results to the matching attachment rows, finding each row by its
 * file path.
 */
final class AttachmentHandler extends Handler
{
	private Context context;
	private AttachmentAdapter adapter;

	AttachmentHandler(AttachmentAdapter adapter, Context context)
	{
		super();
		this.adapter = adapter;
		this.context = context;
	}

	public final void handleMessage(Message message)
	{
		switch (message.what)
		{
			// The upload failed on the network, so rows still uploading will never finish
			case 1:
			{
				for (int i = adapter.getCount() - 1; i >= 0; i--)
				{
					if (adapter.getItemViewType(i) == 0 && ((CacheEntry)adapter.getItem(i)).attachmentId <= 0)
					{
						adapter.removeAttachment(i);
					}
				}

				new AlertDialog.Builder(context)
					.setTitle(context.getString(R.string.error))
					.setPositiveButton(R.string.ok, null)
					.setMessage(String.valueOf(message.obj))
					.show();
				break;
			}

			// Upload progress update
			case 3:
			{
				final Bundle resp = (Bundle)message.obj;

				// Every unfinished row whose path matches is updated, so duplicate files move together.
				for (int i = 0; i < adapter.getCount(); i++)
				{
					if (adapter.getItemViewType(i) != 0)
					{
						continue;
					}

					final CacheEntry ce = (CacheEntry)adapter.getItem(i);

					// The camera reuses one file, so a finished row can have the same path
					if (!ce.filePath.equals(resp.getString("filename")) || ce.attachmentId > 0)
					{
						continue;
					}

					ce.progress = resp.getLong("percentage");
					adapter.notifyDataSetChanged();
				}
				break;
			}

			// Upload finished, the result holds the server's JSON response
			case 4:
			{
				CacheEntry ce = null;
				final Bundle resp = (Bundle)message.obj;
				int position = -1;

				// Only the first unfinished row with a matching path is taken; if none matches, ce stays null
				// and position stays -1.
				for (int i = 0; i < adapter.getCount(); i++)
				{
					if (adapter.getItemViewType(i) != 0)
					{
						continue;
					}

					if (!((CacheEntry)adapter.getItem(i)).filePath.equals(resp.getString("filename")) || ((CacheEntry)adapter.getItem(i)).attachmentId > 0)
					{
						continue;
					}

					ce = (CacheEntry)adapter.getItem(i);
					position = i;
					break;
				}

				try
				{
					final JSONObject json = new JSONObject(resp.getString("result"));

					if (json.getBoolean("success"))
					{
						// Without a matching row (the screen was rebuilt) there is nothing to update
						if (ce != null)
						{
						// If the data object has no id, -1 is stored, and the row keeps showing
						// progress because only ids above 0 show the buttons.
						ce.attachmentId = json.getJSONObject("data").optInt("attachmentid", -1);
						ce.progress = 100;
						AttachmentAdapter.app.attachments.add(ce);
						adapter.notifyDataSetChanged();
						}
					}
					else
					{
						// A failed upload drops the row and its app.attachments entry before the server's
						// message is shown.
						if (ce != null)
						{
							AttachmentAdapter.app.attachments.remove(ce);
							adapter.removeAttachment(position);
						}

						new AlertDialog.Builder(context)
							.setTitle(context.getString(R.string.error))
							.setPositiveButton(R.string.ok, null)
							.setMessage(json.getString("message"))
							.show();
					}
				}
				catch (Exception ex)
				{
					// Unparsable JSON gets the same cleanup, and the raw result is reported along
					// with the exception.
					if (ce != null)
					{
						AttachmentAdapter.app.attachments.remove(ce);
						adapter.removeAttachment(position);
					}

					org.acra.ACRA.getErrorReporter().putCustomData("BADJSON", resp.getString("result"));
					org.acra.ACRA.getErrorReporter().handleException(ex);

					new AlertDialog.Builder(context)
						.setTitle(context.getString(R.string.error))
						.setPositiveButton(R.string.ok, null)
						.setMessage(context.getString(R.string.parseerror))
						.show();
					ex.printStackTrace();
				}
				break;
			}
		}
	}
}
