/*
 * Serializable holder of three strings, type, value and key, all null until set.
 */
package net.dradebex.android.forumrunner.model;

import java.io.Serializable;

public final class LoginCredentials implements Serializable {
    public String type;
    public String value;
    public String key;
}
