/*
 * Immutable display model for one list row. It holds a long key, a required title, an optional
 * subtitle, number and image, and poster and favorite flags. equals, hashCode and toString cover
 * all seven fields. A second constructor takes a bit mask that can force either flag to false
 * whatever argument is passed.
 */
package app.iptv;

import kotlin.jvm.internal.Intrinsics;

public final class ChannelRow {
    /**
     * Folded to an int in hashCode by XOR of its high and low 32 bits.
     */
    public final long key;
    public final String title;
    public final String subtitle;
    public final String number;
    public final String image;
    public final boolean poster;
    public final boolean favorite;

    public ChannelRow(long key, String title, String subtitle, String number, String image, boolean poster, boolean favorite) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.key = key;
        this.title = title;
        this.subtitle = subtitle;
        this.number = number;
        this.image = image;
        this.poster = poster;
        this.favorite = favorite;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChannelRow)) {
            return false;
        }
        ChannelRow row = (ChannelRow) obj;
        if (this.key != row.key) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, row.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subtitle, row.subtitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.number, row.number)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.image, row.image)) {
            return false;
        }
        if (this.poster != row.poster) {
            return false;
        }
        return this.favorite == row.favorite;
    }

    @Override
    public final int hashCode() {
        long key = this.key;
        int h = A.b_2.h(((int) (key ^ (key >>> 32))) * 31, 31, this.title);
        String subtitle = this.subtitle;
        int i = 0;
        int hashCode = (h + (subtitle == null ? 0 : subtitle.hashCode())) * 31;
        String number = this.number;
        int hashCode2 = (hashCode + (number == null ? 0 : number.hashCode())) * 31;
        String image = this.image;
        if (image != null) {
            i = image.hashCode();
        }
        // Booleans hash to 1231 for true and 1237 for false, the same values Boolean.hashCode
        // uses.
        return ((((hashCode2 + i) * 31) + (this.poster ? 1231 : 1237)) * 31) + (this.favorite ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        long key = this.key;
        String title = this.title;
        String subtitle = this.subtitle;
        String number = this.number;
        String image = this.image;
        boolean poster = this.poster;
        boolean favorite = this.favorite;
        // The printed label is "Row(", not the class name.
        StringBuilder sb = new StringBuilder("Row(key=");
        sb.append(key);
        sb.append(", title=");
        sb.append(title);
        sb.append(", subtitle=");
        sb.append(subtitle);
        sb.append(", number=");
        sb.append(number);
        sb.append(", image=");
        sb.append(image);
        sb.append(", poster=");
        sb.append(poster);
        sb.append(", favorite=");
        sb.append(favorite);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Mask bit 32 clears poster and bit 64 clears favorite. For example, mask 96 with both flags
     * true gives a row with both false, and mask 0 keeps the arguments. Other bits have no effect
     * here.
     */
    public ChannelRow(long key, String title, String subtitle, String number, String image, boolean poster, boolean favorite, int mask) {
        this(key, title, subtitle, number, image, (mask & 32) != 0 ? false : poster, (mask & 64) != 0 ? false : favorite);
    }
}
