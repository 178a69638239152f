/*
 * Keeps FileResponseCache entries in a forumrunner folder under the app cache directory, one file
 * per URI named by its MD5 digest. A Long cookie acts as a maximum age in milliseconds, checked
 * before the superclass's own rules.
 */
package net.dradebex.android.forumrunner.utils;

import android.content.Context;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public final class ForumImageCache extends com.google.android.filecache.FileResponseCache
{
	private final Context context;

	public ForumImageCache(Context context)
	{
		this.context = context;
	}

	protected final File getFile(URI uri)
	{
		try
		{
			File cache_path = this.context.getCacheDir();
			File fr_path = new File( cache_path, "forumrunner" );
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(String.valueOf(uri).getBytes("UTF-8"));
			byte[] arrbyte = digest.digest();
			StringBuilder stringbuilder = new StringBuilder();

			for (int i = 0; i < arrbyte.length; ++i)
			{
				// Each byte becomes unpadded hex, so 0x0a gives "a" and a name can be shorter than
				// 32 characters; changing this format renames every cache file.
				stringbuilder.append(Integer.toHexString(255 & arrbyte[i]));
			}

			return new File(fr_path, stringbuilder.toString());
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new RuntimeException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new RuntimeException(e);
		}
	}

	protected final boolean isStale(File file, URI uri, String requestMethod, Map requestHeaders, Object cookie)
	{
		if ( cookie instanceof Long )
		{
			long l = (Long)cookie;
			// With cookie 60000 and a file written 90 seconds ago, 90000 exceeds 60000, so the
			// file is stale.
			if ( ( System.currentTimeMillis() - file.lastModified() ) > l )
				return true;
		}
		return super.isStale(file, uri, requestMethod, requestHeaders, cookie);
	}
}
