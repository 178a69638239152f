package net.dradebex.android.forumrunner.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.dradebex.android.forumrunner.model.CacheEntry;

/**
 * On message 5, finds the attachment row whose id matches the bundle's "attachmentid", then
 * removes it from the app's attachments and from the adapter.
 */
final class AttachmentRemovalHandler extends Handler {
	private DeleteClickListener listener;
	
	AttachmentRemovalHandler(DeleteClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
			case 5:
				Bundle b = (Bundle) msg.obj;
				// Integer.valueOf throws NumberFormatException if the id string is not a number.
				int attId = Integer.valueOf(b.getString("attachmentid"));
				
				for (int x = 0; x < listener.adapter.getCount(); x++) {
					if (listener.adapter.getItemViewType(x) == 0) {
						CacheEntry item = (CacheEntry) listener.adapter.getItem(x);
						
						if (item.attachmentId == attId) {
							listener.adapter.app.attachments.remove(item);
							listener.adapter.removeAttachment(x);
							// Stops at the first match, since the indexes shift after a removal.
							break;
						}
					}
				}
				break;
		}
	}
}
