package net.dradebex.android.forumrunner.adapter;

/**
 * Keeps a reference to an AttachmentAdapter; the public constructor passes a placeholder byte to
 * the private one.
 */
final class ForumDataHolder {
    private AttachmentAdapter target;

    ForumDataHolder(AttachmentAdapter r) {
        this(r, (byte) 0);
    }

    private ForumDataHolder(AttachmentAdapter r, byte b) {
        target = r;
    }

}
