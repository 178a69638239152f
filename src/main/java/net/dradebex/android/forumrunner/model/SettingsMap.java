/*
 * Serializable holder of a string-to-string HashMap, created empty, with an integer version.
 */
package net.dradebex.android.forumrunner.model;

import java.io.Serializable;
import java.util.HashMap;

public final class SettingsMap implements Serializable {
    public HashMap<String, String> values = new HashMap<String, String>();
    public int version;
}
