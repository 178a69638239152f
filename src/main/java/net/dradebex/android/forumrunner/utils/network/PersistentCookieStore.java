/*
 * Implements HttpClient's CookieStore on a SQLite "cookies" table in the application's
 * accountStore database, so cookies outlive the per-request clients HttpRequestTask builds.
 * addCookie replaces any row with the same name and domain and then inserts the new cookie unless
 * it is expired or its value is 4000 characters or more. getCookies turns rows back into
 * BasicClientCookie objects, and buildCookieHeader reads the same table to build a header string
 * by hand. The methods that change or list cookies are synchronized on the store;
 * buildCookieHeader is not.
 */
package net.dradebex.android.forumrunner.utils.network;

import android.content.ContentValues;
import android.database.Cursor;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.dradebex.android.forumrunner.ForumRunnerApplication;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public final class PersistentCookieStore implements CookieStore {
	/**
	 * Source of accountStore.db, the database that holds the cookies table.
	 */
	private volatile ForumRunnerApplication app;
	
	public PersistentCookieStore(ForumRunnerApplication app) {
		this.app = app;
	}
	
	/**
	 * Builds a header value such as "a=1;b=2;" from stored cookies whose domain is the host or a
	 * domain above it and whose path prefixes the URI path.
	 */
	public final String buildCookieHeader(URI uri) { 
		StringBuffer cookieString = new StringBuffer();
		Cursor c = this.app.accountStore.db.rawQuery(
				"SELECT name, value, domain, path, expiry FROM cookies", 
				null);
		
		if (c != null && c.moveToFirst()) {
			do { 
				// Keep cookies whose domain and path match the URI
				if (("." + uri.getHost()).endsWith((c.getString(2).startsWith(".") ? "" : ".") + c.getString(2)) && 
					uri.getPath().startsWith(c.getString(3))) {
					cookieString.append(String.format("%s=%s;", c.getString(0), c.getString(1)));
				}
			} while (c.moveToNext());
		}
		c.close();
		return cookieString.toString();
	}
	
	/**
	 * Path is not part of the key, so cookies with the same name and domain but different paths
	 * replace each other.
	 */
	public synchronized void addCookie(Cookie cookie) {
		if (cookie != null) {
			Cursor c = this.app.accountStore.db.query(
					"cookies",
					new String[] { "id" }, 
					"name = ? AND domain = ?", 
					new String[] { cookie.getName(), cookie.getDomain() }, 
					null, 
					null, 
					null,
					null);
			
			if (c.moveToFirst()) {
				do {
					int id = c.getInt(0);
					this.app.accountStore.db.execSQL("DELETE FROM cookies WHERE id = " + String.valueOf(id));
					
				} while (c.moveToNext());
			}
			c.close();
			
			// Don't store expired or huge cookies.
			if (!cookie.isExpired(new Date()) && cookie.getValue().length() < 4000) {
				ContentValues values = new ContentValues();
				values.put("name", cookie.getName());
				values.put("version", cookie.getVersion());
				values.put("domain", cookie.getDomain());
				values.put("path", cookie.getPath());
				values.put("value", cookie.getValue());
				
				// Cookies without an expiry date are stored without one, so they stay valid.
				if (cookie.getExpiryDate() == null)
					values.putNull("expiry");
				else
					values.put("expiry", cookie.getExpiryDate().getTime());
								
				this.app.accountStore.db.insert("cookies", null, values);

			}
		}
	}
	
	public synchronized void clear() {
		this.app.accountStore.db.execSQL("DELETE FROM cookies");
	}
	
	/**
	 * Returns whether any row matched. Rows with a NULL expiry never satisfy "expiry < ?" in SQL,
	 * so cookies without a date are kept; a null date returns false without touching the table.
	 */
	public synchronized boolean clearExpired(Date date) {
		if (date == null) {
			return false;
		}
		
		boolean clearedAny = false;
		Cursor c = this.app.accountStore.db.rawQuery(
				"SELECT id FROM cookies WHERE expiry < ?",
				new String[] { String.valueOf(date.getTime()) });
		
		if (c != null && c.moveToFirst()) {
			clearedAny = true;
			do {
				int id = c.getInt(0);
				this.app.accountStore.db.execSQL("DELETE FROM cookies WHERE id = " + String.valueOf(id));
			} while (c.moveToNext());
		}
		
		c.close();
		return clearedAny;
	}
	
	/**
	 * Values of 4000 characters or more are skipped, and the returned list cannot be modified.
	 */
	public synchronized List getCookies() {
		List<Cookie> cookieList = new ArrayList<Cookie>();
		Cursor c = this.app.accountStore.db.rawQuery(
				"SELECT name, value, domain, path, expiry FROM cookies", 
				null);
		
		if (c != null && c.moveToFirst()) {
			do {
				if (c.getString(1).length() < 4000) {
					BasicClientCookie cookie = new BasicClientCookie(c.getString(0), c.getString(1));
					cookie.setDomain(c.getString(2));
					cookie.setPath(c.getString(3));
					if (!c.isNull(4))
						cookie.setExpiryDate(new Date(c.getLong(4)));
					cookieList.add(cookie);
				}
			} while (c.moveToNext());
		}
		c.close();
		return Collections.unmodifiableList(cookieList);
	}
}
