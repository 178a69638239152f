package net.dradebex.android.forumrunner.utils.dragdrop;

/**
 * Declares no methods; DragNDropListView only stores one via setRemoveListener.
 */
public interface ItemMover {

}
