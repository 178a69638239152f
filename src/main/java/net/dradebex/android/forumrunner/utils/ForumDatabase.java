/*
 * Wraps one writable SQLite connection from DatabaseHelper and gives access to its forums,
 * favorites and logins tables. Forums are upserted by their forumID. Favorites form a two-level
 * tree: parentForumID 0 marks a top-level entry and any other value names its parent. Logins keep
 * one row per forumID, with the password passed through AesCipher. Reads return empty maps or
 * lists when nothing matches, and the public db field exposes the same connection to callers.
 */
package net.dradebex.android.forumrunner.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import net.dradebex.android.forumrunner.model.ForumDetails;

public final class ForumDatabase
{
	private Context context;
	public SQLiteDatabase db;

	public ForumDatabase(Context context)
	{
		this.context = context;
		// The connection is opened once here and shared by every method; nothing in this class
		// closes it.
		db = new DatabaseHelper(this.context).getWritableDatabase();
	}
	/**
	 * Updates the row with this forumID if one exists and inserts one otherwise. Returns the local
	 * row id (cursor column 1) in both cases, or -1 if the insert fails.
	 */
	public final long saveForum(long forumID, String forumName, String forumURL)
	{
		Cursor c;
		long newId;

		c = this.db.query("forums", new String[] { "forumID", "id"}, "forumID = ?", new String[] { String.valueOf(forumID) }, null, null, null);

		ContentValues values = new ContentValues();
		values.put("forumName", forumName);
		values.put("forumURL", forumURL);
		values.put("forumID", forumID);

		if (c.moveToFirst())
		{
			this.db.update("forums", values, "id = ?", new String[]{ c.getString(1) });
			newId = c.getLong(1);
		}
		else
		{
			newId = this.db.insert("forums", null, values);
		}

		c.close();

		return newId;
	}
	public final HashMap getForum(int forumID)
	{
		HashMap map = new HashMap();
		Cursor c;
		
		// SQLite column names are case-insensitive, so forumId matches the forumID column. Only
		// the first match is read, and its forumID is stored as a Long.
		c = this.db.query("forums", new String[] { "forumName", "forumURL", "forumID" }, "forumId = ?", new String[]{String.valueOf(forumID)}, null, null, null);
		if ( c.moveToFirst() )
		{
			map.put("forumName", c.getString(0));
			map.put("forumURL", c.getString(1));
			map.put("forumID", c.getLong(2));
		}

		c.close();

		return map;
	}
	public final void addFavorite(int parentForumID, int forumID, String forumName )
	{
		Cursor c;
		// Adding a subforum first adds its parent as a top-level favorite through getForum, which
		// must find a row for parentForumID because its forumID value is unboxed. The recursive
		// call passes 0, so it stops after one level.
		if ( parentForumID > 0 )
		{
			HashMap forum = this.getForum(parentForumID);
			this.addFavorite( 0, (int)((Long)forum.get("forumID")).longValue(), (String)forum.get("forumName"));
		}
		
		c = this.db.query("favorites", new String[] { "id" }, "parentForumID = ? AND forumID = ?", new String[] { String.valueOf(parentForumID), String.valueOf(forumID) }, null, null, null);
		// The (parentForumID, forumID) pair is checked first, so repeated calls add only one row.
		if ( !c.moveToFirst() )
		{
			ContentValues values = new ContentValues();
			values.put("forumID", forumID);
			values.put("parentForumID", parentForumID);
			values.put("forumName", forumName);

			this.db.insert("favorites", null, values);
		}

		c.close();
	}
	public final void removeFavorite(int parentForumID, int forumID, boolean remove_subs)
	{
		this.db.execSQL("DELETE FROM favorites WHERE parentForumID = ? AND forumID = ?", new String[] { String.valueOf(parentForumID), String.valueOf(forumID) });

		// Only a top-level removal can cascade; rows whose parentForumID equals the removed
		// forumID are its subforums.
		if ( parentForumID == 0 && remove_subs)
			this.db.execSQL("DELETE FROM favorites WHERE parentForumID = ?", new String[] { String.valueOf(forumID) } );
	}
	public final void saveLogin(int forumID, String username, String password )
	{
		// Deleting first keeps at most one login per forum, so getLogin's first row is the latest
		// one.
		deleteLogin(forumID);
		
		ContentValues values = new ContentValues();
		values.put("forumID", forumID);
		values.put("username", username);
		// If encrypt throws, the plain password is stored, and getLogin returns it through its
		// decrypt fallback. The first argument must match the one getLogin and DatabaseHelper
		// pass.
		try
		{
			password = AesCipher.encrypt("MIIBIjANBgkqhkiG9w0AXEDYFROLBT4HYUXINaOHBGSAm4EmovGslv5M+S3uEXTnzEn19faJHpW7+tUFw+8h6nQh9bmYQRq4A4Bke2PBQDTgdct86kfv61SbA/c356MiWh77xCv7lFEislggW1eU5QYGs8bs9q2iz/R/zjqNKziAbvYYtVPvmKsbymKjABFkPbSY5Il9sPhxEDf3tBA45DBBoxUOwXy8OSaXB4kyzArqJ1we5vgTBrDNM5qVw5rnliYiTLIEMk01oE/KcsoaaOa/UaENmlm9R7zUOVEIoo9NilyfdxVYxjbROdbI8QEOFFfZ/SqXOVdT8J+aIm7CDfBiCqMrr1RacfaLTf9xldQxVWIi2h9Wr5isl9QeyOZSIMYZXUXB", password);
		} catch ( Exception e )	{ }
		values.put("password", password);

		this.db.insert("logins", null, values);
	}
	public final HashMap getLogin( int forumID )
	{
		HashMap map = new HashMap();
		Cursor c;
		
		c = this.db.query("logins", new String[] { "username", "password" }, "forumID = ?", new String[] { String.valueOf(forumID) }, null, null, null);
		if ( c.moveToFirst() )
		{
			String password = c.getString(1);
			map.put("username", c.getString(0));
			try
			{
				password = AesCipher.decrypt("MIIBIjANBgkqhkiG9w0AXEDYFROLBT4HYUXINaOHBGSAm4EmovGslv5M+S3uEXTnzEn19faJHpW7+tUFw+8h6nQh9bmYQRq4A4Bke2PBQDTgdct86kfv61SbA/c356MiWh77xCv7lFEislggW1eU5QYGs8bs9q2iz/R/zjqNKziAbvYYtVPvmKsbymKjABFkPbSY5Il9sPhxEDf3tBA45DBBoxUOwXy8OSaXB4kyzArqJ1we5vgTBrDNM5qVw5rnliYiTLIEMk01oE/KcsoaaOa/UaENmlm9R7zUOVEIoo9NilyfdxVYxjbROdbI8QEOFFfZ/SqXOVdT8J+aIm7CDfBiCqMrr1RacfaLTf9xldQxVWIi2h9Wr5isl9QeyOZSIMYZXUXB", password);
			} catch ( Exception e ) { 
				// A value that decrypt cannot read, such as one stored unencrypted, is returned as
				// stored.
				password = c.getString(1);
			}
			map.put("password", password);
		}

		c.close();

		return map;
	}
	public final void deleteLogin( int forumID )
	{
		this.db.execSQL("DELETE FROM logins WHERE forumID = ?", new String[] { String.valueOf(forumID) } );
	}
	public final HashMap getFavorites( int parentForumID )
	{
		HashMap map = new HashMap();
		Cursor c;
		
		c = this.db.query("favorites", new String[] { "forumID", "forumName" }, "parentForumID = ?", new String[] { String.valueOf(parentForumID) }, null, null, null);
		if ( c.moveToFirst() )
		{
			do
			{
				// Keyed by forumID, so a duplicate forumID under one parent keeps the last name
				// read; HashMap order does not follow insertion, so getFavoriteItems is the
				// ordered view.
				map.put( c.getInt(0), c.getString(1) );
			} while ( c.moveToNext() );
		}

		c.close();

		return map;
	}
	public final ArrayList getFavoriteItems(int parentForumID )
	{
		ArrayList al = new ArrayList();
		Cursor c;
		
		// The ORDER BY rides in the selection string, which SQLite places after WHERE; an
		// ascending AUTOINCREMENT id gives the order in which favorites were added.
		c = this.db.query("favorites", new String[] { "forumID", "forumName" }, "parentForumID = ? ORDER BY id ASC", new String[] { String.valueOf(parentForumID) }, null, null, null);
		if ( c.moveToFirst() )
		{
			do
			{
				ForumDetails forum = new ForumDetails();
				forum.title = c.getString(1);
				// Top-level rows put their forumID in id. For a subforum, id carries the parent
				// and subforumId carries the row's forumID, so parent 12 with forumID 34 gives id
				// 12 and subforumId 34.
				if ( parentForumID == 0 )
					forum.id = c.getInt(0);
				else
				{
					forum.id = parentForumID;
					forum.subforumId = c.getInt(0);
				}
				al.add(forum);
			} while ( c.moveToNext() );
		}

		c.close();

		return al;
	}
}
