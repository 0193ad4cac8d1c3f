/*
 * Immutable value for one library entry: title, subtitle, optional image, a progress number and
 * the action run on click. equals, hashCode and toString all cover the five fields.
 */
package app.iptv;

import kotlin.jvm.functions.Function0;

public final class ContentItem {
    public final String title;
    public final String subtitle;
    public final String image;
    public final int progress;
    public final Function0 clickAction;

    public ContentItem(String str, String str2, String str3, int i, Function0 action) {
        this.title = str;
        this.subtitle = str2;
        this.image = str3;
        this.progress = i;
        this.clickAction = action;
    }

    /**
     * The int here is a flag mask. When bit 4 is set, the image argument is ignored and null is
     * stored, e.g. mask 4 gives image null while mask 0 keeps str3. Progress is always 0.
     */
    public ContentItem(String str, String str2, String str3, Function0 action, int i) {
        this(str, str2, (i & 4) != 0 ? null : str3, 0, action);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ContentItem)) {
            return false;
        }
        ContentItem contentItem = (ContentItem) obj;
        if (!x1.g_2.a(this.title, contentItem.title)) {
            return false;
        }
        if (!x1.g_2.a(this.subtitle, contentItem.subtitle)) {
            return false;
        }
        if (!x1.g_2.a(this.image, contentItem.image)) {
            return false;
        }
        if (this.progress != contentItem.progress) {
            return false;
        }
        if (!x1.g_2.a(this.clickAction, contentItem.clickAction)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in declaration order with multiplier 31. A null image adds 0, but
        // title and clickAction have hashCode called directly, so they must not be null.
        int h = A.b_2.h(this.title.hashCode() * 31, 31, this.subtitle);
        String str = this.image;
        return ((((h + (str == null ? 0 : str.hashCode())) * 31) + this.progress) * 31) + this.clickAction.hashCode();
    }

    @Override
    public final String toString() {
        return "Entry(title=" + this.title + ", subtitle=" + this.subtitle + ", image=" + this.image + ", progress=" + this.progress + ", click=" + this.clickAction + ")";
    }
}
