package net.dradebex.android.forumrunner.dialogs;

/**
 * Callback receiving the password typed in LoginDialog's password-only mode.
 */
public interface PasswordListener {
    public void onPasswordEntered(String password);
}
