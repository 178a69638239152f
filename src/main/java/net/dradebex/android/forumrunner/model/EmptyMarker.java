/*
 * Serializable class with no fields, so its instances carry no data.
 */
package net.dradebex.android.forumrunner.model;

import java.io.Serializable;

public final class EmptyMarker implements Serializable {}
