/*
 * Holds the AttachmentAdapter passed at construction; the package-visible constructor delegates to
 * a private one.
 */
package net.dradebex.android.forumrunner.adapter;

final class AddAttachmentRowItem {
    private AttachmentAdapter target;

    AddAttachmentRowItem(AttachmentAdapter r) {
        this(r, (byte) 0);
    }

    private AddAttachmentRowItem(AttachmentAdapter r, byte b) {
        target = r;
    }

}
