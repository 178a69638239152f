/*
 * Creates and migrates the app's SQLite file ForumRunner.db at schema version 8, which holds the
 * forums, favorites, cookies and logins tables. The open helper calls onCreate for a new file and
 * onUpgrade for an older one. ForumDatabase opens the file through this class and relies on these
 * table and column names.
 */
package net.dradebex.android.forumrunner.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DatabaseHelper extends SQLiteOpenHelper
{
	DatabaseHelper(Context c)
	{
		// Raising this version number makes the platform call onUpgrade on existing files, with
		// their old number as oldV.
		super(c, "ForumRunner.db", null, 8);
	}

	public final void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE forums (id INTEGER PRIMARY KEY AUTOINCREMENT, forumName VARCHAR, forumURL VARCHAR, forumID INTEGER)");
		db.execSQL("CREATE TABLE favorites (id INTEGER PRIMARY KEY AUTOINCREMENT, parentForumID INTEGER, forumID INTEGER, forumName VARCHAR)");
		db.execSQL("CREATE TABLE cookies (id INTEGER PRIMARY KEY AUTOINCREMENT, version INTEGER, name VARCHAR, value VARCHAR, domain VARCHAR, path VARCHAR, expiry INTEGER)");
		db.execSQL("CREATE TABLE logins (id INTEGER PRIMARY KEY AUTOINCREMENT, forumID INTEGER, username VARCHAR, password VARCHAR, ptpassword VARCHAR)");

		// A new database always starts with one forum row whose forumID is 1.
		db.execSQL("INSERT INTO forums (forumName, forumURL, forumID) VALUES ('Forum Runner Support', 'http://www.forumrunner.com/forum', 1)" );
	}

	public final void onUpgrade(SQLiteDatabase db, int oldV, int newV)
	{
		// Tracks the version reached so far so the steps run in sequence; the version-7 step below
		// also runs right after a rebuild.
		int upgrade_version = oldV;
		if ( oldV < 7 ) //recreate all tables for databases older than version 7
		{
			db.execSQL("DROP TABLE IF EXISTS forums");
			db.execSQL("DROP TABLE IF EXISTS cookies");
			db.execSQL("DROP TABLE IF EXISTS favorites");
			db.execSQL("DROP TABLE IF EXISTS logins");
			onCreate(db);
			// After a rebuild the logins table is empty, so the version-7 step finds no rows: oldV
			// 5 drops everything, recreates it, then loops over nothing.
			upgrade_version = 7;
		}
		if ( upgrade_version == 7 )
		{
			//encrypt passwords
			Cursor c;
			c = db.query("logins", new String[] { "id", "password", "ptpassword" }, null, null,null,null,null);
			if ( c.moveToFirst() ) 
			{
				do
				{
					//check password and pt password columns for the password
					String password = c.getString(2);
					// A nonempty ptpassword (column index 2) wins; otherwise the value already in
					// password (index 1) is used.
					if ( password == null || password.length() == 0 )
						password = c.getString(1);
					
					// The first argument must be the same string ForumDatabase passes to encrypt
					// and decrypt, or stored passwords cannot be read back. If encrypt throws, the
					// unencrypted value is written, which getLogin reads back through its decrypt
					// fallback.
					try
					{
						password = AesCipher.encrypt("MIIBIjANBgkqhkiG9w0AXEDYFROLBT4HYUXINaOHBGSAm4EmovGslv5M+S3uEXTnzEn19faJHpW7+tUFw+8h6nQh9bmYQRq4A4Bke2PBQDTgdct86kfv61SbA/c356MiWh77xCv7lFEislggW1eU5QYGs8bs9q2iz/R/zjqNKziAbvYYtVPvmKsbymKjABFkPbSY5Il9sPhxEDf3tBA45DBBoxUOwXy8OSaXB4kyzArqJ1we5vgTBrDNM5qVw5rnliYiTLIEMk01oE/KcsoaaOa/UaENmlm9R7zUOVEIoo9NilyfdxVYxjbROdbI8QEOFFfZ/SqXOVdT8J+aIm7CDfBiCqMrr1RacfaLTf9xldQxVWIi2h9Wr5isl9QeyOZSIMYZXUXB", password);
					} catch ( Exception e ) { }
					
					// After this step ptpassword is empty, so password is the only column that
					// holds the secret.
					db.execSQL("UPDATE logins SET password = ?, ptpassword = '' WHERE id = ?", new String[] { password, String.valueOf(c.getInt(0)) } );
				} while ( c.moveToNext() );
			}
			c.close();
		}
	}
}
