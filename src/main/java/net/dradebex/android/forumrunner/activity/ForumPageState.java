package net.dradebex.android.forumrunner.activity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable snapshot of a forum browser page: page, forum id, tab, capability flags, title and
 * the item lists of all six tabs.
 */
public final class ForumPageState implements Serializable {

	public int page;
	public int forumId;
	public int tab;
	public boolean canAttach;
	public boolean isIndex;
	public boolean canPost;
	public String title;
	
	/**
	 * Serializing requires every element in these lists to be Serializable, or writeObject throws
	 * NotSerializableException.
	 */
	public ArrayList threads = new ArrayList();
	public ArrayList stickies = new ArrayList();
	public ArrayList announcements = new ArrayList();
	public ArrayList lastDays = new ArrayList();
	public ArrayList lastVisit = new ArrayList();
	public ArrayList participated = new ArrayList();

}
